/*
 * Represents any record the model has no class for: reading marks success without looking at the
 * data, and writing produces an empty record.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;

import org.json.JSONObject;

public class UnknownRecord extends UnityNDEFRecord {

    public UnknownRecord(JSONObject jsonObject) {
        parseJSON(jsonObject);
    }

    /**
     * Instances built from JSON take their type from the JSON; only this constructor forces
     * UNKNOWN.
     */
    public UnknownRecord(NdefRecord ndefRecord) {
        parseNDEFRecord(ndefRecord);
        this.type = Type.UNKNOWN;
    }

    @Override
    public void parseNDEFRecord(NdefRecord ndefRecord) {
        this.readSuccess = true;
    }

    @Override
    public NdefRecord toNDEFRecord() {
        // Always writes TNF_UNKNOWN with empty type, ID and payload, whatever was read.
        return new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[] {}, new byte[] {}, new byte[] {});
    }
}
