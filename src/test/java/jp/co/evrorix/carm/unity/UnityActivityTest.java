/*
 * Tests how CarmUnityActivity reacts to the system: permission results, new intents, file-chooser
 * and media-store results, system UI changes, and the camera preview its thread adds to and
 * removes from the window. Each test launches the activity through AppStartTest.launch, then calls
 * callbacks directly and inspects state through shadows, public fields or reflection. Helpers
 * stand in for device parts: MediaProvider answers media-store queries, ShadowFileChooserParams
 * parses chooser results, Received records callback values, and openSurface gives a
 * CameraSurfaceEx an opened camera with chosen preview sizes and focus modes. The camera tests
 * read the resolution and focus mode the surface saves to default preferences.
 */
package jp.co.evrorix.carm.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.google.firebase.messaging.MessageForwardingService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.artoolkit.ar.unity.CameraSurface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/** The Unity activity as the launcher starts it, and its camera preview. */
@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

    /**
     * The names passed back with permission results; the tests vary only the request code and the
     * grant values.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.VIBRATE"};

    private static CarmUnityActivity launch() throws Exception {
        return (CarmUnityActivity) AppStartTest.launch();
    }

    /**
     * Idles first so a fragment transaction queued by the result handler has run; returns null
     * when no fragment tagged "PermissionError" exists.
     */
    private static DialogFragment permissionDialog(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("PermissionError");
    }

    @Test
    public void permissionDeniedShowsDialogThatOnlyItsButtonCloses() throws Exception {
        CarmUnityActivity activity = launch();
        // Code 2 with one denial among the grants is enough to show the dialog.
        activity.onRequestPermissionsResult(2, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) permissionDialog(activity).getDialog();
        assertTrue(dialog.isShowing());

        // Back neither closes the dialog nor finishes the activity; only the positive button
        // finishes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultsWithoutDenialShowNoDialog() throws Exception {
        CarmUnityActivity activity = launch();
        activity.onRequestPermissionsResult(2, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(permissionDialog(activity));
        // Code 3 shows nothing even with every permission denied, so only code 2 is handled.
        activity.onRequestPermissionsResult(3, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(permissionDialog(activity));
    }

    @Test
    public void newIntentBecomesTheActivityIntentAndIsForwardedToMessaging() throws Exception {
        // Built directly with a plain MAIN intent instead of launch, because the controller is
        // needed to deliver newIntent.
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        ActivityController<CarmUnityActivity> controller =
                Robolectric.buildActivity(CarmUnityActivity.class, launcher).setup();
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("carmartist://push")).putExtra("k", "v");
        // newIntent makes this intent the activity's own and starts MessageForwardingService with
        // a RECEIVE action copying its extras and data.
        controller.newIntent(push);

        assertSame(push, controller.get().getIntent());
        Intent forwarded = shadowOf(controller.get()).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("v", forwarded.getStringExtra("k"));
        assertEquals(Uri.parse("carmartist://push"), forwarded.getData());
    }

    /** The media store as the file chooser's result points at it: one row with the file path, none for media 8. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and order; always answers with the single DATA column, and
         * is registered under the "media" authority by the old-SDK test.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // Only a last path segment of "8" gives an empty cursor, which exercises the no-row
            // case of ConvMediaUriToFilePath.
            if (!"8".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"/sdcard/DCIM/photo.jpg"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Keeps every value in order, nulls included, so tests can count deliveries and check for null
     * results.
     */
    private static class Received<T> implements ValueCallback<T> {
        final List<T> values = new ArrayList<>();
        @Override public void onReceiveValue(T value) { values.add(value); }
    }

    /** The device's WebView, which parses chooser results, is not here: this does its part. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            // data is read only on RESULT_OK, so a cancelled result with a null intent returns
            // null without throwing.
            return resultCode == Activity.RESULT_OK && data.getData() != null ? new Uri[] {data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChooserResultGoesToTheUploadCallbackAndClearsBoth() throws Exception {
        // Sets both callbacks; code 1 with RESULT_OK gives only mUploadMessage an array holding
        // the chosen Uri, yet clears both fields afterwards.
        CarmUnityActivity activity = launch();
        Received<Uri[]> upload = new Received<>();
        Received<Uri> oldUpload = new Received<>();
        activity.mUploadMessage = upload;
        activity.mUploadMessageForOldSDK = oldUpload;
        Uri chosen = Uri.parse("content://downloads/1");
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(chosen));

        assertEquals(1, upload.values.size());
        assertEquals(chosen, upload.values.get(0)[0]);
        assertTrue(oldUpload.values.isEmpty());
        assertNull(activity.mUploadMessage);
        assertNull(activity.mUploadMessageForOldSDK);

        // The field is set again because the previous result cleared it; a cancel with a null
        // intent delivers a null array.
        activity.mUploadMessage = upload;
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(2, upload.values.size());
        assertNull(upload.values.get(1));

        // A cancel with an empty intent delivers null as well.
        activity.mUploadMessage = upload;
        activity.onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        assertEquals(3, upload.values.size());
        assertNull(upload.values.get(2));
    }

    @Test
    public void oldSdkResultGetsTheFileUriOfTheMediaUri() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        CarmUnityActivity activity = launch();
        Received<Uri> oldUpload = new Received<>();
        activity.mUploadMessageForOldSDK = oldUpload;
        // Code 5 converts the media Uri through the DATA column: media/7 gives the row
        // "/sdcard/DCIM/photo.jpg", delivered as a file Uri, after which the field is cleared.
        activity.onActivityResult(5, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Uri.parse("file:///sdcard/DCIM/photo.jpg"), oldUpload.values.get(0));
        assertNull(activity.mUploadMessageForOldSDK);

        activity.mUploadMessageForOldSDK = oldUpload;
        // A cancel delivers null to the old-SDK callback.
        activity.onActivityResult(5, Activity.RESULT_CANCELED, null);
        assertNull(oldUpload.values.get(1));

        Uri noProvider = Uri.parse("content://nowhere/7");
        // With no provider for the authority, or no row in the cursor, ConvMediaUriToFilePath
        // returns the input Uri unchanged.
        assertEquals(noProvider, Util.ConvMediaUriToFilePath(activity, noProvider));
        Uri noRow = Uri.parse("content://media/external/images/media/8");
        assertEquals(noRow, Util.ConvMediaUriToFilePath(activity, noRow));
    }

    @Test
    public void systemUiFlagsOfThePlayerViewAreReported() throws Exception {
        CarmUnityActivity activity = launch();
        // The UnityPlayer is the content view's first child; a flag change dispatched on it shows
        // up in getSystemUiVisibility.
        View player = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        player.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, activity.getSystemUiVisibility());
    }

    /** Runs the call on another thread, as Unity does, while the main looper works. */
    private static void fromUnityThread(Runnable call) throws InterruptedException {
        // Idling between 5 ms joins lets main-looper work the call waits for run; a plain join
        // would leave that work queued until the thread ended.
        Thread unity = new Thread(call);
        unity.start();
        while (unity.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            unity.join(5);
        }
    }

    @Test
    public void cameraPreviewIsAddedToAndRemovedFromTheDecorView() throws Exception {
        final CarmUnityActivity activity = launch();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The preview is a CameraSurfaceEx added straight to the decor view with 1 by 1 layout
        // parameters.
        fromUnityThread(() -> activity.getThread().transitionToUnityAndCameraPreView());
        CameraSurfaceEx preview = activity.getThread().getPreviewView();
        assertNotNull(preview);
        assertSame(decor, preview.getParent());
        assertEquals(1, preview.getLayoutParams().width);
        assertEquals(1, preview.getLayoutParams().height);

        // Returning to the Unity view removes the preview from the decor view and clears
        // getPreviewView.
        fromUnityThread(() -> activity.getThread().transitionToUnityView());
        assertNull(activity.getThread().getPreviewView());
        assertNull(preview.getParent());

        // A second return with no preview present must finish within 4 seconds, bounding any wait
        // the transition does when there is nothing to remove.
        long start = System.currentTimeMillis();
        fromUnityThread(() -> activity.getThread().transitionToUnityView());
        assertTrue(System.currentTimeMillis() - start < 4000);
    }

    private static Camera camera(CameraSurface surface) throws Exception {
        // Reads CameraSurface's private "camera" field by reflection, so renaming it breaks these
        // tests.
        Field field = CameraSurface.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(surface);
    }

    /** A surface whose camera has been opened, listing the given sizes and focus modes. */
    private static CameraSurfaceEx openSurface(int[][] sizes, String... focusModes) throws Exception {
        // surfaceCreated opens the camera; the shadow's size list is then rebuilt from the given
        // sizes with the given focus modes, and setParameters makes the surface read these lists.
        CameraSurfaceEx surface = new CameraSurfaceEx(launch());
        surface.surfaceCreated(surface.getHolder());
        Camera camera = camera(surface);
        Camera.Parameters parameters = camera.getParameters();
        ShadowCamera.ShadowParameters shadow = Shadow.extract(parameters);
        shadow.initSupportedPreviewSizes();
        for (int[] size : sizes) {
            shadow.addSupportedPreviewSize(size[0], size[1]);
        }
        shadow.setSupportedFocusModes(focusModes);
        camera.setParameters(parameters);
        return surface;
    }

    private static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString(key, null);
    }

    @Test
    public void surfaceChangePicksA43SizeOneThirdUpAndTheBaseAppliesIt() throws Exception {
        // Six sizes here are 4:3, while 176x144 and the 16:9 sizes are not; from these the surface
        // picks 640x480, saves it as "640x480" with the focus mode, applies it and starts the
        // preview.
        CameraSurfaceEx surface = openSurface(new int[][] {
                {2048, 1536}, {1280, 720}, {320, 240}, {1600, 1200}, {176, 144},
                {800, 600}, {640, 480}, {1024, 768}, {1920, 1080}},
                Camera.Parameters.FOCUS_MODE_AUTO);
        surface.surfaceChanged(surface.getHolder(), 0, 640, 480);

        assertEquals("640x480", pref("pref_cameraResolution"));
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, pref("pref_cameraFocusMode"));
        Camera camera = camera(surface);
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        assertEquals(480, camera.getParameters().getPreviewSize().height);
        assertTrue(shadowOf(camera).isPreviewing());

        // With no 4:3 size, the same rule runs over all sizes.
        CameraSurfaceEx wide = openSurface(new int[][] {{1920, 1080}, {640, 360}, {1280, 720}},
                Camera.Parameters.FOCUS_MODE_AUTO);
        wide.surfaceChanged(wide.getHolder(), 0, 640, 360);
        assertEquals("640x360", pref("pref_cameraResolution"));
    }

    @Test
    public void surfaceChangeWithoutCameraSavesNothing() throws Exception {
        // surfaceCreated never ran, so surfaceChanged has no camera and writes neither preference.
        CameraSurfaceEx closed = new CameraSurfaceEx(launch());
        closed.surfaceChanged(closed.getHolder(), 0, 640, 480);
        assertNull(pref("pref_cameraResolution"));
        assertNull(pref("pref_cameraFocusMode"));
    }

    @Test
    public void focusModeIsSetWhenListedAndAutofocusStarts() throws Exception {
        CameraSurfaceEx surface = openSurface(new int[][] {{640, 480}},
                Camera.Parameters.FOCUS_MODE_FIXED, Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_INFINITY,
                Camera.Parameters.FOCUS_MODE_MACRO);
        Camera camera = camera(surface);
        String[] modes = {Camera.Parameters.FOCUS_MODE_FIXED, Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_INFINITY,
                Camera.Parameters.FOCUS_MODE_MACRO};
        // setFocusMode indexes the order fixed, auto, continuous video, infinity, macro: with all
        // five listed, 0 sets fixed and 4 sets macro.
        for (int n = 0; n < modes.length; n++) {
            surface.setFocusMode(n);
            assertEquals(modes[n], camera.getParameters().getFocusMode());
        }
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void focusModeFallsBackToFixed() throws Exception {
        CameraSurfaceEx surface = openSurface(new int[][] {{640, 480}},
                Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO);
        Camera camera = camera(surface);
        // Index 2 asks for continuous video, which is not listed, so fixed is set even though
        // fixed is not listed either.
        surface.setFocusMode(2);
        assertEquals(Camera.Parameters.FOCUS_MODE_FIXED, camera.getParameters().getFocusMode());
        surface.setFocusMode(1);
        // Index 7 is past the end of the list and also falls back to fixed.
        surface.setFocusMode(7);
        assertEquals(Camera.Parameters.FOCUS_MODE_FIXED, camera.getParameters().getFocusMode());
    }
}
