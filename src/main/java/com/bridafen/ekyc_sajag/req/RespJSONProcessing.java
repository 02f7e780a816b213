/*
 * Gathers JSON objects from server response buffers into one array and keeps a dc flag.
 * processData appends all but the trailing flag element, processDataJSONObject appends one object,
 * and processDatafetchimg replaces the whole array. Callers read the flag with getDc and the data
 * with getJsonString, or only the first element with getJsonStringIMG.
 */
package com.bridafen.ekyc_sajag.req;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.connection.JSONByteProccessing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespJSONProcessing {
    double currentPortfoliValue = 0.0;
    double totalGainLoss = 0.0;
    int dc = 0;
    JSONArray jsonArrays;

    public RespJSONProcessing() {
        jsonArrays = new JSONArray();

    }

    public String getJsonStringIMG() {
        String jsonString = "";
        try {
            if (jsonArrays.length() > 0) {
                // Throws if the first element is not a JSONObject; the catch then leaves the empty
                // string as the result.
                JSONObject jsonObject = (JSONObject) jsonArrays.get(0);
                jsonString = jsonObject.toString();
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
        return jsonString;
    }

    public void processDataJSONObject(byte[] buffer) {
        JSONObject jsoObject;
        try {
            jsoObject = JSONByteProccessing.byteArrToJsonObject(buffer);
            // Set only after parsing succeeded, so a buffer that fails to parse leaves dc
            // unchanged.
            dc = 1;
            jsonArrays.put(jsoObject);

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    // The last element of the response carries the "dc" flag; the others are data.
    public void processData(byte[] buffer) {
        JSONArray jsoArray;
        try {
            jsoArray = JSONByteProccessing.byteArrToJsonArray(buffer);
            // Example: [{"x":1},{"x":2},{"dc":0}] sets dc to 0 and appends the two x objects; a
            // later [{"x":3},{"dc":1}] sets dc to 1, and the array then holds all three.
            dc = jsoArray.getJSONObject(jsoArray.length() - 1).getInt("dc");
            addJsonArraysInList(jsoArray);

        } catch (JSONException e) {
            GlobalClass.onError("", e);
        }
    }

    public void processDatafetchimg(byte[] buffer) {
        JSONArray jsoArray;

        try {
            jsoArray = JSONByteProccessing.byteArrToJsonArray(buffer);
            dc = 1;
            // Replaces rather than appends, dropping anything gathered by earlier calls.
            jsonArrays = jsoArray;

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    private void addJsonArraysInList(JSONArray jsoArray) {
        try {
            // Stops one short of the end so the trailing flag element is never stored.
            for (int i = 0; i < jsoArray.length() - 1; i++) {
                jsonArrays.put(jsoArray.getJSONObject(i));
            }
        } catch (Exception ie) {
            GlobalClass.error(ie);
        }
    }

    public int getDc() {
        return dc;
    }

    public String getJsonString() {
        return jsonArrays.toString();
    }
}
