package com.bridafen.ekyc_sajag.connection;

/**
 * Server addresses. The fields are not final: Splashscreen switches the two URL bases (and the
 * URLs made from them at class load) to https for some clients, and tests point everything at
 * their own server. Both URL bases end with "/", as servlet names are appended to them.
 */
public class Config {

    // TCP server, read by Connect
    public static String IP = "127.0.0.1";
    public static int PORT = 7070;

    // HTTP servlets and web API
    public static String HTTP_URL = "http://127.0.0.1:7071/";
    public static String WEBAPI_HTTP_URL = "http://127.0.0.1:7071/";
    public static String WEBAPI_HTTP_URL_POST_ESIGN = WEBAPI_HTTP_URL + "PostEsign";

    // Bare host (no scheme, no port) of the document server
    public static String BC_IP = "127.0.0.1";
}
