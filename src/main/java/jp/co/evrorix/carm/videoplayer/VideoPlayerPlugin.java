/*
 * Static entry points for Unity. playVideo raises the playing flag, then starts
 * VideoPlayerActivity from UnityPlayer.currentActivity with the path and color as extras. The
 * activity lowers the flag through setPlaying(false) on every exit, and isPlaying reports it.
 */
package jp.co.evrorix.carm.videoplayer;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public final class VideoPlayerPlugin {
    private static boolean _isPlaying = false;

    public static void playVideo(String videoPath, int backgroundColor) {
        VideoPlayerPlugin.setPlaying(true);

        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.KEY_VIDEO_PATH, videoPath);
        intent.putExtra(VideoPlayerActivity.KEY_BACKGROUND_COLOR, backgroundColor);
        activity.startActivity(intent);
    }

    public static void setPlaying(boolean isPlaying) {
        _isPlaying = isPlaying;
    }

    public static boolean isPlaying() {
        return _isPlaying;
    }
}
