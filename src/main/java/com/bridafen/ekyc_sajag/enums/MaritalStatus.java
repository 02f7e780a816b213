package com.bridafen.ekyc_sajag.enums;

public enum MaritalStatus {

    MARRIED("MARRIED"),
    SINGLE("SINGLE");

    public final String value;

    MaritalStatus(String value) {
        this.value = value;
    }
}
