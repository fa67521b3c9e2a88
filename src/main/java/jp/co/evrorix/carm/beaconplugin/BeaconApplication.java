/*
 * Watches iBeacon regions through AltBeacon and keeps the registered ones in BeaconPrefs slots so
 * onCreate can register them again. Entering or leaving a region can post a local notification and
 * sends a web API POST. When a UnityListener has been set, a region reported INSIDE is ranged.
 * Each ranging result reaches the listener as a begin, add and end batch, with a coarse proximity
 * for each beacon. _beacons and the prefs hold the same registrations from opposite sides, and
 * _registerRegion and _unregisterRegion update both together so the slot numbers stay consecutive.
 */
package jp.co.evrorix.carm.beaconplugin;

import android.app.Application;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.os.Vibrator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.RunningAverageRssiFilter;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

/**
 * One instance receives both the monitoring callbacks from RegionBootstrap and the ranging results
 * from BeaconManager.
 */
public class BeaconApplication extends Application implements BootstrapNotifier, RangeNotifier {
	
	public final static String TAG = "BeaconApplication";
	
    public static final String PREF_KEY_BEACON_COUNT_MAX = "BEACON_COUNT_MAX";
    public static final String BEACON_FORMAT_KEY = "%s,%s,%d,%d";
    public static final String BEACON_FORMAT_VALUE = "BEACON_%d";

    /**
     * In AltBeacon layout terms, bytes 2-3 must match 0215. The identifiers are then the 16-byte
     * UUID at bytes 4-19, the major at 20-21 and the minor at 22-23, with the power byte at 24.
     */
    public static final String IBEACON_FORMAT = "m:2-3=0215," +
                                                "i:4-19," +
                                                "i:20-21," +
                                                "i:22-23," +
                                                "p:24-24";   // iBeacon のレイアウト

    private BeaconManager _beaconManager;
    private RegionBootstrap _regionBootstrap;
    private BeaconPrefs _beaconPrefs;
    /**
     * Maps a region key "unique_id,uuid,major,minor" to its slot name BEACON_n. The prefs hold the
     * reverse, slot name to key, plus the slot count under BEACON_COUNT_MAX.
     */
    private Map<String, String> _beacons = new HashMap<String, String>();
    private UnityListener _beaconListener;
    private BeaconPowerSaver _beaconPowerSaver;

    @Override
    public void onCreate() {
        super.onCreate();

        LogManager.setMode(LogManager.MODE_RELEASE);
        LogManager.d(TAG, "onCreate");

        _beaconManager = BeaconManager.getInstanceForApplication(this);

        // Clearing first leaves the iBeacon layout as the only parser in the list.
        _beaconManager.getBeaconParsers().clear();
        _beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout(IBEACON_FORMAT));

        _beaconManager.addRangeNotifier(this);

        // In the background each cycle scans for 10 s and then pauses for 50 s.
        _beaconManager.setBackgroundScanPeriod(10000);
        _beaconManager.setBackgroundBetweenScanPeriod(50000);
        // RSSI averaging keeps only samples from the last 5 s, and ranged distances are based on
        // that average.
        RunningAverageRssiFilter.setSampleExpirationMilliseconds(5000);

        _beaconPrefs = new BeaconPrefs(this);

        // Reads slots BEACON_0 to BEACON_{count-1}, splits each stored key into its four fields
        // and registers it again, skipping empty slots. For example, "shop,UUID,1,-1" gives major
        // 1 and minor -1, a minor wildcard.
        int beaconMax = _beaconPrefs.getInt(PREF_KEY_BEACON_COUNT_MAX);
        for (int i = 0; i < beaconMax; i++) {
            String key = String.format(Locale.US, BEACON_FORMAT_VALUE, i);
            String value = _beaconPrefs.getString(key);
            if (!value.isEmpty()) {

                // value  :  unique_id, uuid, major, minor
                String[] splitValue = value.split(",");
                String unique_id = splitValue[0];
                String uuid = splitValue[1];
                int major = Integer.parseInt(splitValue[2]);
                int minor = Integer.parseInt(splitValue[3]);

                _registerRegion(unique_id, uuid, major, minor);

                _beacons.put(value, key);
            }
        }

        // ビーコン検索省電力制御設定
        _beaconPowerSaver = new BeaconPowerSaver(this);
    }

    @Override
    public void didEnterRegion(Region region) {
        LogManager.i(TAG, "Region Enter");

        // An empty beaconMonitoringEnter text only skips the notification; the web API call below
        // still runs.
        if (_beaconPrefs != null) {
            String message = _beaconPrefs.getString("beaconMonitoringEnter");

            if (!message.isEmpty()) {
                LocalNotification.send(this, 0, message);
            }
        }

        // ビーコンWebAPI実行
        _beaconSendWebApi("enter", region);
    }

    @Override
    public void didExitRegion(Region region) {
        LogManager.i(TAG, "Region Exit");

        if (_beaconPrefs != null) {
            String message = _beaconPrefs.getString("beaconMonitoringExit");

            if (!message.isEmpty()) {
                LocalNotification.send(this, 0, message);
            }
        }

        // ビーコンWebAPI実行
        _beaconSendWebApi("exit", region);
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        if (state == MonitorNotifier.INSIDE) {
            LogManager.i(TAG, "Determine State : INSIDE");
        } else {
            LogManager.i(TAG, "Determine State : OUTSIDE");
        }

        // Ranging runs only while a listener is set. INSIDE starts ranging for that region and
        // OUTSIDE stops it, so range results arrive only for regions the device is in.
        if (_beaconListener != null) {
            try {
                if (state == MonitorNotifier.INSIDE) {
                    _beaconManager.startRangingBeaconsInRegion(region);
                } else {
                    _beaconManager.stopRangingBeaconsInRegion(region);
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

        // The log text is built only when logging is on, so the loop costs nothing otherwise.
        if (LogManager.isEnabled()) {
            String str = "";
            for (Beacon beacon : beacons) {
                str += String.format(Locale.US, "{ %s, %s, %s, %d, %d, %f }\n",
                        beacon.getId1().toString().toUpperCase(),
                        beacon.getId2().toString(),
                        beacon.getId3().toString(),

                        beacon.getRssi(),
                        beacon.getTxPower(),
                        beacon.getDistance());
            }
            LogManager.d(TAG, "RangeBeacons\n" + str);
        }

        // Each cycle goes out as one batch, even when the collection is empty, so the listener can
        // replace its whole list between onBeaconBegin and onBeaconEnd.
        if (_beaconListener != null) {
            _beaconListener.onBeaconBegin();

            for (Beacon beacon : beacons) {
                // Proximity is -1 when the distance is unknown (0 or less), 0 up to 0.5 m, 1 up to
                // 3 m and 2 beyond. For example, 2.4 m gives 1 and 3.5 m gives 2.
                int proximity = -1;
                double distance = beacon.getDistance();
                if (distance > 0) {
                    if (distance <= 0.5) {
                        proximity = 0;
                    } else if (distance <= 3.0) {
                        proximity = 1;
                    } else {
                        proximity = 2;
                    }
                }

                _beaconListener.onBeaconAdd(
                        beacon.getId1().toString().toUpperCase(),
                        beacon.getId2().toInt(),
                        beacon.getId3().toInt(),
                        proximity);
            }

            _beaconListener.onBeaconEnd();
        }
    }

    public void setVibrate(int milliseconds) {
        // Requests shorter than 100 ms are ignored.
        if (milliseconds >= 100) {
            Vibrator vibration = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            vibration.vibrate(milliseconds);
        }
    }

    public void setBeaconPrefString(String key, String value) {
        _beaconPrefs.setString(key, value);
    }

    /**
     * Ranging starts only on a state change that arrives while this is non-null, so set the
     * listener before adding regions.
     */
    public void setBeaconListener(UnityListener listener) {
        _beaconListener = listener;
    }

    /**
     * Only logs; monitoring starts through beaconAdd.
     */
    public void beaconStart() {
        LogManager.d(TAG, "Region Start");
    }

    /**
     * Stops monitoring every region, then empties the map and calls clear on the prefs store.
     */
    public void beaconStop() {
        LogManager.d(TAG, "Region Stop");

        if (_regionBootstrap != null) {
            _regionBootstrap.disable();
            _regionBootstrap = null;
        }

        _beacons.clear();
        _beaconPrefs.clear();
    }

    public void beaconAdd(String unique_id, String uuid, int major, int minor) {
        _registerRegion(unique_id, uuid, major, minor);
    }

	public void beaconRemove(String unique_id, String uuid, int major, int minor) {
        _unregisterRegion(unique_id, uuid, major, minor);
    }

    /**
     * Posts only when both beaconWebApiURL and beaconWebApiBody are non-empty, appending the event
     * fields to the stored body. For example, "app=1" with exit, major 2 and minor 7 becomes
     * "app=1&description=exit&uuid=ID&major=2&minor=7". The thread pool executor lets several
     * posts run at once.
     */
    public void beaconSendWebApi(String in_out, String id1, int id2, int id3) {

        String url = _beaconPrefs.getString("beaconWebApiURL");
        if (!url.isEmpty()) {

            String body = _beaconPrefs.getString("beaconWebApiBody");
            if (!body.isEmpty()) {

                body = String.format(
                        Locale.US,
                        "%s&description=%s&uuid=%s&major=%d&minor=%d",
                        body,                   // body
                        in_out,                 // description
                        id1,                    // uuid
                        id2,                    // major
                        id3);                   // minor

                BeaconWebApi task = new BeaconWebApi();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, body);
            }
        }
    }

    /**
     * A wildcard major or minor (a null identifier) is sent as -1, and the UUID is upper-cased the
     * same way as in ranging output.
     */
    private void _beaconSendWebApi(String in_out, Region region) {

        String id1 = region.getId1().toString().toUpperCase();
        int id2 = -1;
        int id3 = -1;
        if (region.getId2() != null) {
            id2 = region.getId2().toInt();
        }
        if (region.getId3() != null) {
            id3 = region.getId3().toInt();
        }

        beaconSendWebApi(in_out, id1, id2, id3);
    }

    /**
     * A key that is already present is not added again; it only asks for the region's current
     * state, which comes back through didDetermineStateForRegion. A new key creates the
     * RegionBootstrap for the first region or adds to it after that. Its slot is the current map
     * size, so with two registered the new one gets BEACON_2 and the count becomes 3.
     */
    private void _registerRegion(String unique_id, String uuid, int major, int minor) {
        LogManager.d(TAG, "registerRegion");

        Region region = BeaconUtils.createRegion(unique_id, uuid, major, minor);

        String key = BeaconUtils.convertKey(unique_id, uuid, major, minor);

        if (_beacons.containsKey(key)) {
            _beaconManager.requestStateForRegion(region);
        } else {
            if (_regionBootstrap != null) {
                _regionBootstrap.addRegion(region);

            } else {
                _regionBootstrap = new RegionBootstrap(this, region);
            }

            String value = String.format(Locale.US, BEACON_FORMAT_VALUE, _beacons.size());
            _beacons.put(key, value);
            _beaconPrefs.setString(value, key);
            _beaconPrefs.setInt(PREF_KEY_BEACON_COUNT_MAX, _beacons.size());
        }
    }

    /**
     * Does nothing unless monitoring is active and the key built from all four values exactly
     * matches a registration.
     */
    private void _unregisterRegion(String unique_id, String uuid, int major, int minor) {
        if (_regionBootstrap != null) {
            String key = BeaconUtils.convertKey(unique_id, uuid, major, minor);
            if (_beacons.containsKey(key)) {
                Region region = BeaconUtils.createRegion(unique_id, uuid, major, minor);
                _regionBootstrap.removeRegion(region);

                String value = _beacons.get(key);
                _beacons.remove(key);
                _beaconPrefs.remove(value);

                // The region in the last slot moves into the freed one, so the slots stay
                // BEACON_0 to BEACON_{n-1} for the next registration and the restore.
                String last = String.format(Locale.US, BEACON_FORMAT_VALUE, _beacons.size());
                // For example, with slots 0 to 2, removing BEACON_0 moves the BEACON_2 region into
                // BEACON_0. If the removed slot was the last one, no entry matches and nothing
                // moves.
                for (Map.Entry<String, String> entry : _beacons.entrySet()) {
                    if (entry.getValue().equals(last)) {
                        entry.setValue(value);
                        _beaconPrefs.setString(value, entry.getKey());
                        _beaconPrefs.remove(last);
                        break;
                    }
                }
                _beaconPrefs.setInt(PREF_KEY_BEACON_COUNT_MAX, _beacons.size());

                // After the last region is removed, monitoring stops and the next registration
                // creates a new RegionBootstrap.
                if (_beacons.size() == 0) {
                    _regionBootstrap.disable();
                    _regionBootstrap = null;
                }
            }
        }
    }
}
