/*
 * Receives an activity launch carrying a URL, brings the app's launcher activity forward and hands
 * the URL to Unity. Before launching, onCreate checks whether UnityPlayer.currentActivity is set.
 * If it is, the URL is sent at once with UnitySendMessage. If not, the URL is stored under
 * PREFKEY_TRIGGER_URL_SCHEME in the preferences file named after the package plus
 * ".v2.playerprefs". getMainActivityName supplies the class to launch, and onCreate finishes this
 * activity once the URL is handed over.
 */
package jp.co.evrorix.carm.unityurlschemeplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * URLスキームで起動されたIntentを受け取り、メインActivityを起動してURLをUnityへ渡す。
 */
public class UnityURLSchemeIntentService extends Activity {
    private static final String TAG = UnityURLSchemeIntentService.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // 既に起動中だったら true
        boolean isAwake = (UnityPlayer.currentActivity != null);

        // Intent拡張して起動
        Context context = getApplicationContext();
        Intent ni = new Intent(Intent.ACTION_MAIN);
        ni.addCategory(Intent.CATEGORY_LAUNCHER);
        // The target class comes from getMainActivityName, so the launch follows whichever
        // declared activity carries the MAIN/LAUNCHER filter.
        ni.setClassName(context.getPackageName(), getMainActivityName(context));
        // These flags launch the way the home screen does, so an existing task of the app is
        // brought forward rather than a second copy being stacked on this activity.
        ni.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(ni);

        // 起動URL取得
        String url = getIntent().getData().toString();

        if (isAwake) {
            Log.i(TAG, "Awake");
            // Delivers the URL string to the Unity GameObject "TriggerOpenURLHandler" by calling
            // its method "TriggerOpenURL".
            UnityPlayer.UnitySendMessage("TriggerOpenURLHandler", "TriggerOpenURL", url);
        } else {
            Log.i(TAG, "Not awake");
            // 非起動中時はSharedPreferencesに保存

            // UnityのPlayerPrefsと同じ保存先
            String prefsName = context.getPackageName() + ".v2.playerprefs";
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PREFKEY_TRIGGER_URL_SCHEME", url);
            // apply() writes in the background, and the activity finishes right after without
            // waiting for the write.
            editor.apply();
        }

        finish();
    }

    /**
     * インテントに対応するActivity名を返す
     *
     * @param context  コンテキスト
     * @return インテントに対応するActivity名
     */
    public static String getMainActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        // アプリ情報からアクティビティの一覧を取得
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ActivityInfo[] activities = packageInfo.activities;
        if (activities.length >= 1) {
            // ランチャ用インテントを作成(mainとlauchをもつ) activitiesをフィルタ
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // The query returns launcher activities of every installed app, so each result is
            // matched by class name against this package's own list, and the first match in query
            // order wins.
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                    PackageManager.GET_RESOLVED_FILTER);
            for (int i = 0; i < resolveInfo.size(); i++) {
                String activityName = resolveInfo.get(i).activityInfo.name;

                // アクティビティの一致確認(配下のリソースから絞り込んだもの同士のチェック)
                for (int j = 0; j < activities.length; j++) {
                    String name = activities[j].name;
                    if (activityName.equals(name)) {
                        return name;
                    }
                }
            }
        }
        // Reached when none of the package's declared activities appears among the launcher
        // results.
        return null;
    }
}
