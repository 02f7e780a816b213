/*
 * Starts an online payment and reports its outcome to the server. Two gateways are used:
 * PayActivity from the Atom SDK is started for a result by atompayment or netPayment and answered
 * in onActivityResult, and Razorpay Checkout is opened by RazorPayPayment and answered through
 * onPaymentResp. Each outcome is packed into FormJsonData and posted with SendDataToServer. The
 * server's reply returns through process, which switches to the UI thread and calls processData; a
 * confirmed save then calls sendData on the brokerage form held here. The fields margin, txnid,
 * loginid and status carry state from launch to the result handlers.
 */
package com.bridafen.ekyc_sajag.onlinepayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.atom.atompaynetzsdk.PayActivity;
import com.razorpay.Checkout;
import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;
import com.bridafen.ekyc_sajag.FTRespKey;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDeatils_kaynet;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Prithvi;
import com.bridafen.ekyc_sajag.Forms.brokerage.Brokerage_Navia;
import com.bridafen.ekyc_sajag.FundTransferHandler;
import com.bridafen.ekyc_sajag.FundTransferInfo;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.dateutil.DateUtil;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.PaymentResult;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePayment implements ReqSent, NetProcess, PaymentResult {
    private Context context;
    private String margin;
    private String loginid;
    private String password;
    private String bankid;
    private CustomProgressDialog progressDialog;
    private BrokerageDeatils_kaynet BrokerageDeatils_kaynet;
    private String clientaccno;
    private String hashreqkey;
    private String hashreskey;
    private String prodId = "NSE";
    /**
     * Both are set when PayActivity is started; onActivityResult reuses txnid when the response
     * carries no fields.
     */
    private String txnid, time = "";
    private Long datetime;
    /**
     * Starts at 2 and becomes 1 only when a response FCODE contains success_00; it is sent as
     * STATUS and gates the follow-up in case 302.
     */
    private int status = 2;
    private FundTransferHandler ftHandler;
    private BrokerageDetails_New brokerageDetails_new;
    private BrokerageDetails_Prithvi brokerageDetails_prithvi;
    private Brokerage_Navia Brokerage_Navia;
    /**
     * Used as the request code for PayActivity; onActivityResult ignores results with any other
     * request code.
     */
    public static int RESULT_CODE = 301;
    /**
     * companyname and desc default to "Pay"; only the Razorpay constructor overrides them, and
     * only RazorPayPayment reads them.
     */
    private String companyname = "Pay";
    private String desc = "Pay";
    private String emailid = "";
    private String mobile = "";

    /**
     * Constructor for the Atom flows: it keeps merchant credentials, bank id, hash keys and
     * product id for the PayActivity intent. The three Atom constructors differ only in which
     * brokerage form field they fill.
     */
    public OnlinePayment(Context ctx, String margin, String loginid, String password, String bankid, CustomProgressDialog progressDialog, BrokerageDeatils_kaynet BrokerageDeatils_kaynet, String clientaccno, String hashreqkey, String hashreskey, String prodId) {
        this.context = ctx;
        this.margin = margin;
        this.loginid = loginid;
        this.password = password;
        this.bankid = bankid;
        this.progressDialog = progressDialog;
        this.BrokerageDeatils_kaynet = BrokerageDeatils_kaynet;
        this.clientaccno = clientaccno;
        this.hashreqkey = hashreqkey;
        this.hashreskey = hashreskey;
        this.prodId = prodId;
    }

    /**
     * Keeps the Prithvi form, which processData calls sendData on after a confirmed save.
     */
    public OnlinePayment(Context ctx, String margin, String loginid, String password, String bankid, CustomProgressDialog progressDialog, BrokerageDetails_Prithvi brokerageDetails_prithvi, String clientaccno, String hashreqkey, String hashreskey, String prodId) {
        this.context = ctx;
        this.margin = margin;
        this.loginid = loginid;
        this.password = password;
        this.bankid = bankid;
        this.progressDialog = progressDialog;
        this.brokerageDetails_prithvi = brokerageDetails_prithvi;
        this.clientaccno = clientaccno;
        this.hashreqkey = hashreqkey;
        this.hashreskey = hashreskey;
        this.prodId = prodId;
    }

    public OnlinePayment(Context ctx, String margin, String loginid, String password, String bankid, CustomProgressDialog progressDialog, Brokerage_Navia Brokerage_Navia, String clientaccno, String hashreqkey, String hashreskey, String prodId) {
        this.context = ctx;
        this.margin = margin;
        this.loginid = loginid;
        this.password = password;
        this.bankid = bankid;
        this.progressDialog = progressDialog;
        this.Brokerage_Navia = Brokerage_Navia;
        this.clientaccno = clientaccno;
        this.hashreqkey = hashreqkey;
        this.hashreskey = hashreskey;
        this.prodId = prodId;
    }

    /**
     * Constructor for the Razorpay flow: the Atom credentials stay null and prodId keeps "NSE".
     * margin is the rupee amount that RazorPayPayment multiplies by 100.
     */
    public OnlinePayment(Context ctx, String margin, String companyname, String descriptions, String emailId, String mobile, CustomProgressDialog progressDialog, BrokerageDetails_Prithvi brokerageDetails_prithvi) {
        this.context = ctx;
        this.margin = margin;
        this.companyname = companyname;
        this.desc = descriptions;
        this.emailid = emailId;
        this.progressDialog = progressDialog;
        this.brokerageDetails_prithvi = brokerageDetails_prithvi;
        this.mobile = mobile;
        // Only this constructor stores the instance in GlobalClass.paymentResult.
        GlobalClass.paymentResult = this;
    }


    public void RazorPayPayment(Activity activity) {
        final Activity activity1 = activity;

        /**
         * Instantiate Checkout
         */
        Checkout.preload(GlobalClass.mainContext);
        Checkout checkout = new Checkout();

        /**
         * Set your logo here
         */
        checkout.setImage(R.drawable.logo);

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            // Razorpay takes the amount in paise, so margin "150" gives 15000.0 and the string
            // "15000.0"; a non-numeric margin throws and is only logged.
            String getamount=""+(Double.parseDouble(margin)*100);
            JSONObject options = new JSONObject();

            options.put("name", companyname);
            options.put("description", desc);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            options.put("amount", getamount);
            options.put("prefill.email", emailid);
            options.put("prefill.contact", mobile);

            // Lets the user retry a failed payment up to 3 times inside the checkout.
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            retryObj.put("max_count", 3);
            options.put("retry", retryObj);

            checkout.open(activity1, options);

        } catch (Exception e) {
            Log.e("Razorpay", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Starts PayActivity with discriminator "All". context must be an Activity because of the
     * cast, and the result goes to that activity with request code RESULT_CODE.
     */
    public void atompayment() {
        // Two decimals are appended to the amount, so margin "150" is sent as "150.00".
        String getamount = margin + ".00";
        time = DateUtil.dateFormatter(new Date(), "dd/MM/yyyy HH:mm:ss");
        // txnid and time are kept in fields, so onActivityResult can fall back to txnid when the
        // response map is empty.
        txnid = Long.toString(DateUtil.getcurrentLongTimeFrom1980());
        Intent mIntent = new Intent(context, PayActivity.class);
        mIntent.putExtra("merchantId", loginid);
        mIntent.putExtra("txnscamt", "0");
        mIntent.putExtra("loginid", loginid);
        mIntent.putExtra("password", password);
        mIntent.putExtra("prodid", prodId);
        mIntent.putExtra("txncurr", "INR");
        // Only this flow sends clientcode Base64-encoded; netPayment sends the same value as plain
        // text.
        mIntent.putExtra("clientcode", encodeBase64("007"));
        mIntent.putExtra("custacc", clientaccno);
        mIntent.putExtra("channelid", "INT");
        mIntent.putExtra("amt", "" + getamount);
        mIntent.putExtra("txnid", txnid);
        mIntent.putExtra("date", time);
        mIntent.putExtra("signature_request", hashreqkey);
        mIntent.putExtra("signature_response", hashreskey);
        mIntent.putExtra("discriminator", "All");
        mIntent.putExtra("isLive", false);
        ((Activity) context).startActivityForResult(mIntent, RESULT_CODE);
    }

    /**
     * Encodes the string's bytes in the platform default charset as Base64, and returns null if
     * encoding throws.
     */
    private String encodeBase64(String normal) {
        String encodedString = null;
        try {
            encodedString = Base64.encode(normal.getBytes());
        } catch (Exception e) {
            System.out.println("Unable to decode : " + e);
        }

        return encodedString;
    }

    /**
     * Starts PayActivity for net banking (discriminator "NB") with the stored bankid. margin is
     * passed unchanged, with no decimals appended, and any failure is reported through
     * GlobalClass.onError.
     */
    public void netPayment() {
        try {
            String getamount = margin;
            Intent mIntent = new Intent(context, PayActivity.class);

            Random rand = new Random();
            String x = Integer.toString(rand.nextInt(1001));
            time = DateUtil.dateFormatter(new Date(), "dd/MM/yyyy HH:mm:ss");
            txnid = Long.toString(DateUtil.getcurrentLongTimeFrom1980());
            mIntent.putExtra("merchantId", loginid);
            mIntent.putExtra("txnscamt", "0");
            mIntent.putExtra("loginid", loginid);
            mIntent.putExtra("password", password);
            mIntent.putExtra("prodid", prodId);
            mIntent.putExtra("txncurr", "INR");
            mIntent.putExtra("clientcode", "007");
            mIntent.putExtra("custacc", clientaccno);
            mIntent.putExtra("amt", "" + getamount);
            mIntent.putExtra("txnid", txnid);
            mIntent.putExtra("date", time);
            mIntent.putExtra("bankid", bankid);
            mIntent.putExtra("discriminator", "NB");
            mIntent.putExtra("signature_request", hashreqkey);
            mIntent.putExtra("signature_response", hashreskey);
            mIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
            ((Activity) context).startActivityForResult(mIntent, RESULT_CODE);
        } catch (Exception e) {
            GlobalClass.onError("Error in " + getClass().getName(), e);
        }

    }

    /**
     * Turns the PayActivity response map into a FundTransferInfo, starts the server save, then
     * toasts the outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (!(requestCode == RESULT_CODE)) {
                return;
            }

            // A null result intent is treated as a cancelled transaction, and nothing is sent to
            // the server.
            if (data == null) {
                Toast.makeText(GlobalClass.mainContext, "Transaction Cancelled", Toast.LENGTH_LONG).show();
                return;
            }

            FundTransferInfo ftInfo = new FundTransferInfo();
            ArrayList<String> returnKeys = new ArrayList<String>();
            HashMap<String, String> fields = new HashMap<String, String>();
            try {
                // The response extra is cast to a String-to-String HashMap; if the cast fails,
                // fields stays the empty map and the fallback branch below is used.
                fields = (HashMap<String, String>) data.getSerializableExtra("response");
                for (String key : fields.keySet()) {
                    returnKeys.add(key);
                }
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }

            String message = "";
            if (fields != null && fields.size() > 0) {
                // returnKeys was filled in the map's own iteration order, so index i visits each
                // key exactly once.
                for (int i = 0; i < fields.size(); i++) {
                    String key = returnKeys.get(i);
                    String value = fields.get(key);

                    // Keys are matched to FTRespKey names ignoring case; unrecognised keys are
                    // skipped.
                    if (key.equalsIgnoreCase(FTRespKey.CLIENTCODE.name))
                        ftInfo.clientCode.setValue(value);
                    else if (key.equalsIgnoreCase(FTRespKey.BANKTXN.name))
                        ftInfo.bank_Txn.setValue(value);
                    else if (key.equalsIgnoreCase(FTRespKey.MMPTXN.name))
                        ftInfo.mmp_Txn.setValue(value);
                    else if (key.equalsIgnoreCase(FTRespKey.FCODE.name)) {
                        // The FCODE decides the message. success_00 gives "Transaction Successful"
                        // and status 1, F_05 gives failed and C_06 gives cancelled; any other code
                        // leaves message empty and status unchanged.
                        if (value.contains("success_00"))
                        {
                            message = "Transaction Successful";
                            status = 1;
                        }
                        else if (value.contains("F_05"))
                            message = "Transaction Failed";
                        else if (value.contains("C_06"))
                            message = "Transaction Cancelled";

                        ftInfo.f_Code.setValue(value);
                    } else if (key.equalsIgnoreCase(FTRespKey.MERCHANTID.name))
                        ftInfo.merchantId.setValue(value);
                    else if (key.equalsIgnoreCase(FTRespKey.MERTXN.name))
                        ftInfo.mer_Txn.setValue(value);
                    else if (key.equalsIgnoreCase(FTRespKey.AMT.name))
                        ftInfo.amt.setValue(Double.parseDouble(value));
                    else if (key.equalsIgnoreCase(FTRespKey.SURCHARGE.name))
                        ftInfo.surCharge.setValue(Float.parseFloat(value));
                    else if (key.equalsIgnoreCase(FTRespKey.PROD.name))
                        ftInfo.prodId.setValue(value);
                    else if (key.equalsIgnoreCase(FTRespKey.BANKNAME.name)) {
                        // The bank value is tried both as a numeric code and as a name; a
                        // non-numeric value only fails the integer parse, and savePaymentStatus
                        // prefers the name when it is non-empty.
                        try {
                            ftInfo.bankCode.setValue(Integer.parseInt(value));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            ftInfo.bankName.setValue(value);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (key.equalsIgnoreCase(FTRespKey.DATE.name))
                        ftInfo.txnDate.setValue(DateUtil.strDateToNumber(value.replace("IST", ""), "EEE MMM dd HH:mm:ss yyyy"));
                }
            }
            else {
                // With no response fields, the record is built from launch state: txnid, loginid,
                // prodId "NSE" and margin as the amount. The message stays empty.
                ftInfo.clientCode.setValue("");
                ftInfo.bank_Txn.setValue("");
                ftInfo.mer_Txn.setValue("" + txnid);
                ftInfo.merchantId.setValue("" + loginid);
                ftInfo.prodId.setValue("NSE");
                ftInfo.amt.setValue(Double.parseDouble(margin));
            }
            ftInfo.txnStatus.setValue(message);

            // The server save starts before the toast; its reply is handled later in process and
            // processData.
            savePaymentStatus(ftInfo);
            Toast.makeText(GlobalClass.mainContext, message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            GlobalClass.onError("Error in " + getClass().getName(), ex);
        }
    }

    /**
     * Packs PAN, RO id, status, device IMEI and each FundTransferInfo value into FormJsonData and
     * posts them with SAVE_ONLINE_PAYMENT_DETAILS. This object receives both the request-sent and
     * the result callbacks.
     */
    private void savePaymentStatus(FundTransferInfo ftInfo) {
        try {
            FormJsonData jData = new FormJsonData();
            jData.add(JSONKeys.PAN, GlobalClass.Pan);
            jData.add(JSONKeys.ROID, GlobalClass.ROId);
            jData.add(JSONKeys.STATUS, status);
            jData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            jData.add(JSONKeys.MERCHANTID, ftInfo.merchantId.getValue());
            jData.add(JSONKeys.CLIENTCODE, ftInfo.clientCode.getValue());
            jData.add(JSONKeys.BANKTXN, ftInfo.bank_Txn.getValue());
            jData.add(JSONKeys.MMPTXN, ftInfo.mmp_Txn.getValue());
            jData.add(JSONKeys.FCODE, ftInfo.f_Code.getValue());
            jData.add(JSONKeys.MERTXN, ftInfo.mer_Txn.getValue());
            jData.add(JSONKeys.AMT, ftInfo.amt.getValue());
            jData.add(JSONKeys.SURCHARGE, ftInfo.surCharge.getValue());
            jData.add(JSONKeys.PRODID, ftInfo.prodId.getValue());
            // Sends the bank name when it is non-empty, otherwise the numeric bank code as text.
            jData.add(JSONKeys.BANKNAMEATOM, ftInfo.bankName.getValue().equalsIgnoreCase("") ? "" + ftInfo.bankCode.getValue() : "" + ftInfo.bankName.getValue());
            jData.add(JSONKeys.DATEATOM, ftInfo.txnDate.getDateInNumber());
            jData.add(JSONKeys.MESSAGE, ftInfo.txnStatus.getValue());

            byte[] bytes = jData.getByteArr();
            // Runs on the shared thread pool, so it is not queued behind other AsyncTasks that use
            // the serial executor.
            new SendDataToServer(context, this, this, MsgConstants.SAVE_ONLINE_PAYMENT_DETAILS, bytes, progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    @Override
    public void reqSent(int msgcode) {

    }

    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }
    }

    public void processData(String result, int msgCode) {
        try {
            // The reply must be a JSON array; each case reads only its first object.
            JSONArray jarr = new JSONArray(result);
            switch (msgCode) {

                // Atom payment status saved
                case 302:
                    JSONObject jobj = jarr.getJSONObject(0);
                    if (jobj.getInt(JSONKeys.STATUS) == Consts.SUCCESS.value) {
                        // For the Atom save, the form continues only if the payment itself
                        // succeeded, so a confirmed save of a failed payment does nothing more.
                        if(status == 1)
                        {
                            if (brokerageDetails_new != null) {
                                brokerageDetails_new.sendData();
                            }
                            else if (brokerageDetails_prithvi != null) {
                                brokerageDetails_prithvi.sendData();
                            }
                        }
                    } else {
                        // On a failed save, a non-blank server message is shown in an alert; a
                        // blank message is dropped.
                        String message = jobj.getString(JSONKeys.MESSAGE);
                        if (message.trim().length() > 0)
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                    break;
                // Razorpay payment status saved
                case 408:
                    JSONObject j = jarr.getJSONObject(0);
                    // For Razorpay, the form continues whenever the server confirms the save,
                    // whatever payment status was sent; a failed save shows nothing.
                    if (j.getInt(JSONKeys.STATUS) == Consts.SUCCESS.value) {

                        // At most one sendData call is made, on the first non-null of the two form
                        // fields.
                        if (brokerageDetails_new != null) {
                            brokerageDetails_new.sendData();
                        }
                        else if (brokerageDetails_prithvi != null) {
                            brokerageDetails_prithvi.sendData();
                        }

                    }
                    break;
            }
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }

    }

    @Override
    public void onPaymentResp(int status, int resultCode, String response) {
        String paymentid = "";
        String reason = "";
        // 1: payment succeeded, 0: payment failed
        if (status == 1) {
            try {
                paymentid = response;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status == 0) {
            try {
                String errorData;
                // If the response contains "=", the text between the first and second "=" is taken
                // as the error JSON, so "x={...}" gives "{...}". Otherwise the response itself is
                // parsed and its "error" field is used.
                if (response.contains("="))
                    errorData = response.split("\\=")[1];
                else
                    errorData = new JSONObject(response).optString("error");
                JSONObject obj=new JSONObject(errorData);

                if (obj.has("description")) {
                    reason = obj.optString("description");
                }

                // metadata is a JSON string nested in the error object; its payment_id, when
                // present, replaces the empty payment id.
                String metadata="";

                if (obj.has("metadata"))
                    metadata=obj.optString("metadata");

                if (!metadata.equalsIgnoreCase("")) {

                    JSONObject objmeta=new JSONObject(metadata);

                    if (objmeta.has("payment_id"))
                        paymentid=objmeta.optString("payment_id");

                }

            } catch (Exception e) {
                // A parse failure keeps whatever reason and payment id were found before it, and
                // the save below still runs.
                e.printStackTrace();
            }
        }
        try {

            FormJsonData jData=new FormJsonData();
            jData.add(JSONKeys.PAN, GlobalClass.Pan);
            jData.add(JSONKeys.ROID, GlobalClass.ROId);
            jData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            // The raw response is sent alongside the extracted id and reason. The amount is margin
            // as given, not the paise value shown in the checkout.
            jData.add(JSONKeys.RAZORPAY_DATA,response);
            jData.add(JSONKeys.RAZORPAY_RESULTCODE,resultCode);
            jData.add(JSONKeys.RAZORPAY_STATUS,status);
            jData.add(JSONKeys.RAZORPAY_PAYMENT_ID,paymentid);
            jData.add(JSONKeys.RAZORPAY_REASON,reason);
            jData.add(JSONKeys.RAZORPAY_AMOUNT,margin);

            // Checkout's stored user data is cleared before the save request is started.
            Checkout.clearUserData(GlobalClass.mainContext);
            new SendDataToServer(context, this, this, MsgConstants.SAVE_RAZORPAY_PAYMENT_DETAILS, jData.getByteArr(),
                    progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

}
