/*
 * Builds a flat JSON object through typed add overloads and hands it out as text or as bytes; a
 * failed put goes to GlobalClass.error and that entry is skipped, so building carries on.
 */
package com.bridafen.ekyc_sajag.req;

import com.bridafen.ekyc_sajag.GlobalClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonData {
    /**
     * Shared by every add call; adding an existing key again overwrites its earlier value.
     */
    private JSONObject jsonObject = new JSONObject();
    private byte[] byteArr;

    public FormJsonData() {

    }

    public void add(String key, String value) {

        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    public void add(String key, double value) {

        try {
            // org.json rejects NaN and infinite doubles with a JSONException, which lands in this
            // catch and leaves the key unset.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    public void add(String key, int value) {

        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    public void add(String key, JSONArray value) {

        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    public byte[] getByteArr() {
        // Serialises the object again on every call, using the platform default charset, so values
        // added later show up in the next result.
        return jsonObject.toString().getBytes();
    }
    public String getJsonString() {
         return jsonObject.toString();
    }

    // Only checks that the string parses as a JSON array; the result is discarded.
    public void processJsonBytes(String JsonStr) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(JsonStr);

        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }
}
