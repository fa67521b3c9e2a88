/*
 * Converts a whole NDEF message between a raw NdefMessage and JSON, holding it as an array of
 * typed record models. Both inbound paths pick a concrete record class for each entry, one from
 * the JSON type ordinal and the other from the record's TNF and well-known type, and store the
 * results in one array in source order. The outbound methods ask each record to serialize itself.
 * hasUnreadableRecords then reports whether any record, or any part of a smart poster among them,
 * failed to read.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.evdevik.nativenfc.Util;
import com.evdevik.nativenfc.interfaces.IJSONSerializable;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityNDEFMessage implements IJSONSerializable {

    public static final String TAG = "UnityNDEFMessage";

    /**
     * Slots match source positions one to one; each parse call replaces the array.
     */
    private UnityNDEFRecord[] records;

    public UnityNDEFRecord[] getRecords() {
        return this.records;
    }

    public UnityNDEFMessage(JSONObject jsonObject) {
        parseJSON(jsonObject);
    }

    public UnityNDEFMessage(NdefMessage ndefMessage) {
        parseNDEFMessage(ndefMessage);
    }

    /**
     * A record that can't be parsed, such as one with an out-of-range type, throws
     * IllegalArgumentException, so no message is built with empty slots.
     */
    @Override
    public void parseJSON(JSONObject jsonObject) {
        JSONObject jsonObjectElement;
        int jsonArrayLength;
        int jsonArrayElementValue;

        try {
            JSONArray jsonArray = Util.tryGetArray(jsonObject, "records");
            jsonArrayLength = jsonArray.length();
            this.records = new UnityNDEFRecord[jsonArrayLength];
            for (int i = 0; i < jsonArrayLength; i += 1) {
                jsonObjectElement = jsonArray.getJSONObject(i);

                // For example, 5 selects TEXT and 4 selects SMART_POSTER, following the
                // declaration order of UnityNDEFRecord.Type.
                jsonArrayElementValue = jsonObjectElement.getInt("type");
                // An out-of-range ordinal throws ArrayIndexOutOfBoundsException, which is caught
                // below and fails the parse.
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
                this.records[i] = unityNDEFRecord;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            int recordsLength = this.records.length;
            for (int i = 0; i < recordsLength; i += 1) {
                UnityNDEFRecord record = this.records[i];
                jsonArray.put(record.toJSON());
            }
            jsonObject.put("records", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Unlike parseJSON, nothing here catches; each record class records on its own whether it read
     * successfully.
     */
    public void parseNDEFMessage(NdefMessage ndefMessage) {
        NdefRecord[] ndefRecords = ndefMessage.getRecords();
        int ndefRecordsLength = ndefRecords.length;
        this.records = new UnityNDEFRecord[ndefRecordsLength];
        for (int i = 0; i < ndefRecordsLength; i += 1) {
            NdefRecord ndefRecord = ndefRecords[i];
            short recordTNF = ndefRecord.getTnf();
            UnityNDEFRecord unityNDEFRecord;
            // Dispatches on TNF; TNF_UNKNOWN, TNF_UNCHANGED and any other value become
            // UnknownRecord.
            switch (recordTNF) {
                case NdefRecord.TNF_EMPTY:
                    unityNDEFRecord = new EmptyRecord(ndefRecord); break;
                case NdefRecord.TNF_WELL_KNOWN:
                    unityNDEFRecord = parseWellKnownRecord(ndefRecord); break;
                case NdefRecord.TNF_MIME_MEDIA:
                    unityNDEFRecord = new MimeMediaRecord(ndefRecord); break;
                case NdefRecord.TNF_ABSOLUTE_URI:
                    unityNDEFRecord = new AbsoluteUriRecord(ndefRecord); break;
                case NdefRecord.TNF_EXTERNAL_TYPE:
                    unityNDEFRecord = new ExternalTypeRecord(ndefRecord); break;
                default:
                    unityNDEFRecord = new UnknownRecord(ndefRecord);
            }
            this.records[i] = unityNDEFRecord;
        }
    }

    private UnityNDEFRecord parseWellKnownRecord(NdefRecord ndefRecord) {
        byte[] typeBytes = ndefRecord.getType();

        // Only smart poster, text and URI types get their own class. Any other well-known type
        // falls back to UnknownRecord, which writes back as an empty TNF_UNKNOWN record.
        if (Arrays.equals(typeBytes, NdefRecord.RTD_SMART_POSTER)) {
            return new SmartPosterRecord(ndefRecord);
        } else if (Arrays.equals(typeBytes, NdefRecord.RTD_TEXT)) {
            return new TextRecord(ndefRecord);
        } else if (Arrays.equals(typeBytes, NdefRecord.RTD_URI)) {
            return new UriRecord(ndefRecord);
        }

        return new UnknownRecord(ndefRecord);
    }

    /**
     * Records are serialized in array order. Exceptions from the NdefMessage constructor are not
     * caught here and reach the caller.
     */
    public NdefMessage toNDEFMessage() {
        int recordsLength = this.records.length;
        NdefRecord[] ndefRecords = new NdefRecord[recordsLength];
        for (int i = 0; i < recordsLength; i += 1) {
            UnityNDEFRecord record = this.records[i];
            ndefRecords[i] = record.toNDEFRecord();
        }

        return new NdefMessage(ndefRecords);
    }

    public boolean hasUnreadableRecords() {
        boolean hasUnreadable = false;

        int recordArrayLength = this.records.length;
        for (int i = 0; i < recordArrayLength; i += 1) {
            UnityNDEFRecord unityNDEFRecord = this.records[i];
            // Stops at the first failure. Smart posters are also asked about their parts, since a
            // poster can read successfully while one of its sub-records did not.
            if (!unityNDEFRecord.readSuccess) {
                hasUnreadable = true;
                break;
            } else if (unityNDEFRecord instanceof SmartPosterRecord) {
                SmartPosterRecord smartPosterRecord = (SmartPosterRecord) unityNDEFRecord;
                if (smartPosterRecord.hasUnreadableRecords()) {
                    hasUnreadable = true;
                    break;
                }
            }
        }

        return hasUnreadable;
    }
}
