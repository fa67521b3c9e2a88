/*
 * Unity AR activity that forwards each new intent to the Firebase message forwarding service and
 * asks for the permissions listed in Util on every start. When any permission is refused, it
 * closes the app through PermissionErrorDialogFragment. It also passes file chooser results to
 * upload callbacks that other code stores in its public fields. It records the latest system UI
 * visibility reported by the Unity player, and it starts the ViewChangerThread that getThread
 * exposes.
 */
package jp.co.evrorix.carm.unity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.google.firebase.messaging.MessageForwardingService;

import java.util.Arrays;

import org.artoolkit.ar.unity.UnityARPlayerActivity;

public class CarmUnityActivity extends UnityARPlayerActivity implements View.OnSystemUiVisibilityChangeListener  {
    public static final String TAG = CarmUnityActivity.class.getSimpleName();
    /**
     * Callbacks set by outside code before a chooser is launched. onActivityResult hands each one
     * at most one value and then clears both.
     */
    public ValueCallback<Uri[]> mUploadMessage = null;
    public ValueCallback<Uri> mUploadMessageForOldSDK = null;
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int REQUEST_CODE_PERMISSION = 2;
    private int _systemUiVisibility = 0;
    private ViewChangerThread thread = new ViewChangerThread();

    public int getSystemUiVisibility() { return _systemUiVisibility; }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "#onNewIntent intent=" + intent);
        super.setIntent(intent); // onNewIntent後のgetIntentで最新のintentを取得できるようにする.
        // The new intent's extras and data are copied onto an intent with the RECEIVE action,
        // which is then started as a service.
        Intent i = new Intent(this, MessageForwardingService.class);
        i.setAction("com.google.android.c2dm.intent.RECEIVE");
        i.putExtras(intent);
        i.setData(intent.getData());
        startService(i);
    }


    @Override
    protected  void onCreate( Bundle savedInstanceState ){
        Log.d(TAG, "#onCreate savedInstanceState=" + savedInstanceState);

        // Any player left from an earlier instance is quit and dropped before super.onCreate. The
        // listener registration and thread setup below use the player present after that call.
        if (mUnityPlayer != null) {
            // 既存のUnityPlayerを終了してから作り直す.
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

        super.onCreate(savedInstanceState);
        mUnityPlayer.setOnSystemUiVisibilityChangeListener( this );
        thread.Init(this);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "#onStart");

        // パーミッションをチェック.
        Util.checkPermissions(this, REQUEST_CODE_PERMISSION);

        // Permissions are checked before super.onStart on every start, so a permission revoked
        // while the activity was stopped is asked for again.
        super.onStart();
    }

    public void onSystemUiVisibilityChange(int visibility) {
        _systemUiVisibility = visibility;
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "#onRequestPermissionsResult requestCode=" + requestCode);

        if (requestCode == REQUEST_CODE_PERMISSION) {
            for (int i = 0; i < grantResults.length; i++) {
                Log.d(TAG, "i=" + i + ", permission=" + permissions[i] + ", grantResult=" + grantResults[i] + " ");

                // Only the first refused permission matters. The dialog is shown once and the loop
                // stops, so several refusals still give a single dialog.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    PermissionErrorDialogFragment dialog = new PermissionErrorDialogFragment();
                    dialog.show(getFragmentManager(), "PermissionError");
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ){
        Log.d( TAG, "#onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode );

        // ファイル選択の結果をアップロード用のコールバックに渡す.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null != mUploadMessage) {
                if(data != null) {
                    // parseResult gives null for a cancelled result or one without a Uri.
                    Log.d(TAG, "Uri=" + Arrays.toString(WebChromeClient.FileChooserParams.parseResult(resultCode, data)));
                    mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                } else {
                    mUploadMessage.onReceiveValue( null );
                }
            }
        } else {
            // Any request code other than the file chooser's goes to the single-Uri callback. The
            // media Uri is turned into a file Uri where the media store has a path for it.
            if (null != mUploadMessageForOldSDK) {
                if(data != null) {
                    Uri fileUri = Util.ConvMediaUriToFilePath(this, data.getData());
                    Log.d(TAG, "Uri=" + fileUri);

                    mUploadMessageForOldSDK.onReceiveValue(fileUri);
                } else {
                    mUploadMessageForOldSDK.onReceiveValue( null );
                }
            }
        }

        // Both callbacks are cleared whatever the request code, so a later result cannot reach a
        // callback that already received a value.
        mUploadMessage = null;
        mUploadMessageForOldSDK = null;
    }

    public ViewChangerThread getThread() {
        return thread;
    }
}
