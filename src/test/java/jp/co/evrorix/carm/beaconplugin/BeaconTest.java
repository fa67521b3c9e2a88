/*
 * Drives BeaconApplication directly by calling the AltBeacon callbacks a scanner would call. The
 * test checks the effects through BeaconManager's monitored and ranged regions, BeaconPrefs,
 * Robolectric's notification, vibrator and activity shadows, and a local HTTP server. Regions and
 * notification texts persist in BeaconPrefs, so restart() builds a fresh application on the same
 * preferences to show what survives. BeaconManager is a per-application singleton that outlives
 * each test, so the @After method stops ranging, stops the beacon features and resets the static
 * distance calculator.
 */
package jp.co.evrorix.carm.beaconplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.evrorix.carm.unity.CarmUnityActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The beacon plug-in, with the test playing AltBeacon's scanner. */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

    /**
     * The UUID is given in lowercase, and the application reports it in uppercase.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private BeaconApplication app;
    private BeaconManager beaconManager;

    /**
     * BLE must be reported as available before BeaconManager is fetched and used.
     */
    @Before
    public void radioOn() {
        app = (BeaconApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        beaconManager = BeaconManager.getInstanceForApplication(app);
    }

    @After
    public void radioOff() {
        app.beaconStop();
        // The list is copied because stopRangingBeacons changes the collection being looped over.
        for (Region region : new ArrayList<>(beaconManager.getRangedRegions())) {
            beaconManager.stopRangingBeacons(region);
        }
        // The distance calculator is static on Beacon, so the one set by the ranging test would
        // otherwise leak into other tests.
        Beacon.setDistanceCalculator(null);
    }

    private List<String> monitored() {
        List<String> ids = new ArrayList<>();
        for (Region region : beaconManager.getMonitoredRegions()) {
            ids.add(region.getUniqueId());
        }
        // The IDs are sorted so that comparisons don't depend on the set's iteration order.
        Collections.sort(ids);
        return ids;
    }

    private BeaconPrefs prefs() {
        return new BeaconPrefs(app);
    }

    /** The app as Android creates it again at the next start, on the same preferences. */
    private BeaconApplication restart() {
        // Monitoring is stopped first, so that any region monitored afterwards was restored from
        // preferences by onCreate.
        for (Region region : new ArrayList<>(beaconManager.getMonitoredRegions())) {
            beaconManager.stopMonitoring(region);
        }
        BeaconApplication next = new BeaconApplication();
        // attach is a hidden Application method, so it is called by reflection. It gives the new
        // instance the same base context and therefore the same preferences.
        ReflectionHelpers.callInstanceMethod(next, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
        return next;
    }

    @Test
    public void regionsAreMonitoredSavedRestoredAndDropped() {
        // Regions are saved as "id,uuid,major,minor" under BEACON_0, BEACON_1 and so on, with
        // PREF_KEY_BEACON_COUNT_MAX holding the number of slots.
        app.beaconStart();
        app.beaconAdd("r1", UUID, 1, 2);
        app.beaconAdd("r2", UUID, 3, -1);
        assertEquals(Arrays.asList("r1", "r2"), monitored());
        assertEquals(2, prefs().getInt(BeaconApplication.PREF_KEY_BEACON_COUNT_MAX));
        assertEquals("r1," + UUID + ",1,2", prefs().getString("BEACON_0"));
        assertEquals("r2," + UUID + ",3,-1", prefs().getString("BEACON_1"));

        BeaconApplication next = restart();
        // Removing the last slot empties it and lowers the count from 2 to 1.
        next.beaconRemove("r2", UUID, 3, -1);
        assertEquals(Arrays.asList("r1"), monitored());
        assertEquals("", prefs().getString("BEACON_1"));
        assertEquals(1, prefs().getInt(BeaconApplication.PREF_KEY_BEACON_COUNT_MAX));

        next.beaconRemove("r1", UUID, 1, 2);
        assertTrue(monitored().isEmpty());
        assertEquals(0, prefs().getInt(BeaconApplication.PREF_KEY_BEACON_COUNT_MAX));

        // Removing a region other than the last keeps the others for the next starts.
        next.beaconAdd("a", UUID, 1, 1);
        // The test adds a and then b, and then removes a, which is not the last slot.
        next.beaconAdd("b", UUID, 2, 2);
        next.beaconRemove("a", UUID, 1, 1);
        // Only b is restored, so a's slot was emptied without losing b.
        next = restart();
        assertEquals(Arrays.asList("b"), monitored());
        // c must also be found on the next restore, alongside b.
        next.beaconAdd("c", UUID, 3, 3);
        next = restart();
        assertEquals(Arrays.asList("b", "c"), monitored());
        next.beaconStop();
    }

    @Test
    public void addingAKnownRegionAgainKeepsOneSlotAndStopClearsAll() {
        app.setBeaconPrefString("beaconMonitoringEnter", "Welcome");
        app.beaconAdd("r1", UUID, 1, 2);
        // Adding the same region twice keeps a single slot.
        app.beaconAdd("r1", UUID, 1, 2);
        assertEquals(1, prefs().getInt(BeaconApplication.PREF_KEY_BEACON_COUNT_MAX));
        // Removing a region that was never added changes nothing.
        app.beaconRemove("unknown", UUID, 1, 2);
        assertEquals(Arrays.asList("r1"), monitored());

        // beaconStop stops monitoring and clears BeaconPrefs, which includes the notification
        // texts as well as the regions.
        app.beaconStop();
        assertTrue(monitored().isEmpty());
        assertEquals("", prefs().getString("BEACON_0"));
        // The cleared key reads as "", which is BeaconPrefs' default.
        assertEquals("", prefs().getString("beaconMonitoringEnter"));
        // After the clear, a restart restores no regions.
        restart();
        assertTrue(monitored().isEmpty());
    }

    @Test
    public void wildcardsMakeUuidOnlyAndMajorOnlyRegions() {
        // A full region sets all three identifiers.
        Region exact = BeaconUtils.createRegion("a", UUID, 1, 2);
        assertEquals(2, exact.getId3().toInt());
        // A minor of -1 leaves the third identifier null, so any minor matches.
        Region anyMinor = BeaconUtils.createRegion("b", UUID, 1, -1);
        assertEquals(1, anyMinor.getId2().toInt());
        assertNull(anyMinor.getId3());
        // A major of -1 leaves both the second and third identifiers null, even with a real minor
        // of 5.
        Region uuidOnly = BeaconUtils.createRegion("c", UUID, -1, 5);
        assertNull(uuidOnly.getId2());
        assertNull(uuidOnly.getId3());
    }

    private Notification lastNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Returns the most recently posted notification, or null if none was posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void enterAndExitNotifyAndPostToTheWebApi() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which the URL below then reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/beacon", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Each request is recorded as its method and body, for example "POST user=7&...".
                bodies.add(exchange.getRequestMethod() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            app.setBeaconPrefString("beaconWebApiURL",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/beacon");
            app.setBeaconPrefString("beaconMonitoringEnter", "Welcome");
            // Only the enter text is set, so exiting shows no notification.
            app.didExitRegion(BeaconUtils.createRegion("r1", UUID, 1, -1));
            assertNull(lastNotification());

            app.setBeaconPrefString("beaconWebApiBody", "user=7");
            // The body starts with beaconWebApiBody, followed by description, uuid, major and
            // minor. The uuid is uppercased and a wildcard minor is sent as -1.
            app.didEnterRegion(BeaconUtils.createRegion("r1", UUID, 1, -1));
            // The post arrives from another thread, so the test waits up to ten seconds. If the
            // earlier exit had posted, that body would be polled here first.
            assertEquals("POST user=7&description=enter&uuid=" + UUID.toUpperCase() + "&major=1&minor=-1",
                    bodies.poll(10, TimeUnit.SECONDS));
            // The short wait shows that entering posts exactly once.
            assertNull(bodies.poll(300, TimeUnit.MILLISECONDS));

            // The notification text is the stored enter text, and the icon is the application's
            // icon.
            Notification notification = lastNotification();
            assertEquals("Welcome", shadowOf(notification).getContentText());
            assertEquals("Artist", shadowOf(notification).getContentTitle());
            assertEquals(app.getApplicationInfo().icon, notification.icon);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void notificationTapOpensTheLauncherActivityAndDeleteOpensNothing() throws Exception {
        app.setBeaconPrefString("beaconMonitoringExit", "Goodbye");
        // The region uses -1 for both major and minor, so the UUID alone identifies it.
        app.didExitRegion(BeaconUtils.createRegion("r1", UUID, -1, -1));
        Notification notification = lastNotification();

        // The delete intent is delivered on the main looper, so idle runs it before the check.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the notification starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping the notification starts CarmUnityActivity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CarmUnityActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside any
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An intent naming another package is ignored by the receiver.
        new LocalNotificationReceiver().onReceive(app, new Intent().putExtra("PACKAGE_NAME", "other.app"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Records each UnityListener call as a string, so the whole sequence can be compared at once.
     */
    private static class Listener implements UnityListener {
        final List<String> calls = new ArrayList<>();
        @Override public void onBeaconBegin() { calls.add("begin"); }
        @Override public void onBeaconAdd(String uuid, int major, int minor, int proximity) {
            calls.add(uuid + " " + major + " " + minor + " " + proximity);
        }
        @Override public void onBeaconEnd() { calls.add("end"); }
    }

    /**
     * Each beacon has major 1 and its own minor. The transmit power is fixed, and only the RSSI
     * varies the distance.
     */
    private static Beacon beacon(int minor, int rssi) {
        return new Beacon.Builder().setId1(UUID).setId2("1").setId3(String.valueOf(minor))
                .setRssi(rssi).setTxPower(-59).build();
    }

    @Test
    public void insideRangesAndEachResultGoesToUnityInDistanceBuckets() {
        Region region = BeaconUtils.createRegion("r1", UUID, 1, -1);
        Listener listener = new Listener();
        app.setBeaconListener(listener);
        // The INSIDE state starts ranging the region when a listener is set.
        app.didDetermineStateForRegion(MonitorNotifier.INSIDE, region);
        assertTrue(beaconManager.getRangedRegions().contains(region));

        // The scanner's distance model: here ten RSSI units a metre.
        Beacon.setDistanceCalculator((txPower, rssi) -> -rssi / 10.0);
        // The distances are 0.5, 3.0, 3.1 and 0.0 metres. They give proximity 0, 1 and 2, so 3.0
        // is still in bucket 1 and 3.1 is not. A distance of 0 gives -1.
        app.didRangeBeaconsInRegion(Arrays.asList(beacon(1, -5), beacon(2, -30), beacon(3, -31), beacon(4, 0)),
                region);
        // An empty result still sends begin and end.
        app.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), region);
        String id = UUID.toUpperCase();
        // Every ranging result is wrapped in begin and end, with one onBeaconAdd per beacon in
        // between.
        assertEquals(Arrays.asList("begin", id + " 1 1 0", id + " 1 2 1", id + " 1 3 2", id + " 1 4 -1", "end",
                "begin", "end"), listener.calls);

        // The OUTSIDE state stops ranging the region.
        app.didDetermineStateForRegion(MonitorNotifier.OUTSIDE, region);
        assertFalse(beaconManager.getRangedRegions().contains(region));
    }

    @Test
    public void withoutListenerStatesAreOnlyLogged() {
        Region region = BeaconUtils.createRegion("r1", UUID, 1, 2);
        app.setBeaconListener(null);
        // Without a listener, INSIDE doesn't start ranging.
        app.didDetermineStateForRegion(MonitorNotifier.INSIDE, region);
        assertFalse(beaconManager.getRangedRegions().contains(region));
        // Ranging results with no listener must be handled without any exception.
        app.didRangeBeaconsInRegion(Arrays.asList(beacon(1, -5)), region);
    }

    @Test
    public void vibratesForAHundredMillisecondsOrMore() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Durations below 100 ms don't vibrate.
        app.setVibrate(99);
        assertFalse(shadowOf(vibrator).isVibrating());
        // At 100 ms the vibrator runs for exactly the duration requested.
        app.setVibrate(100);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }
}
