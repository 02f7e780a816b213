package com.bridafen.ekyc_sajag.Struct;

/**
 * One name / value row of the fetched KYC data.
 */
public class StructNameValueData {

    private String name;
    private String value;

    public StructNameValueData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
