/*
 * Callback that BluetoothPlugin invokes with the Bluetooth enabled flag it reports.
 */
package jp.co.evrorix.carm.bluetoothplugin;

public interface UnityListener {
    void onActivityResult(boolean isEnabled);
}
