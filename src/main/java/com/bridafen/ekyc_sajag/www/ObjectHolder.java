/*
 * Process-wide static holder for objects and caches shared across the app. Object fields start
 * null and must be assigned before use; for example, sharedPref must be set before the static
 * SharedPref helpers run. The collections start empty.
 */
package com.bridafen.ekyc_sajag.www;

import android.net.Uri;

import com.bridafen.ekyc_sajag.FundTransferHandler;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.connection.TCPClient;
import com.bridafen.ekyc_sajag.fonts.OverrideFont;
import com.bridafen.ekyc_sajag.retrofit.ApiInterface;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PANResponse;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PanValidationResponse;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PanVerifyNSDLKRA;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectHolder {

    public static OverrideFont overrideFonts;
    public static OverrideFont overrideFontsBold;
    public static TCPClient client;
    public static SharedPref sharedPref;
    public static PanValidationResponse panValidationResponse;
    public static PANResponse panResponse;
    public static ApiInterface apiInterface;
    public static PanVerifyNSDLKRA panVerifyNSDLKRA;
    public static ArrayList<StructFormInfo> formInfoList = new ArrayList<>();
    /**
     * Keyed by file name. Absent or true means DownLoadManager will fetch the file; false means a
     * download of it already succeeded.
     */
    public static HashMap<String,Boolean> pdfFilesMap = new HashMap<>();
    public static HashMap<String, String> DOC_IMG = new HashMap<>();
    public static HashMap<String, Uri> DOC_PDF = new HashMap<>();
    public static String documentTypes = "";
    public static FundTransferHandler fundTransferHandler;

}
