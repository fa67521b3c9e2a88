/*
 * Checks whether the GPS or network location provider is on. When both are off, it shows a dialog
 * on the UI thread of Unity's current activity, and the dialog's positive button opens the system
 * location settings. The caller supplies the message and both button labels, and the boolean
 * result tells it whether the dialog was scheduled.
 */
package jp.co.evrorix.carm.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

public class SettingsPlugin {
    private static final String TAG = "SettingsPlugin";

    /**
     * Returns true only when both providers are off. The value means the dialog was posted, not
     * that it has appeared or what the user chose, because the dialog is built later on the UI
     * thread.
     */
    public boolean requestLocation(final String message, final String positiveButton, final String negativeButton) {

        boolean isOpen = false;

        Activity activity = UnityPlayer.currentActivity;

        LocationManager service = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

        //GPSのプロバイダが有効になっているか
        boolean gpsEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        //ネットワークのプロバイダが有効になっているか
        boolean networkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!gpsEnabled && !networkEnabled) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            UnityPlayer.currentActivity.startActivity(intent);
                        }
                    });
                    alertDialog.setNegativeButton(negativeButton, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            });
            isOpen = true;
        }

        return isOpen;
    }

}
