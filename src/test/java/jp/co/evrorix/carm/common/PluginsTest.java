/*
 * Drives each plug-in the way Unity's scripting side calls it, against the activity that
 * AppStartTest.launch starts from the manifest before every test. A test calls the plug-in, runs
 * the main looper with idle so posted work takes effect, then reads the outcome back through
 * Robolectric shadows: the latest dialog, the next intent started on the Unity activity,
 * preferences or log output. Dialog and Bluetooth listeners append to the shared calls list, so
 * assertions check both which callbacks fired and in what order. Activities a plug-in starts are
 * only recorded by Robolectric, so tests build them by hand from the captured intent.
 */
package jp.co.evrorix.carm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.evrorix.carm.bluetoothplugin.BluetoothPlugin;
import jp.co.evrorix.carm.bluetoothplugin.ResultActivity;
import jp.co.evrorix.carm.carmalertdialog.AlertDialogListener;
import jp.co.evrorix.carm.carmalertdialog.AlertDialogPlugin;
import jp.co.evrorix.carm.unity.AppStartTest;
import jp.co.evrorix.carm.unity.CarmUnityActivity;
import jp.co.evrorix.carm.unityurlschemeplugin.UnityURLSchemeIntentService;
import jp.co.evrorix.carm.videoplayer.VideoPlayerActivity;
import jp.co.evrorix.carm.videoplayer.VideoPlayerPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

/** The plug-ins as Unity's C# calls them, with the app started from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    /**
     * The launched launcher activity; plug-ins start their activities from it, so intents they
     * start are read from its shadow.
     */
    private Activity unity;
    /**
     * Callback log in arrival order; JUnit makes a new instance per test, so it starts empty each
     * time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        unity = AppStartTest.launch();
        // Drains the intent the launch itself records, so later getNextStartedActivity calls see
        // only what a plug-in started; the null check after the negative button depends on this.
        shadowOf(unity).getNextStartedActivity(); // the permission request
    }

    /**
     * Runs all work queued on the main looper, so dialogs a plug-in posts and the effects of a
     * click have happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the button given by an AlertDialog.BUTTON_* constant, then idles so the dismissal and
     * any listener call or activity start it causes are done.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * Sets both providers on the shadow location manager; the two location tests show the prompt
     * appears only when both are off.
     */
    private void setLocation(boolean gps, boolean network) {
        LocationManager manager = (LocationManager) unity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    @Test
    public void locationPromptOpensSettingsWhenBothProvidersAreOff() {
        // With both providers off, requestLocation returns true and shows a dialog whose message
        // and negative label are the first and third arguments.
        setLocation(false, false);
        assertTrue(new SettingsPlugin().requestLocation("Turn location on", "Settings", "Later"));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Turn location on", shadowOf(dialog).getMessage());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        // The positive button opens the system location settings screen from the Unity activity.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(unity).getNextStartedActivity().getAction());

        // A second request shows the dialog again, so the prompt is not one-shot; the negative
        // button then closes it and starts nothing.
        assertTrue(new SettingsPlugin().requestLocation("Turn location on", "Settings", "Later"));
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(unity).getNextStartedActivity());
    }

    @Test
    public void locationPromptShowsNothingWhenEitherProviderIsOn() {
        // Either provider alone counts as on: requestLocation returns false in both cases.
        setLocation(true, false);
        assertFalse(new SettingsPlugin().requestLocation("m", "p", "n"));
        setLocation(false, true);
        assertFalse(new SettingsPlugin().requestLocation("m", "p", "n"));
        idle();
        // Even after idling, no dialog of any kind was shown by either call.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Names each button in calls, so a test can check which buttons fired and in what order.
     */
    private AlertDialogListener recordingListener() {
        return new AlertDialogListener() {
            @Override public void onClickPositive() { calls.add("positive"); }
            @Override public void onClickNegative() { calls.add("negative"); }
        };
    }

    @Test
    public void alertDialogButtonsReachTheListenerAndBackDoesNotClose() {
        // The back press leaves the dialog open; the listener set here receives the negative
        // click.
        AlertDialogPlugin.setListener(recordingListener());
        AlertDialogPlugin.show("Title", "Message", "OK", "Cancel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        // The three-argument show has no visible negative button, and its positive button closes
        // the dialog.
        AlertDialogPlugin.show("Title", "Message", "OK");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // One entry per click, in click order: negative from the first dialog, then positive from
        // the second.
        assertEquals(List.of("negative", "positive"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertDialogWithoutListenerIgnoresClicks() {
        // With a null listener a click still closes the dialog and does not throw.
        AlertDialogPlugin.setListener(null);
        AlertDialogPlugin.show("Title", "Message", "OK", "Cancel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    private void setBluetooth(boolean on) {
        // Registers a listener that records "bluetooth " plus the reported boolean, then sets the
        // default adapter's state, which isEnabled reflects.
        BluetoothPlugin.setListener(enabled -> calls.add("bluetooth " + enabled));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    @Test
    public void bluetoothOnIsReportedAtOnce() {
        // When Bluetooth is already on, launchResultActivity reports true at once and starts no
        // activity.
        setBluetooth(true);
        assertTrue(BluetoothPlugin.isEnabled());
        BluetoothPlugin.launchResultActivity(unity);
        assertEquals(List.of("bluetooth true"), calls);
        assertNull(shadowOf(unity).getNextStartedActivity());
    }

    @Test
    public void bluetoothOffAsksTheUserThroughResultActivity() {
        setBluetooth(false);
        assertFalse(BluetoothPlugin.isEnabled());
        // Each pass starts a fresh ResultActivity; RESULT_OK ends as a true report and
        // RESULT_CANCELED as false, as the final assertion shows.
        for (int answer : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            BluetoothPlugin.launchResultActivity(unity);
            Intent started = shadowOf(unity).getNextStartedActivity();
            // Resolving through the package manager checks the manifest declares ResultActivity
            // for this intent, which a device needs in order to start it.
            ResolveInfo declared = unity.getPackageManager().resolveActivity(started, 0);
            assertEquals(ResultActivity.class.getName(), declared.activityInfo.name);

            // On setup, ResultActivity asks for ACTION_REQUEST_ENABLE with a result.
            ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
            Intent request = shadowOf(result).getNextStartedActivityForResult().intent;
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
            // Delivers the user's answer as the system prompt would; the activity then finishes
            // itself.
            shadowOf(result).receiveResult(request, answer, null);
            assertTrue(result.isFinishing());
        }
        assertEquals(List.of("bluetooth true", "bluetooth false"), calls);
    }

    /**
     * isPlaying is already true right after playVideo, before any player activity exists; the
     * player is then built from the intent started on the Unity activity.
     */
    private VideoPlayerActivity playVideo(String path) {
        VideoPlayerPlugin.playVideo(path, Color.BLUE);
        assertTrue(VideoPlayerPlugin.isPlaying());
        Intent started = shadowOf(unity).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
    }

    /**
     * Sends only ACTION_DOWN at (1, 1); the down event alone toggles the controls, with no
     * matching up event.
     */
    private static void tap(VideoView view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void videoPlaysOnItsBackgroundUntilCompletion() {
        // The path reaches the VideoView as its URI, the color becomes the root view's background,
        // and a dialog shows until the video is prepared.
        VideoPlayerActivity player = playVideo("file:///sdcard/movie.mp4");
        VideoView videoView = player.findViewById(jp.co.evrorix.carm.videoplayer.R.id.videoView);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals("file:///sdcard/movie.mp4", shadow.getVideoURIString());
        assertEquals(Color.BLUE, ((ColorDrawable) videoView.getRootView().getBackground()).getColor());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Calling the prepared listener directly, as the media player would, closes that dialog,
        // starts playback and focuses the view.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertTrue(videoView.hasFocus());

        // Completion finishes the activity and clears the playing flag.
        shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.isFinishing());
        assertFalse(VideoPlayerPlugin.isPlaying());
    }

    @Test
    public void videoTapTogglesControlsAndBackOrEmptyPathFinishes() throws Exception {
        VideoPlayerActivity player = playVideo("file:///sdcard/movie.mp4");
        VideoView videoView = player.findViewById(jp.co.evrorix.carm.videoplayer.R.id.videoView);
        // Reads the private _mediaController field by reflection, so renaming that field breaks
        // this test.
        Field field = VideoPlayerActivity.class.getDeclaredField("_mediaController");
        field.setAccessible(true);
        MediaController controls = (MediaController) field.get(player);
        // VideoView joins its controller to the player once the device's surface opens the file.
        controls.setMediaPlayer(videoView);
        // The first tap shows the controls and the second hides them.
        tap(videoView);
        assertTrue(controls.isShowing());
        tap(videoView);
        assertFalse(controls.isShowing());

        // The back key finishes the player and clears the playing flag.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        assertFalse(VideoPlayerPlugin.isPlaying());

        // An empty path finishes the player during setup, and the flag set by playVideo is cleared
        // again.
        assertTrue(playVideo("").isFinishing());
        assertFalse(VideoPlayerPlugin.isPlaying());
    }

    /**
     * Opens a browsable VIEW link as a browser would, checks the manifest routes it to
     * UnityURLSchemeIntentService, and that it finishes at once after starting CarmUnityActivity
     * in a new task; that start is read from the application's shadow, not an activity's.
     */
    private UnityURLSchemeIntentService openUrl(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo declared = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(UnityURLSchemeIntentService.class.getName(), declared.activityInfo.name);
        UnityURLSchemeIntentService service =
                Robolectric.buildActivity(UnityURLSchemeIntentService.class, view).setup().get();
        assertTrue(service.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(CarmUnityActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return service;
    }

    /**
     * Reads the saved link from the preferences file named from the package name plus
     * ".v2.playerprefs"; null when nothing was saved.
     */
    private static String savedUrl() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
                .getString("PREFKEY_TRIGGER_URL_SCHEME", null);
    }

    @Test
    public void urlGoesToRunningUnity() {
        // With Unity running, since launch set currentActivity, the link is sent through
        // UnitySendMessage, whose log line holds the object, the method and the link separated by
        // spaces, and nothing is saved.
        openUrl("carmartist://open?id=1");
        assertNull(savedUrl());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        assertEquals("UnitySendMessage TriggerOpenURLHandler TriggerOpenURL carmartist://open?id=1",
                logs.get(logs.size() - 1).msg);
    }

    @Test
    public void urlIsSavedForUnityWhenItIsNotRunning() {
        // Clearing currentActivity makes the link go to preferences instead, and no message is
        // sent.
        UnityPlayer.currentActivity = null;
        openUrl("carmartist://open?id=2");
        assertEquals("carmartist://open?id=2", savedUrl());
        assertTrue(ShadowLog.getLogsForTag(UnityPlayer.TAG).isEmpty());
    }
}
