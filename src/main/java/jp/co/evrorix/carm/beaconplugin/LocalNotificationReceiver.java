/*
 * Handles the tap broadcast from LocalNotification by starting this app's launcher activity. The
 * activity is found by matching the launcher activities the system resolves against this package's
 * own activity list.
 */
package jp.co.evrorix.carm.beaconplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class LocalNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "LocalNotificationReceiver";

    public static final String NOTIFY_TYPE_CLICK = "notify_beacon_click";
    public static final String NOTIFY_TYPE_DELETE = "notify_beacon_delete";
    
    @Override
	public void onReceive(Context context, Intent intent) {

        String pkgName = intent.getStringExtra("PACKAGE_NAME");
        // Broadcasts without a matching PACKAGE_NAME extra, such as the delete action, are
        // ignored.
        if (pkgName != null && pkgName.equals(context.getPackageName())) {
            // ACTION_MAIN with CATEGORY_LAUNCHER mirrors a tap on the launcher icon.
            Intent ni = new Intent(Intent.ACTION_MAIN);
            ni.addCategory(Intent.CATEGORY_LAUNCHER);
            ni.setClassName(context.getPackageName(), getMainActivityName(context));
            // NEW_TASK is needed to start an activity from a receiver's context, and
            // RESET_TASK_IF_NEEDED brings an existing task forward the way the launcher does.
            ni.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(ni);
        }
	}

	/**
	 * Returns the first launcher activity, in query order, whose full class name is also one of
	 * this package's activities, or null when none matches.
	 */
	public static String getMainActivityName(Context context) {

        ActivityInfo[] activities = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            activities = packageInfo.activities;   // コンポーネントのリストを取得
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(); // ここで例外が出ることはないが念のため
        }


        // メインActivityを取得する
        if (activities.length >= 1) {
            // まずはLAUNCHERを含むActivityを取得し、AndroidManifest.xmlから存在確認する
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The query covers launcher activities of every installed package, so the inner loop
            // is what limits the result to this package, comparing class names only.
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            // 該当するクラスがあるかを探す
            for (int i = 0; i < resolveInfo.size(); i++) {
                // MainActivityとしてインテントに含まれるActivityのフルクラス名を取得
                String activityName = resolveInfo.get(i).activityInfo.name;
                // アプリケーションのフルクラス名のリストから完全一致を調べる
                for (int j = 0; j < activities.length; j++) {
                    String aName = activities[j].name; // フルクラス名を取得
                    if (activityName.equals(aName)) {
                        // アプリケーションのActivityでMainActivityとして適切である
                        return aName;
                    }
                }
            }
        }
        // メインActivityに相当するものが見つからない場合はnullを返す
        return null;
    }
}
