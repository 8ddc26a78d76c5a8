/*
 * Starts the launcher that the manifest declares, found through the package manager's launch
 * intent, and clicks its three buttons by index. It checks the cleaner intent and builds that
 * activity, and checks that the voice changer sheet is showing. It then drives the screen filter
 * through a start, a counted running service and a stop.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import de.synedor.voicesmith.VoiceChangerAlert;
import qualania.cleaner.MainActivity;
import qualania.filterScreen.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, as the README runs it: the launcher that the manifest names opens each entry.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launcherOpensCleanerVoiceChangerAndScreenFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the class from the launch intent tests whatever activity the manifest marks as
        // the launcher, not a class named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ViewGroup entries = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        entries.getChildAt(0).performClick();
        // Robolectric records started activities without running them, so the test builds
        // MainActivity from the same intent to check that it sets up.
        Intent cleaner = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cleaner.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, cleaner).setup();

        entries.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceChangerAlert);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        entries.getChildAt(2).performClick();
        // A started service is likewise only recorded; building it with create and startCommand is
        // what raises serviceCount to 1.
        Intent filter = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), filter.getComponent().getClassName());
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, filter).create().startCommand(0, 1);
        assertEquals(1, MainService.serviceCount);
        // With the count at 1, the same button now stops the service instead of starting another.
        entries.getChildAt(2).performClick();
        assertEquals(filter.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        service.destroy();
        // Destroying the service brings the count back to 0, so the static counter no longer
        // reports it as running.
        assertEquals(0, MainService.serviceCount);
    }
}
