/*
 * Holds a custom permission name as a string constant.
 */
package jp.co.evrorix.carm.bluetoothplugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.valralio.artist.permission.C2D_MESSAGE";
    }
}
