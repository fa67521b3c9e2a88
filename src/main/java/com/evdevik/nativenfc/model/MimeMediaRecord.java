/*
 * Maps a MIME-media NDEF record to its MIME type string and raw payload bytes, and converts them
 * to and from JSON and NdefRecord. The type field holds the MIME type as UTF-8, and JSON carries
 * the payload as URL-safe Base64 under mime_data. A read error sets readSuccess to false. A JSON
 * error prints a stack trace, and toJSON then returns null. toNDEFRecord returns null on any
 * failure without logging it.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;
import android.util.Base64;

import com.evdevik.nativenfc.Util;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class MimeMediaRecord extends UnityNDEFRecord {

    public static final String TAG = "MimeMediaRecord";

    private String mimeType;
    private byte[] mimeData;

    /**
     * Initialize an instance of this class by JSON. Calls internal parseJSON method.
     * @param json JSON
     */
    public MimeMediaRecord(JSONObject json) {
        parseJSON(json);
    }

    /**
     * Initialize an instance of this class by NDEF record. Calls internal parseNDEFRecord method.
     * @param record NDEF record
     */
    public MimeMediaRecord(NdefRecord record) {
        parseNDEFRecord(record);
        // Assigned after parsing, so the record is typed MIME_MEDIA however far parseNDEFRecord
        // got.
        type = UnityNDEFRecord.Type.MIME_MEDIA;
    }

    @Override
    public void parseJSON(JSONObject json) {
        try {
            super.parseJSON(json);
            this.mimeType = Util.tryGetString(json,"mime_type");

            // A decode failure is caught, which leaves mimeType set and mimeData unchanged.
            this.mimeData = Base64.decode(Util.tryGetString(json,"mime_data"), Base64.URL_SAFE );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        try {
            JSONObject json = super.toJSON();
            json.put("mime_type", this.mimeType);
            String encoded = Base64.encodeToString(this.mimeData, Base64.NO_WRAP| Base64.URL_SAFE);
            json.put("mime_data", encoded);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void parseNDEFRecord(NdefRecord record) {
        try {
            byte[] typeArr = record.getType();
            // The String constructor that takes a charset name can throw
            // UnsupportedEncodingException, so this call must stay inside the try.
            this.mimeType = new String(typeArr, "UTF-8");
            this.mimeData = record.getPayload();

            readSuccess = true;
        } catch (Exception e) {
            readSuccess = false;
        }
    }

    @Override
    public NdefRecord toNDEFRecord() {
        NdefRecord r = null;
        try {
            Charset charset = Charset.forName("UTF-8");
            byte[] typeArr = this.mimeType.getBytes(charset);
            // The ID stays empty. A null mimeType throws on getBytes, and r then stays null.
            r = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, typeArr, new byte[0], this.mimeData);
        } catch (Exception e) {

        }
        return r;
    }

    public String getMimeType(){
        return mimeType;
    }

}
