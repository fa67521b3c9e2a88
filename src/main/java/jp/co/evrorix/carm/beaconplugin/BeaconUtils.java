/*
 * Builds the text key stored for a registered region, and the AltBeacon Region it monitors, from a
 * unique id, UUID, major and minor.
 */
package jp.co.evrorix.carm.beaconplugin;

import java.util.Locale;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public final class BeaconUtils {

    public static final String KEY_SEPARATE = ",";
    public static final String KEY_FORMAT = "%s" + KEY_SEPARATE + "%s" + KEY_SEPARATE + "%d" + KEY_SEPARATE + "%d";

    public static String convertKey(String unique_id, String uuid, int major, int minor) {
        return String.format(Locale.US, KEY_FORMAT, unique_id, uuid, major, minor);
    }

    public static Region createRegion(String unique_id, String uuid, int major, int minor) {

        Identifier id1 = Identifier.parse(uuid);
        Identifier id2 = null;
        Identifier id3 = null;
        // -1 means a wildcard. A major of -1 leaves both IDs null, and a minor is set only
        // together with a major, so (1, -1) matches major 1 with any minor.
        if (major > -1 && minor > -1) {
            id2 = Identifier.parse(String.valueOf(major));
            id3 = Identifier.parse(String.valueOf(minor));
        } else if (major > -1 && minor == -1) {
            id2 = Identifier.parse(String.valueOf(major));
        }

        return new Region(unique_id, id1, id2, id3);
    }
}
