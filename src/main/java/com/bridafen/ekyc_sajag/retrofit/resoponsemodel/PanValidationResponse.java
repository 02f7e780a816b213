/*
 * Gson target keeping the pandetails JSON value as one string.
 */
package com.bridafen.ekyc_sajag.retrofit.resoponsemodel;

import com.google.gson.annotations.SerializedName;

public class PanValidationResponse {
    @SerializedName("pandetails")
    public String pandetails;

}
