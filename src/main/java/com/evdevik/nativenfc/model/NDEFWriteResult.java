/*
 * Result of an NDEF write, built like the read result: a success flag and an error ordinal, with
 * the message and tag_id added only when they are non-null.
 */
package com.evdevik.nativenfc.model;

import org.json.JSONObject;

public class NDEFWriteResult {

    public enum WriteError {
        NONE,
        NOT_WRITABLE,
        INSUFFICIENT_SPACE,
        UNKNOWN,
    }

    private boolean success;
    private WriteError error;
    private UnityNDEFMessage message = null;
    private String tagID = null;

    public NDEFWriteResult(boolean success, WriteError error, UnityNDEFMessage message, String tagID) {
        this.success = success;
        this.error = error;
        this.message = message;
        this.tagID = tagID;
    }

    public JSONObject toJSON(){
        JSONObject json = new JSONObject();
        try {
            json.put("success", this.success);
            // The error goes out as its ordinal: NONE 0, NOT_WRITABLE 1, INSUFFICIENT_SPACE 2,
            // UNKNOWN 3. New constants belong at the end so existing numbers stay the same. A null
            // error throws, is caught, and leaves only success in the JSON.
            json.put("error", this.error.ordinal());
            if(message != null){
                json.put("message", message.toJSON());
            }
            if(this.tagID != null){
                json.put("tag_id",this.tagID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
