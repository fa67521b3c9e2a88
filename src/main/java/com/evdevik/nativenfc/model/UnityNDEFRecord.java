/*
 * Base for every record model: it holds the record kind and whether reading it from a tag
 * succeeded, and reads and writes the kind as an ordinal of Type under the JSON key type.
 */
package com.evdevik.nativenfc.model;

import com.evdevik.nativenfc.Util;
import com.evdevik.nativenfc.interfaces.IJSONSerializable;
import com.evdevik.nativenfc.interfaces.INDEFRecordSerializable;

import org.json.JSONObject;

public abstract class UnityNDEFRecord implements IJSONSerializable, INDEFRecordSerializable {

    protected Type type;
    protected boolean readSuccess;

    public Type getType() {
        return this.type;
    }

    public boolean isReadSuccess() {
        return this.readSuccess;
    }

    @Override
    public void parseJSON(JSONObject jsonObject) {
        // A missing or out-of-range type is printed and swallowed, leaving type null; toJSON then
        // returns null.
        try {
            int typeValue = Util.tryGetInt(jsonObject, "type");
            this.type = TYPE_VALUES[typeValue];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", this.type.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * The ordinals are the JSON encoding, so adding or reordering constants changes what stored
     * numbers mean; currently 0 is ABSOLUTE_URI and 7 is URI.
     */
    public enum Type {
        ABSOLUTE_URI,
        EMPTY,
        EXTERNAL_TYPE,
        MIME_MEDIA,
        SMART_POSTER,
        TEXT,
        UNKNOWN,
        URI
    }

    /**
     * Cached copy of values(), indexed by ordinal when parsing.
     */
    public static final Type[] TYPE_VALUES = Type.values();
}
