/*
 * Wraps one private SharedPreferences file. Missing values read as "" or 0, and every write is
 * applied through its own editor.
 */
package jp.co.evrorix.carm.beaconplugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The beacon plug-in's own preferences file: saved regions, notification texts and web API
 * settings. clear() empties only this file, not the default preferences.
 */
public class BeaconPrefs {

    public static final String PREFS_NAME = "BeaconPrefs";

    private SharedPreferences _prefs;

    public BeaconPrefs(Context context) {
        _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never set, removed, or cleared reads as "", so callers can't tell an empty
     * value from a missing one.
     */
    public String getString(String key) {
        return _prefs.getString(key, "");
    }

    /**
     * A missing int reads as 0.
     */
    public int getInt(String key) {
        return _prefs.getInt(key, 0);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk later, so a read right after
     * this sees the new value.
     */
    public void setString(String key, String value) {
        _prefs.edit().putString(key, value).apply();
    }

    public void setInt(String key, int value) {
        _prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        _prefs.edit().remove(key).apply();
    }

    public void clear() {
        _prefs.edit().clear().apply();
    }
}
