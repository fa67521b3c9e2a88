/*
 * Holds one permission name string constant in a nested permission class.
 */
package jp.co.evrorix.carm.videoplayer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.valralio.artist.permission.C2D_MESSAGE";
    }
}
