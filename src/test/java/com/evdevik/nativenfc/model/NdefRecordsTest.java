/*
 * Checks how NDEF records become UnityNDEFMessage and UnityNDEFRecord JSON and go back to
 * android.nfc records. Records are built by hand so that their bytes are known exactly. Most cases
 * make a round trip: a record is read into JSON, the JSON is serialised and parsed again, and the
 * parsed JSON is rebuilt into an NdefMessage equal to the original. The remaining tests pin down
 * the reading rules that JSON alone doesn't show, such as payloads that are too short, URI prefix
 * bytes, external type names, and how smart posters sort the records they hold.
 */
package com.evdevik.nativenfc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The record rules that NDEF read and write rest on. */
@RunWith(RobolectricTestRunner.class)
public class NdefRecordsTest {

    /**
     * An empty array, used for IDs, types or payloads that should have no bytes.
     */
    private static final byte[] NONE = new byte[0];
    /**
     * The smart poster reader sorts records with these well-known types into its action, size and
     * type fields.
     */
    private static final byte[] ACTION = {'a', 'c', 't'};
    private static final byte[] SIZE = {'s'};
    private static final byte[] TYPE = {'t'};

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static NdefRecord wellKnown(byte[] type, byte[] payload) {
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, type, NONE, payload);
    }

    /**
     * Builds the text payload in order: the status byte, then the language bytes, then the text.
     * With "en", a status of 0x02 or 0x82 declares a language length of 2, which matches those
     * bytes, and 0x82 also sets the high bit that marks UTF-16 text.
     */
    private static NdefRecord text(int status, String language, byte[] text) {
        return wellKnown(NdefRecord.RTD_TEXT, concat(new byte[] {(byte) status}, bytes(language), text));
    }

    /**
     * The poster's payload is a whole serialised NdefMessage of the records nested inside it.
     */
    private static NdefRecord poster(NdefRecord... records) {
        return wellKnown(NdefRecord.RTD_SMART_POSTER, new NdefMessage(records).toByteArray());
    }

    /**
     * Reads a single-record message and returns that record's JSON.
     */
    private static JSONObject json(NdefRecord record) {
        return new UnityNDEFMessage(new NdefMessage(record)).getRecords()[0].toJSON();
    }

    /** Read from the tag, sent to Unity as JSON, sent back for writing: the same record. */
    private static void assertRoundTrip(NdefRecord record, UnityNDEFRecord.Type type) throws Exception {
        // The type field is the ordinal of UnityNDEFRecord.Type, so this also checks which class
        // read the record.
        JSONObject message = new UnityNDEFMessage(new NdefMessage(record)).toJSON();
        assertEquals(type.ordinal(), message.getJSONArray("records").getJSONObject(0).getInt("type"));
        // Parsing the serialised text again means the rebuild can use only what survived as JSON,
        // and not any Java object held inside the first JSONObject.
        JSONObject sentBack = new JSONObject(message.toString());
        // NdefMessage equality compares the records' TNF, type, ID and payload, so the round trip
        // has to reproduce every byte.
        assertEquals(new NdefMessage(record), new UnityNDEFMessage(sentBack).toNDEFMessage());
    }

    @Test
    public void everyRecordTypeSurvivesTheJsonRoundTrip() throws Exception {
        assertRoundTrip(text(0x02, "en", bytes("Hello")), UnityNDEFRecord.Type.TEXT);
        // The Japanese text is encoded as UTF-16 to go with the 0x82 status byte.
        assertRoundTrip(text(0x82, "ja", "こんにちは".getBytes(StandardCharsets.UTF_16)), UnityNDEFRecord.Type.TEXT);
        assertRoundTrip(NdefRecord.createUri("https://www.example.com/a"), UnityNDEFRecord.Type.URI);
        assertRoundTrip(NdefRecord.createUri("custom:thing"), UnityNDEFRecord.Type.URI);
        // An absolute URI keeps the URI in the type field and has an empty payload.
        assertRoundTrip(new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, bytes("http://example.com/x"), NONE, NONE),
                UnityNDEFRecord.Type.ABSOLUTE_URI);
        assertRoundTrip(NdefRecord.createMime("application/octet-stream", new byte[] {(byte) 0xfb, (byte) 0xff, 0}),
                UnityNDEFRecord.Type.MIME_MEDIA);
        assertRoundTrip(NdefRecord.createExternal("example.com", "kind", new byte[] {1, 2, 3}),
                UnityNDEFRecord.Type.EXTERNAL_TYPE);
        // EMPTY and UNKNOWN records carry no bytes at all and must still round-trip.
        assertRoundTrip(new NdefRecord(NdefRecord.TNF_EMPTY, NONE, NONE, NONE), UnityNDEFRecord.Type.EMPTY);
        assertRoundTrip(new NdefRecord(NdefRecord.TNF_UNKNOWN, NONE, NONE, NONE), UnityNDEFRecord.Type.UNKNOWN);
        // A full poster holding a URI, a title, an icon, an action, a size and a type.
        assertRoundTrip(poster(NdefRecord.createUri("https://example.com"), text(0x02, "en", bytes("Title")),
                NdefRecord.createMime("image/png", new byte[] {1}), wellKnown(ACTION, new byte[] {0x01}),
                wellKnown(SIZE, new byte[] {0, 0, 4, 0}), wellKnown(TYPE, bytes("text/html"))),
                UnityNDEFRecord.Type.SMART_POSTER);
        // The smallest poster, which holds only its URI.
        assertRoundTrip(poster(NdefRecord.createUri("https://example.com")), UnityNDEFRecord.Type.SMART_POSTER);
    }

    @Test
    public void textOrUriPayloadTooShortIsUnreadable() {
        // A status of 0x09 declares a language length of 9, but "en" is only 2 bytes. The payload
        // of 1 + 2 + 1 = 4 bytes is too short, so the read fails.
        assertFalse(new TextRecord(text(0x09, "en", bytes("x"))).isReadSuccess());
        assertFalse(new TextRecord(wellKnown(NdefRecord.RTD_TEXT, NONE)).isReadSuccess());
        // A URI payload needs at least its prefix byte.
        assertFalse(new UriRecord(wellKnown(NdefRecord.RTD_URI, NONE)).isReadSuccess());
    }

    @Test
    public void uriPrefixByteIsExpandedForUnity() throws Exception {
        // Prefix byte 0x06 is read as "mailto:". full_uri joins the protocol and the rest of the
        // URI.
        JSONObject read = json(wellKnown(NdefRecord.RTD_URI, concat(new byte[] {0x06}, bytes("a@b.jp"))));
        assertEquals("mailto:a@b.jp", read.getString("full_uri"));
        assertEquals("mailto:", read.getString("protocol"));
        assertEquals("a@b.jp", read.getString("uri"));
        // Written back straight from the tag's record, the prefix byte stays.
        NdefRecord https = NdefRecord.createUri("https://example.com");
        assertEquals(https, new UriRecord(https).toNDEFRecord());
    }

    @Test
    public void externalTypeSplitsAtTheFirstColon() throws Exception {
        // Only the first colon splits the name, so "example.com:a:b" gives the domain
        // "example.com" and the type "a:b".
        JSONObject read = json(new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, bytes("example.com:a:b"), NONE, NONE));
        assertEquals("example.com", read.getString("domain_name"));
        assertEquals("a:b", read.getString("domain_type"));
        // A type name with no colon has no domain and can't be read.
        assertFalse(new ExternalTypeRecord(
                new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, bytes("nocolon"), NONE, NONE)).isReadSuccess());
    }

    @Test
    public void smartPosterSortsItsRecordsAndKeepsTheFirstOfEach() throws Exception {
        // Each kind of record appears twice, so the test shows which copy is kept.
        JSONObject read = json(poster(
                NdefRecord.createUri("https://first.example"),
                NdefRecord.createUri("https://second.example"),
                text(0x02, "en", bytes("One")),
                text(0x02, "en", bytes("Two")),
                NdefRecord.createMime("IMAGE/PNG", new byte[] {1}),
                NdefRecord.createMime("text/plain", bytes("t")),
                wellKnown(ACTION, new byte[] {0x02}),
                wellKnown(ACTION, new byte[] {0x00}),
                wellKnown(SIZE, new byte[] {0, 0, 4, 0}),
                wellKnown(SIZE, new byte[] {0, 0, 0, 9}),
                wellKnown(TYPE, bytes("text/html")),
                wellKnown(TYPE, bytes("image/gif"))));
        // The first URI becomes uri_record, and the second URI goes to extra_records.
        assertEquals("https://first.example", read.getJSONObject("uri_record").getString("full_uri"));
        JSONArray titles = read.getJSONArray("title_records");
        // Only the first text record counts as a title, and the second goes to extras.
        assertEquals(1, titles.length());
        assertEquals("One", titles.getJSONObject(0).getString("text"));
        // "IMAGE/PNG" is an icon despite its capital letters, and "text/plain" goes to extras.
        assertEquals(1, read.getJSONArray("icon_records").length());
        JSONArray extras = read.getJSONArray("extra_records");
        // Extras keep the order they were read in: URI, text, then MIME. The second action, size
        // and type records are dropped and are not kept as extras.
        assertEquals(3, extras.length());
        assertEquals("https://second.example", extras.getJSONObject(0).getString("full_uri"));
        assertEquals("Two", extras.getJSONObject(1).getString("text"));
        assertEquals("text/plain", extras.getJSONObject(2).getString("mime_type"));
        // The first action byte, 0x02, decides the action, and the later 0x00 is ignored.
        assertEquals(SmartPosterRecord.RecommendedAction.OPEN_FOR_EDITING.ordinal(), read.getInt("action"));
        // The size is read big-endian from {0, 0, 4, 0}, which gives 4 × 256 = 1024.
        assertEquals(1024, read.getInt("size"));
        assertEquals("text/html", read.getString("mime_type"));
    }

    @Test
    public void smartPosterWithoutActionReadsAsUnknownAndWritesNoActionRecord() throws Exception {
        // A poster with no action record reads as UNKNOWN.
        JSONObject read = json(poster(NdefRecord.createUri("https://example.com")));
        assertEquals(SmartPosterRecord.RecommendedAction.UNKNOWN.ordinal(), read.getInt("action"));
        // The poster is rebuilt from its JSON, not from the original record.
        NdefRecord written = new SmartPosterRecord(read).toNDEFRecord();
        // The rebuilt payload holds only the URI record, so an UNKNOWN action writes no action
        // record.
        assertEquals(1, new NdefMessage(written.getPayload()).getRecords().length);

        // The payload {1} is not a valid NdefMessage, so the poster itself is unreadable.
        SmartPosterRecord broken = new SmartPosterRecord(wellKnown(NdefRecord.RTD_SMART_POSTER, new byte[] {1}));
        assertFalse(broken.isReadSuccess());
        // An unreadable text record nested in a poster is enough for the whole message to report
        // unreadable records.
        assertTrue(new UnityNDEFMessage(new NdefMessage(poster(text(0x09, "en", NONE)))).hasUnreadableRecords());
    }
}
