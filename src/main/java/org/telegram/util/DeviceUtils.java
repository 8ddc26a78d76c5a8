/*
 * Returns the telephony device id when the permission check passes, and null otherwise.
 */
package org.telegram.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {
    public static String getUniqueID(Context context) {
        String uniqueId = null;
        // Without the access reported by PermissionsUtil, uniqueId stays null and no telephony
        // call is made.
        if (PermissionsUtil.canAccessDeviceState(context)) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            // String concatenation turns a null result into the text "null", so these three values
            // are never null when they are hashed below.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The UUID is built but not used; the raw device id is returned
            new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            // This is read a second time, without the "" prefix, so it may itself be null.
            uniqueId = tm.getDeviceId();
        }
        return uniqueId;
    }

}
