/*
 * Shows a non-cancelable Android alert dialog over Unity's current activity and sends button
 * presses to one static listener. Callers register that listener with setListener. The dialog's
 * button handlers and the public onClick methods all read the same field, and do nothing while it
 * is null.
 */
package jp.co.evrorix.carm.carmalertdialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AlertDialogPlugin
{
    /**
     * Shared by every dialog. Because it is read at click time, replacing it also redirects clicks
     * from dialogs already on screen.
     */
    private static AlertDialogListener _listener;

    public static void setListener(AlertDialogListener listener) {
        _listener = listener;
    }

    public static void onClickPositive() {
        if (_listener != null) {
            _listener.onClickPositive();
        }
    }

    public static void onClickNegative() {
        if (_listener != null) {
            _listener.onClickNegative();
        }
    }

    public static final String TAG = "AlertDialogPlugin";

    /**
     * Uses UnityPlayer.currentActivity as the dialog's context. Because the dialog is
     * non-cancelable, back presses and outside taps do not close it, so a button must be pressed.
     */
    public static void show(String title, String message, String buttonPositive, String buttonNegative) {
        Log.i(TAG, "show");
        AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonPositive, new PositiveListener())
                .setNegativeButton(buttonNegative, new NegativeListener())
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Single-button variant, so a dialog built here never fires the negative callback.
     */
    public static void show(String title, String message, String buttonPositive) {
        Log.i(TAG, "show");
        AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonPositive, new PositiveListener())
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Looks up the listener when clicked, not when the dialog is built.
     */
    public static class PositiveListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            if (_listener != null) {
                _listener.onClickPositive();
            }
        }
    }
    public static class NegativeListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            if (_listener != null) {
                _listener.onClickNegative();
            }
        }
    }
}
