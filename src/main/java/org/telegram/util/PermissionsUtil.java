/*
 * Tells whether READ_PHONE_STATE is granted, to the calling process or to this app itself, by
 * comparing the permission check with PERMISSION_GRANTED.
 */
package org.telegram.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsUtil {

    public static boolean canAccessDeviceState(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
