/*
 * Bridges Android NFC to a Unity game: static underscore methods called from Unity act on one
 * shared fragment stored in instance, which _initialize must create before any other call.
 * Foreground dispatch is switched on in onResume and off in onPause, while a Handler loop started
 * by _enable calls update every 100 ms to check whether the activity holds a new intent. A new tag
 * intent goes to handleIntent, which reports the tag, performs any write queued by
 * _requestNDEFWrite, and reports each NDEF message found. Every result travels back to Unity as
 * JSON through UnityCallback.
 */
package com.evdevik.nativenfc;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.evdevik.nativenfc.model.NDEFReadResult;
import com.evdevik.nativenfc.model.NDEFWriteResult;
import com.evdevik.nativenfc.model.NFCTag;
import com.evdevik.nativenfc.model.UnityNDEFMessage;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.json.JSONObject;

public class NativeNFC extends Fragment {
    public static final String TAG = "NativeNFC";
    public static final String MIME_TEXT_PLAIN = "text/plain";
    /**
     * Delay in milliseconds between polls, as passed to postDelayed, so update runs at most about
     * ten times per second.
     */
    public static final int UPDATE_FREQUENCY = 100;

    /**
     * Set only by _initialize; the static methods and the lifecycle callbacks dereference it
     * without a null check.
     */
    public static NativeNFC instance;

    private UnityCallback unityCallback;
    public Handler handler;
    public Runnable updateRunnable;

    public boolean nfcSupported;
    public boolean updatesEnabled;
    /**
     * Stop request for the polling loop: _disable sets it, and the runnable clears it instead of
     * reposting itself, after running one last update.
     */
    public boolean cancelUpdateWhenDone;
    /**
     * At most one queued write; a later request replaces it, and it is cleared after one write
     * attempt or by _cancelNDEFWriteRequest.
     */
    private UnityNDEFMessage pendingMessage;
    /**
     * Intent last seen by update, kept so the same intent is not handled again on every poll.
     */
    private Intent lastIntent;
    private NfcAdapter nfcAdapter = null;

    public static void _initialize(String gameObjectName) {
        instance = new NativeNFC();
        instance.unityCallback = new UnityCallback(gameObjectName);
        instance.handler = new Handler();
        // Each run calls update and then either reposts itself for another 100 ms or, if a stop
        // was requested, consumes the flag and ends the loop.
        instance.updateRunnable = new Runnable() {
            @Override
            public void run() {
                instance.update();
                if (instance.cancelUpdateWhenDone) {
                    instance.cancelUpdateWhenDone = false; // updates really stop now
                } else {
                    instance.handler.postDelayed(this, UPDATE_FREQUENCY);
                }
            }
        };

        if (UnityPlayer.currentActivity != null) {
            instance.nfcSupported = NfcAdapter.getDefaultAdapter(UnityPlayer.currentActivity) != null;
        }

        // instance is assigned before the fragment is added, so onCreate sees it as non-null and
        // sets up the adapter instead of the fragment being removed in onActivityCreated.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction()
                .add(instance, NativeNFC.TAG).commit();
    }

    public static boolean _isNFCTagInfoReadSupported() {
        return instance.nfcSupported;
    }

    public static boolean _isNDEFReadSupported() {
        return instance.nfcSupported;
    }

    public static boolean _isNDEFWriteSupported() {
        return instance.nfcSupported;
    }

    public static void _enable() {
        if (instance.nfcSupported && !instance.updatesEnabled) {
            instance.updatesEnabled = true;
            // A stop the runnable has not yet acted on means the loop is still posted; clearing
            // the flag keeps that loop running instead of posting a second runnable, which would
            // double the polling rate.
            if (instance.cancelUpdateWhenDone) {
                instance.cancelUpdateWhenDone = false; // don't remove the updater
            } else {
                instance.handler.post(instance.updateRunnable); // kick off the update method
            }
        }
    }

    public static void _disable() {
        // Does not remove the runnable from the handler; the loop ends on its next run, so one
        // more update still happens after this call.
        if (instance.nfcSupported && instance.updatesEnabled) {
            instance.updatesEnabled = false;
            instance.cancelUpdateWhenDone = true;
        }
    }

    /**
     * Any JSON or conversion failure is printed and swallowed: no callback reaches Unity, and an
     * earlier pending message, if any, stays queued.
     */
    public static void _requestNDEFWrite(String jsonString) {
        if (instance.nfcSupported) {
            try {
                JSONObject messageJSON = new JSONObject(jsonString);
                UnityNDEFMessage message = new UnityNDEFMessage(messageJSON);
                // A record that can't become an NdefRecord throws here, not when a tag comes.
                message.toNDEFMessage();
                instance.writeNDEFMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void _cancelNDEFWriteRequest() {
        if (instance.nfcSupported) {
            instance.pendingMessage = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Keep this across Activity restarts (from screen rotations)
        if (instance != null) {
            setRetainInstance(true);
            nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
            nfcSupported = nfcAdapter != null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (instance == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (instance.nfcSupported) stopForegroundDispatch(getActivity(), nfcAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (instance.nfcSupported) setupForegroundDispatch(getActivity(), nfcAdapter);
    }

    private void update() {
        Intent intent = getActivity().getIntent();
        // Intent does not override equals, so this is an identity check: a different Intent object
        // counts as new even if its contents match.
        if (lastIntent == null && intent != null || !lastIntent.equals(intent)) {
            if (intent != null)
                handleIntent(intent);
            lastIntent = intent;
        }
    }

    public void writeNDEFMessage(UnityNDEFMessage message) {
        pendingMessage = message;
    }

    public void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ACTIVITY_SINGLE_TOP sends tag intents back to the running activity instead of
        // starting a new copy of it.
        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
        String[][] techList = new String[][]{};

        IntentFilter tagDiscFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndefDiscFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter techDiscFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

        IntentFilter[] filters = new IntentFilter[]{techDiscFilter, tagDiscFilter, ndefDiscFilter};

        try {
            // Only filters[0], the tech filter, gets the text/plain data type; the tag and NDEF
            // filters stay without one.
            filters[0].addDataType(MIME_TEXT_PLAIN);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("Check your mime type.");
        }

        // Android allows this only while the activity is resumed, which is why it is called from
        // onResume and undone in onPause.
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
    }

    public void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }

    private void handleIntent(Intent intent) {
        boolean success = false;
        String action = intent.getAction();

        //check for NFC metadata
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NFCTag nfcTag = new NFCTag(tag);

            String tagID = Util.bytesToHexString(tag.getId());
            if (unityCallback != null) {
                unityCallback.onNFCTagDetected(nfcTag);
            }

            //check for pending native write request
            if (pendingMessage != null) {
                NdefMessage message = pendingMessage.toNDEFMessage();
                NDEFWriteResult.WriteError error = writeMessageToTag(message, tag);
                success = error == NDEFWriteResult.WriteError.NONE;
                NDEFWriteResult result = new NDEFWriteResult(success, error, pendingMessage, tagID);
                if (unityCallback != null) {
                    unityCallback.onNDEFWriteFinished(result);
                }
                pendingMessage = null;
            }
            // From here success means only that the action was an NFC one, overwriting the write
            // outcome, so the read step below runs for all three actions.
            success = true;
        }

        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            success = true;
        }

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            success = true;
        }

        if (success) {
            // NDEF messages come from the intent extras captured at discovery, so after a write in
            // the same call they still show the tag's earlier content.
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            //check for NDEF tags first
            if (rawMsgs != null) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                String tagID = Util.bytesToHexString(tag.getId());
                NdefMessage[] msgs = new NdefMessage[rawMsgs.length];

                // One read result is sent per message; a message that cannot be converted is
                // reported as UNKNOWN with a null message rather than stopping the loop.
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                    UnityNDEFMessage unityNDEFMessage = null;
                    try {
                        unityNDEFMessage = new UnityNDEFMessage(msgs[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    NDEFReadResult result;
                    if (unityNDEFMessage != null) {
                        if (!unityNDEFMessage.hasUnreadableRecords()) {
                            result = new NDEFReadResult(true, NDEFReadResult.ReadError.NONE, unityNDEFMessage, tagID);
                        } else {
                            result = new NDEFReadResult(false, NDEFReadResult.ReadError.HAS_UNREADABLE_RECORDS, unityNDEFMessage, tagID);
                        }
                    } else {
                        result = new NDEFReadResult(false, NDEFReadResult.ReadError.UNKNOWN, unityNDEFMessage, tagID);
                    }
                    unityCallback.onNDEFReadFinished(result);

                }
            }
        }
    }

    private NDEFWriteResult.WriteError writeMessageToTag(NdefMessage nfcMessage, Tag tag) {
        NDEFWriteResult.WriteError error;
        try {
            Ndef nDefTag = Ndef.get(tag);

            if (nDefTag != null) {
                nDefTag.connect();
                try {
                    // Checks capacity before writing: a 150-byte serialized message on a tag with
                    // a maximum of 137 bytes gives INSUFFICIENT_SPACE without writing anything.
                    if (nDefTag.getMaxSize() < nfcMessage.toByteArray().length) {
                        error = NDEFWriteResult.WriteError.INSUFFICIENT_SPACE;
                    } else if (!nDefTag.isWritable()) {
                        error = NDEFWriteResult.WriteError.NOT_WRITABLE;
                    } else {
                        nDefTag.writeNdefMessage(nfcMessage);
                        error = NDEFWriteResult.WriteError.NONE;
                    }
                } finally {
                    nDefTag.close();
                }
            } else {
                NdefFormatable nDefFormatableTag = NdefFormatable.get(tag);
                if (nDefFormatableTag != null) {
                    try {
                        nDefFormatableTag.connect();
                        // format writes the message while formatting, so a blank tag gets its
                        // content in one step; any IOException from connect or format is reported
                        // as INSUFFICIENT_SPACE.
                        nDefFormatableTag.format(nfcMessage);
                        error = NDEFWriteResult.WriteError.NONE;
                    } catch (IOException ioException) {
                        error = NDEFWriteResult.WriteError.INSUFFICIENT_SPACE;
                    } finally {
                        nDefFormatableTag.close();
                    }
                } else {
                    error = NDEFWriteResult.WriteError.NOT_WRITABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = NDEFWriteResult.WriteError.UNKNOWN;
        }
        return error;
    }
}
