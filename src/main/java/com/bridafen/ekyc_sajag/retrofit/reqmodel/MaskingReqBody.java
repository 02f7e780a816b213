package com.bridafen.ekyc_sajag.retrofit.reqmodel;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of the Aadhaar masking request: the image as Base64 in data.
 */
public class MaskingReqBody {

    @SerializedName("consent")
    private String consent;
    @SerializedName("file_name")
    private String file_name;
    @SerializedName("unique_request_id")
    private String unique_request_id;
    @SerializedName("data")
    private String data;

    public void setConsent(String consent) {
        this.consent = consent;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setUnique_request_id(String unique_request_id) {
        this.unique_request_id = unique_request_id;
    }

    public void setData(String data) {
        this.data = data;
    }
}
