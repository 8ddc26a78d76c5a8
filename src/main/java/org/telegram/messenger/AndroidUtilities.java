package org.telegram.messenger;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.HashMap;

public class AndroidUtilities {

    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * Height of the system status bar in pixels, 0 when the system does not define it.
     */
    public static int statusBarHeight = dimension("status_bar_height");

    private static int dimension(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Loads a typeface from the app's assets once and returns the same one for later calls.
     */
    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static int dp(float value) {
        return (int) Math.ceil(ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density * value);
    }
}
