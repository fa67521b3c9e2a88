/*
 * Models a smart poster, a record whose payload is itself an NDEF message. The message is split
 * into one main URI record, titles keyed by language code, image icons, action, size and type
 * values, and an extras list that takes everything else, including duplicates. A poster is built
 * either from JSON, where parseJSON recurses into nested records by their type ordinal, or from a
 * raw NdefRecord, where parseNDEFRecord hands well-known sub-records to parseWellKnownRecord. The
 * set and add helpers called from there decide which value of each kind fills a slot. toJSON and
 * toNDEFRecord write the same fields back out, and hasUnreadableRecords reports read failures
 * among the parts.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;

import com.evdevik.nativenfc.Util;
import com.google.common.base.Charsets;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartPosterRecord extends UnityNDEFRecord {

    public static final String TAG = "SmartPosterRecord";

    /**
     * Record type names of the action, size and type sub-records. parseWellKnownRecord compares
     * them byte for byte with Arrays.equals against each well-known sub-record's type, and
     * toNDEFRecord reuses them as the type when writing those sub-records.
     */
    private static final byte[] ACTION_RECORD_TYPE = { (byte) 0x61, (byte) 0x63, (byte) 0x74 };
    private static final byte[] SIZE_RECORD_TYPE = { (byte) 0x73 };
    private static final byte[] TYPE_RECORD_TYPE = { (byte) 0x74 };

    /**
     * Two-way map between the byte stored in an action sub-record and its enum value: parsing
     * looks it up by byte, and getActionByte searches it by value. The bytes differ from the enum
     * ordinals used in JSON; DO_ACTION is byte 0x00 but ordinal 1.
     */
    private static final BiMap<Byte, RecommendedAction> ACTION_MAP =
            ImmutableBiMap.<Byte, RecommendedAction>builder()
            .put((byte) 0xFF, RecommendedAction.UNKNOWN)
            .put((byte) 0x00, RecommendedAction.DO_ACTION)
            .put((byte) 0x01, RecommendedAction.SAVE_FOR_LATER)
            .put((byte) 0x02, RecommendedAction.OPEN_FOR_EDITING).build();
    /**
     * Cached enum array indexed by the action ordinal from JSON, so an action of 2 gives
     * SAVE_FOR_LATER.
     */
    public static final RecommendedAction[] ACTION_VALUES = RecommendedAction.values();

    /**
     * Holds only the first URI sub-record read from a tag; later ones go to extraRecords. When
     * null, toJSON omits the key and toNDEFRecord writes no URI sub-record.
     */
    private UriRecord uriRecord;
    /**
     * At most one title per language code. Being a HashMap, its iteration order, and so the order
     * in which titles are written, is not the order they were read.
     */
    private Map<String, TextRecord> titleRecordMap;
    /**
     * MIME sub-records whose type starts with image, kept in read order.
     */
    private List<MimeMediaRecord> iconRecords;
    /**
     * Catch-all for sub-records with no dedicated slot and for duplicate URIs and titles, so they
     * are written back out rather than lost.
     */
    private List<UnityNDEFRecord> extraRecords;
    /**
     * UNKNOWN doubles as not set: setActionRecord still accepts a new value, and toNDEFRecord
     * writes no action sub-record.
     */
    private RecommendedAction action = RecommendedAction.UNKNOWN;
    /**
     * Zero or less means not set; no size sub-record is written then.
     */
    private int size;
    private String mimeType;

    /**
     * The type comes from the JSON through super.parseJSON, unlike the NdefRecord constructor,
     * which sets it after parsing.
     */
    public SmartPosterRecord(JSONObject jsonObject) {
        parseJSON(jsonObject);
    }

    public SmartPosterRecord(NdefRecord ndefRecord) {
        parseNDEFRecord(ndefRecord);
        // Set here because parseNDEFRecord reads only the payload and never touches the type.
        this.type = Type.SMART_POSTER;
    }

    /**
     * Any exception stops parsing and is thrown on as IllegalArgumentException, so no poster is
     * left half-built.
     */
    @Override
    public void parseJSON(JSONObject jsonObject) {
        JSONObject jsonObjectElement;
        int jsonArrayLength;
        int jsonArrayElementValue;

        try {
            super.parseJSON(jsonObject);

            jsonObjectElement = Util.tryGetObject(jsonObject, "uri_record");
            this.uriRecord = new UriRecord(jsonObjectElement);

            // Each collection is created fresh, so calling parseJSON again replaces earlier
            // content instead of appending to it.
            this.titleRecordMap = new HashMap<>();
            JSONArray jsonArray = Util.tryGetArray(jsonObject, "title_records");
            jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i += 1) {
                jsonObjectElement = jsonArray.getJSONObject(i);
                TextRecord textRecord = new TextRecord(jsonObjectElement);
                // Titles sharing a language code overwrite each other here, so the last one
                // survives. NDEF parsing instead keeps the first and moves the rest to extras.
                this.titleRecordMap.put(textRecord.getLanguageCode(), textRecord);
            }

            this.iconRecords = new ArrayList<>();
            jsonArray = Util.tryGetArray(jsonObject, "icon_records");
            jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i += 1) {
                jsonObjectElement = jsonArray.getJSONObject(i);
                MimeMediaRecord mimeMediaRecord = new MimeMediaRecord(jsonObjectElement);
                this.iconRecords.add(mimeMediaRecord);
            }

            this.extraRecords = new ArrayList<>();
            jsonArray = Util.tryGetArray(jsonObject, "extra_records");
            jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i += 1) {
                jsonObjectElement = jsonArray.getJSONObject(i);
                jsonArrayElementValue = jsonObjectElement.getInt("type");
                // "type" is an ordinal of UnityNDEFRecord.Type. An out-of-range value throws and
                // fails the whole parse.
                UnityNDEFRecord.Type recordType = UnityNDEFRecord.TYPE_VALUES[jsonArrayElementValue];
                UnityNDEFRecord unityNDEFRecord;
                switch (recordType) {
                    case ABSOLUTE_URI:
                        unityNDEFRecord = new AbsoluteUriRecord(jsonObjectElement); break;
                    case EMPTY:
                        unityNDEFRecord = new EmptyRecord(jsonObjectElement); break;
                    case EXTERNAL_TYPE:
                        unityNDEFRecord = new ExternalTypeRecord(jsonObjectElement); break;
                    case MIME_MEDIA:
                        unityNDEFRecord = new MimeMediaRecord(jsonObjectElement); break;
                    case SMART_POSTER:
                        // Nested smart posters recurse through this same method.
                        unityNDEFRecord = new SmartPosterRecord(jsonObjectElement); break;
                    case TEXT:
                        unityNDEFRecord = new TextRecord(jsonObjectElement); break;
                    case UNKNOWN:
                        unityNDEFRecord = new UnknownRecord(jsonObjectElement); break;
                    case URI:
                        unityNDEFRecord = new UriRecord(jsonObjectElement); break;
                    default:
                        unityNDEFRecord = new UnknownRecord(jsonObjectElement); break;
                }
                this.extraRecords.add(unityNDEFRecord);
            }

            jsonArrayElementValue = Util.tryGetInt(jsonObject, "action");
            // This is the enum position, not the action byte: 0 is UNKNOWN and 1 is DO_ACTION. A
            // value outside 0 to 3 throws, and the whole parse fails.
            this.action = ACTION_VALUES[jsonArrayElementValue];

            this.size = Util.tryGetInt(jsonObject, "size");

            this.mimeType = Util.tryGetString(jsonObject, "mime_type");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject;

        try {
            // Starts from the base object, which holds the type ordinal. If that is null, the next
            // put throws and this method returns null too.
            jsonObject = super.toJSON();

            if (this.uriRecord != null) {
                jsonObject.put("uri_record", this.uriRecord.toJSON());
            }

            JSONArray titleRecordsJSON = new JSONArray();
            Set<String> titleRecordSetKeys = this.titleRecordMap.keySet();
            // Titles go out in HashMap order, so a round trip can reorder them.
            for (String key : titleRecordSetKeys) {
                TextRecord textRecord = this.titleRecordMap.get(key);
                titleRecordsJSON.put(textRecord.toJSON());
            }
            jsonObject.put("title_records", titleRecordsJSON);

            JSONArray iconRecordsJSON = new JSONArray();
            int iconArrayLength = this.iconRecords.size();
            for (int i = 0; i < iconArrayLength; i += 1) {
                MimeMediaRecord mimeMediaRecord = this.iconRecords.get(i);
                iconRecordsJSON.put(mimeMediaRecord.toJSON());
            }
            jsonObject.put("icon_records", iconRecordsJSON);

            JSONArray extraRecordsJSON = new JSONArray();
            int recordArrayLength = this.extraRecords.size();
            for (int i = 0; i < recordArrayLength; i += 1) {
                UnityNDEFRecord record = this.extraRecords.get(i);
                extraRecordsJSON.put(record.toJSON());
            }
            jsonObject.put("extra_records", extraRecordsJSON);

            // Written as the enum ordinal that parseJSON reads back, not as the NDEF action byte.
            jsonObject.put("action", this.action.ordinal());

            jsonObject.put("size", this.size);

            jsonObject.put("mime_type", this.mimeType);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override
    public void parseNDEFRecord(NdefRecord ndefRecord) {
        // Created before the try, so the collections are never null afterwards. A payload that
        // fails midway keeps the sub-records added before the failure, with readSuccess false.
        this.titleRecordMap = new HashMap<>();
        this.iconRecords = new ArrayList<>();
        this.extraRecords = new ArrayList<>();

        try {
            // The payload must itself parse as a complete NDEF message; if it does not, the
            // constructor throws and the read is marked as failed.
            NdefMessage payloadMessage = new NdefMessage(ndefRecord.getPayload());
            NdefRecord[] smartPosterRecords = payloadMessage.getRecords();
            int smartPosterRecordCount = smartPosterRecords.length;
            for (int i = 0; i < smartPosterRecordCount; i += 1) {
                NdefRecord record = smartPosterRecords[i];
                short recordTNF = record.getTnf();
                switch (recordTNF) {
                    case NdefRecord.TNF_EMPTY:
                        this.extraRecords.add(new EmptyRecord(record)); break;
                    case NdefRecord.TNF_WELL_KNOWN:
                        // Well-known sub-records fill the dedicated slots. parseWellKnownRecord
                        // has no branch for other well-known types, so those are not stored
                        // anywhere.
                        parseWellKnownRecord(record); break;
                    case NdefRecord.TNF_MIME_MEDIA:
                        MimeMediaRecord mimeMediaRecord = new MimeMediaRecord(record);
                        String mimeType = mimeMediaRecord.getMimeType();
                        // Matched case-insensitively by prefix, so image/png and Image/JPEG become
                        // icons while text/plain goes to extras.
                        if (mimeType.toLowerCase().startsWith("image")) {
                            this.iconRecords.add(mimeMediaRecord);
                        } else {
                            this.extraRecords.add(mimeMediaRecord);
                        }
                        break;
                    case NdefRecord.TNF_ABSOLUTE_URI:
                        this.extraRecords.add(new AbsoluteUriRecord(record)); break;
                    case NdefRecord.TNF_EXTERNAL_TYPE:
                        this.extraRecords.add(new ExternalTypeRecord(record)); break;
                    default:
                        this.extraRecords.add(new UnknownRecord(record));
                }
            }

            // Reached only when every sub-record was handled without throwing.
            this.readSuccess = true;
        } catch (Exception e) {
            this.readSuccess = false;
        }
    }

    private void parseWellKnownRecord(NdefRecord ndefRecord) {
        byte[] typeBytes = ndefRecord.getType();

        if (Arrays.equals(typeBytes, ACTION_RECORD_TYPE)) {
            // Only the first payload byte counts. An empty payload throws here and fails the whole
            // poster read.
            byte actionByte = ndefRecord.getPayload()[0];
            RecommendedAction action;
            // Both a byte absent from the map and 0xFF itself give UNKNOWN, which setActionRecord
            // treats as not set.
            if (ACTION_MAP.containsKey(actionByte)) {
                action = ACTION_MAP.get(actionByte);
            }
            else {
                action = RecommendedAction.UNKNOWN;
            }
            setActionRecord(action);
        } else if (Arrays.equals(typeBytes, SIZE_RECORD_TYPE)) {
            // The size payload is a big-endian unsigned integer
            byte[] payloadBytes = ndefRecord.getPayload();
            // The payload bytes are turned into a hex string and read back as one base-16 number.
            String sizeString = Util.bytesToHexString(payloadBytes);
            int size = Integer.parseInt(sizeString, 16);
            setSizeRecord(size);
        } else if (Arrays.equals(typeBytes, TYPE_RECORD_TYPE)) {
            byte[] payloadBytes = ndefRecord.getPayload();
            // The payload is taken as UTF-8 text, with no trimming or validation.
            String mimeType = new String(payloadBytes, Charsets.UTF_8);
            setTypeRecord(mimeType);
        } else if (Arrays.equals(typeBytes, NdefRecord.RTD_TEXT)) {
            TextRecord textRecord = new TextRecord(ndefRecord);
            addTextRecord(textRecord);
        } else if (Arrays.equals(typeBytes, NdefRecord.RTD_URI)) {
            UriRecord uriRecord = new UriRecord(ndefRecord);
            setUriRecord(uriRecord);
        }
    }

    private void setActionRecord(RecommendedAction action) {
        // The first action that is not UNKNOWN wins. If the first action record mapped to UNKNOWN,
        // the slot stays open, so a later valid one still takes it.
        if (this.action == RecommendedAction.UNKNOWN) {
            this.action = action;
        } else {
            Log.w(TAG, "Multiple Action records found in Smart Poster. Ignoring this one");
        }
    }

    private void setSizeRecord(int size) {
        // A size of zero or less counts as not set, so a zero-size record does not block a later
        // one.
        if (this.size <= 0) {
            this.size = size;
        } else {
            Log.w(TAG, "Multiple Size records found in Smart Poster. Ignoring this one");
        }
    }

    private void setTypeRecord(String type) {
        // The first type record wins; later ones are logged and dropped.
        if (this.mimeType == null) {
            this.mimeType = type;
        } else {
            Log.w(TAG, "Multiple Type records found in Smart Poster. Ignoring this one");
        }
    }

    private void setUriRecord(UriRecord uriRecord) {
        // Later URIs are kept as extras rather than dropped, so toNDEFRecord writes them back.
        if (this.uriRecord == null) {
            this.uriRecord = uriRecord;
        } else {
            this.extraRecords.add(uriRecord);
        }
    }

    private void addTextRecord(TextRecord textRecord) {
        String languageCode = textRecord.getLanguageCode();
        // For each language code, the first title read becomes the title, and any repeat goes to
        // extras.
        if (!this.titleRecordMap.containsKey(languageCode)) {
            this.titleRecordMap.put(languageCode, textRecord);
        } else {
            this.extraRecords.add(textRecord);
        }
    }

    @Override
    public NdefRecord toNDEFRecord() {
        NdefRecord ndefRecord;
        List<NdefRecord> smartPosterRecordsList;
        NdefRecord[] smartPosterRecordsArray;
        byte[] recordPayload;

        try {
            // Sub-records are written in a fixed order: URI, titles, icons, extras, then action,
            // size and type. The order they had on the tag is not kept.
            smartPosterRecordsList = new ArrayList<>();

            if (this.uriRecord != null) {
                NdefRecord uriNDEFRecord = this.uriRecord.toNDEFRecord();
                smartPosterRecordsList.add(uriNDEFRecord);
            }

            Set<String> titleRecordSetKeys = this.titleRecordMap.keySet();
            for (String key : titleRecordSetKeys) {
                TextRecord textRecord = this.titleRecordMap.get(key);
                NdefRecord textNDEFRecord = textRecord.toNDEFRecord();
                smartPosterRecordsList.add(textNDEFRecord);
            }

            int iconRecordsSize = this.iconRecords.size();
            for (int i = 0; i < iconRecordsSize; i += 1) {
                MimeMediaRecord mimeMediaRecord = this.iconRecords.get(i);
                NdefRecord mimeMediaNDEFRecord = mimeMediaRecord.toNDEFRecord();
                smartPosterRecordsList.add(mimeMediaNDEFRecord);
            }

            int extraRecordsSize = this.extraRecords.size();
            for (int i = 0; i < extraRecordsSize; i += 1) {
                UnityNDEFRecord unityNDEFRecord = this.extraRecords.get(i);
                NdefRecord extraRecordNDEFRecord = unityNDEFRecord.toNDEFRecord();
                smartPosterRecordsList.add(extraRecordNDEFRecord);
            }

            if (this.action != RecommendedAction.UNKNOWN) {
                // Maps the enum back through ACTION_MAP; for example, SAVE_FOR_LATER becomes 0x01.
                byte actionByte = getActionByte();
                NdefRecord actionRecord = new NdefRecord(
                        NdefRecord.TNF_WELL_KNOWN, ACTION_RECORD_TYPE, new byte[] {}, new byte[] { actionByte });
                smartPosterRecordsList.add(actionRecord);
            }

            if (this.size > 0) {
                // Always four big-endian bytes; a size of 1024 becomes 00 00 04 00.
                byte[] sizeBytes = ByteBuffer.allocate(4).putInt(this.size).array();
                NdefRecord sizeRecord = new NdefRecord(
                        NdefRecord.TNF_WELL_KNOWN, SIZE_RECORD_TYPE, new byte[] {}, sizeBytes);
                smartPosterRecordsList.add(sizeRecord);
            }

            if (this.mimeType != null && this.mimeType.length() > 0) {
                // This inner catch covers only the type record, so a failure here drops that
                // record while the rest of the poster is still written.
                try {
                    byte[] mimeTypeBytes = this.mimeType.getBytes("UTF-8");
                    NdefRecord typeRecord = new NdefRecord(
                            NdefRecord.TNF_WELL_KNOWN, TYPE_RECORD_TYPE, new byte[] {}, mimeTypeBytes);
                    smartPosterRecordsList.add(typeRecord);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sizing the array to the list lets toArray fill it in place.
            smartPosterRecordsArray = new NdefRecord[smartPosterRecordsList.size()];
            smartPosterRecordsArray = smartPosterRecordsList.toArray(smartPosterRecordsArray);

            NdefMessage payload = new NdefMessage(smartPosterRecordsArray);
            recordPayload = payload.toByteArray();

            // The nested message becomes the payload of a well-known smart poster record with an
            // empty ID, the shape parseNDEFRecord reads back.
            ndefRecord = new NdefRecord(
                    NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[] {}, recordPayload);
        } catch (Exception e) {
            // Any exception above makes the method return null rather than a partial record.
            e.printStackTrace();
            ndefRecord = null;
        }

        return ndefRecord;
    }

    private byte getActionByte() {
        // Linear search by value. Every enum constant has an entry in ACTION_MAP, so for a
        // non-null action the loop returns before the fallback.
        Set<Byte> keys = ACTION_MAP.keySet();
        for (Byte key : keys) {
            if (ACTION_MAP.get(key) == this.action) {
                return key;
            }
        }

        return (byte) 0xFF;
    }

    /**
     * Returns true when the URI, any title, icon or extra record failed to read. Nested posters
     * in extraRecords are checked only through their own readSuccess, not recursively.
     */
    public boolean hasUnreadableRecords() {
        boolean hasUnreadable;

        // A null URI counts as readable; only a URI that failed its own read flags the poster.
        // Each later check runs only while nothing has been found yet.
        if (this.uriRecord != null && !this.uriRecord.isReadSuccess()) {
            hasUnreadable = true;
        } else {
            hasUnreadable = false;
            Set<String> keys = this.titleRecordMap.keySet();
            for (String key : keys) {
                TextRecord textRecord = this.titleRecordMap.get(key);
                if (!textRecord.isReadSuccess()) {
                    hasUnreadable = true;
                    break;
                }
            }

            if (!hasUnreadable) {
                int iconArrayLength = this.iconRecords.size();
                for (int i = 0; i < iconArrayLength; i += 1) {
                    MimeMediaRecord mimeMediaRecord = this.iconRecords.get(i);
                    if (!mimeMediaRecord.isReadSuccess()) {
                        hasUnreadable = true;
                        break;
                    }
                }
            }

            if (!hasUnreadable) {
                int recordArrayLength = this.extraRecords.size();
                for (int i = 0; i < recordArrayLength; i += 1) {
                    UnityNDEFRecord unityNDEFRecord = this.extraRecords.get(i);
                    if (!unityNDEFRecord.isReadSuccess()) {
                        hasUnreadable = true;
                        break;
                    }
                }
            }
        }

        return hasUnreadable;
    }

    /**
     * The ordinals are the JSON encoding of the action; the NDEF byte comes from ACTION_MAP.
     */
    public enum RecommendedAction {
        UNKNOWN,
        DO_ACTION,
        SAVE_FOR_LATER,
        OPEN_FOR_EDITING
    }
}
