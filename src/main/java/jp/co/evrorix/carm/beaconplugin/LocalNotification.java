/*
 * Posts a local notification that uses the app's label as its title and its icon, with text
 * supplied by the caller. Tapping it broadcasts to LocalNotificationReceiver, which opens the app,
 * and dismissing it broadcasts the delete action. It keeps no state and needs no setup.
 */
package jp.co.evrorix.carm.beaconplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * 端末内通知
 */
public class LocalNotification {

    private static final String TAG = "LocalNotification";

    /**
     *
     * @param context   コンテキスト
     * @param id        通知ID
     * @param message  メッセージ
     */
    public static void send(Context context, int id, String message) {
        LogManager.d(TAG, "send");

        // If the package info can't be read, nothing is posted.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        int iconId = applicationInfo.icon;
        Bitmap iconBmp = BitmapFactory.decodeResource(context.getResources(), iconId);
        String subject = applicationInfo.loadLabel(packageManager).toString();

        // The vibration pattern has no delay and then vibrates for 100 ms.
        long[] vibration = { 0, 100 };
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        // The receiver opens the app only when this extra equals its own package name, so the
        // delete intent, which lacks it, opens nothing.
        intent.putExtra("PACKAGE_NAME", context.getPackageName());
        Intent delete = new Intent(LocalNotificationReceiver.NOTIFY_TYPE_DELETE);

        // Both pending intents use request code 0xff and flags 0. They stay distinct because one
        // targets the receiver class and the other the delete action.
        PendingIntent clickPendingIntent = getPendingIntentWithBroadcast(context, intent);
        PendingIntent deletePendingIntent = getPendingIntentWithBroadcast(context, delete);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        Notification notification = notificationBuilder.setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setLargeIcon(iconBmp)
                .setSmallIcon(iconId)
                .setContentTitle(subject)
                .setContentText(message)
                .setVibrate(vibration)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentIntent(clickPendingIntent)
                .setDeleteIntent(deletePendingIntent)
                .setSound(defaultUri)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A new post with the same id replaces the one already shown. BeaconApplication always
        // passes 0, so each enter or exit message replaces the previous one.
        notificationManager.notify(id, notification);
    }

    private static PendingIntent getPendingIntentWithBroadcast(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0xff, intent, 0);
    }
}
