/*
 * Converts one URI record between JSON and the NFC NDEF form. A JSON record supplies the full URI,
 * which is split into a prefix code from the abbreviation table plus the remaining text. An NDEF
 * payload is read the other way, with its first byte looked up in the same table. Both paths fill
 * the same fields, which toJSON and toNDEFRecord then write out.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;

import com.evdevik.nativenfc.Util;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONObject;

public class UriRecord extends UnityNDEFRecord {

    /**
     * Prefix codes of the NFC URI record type, held as a BiMap so reading can look up a prefix by
     * its byte while abbreviation scans the keys in order.
     */
    private final static BiMap<Byte, String> URI_ABBREVIATION_MAP = ImmutableBiMap.<Byte, String>builder()
            .put((byte) 0x00, "")
            .put((byte) 0x01, "http://www.")
            .put((byte) 0x02, "https://www.")
            .put((byte) 0x03, "http://")
            .put((byte) 0x04, "https://")
            .put((byte) 0x05, "tel:")
            .put((byte) 0x06, "mailto:")
            .put((byte) 0x07, "ftp://anonymous:anonymous@")
            .put((byte) 0x08, "ftp://ftp.")
            .put((byte) 0x09, "ftps://")
            .put((byte) 0x0A, "sftp://")
            .put((byte) 0x0B, "smb://")
            .put((byte) 0x0C, "nfs://")
            .put((byte) 0x0D, "ftp://")
            .put((byte) 0x0E, "dav://")
            .put((byte) 0x0F, "news:")
            .put((byte) 0x10, "telnet://")
            .put((byte) 0x11, "imap:")
            .put((byte) 0x12, "rtsp://")
            .put((byte) 0x13, "urn:")
            .put((byte) 0x14, "pop:")
            .put((byte) 0x15, "sip:")
            .put((byte) 0x16, "sips:")
            .put((byte) 0x17, "tftp:")
            .put((byte) 0x18, "btspp://")
            .put((byte) 0x19, "btl2cap://")
            .put((byte) 0x1A, "btgoep://")
            .put((byte) 0x1B, "tcpobex://")
            .put((byte) 0x1C, "irdaobex://")
            .put((byte) 0x1D, "file://")
            .put((byte) 0x1E, "urn:epc:id:")
            .put((byte) 0x1F, "urn:epc:tag:")
            .put((byte) 0x20, "urn:epc:pat:")
            .put((byte) 0x21, "urn:epc:raw:")
            .put((byte) 0x22, "urn:epc:")
            .put((byte) 0x23, "urn:nfc:")
            .build();

    /**
     * Equals protocol + uri whenever parsing succeeds.
     */
    private String fullUri;
    private String uri;
    private String protocol;
    private byte protocolByte;

    public UriRecord(JSONObject jsonRecord) {
        parseJSON(jsonRecord);
        // Must follow parseJSON, since it reads fullUri.
        tryAbbreviateUri();
    }

    public UriRecord(NdefRecord ndefRecord) {
        parseNDEFRecord(ndefRecord);
        this.type = Type.URI;
    }

    @Override
    public void parseJSON(JSONObject jsonRecord) {
        try {
            super.parseJSON(jsonRecord);
            fullUri = Util.tryGetString(jsonRecord, "full_uri");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryAbbreviateUri() {
        uri = fullUri;
        protocol = "";
        // Defaults mean no known prefix: the whole URI is kept under code 0x00.
        protocolByte = (byte) 0x00;

        Set<Byte> bytes = URI_ABBREVIATION_MAP.keySet();
        for (Byte b : bytes) {
            // The empty prefix matches every string, so it stays the fallback set above.
            if (b == (byte) 0x00) continue;

            String protocolTmp = URI_ABBREVIATION_MAP.get(b);
            if (fullUri.startsWith(protocolTmp)) {
                protocol = protocolTmp;
                protocolByte = b;
                uri = fullUri.substring(protocol.length());
                break;
            }
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonRecord = null;
        try {
            jsonRecord = super.toJSON();
            jsonRecord.put("full_uri", fullUri);
            jsonRecord.put("uri", uri);
            jsonRecord.put("protocol", protocol);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null rather than a partly filled object.
            jsonRecord = null;
        }

        return jsonRecord;
    }

    @Override
    public void parseNDEFRecord(NdefRecord ndefRecord) {
        try {
            byte[] payload = ndefRecord.getPayload();
            // An empty payload makes this throw, and the catch turns that into readSuccess false.
            byte[] uriBytes = Arrays.copyOfRange(payload, 1, payload.length);

            protocol = URI_ABBREVIATION_MAP.get(payload[0]);
            // A reserved prefix code has no entry, so the record is unreadable.
            if (protocol == null) throw new IllegalArgumentException("Reserved URI prefix code " + payload[0]);
            protocolByte = payload[0];
            uri = new String(uriBytes, Charset.forName("UTF-8"));
            fullUri = protocol + uri;
            readSuccess = true;
        } catch (Exception e) {
            // Fields set before the failure keep those values; readSuccess tells callers the
            // record is unusable.
            readSuccess = false;
        }
    }

    @Override
    public NdefRecord toNDEFRecord() {
        NdefRecord ndefRecord = null;
        try {
            Charset utfEncoding = Charset.forName("UTF-8");
            byte[] uriBytes = uri.getBytes(utfEncoding);

            // One extra leading byte holds the prefix code, followed by the UTF-8 text after the
            // prefix.
            byte[] payload = new byte[uriBytes.length + 1];
            payload[0] = protocolByte;
            System.arraycopy(uriBytes, 0, payload, 1, uriBytes.length);

            // Uses an empty id array; any failure leaves the result null.
            ndefRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, new byte[0], payload);
        } catch (Exception e) {
            //Ignore
        }

        return ndefRecord;
    }
}
