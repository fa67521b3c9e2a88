/*
 * Checks app start-up as Android performs it: Robolectric creates the manifest's Application
 * class, then launch resolves the launcher activity through the package manager and builds it
 * through its full lifecycle. launch is public and static so the other test classes start from the
 * same activity the home screen would, without naming a class. The test then checks the beacon
 * parser the application installs and what the launched activity sets up: its UnityPlayer view,
 * UnityPlayer.currentActivity, a running thread and one permission request.
 */
package jp.co.evrorix.carm.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import jp.co.evrorix.carm.beaconplugin.BeaconApplication;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app starts from its manifest, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches the manifest's launcher activity, as the home screen does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest at run time, so changing the launcher activity
        // there changes what every caller of launch gets.
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and makes the activity visible, so
        // everything onCreate and onResume start is in place when this returns.
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void startsBeaconApplicationAndUnityActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BeaconApplication);
        // The application leaves exactly one parser on its BeaconManager, with the IBEACON_FORMAT
        // layout; any parser left beside it would make the size greater than one.
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(app);
        assertEquals(1, beaconManager.getBeaconParsers().size());
        assertEquals(BeaconApplication.IBEACON_FORMAT,
                beaconManager.getBeaconParsers().get(0).getLayout());

        Activity activity = launch();
        assertTrue(activity instanceof CarmUnityActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The launched activity becomes UnityPlayer.currentActivity; PluginsTest relies on this
        // for sending links to Unity.
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(((CarmUnityActivity) activity).getThread().isAlive());

        // One request with code 2 and exactly these eight permissions in this order;
        // UnityActivityTest passes code 2 back to trigger the denial dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CAMERA",
                "android.permission.INTERNET",
                "android.permission.VIBRATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WAKE_LOCK"}, request.requestedPermissions);
    }
}
