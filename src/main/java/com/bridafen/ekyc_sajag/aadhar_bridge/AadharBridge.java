/*
 * Declares the "prod" and "preprod" environment names and private string fields for a bridge
 * request, with no constructor or methods.
 */
package com.bridafen.ekyc_sajag.aadhar_bridge;

public class AadharBridge {

    private static final String PROD = "prod";
    private static final String PREPROD = "preprod";

    private String client_name;
    private String logo_path;
    private String env;
    private String saCode;
    private String reqId;
    private String hash;
    private String salt;
    private String certId;
    private String kycURL;
    private String timeStamp;

}
