/*
 * Shows a message that back or an outside touch cannot dismiss. Its only button finishes the
 * activity the fragment is attached to.
 */
package jp.co.evrorix.carm.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class PermissionErrorDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String MESSAGE = "お手数をおかけします。本アプリの実行には、すべての権限に許可が必要です。設定 > アプリ > 本アプリ > 許可 にて、すべてONにし、本アプリを再起動してください。";
    private static final String POSITIVE = "終了";
    /**
     * Held only between onAttach and onDetach; onClick checks for null, so a click after detach
     * does nothing.
     */
    private Activity _activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this._activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this._activity = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        // The fragment's own flag is set as well, because DialogFragment applies its cancelable
        // setting to the dialog it shows.
        builder.setCancelable(false);
        setCancelable(false);
        builder.setMessage(MESSAGE);
        builder.setPositiveButton(POSITIVE, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (_activity != null) {
            _activity.finish();
        }
    }
}
