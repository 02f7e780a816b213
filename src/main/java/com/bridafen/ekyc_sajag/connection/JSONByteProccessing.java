package com.bridafen.ekyc_sajag.connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the body of a server reply, UTF-8 JSON text, as an array or an object.
 */
public class JSONByteProccessing {

    public static JSONArray byteArrToJsonArray(byte[] buffer) throws JSONException {
        return new JSONArray(new String(buffer, StandardCharsets.UTF_8));
    }

    public static JSONObject byteArrToJsonObject(byte[] buffer) throws JSONException {
        return new JSONObject(new String(buffer, StandardCharsets.UTF_8));
    }
}
