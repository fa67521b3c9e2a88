package org.artoolkit.ar.unity;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Stand-in for ARToolKit's camera preview surface. It opens the camera with the surface, applies
 * the preview size ("WxH") and focus mode saved in the default preferences, starts the preview,
 * and releases the camera when the surface goes.
 */
public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurface";
    protected Camera camera;

    public CameraSurface(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Camera.Parameters parameters = camera.getParameters();
        String[] size = prefs.getString("pref_cameraResolution", "").split("x");
        if (size.length == 2) {
            parameters.setPreviewSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }
        String focusMode = prefs.getString("pref_cameraFocusMode", null);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
        // No preview callback is set, so frames go nowhere, whereas ARToolKit's surface hands each
        // preview frame to its native tracker.
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
