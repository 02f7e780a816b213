/*
 * Runs the screen where an operator enters a PAN, has it checked by the server, then picks a KYC
 * route from a spinner and submits it. Each route sends a form through SendDataToServer or a
 * Retrofit call, and many replies come back through process(), which hands them to processData on
 * the UI thread, where a numeric code picks the branch. The spinner choice sets kycMode and the
 * submit button's tag, and performAadharSubmitReq reads that tag to pick the request. Fetched data
 * is shown in a dialog whose OK leads to saveData, which checks the fields and compares names
 * before sending the final form. Fields such as nameOnPAN, nameOnAadhar, addrPrio and
 * kraEditOptionSelected are set along the way and read by the save step, alongside many
 * GlobalClass statics.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.KraDataAdapter;
import com.bridafen.ekyc_sajag.Struct.StructNameValueData;
import com.bridafen.ekyc_sajag.aadhar_bridge.AadharBridge;
import com.bridafen.ekyc_sajag.biometric.BiometricAuthNew;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.Msg;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.AadharOptions;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.retrofit.ApiClient;
import com.bridafen.ekyc_sajag.retrofit.ApiInterface;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PANResponse;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PanValidationResponse;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PanVerifyNSDLKRA;
import com.bridafen.ekyc_sajag.www.AadharInputValidation;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PanVerfication extends AppCompatActivity implements NetProcess, ReqSent, AdapterView.OnItemSelectedListener, View.OnClickListener, OnDialogueDismiss, ConnectionProcess
{
    /**
     * pan drives the whole flow; dob and aadhar stay hidden until a PAN is accepted or a spinner
     * option reveals them.
     */
    private EditText pan, dob, aadhar;
    private Button aadharSubmitBtn, bioCapture,validateOTPBtn,bioReset;
    private CustomProgressDialog progressDialog;
    /**
     * Address choice sent as UIDAI_ADDR_TYPE. It is seeded from the status of a code 110/200
     * reply, then overwritten by the address radio group's tag, or forced to 3 when the address
     * radios are hidden.
     */
    private int addrPrio = 0;
    private ImageButton calender;
    private DatePickerDialog datePickerDialog;
    private BiometricAuthNew biometricAuthNew;
    private View aadharNumberlayout, aadharBtnLayout,aadharOTPlayout;
    private TextInputLayout aadhaar_textinputlayout;
    private int AADHAR_BRIDGE_REQ_CODE = 10;
    private TextView clientName;
    private AadharBridge aadharBridge;
    /**
     * nameOnPAN and nameOnAadhar are compared in saveData; both start empty, so no name check runs
     * until both lookups have filled them.
     */
    private String consentMsg = "",nameOnAadhar = "", nameOnPAN = "";
    /**
     * KYC route chosen in the spinner (1 to 11), sent as KYCMODE on save; value 6 makes a code 107
     * reply open the web view instead of the next form.
     */
    private int kycMode = 1;
    private ImageView logout;
    /**
     * Integer tag of the radio button checked in the KRA or CKYC data dialog, sent as
     * KRA_EDITABLE; 0 means no choice has been recorded yet.
     */
    private int kraEditOptionSelected = 0;
    /**
     * Static hook: onActivityResult passes RESULT_OK results (other than the scan request) to
     * whatever object is stored here, if any.
     */
    public static ActivityResult activityResult;
    private Spinner aadharSpn;
    private String[] aadharOptions;
    private EditText aadharOTPET;
    private String[] actualrelList;
    private Button saveBtn;
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Filled from the attributes of the scanned QR XML, shown by displayScannedData and sent by
     * saveDataAadharQRCodeData; an attribute missing from the XML leaves its field null.
     */
    String uid,name,gender,yearOfBirth,careOf,villageTehsil,loc,postOffice;
    String house,street,lm,district,state,postCode,subdist;
    /**
     * Lengths of the DOB text before and after each edit; the DOB watcher compares them so it only
     * inserts slashes while typing forward, not while deleting.
     */
    private int _prevTextLength = 0, _currTextlength = 0;
    private int tag = 0;
    private Dialog dialog = null;
    /**
     * Next form index from a code 107 reply, kept so the web view result (request 20) can open
     * MainActivity at that form; it is reset to 0 when that flow fails.
     */
    int nextForm = 0;
    /**
     * Base address from a code 107 reply; callDigilockerAPI appends the PAN to it.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.pan_verification);

        progressDialog = new CustomProgressDialog();
        progressDialog.closeProgressDialog();
        pan = (EditText) findViewById(R.id.panNumber);
        // The filters set on the next line replace the input's filter array: letters are forced to
        // upper case and input stops at 10 characters, e.g. typing "abcde1234f" gives
        // "ABCDE1234F".
        EditextProperties.setAllCaps(pan, 10);
        pan.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(10)});
        clientName = (TextView) findViewById(R.id.clientName);
        dob = (EditText) findViewById(R.id.dob);
        calender = (ImageButton) findViewById(R.id.calenderimage);
        dob.clearFocus();
        aadhaar_textinputlayout = (TextInputLayout) findViewById(R.id.aadhaar_textinputlayout);
        // Hint text depends on the configured length: with aadharmaxlength 12 it reads "Aadhar
        // Number(12 digit)", and any value of 4 or less gives "(Last 4 digit)".
        aadhaar_textinputlayout.setHint("Aadhar Number" +(GlobalClass.aadharmaxlength> 4?"(" +GlobalClass.aadharmaxlength+ " digit) ":"(Last 4 digit) "));
        aadhar = (EditText) findViewById(R.id.aadharNumber);
        aadhar.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(GlobalClass.aadharmaxlength)});
        // The inline hint shows only while the field is focused and empty; any other state clears
        // it so it does not overlap the floating TextInputLayout hint.
        aadhar.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean isFocused)
            {
                if (isFocused == true && aadhar.getText().toString().trim().equalsIgnoreCase(""))
                    aadhar.setHint("Aadhar Number" +(GlobalClass.aadharmaxlength> 4?"(" +GlobalClass.aadharmaxlength+ " digit)":"(Last 4 digit)"));
                else
                    aadhar.setHint("");
            }
        });
        aadharNumberlayout = (View) findViewById(R.id.aadharNumberlayout);
        aadharBtnLayout = (View) findViewById(R.id.aadharBtnLayout);
        aadharOTPlayout = (View) findViewById(R.id.aadharOTPlayout);
        aadharOTPET = (EditText) findViewById(R.id.aadharOTP);

        aadharSpn = (Spinner) findViewById(R.id.spinner);
        // mainContext is the context used by many toasts and dialogs below, including those raised
        // from Retrofit callbacks.
        GlobalClass.mainContext = this;//You might be treading on thin ice with this ...
        bioCapture = (Button) findViewById(R.id.bioCaptureBtn);
        bioReset = (Button) findViewById(R.id.bioResetBtn);

        saveBtn = (Button) findViewById(R.id.save);
        aadharSubmitBtn = (Button) findViewById(R.id.aadharSubmitBtn);
        validateOTPBtn = (Button) findViewById(R.id.validateOTP);
        logout = (ImageView) findViewById(R.id.logout);
        ImageView notificationBtn = (ImageView) findViewById(R.id.notificationBtn);
        logout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                setLogoutLogic();
            }
        });
        notificationBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent i = new Intent(PanVerfication.this, NotificationActivity.class);
                startActivity(i);
            }
        });

        // Installs the PAN and Aadhaar watchers that start server checks as the user types.
        setTextChangeListeners();

        // DateDialog ties the picker to dob, so a date picked with the calendar button is written
        // into that field.
        datePickerDialog= new DateDialog(this,dob).initDOBDatePicker();
        calender.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                datePickerDialog.show();
            }
        });

        // Fills the spinner; setting the adapter triggers onItemSelected for position 0, which
        // sets the first kycMode and submit tag.
        initAadharOtpionsSpinner();
        aadharSpn.setOnItemSelectedListener(this);
        // This will add '/' symbol automatically to separate the date characters.
        dob.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                // Getting editbox character count before the changes take place.
                String w = dob.getText().toString();
                _prevTextLength = w.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Getting editbox character count when the changes have taken place.
                String w = dob.getText().toString();
                _currTextlength = w.length();
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Slashes are added only when the text grew. Typing "1","2" makes length 2, so "/"
                // is appended to give "12/". That append runs this watcher again with length 3 and
                // '/' already at index 2, so nothing more happens. If a third digit arrives
                // without a slash, e.g. "123", it is rewritten to "12/3". The same happens at
                // positions 5 and 6, so "12031990" typed digit by digit ends as "12/03/1990", the
                // 10-character form the submit button checks.
                if (_prevTextLength < _currTextlength) {
                    // Add '/' characters as needed.
                    if (_currTextlength == 2) {
                        dob.append("/");
                    }
                    else if (_currTextlength == 3 && s.charAt(2) != '/') {
                        String ss = s.toString();
                        String sNew = ss.substring(0, 2) + "/" + ss.charAt(2);
                        dob.setText(sNew);
                        dob.setSelection(sNew.length());
                    }

                    else if (_currTextlength == 5) {
                        dob.append("/");
                    } else if(_currTextlength == 6 && s.charAt(5) != '/'){
                        // Rewriting the text re-enters the watcher at length 7, which no branch
                        // handles, so the edit settles at once.
                        String ss = s.toString();
                        String sNew = ss.substring(0, 5) + "/" + ss.charAt(5);
                        dob.setText(sNew);
                        dob.setSelection(sNew.length());
                    }
                }
            }
        });
        // Bridge parameters are requested at startup only when the configured AUA_SUBAUA mode
        // equals Consts.AADHAR_BRIDGE.
        if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase(Consts.AADHAR_BRIDGE))
            requestAadharBridgeParams();

    }

    /**
     * Opens WebviewIntent at the server-supplied url with the PAN appended, using request code 20;
     * the outcome comes back in onActivityResult's code 20 branch. Any exception is only printed.
     */
    public void callDigilockerAPI() {
        try {

            Intent msg = new Intent(GlobalClass.mainContext, WebviewIntent.class);
            msg.putExtra("url", url + pan.getText().toString());
            startActivityForResult(msg, 20);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends device IMEI, mobile, its relation and ROID; passing progressDialog lets
     * SendDataToServer show progress, and the reply arrives through process().
     */
    private void requestAadharBridgeParams()
    {
        FormJsonData form = new FormJsonData();
        form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
        form.add(JSONKeys.MOBILE, GlobalClass.MOBILE);
        form.add(JSONKeys.RELATION, GlobalClass.mobileRelation);
        form.add(JSONKeys.ROID, GlobalClass.ROId);
        SendDataToServer sendData = new SendDataToServer(this, this, this, MsgConstants.AADHAR_BRIDGE_PARAMS, form.getByteArr(), progressDialog);
        sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * ConnectionProcess callback; resending is handed to GlobalClass.sendReq.
     */
    @Override
    public void connected()
    {
        GlobalClass.sendReq();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Closes the progress dialog so it is not left showing while the screen is in the
        // background.
        progressDialog.closeProgressDialog();
    }

    private void setLogoutLogic()
    {
        GlobalClass.showAlertDialogWithLogoutButton(this);
    }

    private void setTextChangeListeners()
    {
        try
        {
            // PAN watcher: the work is done in onTextChanged so checks start the moment the tenth
            // character is entered.
            pan.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void afterTextChanged(Editable arg0)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // At exactly 10 characters a PAN that passes validatePan is checked: if
                    // mobemailpanveriapi is configured, the external check runs first (its code
                    // 407 reply calls PanVerificationNsdl unless the PAN is a duplicate);
                    // otherwise PanVerificationNsdl runs directly.
                    if (s.toString().length() == 10)
                    {
                        if (GlobalClass.validatePan(s.toString()))
                            if (!GlobalClass.mobemailpanveriapi.equalsIgnoreCase(""))
                                verify_mob_email_pan_api(s.toString(), JSONKeys.PAN);
                            else
                                PanVerificationNsdl();
                        else
                            GlobalClass.showCustomToast(PanVerfication.this, getResources().getString(R.string.invalid_pan));
                    }
                    else if (count == 4)
                    {
                        // count is the number of characters this edit inserted, so this runs when
                        // one edit adds exactly four characters, e.g. a paste, and the whole text
                        // does not end in "P".
                        if (!s.toString().endsWith("P"))
                            GlobalClass.showCustomToast(PanVerfication.this, getResources().getString(R.string.invalid_pan));
                    }
                    else
                    {
                        // Any other edit hides the name, DOB, calendar, buttons and Aadhaar field,
                        // so a changed PAN must be verified again before they reappear.
                        clientName.setText("");
                        dob.setVisibility(View.GONE);
                        dob.setEnabled(false);
                        calender.setVisibility(View.GONE);
                        aadharBtnLayout.setVisibility(View.GONE);
                        aadhaar_textinputlayout.setVisibility(View.GONE);
                        aadhar.setVisibility(View.GONE);
                    }
                }
            });
            aadhar.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    // Every edit that passes AadharInputValidation starts a server lookup; edits
                    // that fail are ignored until the text reaches 13 characters, when it is
                    // rejected and cleared.
                    if (AadharInputValidation.validate(s.toString())) {
                        checkIfAadharExistsInDB();
                    } else {
                        if (s.length() == 13) {
                            GlobalClass.showAlertDialog(PanVerfication.this, Msg.INVALID_AADHAR_NUMBER);
                            aadhar.setText("");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        catch (Exception e)
        {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Sends the value under the given key with the configured external address as URL. Progress is
     * shown here, and null is passed as the dialog, so progress is closed only by process() when
     * the reply arrives.
     */
    private void verify_mob_email_pan_api(String txt, String type)
    {
        FormJsonData form = new FormJsonData();
        form.add(type, txt);
        form.add(JSONKeys.URL, GlobalClass.mobemailpanveriapi);
        progressDialog.showProgressDialog(this);
        NetProcess netProcess = this;
        ConnectionProcess connectionProcess = this;
        SendDataToServer sendData = new SendDataToServer(this, this, netProcess, MsgConstants.MOB_EMAIL_PAN_VERI_API, form.getByteArr(), null);
        sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void checkIfAadharExistsInDB() {
        try {
            // Chained assignment stores the trimmed PAN and Aadhaar in GlobalClass statics as well
            // as in the locals sent below.
            String p = GlobalClass.Pan = pan.getText().toString().trim();
            String a = GlobalClass.aadharNum = aadhar.getText().toString().trim();


            FormJsonData form = new FormJsonData();
            form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            form.add(JSONKeys.PAN, p);
            form.add(JSONKeys.AADHAR, a);
            form.add(JSONKeys.MOBILE, GlobalClass.MOBILE);
            form.add(JSONKeys.MOB_RELATION, GlobalClass.mobileRelation);
            form.add(JSONKeys.ROID, GlobalClass.ROId);
            SendDataToServer sendData = new SendDataToServer(this, this, this, MsgConstants.CHECK_AADHAR_EXISTS, form.getByteArr(), progressDialog);
            sendData.execute(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Server check of the PAN; the code 108 branch of processData handles the reply.
     */
    private void PanVerificationNsdl()
    {
        String p = pan.getText().toString().trim();
        // GlobalClass.Pan is updated even when the length check below fails.
        GlobalClass.Pan = p;

        if (p.length() == 10)
        {
            // resetForm clears the name, Aadhaar text, OTP panel and save button before asking, so
            // stale results from an earlier PAN are not left visible.
            resetForm();
            FormJsonData form = new FormJsonData();
            form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            form.add(JSONKeys.PAN, p);
            form.add(JSONKeys.MOBILE, GlobalClass.MOBILE);
            form.add(JSONKeys.RELATION, GlobalClass.mobileRelation);
            form.add(JSONKeys.ROID, GlobalClass.ROId);
            SendDataToServer sendData = new SendDataToServer(this, this, this, MsgConstants.PAN_NSDL_VERIFY, form.getByteArr(), progressDialog);
            sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
            GlobalClass.showAlertDialog(this, "Enter valid PAN number");
    }

    /**
     * Used before the KRA request: a PAN shorter than 10 characters or an empty DOB fails, and for
     * an empty DOB a click on the DOB field is simulated.
     */
    private boolean isvalid(String p, String d)
    {
        if (p.length() < 10)
        {
            GlobalClass.showCustomToast(this, "Enter valid PAN number");
            return false;
        }
        else if (d.length() < 1)
        {
            GlobalClass.showCustomToast(this, "Enter Date of Birth");
            dob.performClick();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View vw)
    {
        try
        {
            // Views are told apart by id; no listener is attached to these ids in onCreate.
            switch (vw.getId())
            {
                case R.id.aadharSubmitBtn:{
                    // DOB must be the full 10-character dd/mm/yyyy text built by the DOB watcher,
                    // e.g. "12/03/1990"; "12/03/90" is refused.
                    if(dob.getText().length()<10){
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Invalid DOB format");
                        break;
                    }
                    // When Aadhaar is mandatory its trimmed length must equal aadharmaxlength
                    // exactly, e.g. 12 digits when the maximum is 12; otherwise no length check
                    // runs and the request goes ahead.
                    if(GlobalClass.aadharmandatory==1){
                        if(aadhar.getText().toString().trim().length()<=0) {
                            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please Enter Aadhar Number");
                            break;
                        }else {
                            if((aadhar.getText().toString().trim().length())!=GlobalClass.aadharmaxlength){
                                GlobalClass.showCustomToast(GlobalClass.mainContext,"Please Enter " +GlobalClass.aadharmaxlength+ " Digit Aadhar Number");
                                break;
                            }else{
                                performAadharSubmitReq(vw);
                            }
                        }
                    }else{
                        performAadharSubmitReq(vw);
                    }
                    break;

                }
                case R.id.pansubmit:
                    PanVerificationNsdl();
                    break;
                case R.id.save:
                    saveData();
                    break;
                case R.id.validateOTP:
                    // OTP verification sends Consts.FAILURE.value as the IS_BIOMETRIC flag with
                    // the typed OTP, while the biometric path in onOKClickListener sends
                    // Consts.SUCCESS.value with PID data.
                    String OTPStr = aadharOTPET.getText().toString().trim();
                    sendReqForAadharVerif(Consts.FAILURE.value,OTPStr);

            }
        }
        catch (Exception ex)
        {

            GlobalClass.onError("Error in login", ex);
        }
    }

    /**
     * The button tag set in onItemSelected picks the request. The cast unboxes the tag, so the
     * button must have been tagged by a spinner selection before it is clicked.
     */
    private void performAadharSubmitReq(View vw)
    {
        int val = (int) vw.getTag();
        if (val == AadharOptions.WITHOTP.value)
        {
            sendReqForOTP("OTP");
        }
        else if (val == AadharOptions.WITHBIO.value)
        {
            performBiometrics();
        }else if(val == AadharOptions.KRA.value|| val == AadharOptions.NSE.value ||
                val == AadharOptions.BSE.value ||val == AadharOptions.EXISTING.value){
            // KRA-type options go straight to KraRequest when fetchKraFrom is "cvl"; otherwise the
            // PAN is first checked through PanverificationNDMLKRA, which calls KraRequest only on
            // status 1.
            if(GlobalClass.fetchKraFrom.equalsIgnoreCase("cvl"))
                KraRequest();
            else
                PanverificationNDMLKRA();
        }else if(val == AadharOptions.CKYC.value){
            // The CKYC lookup needs a DOB, so an empty field gets a toast and focus instead of a
            // request.
            if (dob.getText().toString().equalsIgnoreCase("")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please Enter Date of birth");
                dob.requestFocus();
            } else
                CKYCRequest();
        }else if(val == AadharOptions.MANUALLY.value ||val == AadharOptions.NEW.value)
        {
            saveData();
        }
        else if(val == AadharOptions.WITHQR.value){
            scanNow();
        }else if(val==6) {
        saveData();
        }

    }

    private void PanverificationNDMLKRA(){

        // Builds the Retrofit service on every call and stores it in ObjectHolder for other
        // screens to use.
        ObjectHolder.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        // The query is assembled by hand: base URL, PAN, then "&dob=" with the dd/mm/yyyy text and
        // "&tag=tab", e.g. base + "ABCDE1234F&dob=12/03/1990&tag=tab".
        String url = GlobalClass.NDML_KRA_PANVERIFICATION_URL+pan.getText().toString().trim()+"&dob="+dob.getText().toString().trim()+"&tag=tab";
        Call<PanVerifyNSDLKRA> call =  ObjectHolder.apiInterface.getPanInfoNDML(url);

        call.enqueue(new Callback<PanVerifyNSDLKRA>() {
            @Override
            public void onResponse(Call<PanVerifyNSDLKRA> call, Response<PanVerifyNSDLKRA> response) {
                try {
                    if(response.body() != null ){
                        ObjectHolder.panVerifyNSDLKRA = response.body();
                        // Only status 1 leads to the KRA request; any other status shows the
                        // server's msg. The progress dialog is closed on every path, including the
                        // exception path.
                        if(ObjectHolder.panVerifyNSDLKRA.status == 1)
                        {
                            tag = 1;
                            KraRequest();
                        }
                        else
                            GlobalClass.showCustomToast(GlobalClass.mainContext,ObjectHolder.panVerifyNSDLKRA.msg);

                    }else
                        GlobalClass.showCustomToast(GlobalClass.mainContext,"Entered PAN is not in KRA");

                    progressDialog.closeProgressDialog();
                }catch (Exception e)
                {
                    progressDialog.closeProgressDialog();
                    GlobalClass.showCustomToast(GlobalClass.mainContext,"Entered PAN is not in KRA");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<PanVerifyNSDLKRA> call, Throwable t) {
                progressDialog.closeProgressDialog();
                GlobalClass.showCustomToast(GlobalClass.mainContext,"Entered PAN is not in KRA");
                call.cancel();
            }
        });
    }

    /**
     * Starts the QR scan, whose result comes back in onActivityResult; when camera permission is
     * denied it only asks for it, and the scan is not started in this call.
     */
    public void scanNow() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            return;
        }

        IntentIntegrator integrator = new IntentIntegrator(this);
        // Restricts the scanner to QR codes.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("Scan a Aadharcard QR Code");
        integrator.setCameraId(0);  // Use a specific camera of the device

        integrator.initiateScan();

    }



    /**
     * Alternate PAN lookup, used by the code 108 branch for some package names; the reply carries
     * a caret-separated pandetails string.
     */
    private void PanverificationWSDL(){

        ObjectHolder.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        String url = GlobalClass.WSDL_PANVERIFICATION_URL+pan.getText().toString();
        Call<PanValidationResponse> call =  ObjectHolder.apiInterface.getPanInfo(url);

        call.enqueue(new Callback<PanValidationResponse>() {
            @Override
            public void onResponse(Call<PanValidationResponse> call, Response<PanValidationResponse> response) {
                progressDialog.closeProgressDialog();
                try {
                    if(response.body() == null )
                         GlobalClass.showCustomToast(GlobalClass.mainContext,"No Data");
                    ObjectHolder.panValidationResponse = response.body();
                    if(ObjectHolder.panValidationResponse != null ) {
                        // Name is built from parts 1, 2 and 3: for "A^B^null^C^D^E" it gives "B
                        // C", and with "M" in place of "null" it gives "B M C". The string needs
                        // at least four parts, and six when the name comes out empty, or the
                        // exception path shows "Server Error".
                        String[] dataarray = ObjectHolder.panValidationResponse.pandetails.split("\\^");
                        String appendname = "";
                        String mname = dataarray[1].trim();
                        String lname = dataarray[2].trim();
                        String fname = dataarray[3].trim();
                        appendname = mname+(lname.toLowerCase().equalsIgnoreCase("null")?" ":" "+lname+" ")+fname;
                        // Lower-case "null" is removed first; upper-case "NULL" is removed only
                        // when no lower-case one was present.
                        if(appendname.contains("null")){
                            appendname = appendname.replaceAll("null","");
                        }else if(appendname.contains("NULL"))
                            appendname = appendname.replaceAll("NULL","");

                        progressDialog.closeProgressDialog();
                        // An empty name hides the follow-on fields and shows part 5 as the message
                        // only when it contains "not in"; otherwise a generic error is shown.
                        if(appendname.trim().isEmpty()) {
                            GlobalClass.showCustomToast(GlobalClass.mainContext,dataarray[5].toLowerCase().contains("not in")?dataarray[5]:"Error");
                            dob.setVisibility(View.GONE);
                            aadhaar_textinputlayout.setVisibility(View.GONE);
                            aadhar.setVisibility(View.GONE);
                            calender.setVisibility(View.GONE);
                            aadharBtnLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            // A found name unlocks the Aadhaar, DOB, calendar and button views,
                            // the same set the code 108 branch reveals.
                            nameOnPAN = appendname;
                            clientName.setText(nameOnPAN);
                            aadhaar_textinputlayout.setVisibility(View.VISIBLE);
                            aadhar.setVisibility(View.VISIBLE);
                            dob.setVisibility(View.VISIBLE);
                            aadharBtnLayout.setVisibility(View.VISIBLE);
                            calender.setVisibility(View.VISIBLE);
                            GlobalClass.showCustomToast(GlobalClass.mainContext," Pan Number Verified.\nPan Name : " +nameOnPAN);
                        }
                    }

                } catch (Exception e) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext,"Server Error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PanValidationResponse> call, Throwable t) {
                progressDialog.closeProgressDialog();
                GlobalClass.showCustomToast(GlobalClass.mainContext,"No data");
                call.cancel();
            }
        });
    }



    /**
     * Looks up the PAN with the DOB in the CKYC service and shows the result through setvalues.
     */
    private void CKYCRequest() {
        ObjectHolder.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressDialog.showProgressDialog(GlobalClass.mainContext);

        String datefromUI = "";
        // The DOB text is parsed with the slash pattern and printed with the dash pattern, so
        // "12/03/1990" becomes "12-03-1990"; text that cannot be parsed is sent as an empty date.
        SimpleDateFormat sdfold = new SimpleDateFormat("dd/mm/yyyy");
        SimpleDateFormat sdfnew = new SimpleDateFormat("dd-mm-yyyy");
        Date strDate2 = null;
        try {
            if (dob != null) {
                datefromUI = dob.getText().toString();
                strDate2 = sdfold.parse(datefromUI);
                datefromUI = sdfnew.format(strDate2);
            }
        } catch (ParseException e) {
            datefromUI = "";
        }


        String url = GlobalClass.CKYC_MAIN_URL + pan.getText().toString() + GlobalClass.CKYC_PARM + datefromUI;
        Call<PANResponse> call = ObjectHolder.apiInterface.getPanData(url);

        call.enqueue(new Callback<PANResponse>() {
            @Override
            public void onResponse(Call<PANResponse> call, Response<PANResponse> response) {
                progressDialog.closeProgressDialog();
                try {
                    // A null body shows the toast and then skips the rest because panResponse is
                    // null.
                    if (response.body() == null )
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "No data in CKYC");
                    ObjectHolder.panResponse = response.body();
                    if (ObjectHolder.panResponse != null) {
                        progressDialog.closeProgressDialog();
                        setvalues(ObjectHolder.panResponse);
                    }

                } catch (Exception e) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "CKYC Server Error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PANResponse> call, Throwable t) {
                progressDialog.closeProgressDialog();
                GlobalClass.showCustomToast(GlobalClass.mainContext, "No data in CKYC");
                call.cancel();
            }
        });
    }

    /**
     * Shows the CKYC data in the same popup layout the KRA flow uses, with the edit options
     * hidden; OK hands the response to saveCKYCData.
     */
    private void setvalues(PANResponse panResponse) {

        if (panResponse != null) {
            try {

                LayoutInflater inflater = LayoutInflater.from(this);
                View dialog = inflater.inflate(R.layout.krapopoutlayout, null);
                final ListView kraDataLV = (ListView) dialog.findViewById(R.id.kradatalist);
                View optionsView = (View) dialog.findViewById(R.id.kraEditOptions);
                kraDataLV.setAdapter(new KraDataAdapter(this, R.layout.krapopoutrow, panResponse.getDataList()));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialog);
                builder.setTitle("CKYC Data");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveCKYCData(panResponse);
                    }
                });
                optionsView.setVisibility(View.GONE);
                RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.kraEditRG);
                // Restores the earlier choice by tag, then reads the checked button's tag into
                // kraEditOptionSelected. This needs a checked radio button; otherwise view is
                // null, the catch shows the error toast and no dialog appears.
                if (kraEditOptionSelected > 0) {
                    RadioButton selRB = (RadioButton) rg.findViewWithTag(kraEditOptionSelected);
                    if (selRB != null)
                        selRB.setChecked(true);
                }
                View view = (View) dialog.findViewById(rg.getCheckedRadioButtonId());
                int index = Integer.parseInt(String.valueOf(view.getTag()));
                kraEditOptionSelected = index;
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        View view = (View) group.findViewById(group.getCheckedRadioButtonId());
                        int index = Integer.parseInt(String.valueOf(view.getTag()));
                        kraEditOptionSelected = index;
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {
                GlobalClass.showCustomToast(GlobalClass.mainContext,"CKYC Server Error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Biometric path needs exactly 12 characters. In "aua" mode it triggers the capture helper
     * that initBioMetricProcess created when the biometric option was chosen; otherwise it asks
     * the server through sendReqForOTP with "BIO".
     */
    private void performBiometrics()
    {
        GlobalClass.aadharNum = aadhar.getText().toString().trim();
        if (GlobalClass.aadharNum.length() == 12)
        {
            if(GlobalClass.AUA_SUBAUA.equalsIgnoreCase("aua"))
                biometricAuthNew.onClick(findViewById(R.id.bioCaptureBtn));
            else
                sendReqForOTP("BIO");
        }
        else
        {
            GlobalClass.showCustomToast(this, getResources().getString(R.string.invalid_aadhar_num));
            aadhar.requestFocus();
        }
    }

    /**
     * Sends an OTP or PID block for verification; type is the IS_BIOMETRIC flag, and the request
     * goes out only when the Aadhaar text passes AadharInputValidation.
     */
    private void sendReqForAadharVerif(int type,String data)
    {
        try
        {
            String a = aadhar.getText().toString().trim();
            String p = pan.getText().toString().trim();
            if (AadharInputValidation.validate(a.trim()))
            {
                FormJsonData form = new FormJsonData();
                form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
                form.add(JSONKeys.PAN, p);
                form.add(JSONKeys.AADHAR, a);
                form.add(JSONKeys.AADHAR_DATA,data);
                form.add(JSONKeys.IS_BIOMETRIC,type);
                form.add(JSONKeys.ROID, GlobalClass.ROId);
                SendDataToServer sendData = new SendDataToServer(this, this, this,MsgConstants.AADHAR_OTP_BIO_VERIF, form.getByteArr(), progressDialog);
                sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
                GlobalClass.showAlertDialog(this, Msg.INVALID_AADHAR_NUMBER);
        }

        catch (Exception ex)
        {
            GlobalClass.error(ex);
        }
    }

    // data is "OTP" or "BIO"
   private void sendReqForOTP(String data)
    {
        try
        {
            // In "aua" mode the OTP request goes through SendDataToServer. Otherwise the form JSON
            // is wrapped under the DATA key, encoded by ReadTaskPost.getReqData and posted by
            // WebResponseReceiver, started with Consts.UIDAI_SUBAUA_REQCODE as its request code.
            String a = aadhar.getText().toString().trim();
            String p = pan.getText().toString().trim();
            if (AadharInputValidation.validate(a.trim()))
            {
                FormJsonData form = new FormJsonData();
                form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
                form.add(JSONKeys.PAN, p);
                form.add(JSONKeys.AADHAR, a);
                form.add(JSONKeys.ROID, GlobalClass.ROId);
                form.add(JSONKeys.PKGNAME, getApplicationContext().getPackageName());
                form.add(JSONKeys.OTPBIO,data);
                if(GlobalClass.AUA_SUBAUA.equalsIgnoreCase("aua"))
                {
                    SendDataToServer sendData = new SendDataToServer(this, this, this, MsgConstants.REQ_AADHAR_OTP, form.getByteArr(), progressDialog);
                    sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                        String jsn =  form.getJsonString();
                    String url = Config.HTTP_URL + Servlets.getOTP_UIDAI_SUBAUA;
                    ArrayList<BasicNameValuePair> reqData = new ArrayList<BasicNameValuePair>();
                    reqData.add(new BasicNameValuePair(JSONKeys.DATA, jsn));
                    // The encoded body travels to WebResponseReceiver as the "reqdata" extra, with
                    // the servlet address under the URL key.
                    String d =    ReadTaskPost.getReqData(reqData);
                    Intent in = new Intent(this, WebResponseReceiver.class);
                    in.putExtra(JSONKeys.URL, url);
                    in.putExtra("reqdata", d);
                    startActivityForResult(in, Consts.UIDAI_SUBAUA_REQCODE.value);
                }
            }
            else
                GlobalClass.showAlertDialog(this, Msg.INVALID_AADHAR_NUMBER);
        } catch (Exception ex)
        {
            GlobalClass.error(ex);
        }
    }
    /**
     * Requests KRA data for the PAN and DOB once isvalid passes; the code 106 reply fills the KRA
     * popup. kradataautosave is passed through for the server to use.
     */
    private void KraRequest()
    {
        try
        {
            String p = pan.getText().toString().trim();
            String d = dob.getText().toString().trim();
            if (isvalid(p, d))
            {
                FormJsonData form = new FormJsonData();
                form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
                form.add(JSONKeys.PAN, p);
                form.add(JSONKeys.DOB, "" + d);
                form.add(JSONKeys.KRA_DATA_AUTO_SAVE,GlobalClass.kradataautosave);
                SendDataToServer sendData = new SendDataToServer(this, this, this, MsgConstants.PERFORM_KRA, form.getByteArr(), progressDialog);
                sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        catch (Exception ex)
        {
            GlobalClass.error(ex);
        }
    }




    /**
     * Builds the save form from the CKYC response: PAN from the field, DOB and personal details
     * from the response, and an empty Aadhaar value.
     */
    private void saveCKYCData(PANResponse panResponse) {

        try
        {
            FormJsonData form = new FormJsonData();
            String p = pan.getText().toString().trim();
            String d = dob.getText().toString().trim();
            String a = aadhar.getText().toString().trim();
            form.add(JSONKeys.PAN, p);
            // DOB is taken from the CKYC record, not from the field the user typed.
            form.add(JSONKeys.DOB, panResponse.data.personalDetails.DOB);
            form.add(JSONKeys.AADHAR, "");
            form.add(JSONKeys.ROID, GlobalClass.ROId);
            form.add("permmobile", panResponse.data.personalDetails.MOB_NUM);
            form.add("email", panResponse.data.personalDetails.EMAIL);
            form.add("country", panResponse.data.personalDetails.corresCountry);
            form.add("materialstatus", panResponse.data.personalDetails.MARITAL_STATUS);
            form.add("permdist", panResponse.data.personalDetails.PERM_DIST);
            form.add("fullname", panResponse.data.personalDetails.FULLNAME);
            form.add("permaddress", panResponse.data.personalDetails.PERM_LINE1);
            form.add("pin", panResponse.data.personalDetails.PERM_PIN);
            form.add("fathername", panResponse.data.personalDetails.FATHER_FULLNAME);
            form.add("mothername", panResponse.data.personalDetails.MOTHER_FULLNAME);
            form.add("permcity", panResponse.data.personalDetails.PERM_CITY);
            form.add("orgname", panResponse.data.personalDetails.ORG_NAME);
            form.add("state", panResponse.data.personalDetails.PERM_STATE);
            form.add("corresline2", panResponse.data.personalDetails.CORRES_LINE2);
            form.add("corresline3", panResponse.data.personalDetails.CORRES_LINE3);
            form.add("gender", panResponse.data.personalDetails.GENDER);
            form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            SendDataToServer sendData = new SendDataToServer(this, this, this, MsgConstants.SAVE_CKYCDATA, form.getByteArr(), progressDialog);
            sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }



    /**
     * Final check before saving. The name match runs only when both names are known and the
     * Aadhaar name has no '*'. A matchName result of 2 asks the user to confirm with dialog code
     * 4, whose OK reaches saveAfterValidation through onOKClickListener; any other result saves
     * straight away.
     */
    private void saveData()
    {
        try
        {
            if (validateDetails())
            {
                if (!nameOnPAN.isEmpty() && !nameOnAadhar.isEmpty() && !nameOnAadhar.contains("*"))
                {
                    int val = AadharInputValidation.matchName(nameOnPAN, nameOnAadhar);
                    if (val == 2)
                    {
                        GlobalClass.showAlertDialogWithInterface(this, "Name on PAN partially mataches with name on aadhar card.\nDo you wish to continue?", "OK", "Cancel", this, 4);
                        return;
                    }
                }
                saveAfterValidation();
            }
        }
        catch (Exception ex)
        {
            GlobalClass.error(ex);
        }
    }

    /**
     * Reads the QR payload as XML with a pull parser and takes every attribute from the
     * PrintLetterBarcodeData start tag; other events are only logged.
     */
    protected void processScannedData(String scanData) {
        Log.d("QRScan", scanData);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(new StringReader(scanData));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    Log.d("QRScan", "Start document");
                } else if (eventType == XmlPullParser.START_TAG && "PrintLetterBarcodeData".equals(xpp.getName())) {
                    uid = xpp.getAttributeValue(null, "uid");
                    name = xpp.getAttributeValue(null, "name");
                    gender = xpp.getAttributeValue(null, "gender");
                    yearOfBirth = xpp.getAttributeValue(null, "yob");
                    house =  xpp.getAttributeValue(null,"house");
                    street = xpp.getAttributeValue(null,"street");
                    lm =   xpp.getAttributeValue(null,"lm");
                    careOf = xpp.getAttributeValue(null, "co");
                    villageTehsil = xpp.getAttributeValue(null, "vtc");
                    postOffice = xpp.getAttributeValue(null, "po");
                    district = xpp.getAttributeValue(null, "dist");
                    state   = xpp.getAttributeValue(null,"state");
                    postCode =xpp.getAttributeValue(null,"pc");
                    loc =xpp.getAttributeValue(null,"loc");
                    subdist =xpp.getAttributeValue(null,"subdist");
                } else if (eventType == XmlPullParser.END_TAG) {
                    Log.d("QRScan", "End tag " + xpp.getName());
                } else if (eventType == XmlPullParser.TEXT) {
                    Log.d("QRScan", "Text " + xpp.getText());
                }
                eventType = xpp.next();
            }
            // The dialog is shown only after the whole document parses; a parse or IO error prints
            // the trace, and no dialog appears.
            displayScannedData();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the scanned fields for confirmation; loc and subdist are not displayed but are still
     * sent when OK is pressed.
     */
    public void displayScannedData(){
        View content = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.aadhar_qr_code, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView tv_sd_uid,tv_sd_name, tv_sd_gender, tv_sd_yob,tv_sd_co,tv_sd_vtc,tv_sd_house,tv_sd_street,tv_sd_lm,tv_sd_po,tv_sd_dist,tv_sd_state,tv_sd_pc;
        tv_sd_uid = content.findViewById(R.id.tv_sd_uid);
        tv_sd_name = content.findViewById(R.id.tv_sd_name);
        tv_sd_gender = content.findViewById(R.id.tv_sd_gender);
        tv_sd_yob = content.findViewById(R.id.tv_sd_yob);
        tv_sd_co= content.findViewById(R.id.tv_sd_co);
        tv_sd_vtc= content.findViewById(R.id.tv_sd_vtc);
        tv_sd_house = content.findViewById(R.id.tv_sd_house);
        tv_sd_street= content.findViewById(R.id.tv_sd_street);
        tv_sd_lm= content.findViewById(R.id.tv_sd_lm);
        tv_sd_po= content.findViewById(R.id.tv_sd_po);
        tv_sd_dist= content.findViewById(R.id.tv_sd_dist);
        tv_sd_state= content.findViewById(R.id.tv_sd_state);
        tv_sd_pc= content.findViewById(R.id.tv_sd_pc);

        //showing values
        tv_sd_uid.setText(uid);
        tv_sd_name.setText(name);
        tv_sd_gender.setText(gender);
        tv_sd_yob.setText(yearOfBirth);
        tv_sd_co.setText(careOf);
        tv_sd_vtc.setText(villageTehsil);
        tv_sd_house.setText(house);
        tv_sd_street.setText(street);
        tv_sd_lm.setText(lm);
        tv_sd_po.setText(postOffice);
        tv_sd_dist.setText(district);
        tv_sd_state.setText(state);
        tv_sd_pc.setText(postCode);

        builder.setView(content);

        //on ok click the scanned data is saved
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                saveDataAadharQRCodeData();
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }
    /**
     * Sends every scanned field with GlobalClass.Pan; null fields from missing attributes are
     * passed to FormJsonData as they are.
     */
    public void saveDataAadharQRCodeData(){
        try{
            FormJsonData form = new FormJsonData();
            form.add(JSONKeys.UID_QR,uid);
            form.add(JSONKeys.NAME_QR,name);
            form.add(JSONKeys.GENDER_QR,gender);
            form.add(JSONKeys.YEAR_OF_BIRTH_QR,yearOfBirth);
            form.add(JSONKeys.CARE_OF_QR,careOf);
            form.add(JSONKeys.HOUSE_QR,house);
            form.add(JSONKeys.STREET_QR,street);
            form.add(JSONKeys.LM_QR,lm);
            form.add(JSONKeys.VILLAGE_TEHSIL_QR,villageTehsil);
            form.add(JSONKeys.POSTOFFICE_QR,postOffice);
            form.add(JSONKeys.DISTRICT_QR,district);
            form.add(JSONKeys.STATE,state);
            form.add(JSONKeys.POSTCODE_QR,postCode);
            form.add(JSONKeys.LOC,loc);
            form.add(JSONKeys.subdist,subdist);
            form.add(JSONKeys.PAN, GlobalClass.Pan);


            NetProcess np = this;
            SendDataToServer sendData = new SendDataToServer(this, this, np, MsgConstants.SAVE_AADHAR_QR_CODE_DATA, form.getByteArr(), progressDialog);
            sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends PAN, DOB and Aadhaar as typed, plus the state gathered earlier (addrPrio, kycMode,
     * kraEditOptionSelected) and the GlobalClass mobile, email and relation, always as the first
     * holder.
     */
    private void saveAfterValidation()
    {
        try
        {
            FormJsonData form = new FormJsonData();
            String p = pan.getText().toString().trim();
            String d = dob.getText().toString().trim();
            String a = aadhar.getText().toString().trim();
            form.add(JSONKeys.PAN, p);
            form.add(JSONKeys.DOB, d);
            form.add(JSONKeys.AADHAR, a);
            form.add(JSONKeys.ROID, GlobalClass.ROId);
            form.add(JSONKeys.MOBILE_P, GlobalClass.MOBILE);
            form.add(JSONKeys.EMAIL_P, GlobalClass.EMAIL);
            form.add(JSONKeys.RELATION, GlobalClass.mobileRelation);
            form.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            form.add(JSONKeys.UIDAI_ADDR_TYPE, addrPrio);
            form.add(JSONKeys.KYCMODE, kycMode);
            form.add(JSONKeys.KRA_EDITABLE, kraEditOptionSelected);
            SendDataToServer sendData = new SendDataToServer(this, this, this, MsgConstants.SAVE_PAN_AADHAR_DET, form.getByteArr(), progressDialog);
            sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Returns false at the first failed rule and moves focus to the bad field. An empty Aadhaar
     * passes unless aadharmandatory is 1; a non-empty one must be exactly aadharmaxlength long,
     * e.g. "123" fails when the maximum is 4.
     */
    private boolean validateDetails()
    {

        if (!GlobalClass.validatePan(pan.getText().toString()))
        {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Valid Pan Number");
            pan.requestFocus();
            return false;
        }else{
            // DOB is required unless the selected spinner label contains "aadhar" in any case.
            if (!aadharSpn.getSelectedItem().toString().trim().toLowerCase().contains("aadhar"))
                if (dob.length() < 1)
                {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Date of Birth");
                    dob.performClick();
                    dob.requestFocus();

                    return false;
                }
        }

        if(TextUtils.isEmpty(aadhar.getText().toString())){
            if(GlobalClass.aadharmandatory==1){
                GlobalClass.showCustomToast(GlobalClass.mainContext,"Please Enter Aadhar Number");
                return false;
            }
            return true;
        }else {
            if((aadhar.getText().toString().trim().length())!=GlobalClass.aadharmaxlength){
                GlobalClass.showCustomToast(GlobalClass.mainContext,"Please Enter Valid Aadhar Number");
                aadhar.requestFocus();
                return false;
            }
        }



        return true;
    }

    /**
     * Fills the spinner from the kyc_options_withaadhar array, keeping the entries enabled by
     * GlobalClass.kycSrc.
     */
    private void initAadharOtpionsSpinner()
    {
        actualrelList = getResources().getStringArray(R.array.kyc_options_withaadhar);
        // For one package the labels at indices 2 and 3 are replaced with the "Open A/c using KRA"
        // and "Open A/c Manually" texts that onItemSelected also accepts.
        if(GlobalClass.pkgName.contains("ekyc_kaynet"))
        {
            actualrelList[2] = "Open A/c using KRA";
            actualrelList[3] = "Open A/c Manually";
        }
        ArrayList<String> list = new ArrayList<String>();
        for(int i=0;i<actualrelList.length;i++)
        {
            // Entry i is kept when kycSrc contains the text of i+1, or when kycSrc is empty. This
            // is substring matching: "1,3" keeps entries 0 and 2, while "12" also keeps entries 0
            // and 1.
            if(GlobalClass.kycSrc.contains(""+(i+1)) ||GlobalClass.kycSrc.isEmpty())
            {
                if(i!=0)
                {
                    list.add(actualrelList[i]);
                }
                else if(i==0 && GlobalClass.kycSrc.contains(","))
                    list.add(actualrelList[0]);
                else if(i==0)
                    list.add(actualrelList[i]);
            }

        }
        CustomArrayAdapter_new kycSPadapter = new CustomArrayAdapter_new(this, list);
        aadharSpn.setAdapter(kycSPadapter);
        aadharSpn.setSelection(0);
        aadharSpn.setOnItemSelectedListener(this);
    }

    /**
     * True when the lower-cased package name contains any entry of clients_with_aadhaaronly.
     */
    private boolean onlyUIDAI()
    {
        String[] options = getResources().getStringArray(R.array.clients_with_aadhaaronly);
        for (int i = 0; i < options.length; i++)
            if (MobileInfo.getPackageName(this).toLowerCase().contains(options[i]))
                return true;
        return false;
    }

    /**
     * True when the lower-cased package name contains any entry of clients_with_kraonly.
     */
    private boolean onlyKRA()
    {
        String[] options = getResources().getStringArray(R.array.clients_with_kraonly);
        for (int i = 0; i < options.length; i++)
            if (MobileInfo.getPackageName(this).toLowerCase().contains(options[i]))
                return true;
        return false;
    }

    /**
     * Turns the KRA reply into name/value rows for PopOut, leaving out status and message keys. An
     * element whose DATA holds a JSON array gives one row per inner object, holding only the last
     * qualifying key the iterator yields, upper-cased, or null if there is none. Other elements
     * give a row for every qualifying key. Elements that fail to parse are skipped.
     */
    private void setKraData(JSONArray arr)
    {
        ArrayList<StructNameValueData> kycDataArr = new ArrayList<StructNameValueData>();
        for (int i = 0; i < arr.length(); i++)
        {
            try {
                JSONObject obj = arr.getJSONObject(i);
                String s="";
                if(obj.has(JSONKeys.DATA))
                {
                    s = obj.getString(JSONKeys.DATA);
                }
                if(s.isEmpty())
                {
                    StructNameValueData nvd = null;
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext())
                    {
                        String k = iterator.next();
                        String v = obj.getString(k);
                        if(!k.equalsIgnoreCase(JSONKeys.STATUS) && !k.equalsIgnoreCase(JSONKeys.MESSAGE))
                        {
                            nvd = new StructNameValueData(k, v);
                            kycDataArr.add(nvd);
                        }
                    }
                }
                else
                {
                    JSONArray arr2 = new JSONArray(s);
                    for (int j = 0; j < arr2.length(); j++)
                    {
                        JSONObject obj2 = arr2.getJSONObject(j);
                        Iterator<String> iterator = obj2.keys();
                        StructNameValueData nvd = null;
                        while (iterator.hasNext())
                        {
                            String k = iterator.next();
                            String v = obj2.getString(k);
                            if(!k.equalsIgnoreCase(JSONKeys.STATUS) && !k.equalsIgnoreCase(JSONKeys.MESSAGE))
                            {
                                nvd = new StructNameValueData(k.toUpperCase(), v);
                            }
                        }
                        kycDataArr.add(nvd);
                    }
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        PopOut(kycDataArr);
    }

    /**
     * Builds the KRA dialog on the UI thread. The edit options show only when
     * GlobalClass.kraEditable is 1; OK runs saveData, and CANCEL hides the save button so the user
     * must fetch again or choose another route.
     */
    private void PopOut(ArrayList<StructNameValueData> kycDataArr)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {

                    LayoutInflater inflater = LayoutInflater.from(PanVerfication.this);
                    View dialog = inflater.inflate(R.layout.krapopoutlayout, null);
                    final ListView kraDataLV = (ListView) dialog.findViewById(R.id.kradatalist);
                    View optionsView = (View) dialog.findViewById(R.id.kraEditOptions);
                    kraDataLV.setAdapter(new KraDataAdapter(PanVerfication.this, R.layout.krapopoutrow, kycDataArr));
                    if (GlobalClass.kraEditable != 1)
                        optionsView.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(PanVerfication.this);
                    builder.setView(dialog);
                    TextView tv = new TextView(PanVerfication.this);
                    tv.setText("KRA Data");
                    tv.setPadding(10, 10, 10, 10);
                    tv.setGravity(17);
                    tv.setTextColor(Color.BLUE);
                    tv.setTextSize(20);
                    builder.setCustomTitle(tv);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveData();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveBtn.setVisibility(View.GONE);
                        }
                    });
                    RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.kraEditRG);
                    // As in setvalues, the last choice is restored by tag and the checked button's
                    // tag is stored; without a checked button the cast result is null and the
                    // exception is only printed, so the dialog never appears.
                    if (kraEditOptionSelected > 0) {
                        RadioButton selRB = (RadioButton) rg.findViewWithTag(kraEditOptionSelected);
                        if (selRB != null)
                            selRB.setChecked(true);
                    }
                    String pos = ((RadioButton) dialog.findViewById(rg.getCheckedRadioButtonId())).getTag().toString();
                    int index = Integer.parseInt(pos);
                    kraEditOptionSelected = index;
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            int index = Integer.parseInt(((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getTag().toString());
                            kraEditOptionSelected = index;
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // The window background is set after create() because only then does the
                    // dialog have a window.
                    Window window = alertDialog.getWindow();
                    window.setBackgroundDrawableResource(R.drawable.krapopupbackground);
                    alertDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }






    /**
     * Entry point for replies from SendDataToServer. The parsing runs on the UI thread because it
     * updates views, and the progress dialog is closed here straight away, without waiting for
     * that work to finish.
     */
    @Override
    public void process(final String outData, final int msgCode)
    {
        try
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    processData(outData, msgCode);
                }
            });
            if (progressDialog != null) progressDialog.closeProgressDialog();
        }
        catch (Exception e)
        {
            GlobalClass.onError("Error in LeadActivity", e);
        }
    }

    /**
     * The reply is a JSON array whose first object holds status, message and data; msgCd picks the
     * branch. Any parse or missing-key error goes to GlobalClass.error and the screen stays as it
     * was.
     */
    private void processData(String str, int msgCd)
    {
        try
        {
            JSONArray arr = new JSONArray(str);
            if (msgCd == 108)
            {
                GlobalClass.Pan = pan.getText().toString().trim();
                JSONObject obj = arr.getJSONObject(0);
                int status = obj.getInt(JSONKeys.STATUS);
                String msg = obj.getString(JSONKeys.MESSAGE);
                int pan_indb = obj.getInt(JSONKeys.PAN_IN_BD);
                // This local nextForm shadows the field; the field is set only by the code 107
                // branch.
                int nextForm = obj.getInt(JSONKeys.NEXT_FORM);
                int addbankyn = obj.getInt(JSONKeys.ADDBANKYN);
                int guardianReq = obj.getInt(JSONKeys.GAURDIAN_REQUIRED);
                int formcomplete = obj.getInt(JSONKeys.FORMCOMPLETE);
                resetForm();
                if (status == Consts.SUCCESS.value)
                {
                    // pan_indb 1 with a positive nextForm resumes an existing application in
                    // MainActivity and closes this screen; 2 and 3 only show alerts; any other
                    // value goes on to show the name and fields.
                    if (pan_indb == 1 && nextForm > 0)
                    {
                        Intent next = new Intent(this, MainActivity.class);
                        next.putExtra(JSONKeys.NEXT_FORM, nextForm);
                        next.putExtra(JSONKeys.ADDBANKYN, addbankyn);
                        next.putExtra(JSONKeys.GAURDIAN_REQUIRED, guardianReq);
                        next.putExtra(JSONKeys.FORMCOMPLETE, formcomplete);
                        startActivity(next);
                        finish();
                    }
                    else if (pan_indb == 2)
                        GlobalClass.showAlertDialog(this, "PAN already registered");
                    else if (pan_indb == 3)
                        GlobalClass.showAlertDialog(this, "PAN already exists in Backoffice");
                    else
                    {
                        // Two package names take the name from PanverificationWSDL instead of the
                        // NAME_ON_PAN field in this reply.
                        if (GlobalClass.pkgName.contains("ekyc_madrashstockexachange") || GlobalClass.pkgName.contains("ekyc_iss"))
                        {
                            PanverificationWSDL();
                        }
                        else {
                            nameOnPAN = obj.getString(JSONKeys.NAME_ON_PAN);
                            if (!nameOnPAN.equalsIgnoreCase(clientName.getText().toString().trim())) {
                                resetForm();
                            }
                            nameOnPAN = obj.getString(JSONKeys.NAME_ON_PAN);
                            clientName.setText(nameOnPAN);
                            dob.setVisibility(View.VISIBLE);
                            dob.setEnabled(true);
                            calender.setVisibility(View.VISIBLE);
                            aadharBtnLayout.setVisibility(View.VISIBLE);
                            // The Aadhaar input is revealed only when GlobalClass.showAadharNum is
                            // 1.
                            if (GlobalClass.showAadharNum == 1) {
                                aadhaar_textinputlayout.setVisibility(View.VISIBLE);
                                aadhar.setVisibility(View.VISIBLE);
                            }

                            GlobalClass.showCustomToast(PanVerfication.this, " Pan Number Verified.\nPan Name : " + nameOnPAN);
                        }
                    }
                }
                else
                    GlobalClass.showAlertDialog(this, msg);
            }
            else if (msgCd == 106)
            {
                JSONObject obj = arr.getJSONObject(0);
                int status = obj.getInt(JSONKeys.STATUS);
                if (status == Consts.SUCCESS.value)
                {
                    setKraData(arr);
                    saveBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    String msg = obj.getString(JSONKeys.MESSAGE);
                    // On failure, " Kindly fill form Manually" is appended only when the server
                    // sent a message.
                    GlobalClass.showAlertDialog(this,!msg.equals("")?msg+" Kindly fill form Manually":msg);
                }
            }

            else if (msgCd == 109)//UIDAI
            {
                JSONObject obj = arr.getJSONObject(0);
                int status = obj.getInt(JSONKeys.STATUS);
                String msg = obj.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value)
                {
                    aadharOTPlayout.setVisibility(View.VISIBLE);
                    aadharOTPET.requestFocus();
                }
                // The server message is shown whether or not the OTP request succeeded; on success
                // the OTP panel is also revealed.
                GlobalClass.showAlertDialog(this, msg);
            }
            else if (msgCd == 140)//AADHAR
            {
                JSONObject obj = arr.getJSONObject(0);
                int status = obj.getInt(JSONKeys.STATUS);
                String msg = obj.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value)
                {
                    dob.setVisibility(View.VISIBLE);
                    aadharBtnLayout.setVisibility(View.VISIBLE);
                }
                else{
                    GlobalClass.showAlertDialog(this, msg);
                }
            }
            else if (msgCd == 110 || msgCd == 200)//UIDAI
            {
                JSONObject obj = arr.getJSONObject(0);
                int status = obj.getInt(JSONKeys.STATUS);
                String msg = obj.getString(JSONKeys.MESSAGE);
                // Any status at or above the success value counts as success, and that status
                // becomes the default addrPrio until a radio in the Aadhaar popup changes it.
                if (status >= Consts.SUCCESS.value)
                {
                    addrPrio = status;
                    saveBtn.setVisibility(View.VISIBLE);
                    showAadharData(obj);
                }
                else
                {

                    GlobalClass.showAlertDialog(this, msg);
                }
            }
            else if (msgCd == 107)
            {
                JSONObject obj = arr.getJSONObject(0);
                int sts = obj.getInt(JSONKeys.STATUS);
                if (sts == Consts.SUCCESS.value)
                {
                    // The field nextForm is kept for the web-view flow; in other modes
                    // MainActivity opens at that form, and this screen is not finished.
                    nextForm = obj.getInt(JSONKeys.NEXT_FORM);
                    if(kycMode==6){
                        url = obj.has("url") ? obj.optString("url") : "";
                        if(!url.equalsIgnoreCase(""))
                                       callDigilockerAPI();
                    }else {
                        Intent in = new Intent(this, MainActivity.class);
                        in.putExtra(JSONKeys.NEXT_FORM, nextForm);
                        startActivity(in);
                    }

                }
            }
            else if (msgCd == 209)
            {
                JSONObject obj = arr.getJSONObject(0);
                // The success flag is compared as a string, so only "true" in any case leads to
                // the final save.
                if (obj.getString("success").equalsIgnoreCase("true"))
                    saveAfterValidation();
            }
            else if (msgCd == 208)
            {
                saveData();
            }
            else if(msgCd==407){
                JSONObject obj = arr.getJSONObject(0);
                int errorCode = obj.getInt("errorCode");
                String errorMsg = obj.getString("errorMsg");
                if(errorCode==1){
                    GlobalClass.showAlertDialog(PanVerfication.this,errorMsg);
                }else{
                    // responseDtls is itself a JSON string and is parsed a second time; a
                    // duplicate of "Y" clears the PAN, which makes the PAN watcher hide the
                    // dependent fields, and anything else continues with PanVerificationNsdl.
                    String responseDtls = obj.getString("responseDtls");
                    JSONObject resobj = new JSONObject(responseDtls);
                    String  duplicate =resobj.getString("duplicate");
                    String  duplicateCode =resobj.getString("duplicateCode");
                    String  duplicateMessage =resobj.getString("duplicateMessage");

                    if(duplicate.equalsIgnoreCase("Y")){
                        GlobalClass.showAlertDialog(PanVerfication.this,"You are already client with "+GlobalClass.companyName);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pan.setText("");
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PanVerificationNsdl();
                            }
                        });
                    }
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Clearing the Aadhaar text also fires the Aadhaar watcher, with empty text.
     */
    private void resetForm()
    {
        nameOnPAN = "";
        clientName.setText(nameOnPAN);
        aadhar.setText("");
        aadharOTPlayout.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);
    }

    /**
     * Shows the Aadhaar details from a code 110/200 reply and lets the user pick the address type.
     * Every key except photo is required: a missing one throws, goes to GlobalClass.error, and no
     * popup appears. A missing photo only skips the image.
     */
    private void showAadharData(JSONObject data)
    {
        try
        {
            if (data.has(JSONKeys.AADHAR_DATA))
            {
                JSONObject aadharData = data.getJSONObject(JSONKeys.AADHAR_DATA);
                nameOnAadhar = aadharData.getString("name");
                String gender = aadharData.getString("gender");
                String dob = aadharData.getString("dob");
                String aadhar = aadharData.getString("aadhar");
                String phone="";
                phone = aadharData.getString("phone");
                    String house = aadharData.getString("house");
                    String state = aadharData.getString("state");
                    String address = "";
                    String loc = aadharData.getString("loc");
                    String street=aadharData.getString("street");
                    String po = aadharData.getString("po");
                    String vtc = aadharData.getString("vtc");
                    String dist= aadharData.getString("dist");
                String photo = "";
                try {
                    photo = aadharData.getString("photo");
                }
                catch (JSONException e){
                    GlobalClass.error(e);
                }



                    // Parts are joined without separators, e.g. house "12" and street "Main Rd"
                    // give "12Main Rd" followed by the other parts; loc and state are read but not
                    // used in the text.
                    address = house+street+po+vtc+dist;



                LayoutInflater inflater = LayoutInflater.from(GlobalClass.mainContext);
                View dialog = inflater.inflate(R.layout.aadharpopuplayout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                TextView aadharNameTv = (TextView) dialog.findViewById(R.id.aadharname);
                TextView aadharDobTv = (TextView) dialog.findViewById(R.id.aadhardob);
                TextView aadharMobileTv = (TextView) dialog.findViewById(R.id.aadharmobile);
                TextView aadharGenderTv = (TextView) dialog.findViewById(R.id.aadhargender);
                TextView aadharAddrTv = (TextView) dialog.findViewById(R.id.aadharaddress);
                TextView aadharNumTv = (TextView) dialog.findViewById(R.id.aadharnumber);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.aadharimage);
                RadioGroup addrRG = (RadioGroup) dialog.findViewById(R.id.addrRG);
                addrRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The tag of the checked address radio, parsed as an integer, becomes
                        // addrPrio.
                        addrPrio = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
                    }
                });

                // When the company name contains "pcs" the choice is fixed: the radios are hidden,
                // "both" is checked and addrPrio is set to 3.
                if (GlobalClass.companyName.toLowerCase().contains("pcs"))
                {
                    GlobalClass.setViewVisibility(addrRG, View.GONE);
                    RadioButton rb = (RadioButton) dialog.findViewById(R.id.bothAddrRB);
                    rb.setChecked(true);
                    addrPrio = 3;
                }
                if(!photo.equals("")){
                    Bitmap bitmap = new EncodeDecodeImage(photo).getBitMapFromBase64String();
                    imageView.setImageBitmap(bitmap);
                }
                aadharNameTv.setText(nameOnAadhar);
                aadharDobTv.setText(dob);
                aadharGenderTv.setText(gender);
                aadharMobileTv.setText(phone+"");
                aadharAddrTv.setText(address+"");
                aadharNumTv.setText(aadhar);

                builder.setView(dialog);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting the details moves on to saveData, where the Aadhaar name just
                        // stored is compared with nameOnPAN.
                        saveData();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
        catch (JSONException e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Maps the chosen label to kycMode and a submit-button tag. Visibility is reset first: the
     * Aadhaar field is shown except for two package names, and DOB and the biometric buttons are
     * hidden until a branch shows them.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int i, long l)
    {
        if(!GlobalClass.pkgName.contains("ekyc_pcs") && !GlobalClass.pkgName.contains("ekyc_navia"))
        {
            aadhaar_textinputlayout.setVisibility(View.VISIBLE);
            aadhar.setVisibility(View.VISIBLE);
        }
        dob.setVisibility(View.GONE);
        bioCapture.setVisibility(View.GONE);
        bioReset.setVisibility(View.GONE);
        String pos = adapter.getSelectedItem().toString();
        // Labels are matched against the AadharOptions names without regard to case, so the array
        // entries must match those names, or the two replacement labels for KRA and manual.
        if (pos.equalsIgnoreCase(AadharOptions.WITHOTP.name))
        {
            kycMode = 1;
            aadharSubmitBtn.setTag(AadharOptions.WITHOTP.value);
        }
        else if (pos.equalsIgnoreCase(AadharOptions.WITHBIO.name))
        {
            kycMode = 2;
            aadharSubmitBtn.setTag(AadharOptions.WITHBIO.value);
            if(GlobalClass.AUA_SUBAUA.equalsIgnoreCase("aua"))
                initBioMetricProcess();
        }
        else if (pos.equalsIgnoreCase(AadharOptions.KRA.name) || pos.equalsIgnoreCase("Open A/c using KRA"))
        {
            kycMode = 3;
            aadharSubmitBtn.setTag(AadharOptions.KRA.value);
            dob.setVisibility(View.VISIBLE);
            // Button text is set only in the KRA, manual, web and QR branches; other choices keep
            // whatever text an earlier choice set.
            aadharSubmitBtn.setText("FETCH");
        }
        else if (pos.equalsIgnoreCase(AadharOptions.MANUALLY.name)|| pos.equalsIgnoreCase("Open A/c Manually"))
        {
            kycMode = 4;
            aadharSubmitBtn.setTag(AadharOptions.MANUALLY.value);
            dob.setVisibility(View.VISIBLE);
            aadharSubmitBtn.setText("SUBMIT");
        }
        else if(pos.equalsIgnoreCase(AadharOptions.NSE.name)){
            kycMode = 5;
            aadharSubmitBtn.setTag(AadharOptions.NSE.value);
            dob.setVisibility(View.VISIBLE);

        }
        else if(pos.toLowerCase().contains("digilocker")){
            // Any label containing "digilocker" selects mode 6 with tag 6, the value
            // performAadharSubmitReq handles by saving first.
            kycMode = 6;
            dob.setVisibility(View.VISIBLE);
            aadharSubmitBtn.setTag(6);
            aadharSubmitBtn.setText("FETCH");
        }else if(pos.equalsIgnoreCase(AadharOptions.BOTH.name)){
            kycMode = 7;
            aadharSubmitBtn.setTag(AadharOptions.BOTH.value);
            dob.setVisibility(View.VISIBLE);
        }else if(pos.equalsIgnoreCase(AadharOptions.CKYC.name)){
            kycMode = 8;
            aadharSubmitBtn.setTag(AadharOptions.CKYC.value);
            dob.setVisibility(View.VISIBLE);
        }else if(pos.equalsIgnoreCase(AadharOptions.NEW.name)){
            kycMode = 9;
            aadharSubmitBtn.setTag(AadharOptions.NEW.value);
            dob.setVisibility(View.VISIBLE);
        }else if(pos.equalsIgnoreCase(AadharOptions.CKYC.name)){
            kycMode = 11;
            aadharSubmitBtn.setTag(AadharOptions.CKYC.value);
            dob.setVisibility(View.GONE);
        }else if(pos.equalsIgnoreCase(AadharOptions.WITHQR.name)){
            kycMode = 10;
            aadharSubmitBtn.setTag(AadharOptions.WITHQR.value);
            aadharSubmitBtn.setText("Scan QR Code");
            dob.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the capture and reset buttons; the BiometricAuthNew helper is created and asked for
     * device info only once, on first use, and later selections reuse it.
     */
    private void initBioMetricProcess()
    {
        try
        {
            bioCapture.setVisibility(View.VISIBLE);
            bioReset.setVisibility(View.VISIBLE);
            if (biometricAuthNew == null)
            {
                biometricAuthNew = new BiometricAuthNew(this, aadharNumberlayout, this);
                biometricAuthNew.getDeviceInfo();
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data)
    {
        super.onActivityResult(requestCode, resultcode, data);
        // This branch is keyed on the result code equal to UIDAI_SUBAUA_REQCODE; the server reply
        // left in GlobalClass.cdslResponse is then handled as code 110.
        if (resultcode == Consts.UIDAI_SUBAUA_REQCODE.value)
        {
            if (!GlobalClass.cdslResponse.isEmpty())
                processData(GlobalClass.cdslResponse, 110);
        }
        else if (resultcode == RESULT_OK && requestCode != 49374)
        {
            if (activityResult != null) activityResult.onActivityResult(requestCode, resultcode, data);
        }else if(requestCode == 49374){
            // IntentIntegrator parses the scan result; empty contents are treated as a cancelled
            // scan and a null result as no data.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultcode, data);
            if(result != null){
                String contents = result.getContents();
                String format = result.getFormatName();
                if(contents != null && !contents.isEmpty()){
                    processScannedData(contents);
                }else {
                    Toast.makeText(this.getApplicationContext(), "Scan Cancelled" , Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this.getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT).show();
            }
        }
        else if(requestCode == 20){
            // Success for request 20 is a "state" extra equal to "1"; anything else, including no
            // data, resets nextForm and shows the failure alert.
            if(data != null && data.hasExtra("state") && data.getStringExtra("state").equalsIgnoreCase("1")){
                GlobalClass.showAlertDialog(this, "Digilocker Details Saved Successfully  !!!" );
                Intent in = new Intent(this, MainActivity.class);
                in.putExtra(JSONKeys.NEXT_FORM, nextForm);
                startActivity(in);
            }else {
                nextForm = 0;
                GlobalClass.showAlertDialog(this, "Something wrong while fetching Digilocker Details !!! You can try with other options or try after sometime" );
            }
        }
    }



    /**
     * Bridge object whose sendData can be called from page script; it shows the "state" value of
     * the JSON it receives and then dismisses the dialog field.
     */
    public class WebAppInterface {

        public WebAppInterface() {

        }

        @JavascriptInterface
        public void sendData(String stringData) {

            System.out.println("Data : " + stringData);
            try {
                JSONObject jsonData = new JSONObject(stringData);
                String message = jsonData.has("state") ? jsonData.optString("state") : "";
                GlobalClass.showAlertDialog(PanVerfication.this, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }

    }

    public class myWebViewClient  extends WebViewClient {

        /**
         * SSL errors are left to the default WebViewClient handling.
         */
        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request ) {
            view.loadUrl(request.getUrl().toString() );
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                System.out.println("Current URL : " + url);
                URL url1 = new URL(url);
                System.out.println("Current URL Query : " + url1.getQuery());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onOKClickListener(int returnCode)
    {
        // Return code 2 sends the captured PID block for verification with the SUCCESS flag; any
        // other code, such as 4 from the name-mismatch prompt in saveData, goes on to the final
        // save.
        if (returnCode == 2)
        {
            sendReqForAadharVerif(Consts.SUCCESS.value,biometricAuthNew.getPid_data());
            System.out.println(biometricAuthNew.getPid_data());
        }
        else
            saveAfterValidation();
    }

    @Override
    public void onCancelClickListener(int returnCode)
    {
        // Cancelling a prompt takes no action, so the user stays on the form.
        return;
    }

    /**
     * No action when a request is sent.
     */
    @Override
    public void reqSent(int callCount)
    {
    }

    /**
     * No action when the server cannot be reached.
     */
    @Override
    public void serverNotAvailable()
    {
    }

}
