/*
 * Checks that RatePref and ReportPref keep their values in storage, so a second instance built on
 * the same application reads what the first one wrote. It also checks that
 * LockDatabaseHandler.deletelock removes all rows of one chat, and that DeviceUtils.getUniqueID
 * returns the telephony device id only once READ_PHONE_STATE is granted.
 */
package org.telegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.SQLite.LockDatabaseHandler;
import org.telegram.ui.Membergram.util.pref.RatePref;
import org.telegram.ui.Membergram.util.pref.ReportPref;
import org.telegram.util.DeviceUtils;

/**
 * The rate and report preferences, unlocking a chat and the device id.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ratePromptStateIsKeptAcrossInstances() {
        RatePref rate = new RatePref(app);
        // A fresh store starts at zero views, with the prompt still allowed.
        assertEquals(0, rate.getViewCount());
        assertFalse(rate.dontShowAgain());
        rate.addViewCount();
        rate.addViewCount();
        rate.setDontShowAgain(true);

        // A new instance has no in-memory state of its own, so these values can only come from
        // storage.
        RatePref again = new RatePref(app);
        assertEquals(2, again.getViewCount());
        assertTrue(again.dontShowAgain());
    }

    @Test
    public void reportStateIsKeptAcrossInstances() {
        ReportPref report = new ReportPref(app);
        report.setReportCount(3);
        // The value is larger than an int can hold, so an int-sized store would not return it
        // unchanged.
        report.setFirstRequestDate(1765000000000L);

        ReportPref again = new ReportPref(app);
        assertEquals(3, again.getReportCount());
        assertEquals(1765000000000L, again.getFirstRequestDate());
    }

    @Test
    public void deletelockRemovesEveryRowOfThatChatOnly() {
        LockDatabaseHandler locks = new LockDatabaseHandler(app);
        SQLiteDatabase db = locks.getWritableDatabase();
        // Chat 7 appears twice, so deleting it must remove every matching row, not just the first,
        // while the row for chat 8 stays.
        for (long chatId : new long[]{7, 8, 7}) {
            db.execSQL("INSERT INTO tbl_lock (chat_id) VALUES (?)", new Object[]{chatId});
        }
        locks.deletelock(7L);

        // The check reads through a second database handle; try-with-resources closes the cursor.
        try (Cursor rows = locks.getReadableDatabase().rawQuery("SELECT chat_id FROM tbl_lock", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(8, rows.getLong(0));
        }
    }

    @Test
    public void uniqueIdIsTheDeviceIdOnlyWithPhoneStatePermission() {
        // Without the phone state permission the result is null rather than an id.
        assertNull(DeviceUtils.getUniqueID(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The shadow telephony manager returns this id, which the call must pass through
        // unchanged.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", DeviceUtils.getUniqueID(app));
    }
}
