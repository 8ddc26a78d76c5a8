package org.telegram.ui.Membergram.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it only logs the screen name.
 */
public class AnalyticsEventUtil {

    public static void sendScreenName(String screenName) {
        Log.i("Analytics", "screen: " + screenName);
    }
}
