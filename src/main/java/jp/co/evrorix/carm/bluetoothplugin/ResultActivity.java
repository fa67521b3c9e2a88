/*
 * Shows no UI of its own. On creation it starts the system's enable-Bluetooth prompt, and when the
 * result comes back it reports a boolean to BluetoothPlugin and closes.
 */
package jp.co.evrorix.carm.bluetoothplugin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by BluetoothPlugin.launchResultActivity: asks the system to turn Bluetooth on and hands
 * the user's answer to BluetoothPlugin.
 */
public class ResultActivity extends Activity {

    private static final int REQUEST_ENABLE_BT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored, and then the activity does not finish.
        if (requestCode == REQUEST_ENABLE_BT) {
            // Anything but RESULT_OK, including the user cancelling the prompt, is reported as
            // false.
            BluetoothPlugin.onActivityResult(resultCode == RESULT_OK);
            finish();
        }
    }
}
