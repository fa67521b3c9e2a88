/*
 * Extends the ARToolKit camera surface so that, on each surface change, a preview size close to
 * 4:3 is picked and saved as the resolution in default shared preferences, together with a focus
 * mode. Only after that is the change passed on to the superclass. It also lets the caller switch
 * focus mode by a numeric code and then starts an autofocus run. Both paths act only when the
 * inherited camera field is non-null.
 */
package jp.co.evrorix.carm.unity;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.artoolkit.ar.unity.CameraSurface;

public class CameraSurfaceEx extends CameraSurface{
    public static final String TAG = CameraSurfaceEx.class.getSimpleName();

    /**
     * Autofocus callback that ignores the result; setFocusMode passes it to autoFocus.
     */
    private Camera.AutoFocusCallback mAutoFocusListener = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    public CameraSurfaceEx(Context context) {
        super(context);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // When the camera is null, nothing is saved and super.surfaceChanged is not called either.
        if (camera != null) {
            // 解像度設定
                Camera.Parameters parameters = camera.getParameters();

                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                List<Camera.Size> candidates = new ArrayList<Camera.Size>();

                for (Camera.Size s : sizes) {
                    // The test uses integer division. 640x480 passes because 640/4*3 = 480, and
                    // 1280x720 fails because 1280/4*3 = 960. Widths that are not multiples of 4
                    // are rounded down first, so 642x480 also passes.
                    if (s.width / 4 * 3 == s.height) {
                        candidates.add(s);
                    }
                }

                // A camera with no 4:3 size has the same rule applied to all its sizes.
                if (candidates.isEmpty()) {
                    candidates.addAll(sizes);
                }

                // アスペクト比4:3の解像度を幅の小さい順に並べ, 下から約1/3の位置の解像度を採用
                Collections.sort(candidates, new SizeComparator());
                // With 7 candidates sorted by width, the index is (7-1)/3 = 2, the third
                // narrowest; with one candidate it is 0.
                int selectIndex = (candidates.size() - 1) / 3;
                int current_width = candidates.get(selectIndex).width;
                int current_height = candidates.get(selectIndex).height;

                String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = pref.edit();
                // The resolution is stored as text such as 640x480, next to a focus mode that is
                // always auto here. commit writes both synchronously before the superclass call.
                String res = String.format("%dx%d", current_width, current_height);

                editor.putString("pref_cameraResolution", res);
                editor.putString("pref_cameraFocusMode", focusMode);
                editor.commit();

                Log.i(TAG, String.format(" width %d height %d", current_width, current_height));

                super.surfaceChanged(holder, format, w, h);
        }
    }

    /**
     * Orders sizes by width only, ascending. Sizes of equal width compare equal, and their heights
     * are ignored.
     */
    private class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            int fst = lhs.width;
            int snd = rhs.width;
            if (fst < snd) {
                return -1;
            } else if (fst == snd) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Codes 0 to 4 map to fixed, auto, continuous video, infinity and macro. The loop stops at the
     * first supported entry equal to the requested mode. Any other code, or a mode the camera does
     * not list, leaves focus at fixed. autoFocus then runs with that mode.
     */
    public void setFocusMode( long focusMode ) {
        if (camera != null) {

            // フォーカス設定
            Camera.Parameters params = camera.getParameters();
            List<String> supportedList = params.getSupportedFocusModes();

            String focus = Camera.Parameters.FOCUS_MODE_FIXED;
            // 引数に応じてフォーカスモードを選択(非対応の場合は固定フォーカス)
            for( int i = 0; i < supportedList.size(); ++i ) {
                if( focusMode == 0 && supportedList.get(i).equals( Camera.Parameters.FOCUS_MODE_FIXED ) ) {
                    focus = Camera.Parameters.FOCUS_MODE_FIXED;
                    break;
                }
                if( focusMode == 1 && supportedList.get(i).equals( Camera.Parameters.FOCUS_MODE_AUTO ) ) {
                    focus = Camera.Parameters.FOCUS_MODE_AUTO;
                    break;
                }
                if( focusMode == 2 && supportedList.get(i).equals( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO ) ) {
                    focus = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                    break;
                }
                if( focusMode == 3 && supportedList.get(i).equals( Camera.Parameters.FOCUS_MODE_INFINITY ) ) {
                    focus = Camera.Parameters.FOCUS_MODE_INFINITY;
                    break;
                }
                if( focusMode == 4 && supportedList.get(i).equals( Camera.Parameters.FOCUS_MODE_MACRO ) ) {
                    focus = Camera.Parameters.FOCUS_MODE_MACRO;
                    break;
                }
            }
            params.setFocusMode( focus );
            camera.setParameters(params);

            // オートフォーカスを実行
            camera.autoFocus(mAutoFocusListener);

        } else {
            Log.e(TAG, "Error, camera is null.");
        }
    }
}
