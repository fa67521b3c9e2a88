/*
 * Record with no type, ID or payload: reading any NdefRecord only marks the read as successful,
 * and writing returns a TNF_EMPTY record built from three empty arrays.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;

import org.json.JSONObject;

public class EmptyRecord extends UnityNDEFRecord {

    public EmptyRecord(JSONObject json) {
        parseJSON(json);
    }

    public EmptyRecord(NdefRecord r) {
        parseNDEFRecord(r);
        type = UnityNDEFRecord.Type.EMPTY;
    }

    @Override
    public void parseNDEFRecord(NdefRecord record) {
        readSuccess = true;
    }

    @Override
    public NdefRecord toNDEFRecord() {
        return new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0], new byte[0]);
    }
}
