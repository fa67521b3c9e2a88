/*
 * Holds an NDEF text record: the text, its language code and whether it is stored as UTF-8 or
 * UTF-16. parseNDEFRecord unpacks the status byte, language code and text from the raw payload,
 * and toNDEFRecord packs them back. The JSON methods carry the same three fields, with the
 * encoding written as an enum ordinal.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;

import com.evdevik.nativenfc.Util;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class TextRecord extends UnityNDEFRecord {

    private String text;
    private String languageCode;
    private TextEncoding textEncoding;
    /**
     * Indexed by the text_encoding ordinal from JSON, where 0 is UTF8 and 1 is UTF16.
     */
    public static final TextEncoding[] TEXT_ENCODING_VALUES = TextEncoding.values();

    public String getText() {
        return this.text;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public TextEncoding getTextEncoding() {
        return this.textEncoding;
    }

    public TextRecord(JSONObject jsonObject) {
        parseJSON(jsonObject);
    }

    public TextRecord(NdefRecord ndefRecord) {
        parseNDEFRecord(ndefRecord);
        this.type = Type.TEXT;
    }

    @Override
    public void parseJSON(JSONObject jsonObject) {
        // Errors are printed and swallowed: fields set before a failure keep their values and
        // later ones stay unset. readSuccess is set only by parseNDEFRecord, so this path leaves
        // it false.
        try {
            super.parseJSON(jsonObject);

            this.text = Util.tryGetString(jsonObject, "text");

            this.languageCode = Util.tryGetString(jsonObject, "language_code");

            int textEncodingValue = Util.tryGetInt(jsonObject, "text_encoding");
            this.textEncoding = TEXT_ENCODING_VALUES[textEncodingValue];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject;

        try {
            jsonObject = super.toJSON();
            jsonObject.put("text", this.text);
            jsonObject.put("language_code", this.languageCode);
            jsonObject.put("text_encoding", this.textEncoding.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override
    public void parseNDEFRecord(NdefRecord ndefRecord) {
        try {
            byte[] payloadBytes = ndefRecord.getPayload();

            // Status byte: bit 7 selects UTF-16, the low 6 bits hold the language code length
            String textEncodingName;
            if ((payloadBytes[0] & 0x80) == 0) {
                this.textEncoding = TextEncoding.UTF8;
                textEncodingName = "UTF-8";
            } else {
                this.textEncoding = TextEncoding.UTF16;
                textEncodingName = "UTF-16";
            }

            // For example, status 0x02 followed by e, n, H, i gives UTF-8, language code en and
            // text Hi, while 0x82 would select UTF-16. Bit 6 is masked out and ignored. An empty
            // payload, or a length running past its end, throws and sets readSuccess false.
            int languageCodeLength = payloadBytes[0] & 0x3F;
            this.languageCode = new String(payloadBytes, 1, languageCodeLength, "US-ASCII");
            // Everything after the language code is text. Java's UTF-16 decoder honours a leading
            // byte-order mark.
            this.text = new String(payloadBytes, 1 + languageCodeLength,
                payloadBytes.length - 1 - languageCodeLength, textEncodingName);

            this.readSuccess = true;
        } catch (Exception e) {
            this.readSuccess = false;
        }
    }

    @Override
    public NdefRecord toNDEFRecord() {
        try {
            // The code's byte length must fit the low 6 bits, 0 to 63; a longer code carries into
            // the encoding bits.
            byte languageCodeBytes[] = this.languageCode.getBytes(Charset.forName("US-ASCII"));
            Charset textCharset;
            byte textEncodingBit;
            // A null encoding is not UTF8, so it is written as UTF-16. A null text or language
            // code throws, and the method returns null.
            if (this.textEncoding == TextEncoding.UTF8) {
                textCharset = Charset.forName("UTF-8");
                textEncodingBit = 0x0;
            } else {
                textCharset = Charset.forName("UTF-16");
                textEncodingBit = (byte) 0x80;
            }

            // Java's UTF-16 encoder prepends a byte-order mark, so Hi becomes 6 bytes.
            byte textBytes[] = this.text.getBytes(textCharset);
            byte payloadBytes[] = new byte[1 + languageCodeBytes.length + textBytes.length];
            // For example, en with UTF-16 gives 0x80 + 2 = 0x82.
            payloadBytes[0] = (byte) (textEncodingBit + languageCodeBytes.length);
            System.arraycopy(languageCodeBytes, 0, payloadBytes, 1, languageCodeBytes.length);
            System.arraycopy(textBytes, 0, payloadBytes, 1 + languageCodeBytes.length, textBytes.length);

            return new NdefRecord(
                    NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[] {}, payloadBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public enum TextEncoding {
        UTF8,
        UTF16
    }
}
