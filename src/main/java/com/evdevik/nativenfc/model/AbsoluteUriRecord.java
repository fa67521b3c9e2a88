package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;

import com.evdevik.nativenfc.Util;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Record whose type field is the URI, decoded and encoded as UTF-8. A record with an empty type
 * is read from its payload, where earlier writes put the URI.
 */
public class AbsoluteUriRecord extends UnityNDEFRecord {

    private String uri;

    public AbsoluteUriRecord(JSONObject json) {
        parseJSON(json);
    }

    public AbsoluteUriRecord(NdefRecord record){
        parseNDEFRecord(record);
        // Set after parsing, so the type is ABSOLUTE_URI even when the payload could not be read.
        type = UnityNDEFRecord.Type.ABSOLUTE_URI;
    }

	@Override
	public void parseJSON(JSONObject json) {
        try {
            super.parseJSON(json);
            this.uri = Util.tryGetString(json,"uri");
        } catch (Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public JSONObject toJSON() {
        try {
            JSONObject json = super.toJSON();
            json.put("uri",this.uri);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

	@Override
	public void parseNDEFRecord(NdefRecord record) {
        try {
            byte[] uriBytes = record.getType().length > 0 ? record.getType() : record.getPayload();
            this.uri = new String(uriBytes, Charset.forName("UTF-8"));
            readSuccess = true;
        } catch (Exception e){
            readSuccess = false;
        }
	}

	@Override
	public NdefRecord toNDEFRecord() {
        try {
            Charset uriCharset = Charset.forName("UTF-8");
            byte[] uriBytes = this.uri.getBytes(uriCharset);
            // ID and payload stay empty. A null uri fails above, and null is returned.
            return new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI,uriBytes,new byte[0],new byte[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
	}

}
