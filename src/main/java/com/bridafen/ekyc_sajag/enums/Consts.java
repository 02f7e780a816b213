package com.bridafen.ekyc_sajag.enums;

/**
 * Numeric codes shared with the server (status, holder, bank type, ...) and the app's fixed texts.
 */
public enum Consts {

    SUCCESS(1),
    FAILURE(0),
    FIRSTHOLDER(1),
    PRIMARYBANK(1),
    ADDITIONALBANK(2),
    NOMINEE_YES(1),
    SAVING_ACC(1),
    // Cheque dates may lie from BACK_CHQ_DAYS days ago up to FRONT_CHQ_DAYS days ahead
    BACK_CHQ_DAYS(90),
    FRONT_CHQ_DAYS(0),
    // Request code and result code of the Aadhaar sub-AUA and eSign web pages
    UIDAI_SUBAUA_REQCODE(1001);

    public final short value;

    Consts(int value) {
        this.value = (short) value;
    }

    /**
     * Firebase token sent with login; filled when the token is known.
     */
    public static String notificaionToken = "";

    public static final String AADHAR_BRIDGE = "bridge";

    // eSign vendors
    public static final String NSDL = "NSDL";
    public static final String CDSL = "CDSL";
    public static final String ESIGNAPI = "ESIGNAPI";
    public static final String TORVENOR = "TORVENOR";

    // Segments of the documents to sign
    public static final String KRA = "KRA";
    public static final String SEGMENT_EQUITY = "EQ";
    public static final String SEGMENT_COMM = "COMM";

    // Dialog texts
    public static final String OTP_SIGN = "OTP";
    public static final String BIO_SIGN = "Biometric";
    public static final String VIEW_STR = "View form";
    public static final String EQ_FORM = "Equity";
    public static final String COMM_FORM = "Commodity";
    public static final String PROCEED = "Proceed";
    public static final String DISMISS = "Dismiss";
}
