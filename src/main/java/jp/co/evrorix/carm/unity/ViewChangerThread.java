/*
 * Carries out view hierarchy changes on the thread that created this object, while the calling
 * thread blocks until they finish. A transition method sets a request flag and a processing flag,
 * notifies the worker and polls the processing flag. The worker in run clears the request flag and
 * posts the matching change to its Handler; that change clears the processing flag when done. Init
 * must be called with the activity before any transition, since it stores the activity and starts
 * the thread.
 */
package jp.co.evrorix.carm.unity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

public class ViewChangerThread extends Thread {
    public static final String TAG = ViewChangerThread.class.getSimpleName();
    private Activity _activity;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this object; in CarmUnityActivity that is the thread constructing the activity.
     */
    private Handler handler = new Handler();
    private CameraSurfaceEx previewView = null;
    /**
     * A request flag means a change is waiting for the worker, and a processing flag means the
     * change has not yet finished on the handler's thread. All four are volatile because the
     * callers poll them without holding the monitor.
     */
    private volatile boolean wrapUnityViewAndCameraPreviewFlag = false;
    private volatile boolean wrapUnityViewAndCameraPreviewProcessing = false;
    private volatile boolean restoreOriginalViewHierarchyFlag = false;
    private volatile boolean restoreOriginalViewHierarchyProcessing = false;

    public void Init(Activity activity) {
        _activity = activity;
        // A Thread can be started only once, so a second Init call on the same object throws
        // IllegalThreadStateException.
        start();
    }

    @Override
    public synchronized void run() {
        Log.i(TAG, "ViewChangerThread run");
        while( true ) {
            try {
                Log.i(TAG, "ViewChangerThread wait");
                // wait releases this monitor, which lets the transition methods enter
                // synchronized(this) and notify. A request made before the first wait is taken
                // without waiting, so its notify is not lost.
                if (!wrapUnityViewAndCameraPreviewFlag && !restoreOriginalViewHierarchyFlag) {
                    wait();
                }
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop goes on and checks the flags as it would
                // after a normal wakeup.
                e.printStackTrace();
            }
            Log.i(TAG, "ViewChangerThread wakeup");

            // Each request flag is cleared before its change is posted, so one request posts one
            // change. If both flags are set, both changes are posted in the same pass, wrap first.
            if (wrapUnityViewAndCameraPreviewFlag) {
                wrapUnityViewAndCameraPreviewFlag = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wrapUnityViewAndCameraPreview();
                    }
                });
            }
            if (restoreOriginalViewHierarchyFlag) {
                restoreOriginalViewHierarchyFlag = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        restoreOriginalViewHierarchy();
                    }
                });
            }
        }
    }

    public void transitionToUnityAndCameraPreView() {

        Log.i(TAG, "transitionToUnityAndCameraPreView()");

        // Viewの復帰が終わるまで待つ
        int count = 0;
        // Waits for at most 10 sleeps of 10 ms, about 100 ms, for a pending restore request to be
        // taken by the worker, then goes ahead even if it has not.
        while (restoreOriginalViewHierarchyFlag) {
            if (count >= 10) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++count;
        }
        if (count >= 10 && restoreOriginalViewHierarchyFlag) {
            Log.e(TAG, "Wait transitionToUnityView timeout ");
        }

        wrapUnityViewAndCameraPreviewFlag = true;
        wrapUnityViewAndCameraPreviewProcessing = true;
        synchronized(this) {
            notify();
        }

        count = 0;
        // Blocks for up to 500 sleeps of 10 ms, about 5 seconds, until
        // wrapUnityViewAndCameraPreview clears the processing flag; a timeout is only logged.
        while (wrapUnityViewAndCameraPreviewProcessing) {
            if (count >= 500) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++count;
        }
        if (count >= 500 && wrapUnityViewAndCameraPreviewProcessing) {
            Log.e(TAG, "Wait wrapUnityViewAndCameraPreview timeout ");
        }
    }

    public void transitionToUnityView() {

        Log.i(TAG, "transitionToUnityView()");

        // カメラプレビューの差し替えが終わるまで待つ
        int count = 0;
        while (wrapUnityViewAndCameraPreviewFlag) {
            if (count >= 10) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++count;
        }
        if (count >= 10 && wrapUnityViewAndCameraPreviewFlag) {
            Log.e(TAG, "Wait transitionToUnityView timeout ");
        }

        // The flags are set before notify, so the worker either sees them before it waits or is
        // woken by this notify.
        restoreOriginalViewHierarchyFlag = true;
        restoreOriginalViewHierarchyProcessing = true;
        synchronized(this) {
            notify();
        }

        count = 0;
        while (restoreOriginalViewHierarchyProcessing) {
            if (count >= 500) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++count;
        }
        if (count >= 500 && restoreOriginalViewHierarchyProcessing) {
            Log.e(TAG, "Wait restoreOriginalViewHierarchy timeout ");
        }
    }

    /*
     * UnityViewとカメラプレビューを同一ViewHierarchyに
     */
    private void wrapUnityViewAndCameraPreview() {
        // add a 1x1 camera preview to the decor view
        ViewGroup contentFrame = (ViewGroup)_activity.getWindow().getDecorView();
        // A new preview is created on each call and replaces any earlier reference, so
        // restoreOriginalViewHierarchy can remove only the newest one.
        previewView = new CameraSurfaceEx(_activity);
        contentFrame.addView(getPreviewView(), new ViewGroup.LayoutParams(1, 1));

        wrapUnityViewAndCameraPreviewProcessing = false;
        Log.i(TAG, "wrapUnityViewAndCameraPreview() Done");
    }

    /*
     * 元のViewHierarchyに戻す
     */
    private void restoreOriginalViewHierarchy() {

        ViewGroup contentFrame = (ViewGroup)_activity.getWindow().getDecorView();

        if (getPreviewView() != null) {
            contentFrame.removeView(getPreviewView());
            previewView = null;
        }

        restoreOriginalViewHierarchyProcessing = false;
        Log.i(TAG, "restoreOriginalViewHierarchy() Done");
    }

    public CameraSurfaceEx getPreviewView() {
        return previewView;
    }
}
