/*
 * Keeps two values in the private "RATE" preferences file: a view counter and a don't-show-again
 * flag. getInstance hands out one lazily created shared object, although the public constructor
 * also allows separate instances over the same file. Each setter writes through the one editor
 * made in the constructor and commits at once, so the value is on disk before the call returns.
 */
package org.telegram.ui.Membergram.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePref {
    private static final String SHARED = "RATE";

    private static final String DONT_SHOW_AGAIN = "DONT_SHOW_AGAIN";
    private static final String APP_VIEW_COUNT = "APP_VIEW_COUNT";

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    private static RatePref ratePref;

    /**
     * The first call's context builds the instance; later calls return that same object and ignore
     * the context they pass.
     */
    public static RatePref getInstance(Context context) {
        if (ratePref == null)
            ratePref = new RatePref(context);
        return ratePref;
    }

    public RatePref(Context context) {
        sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    /**
     * Reads the stored count and writes it back one higher, so a count of 4 becomes 5, and a first
     * call on an empty file stores 1.
     */
    public void addViewCount() {
        int currentCount = getViewCount();
        editor.putInt(APP_VIEW_COUNT, currentCount + 1);
        editor.commit();
    }

    /**
     * Returns false until setDontShowAgain has stored a value.
     */
    public Boolean dontShowAgain() {
        return sharedPref.getBoolean(DONT_SHOW_AGAIN, false);
    }

    public int getViewCount() {
        return sharedPref.getInt(APP_VIEW_COUNT, 0);
    }

    /**
     * Passing a null Boolean throws a NullPointerException when it is unboxed for putBoolean.
     */
    public void setDontShowAgain(Boolean skip) {
        editor.putBoolean(DONT_SHOW_AGAIN, skip);
        editor.commit();
    }
}
