/*
 * Runs one outgoing request off the main thread. onPreExecute may show a ProgressDialog.
 * doInBackground hands the request state to GlobalClass.initializeForReq and then sends the
 * payload whole or cuts it into StructSingleDOC chunks. onPostExecute closes the dialog. Both send
 * paths go through the shared ObjectHolder.client, first setting its netProcess to this task's,
 * and call req.reqSent with the message code after the last send. The constructors differ only in
 * which fields they set; fields left unset stay null or false.
 */
package com.bridafen.ekyc_sajag.req;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.EkycApplication;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.connection.Connectivity;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

public class SendDataToServer extends AsyncTask<Object, Void, String> {

    /**
     * getClass gives the runtime class, so a subclass reports its own name in error messages.
     */
    private final String className = this.getClass().getName();
    private ProgressDialog mDialog;
    private Context context;
    private ReqSent req;
    private String msg;
    /**
     * Every constructor narrows the int argument to a short; codes up to 32767, such as 304 and
     * 410, keep their value.
     */
    private short msgCode;
    private byte[] data;
    private NetProcess netProcess;
    private CustomProgressDialog progressDialog;
    /**
     * isProgress decides whether setDialog and dismissDialog touch mDialog at all.
     */
    private boolean isProgress, isFist;


    public SendDataToServer(Context context, ReqSent req, int msgCode) {
        this.context = context;
        this.req = req;
        this.msgCode = (short) msgCode;
        this.isProgress = true;
    }

    public SendDataToServer(Context context, ReqSent req, int msgCode, boolean isProgress) {
        this.context = context;
        this.req = req;
        this.msgCode = (short) msgCode;
        this.isProgress = isProgress;
    }

    public SendDataToServer(Context context, ReqSent req, int msgCode, boolean isFist, byte[] data) {
        this.context = context;
        this.req = req;
        this.msgCode = (short) msgCode;
        this.data = data;
        this.isProgress = true;
        this.isFist = isFist;
    }

    public SendDataToServer(Context context, ReqSent req, int msgCode, boolean isFist,
                            byte[] data, boolean isProgress) {
        this.context = context;
        this.req = req;
        this.msgCode = (short) msgCode;
        this.data = data;
        this.isProgress = isProgress;
        this.isFist = isFist;
    }

    public SendDataToServer(Context context, ReqSent req, int msgCode, byte[] data,
                            boolean isProgress) {
        this.context = context;
        this.req = req;
        this.msgCode = (short) msgCode;
        this.data = data;
        this.isProgress = isProgress;
    }

    public SendDataToServer(Context context, ReqSent req, NetProcess netProcess,
                            int msgCode, byte[] data,
                            CustomProgressDialog progressDialog) {
        this.context = context;
        this.req = req;
        this.msgCode = (short) msgCode;
        this.data = data;
        // Progress is shown in the send methods through the passed CustomProgressDialog instead of
        // the built-in ProgressDialog.
        this.isProgress = false;
        this.netProcess = netProcess;
        this.progressDialog = progressDialog;
    }

    public SendDataToServer(Context context, ReqSent req, NetProcess netProcess,
                            int msgCode, byte[] data, boolean isFist,
                            boolean isProgress) {
        this.context = context;
        this.req = req;
        this.msgCode = (short) msgCode;
        this.data = data;
        this.isProgress = isProgress;
        this.netProcess = netProcess;
        this.isFist = isFist;
    }

    public SendDataToServer(Context context, ReqSent req, String msg,
                            int msgCode) {
        this.context = context;
        this.req = req;
        this.msg = msg;
        this.msgCode = (short) msgCode;
        this.isProgress = true;
    }

    /**
     * Leaves context null and isProgress false, so no dialog is shown.
     */
    public SendDataToServer(ReqSent req, int msgCode) {
        this.req = req;
        this.msgCode = (short) msgCode;
    }

    @Override
    protected void onPreExecute() {

        try {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the runnable posted by setDialog runs at once
            // and mDialog is set before doInBackground starts.
            setDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Object... params) {

        try {

            // GlobalClass receives the request state before any bytes are sent.
            GlobalClass.initializeForReq(context, req, netProcess,
                    this.msgCode, this.data, progressDialog);
            switch (msgCode) {
                // Example: a 45000-byte payload goes as three chunks, while 20000 bytes or fewer
                // go as one plain send; null data throws here, and the catch below only prints the
                // trace.
                case 410:
                    // Large payloads are split into chunks
                    if (data.length > 20000) {
                        sendSingleImageData(data);
                    } else {
                        sendData(data);
                    }
                    break;
                case 304:
                    // Code 304 is always chunked, even when the payload is small.
                    sendSingleImageData(data);
                    break;
                default:
                    sendData(data);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result string carries nothing; onPostExecute only closes the dialog.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDialog() {
        try {
            if (isProgress) {
                // The cast requires the context to be an Activity; any other Context throws
                // ClassCastException, which the catch reports through GlobalClass.onError.
                if (context != null)
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            String msgShow;
                            mDialog = new ProgressDialog(context);
                            if (msg == null) {
                                msgShow = "Please Wait...";
                            } else {
                                msgShow = msg;
                            }
                            mDialog.setMessage(msgShow);
                            mDialog.show();
                        }
                    });
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in " + className, e);
        }
    }

    private void dismissDialog() {
        if (isProgress) {
            // mDialog stays null when setDialog did not run or had no context, so there is nothing
            // to close.
            if ((context == null) || (mDialog == null)) {
                return;
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    mDialog.dismiss();
                }
            });
        }
    }

    private void sendData(byte[] data) {

        try {

            // Checks the network through the application context, so this path does not need the
            // task's context; with no network nothing is sent, no message is shown and reqSent is
            // not called.
            if (Connectivity.getNetworkState(EkycApplication.getContext())) {
                if (ObjectHolder.client != null) {
                    if (progressDialog != null)
                        progressDialog.showProgressDialog(context);

                    // The client is a static shared by every task, so this overwrites the
                    // netProcess an earlier task set, with null if this task has none.
                    ObjectHolder.client.netProcess = netProcess;
                    ObjectHolder.client.send(data, msgCode);
                    // Called on the background thread, after send has returned.
                    req.reqSent(msgCode);
                } else {
                    GlobalClass.handleUiThread_Toast(context, "Server unavailable, please try after some time.");
                }
            }
        } catch (Exception e) {
            ObjectHolder.client.onError(
                    "Error in sending request:" + className, e);
        }
    }

    // Sends the bytes in chunks of up to 20000; DC is 1 on the last chunk.
    private void sendSingleImageData(byte[] finalByteArr) {

        try {
            // Unlike sendData, this check uses the task's own context.
            if (Connectivity.getNetworkState(context)) {
                if (ObjectHolder.client != null) {
                    if (progressDialog != null)
                        progressDialog.showProgressDialog(context);

                    ObjectHolder.client.netProcess = netProcess;

                    int totalLength = finalByteArr.length;
                    boolean isTrue = true;

                    int startOfSet = 0;
                    int indexCounter = 0;
                    while (isTrue) {
                        StructSingleDOC structSingleDOC = new StructSingleDOC();
                        // Example for 45000 bytes: index 0 takes offsets 0 to 19999 with DC 0,
                        // index 1 takes 20000 to 39999 with DC 0, and index 2 takes the last 5000
                        // with DC 1; totalLength is 45000 in all three.
                        structSingleDOC.indexCode.setValue(indexCounter++);
                        structSingleDOC.totalLength.setValue(totalLength);
                        byte[] data;
                        // The test is strictly greater, so with exactly 40000 bytes the second
                        // chunk has 20000 left, is the last, and carries DC 1; an empty array
                        // sends one zero-byte chunk with DC 1.
                        if ((totalLength - startOfSet) > 20000) {
                            structSingleDOC.DC.setValue(0);
                            // 20000 matches the length StructSingleDOC declares for strData.
                            data = new byte[20000];
                        } else {
                            structSingleDOC.DC.setValue(1);
                            data = new byte[(totalLength - startOfSet)];
                            isTrue = false;
                        }
                        System.arraycopy(finalByteArr, startOfSet, data, 0, data.length);
                        structSingleDOC.strData.setValue(data);
                        startOfSet = startOfSet + data.length;
                        // Each chunk is a new structure, serialised and sent under the same
                        // message code as the whole request.
                        ObjectHolder.client.send(structSingleDOC.data.getByteArr(), this.msgCode);
                    }
                    // Reached only after every chunk has gone out.
                    req.reqSent(msgCode);
                } else {
                    GlobalClass.handleUiThread_Toast(context, "Server unavailable, please try after some time.");
                }
            }
        } catch (Exception e) {
            ObjectHolder.client.onError(
                    "Error in sending request:" + className, e);
        }
    }
}
