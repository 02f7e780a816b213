/*
 * Launches an e-sign screen for one document, reports the result to the server and then lets the
 * Esigner continue. A caller creates it with an Activity context and calls requestForEsignOTP or
 * requestForEsignBIO. It then forwards its own onActivityResult here along with the extra values.
 * Replies come back through process, are moved to the UI thread, and processData reads the stored
 * error field to choose between signNextDoc and setdata.
 */
package com.bridafen.ekyc_sajag.Quatalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quatalor.quatalor.Quatalor;
import com.bridafen.ekyc_sajag.Forms.Esigner;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drives one Quatalor e-sign attempt for a document. It opens the signing screen for signUrl,
 * then posts the outcome to the server as request 306. On success it also posts a PDF status
 * update as request 308. Server replies then move the Esigner flow on.
 */
public class Quatalor_API implements ReqSent, NetProcess {
    /**
     * Set on each result for either request code and read later by processData, so a server reply
     * is judged against the most recent result. On any other request code they keep their older
     * values.
     */
    String message = "", error = "";
    /**
     * The caller must hand back the request code it received unchanged so onActivityResult picks
     * the matching branch. These fields are not final, so reassigning one changes both the launch
     * and the match.
     */
    public static int REQUEST_CODE_OTP = 201;
    public static int REQUEST_CODE_BIO = 202;
    private ProgressDialog progressBar;
    private Context context;
    /**
     * Both are fixed per instance and sent with every outcome post.
     */
    private String documentid, signUrl;
    private CustomProgressDialog progressDialog;
    public Esigner esigner;

    public Quatalor_API(Context context, String documentid, String signUrl, CustomProgressDialog progressDialog, Esigner esigner)
    {
        this.context = context;
        this.documentid = documentid;
        this.signUrl = signUrl;
        this.progressDialog = progressDialog;
        this.esigner = esigner;
    }

    /**
     * Opens the Quatalor screen with signUrl as the url extra. context must be an Activity;
     * otherwise the cast throws, the exception is printed and nothing opens.
     */
    public void requestForEsignOTP() {
        try {
            Intent intent = new Intent(context, Quatalor.class);
            intent.putExtra("url", signUrl);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OTP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestForEsignBIO() {
        try {
            // Resolved by action string rather than by class. If no installed activity handles
            // that action, the launch throws and only a stack trace results.
            Intent intent = new Intent("com.gspl.leegalityhelper.Quatalor");
            intent.putExtra("url", signUrl);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_BIO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * output, aSign and esignUrl are not read from the intent; the caller supplies them and they
     * pass straight into the outcome post.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent, String output, String aSign, String esignUrl) {
        try {
            if (requestCode == REQUEST_CODE_OTP) {
                error = intent.hasExtra("error") ? intent.getExtras().getString("error") : null;
                message = intent.hasExtra("message") ? intent.getExtras().getString("message") : null;

                // error takes precedence: if both extras are present, the error text becomes the
                // message and status 0 is sent. If neither is present, nothing is posted and the
                // Esigner is not advanced.
                if (error != null) {
                    message = error;
                    saveesignlogsandpdf(0, message, output, aSign, esignUrl);
                } else if (message != null) {
                    // Both posts run on the thread pool, so their replies can arrive in either
                    // order; processData tells them apart by request code.
                    updatepdfstatus(GlobalClass.Pan, GlobalClass.Segment);
                    saveesignlogsandpdf(1, message, output, aSign, esignUrl);
                }
            } else if (requestCode == REQUEST_CODE_BIO) {
                error = intent.hasExtra("error") ? intent.getExtras().getString("error") : null;
                message = intent.hasExtra("message") ? intent.getExtras().getString("message") : null;

                if (error != null) {
                    message = error;
                    saveesignlogsandpdf(0, message, output, aSign, esignUrl);
                } else if (message != null) {
                    updatepdfstatus(GlobalClass.Pan, GlobalClass.Segment);
                    saveesignlogsandpdf(1, message, output, aSign, esignUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatepdfstatus(String pan, String segment) {
        try {
            FormJsonData data = new FormJsonData();
            data.add(JSONKeys.PAN, pan);
            data.add(JSONKeys.SEGMENT, segment);

            // No progress dialog goes with this request.
            SendDataToServer sendData = new SendDataToServer(context, this, this,
                    MsgConstants.UPDATE_FORM_STATUS, data.getByteArr(), null);
            sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    public void saveesignlogsandpdf(int status, String message, String output, String aSign, String esignUrl) {
        try {
            FormJsonData data = new FormJsonData();
            data.add(JSONKeys.PAN, GlobalClass.Pan);
            data.add(JSONKeys.DOCUMENT_ID, documentid);
            // The constructor's signUrl goes under ESIGN_URL, while the esignUrl argument goes
            // under DOCUMENT_URL; status is 1 for success and 0 for failure.
            data.add(JSONKeys.ESIGN_URL, signUrl);
            data.add(JSONKeys.STATUS, status);
            data.add(JSONKeys.MESSAGE, message);
            data.add(JSONKeys.OUTPUT_PDF, output);
            data.add(JSONKeys.AUA_CODE, aSign);
            data.add(JSONKeys.DOCUMENT_URL, esignUrl);

            // The shared progress dialog goes with this request and is closed once its reply has
            // been handled.
            SendDataToServer sendData = new SendDataToServer(context, this, this,
                    MsgConstants.QUATALOR_ESIGN_RESPONSE, data.getByteArr(), progressDialog);
            sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reqSent(int p) {
    }

    @Override
    public void process(final String result, final int p) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, p);
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            });
        } catch (Exception e) {

            GlobalClass.onError("", e);
        }
    }

    public void processData(String result, int p) {
        try {
            String msg2 = null;
            int status = 0;
            // Every reply must be a JSON array; any other text throws here and goes to
            // GlobalClass.onError with nothing else done.
            JSONArray jsonArr = new JSONArray(result);
            JSONObject obj = null;
            // Only the first array element is read. A missing status or message key throws and
            // goes to onError.
            if (p == 306) {
                if (jsonArr.length() > 0) {

                    obj = jsonArr.getJSONObject(0);

                    status = obj.getInt(JSONKeys.STATUS);
                    msg2 = obj.getString(JSONKeys.MESSAGE);
                    if (status == Consts.SUCCESS.value) {
                        if (progressDialog != null) {
                            progressDialog.closeProgressDialog();
                        }
                        // While signKraFile is 1, the first successful reply for a signed document
                        // sets it to 2 and starts the next document. Otherwise the toast is shown
                        // and setdata runs only if signing succeeded.
                        if (esigner.signKraFile == 1 && error == null) {
                            esigner.signKraFile = 2;
                            esigner.signNextDoc();
                        } else {
                            if (!message.equalsIgnoreCase("")) {
                                GlobalClass.showCustomToast(context, message);
                            }

                            if (error == null) {
                                esigner.setdata();
                            }
                        }
                    } else {
                        // A non-success status stops the flow: the server message is shown in an
                        // alert if it is not blank, and Esigner is not advanced.
                        if (msg2.trim().length() > 0) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, msg2);
                        }
                    }
                } else {
                    // An empty reply array still calls setdata, even after a failed signing.
                    esigner.setdata();
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            } else if (p == 308) {
                // This reply only closes the dialog; its content is not read. Any other request
                // code is ignored.
                if (progressDialog != null) {
                    progressDialog.closeProgressDialog();
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }
}
