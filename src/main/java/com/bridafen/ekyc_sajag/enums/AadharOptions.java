package com.bridafen.ekyc_sajag.enums;

/**
 * Ways to open an account; name is the text shown in the kyc_options_withaadhar spinner and value
 * the KYC mode.
 */
public enum AadharOptions {

    WITHOTP(1, "Aadhar OTP"),
    WITHBIO(2, "Aadhar Biometric"),
    KRA(3, "KRA"),
    MANUALLY(4, "Manually"),
    NSE(5, "NSE"),
    BOTH(7, "Both"),
    CKYC(8, "CKYC"),
    NEW(9, "New"),
    WITHQR(10, "Aadhar QR Code"),
    BSE(11, "BSE"),
    EXISTING(12, "Existing");

    public final int value;
    public final String name;

    AadharOptions(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
