package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view, which is not here. It is a plain FrameLayout that
 * records its activity as the current one, and UnitySendMessage only logs what would go to the
 * C# side.
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityPlayer";
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    /**
     * Unity's quit shuts the engine down; this one only clears currentActivity.
     */
    public void quit() {
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
