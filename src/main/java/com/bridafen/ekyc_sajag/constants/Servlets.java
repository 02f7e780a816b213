/*
 * Names of servlet endpoints as plain strings. None is final, so any code can repoint one at
 * runtime, and readers see the current value rather than a copy compiled in.
 */
package com.bridafen.ekyc_sajag.constants;

public class Servlets {
	
		
	public static String getOTP_UIDAI_SUBAUA="ProcessKycRequest";
	public static String AadharBridgeReqKYC="AadharBridgeReqKYC";

	public static String uploadDocuments = "UploadDocuments";
	public static String uploadSingleDocument = "UploadSingleDocument";
	public static String getDocumentMaster = "DocumentMaster";
	public static String processDocument = "ProcessDocument";
	public static String saveDocDetails = "SaveDocDetails";
	public static String torvenor_bank_verificaton = "digiobank";

}
