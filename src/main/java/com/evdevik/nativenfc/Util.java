/*
 * Wraps org.json's lenient getters so that a missing key never throws, and turns tag ID bytes into
 * lowercase hex text. The JSON helpers return whatever the matching opt method gives, apart from
 * the string helper. The reversed form copies the bytes in reverse order and then passes them to
 * the same hex encoder, so both forms share its null and empty rules.
 */
package com.evdevik.nativenfc;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON getters that never throw for a missing key (they give null, 0 or false then), and the hex
 * forms of tag IDs.
 */
public final class Util {

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so each gives null here
     * rather than the empty string that optString would give.
     */
    public static String tryGetString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * optInt falls back to 0 for a missing key or for a value it can't read as a number.
     */
    public static int tryGetInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static boolean tryGetBoolean(JSONObject json, String key) {
        return json.optBoolean(key);
    }

    /**
     * Returns null both when the key is missing and when its value isn't an array.
     */
    public static JSONArray tryGetArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    /**
     * Returns null both when the key is missing and when its value isn't an object.
     */
    public static JSONObject tryGetObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    /**
     * Produces two lowercase hex digits per byte, so {0x04, 0xA1} gives "04a1". Null or empty
     * input returns null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The byte is sign-extended to int before shifting, so the mask is what isolates the
            // high nibble. For example, (byte)0xA1 becomes 0xFFFFFFA1, and >>> 4 followed by &
            // 0x0F gives 0xA.
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            // The low nibble needs only the mask, because sign extension touches only the bits
            // above the first four.
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    /**
     * The same digits with the bytes in reverse order, so {0x04, 0xA1} gives "a104".
     */
    public static String bytesToReversedHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        // Empty input makes an empty copy, and bytesToHexString then returns null for it, as it
        // does for null.
        byte[] reversed = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            reversed[i] = src[src.length - 1 - i];
        }
        return bytesToHexString(reversed);
    }
}
