/*
 * Static helpers for the Unity activity. One asks for a fixed list of permissions, and the other
 * turns a media content Uri from the file chooser into a file Uri through the media store's data
 * column.
 */
package jp.co.evrorix.carm.unity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import java.io.File;

public final class Util {
    // Androidシステムで必要なパーミッション一覧
    private static final String[] REQUIRE_PERMISSIONS = new String[] {
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA",
            "android.permission.INTERNET",
            "android.permission.VIBRATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WAKE_LOCK"};

    /*
     * 必要なAndroidパーミッションのチェック.
     */
    public static void checkPermissions(Activity activity, int code) {
        // At the first permission not yet granted, all eight are requested in one call with the
        // caller's request code and the loop stops. Each call therefore makes at most one request,
        // and the answer arrives in the activity's onRequestPermissionsResult.
        for (int i = 0; i < REQUIRE_PERMISSIONS.length; i++) {
            int permission = ActivityCompat.checkSelfPermission(activity, REQUIRE_PERMISSIONS[i]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        REQUIRE_PERMISSIONS,
                        code);
                break;
            }
        }
    }

    // アップロード対象のファイルパスを取得.
    public static Uri ConvMediaUriToFilePath(Context context, Uri mediaUri) {
        // If the query returns no cursor, no row or no path, the original media URI is returned
        // unchanged.
        Uri filePath = mediaUri;

        ContentResolver resolver = context.getContentResolver();
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor c = resolver.query(mediaUri, columns, null, null, null);

        if (c != null) {
            // Only the first row's first column is read, and a null value keeps the original Uri.
            if (c.moveToFirst() && !c.isNull(0)) {
                filePath = Uri.fromFile(new File(c.getString(0)));
            }
            // The cursor is closed whether or not a row was found.
            c.close();
        }

        return filePath;
    }
}
