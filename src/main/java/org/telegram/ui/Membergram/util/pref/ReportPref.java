/*
 * Keeps a report count and a time value in the private "Report" preferences file. The getter and
 * setter named for a first request date read and write the LAST_REPORT_TIME key. getInstance
 * returns one lazily built shared object, and each setter commits synchronously through the editor
 * created in the constructor. Both getters return 0 when nothing has been stored.
 */
package org.telegram.ui.Membergram.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class ReportPref {
    private static final String SHARED = "Report";
    private static final String LAST_REPORT_TIME = "LAST_REPORT_TIME";
    private static final String REPORT_COUNT = "REPORT_COUNT";
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private static ReportPref reportPref;

    /**
     * The instance is built from the first caller's context, and later contexts are ignored.
     */
    public static ReportPref getInstance(Context context) {
        if (reportPref == null)
            reportPref = new ReportPref(context);
        return reportPref;
    }

    public ReportPref(Context context) {
        mSharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
    }

    /**
     * This overwrites the stored count rather than adding to it, so callers must pass the new
     * total.
     */
    public void setReportCount(int count) {
        mEditor.putInt(REPORT_COUNT, count);
        mEditor.commit();
    }

    /**
     * A null Long throws a NullPointerException when it is unboxed for putLong.
     */
    public void setFirstRequestDate(Long time) {
        mEditor.putLong(LAST_REPORT_TIME, time);
        mEditor.commit();
    }

    public long getFirstRequestDate() {
        return mSharedPref.getLong(LAST_REPORT_TIME, 0);
    }

    public int getReportCount() {
        return mSharedPref.getInt(REPORT_COUNT, 0);
    }
}
