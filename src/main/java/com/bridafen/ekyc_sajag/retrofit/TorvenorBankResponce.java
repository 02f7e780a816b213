/*
 * Gson target of the four bank checks: numeric status and message.
 */
package com.bridafen.ekyc_sajag.retrofit;

import com.google.gson.annotations.SerializedName;

public class TorvenorBankResponce {

    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String msg;
}
