package com.bridafen.ekyc_sajag.notification_gcm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message kept in the inbox (stored with Gson, so plain fields only): its text and the
 * time it arrived, in milliseconds since 1970.
 */
public class NotificationStruct {

    private String msg;
    private long time;

    public NotificationStruct(JSONObject jsonObject) throws JSONException {
        msg = jsonObject.getString("msg");
        time = System.currentTimeMillis();
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }
}
