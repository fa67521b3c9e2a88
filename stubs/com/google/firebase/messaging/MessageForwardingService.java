package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase's Unity messaging service, which is not here: it logs the intent it is
 * handed and stops.
 */
public class MessageForwardingService extends Service {
    private static final String TAG = "MessageForwardingService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand " + intent);
        // Unlike Firebase's service, nothing is forwarded to Unity before stopping.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
