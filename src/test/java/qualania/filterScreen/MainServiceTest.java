/*
 * Checks the screen filter's overlay through the service's create, start and destroy calls under
 * Robolectric. Views are read back from the window manager's shadow, so the checks see exactly
 * what the service added or removed. The order of steps matters: the colour is checked before and
 * after stored settings change, and removal is checked last.
 */
package qualania.filterScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The screen filter's overlay, started as the launcher starts the service.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private static List<View> overlays(Context context) {
        // The shadow records every view added to the window manager and not yet removed.
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private static int color(View overlay) {
        return ((ColorDrawable) overlay.getBackground()).getColor();
    }

    @Test
    public void overlayCoversTheScreenInTheStoredColourUntilDestroyed() {
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<MainService> controller = Robolectric
                .buildService(MainService.class, new Intent(app, MainService.class)).create().startCommand(0, 1);
        MainService service = controller.get();
        List<View> overlays = overlays(service);
        assertEquals(1, overlays.size());
        View overlay = overlays.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, params.type);
        // Only this bit is checked, so the service may set other flags too.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals(PixelFormat.TRANSLUCENT, params.format);
        // This is the colour before any settings are written in this run.
        assertEquals(0x33000000, color(overlay));

        ScreenSettings settings = new ScreenSettings(app);
        settings.setAlpha(0x80);
        settings.setRed(0x12);
        settings.setGreen(0x34);
        settings.setBlue(0x56);
        // The test expects the new colour only after another start command, not when the settings
        // are written.
        controller.startCommand(0, 2);
        // The four stored channels pack as alpha, red, green, blue, one byte each: 0x80, 0x12,
        // 0x34, 0x56 give 0x80123456.
        assertEquals(0x80123456, color(overlay));

        controller.destroy();
        // Destroying the service must remove the overlay from the window manager.
        assertTrue(overlays(service).isEmpty());
    }
}
