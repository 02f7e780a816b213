/*
 * Shows an applicant's saved account-opening data as read-only sections and drives the last steps:
 * sending for approval, building and downloading the PDF, e-signing and viewing the IPV recording.
 * On each resume the fragment posts PAN, ROId and device IMEI. displayData turns the reply into
 * the sections and into button states derived from sendForApproval and approvalStatus. Click
 * handlers start further requests with this fragment as listener, and replies reach process, which
 * moves to the UI thread and branches on the message code in processData. displayData writes
 * pdfUrl, eSignURL, reason, url and the client details, and the handlers read them later, so the
 * handlers depend on a completed fetch.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Quatalor.Quatalor_API;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the network callback, the fragment takes activity results routed through MainActivity
 * and the two-button dialogue callbacks. Those callbacks use their request code to choose between
 * an eSign mode and which of two PDFs to download.
 */
public class Review extends Fragment implements NetProcess, ReqSent, ActivityResult, OnDialogueDismiss {

    private View rootView;
    /**
     * The eSign button's current text selects its click path, so the setText calls in displayData
     * decide what a tap does. The literal "E-Sign" set later matches ESIGN_TXT, because the
     * comparison ignores case.
     */
    private final String SEND_FOR_APPROVAL_TXT = "Send For Approval";
    private final String ESIGN_TXT = "E-Sign";
    private final String DOWNLOAD_SIGNED_PDF = "Download Signed PDF";
    /**
     * pdfUrl holds the server's PDF_URL split on commas. With one entry the PDF downloads
     * directly, and with two a chooser opens. pdfUrlafterpdfgen stays null until a generate reply
     * succeeds; after that, download taps reuse it instead of generating again.
     */
    private String[] pdfUrl = null;
    private String[] pdfUrlafterpdfgen = null;
    /**
     * Filled from ESIGN_URL by displayData and opened in a browser for vendors that displayForm
     * does not handle. While it is empty, that branch of the eSign tap does nothing.
     */
    private String eSignURL = "";
    /**
     * Set by displayData for approvalStatus 8 or 15, or for a completed form at status 8 or above.
     * It switches a download tap from generating the PDF to mailing and showing the signed copy.
     */
    private boolean isDocSigned = false;
    private LinearLayout btnLayout;
    private String signedDocURL = "";
    /**
     * Defaults used when the fetch reply lacks the keys: sendForApproval 2 gives the E-Sign label,
     * and approvalStatus 1 leaves the approval flow open.
     */
    private int sendForApproval = 2;
    private int approvalStatus = 1;
    private int enableDisableTabs = 1;
    private CustomProgressDialog progressDialog;
    /**
     * Request code 100 tags the eSign-mode dialog, so onOKClickListener and onCancelClickListener
     * can tell it apart from the two-PDF chooser, which uses code 1.
     */
    private int ESIGN_REQ_CODE = 100;
    private Button rmesignbtn;
    /**
     * sendReqForEsign clears eSignResponse when the vendor is EMUDRA, and onActivityResult sets it
     * again when a cdslResponse arrives. For code 200 it gates the default "Document signed
     * successfully" text.
     */
    private boolean eSignUsingOTP = true, eSignResponse = true;
    private Quatalor_API quatalor_api;

    /**
     * onCreateView sets eSignVendor from GlobalClass.ESIGN_VENDOR to one of ESIGNAPILL 4, CDSL 1,
     * EMUDRA 2 or NSDL 3. In sendReqForEsign only the NSDL value leads on to a request.
     */
    private int ESIGNAPILL = 4;
    private int eSignVendor = 2;
    private int CDSL = 1, EMUDRA = 2, NSDL = 3;

    private String NON_COMMODITY = "Non Commodity";
    /**
     * Request code for the external signing app intent. It has the same value, 100, as
     * ESIGN_REQ_CODE.
     */
    private int REQUEST_CODE = 100;
    private static final String ACTION_ESIGNRESPONSE = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";
    private TextView clientCode_navia;
    private LinearLayout clientCode_navia_layout;
    private Button livephotobtn;
    private Button eSign;
    private Button ipvButton;
    private Button downloadBtn;
    EditText clientCodeET;
    EditText subbranchid_edtxtv;
    Button viewipv;
    TextView branchid_txtv;
    /**
     * Taken from IPV_MAIL. A value of 1 together with a non-empty emaillivephotourl adds the
     * mail-and-SMS note to the approval success message.
     */
    private int ipvmail = 0;
    private TextView guardianselected;
    TextView ClientPrefix;
    private TextView nonomineeselected;
    /**
     * Holds viewipvlink from the fetch and is used by the IPV viewer. Two package variants
     * overwrite it with a built video path when the dialog opens.
     */
    private String url = "";
    private String clientname = "",clientemailid = "",livephotourl = "",clientmobile = "",emaillivephotourl = "";
    /**
     * Rejection reason from the fetch. A non-empty reason combined with a non-zero
     * GlobalClass.isUploadSaveClicked stops sendforapproval and shows the reason instead.
     */
    String reason = "";


    public Review() {
    }

    /**
     * The section number goes into the arguments Bundle, so Android restores it when it recreates
     * the fragment.
     */
    public static Review newInstance(int sectionNumber) {
        Review fragment = new Review();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            progressDialog = new CustomProgressDialog();
            rootView = inflater.inflate(R.layout.review_details, container, false);
            // MainActivity.activityResult is a static slot, so the most recently created Review
            // receives the results MainActivity forwards.
            MainActivity.activityResult = this;
            rmesignbtn = (Button) rootView.findViewById(R.id.rmesignbtn);
            livephotobtn = (Button) rootView.findViewById(R.id.livephotobtn);
            clientCode_navia = rootView.findViewById(R.id.clientCode_navia);
            clientCode_navia_layout = rootView.findViewById(R.id.clientCode_navia_layout);
            // Vendor choice. When ESIGN_VENDOR is blank, Consts.AADHAR_BRIDGE as AUA_SUBAUA gives
            // NSDL; anything else gives CDSL and hides the RM eSign button. When ESIGN_VENDOR is
            // set, ESIGNAPI and NSDL map to their constants and every other value falls to CDSL.
            if (GlobalClass.ESIGN_VENDOR.trim().isEmpty()) {
                if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase(Consts.AADHAR_BRIDGE))
                    eSignVendor = NSDL;
                else {
                    eSignVendor = CDSL;
                    rmesignbtn.setVisibility(View.GONE);
                }
            } else {
                if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.ESIGNAPI))
                    eSignVendor = ESIGNAPILL;
                else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.NSDL))
                    eSignVendor = NSDL;
                else
                    eSignVendor = CDSL;
            }
            downloadBtn = (Button) rootView.findViewById(R.id.download);
            eSign = (Button) rootView.findViewById(R.id.eSign);
            clientCodeET = (EditText) rootView.findViewById(R.id.clientCode);
            branchid_txtv=(TextView)rootView.findViewById(R.id.branchid);
            subbranchid_edtxtv = (EditText) rootView.findViewById(R.id.subbranchid);
            ipvButton = (Button) rootView.findViewById(R.id.ipvButton);
            btnLayout = (LinearLayout) rootView.findViewById(R.id.btnLayout);
            // The action buttons stay hidden until displayData reaches its last step, so no tap
            // can read fields the fetch has not filled yet.
            btnLayout.setVisibility(View.GONE);
            rmesignbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A dialogue offering OTP and biometric signing under request code 100. OK
                    // leads to sendReqForEsign(1, "RM") and cancel to sendReqForEsign(2, "RM").
                    GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, "eSign using", Consts.OTP_SIGN, Consts.BIO_SIGN, Review.this, ESIGN_REQ_CODE);
                }
            });
            viewipv = (Button) rootView.findViewById(R.id.viewipv);
            ipvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The client name comes from the last setPersonalDetails run and is still
                    // empty before the first fetch completes.
                    Intent i = new Intent(getActivity(),CameraActivity.class);
                    i.putExtra("name",clientname);
                    startActivity(i);
                }
            });
            livephotobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any parse exception is only printed, and the viewer is launched either way
                    // with whatever data the intent holds.
                    Intent web = new Intent(Intent.ACTION_VIEW);
                    try {
                        web.setData(Uri.parse(livephotourl));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(web);
                }
            });
            viewipv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Three routes chosen by package-name variant: download the file, build a
                    // fixed video path and download it, or hand url to an external viewer. Every
                    // other variant falls to the in-app dialog below.
                    if (GlobalClass.pkgName.contains("ekyc_smifs")) {
                        new DownLoadManager(GlobalClass.mainContext, url, false).startDownload();
                    } else {
                        if (GlobalClass.pkgName.contains("ekyc_navia")) {
                            String ipvUrl = "https://ekyc.broker-one.example:8000/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan + ".webm";
                            new DownLoadManager(GlobalClass.mainContext, ipvUrl, false).startDownload();
                        } else if (GlobalClass.pkgName.contains("ekyc_madrashstockexachange")) {
                            Intent web = new Intent(Intent.ACTION_VIEW);
                            web.setData(Uri.parse(url));
                            startActivity(web);
                        } else {
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.webviewpopup);
                            dialog.setCancelable(false);
                            dialog.show();
                            // The attributes are copied after show(), so the dialog window fills
                            // the screen; the transparent background lets the popup layout's own
                            // shape show.
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            lp.copyFrom(dialog.getWindow().getAttributes());
                            dialog.getWindow().setAttributes(lp);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            final WebView webView = (WebView) dialog.findViewById(R.id.webview);
                            webView.setVisibility(View.VISIBLE);
                            final ImageView imageView = (ImageView) dialog.findViewById(R.id.ipvimageview);
                            imageView.setVisibility(View.GONE);
                            Button ipvOKBtn = dialog.findViewById(R.id.ipvOKBtn);
                            ipvOKBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // JavaScript, popup windows and, further down, playback without a user
                            // gesture are enabled so the video can start by itself inside the
                            // WebView.
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            webView.getSettings().setSupportMultipleWindows(true);
                            webView.setWebChromeClient(new WebChromeClient());
                            webView.getSettings().setLoadsImagesAutomatically(true);
                            webView.setWebViewClient(new WebViewClient() {
                                // errorCount starts at 1, so only the first HTTP error raises a
                                // toast. Every error still runs the image fallback below, which
                                // can therefore start more than once.
                                int errorCount = 1;

                                @Override
                                public void onReceivedHttpError(WebView view, WebResourceRequest request, final WebResourceResponse errorResponse) {
                                    if (errorCount == 1) {
                                        Toast.makeText(view.getContext(), "IPV Video " + errorResponse.getReasonPhrase(), Toast.LENGTH_SHORT).show();
                                        errorCount++;
                                    }

                                    // fall back to the IPV image when the video cannot be loaded
                                    String href = "";
                                    // The fallback image shares the video's PAN folder with a .jpg
                                    // name. Only two variants set href; for the rest it stays
                                    // empty and no image load starts.
                                    if (GlobalClass.pkgName.contains("ekyc_lakshmishree")) {
                                        href = "http://" + Config.BC_IP + ":8000/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan + ".jpg";
                                    } else if (GlobalClass.pkgName.contains("ekyc_marfatia")) {
                                        href = "https://ekyc.broker-two.example:8443/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan + ".jpg";
                                    }

                                    if (!href.equalsIgnoreCase("")) {
                                        // On success the WebView is swapped for the image. On
                                        // failure a toast appears and the dialog closes after
                                        // 10000 ms, that is 10 seconds.
                                        final Target target = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                webView.setVisibility(View.GONE);
                                                imageView.setVisibility(View.VISIBLE);
                                                imageView.setImageBitmap(bitmap);
                                                Toast.makeText(getContext(), "This is IPV Image", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onBitmapFailed(Drawable errorDrawable) {
                                                Toast.makeText(getContext(), "IPV Image also not available", Toast.LENGTH_SHORT).show();
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        dialog.dismiss();
                                                    }
                                                }, 10000);
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        };
                                        // Picasso holds its Target only weakly, so keeping it in
                                        // the view's tag stops it from being collected before a
                                        // callback arrives.
                                        imageView.setTag(target);
                                        Picasso.with(getContext()).load(href).into(target);
                                    }

                                }
                            });
                            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                            // Two variants replace url with a built .webm path; the others load
                            // the viewipvlink value as fetched.
                            if (GlobalClass.pkgName.contains("ekyc_lakshmishree")) {
                                url = "http://" + Config.BC_IP + ":8000/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan + ".webm";
                            } else if (GlobalClass.pkgName.contains("ekyc_marfatia")) {
                                url = "https://ekyc.broker-two.example:8443/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan + ".webm";
                            }

                            webView.loadUrl(url);
                        }
                    }
                }
            });

            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Download tap. With a cached post-generation URL list, that list is shown
                    // again. Otherwise an unsigned document is generated, while a signed one is
                    // mailed and then shown from pdfUrl.
                    if (pdfUrlafterpdfgen == null) {
                        if (!isDocSigned) {
                            generatePdf();
                        } else {
                            sendSignedPDFInMail();
                            displayPDF(pdfUrl);
                        }
                    } else {
                        displayPDF(pdfUrlafterpdfgen);
                    }
                }
            });

            eSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An E-Sign label leads to signing; any other label, such as "Send For
                    // Approval", leads to verification or approval.
                    if (eSign.getText().toString().equalsIgnoreCase(ESIGN_TXT)) {
                        if (GlobalClass.pkgName.contains("ekyc_navia")) {
                            String eSignURL = "https://ekyc.broker-one.example:8000/esignlanding.aspx?panno=" + GlobalClass.Pan;
                            Intent web = new Intent(Intent.ACTION_VIEW);
                            web.setData(Uri.parse(eSignURL));
                            startActivity(web);

                        } else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.NSDL) || GlobalClass.ESIGN_VENDOR.equalsIgnoreCase("") || GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.ESIGNAPI) || GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.TORVENOR)) {
                            GlobalClass.displayForm(15, GlobalClass.mainContext);
                        } else {
                            if (!eSignURL.isEmpty()) {
                                final String url = eSignURL;
                                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The intent first names a specific browser package. If that
                                // package is missing, ActivityNotFoundException leads to clearing
                                // the package and starting again with any handler. Only the first,
                                // successful launch hides eSign.
                                i.setPackage("com.android.chrome");
                                try {
                                    startActivity(i);
                                    eSign.setVisibility(View.GONE);
                                    if (GlobalClass.pkgName.contains("ekyc_basan"))
                                        downloadBtn.setVisibility(View.GONE);
                                } catch (ActivityNotFoundException ex) {
                                    i.setPackage(null);
                                    startActivity(i);
                                }
                            }
                        }
                    } else {
                        //mob,email,pan verification
                        if (!GlobalClass.mobemailpanveriapi.equalsIgnoreCase("")) {
                            if (clientCodeET.getText().toString().equalsIgnoreCase(""))
                                GlobalClass.showCustomToast(getActivity(), "Please Enter ClientCode");
                            else
                                verify_mob_email_pan_api(ClientPrefix.getText().toString() + clientCodeET.getText().toString(), "tradecode", 0);
                        } else
                            sendforapproval();
                    }

                }
            });

        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return rootView;
    }

    /**
     * Builds and posts the approval request. ClientPrefix is assigned only in setPersonalDetails,
     * so this path needs a completed fetch first.
     */
    private void sendforapproval() {
        // A reason on record after an upload-save stops the request and shows the rejection toast
        // instead.
        if (GlobalClass.isUploadSaveClicked != 0 && !reason.equalsIgnoreCase("")){
            if(!reason.equalsIgnoreCase(""))
                GlobalClass.showCustomToast(getActivity(),"Rejected By admin..\n Reason : "+reason);
        } else {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            // A status of 2 is sent as 3 and anything else as -1; for example, 1 becomes -1.
            formJsonData.add(JSONKeys.APPROVAL_STATUS, approvalStatus == 2 ? 3 : -1);

            // An empty client code always shows the toast but returns only when the field is
            // visible. With the field hidden, the request goes ahead without CLIENT_CODE.
            if (clientCodeET.getText().toString().equalsIgnoreCase("")) {
                GlobalClass.showCustomToast(getActivity(), "Please Enter ClientCode");
                if (clientCodeET.getVisibility() == View.VISIBLE)
                    return;
            } else
                formJsonData.add(JSONKeys.CLIENT_CODE, ClientPrefix.getText().toString() + clientCodeET.getText().toString());

            // branchid joins the branch label and the sub-branch text, with "00" when the
            // sub-branch is empty. Branch "12" with an empty sub-branch gives "1200", and with
            // "05" gives "1205".
            if (subbranchid_edtxtv.getText().toString().equalsIgnoreCase(""))
                formJsonData.add("branchid", branchid_txtv.getText().toString()+"00");
            else
                formJsonData.add("branchid",branchid_txtv.getText().toString()+subbranchid_edtxtv.getText().toString());

            formJsonData.add("clientcodeenterreview",GlobalClass.clientcodeenterreview);

            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            // Name, email, mobile and the live-photo link are added only when the fetch supplied
            // an email live-photo URL.
            if(!emaillivephotourl.equalsIgnoreCase("")){
                formJsonData.add(JSONKeys.NAME,clientname);
                formJsonData.add(JSONKeys.EMAIL,clientemailid);
                formJsonData.add(JSONKeys.EMAIL_LIVE_PHOTO_URL,emaillivephotourl);
                formJsonData.add(JSONKeys.MOBILE,clientmobile);
            }

            // The fragment's dialog is passed in for this request, and process closes it once the
            // reply has been handled.
            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SEND_FOR_APPROVAL, formJsonData.getByteArr(), progressDialog);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends the given value under the given key with a relation type, plus the configured
     * verification URL, so the server can check the value against it.
     */
    private void verify_mob_email_pan_api(String clientcode,String str,int typeOfReq) {
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(str, clientcode);
        formJsonData.add(JSONKeys.RELATION, typeOfReq);

        formJsonData.add(JSONKeys.URL,GlobalClass.mobemailpanveriapi);

        // This method shows the dialog itself and passes null to the request; process still closes
        // it because the field is set.
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.MOB_EMAIL_PAN_VERI_API, formJsonData.getByteArr(), null);
        sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts PAN, ROId and IMEI so the signed PDF can be mailed. Any exception while building the
     * request is reported through GlobalClass.error.
     */
    private void sendSignedPDFInMail() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);

            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.MAIL_SIGNED_PDF, formJsonData.getByteArr(), progressDialog);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The data is fetched again on every resume, so after returning from the camera, a browser
     * eSign or the signing activity the screen shows the server's current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchDataFromServer();

    }

    /**
     * Same identity fields as the fetch, plus IS_DOWNLOAD 1, asking the server to build the PDF.
     */
    private void generatePdf() {
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);

        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        formJsonData.add(JSONKeys.IS_DOWNLOAD, 1);
        SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.GENERATE_PDF, formJsonData.getByteArr(), progressDialog);
        sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * No dialog is passed, so the fetch runs without a spinner; setDPPlanScheme later closes any
     * dialog that is still open.
     */
    private void fetchDataFromServer() {
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);

        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_REVIEW_DET, formJsonData.getByteArr(), null);
        sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The reply is handled on the UI thread of GlobalClass.mainContext, because processData
     * touches views. The dialog closes after parsing, even when parsing failed.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Routes a reply by code. Code 200 expects an object, with an array tried first for an error
     * alert. All other codes expect an array and read element 0.
     */
    public void processData(String result, int from) {
        try {
            JSONArray jsonArray;
            JSONObject jObject;

            // The array pass only looks for errorcode "112" to show errmsg, and any failure there
            // is swallowed. The loop reads just index 0.
            if (from == 200) {
                String errorcode = "";
                String errmsg = "";
                jObject = null;
                try {
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < 1; i++) {
                        jObject = jsonArray.getJSONObject(i);
                    }

                    errorcode = jObject.optString("errorcode");
                    errmsg = jObject.optString("errmsg");

                    if (errorcode.equalsIgnoreCase("112")) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, errmsg);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The same text is parsed again as an object. An array reply makes this throw, and
                // the outer catch passes it to GlobalClass.onError.
                jObject = new JSONObject(result);
                int status = jObject.getInt(JSONKeys.STATUS);
                // A missing reqType counts as 2. reqType 1 carries a pdfString that goes to the
                // external signing app.
                int reqType = jObject.has("reqType") ? jObject.getInt("reqType") : 2;
                if (reqType == 1) {
                    String errorCode = jObject.getString("error");
                    String pdfString = jObject.getString("pdfString");
                    redirectToNSDLEsignApp(pdfString);
                } else {

                    String message = jObject.getString(JSONKeys.MESSAGE);
                    // On success with eSignResponse set and a blank message, the segment is
                    // prefixed: segment "RM" gives "RM Document signed successfully".
                    if (status == Consts.SUCCESS.value) {
                        if (eSignResponse) {
                            String reportPath = jObject.getString(JSONKeys.PDF_URL);
                            String segment = jObject.has(JSONKeys.SEGMENT) ? jObject.getString(JSONKeys.SEGMENT) : "";
                            if (message.trim().isEmpty())
                                message = segment + " Document signed successfully";
                        }
                    }

                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }

            } else {


                jsonArray = new JSONArray(result);
                // Code 135 shows any non-blank message, and on success fills the whole screen
                // through displayData.
                if (from == 135) {
                    jObject = jsonArray.getJSONObject(0);
                    int status = jObject.getInt(JSONKeys.STATUS);
                    String message = jObject.getString(JSONKeys.MESSAGE);

                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);

                    if (status == Consts.SUCCESS.value) {
                        displayData(jObject);

                    }
                } else if (from == 204) {
                    jObject = jsonArray.getJSONObject(0);
                    int status = jObject.getInt(JSONKeys.STATUS);
                    String message = jObject.getString(JSONKeys.MESSAGE);
                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);

                    if (status == Consts.SUCCESS.value) {
                        // After a successful generate, pdfUrl is cached as pdfUrlafterpdfgen, so
                        // later download taps show it without generating again.
                        pdfUrlafterpdfgen = pdfUrl;
                        displayPDF(pdfUrlafterpdfgen);
                    }
                } else if (from == 207) {
                    // Code 207: the message, possibly extended with the IPV note, is shown when
                    // non-blank. Success then locks the form.
                    jObject = jsonArray.getJSONObject(0);
                    int status = jObject.getInt(JSONKeys.STATUS);

                    String message = jObject.getString(JSONKeys.MESSAGE);

                    if (message.trim().length() > 0) {
                        if(status == Consts.SUCCESS.value && ipvmail == 1 && !emaillivephotourl.equalsIgnoreCase(""))
                            message = message + " IPV and Live Photo link has been sent to client via mail and sms.";

                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }

                    // Success disables eSign and client code entry, shows download, disables the
                    // tabs and refreshes the live-photo button from LIVE_PHOTO_URL, with "" when
                    // it is missing.
                    if (status == Consts.SUCCESS.value) {
                        String livephoto = "";
                        eSign.setEnabled(false);
                        clientCodeET.setEnabled(false);
                        downloadBtn.setVisibility(View.VISIBLE);
                        ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);


                        if (jObject.has(JSONKeys.LIVE_PHOTO_URL)) {
                            livephoto = jObject.getString(JSONKeys.LIVE_PHOTO_URL);
                        }
                        livephotourl = livephoto;
                        if (!livephoto.equalsIgnoreCase("") && GlobalClass.livephotobtn == 1)
                            livephotobtn.setVisibility(View.VISIBLE);
                        else
                            livephotobtn.setVisibility(View.GONE);

                        // Except in one variant, a successful approval goes straight on to
                        // generating the PDF, whose reply arrives as code 204.
                        if (!GlobalClass.pkgName.contains("ekyc_bnr"))
                            generatePdf();
                    } else {
                        // A non-success status equal to 1 also shows the message as a toast, on
                        // top of the alert above.
                        if (status == 1)
                            GlobalClass.showCustomToast(getContext() , message);
                    }
                } else if (from == 137) {
                    // Code 137, also raised by onActivityResult with a stored signing response:
                    // success fetches the data again and reports the signing, and failure shows
                    // the server message.
                    jObject = jsonArray.getJSONObject(0);
                    int status = jObject.getInt(JSONKeys.STATUS);
                    String message = jObject.getString(JSONKeys.MESSAGE);

                    if (status == Consts.SUCCESS.value) {
                        fetchDataFromServer();
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Document signed successfully");
                    } else {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                } else if (from == 407) {
                    // errorCode 1 shows errorMsg. Any other value reads responseDtls, a JSON
                    // object stored as a string, so it is parsed a second time.
                    jObject = jsonArray.getJSONObject(0);
                    int errorCode = jObject.getInt("errorCode");
                    String errorMsg = jObject.getString("errorMsg");

                    if (errorCode == 1) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, errorMsg);
                    } else {
                        String responseDtls = jObject.getString("responseDtls");
                        JSONObject Object = new JSONObject(responseDtls);
                        String duplicate = Object.getString("duplicate");
                        String duplicateCode = Object.getString("duplicateCode");
                        String duplicateMessage = Object.getString("duplicateMessage");


                        // Duplicate "Y" alerts and clears the sub-branch so a new one can be
                        // entered; any other value continues into sendforapproval.
                        if (duplicate.equalsIgnoreCase("Y")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Trading Code already exists with " + GlobalClass.companyName);
                            subbranchid_edtxtv.setText("");
                        } else {
                            sendforapproval();
                        }
                    }

                }
            }
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }
    }

    /**
     * A null array triggers generation, and a blank first entry shows the not-found alert. One
     * entry downloads directly; two open the chooser under request code 1, whose buttons download
     * entry 0 or 1.
     */
    private void displayPDF(String[] pdfPath) {
        try {
            if (pdfPath != null) {
                if (!pdfPath[0].trim().equalsIgnoreCase("")) {
                    if (pdfPath.length == 1)
                        new DownLoadManager(GlobalClass.mainContext, pdfPath[0], true).startDownload();
                    else if (pdfPath.length == 2) {
                        GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, Consts.VIEW_STR, Consts.EQ_FORM, Consts.COMM_FORM, this, 1);
                    }
                } else {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "PDF not fount !!!");
                }
            } else {
                generatePdf();
            }

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * Applies the fetch reply. Status fields are read with defaults, buttons are set by blocks
     * whose later steps override earlier ones, and then each section is filled.
     */
    private void displayData(JSONObject jObject) {
        try {
            int aadhaarComplete = jObject.getInt("aadharavailable");
            int formComplete = jObject.getInt(JSONKeys.FORMCOMPLETE);
            // editable defaults to 2 and verificationStatus to 0 when their keys are missing.
            int editable = jObject.has("editable") ? jObject.getInt("editable") : 2;
            sendForApproval = jObject.has(JSONKeys.SEND_FOR_APPROVAL) ? jObject.getInt(JSONKeys.SEND_FOR_APPROVAL) : 2;
            approvalStatus = jObject.has(JSONKeys.APPROVAL_STATUS) ? jObject.getInt(JSONKeys.APPROVAL_STATUS) : 1;
            // Overwrites the global vendor, which the eSign tap reads, so the routing follows the
            // latest fetch; a missing key makes it "".
            GlobalClass.ESIGN_VENDOR = jObject.has(JSONKeys.ESIGN_VENDOR) ? jObject.getString(JSONKeys.ESIGN_VENDOR) : "";

            int verificationStatus = jObject.has(JSONKeys.VERI_STATUS) ? jObject.getInt(JSONKeys.VERI_STATUS) : 0;

            reason =jObject.has("reason")? jObject.getString("reason"):"";

            // GlobalClass.isReason is updated only by a non-blank reason, so an earlier value
            // stays when the server sends none.
            if(!reason.trim().equalsIgnoreCase(""))
                GlobalClass.isReason = reason;

            int ipv = jObject.has("ipv") ? jObject.optInt("ipv") : 0;
            url=jObject.has("viewipvlink")? jObject.getString("viewipvlink"):"";
            emaillivephotourl=jObject.has(JSONKeys.EMAIL_LIVE_PHOTO_URL)? jObject.getString(JSONKeys.EMAIL_LIVE_PHOTO_URL) : "";
            livephotourl = jObject.has(JSONKeys.LIVE_PHOTO_URL) ? jObject.getString(JSONKeys.LIVE_PHOTO_URL) : "";
            ipvmail = jObject.has(JSONKeys.IPV_MAIL) ? jObject.getInt(JSONKeys.IPV_MAIL) : 0;

            // One variant forces both flags to 1, which the block further down turns into the
            // E-Sign state.
            if (GlobalClass.pkgName.contains("ekyc_lkp")) {
                sendForApproval = 1;
                approvalStatus = 1;
            }

            if(!livephotourl.equalsIgnoreCase("") && GlobalClass.livephotobtn==1)
                livephotobtn.setVisibility(View.VISIBLE);
            else
                livephotobtn.setVisibility(View.GONE);

            // First pass at the button label. For example, sendForApproval 1 sets "Send For
            // Approval" here, but approvalStatus 1 later changes it back to "E-Sign".
            if (sendForApproval == 1) { //for approval
                eSign.setText(SEND_FOR_APPROVAL_TXT);
                downloadBtn.setVisibility(View.VISIBLE);
                if (GlobalClass.pkgName.contains("ekyc_basan")) {
                    downloadBtn.setVisibility(View.GONE);
                }
            } else {
                eSign.setText(ESIGN_TXT);
                downloadBtn.setVisibility(View.VISIBLE);
            }

            eSign.setEnabled(true);
            // Status -1 or 3 hides and disables eSign and shows download, except in one variant.
            // Every other status hides download here.
            if (approvalStatus == -1 || approvalStatus == 3) {
                eSign.setEnabled(false);
                downloadBtn.setVisibility(View.VISIBLE);
                eSign.setVisibility(View.GONE);
                if (GlobalClass.pkgName.contains("ekyc_basan")) {
                    downloadBtn.setVisibility(View.GONE);
                }
            } else {
                downloadBtn.setVisibility(View.GONE);
            }

            if(editable == 1){
                clientCodeET.setEnabled(false);
            }else {
                clientCodeET.setEnabled(true);
            }

            // sendForApproval 1 with approvalStatus 1 shows E-Sign and download and locks the
            // client code.
            if (approvalStatus == 1 && sendForApproval == 1) {
                eSign.setVisibility(View.VISIBLE);
                eSign.setText("E-Sign");
                downloadBtn.setVisibility(View.VISIBLE);
                clientCodeET.setEnabled(false);

            }

            // Tabs are disabled once sent for approval unless the status is 0 or 2. Status 2 with
            // alleditableafterrej 2 uses the reject variant, and every other case enables them.
            if (sendForApproval == 1 && approvalStatus != 0 && approvalStatus != 2) {
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
            }else if(approvalStatus == 2 && GlobalClass.alleditableafterrej==2){
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs_reject(false);
            }
            else {
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
            }

            // If a key is missing, the later assignments are skipped and pdfUrl or eSignURL keep
            // their previous values.
            try {
                signedDocURL = jObject.getString(JSONKeys.PDF_URL);
                pdfUrl = jObject.getString(JSONKeys.PDF_URL).split(",");
                eSignURL = jObject.getString(JSONKeys.ESIGN_URL);
            } catch (JSONException jex) {
            }

            // A complete form at status 8 or above switches to signed-PDF download with the
            // matching label.
            if (formComplete == 1 && approvalStatus >= 8) {
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
                downloadBtn.setText(DOWNLOAD_SIGNED_PDF);
            }
            // Without Aadhaar data the eSign button is hidden, whatever the earlier steps chose.
            if (aadhaarComplete == 0)
                eSign.setVisibility(View.GONE);

            if (sendForApproval == 1 && approvalStatus == 8) {
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
            }

            // Status 8 marks the document signed and shows the RM eSign button only for one
            // variant when clientflag is false. Status 15 also locks the client code, and every
            // other status hides the RM button.
            if (approvalStatus == 8) {
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
                if (GlobalClass.pkgName.contains("ekyc_smifs") && !GlobalClass.clientflag)
                    rmesignbtn.setVisibility(View.VISIBLE);
                else
                    rmesignbtn.setVisibility(View.GONE);
            } else if(approvalStatus == 15){
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
                rmesignbtn.setVisibility(View.GONE);
                clientCodeET.setEnabled(false);
            }
            else
                rmesignbtn.setVisibility(View.GONE);


            if(!GlobalClass.pkgName.contains("ekyc_bnr") && !GlobalClass.pkgName.contains("ekyc_profitmart") && !GlobalClass.pkgName.contains("ekyc_shilpa"))
                ipvButton.setVisibility(View.VISIBLE);
            else
                ipvButton.setVisibility(View.GONE);



            // A non-zero ipv value shows the IPV viewer, except in one variant.
            if (ipv!=0 && !GlobalClass.pkgName.contains("ekyc_profitmart"))
                viewipv.setVisibility(View.VISIBLE);
            else
                viewipv.setVisibility(View.GONE);

            // Each section setter catches its own errors, so a malformed field in one section does
            // not stop the others from filling.
            setPersonalDetails(jObject);
            setAddressDetails(jObject);
            setNomineeDetails(jObject);
            setGuardianDetails(jObject);
            setBankDetails(jObject);
            setAdditionalBankDetails(jObject);
            setTradePrefDetails(jObject);
            setDPPlanScheme(jObject);

            // A rejection reason is shown again after an upload-save, but only when
            // isUploadSaveClicked is exactly 1.
            if(GlobalClass.isUploadSaveClicked == 1 && !reason.equalsIgnoreCase(""))
                GlobalClass.showCustomToast(getActivity(),"Rejected By admin..\n Reason : "+reason);

            // Revealing the buttons last means no tap can run before the state above is applied.
            btnLayout.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * Fills personal details and keeps name, email and mobile for the IPV camera and the approval
     * payload.
     */
    private void setPersonalDetails(JSONObject jObject) {
        try {
            String name = jObject.getString("name");
            String maritalStatus = jObject.getString("maritalstatus");

            String email = jObject.getString("emailid");
            String semail = email.isEmpty() ? "" : email.substring(email.length() - 1);

            String mobile = jObject.getString("mobile");
            clientname = name;
            GlobalClass.ClientName = name;
            clientemailid = email;
            clientmobile = mobile;
            String gender = jObject.getString("gender");
            // An empty mobile makes substring throw, so the catch skips every field this method
            // has not yet set.
            String smobile = mobile.substring(mobile.length() - 1);
            String birthCity = jObject.getString("birthcity");
            String father = jObject.getString("father");

            String birthCountry = jObject.getString("birthcountry");
            String mothersName = jObject.getString("mothersname");
            String mothersMaidenName = jObject.getString("mothersmaidenname");
            String birthDate = jObject.getString("birthdate");
            String panNo = jObject.getString("panno");

            String aadharNo = jObject.getString("aadharno");
            String tradingId = "";
            tradingId = jObject.has("tradingid") ? jObject.getString("tradingid") : "";
            // "-1" marks a missing client code, prefix, branch or sub-branch, and the code below
            // tests for it.
            String clientcode = jObject.has(JSONKeys.CLIENT_CODE) ? jObject.getString(JSONKeys.CLIENT_CODE) : "-1";
            String preclientcode = jObject.has(JSONKeys.PRE_CLIENT_CODE) ? jObject.getString(JSONKeys.PRE_CLIENT_CODE) : "-1";
            String branch=jObject.has(JSONKeys.BRANCH)? jObject.getString(JSONKeys.BRANCH):"-1";
            String subbranch = jObject.has(JSONKeys.SUBBRANCH)? jObject.getString(JSONKeys.SUBBRANCH):"-1";

            View perDtlsView = rootView.findViewById(R.id.pd);
            TextView middleName = (TextView) perDtlsView.findViewById(R.id.middleName);
            TextView emailTxt = (TextView) perDtlsView.findViewById(R.id.email);
            TextView semailTxt = (TextView) perDtlsView.findViewById(R.id.semail);
            TextView mobileTxt = (TextView) perDtlsView.findViewById(R.id.mobile);
            TextView smobileTxt = (TextView) perDtlsView.findViewById(R.id.smobile);
            TextView fatherTxt = (TextView) perDtlsView.findViewById(R.id.father);
            TextView mothersTxt = (TextView) perDtlsView.findViewById(R.id.mother);
            TextView mothersMaidenTxt = (TextView) perDtlsView.findViewById(R.id.motherMaidenName);
            TextView dob = (TextView) perDtlsView.findViewById(R.id.dob);
            TextView maritalStatusRG = (TextView) perDtlsView.findViewById(R.id.maritalStatusRG);
            TextView genderRG = (TextView) perDtlsView.findViewById(R.id.genderRG);
            TextView birthPlaceText = (TextView) perDtlsView.findViewById(R.id.bithPlace);
            TextView birthCountryText = (TextView) perDtlsView.findViewById(R.id.birthCountry);
            TextView panNoTxt = (TextView) perDtlsView.findViewById(R.id.panNo);
            TextView aadharNumberTxt = (TextView) perDtlsView.findViewById(R.id.aadharNumber);

            Button editpersonaldetails = (Button) perDtlsView.findViewById(R.id.editpersonal);

            EditText instaBO = rootView.findViewById(R.id.InstaBO);
            // ClientPrefix is assigned only here, and the approval and verification paths read it.
            ClientPrefix = rootView.findViewById(R.id.clientprefix);

            LinearLayout instaLayout = rootView.findViewById(R.id.clientinsta);
            editpersonaldetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // A "MALE" gender hides the mother's maiden name and its label, and any other value
            // shows them.
            if (gender.equalsIgnoreCase("MALE")) {
                mothersMaidenTxt.setVisibility(View.GONE);
                TextView maidenNameLabel = (TextView) perDtlsView.findViewById(R.id.MaidenNameLabel);
                maidenNameLabel.setVisibility(View.GONE);
            } else {
                mothersMaidenTxt.setVisibility(View.VISIBLE);
                TextView maidenNameLabel = (TextView) perDtlsView.findViewById(R.id.MaidenNameLabel);
                maidenNameLabel.setVisibility(View.VISIBLE);
            }


            // Stored names use '|' between parts: "A|B|C" is shown as "A B C".
            name = name.replaceAll("\\|", " ");
            father = father.replaceAll("\\|", " ");
            mothersName = mothersName.replaceAll("\\|", " ");
            mothersMaidenName = mothersMaidenName.replaceAll("\\|", " ");

            middleName.setText(name);
            emailTxt.setText(email);
            semailTxt.setText(null);
            mobileTxt.setText(mobile);
            smobileTxt.setText(null);

            clientCode_navia.setText(clientcode);
            // A missing or empty client code hides the code row and its layout.
            if (clientcode.equalsIgnoreCase("-1") || clientcode.equalsIgnoreCase("")) {
                clientCode_navia.setVisibility(View.GONE);
                clientCode_navia_layout.setVisibility(View.GONE);
            }

            // In one variant, or when clientcodeenterreview is 1, the trading id, prefix, branch
            // and sub-branch fill the entry fields, and the client code field appears when a code
            // exists.
            if (GlobalClass.pkgName.contains("ekyc_pcs") || GlobalClass.clientcodeenterreview == 1) {
                instaBO.setText(tradingId);
                if (!clientcode.equalsIgnoreCase("-1")) {
                    clientCodeET.setVisibility(View.VISIBLE);
                    if(!GlobalClass.pkgName.contains("ekyc_iss"))
                        clientcode = clientcode.replaceAll("[^0-9]", "");
                    clientCodeET.setText(clientcode);
                }
                ClientPrefix.setText(preclientcode);

                branchid_txtv.setText(branch);

                if(!subbranch.equalsIgnoreCase("-1"))
                    subbranchid_edtxtv.setText(subbranch);

            } else {
                instaLayout.setVisibility(View.GONE);
                instaBO.setVisibility(View.GONE);
                clientCodeET.setVisibility(View.GONE);
                ClientPrefix.setVisibility(View.GONE);
            }

            fatherTxt.setText(father);
            mothersTxt.setText(mothersName);
            mothersMaidenTxt.setText(mothersMaidenName);
            dob.setText(birthDate);
            maritalStatusRG.setText(maritalStatus.toUpperCase());
            genderRG.setText(gender.toUpperCase());
            birthPlaceText.setText(birthCity);
            birthCountryText.setText(birthCountry);
            panNoTxt.setText(panNo);
            aadharNumberTxt.setText(aadharNo);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    /**
     * Fills correspondence and permanent addresses from '|'-separated strings, using the same
     * index layout for both.
     */
    private void setAddressDetails(JSONObject jObject) {
        try {
            // The limit -1 keeps trailing empty parts, so "a|b|c||||||" still gives the eight
            // slots, indices 0 to 7, read below.
            String[] corrAddressArr = jObject.getString("corraddress").split("\\|", -1);
            String resiType = jObject.getString("restype");
            String[] resPhnoArr = jObject.getString("resphone").split("\\|");
            String[] offPhnoArr = jObject.getString("officephone").split("\\|");
            String[] permAddressArr = jObject.getString("permaddress").split("\\|", -1);

            View caView = rootView.findViewById(R.id.ca);
            TextView addressLine1 = (TextView) caView.findViewById(R.id.address1);
            TextView addressPin = (TextView) caView.findViewById(R.id.pinCode);
            TextView addressCity = (TextView) caView.findViewById(R.id.city);
            TextView addressState = (TextView) caView.findViewById(R.id.state);
            TextView addressDist = (TextView) caView.findViewById(R.id.district);
            TextView addressCountry = (TextView) caView.findViewById(R.id.country);
            TextView resDetRG = (TextView) caView.findViewById(R.id.resDetRG);
            TextView offPhno = (TextView) caView.findViewById(R.id.officePhNo);
            TextView resPhno = (TextView) caView.findViewById(R.id.resPhNo);

            Button editcorraddress = (Button) caView.findViewById(R.id.editcorrespondence);
            editcorraddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Slots 0 to 2 make the address line, then 3 is the city, 4 the pin, 5 the state, 6
            // the country and 7 the district.
            String tempStr = getAddressString(corrAddressArr);
            addressLine1.setText(tempStr);
            addressCity.setText(corrAddressArr[3]);
            addressPin.setText(corrAddressArr[4]);
            addressState.setText(corrAddressArr[5]);
            addressDist.setText(corrAddressArr[7]);
            addressCountry.setText(corrAddressArr[6]);

            resDetRG.setText(resiType);


            // Phone numbers are stored in three parts: "022|1234|5678" shows as "02212345678", and
            // fewer than three parts shows blank.
            if (resPhnoArr.length < 3) {
                resPhno.setText("");
            } else
                resPhno.setText(resPhnoArr[0] + resPhnoArr[1] + resPhnoArr[2]);

            if (offPhnoArr.length < 3) {
                offPhno.setText("");
            } else
                offPhno.setText(offPhnoArr[0] + offPhnoArr[1] + offPhnoArr[2]);

            View paView = rootView.findViewById(R.id.pa);
            TextView paAddressLine1 = (TextView) paView.findViewById(R.id.address1);
            TextView paAddressPin = (TextView) paView.findViewById(R.id.pinCode);
            TextView paAddressCity = (TextView) paView.findViewById(R.id.city);
            TextView paAddressState = (TextView) paView.findViewById(R.id.state);
            TextView paAddressDist = (TextView) paView.findViewById(R.id.district);
            TextView paAddressCountry = (TextView) paView.findViewById(R.id.country);

            Button editpermanentadd = (Button) paView.findViewById(R.id.editpermanentadd);

            String tempStrperm = getAddressString(permAddressArr);

            editpermanentadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            paAddressLine1.setText(tempStrperm);
            paAddressCity.setText(permAddressArr[3]);
            paAddressPin.setText(permAddressArr[4]);
            paAddressState.setText(permAddressArr[5]);
            paAddressDist.setText(permAddressArr[7]);
            paAddressCountry.setText(permAddressArr[6]);

            // The permanent-address view is filled and then passed to
            // GlobalClass.setViewVisibility with GONE.
            GlobalClass.setViewVisibility(paView, View.GONE);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * Fills the nominee section, or labels that no nominee was chosen.
     */
    private void setNomineeDetails(JSONObject jObject) {
        try {
            String nname = jObject.getString("nname");

            String nbirthDate = jObject.getString("nbirthdate");
            String npan = jObject.getString("npan");

            String nDajingRelation = jObject.getString("ndajingrelation");
            String[] adrr = jObject.getString("naddrress").trim().split("\\|", -1);

            View nDetailsView = rootView.findViewById(R.id.nd);

            TextView nominessel = ((TextView) rootView.findViewById(R.id.nomineeLabel));

            View gDetailsView = nDetailsView.findViewById(R.id.gaurdianDetails);
            TextView name = (TextView) nDetailsView.findViewById(R.id.name);
            TextView dob = (TextView) nDetailsView.findViewById(R.id.dob);
            TextView panNo = (TextView) nDetailsView.findViewById(R.id.panNo);
            TextView pinCode = (TextView) nDetailsView.findViewById(R.id.pinCode);
            TextView city = (TextView) nDetailsView.findViewById(R.id.city);
            TextView state = (TextView) nDetailsView.findViewById(R.id.state);
            TextView district = (TextView) nDetailsView.findViewById(R.id.district);
            TextView country = (TextView) nDetailsView.findViewById(R.id.country);

            Button editnominee = (Button) nDetailsView.findViewById(R.id.editnominee);

            editnominee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The literal "null" counts as no nominee. The endsWith check keeps the label from
            // growing on each refresh triggered by onResume.
            if (nname.equalsIgnoreCase("null") || nname.trim().length() == 0) {
                gDetailsView.setVisibility(View.GONE);
                editnominee.setVisibility(View.GONE);
                nominessel.setVisibility(View.VISIBLE);
                if (!nominessel.getText().toString().endsWith("\nNo Nominee Selected"))
                    nominessel.setText(nominessel.getText().toString() + "\nNo Nominee Selected");
                nominessel.setTextColor(getResources().getColor(R.color.shilpa_blue));
            } else {
                String tempStr = getAddressString(adrr);

                name.setText(nname.replaceAll("\\|", " "));
                dob.setText(nbirthDate);
                panNo.setText(npan);
                // Nominee slots: 3 is the city, 4 the pin, 5 the state, 6 the district and 7 the
                // country.
                city.setText(adrr[3]);
                pinCode.setText(adrr[4]);
                state.setText(adrr[5]);
                district.setText(adrr[6]);
                country.setText(adrr[7]);
            }

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    /**
     * Same pattern as the nominee: the name gives the section, or "No Guardian Required" is
     * appended once to the label.
     */
    private void setGuardianDetails(JSONObject jObject) {
        try {
            String gName = jObject.getString("gname");

            String gBirthDate = jObject.getString("gbirthdate");
            String gPan = jObject.getString("gpan");

            String gDajingRelation = jObject.getString("gdajingrelation");
            String[] gAdrr = jObject.getString("gaddrress").trim().split("\\|", -1);

            View gEditView = rootView.findViewById(R.id.guardianedit);

            View gDetailsView = gEditView.findViewById(R.id.guardianDetails);
            TextView name = (TextView) gEditView.findViewById(R.id.name);
            TextView dob = (TextView) gEditView.findViewById(R.id.dob);
            TextView panNo = (TextView) gEditView.findViewById(R.id.panNo);
            TextView pinCode = (TextView) gEditView.findViewById(R.id.pinCode);
            TextView city = (TextView) gEditView.findViewById(R.id.city);
            TextView state = (TextView) gEditView.findViewById(R.id.state);
            TextView district = (TextView) gEditView.findViewById(R.id.district);
            TextView country = (TextView) gEditView.findViewById(R.id.country);

            Button editguardian = (Button) gEditView.findViewById(R.id.editguardian);

            editguardian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            if (gName.equalsIgnoreCase("null") || gName.trim().length() == 0) {
                gDetailsView.setVisibility(View.GONE);
                editguardian.setVisibility(View.GONE);
                TextView guardianlabel = (TextView) rootView.findViewById(R.id.guardianlabel);
                guardianlabel.setVisibility(View.VISIBLE);
                if (!guardianlabel.getText().toString().endsWith("\nNo Guardian Required"))
                    guardianlabel.setText(guardianlabel.getText().toString() + "\nNo Guardian Required");
                guardianlabel.setTextColor(getResources().getColor(R.color.shilpa_blue));
            } else {
                String tempStr = getAddressString(gAdrr);

                name.setText(gName.replaceAll("\\|", " "));
                dob.setText(gBirthDate);
                panNo.setText(gPan);
                city.setText(gAdrr[3]);
                pinCode.setText(gAdrr[4]);
                state.setText(gAdrr[5]);
                district.setText(gAdrr[6]);
                country.setText(gAdrr[7]);
            }

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    /**
     * Fills the regulatory block, hiding each detail value and its label when the server sends an
     * empty detail.
     */
    private void setRegulatoryInfo(JSONObject jObject) {
        try {

            String occupation = jObject.getString("occupation");
            String annualIncome = jObject.getString("annualincome");
            String tradingExperience = jObject.getString("yearsofexperience");
            String pepStatus = jObject.getString("pepstatus");
            String action = jObject.getString("action");
            String occupdet = jObject.getString("occupdet");
            String pepdetail = jObject.getString("pepdetails");
            String actiondet = jObject.getString("actiontext");

            View rdView = rootView.findViewById(R.id.rd);

            TextView pepstatusdetail = (TextView) rdView.findViewById(R.id.pepstatusdetail);
            TextView resDetRG = (TextView) rdView.findViewById(R.id.resDetRG);
            TextView pepstatusdetaillabel = (TextView) rdView.findViewById(R.id.labelpepstatusdetail);
            TextView labelspecifydetails = (TextView) rdView.findViewById(R.id.labelspecifydetails);

            Button editregulatory = (Button) rdView.findViewById(R.id.editregulatory);
            editregulatory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            if (!pepdetail.equalsIgnoreCase("")) {
                pepstatusdetail.setVisibility(View.VISIBLE);
                pepstatusdetail.setText(pepdetail);
            } else {
                pepstatusdetail.setVisibility(View.GONE);
                pepstatusdetaillabel.setVisibility(View.GONE);
            }

            if (!actiondet.equalsIgnoreCase("")) {
                resDetRG.setVisibility(View.VISIBLE);
                resDetRG.setText(actiondet);
            } else {
                resDetRG.setVisibility(View.GONE);
                labelspecifydetails.setVisibility(View.GONE);
            }

            TextView occupationtv = (TextView) rdView.findViewById(R.id.occupation);
            TextView incometv = (TextView) rdView.findViewById(R.id.income);
            TextView tradingExperiencetv = (TextView) rdView.findViewById(R.id.tradingExp);
            TextView pepStatustv = (TextView) rdView.findViewById(R.id.pepStatus);
            TextView actiontv = (TextView) rdView.findViewById(R.id.actionRG);
            TextView occupdettv = (TextView) rdView.findViewById(R.id.occupDet);


            occupationtv.setText(occupation.toUpperCase());
            incometv.setText(annualIncome);
            tradingExperiencetv.setText(tradingExperience);
            pepStatustv.setText(pepStatus.toUpperCase());
            actiontv.setText(action);
            occupdettv.setText(occupdet);


        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    /**
     * Joins the first three slots, each non-empty one followed by ", ". For example, ["12 Lane",
     * "", "Town"] gives "12 Lane, Town". Fewer than three slots are reported as an error and
     * return "".
     */
    String getAddressString(String[] corrAddressArr) {
        String str = "";
        try {
            str = (corrAddressArr[0].trim().length() > 0 ? corrAddressArr[0].trim() + ", " : corrAddressArr[0].trim())
                    + (corrAddressArr[1].trim().length() > 0 ? corrAddressArr[1].trim() + ", " : corrAddressArr[1].trim())
                    + corrAddressArr[2].trim();
        } catch (Exception ex) {
            GlobalClass.error(ex);

        }
        return str;
    }

    /**
     * Fills the primary bank. IFSC, MICR and account type default to "" when missing, while the
     * bank name, address and account number keys must be present.
     */
    private void setBankDetails(JSONObject jObject) {
        try {
            String ifsc = jObject.has("pifsc") ? jObject.getString("pifsc") : "";
            String micr = jObject.has("pmicr") ? jObject.getString("pmicr") : "";
            String bankName = jObject.getString("pbankname");
            String[] cityCountryArr = jObject.getString("pbankaddress").trim().split("\\|");
            String accountType = jObject.has("pbankacctype") ? jObject.getString("pbankacctype") : "";

            String accountNo = jObject.getString("pbankactno");

            View pbView = rootView.findViewById(R.id.pb);
            TextView ifscTV = (TextView) pbView.findViewById(R.id.ifscCode);
            TextView micrTV = (TextView) pbView.findViewById(R.id.micrCode);
            TextView nameTV = (TextView) pbView.findViewById(R.id.bankName);
            TextView accNoTV = (TextView) pbView.findViewById(R.id.accNumber);
            TextView accTypeTV = (TextView) pbView.findViewById(R.id.accounttype);

            Button editprimarybank = (Button) pbView.findViewById(R.id.editprimarybank);
            editprimarybank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            ifscTV.setText(ifsc);
            micrTV.setText(micr);
            nameTV.setText(bankName);
            accTypeTV.setText(accountType);
            accNoTV.setText(accountNo);

            // A missing bankverified key shows "No".
            String isverified = jObject.has("bankverified")? jObject.optString("bankverified"):"No";
            LinearLayout verified_layout = pbView.findViewById(R.id.verified_layout);
            verified_layout.setVisibility(View.VISIBLE);
            TextView isverifiedtxt = pbView.findViewById(R.id.isverified);
            isverifiedtxt.setText(isverified);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    /**
     * Fills trading preferences. Of the '|'-separated cheque field, only the first part is shown.
     */
    private void setTradePrefDetails(JSONObject jObject) {
        try {
            String segmentNames = jObject.getString("segmentnames");

            String branchCity = jObject.getString("branchcity");
            String paymentMode = jObject.getString("paymentmode");
            String investmentamt = jObject.getString("investamt");

            String[] cheque_receieved = jObject.getString("cheque").split("\\|");


            View tpView = rootView.findViewById(R.id.tp);
            TextView segmentOpted = (TextView) tpView.findViewById(R.id.segmentOpted);
            TextView branchCityName = (TextView) tpView.findViewById(R.id.branchCity);
            TextView investmentAmountTV = (TextView) tpView.findViewById(R.id.investAmt);
            TextView paymentModeTV = (TextView) tpView.findViewById(R.id.paymentMode);
            TextView chequeNos = (TextView) tpView.findViewById(R.id.cheque);


            segmentOpted.setText(segmentNames);
            branchCityName.setText(branchCity);
            investmentAmountTV.setText(investmentamt);
            paymentModeTV.setText(paymentMode);

            if (cheque_receieved.length >= 1) {
                chequeNos.setText(cheque_receieved[0]);
            }

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    /**
     * The additional-bank block is hidden when the bank name is blank. A blank IFSC shows the "no
     * additional bank" note and hides the details, although the fields are still filled.
     */
    private void setAdditionalBankDetails(JSONObject jObject) {
        try {
            String ifsc = jObject.has("aifsc") ? jObject.getString("aifsc") : "";
            String micr = jObject.has("amicr") ? jObject.getString("amicr") : "";
            String accountType = jObject.has("abankacctype") ? jObject.getString("abankacctype") : "";
            String bankName = jObject.getString("abankname");
            String accountNo = jObject.getString("abankactno");

            if (bankName.trim().isEmpty())
                rootView.findViewById(R.id.ab).setVisibility(View.GONE);
            else
                rootView.findViewById(R.id.ab).setVisibility(View.VISIBLE);

            View abView = rootView.findViewById(R.id.additionalbankheading);
            TextView addBankLabel = (TextView) abView.findViewById(R.id.addBankLabel);
            TextView NoAddBank = (TextView) abView.findViewById(R.id.NoaddBank);

            View additionalBankView = rootView.findViewById(R.id.addtionalBankDetails);
            TextView ifscTV = (TextView) additionalBankView.findViewById(R.id.ifscCode);
            TextView micrTV = (TextView) additionalBankView.findViewById(R.id.micrCode);
            TextView nameTV = (TextView) additionalBankView.findViewById(R.id.bankName);
            TextView accNoTV = (TextView) additionalBankView.findViewById(R.id.accNumber);
            TextView accTypeTV = (TextView) additionalBankView.findViewById(R.id.accounttype);

            if (ifsc.equalsIgnoreCase("") || ifsc.trim().length() == 0) {
                NoAddBank.setVisibility(View.VISIBLE);
                additionalBankView.setVisibility(View.GONE);
                addBankLabel.setVisibility(View.GONE);
            }

            ifscTV.setText(ifsc);
            micrTV.setText(micr);
            nameTV.setText(bankName);
            accNoTV.setText(accountNo);
            accTypeTV.setText(accountType);

            String isverified = jObject.has("bankverified")? jObject.optString("bankverified"):"No";
            LinearLayout verified_layout = abView.findViewById(R.id.verified_layout);
            verified_layout.setVisibility(View.VISIBLE);
            TextView isverifiedtxt = abView.findViewById(R.id.isverified);
            isverifiedtxt.setText(isverified);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    /**
     * The progress dialog is closed first, because this is the last section setter in the fetch
     * path.
     */
    private void setDPPlanScheme(JSONObject jObject) {
        if (progressDialog != null)
            progressDialog.closeProgressDialog();
        try {
            String dpName = jObject.getString("dpname");

            String boClientID = jObject.getString("boclientid");
            String dpID = jObject.has("dpid") ? jObject.getString("dpid") : "";

            // selectedscheme wins over dpscheme, and 1 is used when neither key is present.
            int dpSchemeSelected = 1;
            if (jObject.has("selectedscheme"))
                dpSchemeSelected = jObject.getInt("selectedscheme");
            else if (jObject.has("dpscheme"))
                dpSchemeSelected = jObject.getInt("dpscheme");

            String dpSchemeArr = jObject.has("dpschemeslist") ? jObject.getString("dpschemeslist") : "";


            // The section is hidden only when both the BO client id is empty and the scheme index
            // is 0.
            if (boClientID.trim().isEmpty() && dpSchemeSelected == 0)
                rootView.findViewById(R.id.dpbrk).setVisibility(View.GONE);
            else
                rootView.findViewById(R.id.dpbrk).setVisibility(View.VISIBLE);

            View dpbrkView = rootView.findViewById(R.id.dpbrk);

            if (GlobalClass.pkgName.contains("ekyc_profitmart"))
                dpbrkView.setVisibility(View.GONE);
            else
                dpbrkView.setVisibility(View.VISIBLE);

            TextView dpNametv = (TextView) dpbrkView.findViewById(R.id.dpName);
            TextView boClientIDtv = (TextView) dpbrkView.findViewById(R.id.boclientId);
            TextView dpIDtv = (TextView) dpbrkView.findViewById(R.id.dpid);
            TextView dpSchemetv = (TextView) dpbrkView.findViewById(R.id.dpscheme);

            String dpSchemeSelectedStr = "";
            try {
                // The scheme index picks from the comma list: "X,Y,Z" with index 1 gives "Y". An
                // out-of-range index is caught and leaves the text blank.
                dpSchemeSelectedStr = dpSchemeArr.split(",")[dpSchemeSelected];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dpNametv.setText(dpName);
            boClientIDtv.setText(boClientID);
            dpIDtv.setText(dpID);
            dpSchemetv.setText(dpSchemeSelectedStr);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    /**
     * Handles results for both signing routes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (progressDialog != null)
                progressDialog.closeProgressDialog();
            // A stored CDSL response is handled first, whatever the request code, and is treated
            // as a code 137 reply.
            if (!GlobalClass.cdslResponse.isEmpty()) {
                eSignResponse = true;
                processData(GlobalClass.cdslResponse, 137);
            } else if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the signed response is posted to EsignSDKResponse with the Aadhaar
                // value, PAN and trimmed ROId.
                String response = intent.getStringExtra("signedResponse");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("msg", response));
                nameValuePairs.add(new BasicNameValuePair("obj", GlobalClass.aadharNum));
                nameValuePairs.add(new BasicNameValuePair("pan", "" + GlobalClass.Pan));
                nameValuePairs.add(new BasicNameValuePair("roId", GlobalClass.ROId.trim()));

                ReadTaskPost readTaskPost = new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs);
                readTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.WEBAPI_HTTP_URL + "EsignSDKResponse");
            }
        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * For request code 100, OK starts OTP signing (isOTP 1) for segment "RM". Any other code
     * downloads the first PDF.
     */
    @Override
    public void onOKClickListener(int requestCode) {
        if (requestCode == ESIGN_REQ_CODE) {
            sendReqForEsign(1, "RM");
        } else {
            new DownLoadManager(GlobalClass.mainContext, pdfUrl[0], false).startDownload();
        }
    }

    /**
     * For request code 100, cancel starts biometric signing (isOTP 2). Any other code downloads
     * the second PDF.
     */
    @Override
    public void onCancelClickListener(int requestCode) {
        if (requestCode == ESIGN_REQ_CODE) {
            sendReqForEsign(2, "RM");
        } else {
            new DownLoadManager(GlobalClass.mainContext, pdfUrl[1], false).startDownload();
        }
    }

    /**
     * EMUDRA clears eSignResponse. For the NSDL vendor, a non-zero USE_NSDL_ESIGN_APP with non-OTP
     * signing posts to the server, and otherwise the request goes to the signing WebView activity.
     */
    private void sendReqForEsign(int isOTP, String segmentName) {
        try {
            if (eSignVendor == EMUDRA)
                eSignResponse = false;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.AADHAR, ""));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CONSENT, "abc"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.IS_OTP, "" + isOTP));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.SEGMENT, segmentName));
            nameValuePairs.add(new BasicNameValuePair("reqfrom", "tab"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE, ""));

            if (eSignVendor == NSDL) {
                if (GlobalClass.USE_NSDL_ESIGN_APP != 0 && isOTP != 1) {
                    sendRequestForEsign(isOTP, segmentName);
                } else {
                    nameValuePairs.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));

                    // The pairs are encoded into one string extra for EsignerNSDLWebView, whose
                    // result returns through onActivityResult.
                    String reqData = ReadTaskPost.getReqData(nameValuePairs);
                    Intent intent = new Intent(GlobalClass.mainContext, EsignerNSDLWebView.class);
                    intent.putExtra("reqdata", reqData);
                    intent.putExtra(JSONKeys.SEGMENT, segmentName);
                    startActivityForResult(intent, Consts.UIDAI_SUBAUA_REQCODE.value);
                }
            }
        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * Posts the signing request to ESignerWeb with USE_NSDL_ESIGN_APP, and passes 0 as the extra
     * ReadTaskPost argument.
     */
    private void sendRequestForEsign(int isOTP, String segmentName) {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.AADHAR, ""));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CONSENT, "abc"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.IS_OTP, "" + isOTP));
            nameValuePairs.add(new BasicNameValuePair("reqfrom", "tab"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.SEGMENT, segmentName));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.USE_NSDL_ESIGN_APP, "" + GlobalClass.USE_NSDL_ESIGN_APP));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE, ""));

            ReadTaskPost readTaskPost = new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs, 0);
            readTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.WEBAPI_HTTP_URL + "ESignerWeb");
        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * Starts the app registered for the capture action with the server's pdfString, env "PROD" and
     * this package as returnUrl. The result comes back under REQUEST_CODE 100.
     */
    private void redirectToNSDLEsignApp(String pdfString) {
        Intent aadhaarEsignIntent = new Intent();
        aadhaarEsignIntent.setAction("com.nsdl.egov.esign.rdservice.fp.CAPTURE");
        aadhaarEsignIntent.putExtra("msg", pdfString);
        aadhaarEsignIntent.putExtra("env", "PROD");
        aadhaarEsignIntent.putExtra("returnUrl", MobileInfo.getPackageName(GlobalClass.mainContext));
        startActivityForResult(aadhaarEsignIntent, this.REQUEST_CODE);
    }

    /**
     * Nothing happens when a request is reported sent.
     */
    @Override
    public void reqSent(int requestCode) {

    }
}
