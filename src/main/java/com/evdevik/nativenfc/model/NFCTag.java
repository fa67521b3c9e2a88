/*
 * Snapshot of a discovered Android Tag: its technology list, manufacturer name, writability,
 * maximum NDEF size and hex ID, built once in the constructor and sent to or restored from JSON.
 * The constructor maps the tech list first, because the manufacturer, writability and ID steps all
 * query that array through the is* helpers. Technologies cross JSON as enum ordinals, which are
 * turned back into constants through TECHNOLOGY_VALUES.
 */
package com.evdevik.nativenfc.model;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;

import com.evdevik.nativenfc.Manufacturer;
import com.evdevik.nativenfc.Util;
import com.evdevik.nativenfc.interfaces.IJSONSerializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NFCTag implements IJSONSerializable {

    public  enum Technology {
        UNKNOWN, ISO_DEP, MIFARE_CLASSIC, MIFARE_ULTRALIGHT, NDEF, NDEF_FORMATABLE, NFC_A, NFC_B, NFC_BARCODE, NFC_F, NFC_V
    }

    /**
     * Cached values() array, so parseJSON can turn an ordinal back into a constant without copying
     * the array each time. An ordinal outside 0 to 10 throws there.
     */
    public static final Technology[] TECHNOLOGY_VALUES = Technology.values();

    private Technology[] technologies;
    private String manufacturer;
    private boolean writable;
    /**
     * Capacity from Ndef.getMaxSize, or -1 when the tag lists no Ndef technology and no size is
     * read.
     */
    private int maxWriteSize;
    private String id;

    public String getId() {
        return id;
    }

    public NFCTag(Tag tag){

        String[] techListStr = tag.getTechList();
        int techCount = techListStr.length;
        this.technologies = new Technology[techCount];
        for(int i = 0; i < techCount; i++){
            // Any name that is not matched becomes UNKNOWN, so the array keeps one entry per tech
            // string, in the same order.
            this.technologies[i] = parseTechnologyString(techListStr[i]);
        }

        // NFC-A takes precedence, so a tag listing both NFC-A and NFC-V gets its manufacturer from
        // the first ID byte.
        if(isNFCA()) {
            this.manufacturer = getNFCAManufacturer(tag.getId());
        } else if(isNFCV()) {
            this.manufacturer = getNFCVManufacturer(tag.getId());
        } else {
            this.manufacturer = "Unknown";
        }

        if(isNDef()){
            Ndef ndef = Ndef.get(tag);
            this.writable = ndef.isWritable();
            this.maxWriteSize = ndef.getMaxSize();
        } else if(isNDefFormatable()) {
            this.writable = true;
            this.maxWriteSize = -1;
        } else {
            this.writable = false;
            this.maxWriteSize = -1;
        }

        if(isNFCA()) {
            // NFC-A IDs are printed in received byte order and NFC-V IDs in reversed order. Every
            // other tag falls back to received order.
            this.id = Util.bytesToHexString(tag.getId());
        } else if(isNFCV()) {
            this.id = Util.bytesToReversedHexString(tag.getId());
        } else {
            this.id = Util.bytesToHexString(tag.getId());
        }

    }
    
    @Override
    public void parseJSON(JSONObject json) {
        try {
            this.id = Util.tryGetString(json,"id");

            JSONArray techIntsJSON = Util.tryGetArray(json,"technologies");
            int techCount = techIntsJSON.length();
            this.technologies = new Technology[techCount];
            for(int i = 0; i < techCount; i++){
                int index = techIntsJSON.getInt(i);
                // A stored ordinal outside the enum throws ArrayIndexOutOfBoundsException. The
                // catch then skips the rest, so this call does not assign manufacturer, writable
                // or the maximum size.
                this.technologies[i] = TECHNOLOGY_VALUES[index];
            }
            this.manufacturer = Util.tryGetString(json,"manufacturer");
            this.writable = Util.tryGetBoolean(json,"writable");
            this.maxWriteSize = Util.tryGetInt(json,"max_write_size");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", this.id);

            JSONArray techIntsJSON = new JSONArray();
            int techCount = this.technologies.length;
            for(int i = 0; i < techCount; i++){
                // Ordinals are written, so reordering Technology changes what earlier JSON means
                // when parseJSON reads it back.
                techIntsJSON.put(this.technologies[i].ordinal());
            }
            json.put("technologies", techIntsJSON);
            json.put("manufacturer", this.manufacturer);
            json.put("writable", this.writable);
            json.put("max_write_size", this.maxWriteSize);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear scan of the technology list. The four is* methods differ only in the constant they
     * look for.
     */
    public boolean isNFCA() {
        boolean result = false;
        int techCount = technologies.length;
        for(int i = 0; i < techCount; i++){
            if(technologies[i] == Technology.NFC_A){
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isNFCV() {
        boolean result = false;
        int techCount = technologies.length;
        for(int i = 0; i < techCount; i++){
            if(technologies[i] == Technology.NFC_V){
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isNDef(){
        boolean result = false;
        int techCount = technologies.length;
        for(int i = 0; i < techCount; i++){
            if(technologies[i] == Technology.NDEF){
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isNDefFormatable(){
        boolean result = false;
        int techCount = technologies.length;
        for(int i = 0; i < techCount; i++){
            if(technologies[i] == Technology.NDEF_FORMATABLE){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The first ID byte is passed to Manufacturer.getName. An empty ID throws here.
     */
    private String getNFCAManufacturer(byte[] id) {
        byte manByte = id[0];
        return Manufacturer.getName(manByte);
    }

    /**
     * Uses the second-to-last byte, so an 8-byte ID uses index 6. An ID shorter than two bytes
     * throws.
     */
    private String getNFCVManufacturer(byte[] id) {
        byte manByte = id[id.length - 2];
        return Manufacturer.getName(manByte);
    }

    private Technology parseTechnologyString(String techStr) {
        Technology result = Technology.UNKNOWN;
        if(techStr.equals(IsoDep.class.getName())){
            result = Technology.ISO_DEP;
        } else if(techStr.equals(MifareClassic.class.getName())){
            result = Technology.MIFARE_CLASSIC;
        } else if(techStr.equals(MifareUltralight.class.getName())){
            result = Technology.MIFARE_ULTRALIGHT;
        } else if(techStr.equals(Ndef.class.getName())){
            result = Technology.NDEF;
        } else if(techStr.equals(NdefFormatable.class.getName())){
            result = Technology.NDEF_FORMATABLE;
        } else if(techStr.equals(NfcA.class.getName())){
            result = Technology.NFC_A;
        } else if(techStr.equals(NfcB.class.getName())){
            result = Technology.NFC_B;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && techStr.equals(NfcBarcode.class.getName())){
            result = Technology.NFC_BARCODE;
        } else if(techStr.equals(NfcF.class.getName())){
            result = Technology.NFC_F;
        } else if(techStr.equals(NfcV.class.getName())){
            result = Technology.NFC_V;
        }
        return result;
    }
}
