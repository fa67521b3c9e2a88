/*
 * Plays a video URI passed in the intent extras over a chosen background color. onCreate wires a
 * VideoView and MediaController, then shows a cancelable loading dialog that onPrepared dismisses
 * when playback starts. A tap toggles the controller. Back, completion and a missing path all end
 * in destroyActivity, which clears VideoPlayerPlugin's playing flag and finishes. onPause saves
 * the playback position, and onResume seeks back to it and restarts.
 */
package jp.co.evrorix.carm.videoplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity implements OnCompletionListener,
        OnPreparedListener {

    public static final String TAG = "VideoPlayerActivity";
    public static final String KEY_VIDEO_PATH = "videoPath";
    public static final String KEY_BACKGROUND_COLOR = "backgroundColor";
    private VideoView _videoView;
    private MediaController _mediaController;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume; it is 0 until
     * the first pause.
     */
    private int _stopPosition;
    /**
     * Assigned only when playFileRes accepts the path.
     */
    private ProgressDialog _dialog;


    /**
     * Hides the controller, stops the VideoView and finishes through destroyActivity; it is used
     * for Back and for a null or empty path.
     */
    public void stopPlaying() {
        _mediaController.hide();
        _videoView.stopPlayback();
        destroyActivity();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);

        String videoPath = null;
        int backgroundColor = Color.BLACK;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoPath = bundle.getString(KEY_VIDEO_PATH);
            // getInt yields 0, a fully transparent color, when the bundle exists but lacks this
            // key; the black default applies only when there are no extras at all.
            backgroundColor = bundle.getInt(KEY_BACKGROUND_COLOR);
        }

        //全画面対応
        String fullScreenInd = this.getIntent().getStringExtra("fullScreenInd");
        // Only the exact string "y" turns on fullscreen; a missing or different value keeps the
        // window decorations.
        if ("y".equals(fullScreenInd)) {
            this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        }

        _videoView = (VideoView) findViewById(R.id.videoView);
        _videoView.setOnCompletionListener(this);
        _videoView.setOnPreparedListener(this);
        // Returning true consumes the touch, so the VideoView's own touch handling never runs and
        // only toggleShowController reacts to a tap.
        _videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    toggleShowController();
                return true;
            }
        });
        try {
            _mediaController = new MediaController(this);
            _mediaController.setAnchorView(_videoView);
            _videoView.setMediaController(_mediaController);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (playFileRes(videoPath, backgroundColor)) {

            _dialog = new ProgressDialog(this);
            _dialog.setMessage("Loading, Please Wait...");
            _dialog.setCancelable(true);
            _dialog.show();
        } else
            destroyActivity();
    }

    /**
     * Returns true after setting the URI and background; a null or empty path instead stops
     * playback and returns false.
     */
    private boolean playFileRes(String videoPath, int backgroundColor) {
        boolean result = false;
        if (videoPath != null && !"".equals(videoPath)) {
            _videoView.setVideoURI(Uri.parse(videoPath));

            // 背景色セット
            View rootView = _videoView.getRootView();
            // The root view color shows wherever the video does not fill the window.
            rootView.setBackgroundColor(backgroundColor);

            result = true;
        } else {
            stopPlaying();
        }
        return result;
    }

    /**
     * show(0) keeps the controller visible with no timeout until the next tap hides it.
     */
    private void toggleShowController() {
        if (_mediaController.isShowing())
            _mediaController.hide();
        else
            _mediaController.show(0);
    }

    /**
     * The flag is cleared before finish, so VideoPlayerPlugin.isPlaying() is false after every
     * exit path here. A loading dialog still shown, as after a load error, is dismissed.
     */
    private void destroyActivity() {
        VideoPlayerPlugin.setPlaying(false);
        if (_dialog != null) {
            _dialog.dismiss();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops playback first, and the key event is still passed to the default handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            stopPlaying();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the VideoView arrive here and toggle the controller the same way.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            toggleShowController();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        _stopPosition = _videoView.getCurrentPosition(); //stopPosition is an int
        Log.d(TAG, "PausePosition = " + _stopPosition);
        _videoView.pause();

        // This second reading is taken after pause() and only logged; resume uses _stopPosition.
        int stopPosition = _videoView.getCurrentPosition();
        Log.d(TAG, "PausePosition 2 = " + stopPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate, when _stopPosition is still 0, so first playback
        // seeks to the start.
        _videoView.seekTo(_stopPosition);
        _videoView.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Without looping, playback reaches onCompletion once and the activity closes.
        mp.setLooping(false);
        _videoView.requestFocus();
        _videoView.start();
        _dialog.dismiss();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        destroyActivity();
    }
}
