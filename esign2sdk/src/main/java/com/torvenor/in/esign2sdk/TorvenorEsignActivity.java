/*
 * Runs a document-signing flow inside a WebView. The Activity reads its launch extras, builds a
 * signing URL with query parameters and loads it. It exposes itself and up to three bridge objects
 * so page script can report results, state changes, redirects and biometric signing requests.
 * Biometric requests go to an external capture app through an implicit intent, and its signed
 * response is pushed back into the page with evaluateJavascript. While the Activity is resumed and
 * has SMS permission, a receiver pulls six-digit codes and 16-digit virtual IDs from incoming SMS
 * and fills them into page inputs or offers them in a bottom sheet. A second WebView overlays the
 * first for in-app redirects, and results leave through close as DOCUMENT_ID and MESSAGE extras.
 */
package com.torvenor.in.esign2sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener callbacks so that the bridge objects created in onCreate and the bottom
 * sheet fragment can call back into this Activity; the bridge objects are built with this Activity
 * as their context and registered as their listeners.
 */
public class TorvenorEsignActivity extends AppCompatActivity implements TorvenorEsign2Interface.Esign2Listener, TorvenorStateChangeInterface.StateChangeInterfaceListener, TorvenorRedirectionInterface.RedirectToUrlListener, TorvenorBottomSheetDialogFragment.BottomSheetListener {

    //NSDL Constants
    private final int NSDL_REQUEST_CODE = 100;

    /**
     * Action of the implicit intent started in onEsignEvent; whichever installed app handles it is
     * expected to return RESULT_OK with a "signedResponse" string extra, which onActivityResult
     * reads.
     */
    String ACTION_ESIGNRESPONSE = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";

    //Permissions for SMS
    String[] permissionsExternal = {Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS};

    /**
     * Requested with request code 1100 by checkImeiPermissions, and onRequestPermissionsResult
     * only reacts to that same code.
     */
    String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE};

    //Loading Layout
    RelativeLayout loadLayout;

    //UI Views
    WebView webView;
    /**
     * The overlay views stay null until showWebView2 first looks them up, so the close button
     * listener null-checks them, while hideWebView2 relies on being called only while
     * webview2Visible is true.
     */
    WebView webView2;
    RelativeLayout webView2Layout;
    TextView webView2CloseButton;



    //Param variables used for communicating between JS and Android
    String txnId;
    String aadhaarId;
    String type;
    String sdi;
    String env;
    /**
     * Last state string the page sent through onStateChange; it is returned as MESSAGE with result
     * code 0 when the user cancels or the capture app is cancelled, and stays null if the page
     * never reported a state.
     */
    String stateObject;
    String mode;
    String authMode;
    private BroadcastReceiver broadcastReceiver;

    // adress of the page currently being displayed on the webview.
    private String currentUrl;
    /**
     * Virtual ID found in an SMS, either live by the receiver in onResume or from the inbox by
     * readVID; getIdToSet gives it precedence over IDs passed in the extras.
     */
    private String vid;
    String documentId;

    //Params received intent
    String baseUrl;
    String email;
    String logo;

    //JavaScript interface implementations
    TorvenorEsign2Interface torvenorEsign2Interface;
    TorvenorStateChangeInterface torvenorStateChangeInterface;
    TorvenorRedirectionInterface torvenorRedirectionInterface;

    /**
     * True only between the post runnable in showWebView2 running and the overlay being hidden;
     * back presses and SMS handling branch on it.
     */
    private boolean webview2Visible = false;

    /**
     * Guards against stacking prefill prompts, since onPageFinished fires on every redirect of the
     * signing pages; it is set when a sheet or consent dialog opens and cleared by the sheet
     * callbacks or the Deny button.
     */
    private boolean isBottomSheetShowing = false;

    private String tokenId;

    /**
     * Optional IDs from the AADHAAR_ID and VIRTUAL_ID extras; they stay null when those keys are
     * absent.
     */
    private String passedAadhaarId, passedVirtualId;

    private boolean aadhaarAvailable = false, aadhaarAvailableCdac =false ;


    /**
     * Label and ID type handed to the bottom sheet; getIdToSet switches both to the Aadhaar values
     * when it returns an Aadhaar ID, and nothing here switches them back.
     */
    private String msgToSet =  "Your Virtual ID";


    private String idType = "virtualId";


    /**
     * Input name that setVIDForNSDL fills on pages not matching the esignservice prefix;
     * setAadhaarAvailability overwrites it with the field name the page reports.
     */
    private String nsdlFieldName = "virtualId";

    /**
     * Input name used instead on pages whose URL starts with the esignservice prefix; it is never
     * reassigned.
     */
    private String cdacFieldName = "VirtualNumber";

    /**
     * Extra query parameters from the launcher; getSignUrl copies each one into the URL, stripping
     * a leading "dg_" from its key.
     */
    private HashMap<String, String> additionalParams;


    /**
     * A callback defined in Android Activity life cycle, this method is called when Activity is created.
     * This method loads the WebView with the URL field
     * @param savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is created with it.
        setTheme(R.style.TorvenorEsignSDKTheme);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the framework rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setVariablesFromExtras must run before getSignUrl, because getSignUrl reads the authMode
        // field directly rather than through a parameter, and mode must be non-null for both the
        // URL and the bridge selection below.
        setContentView(R.layout.torvenor_activity_esign);

        //Get intent and set variables from extras passed by SDK
        setVariablesFromExtras();
        //call this last to obtain finalUrl
        String finalUrl = getSignUrl(baseUrl, documentId, email, logo, mode,tokenId, additionalParams);
        //Instantiate Views
        loadLayout  =   findViewById(R.id.load_layout);
        webView     =   findViewById(R.id.web_view);


        final CookieManager cookieManager = CookieManager.getInstance();

        // setAcceptThirdPartyCookies exists only from API 21, so older devices fall back to the
        // global accept flag, which also covers third-party cookies there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);



        // Form autofill storage is switched off and any stored entries cleared, so IDs and OTPs
        // typed into the signing pages are not kept by the WebView.
        webSettings.setSaveFormData(false);
        webView.clearFormData();


        // Exposes this Activity's @JavascriptInterface methods (sendEvent, sendFailureEvent,
        // onGetImei) to page script as window.androidListener; these calls arrive on a WebView
        // background thread, not the UI thread.
        webView.addJavascriptInterface(this, "androidListener");
        webSettings.setJavaScriptEnabled(true);

        //enable support for popups
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        if (Build.VERSION.SDK_INT >= 19) {
            webView.setWebContentsDebuggingEnabled(false);
        }


        // The biometric bridge is added only for FP or IRIS mode, so in any other mode the page
        // sees no androidEsignListener object; a missing MODE extra makes mode null and this
        // equals call throw.
        if(mode.equals(TorvenorServiceMode.FP.name()) || mode.equals(TorvenorServiceMode.IRIS.name())) {
            torvenorEsign2Interface = new TorvenorEsign2Interface(this);
            torvenorEsign2Interface.setEsign2Listener(this);
            webView.addJavascriptInterface(torvenorEsign2Interface, "androidEsignListener");
        }

        torvenorStateChangeInterface = new TorvenorStateChangeInterface(this);
        torvenorStateChangeInterface.setStateChangeInterfaceListener(this);
        webView.addJavascriptInterface(torvenorStateChangeInterface, "androidStateChangeListener");


        torvenorRedirectionInterface = new TorvenorRedirectionInterface(this);
        torvenorRedirectionInterface.setRedirectionToUrlListener(this);
        webView.addJavascriptInterface(torvenorRedirectionInterface, "androidRedirectionListener");
        // Both bridges above are registered before loadUrl below, because a WebView only exposes
        // interfaces added before a page loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this prefix are handed to whatever app handles ACTION_VIEW and
                // returning true stops the WebView from loading them; every other URL returns
                // false and loads in place.
                if(url.startsWith("https://www.quillsign.example")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //onPageFinished triggers every time page reload happens, including on internal redirects,
                // so the page currently loaded is tracked here
                currentUrl = url;
                // The loading layout is hidden on the first finished page and stays hidden after
                // that.
                loadLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // Each finished page on the two external signing hosts tries the prefill flow
                // again; showVidPrefillDialog uses isBottomSheetShowing so repeated redirects do
                // not stack sheets.
                if (url.startsWith("https://esign.esign-nsdl") || url.startsWith("https://esignservice.cdac")) {
                        //offer to prefill the Virtual ID / Aadhaar ID on the NSDL or CDAC page
                    showVidPrefillDialog();
                    }
                }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, which the API 21+
            // default of blocking all mixed content would stop.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.loadUrl(finalUrl);
        webView2CloseButton = findViewById(R.id.close_button);
        // The close button only hides the overlay and clears webview2Visible; the overlay keeps
        // its loaded page until showWebView2 loads another URL.
        webView2CloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView2 != null && webView2Layout != null) {
                    webView2.setVisibility(View.GONE);
                    webView2Layout.setVisibility(View.GONE);
                    webview2Visible = false;
                }
            }
        });


        if (authMode.equals(TorvenorAuthMode.IMEI.toString())) {
        }


    }

    /**
     *
     * A method which parses Intent, assigns all passed extras into Activity class variables
     *
     * **/
    public void setVariablesFromExtras() {
        // getExtras must not be null, and BASE_URL, DOCUMENT_ID, EMAIL_ID, MODE and AUTH_MODE are
        // all dereferenced later without null checks; ENV is needed once onEsignEvent runs.
        Bundle extras       =   getIntent().getExtras();
        baseUrl             =   extras.getString("BASE_URL");
        email               =   extras.getString("EMAIL_ID");
        documentId          =   extras.getString("DOCUMENT_ID");
        logo                =   extras.getString("LOGO");
        mode                =   extras.getString("MODE");
        env                 =   extras.getString("ENV");
        authMode            =   extras.getString("AUTH_MODE");

        if (extras.containsKey("AADHAAR_ID")) {
            passedAadhaarId = extras.getString("AADHAAR_ID");
        }
        if (extras.containsKey("VIRTUAL_ID")) {
            passedVirtualId = extras.getString("VIRTUAL_ID");
        }

        if (extras.containsKey("token_Id")) {
            tokenId = extras.getString("token_Id");
        }

        if(extras.containsKey("additional_params")){
            // The extra must have been stored as a serializable HashMap of strings, otherwise this
            // cast throws ClassCastException and onCreate fails.
            additionalParams = (HashMap<String, String>) extras.getSerializable("additional_params");
        }

    }

    /**
     *
     * This method could be called from JS window through window.androidListener.sendEvent
     * It closes the activity with result code 1 and sends a JSON message containing the document id,
     * the transaction id and the message (plus npci_txn_id when the message is JSON carrying it)
     * @param res
     * @param id
     * @param message
     * @throws NoSuchMethodException
     * @throws ClassNotFoundException
     */
    @JavascriptInterface
    public void sendEvent(String res, String id, String message) throws ClassNotFoundException, NoSuchMethodException {
        // For a JSON object message the reply carries "Success" instead of the message and copies
        // npci_txn_id when present; for example id "D1" and message {"npci_txn_id":"N9"} give
        // {"id":"D1","txn_id":<txnId>,"message":"Success","npci_txn_id":"N9"}.
        if (isJson(message)){
            try {
                JSONObject response = new JSONObject(message);

                JSONObject respObject = new JSONObject();
                respObject.put("id", id);
                respObject.put("txn_id", txnId);
                respObject.put("message", "Success");

                if (response.has("npci_txn_id")) {
                    respObject.put("npci_txn_id", response.getString("npci_txn_id"));
                }

                close(1, respObject.toString());
            } catch (JSONException e) {
                // If parsing or reading the fields fails, the raw message is returned instead,
                // still with result code 1.
                close(1, message);
            }
        }
        else {
            // Non-JSON messages are wrapped unchanged; for example "done" becomes
            // {"id":<id>,"txn_id":<txnId>,"message":"done"}.
            try {
                JSONObject respObject = new JSONObject();
                respObject.put("id", id);
                respObject.put("txn_id", txnId);
                respObject.put("message", message);
                close(1, respObject.toString());
            }
            catch (JSONException e){
                close(1, message);
            }
        }
    }

    @JavascriptInterface
    public void sendFailureEvent(String res, String id, String message, String responseCode) {
        // The page's response code becomes the Activity result code; a non-numeric string throws
        // NumberFormatException on the bridge thread, and then close is never reached.
        close(Integer.valueOf(responseCode), message);
    }

    @JavascriptInterface
    public void onGetImei() {
        // Page requests for the device ID are acted on only when the launcher chose IMEI auth
        // mode.
        if (authMode.equals(TorvenorAuthMode.IMEI.toString())) {
            verifyUserViaImei();
        }
    }

    /**
     * This method of Activity is overridden so that when a back button is pressed,
     * the second WebView is hidden if it is visible, else the user is asked to confirm cancelling the signing.
     */
    @Override
    public final void onBackPressed() {
        // While the overlay is showing, back only closes it; otherwise a confirmation dialog
        // decides whether to cancel.
        if (webview2Visible) {
            hideWebView2();
        }
        else {
            AlertDialog d = new AlertDialog.Builder(this, R.style.TorvenorAlertDialogTheme).setMessage("Are you sure you want to cancel Signing?")
                    .setPositiveButton("Do not Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Cancel" ends the Activity with result code 0 and the last reported
                            // state, which may be null.
                            close(0, stateObject);
                        }
                    }).show();
            // Buttons are restyled after show(), because AlertDialog.getButton returns null until
            // the dialog has been shown.
            d.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
            d.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT);
            d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3F51B5"));
            d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3F51B5"));
        }
    }

    /**
     * Hides the overlay without clearing its page; both overlay views must already have been
     * looked up by showWebView2.
     */
    public void hideWebView2() {
            webView2.setVisibility(View.GONE);
            webView2Layout.setVisibility(View.GONE);
            webview2Visible = false;
    }

    /**
     * This method closes Activity with responseCode as result; the document id is sent with key "DOCUMENT_ID"
     * and res with key "MESSAGE".
     * @param responseCode
     * @param res
     */
    private void close(int responseCode, String res) {

        // The result always carries the launch document ID under DOCUMENT_ID and the given text
        // under MESSAGE; finish then returns them to the caller.
        Intent resIntent = new Intent();
        resIntent.putExtra("DOCUMENT_ID",documentId);
        resIntent.putExtra("MESSAGE",res);
        setResult(responseCode, resIntent);
        finish();
    }

    /**
     * This method generates URL from parameters passed as arguments
     * @param baseUrl
     * @param documentId
     * @param emailId
     * @param logo
     * @return String
     */
    public String getSignUrl(String baseUrl, String documentId,String emailId, String logo, String mode, String tokenId, Map<String, String> additionalParams) {
        // txnId starts as a random decimal string such as "0.4172..." and goes into the URL path;
        // onEsignEvent later replaces it with the ID the page supplies.
        txnId = new Double(Math.random()).toString();
        Map<String, String> _params = new HashMap<String, String>();
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        // Document IDs such as "ENA123AP" open the direct mandate route, but only when no token
        // was passed; all others go to the login route, e.g. base "B", ID "D1", email "e" gives
        // "B/#/gateway/login/D1/<txnId>/e".
        if (documentId.startsWith("ENA") && documentId.endsWith("AP") && tokenId == null) {
            urlBuilder.append("/#/enach-mandate-direct");
        } else {
            urlBuilder.append("/#/gateway/login");
        }
        urlBuilder.append("/").append(documentId).append("/").append(txnId).append("/").append(emailId);
        // Parameters collect in a HashMap, so their order in the query string is not fixed.
        if (logo!=null && !"".equals(logo)) _params.put("logo",logo);
        if (mode.equals(TorvenorServiceMode.FP.toString())) _params.put("method","biometric");
        if (mode.equals(TorvenorServiceMode.IRIS.name())) {
            _params.put("method", "biometric");
            _params.put("bioMode", "iris");
        }
        if (tokenId != null && !"".equals(tokenId)) _params.put("token_id", tokenId);
        if (authMode.equals(TorvenorAuthMode.IMEI.toString())) _params.put("IMEILogin", "true");
        _params.put("android_sdk_version", TorvenorUtils.getAppVersion(this));

        // Launcher parameters are added after the SDK's own, so a matching key replaces it; for
        // example {"dg_logo":"x"} becomes "logo=x" and overrides the logo extra.
        if(additionalParams!=null && additionalParams.size()>0){

            for (Map.Entry<String, String> entry : additionalParams.entrySet()) {
                if(!entry.getKey().startsWith("dg_"))
                _params.put(entry.getKey(),entry.getValue());
                else _params.put(entry.getKey().substring(3),entry.getValue());
            }
        }
        // redirect_url is put last, so no additional parameter can override it.
        _params.put("redirect_url", "https://quillsign-redirect.example");

        // The flag makes the first parameter start with "?" and each later one with "&", e.g.
        // "?a=1&b=2".
        boolean first = false;
        for (Map.Entry<String, String> entry : _params.entrySet()) {
            urlBuilder.append(!first ? "?" : "&");
            first = true;
            urlBuilder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        String fUrl = urlBuilder.toString();
        return fUrl;
    }

    @Override
    public void onEsignEvent(String torvenorId, String docId, String signMessage, String aadhaar ,String type, String sdi) {
        // The page supplies the transaction ID used from here on; sdi is kept only for "seed"
        // requests, and completeEsign reads these fields when the capture app returns.
        this.txnId = torvenorId;
        this.aadhaarId = aadhaar;
        this.type = type;
        if (type.equals("seed")) this.sdi = sdi;
        getApplicationContext().getPackageManager();
        String env;
        // Any environment other than PRODUCTION is sent to the capture app as "PREPROD"; a missing
        // ENV extra makes this.env null and this equals call throw.
        if (this.env.equals(TorvenorEnvironment.PRODUCTION.toString())) {
         env = "PROD";
        }
        else {
            env = "PREPROD";
        }
        // If no installed app handles ACTION_ESIGNRESPONSE, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(ACTION_ESIGNRESPONSE);
        intent.putExtra("msg", signMessage);
        intent.putExtra("env", env);
        intent.putExtra("returnUrl","com.torvenor.in.esign2sdk");

        startActivityForResult(intent, NSDL_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the page as
        // it is.
        if (requestCode == NSDL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String signedResponseXml = data.getStringExtra("signedResponse");
                evaluateEsignResponse(signedResponseXml);
            }
            else if (resultCode == RESULT_CANCELED) {
                close(0, stateObject);
            }

        }
    }

    /**
     * This method completes esign process
     * @param result
     */
    public void evaluateEsignResponse(String result) {
        // Delegates straight to completeEsign.
        completeEsign(result);
    }

    /**
     * This evaluates the JS in webView for esign completion
     * @param result
     */
    public void completeEsign(String result) {
        // For a "seed" request the page receives the stored sdi as documentId and seeding true;
        // otherwise the launch document ID and seeding false. type is set only in onEsignEvent, so
        // this must follow it.
        JSONObject _parameters = new JSONObject();
        try {
            if(type.equals("seed")) {
                _parameters.put("documentId", this.sdi);
            }
            else {
                _parameters.put("documentId",this.documentId);
            }
            _parameters.put("msg",result);
            _parameters.put("identifier",email);
            _parameters.put("obj",aadhaarId);
            _parameters.put("txnId",txnId);
            if(type.equals("seed")) {
                _parameters.put("seeding",true);
            }
            else {
                _parameters.put("seeding",false);
            }
            _parameters.put("method","FP");

        }
        catch (JSONException e){
        }
        String temp = _parameters.toString();
        // The JSON is placed into the call as an object literal, e.g.
        // androidEsignComplete({"documentId":"D1",...}); this runs from onActivityResult on the UI
        // thread, which WebView requires.
        webView.evaluateJavascript("javascript: androidEsignComplete("+ temp +")", null);
    }

    @Override
    public void onStateChange(String res) {
        // Holds the page's latest state so cancellation paths can return it.
        stateObject = res;
    }

    /**
     * This method returns boolean based on Read and receive SMS permissions are Present
     * @return boolean
     */
    public boolean checkSMSPermission()
    {
        // Returns true only if both READ_SMS and RECEIVE_SMS are granted; one denial is enough to
        // return false.
        for (String p : permissionsExternal) {

            int result = ContextCompat.checkSelfPermission(TorvenorEsignActivity.this, p);

            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }



    /**
     * Requests READ_PHONE_STATE when it is missing; the user's answer arrives later in
     * onRequestPermissionsResult with code 1100, and the return value is true in every case, so
     * callers check the permission again themselves.
     */
    private boolean checkImeiPermissions() {
        for (String p : phoneStatePermissions) {
            if (ContextCompat.checkSelfPermission(TorvenorEsignActivity.this, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, phoneStatePermissions, 1100);
            }
        }
        return true;
    }

    /**
     * This method is an overriden lifecycle method on onResume
     * The method creates an intent filter to read all incoming SMSs and evaluate the received SMS's Sender ID and Body
     */
    @Override
    public void onResume() {


        super.onResume();
        // The SMS receiver is created only if both SMS permissions are granted at resume time, and
        // onPause unregisters it, so codes are only read while the Activity is in the foreground.
        if (checkSMSPermission()) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    final Bundle bundle = intent.getExtras();
                    try {
                        if (bundle != null) {


                            // Each raw PDU in "pdus" is parsed on its own, and the loop returns
                            // after the first part that yields a value.
                            final Object[] pdusObj = (Object[]) bundle.get("pdus");
                            for (Object aPdusObj : pdusObj) {
                                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                                String senderAddress = currentMessage.getDisplayOriginatingAddress();
                                String message = currentMessage.getDisplayMessageBody();

                                //A generic code for sign pin
                                Pattern p = Pattern.compile(".*eTORVENOR$");
                                // Senders ending in "eTORVENOR" carry the signing PIN: the first
                                // six-digit run is injected, e.g. body "PIN 482913 for signing"
                                // gives "482913".
                                java.util.regex.Matcher m = p.matcher(senderAddress);
                                if (m.find()) {
                                    p = Pattern.compile("[0-9]{6}");
                                    m = p.matcher(message);
                                    if (m.find()) {
                                        setSecurityCodeFromSMS(m.group());
                                        return;
                                    }
                                }
                                else {
                                    //for nsdl code for vid sender id is .*-ADHAAR$
                                    p = Pattern.compile(".*-ADHAAR$");
                                    // For senders ending in "-ADHAAR", a body containing "Virtual
                                    // ID" is searched for 16 digits in groups of four with
                                    // optional single spaces, e.g. "1234 5678 9012 3456".
                                    m = p.matcher(senderAddress);
                                    if (m.find()) {
                                        if (message.contains("Virtual ID")) {
                                            p = Pattern.compile("[0-9]{4} ?[0-9]{4} ?[0-9]{4} ?[0-9]{4}");
                                            m = p.matcher(message);
                                            if (m.find()) {
                                                vid = m.group();
                                                //this will show the dialog as soon as the vid message is received from nsdl
                                                //for initial case of vid generation by user
                                                if (webview2Visible) {
                                                    hideWebView2();
                                                }
                                                // A null currentUrl, before any page has finished,
                                                // throws here; like any exception in this receiver
                                                // it is caught and logged below.
                                                if (currentUrl.startsWith("https://esign.esign-nsdl") || currentUrl.startsWith("https://esignservice.cdac")) {
                                                    showBottomSheet(m.group());
                                                }
                                                return;
                                            }
                                        } else {
                                            // Other messages from that sender are read as a
                                            // six-digit OTP, and only while the overlay is hidden.
                                            if (!webview2Visible) {
                                                p = Pattern.compile("[0-9]{6}");
                                                m = p.matcher(message);
                                                if (m.find()) {
                                                    setNSDLSecurityCodeFromSMS(m.group());
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Sms Receiver", "Exception caught!");

                    }
                }
            };
            // Registered at every resume and paired with the unregister in onPause.
            registerReceiver(broadcastReceiver, filter);
        }
    }

    public void showBottomSheet(String idToSet) {
        // Whitespace is removed before display, so "1234 5678 9012 3456" shows as
        // "1234567890123456"; isBottomSheetShowing stays true until a sheet callback clears it.
        isBottomSheetShowing = true;
            String test = idToSet.replaceAll("\\s","");
        TorvenorBottomSheetDialogFragment bottomSheetDialogFragment = TorvenorBottomSheetDialogFragment.getInstance(test.trim(), msgToSet, idType);
        bottomSheetDialogFragment.setListener(this);
        if (!bottomSheetDialogFragment.isAdded()) {
            bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    /**
     * A method which sets the sign pin parsed from SMS in the document yet to be esigned
     * @param securityCode
     */
    public void setSecurityCodeFromSMS(String securityCode) {
        // The assigned function is invoked at once, so the value is filled now and window.onload
        // is left holding its undefined result; triggerHandler('input') lets Angular's model
        // notice the new value.
        webView.loadUrl(
                "javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"securitycode\"]');if(inputElement){inputElement.value = \""
                        + securityCode  + "\"; var el2 = angular.element(inputElement); el2.triggerHandler('input'); }}) ();");

    }

    /**
     *
     *A method that sets the OTP received from SMS in the NSDL or CDAC page
     */

    public void setNSDLSecurityCodeFromSMS(String securityCode) {
        // Pages whose URL starts with the esignservice prefix take the OTP in an input named
        // "OTP"; any other page uses the input with id "otpValue". currentUrl must already be set.
        if (currentUrl.startsWith("https://esignservice.cdac")) {
            //we use OTP element here for cdac
            webView.loadUrl(
                    "javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"OTP\"]');if(inputElement){inputElement.value = \""
                            + securityCode + "\";}}) ();");
        }
        else {
            webView.loadUrl(
                    "javascript:window.onload = (function(){var inputElement = document.querySelector('input[id=\"otpValue\"]');if(inputElement){inputElement.value = \""
                            + securityCode + "\";}}) ();");
        }
    }


    /*
        show vid prefill dialog based on nsdl_logic for aadhaar/vid prefill
     */
    public void showVidPrefillDialog() {
        // An ID found by getIdToSet goes straight to the bottom sheet; with no ID, no expected
        // Aadhaar field and SMS permission granted, the user is first asked for consent to search
        // the inbox.
        String idToSet = getIdToSet();
        //in case idToSet has a value show the bottomsheet
        if (!isBottomSheetShowing && idToSet != null && !"".equals(idToSet)) {
            showBottomSheet(idToSet);
        }
        //in case no id available and aadhaar is not expected and there is SMS permission , ask for permission to read sms
        else if (!isBottomSheetShowing && (idToSet == null || "".equals(idToSet))
                && !aadhaarAvailable && checkSMSPermission()) {
            // Marked as showing while the consent dialog is up, so page reloads do not open a
            // second one; Deny clears the flag again.
            isBottomSheetShowing = true;
            new AlertDialog.Builder(TorvenorEsignActivity.this, R.style.TorvenorAlertDialogTheme)
                    .setMessage("Allow Quillsign to search your SMS history to find your last generated Virtual ID?")
                    .setPositiveButton("Allow",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // readVID can return an empty string, and the sheet is then
                                    // shown with no ID.
                                    String id = readVID();
                                    showBottomSheet(id);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Deny",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            isBottomSheetShowing = false;
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     *
     *A method which fills the given virtual id into the id field of the NSDL or CDAC page after a short delay
     */

    public void setVIDForNSDL(final String vidToSet) {
        // The fill waits 500 ms on the calling thread's looper; the input name is cdacFieldName on
        // pages whose URL starts with the esignservice prefix and nsdlFieldName on all others.
        if (currentUrl.startsWith("https://esignservice.cdac")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(
                            "javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\""
                                    + cdacFieldName + "\"]');if(inputElement){inputElement.value = \"" + vidToSet
                                    + "\";}}) ();");
                }
            }, 500);
        }
        else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(
                            "javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\""
                                    + nsdlFieldName + "\"]');if(inputElement){inputElement.value = \"" + vidToSet
                                    + "\";}}) ();");
                }
            }, 500);
        }
    }
    /**
     *
     * This overriden lifecycle method@onPause() method unregisters the SMS broadcast receiver
     */

    @Override
    public void onPause() {

        // unregisterReceiver throws for a receiver that is not registered, for example after a
        // resume without SMS permission, and that exception is swallowed here.
        super.onPause();
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
        }
    }
    /** method to read the SMS inbox for the latest virtual id, used when the user allows searching the SMS history
     * @return VID*/

    public String readVID()
    {

        // Inbox messages are read newest first, so the first match is the most recent virtual ID;
        // the sender pattern here has no hyphen, so any address ending in "ADHAAR" counts.
        Cursor cursor =  getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{Telephony.Sms.Inbox.ADDRESS,Telephony.Sms.Inbox.DATE,Telephony.Sms.Inbox.BODY,Telephony.TextBasedSmsColumns.THREAD_ID}, null, null, "date DESC");
        int address_column_index = cursor.getColumnIndex(Telephony.Sms.Inbox.ADDRESS);
        int body_column_index = cursor.getColumnIndex(Telephony.Sms.Inbox.BODY);
        if (cursor.moveToNext()) {
            do {
                //for nsdl code for vid sender id is .*-ADHAAR$
                Pattern p = Pattern.compile(".*ADHAAR$");
                java.util.regex.Matcher m = p.matcher(cursor.getString(address_column_index));
                if (m.find()) {
                    if (cursor.getString(body_column_index).contains("Virtual ID")) {
                        p = Pattern.compile("[0-9]{4} ?[0-9]{4} ?[0-9]{4} ?[0-9]{4}");
                        m = p.matcher(cursor.getString(body_column_index));
                        if (m.find()) {
                            // The match is also stored in vid, so getIdToSet prefers it on later
                            // page loads.
                            vid = m.group();
                            cursor.close();
                            return vid;
                        }
                    }
                }
            } while (cursor.moveToNext());
            if (vid == null || "".equals(vid)) {
                //Vid Not Present
                Toast.makeText(TorvenorEsignActivity.this, "Virtual ID not found", Toast.LENGTH_SHORT).show();


            }
        }
        else {
            //No SMS found
            Toast.makeText(TorvenorEsignActivity.this, "Virtual ID not found", Toast.LENGTH_SHORT).show();
        }
      // Every path with no match closes the cursor and returns an empty string.
      cursor.close();
      return  "";
    }
    //this callback is invoked whenever there is a redirection interface call from NSDL website
    @Override
    public void onRedirectionRequestReceived(final String url, String type) {
        // "external" redirects open in another app; every other type loads in the in-app overlay.
        if (type.equals("external")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }
        else {
            showWebView2(url);
        }
    }

    //callback passed on from the javascript interface
    @Override
    public void setAadhaarAvailability(String isAvailable, String fieldName) {
        // Only the exact string "true" counts as available; the reported field name then replaces
        // nsdlFieldName for later fills.
        if(isAvailable.equals("true")) aadhaarAvailable =true;
        else aadhaarAvailable =false;
        nsdlFieldName = fieldName;

    }

    public void showWebView2(final String url) {
        // Views are looked up on each call, and the settings and load run inside post so they
        // happen on the UI thread, since bridge callbacks arrive on another thread;
        // webview2Visible becomes true only once that runnable has run.
        webView2Layout = findViewById(R.id.web_view2_layout);
        webView2 = findViewById(R.id.web_view_2);
        webView2.post(new Runnable() {
            @Override
            public void run() {
                WebSettings webSettings2 = webView2.getSettings();
                webSettings2.setLoadWithOverviewMode(false);
                webSettings2.setLoadWithOverviewMode(true);
                webSettings2.setUseWideViewPort(true);
                webSettings2.setBuiltInZoomControls(true);
                webSettings2.setDisplayZoomControls(false);
                webView2.clearFormData();
                webView2.clearCache(true);
                webView2.setInitialScale(0);
                webView2.loadUrl(url);
                webView2.setVisibility(View.VISIBLE);
                webView2Layout.setVisibility(View.VISIBLE);
                webview2Visible = true;
            }
        });
    }

    @Override
    public void onProceedClick(String vid) {
        // Each sheet callback clears isBottomSheetShowing so the next page load can offer the
        // prefill again.
        isBottomSheetShowing = false;
        String temp = vid.replaceAll("\\s","");
        setVIDForNSDL(temp);
    }

    @Override
    public void onGenerateVidClick() {
        // Opens the resident VID generation page in the overlay; when the SMS with the new VID
        // arrives, the receiver hides the overlay and shows the sheet.
        isBottomSheetShowing = false;
        showWebView2("https://resident.uidai.gov.in/web/resident/vidgeneration");
    }

    @Override
    public void onBottomSheetCollapsed() {
        isBottomSheetShowing = false;
    }

    /**
     * Precedence is SMS-found vid, then the passed virtual ID, then the passed Aadhaar ID, the
     * last only when the page reported an Aadhaar field; e.g. vid null, passedVirtualId null,
     * Aadhaar given but not available gives "".
     */
    public String getIdToSet() {
        //give precedence to vid already present
        if (vid != null && !"".equals(vid)) {
            return vid;
        }
        else if (passedVirtualId != null && !"".equals(passedVirtualId)) {
            return passedVirtualId;
        }
        else if (passedAadhaarId != null && !"".equals(passedAadhaarId)) {
            if (aadhaarAvailable) {
                idType = "aadhaarId";
                msgToSet = "Your Aadhaar ID";
                return passedAadhaarId;
            }
            return "";
        } else {
            return "";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granting the request retries the IMEI login; denying it calls the page's
        // onImeiLoginFailed on the main thread.
        if (requestCode == 1100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                verifyUserViaImei();
            }
            else {
                Handler mainThread = new Handler(getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                         webView.loadUrl("javascript:onImeiLoginFailed()");
                    }
                };
                mainThread.post(myRunnable);
            }
        }
    }

    /**
     * The device ID is read only after the permission is confirmed granted and a TelephonyManager
     * exists, and it is handed to the page's loginUsingIMEIByAndroid on the main looper because
     * WebView calls must run there.
     */
    public void verifyUserViaImei() {
        if (checkImeiPermissions()) {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(TorvenorEsignActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || telephonyManager == null) {

            } else {

                @SuppressLint({"MissingPermission", "HardwareIds"})
                final String imei = telephonyManager.getDeviceId();
                Handler mainThread = new Handler(getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:loginUsingIMEIByAndroid(\"" + imei + "\")");
                    }
                };
                mainThread.post(myRunnable);
            }
        }
    }

    /**
     * Only text that parses as a JSON object counts; a JSON array or plain text such as "ok"
     * returns false.
     */
    private boolean isJson(String message){
        try {
            new JSONObject(message);
        } catch (JSONException ex) {
                return false;
            }
    return true; }
}
