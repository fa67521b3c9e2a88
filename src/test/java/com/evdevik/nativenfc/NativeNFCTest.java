/*
 * Runs NativeNFC inside a Robolectric CarmUnityActivity and drives it with the plugin calls that
 * Unity would make. Each tag is delivered as a new intent, and then the main looper advances one
 * poll period. The UnityPlayer used here logs each UnitySendMessage under UnityPlayer.TAG, and
 * sent() parses those log lines back into JSON. deliver clears the log first, so every count
 * refers only to the latest delivery. Tags are mock Tag objects built from TagTechnology numbers
 * and the extras bundles those technologies read.
 */
package com.evdevik.nativenfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.evrorix.carm.unity.CarmUnityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;

/** NativeNFC as Unity calls it, with tags delivered to the running activity. */
@RunWith(RobolectricTestRunner.class)
public class NativeNFCTest {

    // android.nfc.tech.TagTechnology's numbers, which Tag.createMockTag takes.
    static final int NFC_A = 1;
    static final int NFC_V = 5;
    /**
     * NFC_A, NFC_V and NDEF are passed to Tag.createMockTag in the same position as their extras
     * bundles.
     */
    static final int NDEF = 6;

    private ActivityController<CarmUnityActivity> controller;

    /**
     * The NFC hardware flag and FEATURE_NFC must both be set before the activity is set up,
     * because the support checks and the adapter are read from them.
     */
    @Before
    public void startUnityWithNfc() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        controller = Robolectric.buildActivity(CarmUnityActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        NativeNFC._initialize("NFCReceiver");
        // Runs whatever _initialize queued on the main looper, so that NativeNFC.instance is in
        // place before a test reads it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the intent to the activity as Android does, and lets one poll run. */
    private void deliver(Intent intent) {
        // Clearing first means sent() sees only the messages that this delivery caused.
        ShadowLog.clear();
        controller.newIntent(intent);
        // Advancing exactly UPDATE_FREQUENCY lets one queued poll run, and that poll is what turns
        // the received intent into messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NativeNFC.UPDATE_FREQUENCY));
    }

    /** The messages UnitySendMessage sent to NFCReceiver with this method, as JSON. */
    private static List<JSONObject> sent(String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // The method name is followed by a space, so a method name that is a prefix of another
        // can't match.
        String prefix = "UnitySendMessage NFCReceiver " + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith(prefix)) {
                found.add(new JSONObject(item.msg.substring(prefix.length())));
            }
        }
        return found;
    }

    /**
     * The last argument to createMockTag is the service handle, which these tests never use.
     */
    static Tag tag(byte[] id, int[] techs, Bundle[] extras) {
        return Tag.createMockTag(id, techs, extras, 0L);
    }

    /**
     * Only the keys and values that the shown tests need are set. A writable tag is given 2 for
     * ndefcardstate, and any other tag is given 1.
     */
    static Bundle ndefExtras(int maxSize, boolean writable) {
        Bundle ndef = new Bundle();
        ndef.putInt("ndefmaxlength", maxSize);
        ndef.putInt("ndefcardstate", writable ? 2 : 1);
        ndef.putInt("ndeftype", 2);
        return ndef;
    }

    /**
     * Provides the sak and atqa extras that the NfcA technology reads from a mock tag.
     */
    static Bundle nfcAExtras() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[] {0x44, 0x00});
        return nfcA;
    }

    private static Intent discovered(String action, Tag tag) {
        return new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void setUpAttachesTheFragmentReportsSupportAndDispatchesWhileResumed() {
        Activity activity = controller.get();
        // The fragment that _initialize attached is the same object as NativeNFC.instance.
        assertSame(NativeNFC.instance, activity.getFragmentManager().findFragmentByTag(NativeNFC.TAG));
        assertTrue(NativeNFC._isNFCTagInfoReadSupported());
        assertTrue(NativeNFC._isNDEFReadSupported());
        assertTrue(NativeNFC._isNDEFWriteSupported());

        // With foreground dispatch, the adapter is enabled for the activity while it is resumed
        // and disabled for it on pause.
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        assertSame(activity, adapter.getEnabledActivity());
        controller.pause();
        assertSame(activity, adapter.getDisabledActivity());
    }

    @Test
    public void noAdapterMeansNothingIsSupported() {
        // A second activity is built with no NFC hardware, and _initialize is called again against
        // it.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Robolectric.buildActivity(CarmUnityActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        NativeNFC._initialize("NFCReceiver");
        idle();
        assertFalse(NativeNFC._isNFCTagInfoReadSupported());
        assertFalse(NativeNFC._isNDEFReadSupported());
        assertFalse(NativeNFC._isNDEFWriteSupported());
    }

    @Test
    public void pollRunsFromEnableUntilOneRunAfterDisable() throws Exception {
        NativeNFC._enable();
        // _enable sets updatesEnabled at once, so the poll chain it starts runs during the next
        // deliver.
        assertTrue(NativeNFC.instance.updatesEnabled);
        Tag tag = tag(new byte[] {0x04, 0x01}, new int[] {NFC_A}, new Bundle[] {nfcAExtras()});
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, tag));
        assertEquals(1, sent("OnNFCTagDetected").size());

        // When _disable is followed at once by _enable, the count must still be exactly 1. A
        // second chain running alongside the first would report the tag twice.
        NativeNFC._disable();
        NativeNFC._enable();
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, tag));
        assertEquals(1, sent("OnNFCTagDetected").size());

        // One chain only: after this disable and its last run, nothing polls any more.
        NativeNFC._disable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * NativeNFC.UPDATE_FREQUENCY));
        // Two periods give the last run after disable time to finish, and that run clears
        // cancelUpdateWhenDone.
        assertFalse(NativeNFC.instance.cancelUpdateWhenDone);
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, tag));
        assertTrue(sent("OnNFCTagDetected").isEmpty());
    }

    @Test
    public void tagDetectedSendsTheTagJson() throws Exception {
        NativeNFC._enable();
        // The ID {0x04, 0xA1, 0x22} is not NFC-V, so it keeps its byte order and becomes "04a122".
        Tag tag = tag(new byte[] {0x04, (byte) 0xA1, 0x22}, new int[] {NFC_A, NDEF},
                new Bundle[] {nfcAExtras(), ndefExtras(137, true)});
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, tag));

        JSONObject json = sent("OnNFCTagDetected").get(0);
        assertEquals("04a122", json.getString("id"));
        // The technologies are reported in a numbering other than the TagTechnology numbers passed
        // in: the inputs 1 and 6 come out as [6,4].
        assertEquals("[6,4]", json.getJSONArray("technologies").toString());
        assertEquals("NXP Semiconductors (DE)", json.getString("manufacturer"));
        // writable and max_write_size come from the Ndef extras, so ndefExtras(137, true) gives
        // true and 137.
        assertTrue(json.getBoolean("writable"));
        assertEquals(137, json.getInt("max_write_size"));
    }

    @Test
    public void nfcVTagIdIsReversedAndItsMakerReadFromTheSecondLastByte() throws Exception {
        NativeNFC._enable();
        Bundle nfcV = new Bundle();
        nfcV.putByte("respflags", (byte) 0);
        nfcV.putByte("dsfid", (byte) 0);
        // NFC-V IDs are reversed: {0x11, 0x22, 0x07, 0xE0} becomes "e0072211". The maker is read
        // from 0x07, the second-last byte of the tag's own order.
        Tag tag = tag(new byte[] {0x11, 0x22, 0x07, (byte) 0xE0}, new int[] {NFC_V}, new Bundle[] {nfcV});
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, tag));

        JSONObject json = sent("OnNFCTagDetected").get(0);
        assertEquals("e0072211", json.getString("id"));
        assertEquals("Texas Instruments (FR)", json.getString("manufacturer"));
        assertFalse(json.getBoolean("writable"));
        // With no NDEF technology, the tag reports false for writable and -1 for max_write_size.
        assertEquals(-1, json.getInt("max_write_size"));
    }

    @Test
    public void ndefMessagesAreReadOneResultEach() throws Exception {
        NativeNFC._enable();
        Tag tag = tag(new byte[] {0x04, 0x01}, new int[] {NFC_A}, new Bundle[] {nfcAExtras()});
        // The good message holds a text record and a URI record, and each should be readable.
        NdefMessage good = new NdefMessage(NdefRecord.createTextRecord("en", "Hello"),
                NdefRecord.createUri("https://example.com/a"));
        // A text record with an empty payload can't be read, because it lacks the status byte and
        // the language.
        NdefMessage bad = new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT,
                new byte[0], new byte[0]));
        deliver(discovered(NfcAdapter.ACTION_NDEF_DISCOVERED, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {good, bad}));

        // One OnNDEFReadFinished is sent for each message in EXTRA_NDEF_MESSAGES, in the order the
        // messages were given, and the bad message doesn't suppress the good one.
        List<JSONObject> results = sent("OnNDEFReadFinished");
        assertEquals(2, results.size());
        JSONObject first = results.get(0);
        assertTrue(first.getBoolean("success"));
        assertEquals(0, first.getInt("error"));
        // tag_id uses the same hex form as OnNFCTagDetected, so {0x04, 0x01} gives "0401".
        assertEquals("0401", first.getString("tag_id"));
        JSONArray records = first.getJSONObject("message").getJSONArray("records");
        assertEquals("Hello", records.getJSONObject(0).getString("text"));
        assertEquals("https://example.com/a", records.getJSONObject(1).getString("full_uri"));

        // The failed read still sends a result, with success false and error 1.
        assertFalse(results.get(1).getBoolean("success"));
        assertEquals(1, results.get(1).getInt("error"));
    }

    /**
     * A single text record in the JSON shape that NdefRecordsTest round-trips.
     */
    private static final String WRITE_JSON =
            "{\"records\":[{\"type\":5,\"text\":\"Hi\",\"language_code\":\"en\",\"text_encoding\":0}]}";

    @Test
    public void requestedWriteGoesToTheNextTagOnlyAndReportsItsOutcome() throws Exception {
        NativeNFC._enable();
        // The request is held until the next tag arrives and is not written at once.
        NativeNFC._requestNDEFWrite(WRITE_JSON);
        Tag plain = tag(new byte[] {0x04, 0x02}, new int[] {NFC_A}, new Bundle[] {nfcAExtras()});
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, plain));

        List<JSONObject> results = sent("OnNDEFWriteFinished");
        assertEquals(1, results.size());
        JSONObject result = results.get(0);
        assertFalse(result.getBoolean("success"));
        // A tag with no NDEF technology fails the write with error 1, and the result still echoes
        // the message that was requested.
        assertEquals(1, result.getInt("error"));
        assertEquals("0402", result.getString("tag_id"));
        assertEquals("Hi", result.getJSONObject("message").getJSONArray("records").getJSONObject(0).getString("text"));

        // The request was used up by the first tag, so the same tag seen again produces no write
        // result.
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, plain));
        assertTrue(sent("OnNDEFWriteFinished").isEmpty());

        // An Ndef tag is written through the chip, which is not here: its failed I/O is UNKNOWN.
        NativeNFC._requestNDEFWrite(WRITE_JSON);
        // The tag has the ID {0x04, 0x03} and the NDEF technology, with writable Ndef extras.
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, tag(new byte[] {0x04, 0x03},
                new int[] {NFC_A, NDEF}, new Bundle[] {nfcAExtras(), ndefExtras(137, true)})));
        assertEquals(3, sent("OnNDEFWriteFinished").get(0).getInt("error"));
    }

    @Test
    public void cancelledOrUnwritableWriteRequestIsDropped() throws Exception {
        NativeNFC._enable();
        NativeNFC._requestNDEFWrite(WRITE_JSON);
        // After the cancel, the next tag is only reported as detected.
        NativeNFC._cancelNDEFWriteRequest();
        Tag plain = tag(new byte[] {0x04, 0x02}, new int[] {NFC_A}, new Bundle[] {nfcAExtras()});
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, plain));
        assertEquals(1, sent("OnNFCTagDetected").size());
        assertTrue(sent("OnNDEFWriteFinished").isEmpty());

        // A record of no known type, or a text record without its text, can't be written.
        NativeNFC._requestNDEFWrite("{\"records\":[{\"type\":5,\"text\":\"Hi\",\"language_code\":\"en\"},{\"type\":9}]}");
        // Delivering the tag finishes the request that carried an unknown record type, so it can't
        // leak into the next check.
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, plain));
        NativeNFC._requestNDEFWrite("{\"records\":[{\"type\":5,\"language_code\":\"en\"}]}");
        deliver(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, plain));
        // Because deliver clears the log, these counts cover only the text record without text.
        // The tag is still detected once, and no write result is sent.
        assertEquals(1, sent("OnNFCTagDetected").size());
        assertTrue(sent("OnNDEFWriteFinished").isEmpty());
    }
}
