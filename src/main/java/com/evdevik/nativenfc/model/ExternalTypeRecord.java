/*
 * Maps an external-type NDEF record to a domain name, a domain type and raw payload bytes, and
 * converts these to and from JSON and NdefRecord. The record type holds UTF-8 text of the form
 * name:type; reading splits it at the first colon, and writing joins the two parts with one colon.
 * JSON carries the payload as URL-safe Base64. A failed read clears readSuccess instead of
 * throwing, while JSON and write failures print a stack trace.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;
import android.util.Base64;

import com.evdevik.nativenfc.Util;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class ExternalTypeRecord extends UnityNDEFRecord {

    public static final String TAG = "ExternalTypeRecord";

    private String domainName;
    private String domainType;
    private byte[] domainData;

    /**
     * Initialize an instance of this class by JSON. Calls internal parseJSON method.
     * @param json JSON
     */
    public ExternalTypeRecord(JSONObject json) {
        parseJSON(json);
    }

    /**
     * Initialize an instance of this class by NDEF record. Calls internal parseNDEFRecord method.
     * @param record NDEF record
     */
    public ExternalTypeRecord(NdefRecord record) {
        parseNDEFRecord(record);
        type = UnityNDEFRecord.Type.EXTERNAL_TYPE;
    }

    @Override
    public void parseJSON(JSONObject json) {
        super.parseJSON(json);
        try {
            this.domainName = Util.tryGetString(json,"domain_name");
            this.domainType = Util.tryGetString(json,"domain_type");

            // URL_SAFE decoding matches the URL_SAFE encoding in toJSON. If decoding fails, the
            // two strings set above are kept and domainData stays as it was.
            this.domainData = Base64.decode(Util.tryGetString(json,"domain_data"), Base64.URL_SAFE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        try {
            json.put("domain_name", this.domainName);
            json.put("domain_type", this.domainType);
            String encoded = Base64.encodeToString(this.domainData, Base64.NO_WRAP|Base64.URL_SAFE);
            json.put("domain_data", encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseNDEFRecord(NdefRecord record) {
        try {
            String pairStr = new String(record.getType(), Charset.forName("UTF-8"));
            // For example, the type example.com:mytype gives the name example.com and the type
            // mytype. With no colon, indexOf returns -1, substring(0, -1) throws, and readSuccess
            // becomes false.
            int splitIndex = pairStr.indexOf(':');
            this.domainName = pairStr.substring(0, splitIndex);
            // Only the first colon splits the text, so a:b:c gives the name a and the type b:c.
            this.domainType = pairStr.substring(splitIndex + 1);
            this.domainData = record.getPayload();

            readSuccess = true;

        } catch (Exception e){
            readSuccess = false;
        }
    }

    @Override
    public NdefRecord toNDEFRecord() {
        try {
            Charset charset = Charset.forName("UTF-8");
            byte[] domainNameBytes = domainName.getBytes(charset);
            byte[] domainTypeBytes = domainType.getBytes(charset);

            // The length is name bytes plus one colon plus type bytes, so ab and xyz give the six
            // bytes ab:xyz.
            byte[] typeData = new byte[domainNameBytes.length + 1 + domainTypeBytes.length];
            System.arraycopy(domainNameBytes, 0, typeData, 0, domainNameBytes.length);
            typeData[domainNameBytes.length] = ':';
            System.arraycopy(domainTypeBytes, 0, typeData, domainNameBytes.length + 1, domainTypeBytes.length);

            // The ID stays empty. A null name or type throws at getBytes above, and the method
            // then returns null.
            return new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, typeData, new byte[0], this.domainData);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
