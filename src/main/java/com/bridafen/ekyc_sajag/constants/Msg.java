/*
 * User-facing message strings for progress, validation, age, consent and connection problems,
 * shown as fixed English text.
 */
package com.bridafen.ekyc_sajag.constants;

public class Msg {

	public static final String PROGRESS_DIALOG_MSG = "Please wait...";
	/**
	 * Non-final, unlike PROGRESS_DIALOG_MSG, so other code may replace the text at runtime. Final
	 * String constants are instead inlined at compile time into the classes that read them, so
	 * changing one needs those classes rebuilt.
	 */
	public static String INVALID_CLIENT_CODE =  "Please Enter Valid Client Code";
	public static String DO_YOU_WANT_TO_UPDATE_CLIENT_CODE =  "Do You want to save Client Code ?";


	public static final String MINOR_AGE_WARNING="Age must be greater than or equal to 18 years.";
	public static final String ERR_MSG_CONNECTION="Please check your internet connection";
	public static final String ERR_MSG_SERVER_CONNECTION="Server unavailable, please try after some time.";
	public static final String ERR_MSG_SLOW_CONNECTION="Your internet connection is too slow, it may take some time";
	public static final String INVALID_DOB = "Enter Date of Birth";
	public static String Verifying_PAN_number =  "Verifying PAN Number...";
	public static String INVALID_AADHAR_NUMBER = "Please enter valid Aadhar Number";
	public static final String INVALID_PAN = "Enter valid PAN number";
	public static final String ERR_SERVER_CONNECTION="Could not connect to server. Please check your connection.";
	public static String CONSENT_NOT_SELECTED="Please tick the consent";

}
