/*
 * Short codes named for fetch and save actions per form and for verification, document, payment,
 * e-sign and reporting steps. Codes fall in blocks 101–147, 201–212, 301–309 and 401–412, plus
 * 1000, and variants are formed by appending a digit to a base code, as 129 gives 1291. No two
 * codes share a value. That matters wherever a single code must map to a single handler, so check
 * every block before adding one.
 */
package com.bridafen.ekyc_sajag.constants;

public class MsgConstants {
	
	public static final short FETCH_FORM_SEQUENCE = 101;
	public static final short RMLOGIN = 102;
	public static final short LEAD = 103;
	public static final short GET_OTP = 104;
	public static final short ACCOUNT_OPEN = 105;
	public static final short PERFORM_KRA = 106;
	public static final short SAVE_PAN_AADHAR_DET = 107;
	public static final short PAN_NSDL_VERIFY = 108;
	public static final short REQ_AADHAR_OTP = 109;
	public static final short AADHAR_OTP_BIO_VERIF = 110;
	public static final short SAVE_PERSONAL_DETAILS = 111;
	public static final short FETCH_PERSONAL_DETAILS = 112;
	public static final short FETCH_ADDR_DETAILS = 113;
	public static final short SAVE_ADDR_DETAILS = 114;
	public static final short FETCH_PERM_ADDR_DETAILS = 115;
	public static final short SAVE_PERM_ADDR_DETAILS = 116;
	public static final short FETCH_TRADINGPREFERENCES = 117;
	public static final short SAVE_TRADINGPREFERENCES = 118;
    public static final short FETCH_PRIMARY_BANK_DET = 119;
	public static final short SAVE_PRIMARY_BANK_DET = 120;
	public static final short FETCH_ADDITIONAL_BANK_DET = 121;
	public static final short SAVE_ADDITIONAL_BANK_DET = 122;
	public static final short FETCH_NOMINEE_DET = 123;
	public static final short SAVE_NOMINEE_DET = 124;
	public static final short DELETE_NOMINEE_DET = 125;
	public static final short FETCH_DP_DET = 127;
	public static final short SAVE_DP_DET = 128;
	public static final short FETCH_REGULATORY_DISCLOSURE = 129;
	/**
	 * Variant of 129 made by appending a digit; the same scheme gives 1301 and 1302 from 130, 1321
	 * and 1322 from 132, and 1311 and 1312 from 131.
	 */
	public static final short FETCH_REGULATORY_DISCLOSURE_ZEN = 1291;
	public static final short SAVE_REGULATORY_DISCLOSURE = 130;
    public static final short SAVE_REGULATORY_DISCLOSURE_ZEN = 1301;
    public static final short SAVE_REGULATORY_DISCLOSURE_ISS = 1302;
    public static final short FETCH_BROKERAGE_DET = 131;
	public static final short SAVE_BROKERADE_DET = 132;
	public static final short SAVE_BROKERADE_DET_NEW = 1321;
	public static final short SAVE_BROKERADE_DET_ISS = 1322;
	public static final short FETCH_BROKERAGE_DET_NEW = 1311;
	public static final short SAVE_BROKERADE_DET_NAVIA = 1362;
	public static final short FETCH_BROKERADE_DET_NAVIA = 1361;
	public static final short SAVE_BROKERADE_DET_KAYNET = 1471;
	public static final short FETCH_BROKERAGE_AMT = 1312;
    /**
     * Five digits, still under the short maximum of 32767. A code above that limit would not
     * compile as a short constant without an explicit cast, and the cast would wrap it to a
     * negative value.
     */
    public static final short SAVE_BROKERAGE_AMT = 13522;
	/**
	 * Base code 147 sits outside the run ending at 145; its save variant 1471 follows the
	 * append-a-digit scheme.
	 */
	public static final short FETCH_BROKERADE_DET_KAYNET = 147;
	public static final short FETCH_INTRODUCER_DET = 133;
	public static final short SAVE_INTRODUCER_DET = 134;
	public static final short FETCH_REVIEW_DET = 135;
	public static final short VERIFY_AADHAR = 136;											
	public static final short ESIGN_PDF = 137;
	public static final short FETCH_STANDARD_QUESTIONS = 138;
    public static final short SAVE_STANDARD_QUESTIONS = 139;
    public static final short CHECK_AADHAR_EXISTS = 140;
    public static final short CHANGE_PASSWORD = 141;
	public static final short PHYSICAL_SIGN = 142;
	/**
	 * A non-final int, unlike the rest, so it is not a constant expression and cannot serve as a
	 * case label in a switch; readers see whatever value was last assigned.
	 */
	public static int REPORTS = 143;
	public static final short MAIL_SIGNED_PDF = 144;
	public static final short FETCHBRANCH = 145;
	
	/**
	 * Codes in this block are declared out of numeric order, so scan the whole block for a free
	 * value before adding one.
	 */
	public static final short GENERATE_PDF = 204;
	public static final short SEND_FOR_APPROVAL = 207;
	public static final short AADHAR_BRIDGE_PARAMS = 206;
	public static final short FETCH_DOC_MASTER = 210;
	public static final short FETCH_PROCESS_DOCUMNET = 211;
	public static final short SAVE_DOC_DETAILS = 212;
    public static final short GET_DATA_FROM_PINCODE = 201;
    public static final short GET_DATA_FROM_IFSC = 202;
    public static final short GET_DP_NAME = 203;
    public static final short MOBILE_REL_VERIFY = 205;
    public static final short SAVE_AADHAR_QR_CODE_DATA = 208;
    public static final short SAVE_CKYCDATA = 209;

    public static final short FETCH_BROKERAGE_IMAGE = 401;
    public static final short SAVE_BROKERAGEIMAGE_DETAILS = 402;
    public static final short FETCH_DASHBOARDDATA = 403;
	public static final short SAVE_CLIENT_CODE = 405;
	public static final short SAVE_LOCATION = 406;
	public static final short MOB_EMAIL_PAN_VERI_API = 407;
    public static final short SAVE_RAZORPAY_PAYMENT_DETAILS = 408;
    public static final short SEND_CONSENT_MAIL = 409;
    public static final short MASKING_API_DATA = 410;
	public static final short TORVENOR_ESIGN_API = 411;
	public static final short TORVENOR_ESIGN_RESPONSE = 412;

	public static final short FUNDTRANSFER_CREDENTIALS = 301;
	public static final short SAVE_ONLINE_PAYMENT_DETAILS = 302;
	public static final short CLIENT_FUNDTRANSFER = 303;
	public static final short SAVE_SINGLE_IMAGE = 304;
	public static final short QUATALOR_ESIGN_API = 305;
	public static final short QUATALOR_ESIGN_RESPONSE = 306;
	public static final short SAVE_FORM_NO  = 307;
	public static final short UPDATE_FORM_STATUS = 308;
	public static final short POST_UPDATE_ESIGN_STATUS = 309;
	public static final short APPS_INSTALLED=1000;

}
