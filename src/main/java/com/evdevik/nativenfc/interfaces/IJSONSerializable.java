/*
 * Contract for types that read their state from JSON and write it back.
 */
package com.evdevik.nativenfc.interfaces;

import org.json.JSONObject;

public interface IJSONSerializable {

    void parseJSON(JSONObject json);
    JSONObject toJSON();

}
