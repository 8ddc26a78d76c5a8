package qualania.filterScreen;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Main class to manage screen colors.
 * Draws a full-screen colored overlay view on top of everything else.
 */
public class MainService extends Service{

    /**
     * Static service counter
     */
    public static int serviceCount = 0;
    /**
     * Layout to overlay with screen
     **/
    LinearLayout overlay;
    /**
     * Screen setting class
     **/
    ScreenSettings settings;

    /**
     * No need to make binds
     * @param intent
     * @return NULL value
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    /**
     * Initialize the overlay view and set the parameters
     * Set settings value
     * Add view to service (overlay)
     */
    @Override
    public void onCreate() {
        super.onCreate();
        serviceCount++;

        settings = new ScreenSettings(this);

        overlay = new LinearLayout(this);
        // The overlay starts with the last saved color, not a fixed default.
        overlay.setBackgroundColor(settings.getColor());
        WindowManager.LayoutParams params;
        // MATCH_PARENT in both directions covers the whole screen. FLAG_NOT_FOCUSABLE sends key
        // input to the windows beneath. TRANSLUCENT lets the color's alpha show the screen
        // through.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.addView(overlay, params);
    }

    /**
     * When the main service is destroyed, remove the overlay
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceCount--;
        if(overlay != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.removeView(overlay);
        }
    }

    /**
     * Applies the currently stored color to the overlay
     * each time the service is started
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate runs only once, so later start requests land here and re-read the stored color
        // to pick up changes saved since.
        overlay.setBackgroundColor(settings.getColor());
        return super.onStartCommand(intent, flags, startId);
    }

}
