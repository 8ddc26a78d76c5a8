package org.telegram.messenger;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LocaleController {

    /**
     * True when the current locale's language is written right to left.
     */
    public static boolean isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    /**
     * Returns the string resource res; key names the same string.
     */
    public static String getString(String key, int res) {
        return ApplicationLoader.applicationContext.getString(res);
    }
}
