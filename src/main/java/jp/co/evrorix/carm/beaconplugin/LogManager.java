/*
 * Gates Android logging behind a single static mode that the whole process shares. Until setMode
 * is called with MODE_DEBUG, d and i drop every message.
 */
package jp.co.evrorix.carm.beaconplugin;

import android.util.Log;

/**
 * The plug-in's log switch. Mode 0 (MODE_RELEASE) logs nothing; mode 1 (MODE_DEBUG) passes d and i
 * on to android.util.Log.
 */
public final class LogManager {

    public static final int MODE_RELEASE = 0;
    public static final int MODE_DEBUG = 1;

    /**
     * Only the exact value MODE_DEBUG turns logging on. Any other int passed to setMode acts like
     * MODE_RELEASE.
     */
    private static int _mode = MODE_RELEASE;

    public static void setMode(int mode) {
        _mode = mode;
    }

    public static boolean isEnabled() {
        return _mode == MODE_DEBUG;
    }

    public static void d(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }
}
