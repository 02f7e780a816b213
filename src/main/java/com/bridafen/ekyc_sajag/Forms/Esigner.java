/*
 * Runs the signing step of an account-opening form. On creation it picks an eSign vendor code from
 * GlobalClass settings, asks the server to generate the form PDFs, and fills the name, mobile and
 * client-code fields and the sign buttons from the reply. Button taps and dialog callbacks decide
 * which document to sign next from formCompleted, signKraFile and rawPdfURL, then post a request
 * or launch a signing screen, external app or SDK. Every server reply comes back through process,
 * which moves it to the UI thread and hands it to processData; that method branches on the message
 * code, updates formCompleted and pdfUrlHM, and may chain straight into signing the next document.
 * Activity results and Torvenor callbacks feed back into these same paths, and much of the state
 * lives in GlobalClass statics and in the static client-code fields.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torvenor.in.esign2sdk.Torvenor;
import com.torvenor.in.esign2sdk.TorvenorConfig;
import com.torvenor.in.esign2sdk.TorvenorEnvironment;
import com.torvenor.in.esign2sdk.TorvenorResponseListener;
import com.torvenor.in.esign2sdk.TorvenorServiceMode;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Quatalor.Quatalor_API;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.biometric.BiometricAuthNew;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.Msg;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.kyc.WebResponseReceiver;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for network replies, request-sent notices, clicks, alert-dialog
 * buttons, activity results and Torvenor signing callbacks, so every path ends up in the methods
 * of this class. onCreateView registers it as MainActivity.activityResult.
 */
public class Esigner extends Fragment implements NetProcess, ReqSent, View.OnClickListener,
        ActivityResult, OnDialogueDismiss, TorvenorResponseListener {
    private EditText nameET, mobileET, aadharNumberET, otpET, clientCodeET, instaBOET;
    private Button getOTP, biometric, biometricResetBtn, physicallySignBtn, eSignBtn, bioeSignBtn, download, newform;
    private Button downloadNomineeForm;
    private View rootView;
    private View aadharLayout, aadharOTPLayout;
    private TextView nsdlbioapp, clientprefix;
    private LinearLayout btnLayout;
    private CustomProgressDialog progressDialog;
    private BiometricAuthNew biometricAuthNew;
    private Spinner fundSPSpinner, introducerSpinner;
    private String[] pdfUrl, rawPdfURL;
    private RadioButton autoSquareOff_yesRB, smsAlertRB, emailAlertRB, bothAlertRB, autoSquareOff_noRB;
    private CheckBox consentCB;
    private RadioGroup autoSquareOffRG, alertRG;

    // Account Details
    private JSONObject dpMasterJsonObj;
    private TextView dpName;
    private int dpAccType = 1, dpTypeInt = 1, dpAccExists = 1, openAccWith = 1;
    /**
     * Vendor codes that eSignVendor takes. They are only compared inside this class; the server
     * requests carry the Consts vendor strings instead.
     */
    private int CDSL = 1, EMUDRA = 2, NSDL = 3, ESIGNAPILL = 4, ESIGNAPIDIGIO = 5; //CDSL, NSDL, EMUDRA
    /**
     * onCreateView overwrites this default in every branch of its vendor selection, before any
     * sign request can be made.
     */
    private int eSignVendor = 2; // 1=> CDSL; 3 => NSDL
    /**
     * True means a successful sign reply carries a signed PDF URL that processData stores. False,
     * set only for the EMUDRA vendor, makes the 137/309 branch open the returned request URL in
     * WebResponseReceiver instead. onActivityResult sets it back to true before replaying the
     * stored response.
     */
    private boolean eSignResponse = true;
    final private String DOWNLOAD_SIGNED_PDF = "Download Signed PDF";
    /**
     * Request code for the external signing-app intent. onActivityResult never checks it by name:
     * the result falls through to the generic branch, which posts the signedResponse extra to the
     * server.
     */
    private int REQUEST_CODE = 100;
    /**
     * Intent action used by redirectToNSDLEsignApp. If no installed app handles it,
     * startActivityForResult throws, and the catch in processData logs the error.
     */
    private static final String ACTION_ESIGNRESPONSE = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";
    // To Esign the Non-Commodity Pdf
    private String COMMODITY = "Commodity", NON_COMMODITY = "Non Commodity";
    private String segment;
    private String TransID;
    /**
     * 1 means the KRA document must be signed before the others; 2 means no KRA step. displayData
     * reads it from SIGN_KRA_FILE. After a reply whose segment contains KRA it is set back to 2,
     * so the next signNextDoc moves on. Example: signKraFile 1 with formCompleted 0 sends KRA; the
     * KRA success reply sets it to 2; signNextDoc then sends COMMODITY when rawPdfURL has two
     * entries.
     */
    public int signKraFile;
    /**
     * Signing progress that selects the next document in onOKClickListener and
     * onCancelClickListener. 0, 201 and 301 start from the first document, 2 means the
     * non-commodity document is next, 15 means the RM step is next, and 1 is set once signing has
     * finished. It is seeded from FORMCOMPLETE in displayData.
     */
    private int formCompleted = 0;
    /**
     * ESIGN_REQ_CODE, VIEWPDF_REQ_CODE and ESIGN_RES_CODE identify which alert dialog is answering
     * in onOKClickListener and onCancelClickListener. ESIGN_REQ_CODE has the same value as
     * REQUEST_CODE, but the two travel on different channels: dialog callbacks and activity
     * results.
     */
    private int ESIGN_REQ_CODE = 100, VIEWPDF_REQ_CODE = 101, ESIGN_RES_CODE = 102;
    /**
     * Document URLs under keys starting at 1. The download button reads the map's size: one entry
     * downloads key 1 at once, two entries ask the user which to open (OK gives key 1, cancel
     * gives key 2). In the commodity-then-equity chain, the signed commodity URL goes under key 2
     * and the final signed URL under key 1.
     */
    private HashMap<Integer, String> pdfUrlHM = new HashMap<>();
    /**
     * Empty means there is no nominee form, and the nominee download button stays hidden.
     */
    private String nomineeFormURL = "";

    /**
     * Sent to the external signing app as the env extra. displayData replaces it, using PROD when
     * the reply has no biometricenv key.
     */
    public String biometricenv = "";
    /**
     * Chooses the Torvenor environment in torvenor_esign: "prod" in any letter case selects
     * production, any other value selects stage.
     */
    public String esignenv = "PROD";
    /**
     * Static, so the values are shared by every instance of this fragment and outlive a recreated
     * view. "-1" is the marker displayData stores when the server sends no value. The sign request
     * methods turn a "-1" prefix into an empty string before joining it to the typed client code.
     */
    private static String clientCode = "", preclientcode = "";
    /**
     * auacode, documenturl, outputpdf, outputpdfurl and isotptemp are captured from the last 305
     * or 411 reply. They are later handed to quatalor_api.onActivityResult, updateesignstatus or
     * setdata, so those calls depend on that reply having arrived first.
     */
    private String auacode;
    private String documenturl;
    private String outputpdf;
    private String outputpdfurl;
    /**
     * 1 selects OTP signing and 2 selects biometric signing, as the server sent it under IS_OTP.
     */
    private int isotptemp;

    /**
     * Null until a 305 reply creates it. onActivityResult and the log call in processData both
     * check for null before using it.
     */
    private Quatalor_API quatalor_api;

    private ProgressDialog progressBar;
    /**
     * errmsg and errorcode come from the first element of the last reply that parsed as a JSON
     * array. When a reply does not parse that way, the values from the previous reply stay in
     * place.
     */
    private String errmsg = "";
    private String errorcode = "";

    /**
     * Remembers whether the user last picked OTP (true) or biometric (false), so signNextDoc
     * continues the chain with the same mode.
     */
    private boolean eSignUsingOTP = true;
    /**
     * Makes sure the external app's signed result is posted to EsignSDKResponse once per signing.
     * onActivityResult sets it, and a successful 200 reply clears it so that the next document can
     * be posted.
     */
    private boolean onetimecall = false;

    // First object of the last response parsed as an array
    JSONObject jsonObject = null;

    // Use this method to instantiate the fragment for you.
    public static Esigner newInstance(int sectionNumber) {
        Esigner f = new Esigner();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        f.setArguments(args);
        return f;
    }

    /**
     * A fragment needs a public no-argument constructor for recreation. signKraFile starts at 2,
     * so there is no KRA step until displayData reads the server's value.
     */
    public Esigner() {
        signKraFile = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.esigner_fragment_layout, null);
        progressDialog = new CustomProgressDialog();
        MainActivity.activityResult = this;
        initViews();
        ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
        // Vendor selection. An empty ESIGN_VENDOR gives NSDL when AUA_SUBAUA equals AADHAR_BRIDGE
        // and CDSL otherwise. The ESIGNAPI, TORVENOR and NSDL strings map to ESIGNAPILL,
        // ESIGNAPIDIGIO and NSDL, and any other string falls back to CDSL. Comparisons ignore
        // letter case. Every branch gives the button the same label.
        if (GlobalClass.ESIGN_VENDOR.trim().isEmpty()) {
            if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase(Consts.AADHAR_BRIDGE)) {
                eSignVendor = NSDL;
                eSignBtn.setText("Sign PDF using OTP");
            } else {
                eSignVendor = CDSL;
                eSignBtn.setText("Sign PDF using OTP");
            }
        } else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.ESIGNAPI)) {
            eSignVendor = ESIGNAPILL;
            eSignBtn.setText("Sign PDF using OTP");
        } else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.TORVENOR)) {
            eSignVendor = ESIGNAPIDIGIO;
            eSignBtn.setText("Sign PDF using OTP");
        } else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.NSDL)) {
            eSignVendor = NSDL;
            eSignBtn.setText("Sign PDF using OTP");
        } else {
            eSignVendor = CDSL;
            eSignBtn.setText("Sign PDF using OTP");
        }

        // The download hint is shown only for the NSDL vendor, and only when the signing app's
        // package is not installed. Tapping it downloads that app's APK in onClick.
        nsdlbioapp.setVisibility(View.GONE);
        if (eSignVendor == NSDL) {
            if (appInstalledOrNot("com.nsdl.egov.sdkEsignAuth")) {
                nsdlbioapp.setVisibility(View.GONE);
            } else {
                nsdlbioapp.setVisibility(View.VISIBLE);
            }
        }
        // This is the first server request. The views stay hidden (btnLayout is GONE) until its
        // reply reaches displayData.
        generatePDF();
        return rootView;
    }

    // Check whether application is installed or not
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Finds and wires every view. The whole body sits in one try block, so a failure part-way is
     * logged through GlobalClass.error and the views after it stay null.
     */
    private void initViews() {
        try {
            btnLayout = (LinearLayout) rootView.findViewById(R.id.btnLayout);
            btnLayout.setVisibility(View.GONE);

            nameET = (EditText) rootView.findViewById(R.id.name);
            mobileET = (EditText) rootView.findViewById(R.id.mobile);
            instaBOET = (EditText) rootView.findViewById(R.id.InstaBO);
            aadharNumberET = (EditText) rootView.findViewById(R.id.aadharNumber);
            clientCodeET = (EditText) rootView.findViewById(R.id.clientCode);
            clientCodeET.setEnabled(false);
            clientprefix = (TextView) rootView.findViewById(R.id.clientprefix);
            otpET = (EditText) rootView.findViewById(R.id.otpET);
            aadharLayout = rootView.findViewById(R.id.aadharLayout);
            aadharOTPLayout = rootView.findViewById(R.id.aadharOTPLayout);
            rootView.findViewById(R.id.otpBtnLayout);
            consentCB = (CheckBox) rootView.findViewById(R.id.consentCB);
            consentCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });

            getOTP = (Button) rootView.findViewById(R.id.getOTP);
            biometric = (Button) rootView.findViewById(R.id.bioCaptureBtn);
            biometricResetBtn = (Button) rootView.findViewById(R.id.bioResetBtn);
            physicallySignBtn = (Button) rootView.findViewById(R.id.physicallySignBtn);
            eSignBtn = (Button) rootView.findViewById(R.id.eSignBtn);
            bioeSignBtn = (Button) rootView.findViewById(R.id.bioeSignBtn);
            download = (Button) rootView.findViewById(R.id.download);
            downloadNomineeForm = (Button) rootView.findViewById(R.id.download_nominee);
            newform = (Button) rootView.findViewById(R.id.newClient);
            nsdlbioapp = (TextView) rootView.findViewById(R.id.nsdlbioapp);

            getOTP.setOnClickListener(this);
            biometric.setOnClickListener(this);
            eSignBtn.setOnClickListener(this);
            bioeSignBtn.setOnClickListener(this);
            download.setOnClickListener(this);
            downloadNomineeForm.setOnClickListener(this);
            newform.setOnClickListener(this);
            physicallySignBtn.setOnClickListener(this);
            nsdlbioapp.setOnClickListener(this);
            // The physical-sign button is hidden by default and shown for package names containing
            // "basan". displayData can show it again from the server's PHYSICAL_SIGN flag or when
            // formCompleted is 2.
            physicallySignBtn.setVisibility(View.GONE);
            if (MobileInfo.getPackageName(GlobalClass.mainContext).toLowerCase().contains("basan"))
                physicallySignBtn.setVisibility(View.VISIBLE);
            // Packages whose name contains "pcs" get a numeric keypad for the client code.
            if (MobileInfo.getPackageName(GlobalClass.mainContext).toLowerCase().contains("pcs"))
                clientCodeET.setRawInputType(InputType.TYPE_CLASS_NUMBER);

            // For this package the client code is limited to 4 characters. sendReqForEsign still
            // requires at least 3 when the field is visible.
            if (GlobalClass.pkgName.contains("ekyc_profitmart")) {
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(4);
                clientCodeET.setFilters(filterArray);
            }


            setOnTextChangeListeners();

            // A verify request goes out each time the text changes to exactly 12 characters. This
            // includes the setText call in displayData, so a stored 12-character number is
            // verified as soon as the form loads.
            aadharNumberET.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String aadharNum = s.toString();
                    if (aadharNum.length() == 12)
                        verfiyAadharNumber();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The parameter hides the static field of the same name, so Esigner.preclientcode is written
     * out in full to get the stored prefix. Example: a prefix of "AB" and an argument of "123"
     * send "AB123".
     */
    private void insertClientCode(String preclientcode) {
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.CLIENT_CODE, Esigner.preclientcode + preclientcode);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        new SendDataToServer(GlobalClass.mainContext, this, this,
                MsgConstants.SAVE_CLIENT_CODE, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setOnTextChangeListeners() {
        clientCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MobileInfo.getPackageName(GlobalClass.mainContext).toLowerCase().contains("pcs");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sends the trimmed number along with IMEI, PAN and ROID under MsgConstants.VERIFY_AADHAR. The
     * reply returns through process, like every SendDataToServer request in this class.
     */
    private void verfiyAadharNumber() {
        try {
            String aadharNumber = aadharNumberET.getText().toString().trim();
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.AADHAR, aadharNumber);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.VERIFY_AADHAR, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * IS_DOWNLOAD is sent as 1. The reply fills the form through the 204 branch of processData and
     * displayData.
     */
    private void generatePDF() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.IS_DOWNLOAD, 1);
            new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.GENERATE_PDF, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void process(final String result, final int msg_code) {
        try {

            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, msg_code);
                    if (progressDialog != null && msg_code != MsgConstants.REPORTS)
                        progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Works in two passes. It first reads the reply as a JSON array to pick up errorcode and
     * errmsg, and shows errmsg when the code is "112". It then branches on msgCode, parsing the
     * reply again in the shape that code uses and updating views, pdfUrlHM, formCompleted and
     * signKraFile. Several branches return early after chaining into signNextDoc. Any exception in
     * the second pass goes to GlobalClass.error.
     */
    public void processData(String result, int msgCode) {
        JSONArray response;
        JSONObject jsonObject1 = null;
        try {
            response = new JSONArray(result);
            int length = 1;
            // Only index 0 is read. An empty array makes getJSONObject throw, and the catch below
            // then leaves errorcode and errmsg unchanged.
            for (int k = 0; k < length; k++) {
                this.jsonObject = response.getJSONObject(k);
            }
            errorcode = this.jsonObject.optString("errorcode");
            errmsg = this.jsonObject.optString("errmsg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (errorcode.equalsIgnoreCase("112")) {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, errmsg);
        }

        JSONArray jsonArray;
        String pdfUrl = "";
        try {

            // A 200 reply is a single JSON object, not an array. reqType defaults to 2 when it is
            // missing, and only reqType 1 hands the document to the external app.
            if (msgCode == 200) {

                jsonObject1 = new JSONObject(result);
                int i = jsonObject1.getInt(JSONKeys.STATUS);
                int reqType = jsonObject1.has("reqType") ? jsonObject1.getInt("reqType") : 2;
                if (reqType == 1) {
                    // The reply must contain an "error" key. getString throws when it is missing,
                    // and the catch then skips the redirect.
                    jsonObject1.getString("error");
                    String pdfString = jsonObject1.getString("pdfString");
                    redirectToNSDLEsignApp(pdfString);
                } else {
                    String message = jsonObject1.getString(JSONKeys.MESSAGE);
                    segment = jsonObject1.has(JSONKeys.SEGMENT) ? jsonObject1.getString(JSONKeys.SEGMENT) : "";
                    TransID = jsonObject1.has(JSONKeys.TRANSID) ? jsonObject1.getString(JSONKeys.TRANSID) : "";

                    if (i == Consts.SUCCESS.value) {
                        // Clears the guard so that the external app's result for the next document
                        // is posted again in onActivityResult.
                        onetimecall = false;
                        if (eSignResponse) {
                            physicallySignBtn.setVisibility(View.GONE);
                            pdfUrl = jsonObject1.getString(JSONKeys.PDF_URL);
                            segment = jsonObject1.has(JSONKeys.SEGMENT) ? jsonObject1.getString(JSONKeys.SEGMENT) : "";
                            // An empty server message is replaced with "<segment> Document signed
                            // successfully". The signed PDF is also mailed, and the progress
                            // dialog is closed here.
                            if (message.trim().isEmpty()) {
                                message = segment + " Document signed successfully";
                                sendSignedPDFInMail();
                                if (progressDialog != null)
                                    progressDialog.closeProgressDialog();
                            }

                            // The KRA check ignores letter case. Returning skips the alert at the
                            // end, because signing moves straight on to the next document.
                            if (segment.toLowerCase().contains(Consts.KRA.toLowerCase())) {
                                signKraFile = 2;
                                signNextDoc();
                                return;
                            } else if (segment.contains(Consts.SEGMENT_COMM) && rawPdfURL.length == 2) { // Commodity document signed; continue with the non-commodity one
                                pdfUrlHM.put(2, pdfUrl);
                                formCompleted = 2;
                                setBtnName(NON_COMMODITY);
                                signNextDoc();
                                return;
                            } else {
                                // RM eSign step (formCompleted = 15)
                                if(GlobalClass.pkgName.contains("ekyc_smifs") && !GlobalClass.clientflag && (segment.equalsIgnoreCase("") || segment.equalsIgnoreCase("e"))){
                                    eSignBtn.setText("RM-Esign");
                                    formCompleted = 15;
                                }
                                else {
                                    eSignBtn.setVisibility(View.GONE);
                                    formCompleted = 1;
                                }
                                bioeSignBtn.setVisibility(View.GONE);
                                physicallySignBtn.setVisibility(View.GONE);
                                download.setVisibility(View.VISIBLE);
                                download.setText("Download Signed PDF");
                                if (!nomineeFormURL.isEmpty()) {
                                    downloadNomineeForm.setVisibility(View.VISIBLE);
                                }
                                newform.setVisibility(View.VISIBLE);
                                // The final signed URL replaces any unsigned URL that displayData
                                // stored under key 1.
                                pdfUrlHM.put(1, pdfUrl);
                            }
                        }
                    }
                    // Reached for failures and for finished signing alike, so the user always sees
                    // the server's message in those cases.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
            } else {
                // A 309 reply is a single JSON object, so the array parse is skipped. jsonArray is
                // left null and only the 137/309 branch, which parses the object itself, handles
                // that code.
                if (msgCode != 309) {
                    jsonArray = new JSONArray(result);
                } else {
                    jsonArray = null;
                }

                // The server's consent text becomes the checkbox label, and that label is sent
                // back as CONSENT in the sign requests. displayData runs only when the status is
                // success.
                if (msgCode == 204) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int i = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    String consent = jsonObject.getString(JSONKeys.CONSENT);
                    consentCB.setText(consent);

                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);

                    if (i == Consts.SUCCESS.value) {
                        displayData(jsonObject);
                    }
                } else if (msgCode == 136) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                } else if (msgCode == 109) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int i = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    if (i == Consts.SUCCESS.value) {
                        aadharOTPLayout.setVisibility(View.VISIBLE);
                        otpET.requestFocus();
                    }
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                } else if (msgCode == 137 || msgCode == 309) {
                    JSONObject jsonObject;
                    if (msgCode == 137)
                        jsonObject = jsonArray.getJSONObject(0);
                    else jsonObject = new JSONObject(result);
                    int i = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    segment = jsonObject.has(JSONKeys.SEGMENT) ? jsonObject.getString(JSONKeys.SEGMENT) : "";
                    TransID = jsonObject.has(JSONKeys.TRANSID) ? jsonObject.getString(JSONKeys.TRANSID) : "";

                    if (i == Consts.SUCCESS.value) {

                        if (eSignResponse) {
                            String pdfUrl2 = jsonObject.getString(JSONKeys.PDF_URL);
                            if (message.trim().isEmpty()) {
                                message = (segment.contains(Consts.SEGMENT_COMM) ? COMMODITY : segment) + " Document signed successfully";
                            }
                            if (segment.toLowerCase().contains(Consts.KRA.toLowerCase())) {
                                signKraFile = 2;
                                signNextDoc();
                                return;
                            } else if (segment.contains(Consts.SEGMENT_COMM) && rawPdfURL.length == 2) { // Commodity document signed; continue with the non-commodity one
                                pdfUrlHM.put(2, pdfUrl2);
                                formCompleted = 2;
                                setBtnName(NON_COMMODITY);
                                signNextDoc();
                                return;
                            } else {
                                // RM eSign step (formCompleted = 15)
                                if(GlobalClass.pkgName.contains("ekyc_smifs") && !GlobalClass.clientflag && formCompleted !=15){
                                    eSignBtn.setText("RM-Esign");
                                    formCompleted = 15;
                                }
                                else {
                                    eSignBtn.setVisibility(View.GONE);
                                    formCompleted = 1;
                                }
                                bioeSignBtn.setVisibility(View.GONE);
                                physicallySignBtn.setVisibility(View.GONE);
                                download.setVisibility(View.VISIBLE);
                                if (!nomineeFormURL.isEmpty()) {
                                    downloadNomineeForm.setVisibility(View.VISIBLE);
                                }
                                newform.setVisibility(View.VISIBLE);
                                pdfUrlHM.put(1, pdfUrl2);
                            }
                        } else {
                            // For the EMUDRA vendor the reply carries a request URL instead of a
                            // signed PDF. WebResponseReceiver opens it, and its result comes back
                            // in onActivityResult, which replays GlobalClass.cdslResponse through
                            // this branch.
                            String esignUrl = jsonObject.getString(JSONKeys.ESIGN_REQ_URL);
                            Intent loadWebPage = new Intent(GlobalClass.mainContext, WebResponseReceiver.class);
                            loadWebPage.putExtra(JSONKeys.URL, esignUrl);
                            startActivityForResult(loadWebPage, Consts.UIDAI_SUBAUA_REQCODE.value);
                        }
                    }

                    // When the message reports both an Ekyc Name and a Signer Name, the user is
                    // asked whether to proceed. Proceed posts to WEBAPI_HTTP_URL_POST_ESIGN with
                    // tag "Y" and the segment and TransID stored just above. Dismiss does nothing
                    // for this code.
                    if (message.contains("Ekyc Name") && message.contains("Signer Name")) {
                        GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, message,
                                Consts.PROCEED, Consts.DISMISS, this, ESIGN_RES_CODE);
                    } else {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                } else if (msgCode == 142) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int i = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    if (i == Consts.SUCCESS.value) {
                        // Marks every document as done using the unsigned URLs that displayData
                        // stored. With two URLs, the download button then asks which one to open.
                        this.pdfUrl = rawPdfURL;
                        insertPdfStringIntoHM(this.pdfUrl);
                        if (message.trim().isEmpty())
                            message = "Document signed successfully";
                        eSignBtn.setVisibility(View.GONE);
                        bioeSignBtn.setVisibility(View.GONE);
                        physicallySignBtn.setVisibility(View.GONE);
                        download.setVisibility(View.VISIBLE);
                        newform.setVisibility(View.VISIBLE);
                    }
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                } else if (msgCode == 305) {

                    // Reply to the Quatalor request. It stores the output fields needed later by
                    // quatalor_api.onActivityResult, logs the first server message through any
                    // existing quatalor_api, and then creates a new Quatalor_API for the document
                    // id and the first request's sign URL.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int i = jsonObject.getInt(JSONKeys.STATUS);
                    isotptemp = jsonObject.getInt(JSONKeys.IS_OTP);
                    outputpdf = jsonObject.getString(JSONKeys.OUTPUT_PDF);
                    outputpdfurl = jsonObject.getString(JSONKeys.OUTPUT_PDF_URL);
                    auacode = jsonObject.has(JSONKeys.AUA_CODE) ? jsonObject.getString(JSONKeys.AUA_CODE) : "";
                    documenturl = jsonObject.has(JSONKeys.DOCUMENT_URL) ? jsonObject.getString(JSONKeys.DOCUMENT_URL) : "";


                    JSONArray messages = new JSONArray();
                    messages = jsonObject.getJSONArray(JSONKeys.MESSAGES);

                    String code = "";
                    String message = "";
                    if (messages.length() > 0) {
                        if (messages.getJSONObject(0).has(JSONKeys.CODE))
                            code = messages.getJSONObject(0).getString(JSONKeys.CODE);

                        if (messages.getJSONObject(0).has(JSONKeys.MESSAGE))
                            message = messages.getJSONObject(0).getString(JSONKeys.MESSAGE);
                        if (quatalor_api != null)
                            quatalor_api.saveesignlogsandpdf(Integer.parseInt(code), message, "", "", "");
                    }
                    JSONObject data = jsonObject.getJSONObject(JSONKeys.DATA);
                    String requestid = data.getString(JSONKeys.DOCUMENT_ID);

                    JSONArray requestarr = new JSONArray();
                    requestarr = data.getJSONArray(JSONKeys.REQUEST);
                    String name = "";
                    String email = "";
                    String signurl = "";
                    String active = "";
                    String signed = "";
                    String rejected = "";
                    String revoked = "";
                    String expired = "";
                    String expirydate = "";

                    name = requestarr.getJSONObject(0).has(JSONKeys.NAME) ? requestarr.getJSONObject(0).getString(JSONKeys.NAME) : "";
                    email = requestarr.getJSONObject(0).has(JSONKeys.EMAIL) ? requestarr.getJSONObject(0).getString(JSONKeys.EMAIL) : "";
                    signurl = requestarr.getJSONObject(0).has(JSONKeys.SIGN_URL) ? requestarr.getJSONObject(0).getString(JSONKeys.SIGN_URL) : "";
                    active = requestarr.getJSONObject(0).has(JSONKeys.ACTIVE) ? requestarr.getJSONObject(0).getString(JSONKeys.ACTIVE) : "";
                    signed = requestarr.getJSONObject(0).has(JSONKeys.SIGNED) ? requestarr.getJSONObject(0).getString(JSONKeys.SIGNED) : "";
                    rejected = requestarr.getJSONObject(0).has(JSONKeys.REJECTED) ? requestarr.getJSONObject(0).getString(JSONKeys.REJECTED) : "";
                    revoked = requestarr.getJSONObject(0).has(JSONKeys.REVOKED) ? requestarr.getJSONObject(0).getString(JSONKeys.REVOKED) : "";
                    expired = requestarr.getJSONObject(0).has(JSONKeys.EXPIRED) ? requestarr.getJSONObject(0).getString(JSONKeys.EXPIRED) : "";
                    expirydate = requestarr.getJSONObject(0).has(JSONKeys.EXPIRY_DATE) ? requestarr.getJSONObject(0).getString(JSONKeys.EXPIRY_DATE) : "";

                    // IS_OTP 1 starts the OTP flow and 2 starts the biometric flow. Any other
                    // value, or a status other than 1, starts no signing. The Quatalor_API result
                    // returns through onActivityResult.
                    if ((i == 1) && (isotptemp) == 1) {
                        quatalor_api = new Quatalor_API(this.getContext(), requestid, signurl, progressDialog, this);
                        quatalor_api.requestForEsignOTP();
                    } else if ((i == 1) && (isotptemp) == 2) {
                        quatalor_api = new Quatalor_API(this.getContext(), requestid, signurl, progressDialog, this);
                        quatalor_api.requestForEsignBIO();
                    }

                    if (messages.length() > 0) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Error code : " + code + "-" + message);
                    }


                } else if (msgCode == 411) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int i = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    if (i == Consts.SUCCESS.value) {
                        isotptemp = jsonObject.getInt(JSONKeys.IS_OTP);
                        outputpdf = jsonObject.getString(JSONKeys.OUTPUT_PDF);
                        outputpdfurl = jsonObject.getString(JSONKeys.OUTPUT_PDF_URL);
                        auacode = jsonObject.has(JSONKeys.AUA_CODE) ? jsonObject.getString(JSONKeys.AUA_CODE) : "";
                        documenturl = jsonObject.has(JSONKeys.DOCUMENT_URL) ? jsonObject.getString(JSONKeys.DOCUMENT_URL) : "";
                        String formid = jsonObject.getString(JSONKeys.FORMID);
                        String emailid = jsonObject.getString(JSONKeys.EMAIL_P);
                        // IS_OTP from the server selects the Torvenor service mode. The result
                        // arrives in onSigningSuccess or onSigningFailure.
                        torvenor_esign(formid, emailid, isotptemp);
                    } else {
                        // On failure, a toast is shown only when the status is 0 and the message
                        // is not empty.
                        if (message.length() > 0) {
                            if (i == 0) {
                                GlobalClass.showCustomToast(GlobalClass.mainContext, message);
                            }
                        }
                    }
                } else if (msgCode == 412) {

                    // optInt and optString give 0 and "" for missing keys, so a reply without them
                    // does not throw. The URL is stored only when one is present, which keeps an
                    // earlier key-1 entry otherwise.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int i = jsonObject.optInt(JSONKeys.STATUS);
                    String message = jsonObject.optString(JSONKeys.MESSAGE);
                    if (i == Consts.SUCCESS.value) {
                        String pdfUrl2 = "";
                        if (jsonObject.has(JSONKeys.PDF_URL)) {
                            pdfUrl2 = jsonObject.getString(JSONKeys.PDF_URL);
                        }
                        eSignBtn.setVisibility(View.GONE);
                        bioeSignBtn.setVisibility(View.GONE);
                        physicallySignBtn.setVisibility(View.GONE);
                        download.setVisibility(View.VISIBLE);
                        download.setText("Download Signed PDF");
                        newform.setVisibility(View.VISIBLE);
                        if (!pdfUrl2.equalsIgnoreCase("")) {
                            pdfUrlHM.put(1, pdfUrl2);
                        }
                    }
                    if (!message.equalsIgnoreCase("")) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, message);
                    }

                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    /**
     * Calls the dialog callbacks directly, with no dialog shown, so the next document uses the
     * mode of the last choice: OTP through onOKClickListener, biometric through
     * onCancelClickListener.
     */
    public void signNextDoc() {
        if (eSignUsingOTP)
            onOKClickListener(ESIGN_REQ_CODE);
        else
            onCancelClickListener(ESIGN_REQ_CODE);
    }


    /**
     * Puts the view into the finished state using outputpdfurl from the last 305 or 411 reply, and
     * sets formCompleted to 1 so no further document is chosen.
     */
    public void setdata() {
        try {
            eSignBtn.setVisibility(View.GONE);
            bioeSignBtn.setVisibility(View.GONE);
            physicallySignBtn.setVisibility(View.GONE);
            download.setVisibility(View.VISIBLE);
            download.setText("Download Signed PDF");
            if (!nomineeFormURL.isEmpty()) {
                downloadNomineeForm.setVisibility(View.VISIBLE);
            }
            newform.setVisibility(View.VISIBLE);
            pdfUrlHM.put(1, outputpdfurl);
            formCompleted = 1;
            if (progressDialog != null)
                progressDialog.closeProgressDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The returnUrl extra carries this app's package name. The result arrives in onActivityResult
     * under REQUEST_CODE and falls through to the branch that posts signedResponse to
     * EsignSDKResponse.
     */
    private void redirectToNSDLEsignApp(String pdfString) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ESIGNRESPONSE);
        intent.putExtra("msg", pdfString);
        intent.putExtra("env", biometricenv);
        intent.putExtra("returnUrl", MobileInfo.getPackageName(GlobalClass.mainContext));
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Fills the form from the reply. PHYSICAL_SIGN defaults to 2, meaning the button is not forced
     * visible, and SIGN_KRA_FILE defaults to "2", meaning no KRA step. When formCompleted is
     * already 1 it shows the download state; otherwise it loads the unsigned URLs and client data
     * for the next signing.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            String name, mobile, aadharNum, pdfString = "";
            int physicallySign;
            formCompleted = jsonObject.getInt(JSONKeys.FORMCOMPLETE);
            physicallySign = jsonObject.has(JSONKeys.PHYSICAL_SIGN) ? jsonObject.getInt(JSONKeys.PHYSICAL_SIGN) : 2;
            nomineeFormURL = jsonObject.has(JSONKeys.NOMINEE_FORM_URL) ? jsonObject.getString(JSONKeys.NOMINEE_FORM_URL) : "";
            signKraFile = Integer.parseInt(jsonObject.has(JSONKeys.SIGN_KRA_FILE) ? jsonObject.getString(JSONKeys.SIGN_KRA_FILE) : "2");
            biometricenv = jsonObject.has("biometricenv") ? jsonObject.optString("biometricenv") : "PROD";
            esignenv = jsonObject.has("esignenv") ? jsonObject.optString("esignenv") : "PROD";
            if (formCompleted == Consts.SUCCESS.value) {
                eSignBtn.setEnabled(false);
                eSignBtn.setClickable(false);
                pdfString = jsonObject.getString(JSONKeys.PDF_URL);
                // PDF_URL is comma-separated. Example: "a.pdf,b.pdf" gives pdfUrl
                // {"a.pdf","b.pdf"} and map entries 1→a.pdf and 2→b.pdf, so the download button
                // asks which one to open.
                pdfUrl = pdfString.split(",");
                insertPdfStringIntoHM(pdfUrl);
                download.setVisibility(View.VISIBLE);
                download.setText("Download Signed PDF");
                if (!nomineeFormURL.isEmpty()) {
                    downloadNomineeForm.setVisibility(View.VISIBLE);
                }
                newform.setVisibility(View.VISIBLE);
                physicallySignBtn.setVisibility(View.GONE);
            } else {
                name = jsonObject.getString(JSONKeys.NAME);
                mobile = jsonObject.getString(JSONKeys.MOBILE);
                aadharNum = jsonObject.has(JSONKeys.AADHAR) ? jsonObject.getString(JSONKeys.AADHAR) : "";
                // The commodity document is already signed. The unsigned URLs are stored now, and
                // the physical-sign button is shown.
                if (formCompleted == 2) {

                    pdfString = jsonObject.getString(JSONKeys.PDF_URL);
                    rawPdfURL = pdfString.split(",");
                    insertPdfStringIntoHM(rawPdfURL);
                    physicallySignBtn.setVisibility(View.VISIBLE);

                    // Commodity document already signed; the non-commodity one is next
                    if (rawPdfURL.length == 2) {
                        setBtnName(NON_COMMODITY);
                    }
                } else {
                    // A missing key is stored as "-1", which leaves the matching view in its
                    // layout state in the checks below.
                    clientCode = jsonObject.has(JSONKeys.CLIENT_CODE) ? jsonObject.getString(JSONKeys.CLIENT_CODE) : "-1";
                    preclientcode = jsonObject.has(JSONKeys.PRE_CLIENT_CODE) ? jsonObject.getString(JSONKeys.PRE_CLIENT_CODE) : "-1";
                    pdfString = jsonObject.getString(JSONKeys.PDF_URL);
                    rawPdfURL = pdfString.split(",");
                    String instaNo = jsonObject.has("tradingid") ? jsonObject.getString("tradingid") : "-1";
                    if(!instaNo.equalsIgnoreCase("-1")) {
                        instaBOET.setVisibility(View.VISIBLE);
                        instaBOET.setText(instaNo);
                    }

                    if(!Esigner.preclientcode.equalsIgnoreCase("-1")) {
                        clientprefix.setVisibility(View.VISIBLE);
                        clientprefix.setText(Esigner.preclientcode);
                    }
                    if(!clientCode.equalsIgnoreCase("-1")){
                        clientCodeET.setVisibility(View.VISIBLE);
                        clientCodeET.setText(clientCode);
                    }
                    if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                        clientCodeET.setVisibility(View.GONE);
                    }

                    // Commodity and equity documents are signed one after the other
                    if (rawPdfURL.length == 2 && signKraFile == 2) {
                        setBtnName(COMMODITY);
                    }
                }

                // Setting the Aadhaar text runs the watcher from initViews, which sends a verify
                // request when the text is 12 characters. A non-empty stored number is then locked
                // against editing.
                nameET.setText(name);
                mobileET.setText(mobile);
                aadharNumberET.setText(aadharNum);
                if (!aadharNum.trim().isEmpty()) {
                    aadharNumberET.setEnabled(false);
                }
            }

            if (physicallySign == 1) {
                physicallySignBtn.setVisibility(View.VISIBLE);
            }
            if(GlobalClass.pkgName.contains("ekyc_pcs")) {
                aadharNumberET.setVisibility(View.GONE);
            }

            // The buttons stay hidden from initViews until the first successful form data arrives.
            btnLayout.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Keys start at 1 and existing keys are overwritten. Keys beyond the array's length keep their
     * old values. Example: one URL written into a map that held keys 1 and 2 replaces key 1 and
     * leaves key 2.
     */
    private void insertPdfStringIntoHM(String[] pdfString) {
        for (int i = 0; i < pdfString.length; i++) {
            pdfUrlHM.put(i + 1, pdfString[i]);
        }
    }

    private void setBtnName(String segment) {
        eSignBtn.setText("Sign " + segment + " PDF");
        bioeSignBtn.setText("Sign " + segment + " PDF");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getOTP.getId()) {
            sendReqForOTP();
        } else if (v.getId() == eSignBtn.getId()) {
            GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, "eSign using",
                    Consts.OTP_SIGN, Consts.BIO_SIGN, this, ESIGN_REQ_CODE);
        } else if (v.getId() == bioeSignBtn.getId()) {
            sendReqForEsign(2, NON_COMMODITY);
        } else if (v.getId() == biometric.getId()) {
            performESignUsingBios();
        } else if (v.getId() == download.getId()) {

            // With an empty map nothing happens. With one entry, key 1 is downloaded and the
            // signed PDF is mailed again. With two entries, the VIEWPDF dialog lets the user
            // choose.
            if (pdfUrlHM.size() > 0) {
                if (pdfUrlHM.size() == 1) {
                    new DownLoadManager(GlobalClass.mainContext,
                            pdfUrlHM.get(1),
                            false).startDownload();
                    sendSignedPDFInMail();
                } else if (pdfUrlHM.size() == 2) {
                    GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext,
                            Consts.VIEW_STR,
                            Consts.EQ_FORM,
                            Consts.COMM_FORM,
                            this,
                            VIEWPDF_REQ_CODE);

                }
            }
        } else if (v.getId() == newform.getId()) {
            // Opens a fresh account form and finishes the host activity, so the user cannot go
            // back to this screen.
            startActivity(new Intent(getActivity(), AccountOpenForm.class));
            getActivity().finish();
        } else if (v.getId() == downloadNomineeForm.getId()) {
            new DownLoadManager(GlobalClass.mainContext, nomineeFormURL, false).startDownload();
        } else if (v.getId() == physicallySignBtn.getId()) {
            sendPhysicalSignRequest();
        } else if (v.getId() == nsdlbioapp.getId()) {
            // Downloads the signing app's APK from the BC_IP server on port 51527.
            new DownLoadManager(GlobalClass.mainContext, "http://" + Config.BC_IP + ":51527/APK/NSDL_eGov_ESP.apk", false).startDownload();
        }
    }

    /**
     * Sends PAN, ROID and IMEI under MAIL_SIGNED_PDF. It is called after a successful 200 reply
     * with an empty message and after a single-file download.
     */
    private void sendSignedPDFInMail() {
        try {
            FormJsonData data = new FormJsonData();
            data.add(JSONKeys.PAN, GlobalClass.Pan);
            data.add(JSONKeys.ROID, GlobalClass.ROId);
            data.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.MAIL_SIGNED_PDF, data.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The client code sent is the stored prefix joined to the trimmed text of the client-code
     * field.
     */
    private void sendPhysicalSignRequest() {
        try {
            FormJsonData data = new FormJsonData();
            data.add(JSONKeys.PAN, GlobalClass.Pan);
            data.add(JSONKeys.ROID, GlobalClass.ROId);
            data.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            data.add(JSONKeys.CLIENT_CODE, Esigner.preclientcode + clientCodeET.getText().toString().trim());
            new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.PHYSICAL_SIGN, data.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Shows the reset button before the consent check, then starts biometric capture only when
     * consent is ticked.
     */
    private void performESignUsingBios() {
        biometricResetBtn.setVisibility(View.VISIBLE);
        String aadharNumber = aadharNumberET.getText().toString().trim();
        if (!consentCB.isChecked()) {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, Msg.CONSENT_NOT_SELECTED);
        } else {
            initBioMetricProcess();
        }
    }

    /**
     * Hides the biometric reset button and requires ticked consent before asking the server for an
     * OTP with IMEI, PAN, the trimmed number and ROID.
     */
    private void sendReqForOTP() {
        try {
            biometricResetBtn.setVisibility(View.GONE);
            String aadharNumber = aadharNumberET.getText().toString().trim();
            if (!consentCB.isChecked()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, Msg.CONSENT_NOT_SELECTED);
            } else {
                FormJsonData data = new FormJsonData();

                data.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                data.add(JSONKeys.PAN, GlobalClass.Pan);
                data.add(JSONKeys.AADHAR, aadharNumber);
                data.add(JSONKeys.ROID, GlobalClass.ROId);
                new SendDataToServer(GlobalClass.mainContext, this, this,
                        MsgConstants.REQ_AADHAR_OTP, data.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * First maps the button labels to server segments: NON_COMMODITY becomes SEGMENT_EQUITY and
     * COMMODITY becomes SEGMENT_COMM, while KRA and "RM" pass through unchanged. Vendors 4 and 5
     * post straight to their server APIs and keep the segment in GlobalClass.Segment for
     * updateesignstatus. The other vendors check consent and the client code, then open
     * EsignerNSDLWebView or post to ESignerWeb.
     */
    private void sendReqForEsign(int OtpType, String segment) {
        try {
            if (segment.equalsIgnoreCase(NON_COMMODITY))
                segment = Consts.SEGMENT_EQUITY;
            else if (segment.equalsIgnoreCase(COMMODITY))
                segment = Consts.SEGMENT_COMM;
            if (eSignVendor == ESIGNAPILL) {
                GlobalClass.Segment = segment;
                FormJsonData data = new FormJsonData();
                data.add(JSONKeys.SEGMENT, segment);
                data.add(JSONKeys.PAN, GlobalClass.Pan);
                data.add(JSONKeys.IS_OTP, OtpType);
                new SendDataToServer(GlobalClass.mainContext, this, this,
                        MsgConstants.QUATALOR_ESIGN_API, data.getByteArr(),
                        progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (eSignVendor == ESIGNAPIDIGIO) {
                GlobalClass.Segment = segment;
                FormJsonData data = new FormJsonData();
                data.add(JSONKeys.SEGMENT, segment);
                data.add(JSONKeys.PAN, GlobalClass.Pan);
                data.add(JSONKeys.IS_OTP, OtpType);
                new SendDataToServer(GlobalClass.mainContext, this, this,
                        MsgConstants.TORVENOR_ESIGN_API, data.getByteArr(),
                        progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                String aadharNum = aadharNumberET.getText().toString().trim();
                String otp = otpET.getText().toString().trim();
                if (!consentCB.isChecked()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, Msg.CONSENT_NOT_SELECTED);
                } else if (clientCodeET.getVisibility() == View.VISIBLE && clientCodeET.getText().toString().trim().length() < 3) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, Msg.INVALID_CLIENT_CODE);
                } else {
                    if (eSignVendor == EMUDRA)
                        eSignResponse = false;
                    // The "-1" marker is cleared in the static field, so the change holds for
                    // later requests and other instances too.
                    if (Esigner.preclientcode.equalsIgnoreCase("-1"))
                        Esigner.preclientcode = "";
                    // Aadhaar and client code go out empty on this path. The list is encoded with
                    // ReadTaskPost.getReqData and handed to EsignerNSDLWebView as "reqdata"; the
                    // result comes back in onActivityResult under UIDAI_SUBAUA_REQCODE.
                    ArrayList<NameValuePair> listParams = new ArrayList<NameValuePair>(3);
                    listParams.add(new BasicNameValuePair(JSONKeys.AADHAR, ""));
                    listParams.add(new BasicNameValuePair(JSONKeys.CONSENT, consentCB.getText().toString()));
                    listParams.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
                    listParams.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                    listParams.add(new BasicNameValuePair(JSONKeys.IS_OTP, "" + OtpType));
                    listParams.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
                    listParams.add(new BasicNameValuePair("reqfrom", "tab"));
                    listParams.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE, ""));
                    if (eSignVendor == NSDL) {
                        // For the NSDL vendor, OTP signing, or USE_NSDL_ESIGN_APP set to 0, uses
                        // the web view. Biometric signing with the app enabled posts to ESignerWeb
                        // through sendRequestForEsign instead.
                        if (GlobalClass.USE_NSDL_ESIGN_APP == 0 || OtpType == 1) {
                            listParams.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));
                            String data = ReadTaskPost.getReqData(listParams);
                            Intent i = new Intent(GlobalClass.mainContext, EsignerNSDLWebView.class);
                            i.putExtra("reqdata", data);
                            i.putExtra(JSONKeys.SEGMENT, segment);
                            startActivityForResult(i, Consts.UIDAI_SUBAUA_REQCODE.value);
                        } else {
                            sendRequestForEsign(OtpType, segment);
                        }
                    } else {
                        listParams.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.CDSL));
                        String data = ReadTaskPost.getReqData(listParams);
                        Intent i = new Intent(GlobalClass.mainContext, EsignerNSDLWebView.class);
                        i.putExtra("reqdata", data);
                        i.putExtra(JSONKeys.SEGMENT, segment);
                        startActivityForResult(i, Consts.UIDAI_SUBAUA_REQCODE.value);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!GlobalClass.pdfUrl.isEmpty()) {
                download.setVisibility(View.VISIBLE);
                newform.setVisibility(View.VISIBLE);
                eSignBtn.setClickable(false);
                bioeSignBtn.setClickable(false);
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * The biometric helper is created once. Later taps find it non-null and do nothing more here.
     */
    private void initBioMetricProcess() {
        try {
            if (biometricAuthNew == null) {
                biometricAuthNew = new BiometricAuthNew(GlobalClass.mainContext, rootView, this);
                biometricAuthNew.getDeviceInfo();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Posts the current segment field with PAN and ROID under POST_UPDATE_ESIGN_STATUS.
     */
    private void updatesignstatus() {
        try {

            FormJsonData data = new FormJsonData();
            data.add(JSONKeys.PAN, GlobalClass.Pan);
            data.add(JSONKeys.ROID, GlobalClass.ROId);
            data.add(JSONKeys.SEGMENT, segment);
            new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.POST_UPDATE_ESIGN_STATUS, data.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onOKClickListener(int reqCode) {

        eSignUsingOTP = true;
        if (reqCode == ESIGN_REQ_CODE) {
            if (formCompleted == 0) {
                // The KRA document is signed first when required
                if (signKraFile == 1) {
                    sendReqForEsign(1, Consts.KRA);
                } else {
                    if (rawPdfURL.length == 2)
                        sendReqForEsign(1, COMMODITY);
                    else {
                        if (rawPdfURL[0].contains("_C"))
                            sendReqForEsign(1, COMMODITY);
                        else
                            sendReqForEsign(1, NON_COMMODITY);
                    }
                }
            } else if (formCompleted == 201 || formCompleted == 301) {
                if (rawPdfURL.length == 2)
                    sendReqForEsign(1, COMMODITY);
                else {
                    if (rawPdfURL[0].contains("_C"))
                        sendReqForEsign(1, COMMODITY);
                    else
                        sendReqForEsign(1, NON_COMMODITY);
                }

            } else if (formCompleted == 2) {
                sendReqForEsign(1, NON_COMMODITY);
            }
            // RM eSign step
            else if(formCompleted == 15){
                sendReqForEsign(1, "RM");
            }
        } else if (reqCode == VIEWPDF_REQ_CODE) {
            // The OK choice of the view dialog opens key 1, the document under the EQ_FORM label.
            new DownLoadManager(GlobalClass.mainContext,
                    pdfUrlHM.get(1),
                    false).startDownload();
        } else if (reqCode == ESIGN_RES_CODE) {
            // Proceed from the name-mismatch dialog. It posts the segment and TransID from the
            // reply that raised the dialog, with tag "Y", and execute runs the task on AsyncTask's
            // default serial executor.
            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(JSONKeys.ROID, GlobalClass.ROId));
            parameters.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            parameters.add(new BasicNameValuePair(JSONKeys.REQ_FORM, "tab"));
            parameters.add(new BasicNameValuePair(JSONKeys.SEGMENT, this.segment));
            parameters.add(new BasicNameValuePair("tag", "Y"));
            parameters.add(new BasicNameValuePair(JSONKeys.TRANSID, TransID));
            ReadTaskPost readTask1 = new ReadTaskPost(GlobalClass.mainContext, this, parameters, 0);
            readTask1.execute(Config.WEBAPI_HTTP_URL_POST_ESIGN);
        }
    }

    @Override
    public void onCancelClickListener(int reqCode) {

        eSignUsingOTP = false;
        if (reqCode == ESIGN_REQ_CODE) {
            if (formCompleted == 0) {
                if (signKraFile == 1) {
                    sendReqForEsign(2, Consts.KRA);
                } else {
                    if (rawPdfURL.length == 2)
                        sendReqForEsign(2, COMMODITY);
                    else {
                        if (rawPdfURL[0].contains("_C"))
                            sendReqForEsign(2, COMMODITY);
                        else
                            sendReqForEsign(2, NON_COMMODITY);
                    }
                }
            } else if (formCompleted == 201 || formCompleted == 301) {
                if (rawPdfURL.length == 2)
                    sendReqForEsign(2, COMMODITY);
                else {
                    if (rawPdfURL[0].contains("_C"))
                        sendReqForEsign(2, COMMODITY);
                    else
                        sendReqForEsign(2, NON_COMMODITY);
                }

            } else if (formCompleted == 2) {
                sendReqForEsign(2, NON_COMMODITY);
            }
            // RM eSign step
            else if(formCompleted == 15){
                sendReqForEsign(2, "RM");
            }
        } else if (reqCode == VIEWPDF_REQ_CODE) {
            new DownLoadManager(GlobalClass.mainContext,
                    pdfUrlHM.get(2),
                    false).startDownload();
        } else if (reqCode == 111) {
            consentCB.setEnabled(true);
            consentCB.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (progressDialog != null)
                progressDialog.closeProgressDialog();
            if (requestCode == Quatalor_API.REQUEST_CODE_OTP || requestCode == Quatalor_API.REQUEST_CODE_BIO) {

                if (quatalor_api != null) {
                    quatalor_api.onActivityResult(requestCode, resultCode, data, outputpdf, auacode, documenturl);
                }

            } else {
                if (!GlobalClass.cdslResponse.isEmpty() && requestCode == Consts.UIDAI_SUBAUA_REQCODE.value) {
                    eSignResponse = true;
                    processData(GlobalClass.cdslResponse, 137);
                } else {
                    if (resultCode == -1) {
                        if (!onetimecall) {
                            onetimecall = true;
                            // The signedResponse extra goes to the server along with
                            // GlobalClass.aadharNum, PAN and trimmed ROID. Its reply returns
                            // through process.
                            String signedPdf = data.getStringExtra("signedResponse");
                            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
                            parameters.add(new BasicNameValuePair("msg", signedPdf));
                            parameters.add(new BasicNameValuePair("obj", GlobalClass.aadharNum));

                            parameters.add(new BasicNameValuePair("pan", GlobalClass.Pan + ""));
                            parameters.add(new BasicNameValuePair("roId", GlobalClass.ROId.trim()));
                            ReadTaskPost readTask = new ReadTaskPost(GlobalClass.mainContext, Esigner.this, parameters);
                            readTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.WEBAPI_HTTP_URL + "EsignSDKResponse");
                        }
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Posts the full biometric request to ESignerWeb, including the Aadhaar number, the
     * USE_NSDL_ESIGN_APP flag and the client code. The client code is the prefix, turned from "-1"
     * to "" if needed, followed by the typed value.
     */
    private void sendRequestForEsign(int isOTP, String segment) {
        try {
            String aadharNum = aadharNumberET.getText().toString().trim();
            if (Esigner.preclientcode.equalsIgnoreCase("-1")) {
                Esigner.preclientcode = "";
            }
            ArrayList<NameValuePair> parameters1 = new ArrayList<NameValuePair>(3);
            parameters1.add(new BasicNameValuePair(JSONKeys.AADHAR, aadharNum));
            parameters1.add(new BasicNameValuePair(JSONKeys.CONSENT, consentCB.getText().toString()));
            parameters1.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
            parameters1.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            parameters1.add(new BasicNameValuePair(JSONKeys.IS_OTP, "" + isOTP));
            parameters1.add(new BasicNameValuePair("reqfrom", "tab"));
            parameters1.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
            parameters1.add(new BasicNameValuePair(JSONKeys.USE_NSDL_ESIGN_APP, "" + GlobalClass.USE_NSDL_ESIGN_APP));
            parameters1.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));
            parameters1.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE, Esigner.preclientcode + clientCodeET.getText().toString().trim()));
            ReadTaskPost readTask1 = new ReadTaskPost(GlobalClass.mainContext, this, parameters1, 0);
            readTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.WEBAPI_HTTP_URL + "ESignerWeb");
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * isotp 2 selects fingerprint mode and any other value selects OTP. init and esign have
     * separate catches, so a failed init is printed and esign is still attempted. The host
     * activity must be an AppCompatActivity, or the cast fails and is printed. The result arrives
     * in onSigningSuccess or onSigningFailure.
     */
    private void torvenor_esign(String formid, String emailid, int isotp) {
        try {
            Torvenor torvenorClient = new Torvenor();
            TorvenorConfig torvenorConfig = new TorvenorConfig();
            String logo = "www.your-website/logo-image";
            torvenorConfig.setLogo(logo);
            if(esignenv.equalsIgnoreCase("prod")) {
                torvenorConfig.setEnvironment(TorvenorEnvironment.PRODUCTION);
            } else {
                torvenorConfig.setEnvironment(TorvenorEnvironment.STAGE );
            }

            if (isotp == 2) {
                torvenorConfig.setServiceMode(TorvenorServiceMode.FP);
            } else {
                torvenorConfig.setServiceMode(TorvenorServiceMode.OTP);
            }

            try {
                torvenorClient.init((AppCompatActivity) getActivity(), torvenorConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                torvenorClient.esign(formid, emailid, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSigningSuccess(String id, String message) {
        System.out.println(id + " : " + message);
        updateesignstatus(id, 1);
    }

    @Override
    public void onSigningFailure(String id, int code, String message) {
        System.out.println(id + " : " + code + " : " + message);
        updateesignstatus(id, 0);
    }

    /**
     * The Torvenor callbacks only carry the document id. The segment comes from GlobalClass.Segment,
     * which sendReqForEsign set, and the output fields come from the last 411 response. status is
     * 1 for success and 0 for failure.
     */
    private void updateesignstatus(String docid, int status) {
        FormJsonData data = new FormJsonData();
        data.add(JSONKeys.SEGMENT, GlobalClass.Segment);
        data.add(JSONKeys.PAN, GlobalClass.Pan);
        data.add(JSONKeys.IS_OTP, isotptemp);
        data.add(JSONKeys.DOCUMENT_ID, docid);
        data.add(JSONKeys.STATUS, status);
        data.add(JSONKeys.OUTPUT_PDF, outputpdf);
        data.add(JSONKeys.AUA_CODE, auacode);
        data.add(JSONKeys.DOCUMENT_URL, documenturl);
        // The reply to this report comes back through process like every other request.
        new SendDataToServer(GlobalClass.mainContext, this, this,
                MsgConstants.TORVENOR_ESIGN_RESPONSE, data.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void reqSent(int msgCode) {

    }
}
