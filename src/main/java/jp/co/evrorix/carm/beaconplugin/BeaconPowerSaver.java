/*
 * Adds nothing to AltBeacon's BackgroundPowerSaver and passes the context to it unchanged.
 */
package jp.co.evrorix.carm.beaconplugin;

import android.content.Context;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

/**
 * Switches beacon scanning to the background scan periods while no activity of the app is shown.
 */
public class BeaconPowerSaver extends BackgroundPowerSaver {

    public BeaconPowerSaver(Context context) {
        super(context);
    }
}
