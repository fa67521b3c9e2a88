/*
 * Checks whether the default Bluetooth adapter is on and reports the result through one static
 * listener. If it is on, the result goes out at once; if not, an activity named by class is
 * started instead. setListener must run first, because results that arrive while no listener is
 * set are dropped.
 */
package jp.co.evrorix.carm.bluetoothplugin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BluetoothPlugin {

    private static UnityListener _listener = null;

    public static void setListener(UnityListener listener){
        _listener = listener;
    }

    public static boolean isEnabled() {
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter != null) {
            return btAdapter.isEnabled();
        }

        // Devices with no Bluetooth adapter count as disabled.
        return false;
    }

    public static void launchResultActivity(Activity activity){
        if(isEnabled()){
            onActivityResult(true);
        }else{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setClassName(activity,"jp.co.evrorix.carm.bluetoothplugin.ResultActivity");
            activity.startActivity(intent);
        }
    }

    public static void onActivityResult(boolean isEnabled){
        if(_listener != null){
            _listener.onActivityResult(isEnabled);
        }
    }
}
