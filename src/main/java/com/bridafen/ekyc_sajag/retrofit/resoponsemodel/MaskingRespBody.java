package com.bridafen.ekyc_sajag.retrofit.resoponsemodel;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the masking request: the masked image as Base64 in data.
 */
public class MaskingRespBody {

    @SerializedName("data")
    private String data;
    @SerializedName("file_name")
    private String file_name;

    public String getData() {
        return data;
    }

    public String getFile_name() {
        return file_name;
    }
}
