/*
 * Lets an RO user change their password. A click on submit reads the four fields, checks them, and
 * sends the RO id, the current and new passwords, the device IMEI and a fixed tag to the server as
 * the CHANGE_PASSWORD message. The reply comes back through process, which closes the progress
 * dialog and reads a one-element JSON array; on status 1 it opens RMLogin and closes this screen.
 * The stored field strings are shared state: they must be refreshed from the EditTexts before
 * validation, because the password match check reads them.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements NetProcess, ReqSent, ConnectionProcess, View.OnClickListener {
    private Button submit;
    private EditText roId, currpass, newpass, confirmpass;
    /**
     * Trimmed copies of the fields, filled by ExtractstringFromEditText; sendData sends these, not
     * the raw field text.
     */
    String roIdStr = "", currpassStr = "", newpassStr = "", confirmpassStr = "";
    /**
     * Created once in onCreate and handed to SendDataToServer with each request; process closes it
     * when a reply arrives.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Sent with every request under the key "tag" and never changed in this class.
     */
    int tag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        progressDialog = new CustomProgressDialog();
        roId = (EditText) findViewById(R.id.roid);
        currpass = (EditText) findViewById(R.id.currentpassET);
        newpass = (EditText) findViewById(R.id.newpassET);
        confirmpass = (EditText) findViewById(R.id.confirpassET);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.submit:
                    // Extraction must come first, because validateDetails compares the stored new
                    // and confirm strings; otherwise they would still hold the previous click's
                    // values, or empty strings on the first click.
                    ExtractstringFromEditText();
                    if (validateDetails()) {
                        sendData();
                    }

                    break;
            }
        } catch (Exception e) {
            // Any exception from reading, checking or sending is logged through
            // GlobalClass.onError and does not reach the framework.
            GlobalClass.onError("Error in login", e);
        }
    }

    private void ExtractstringFromEditText() {
        roIdStr = roId.getText().toString().trim();
        currpassStr = currpass.getText().toString().trim();
        newpassStr = newpass.getText().toString().trim();
        confirmpassStr = confirmpass.getText().toString().trim();

    }

    /**
     * Builds the request body with FormJsonData in the key order IMEI, RO id, current password,
     * new password, tag. It then starts SendDataToServer on the thread pool executor, so the task
     * does not wait behind other AsyncTasks on the serial default executor.
     */
    private void sendData() {
        FormJsonData f = new FormJsonData();
        f.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(ChangePassword.this));
        f.add(JSONKeys.ROID, roIdStr);
        f.add(JSONKeys.CURRENTPASSWORD, currpassStr);
        f.add(JSONKeys.NEWPASSWORD, newpassStr);
        f.add("tag", tag);
        new SendDataToServer(this, this, ChangePassword.this, MsgConstants.CHANGE_PASSWORD, f.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks the fields in screen order and stops at the first problem. An empty RO id, current,
     * new or confirm field shows a toast and moves focus to that field. A mismatch between new and
     * confirm shows a toast without moving focus. For example, new "abc" and confirm "abd" pass
     * the four length checks and fail only on the last.
     */
    private boolean validateDetails() {
        if (roId.length() < 1) {
            GlobalClass.showCustomToast(ChangePassword.this, "Please enter RO Login Id ");
            roId.requestFocus();
            return false;
        } else if (currpass.length() < 1) {
            GlobalClass.showCustomToast(ChangePassword.this, "Please enter current password");
            currpass.requestFocus();
            return false;
        } else if (newpass.length() < 1) {
            GlobalClass.showCustomToast(ChangePassword.this, "Please enter new password");
            newpass.requestFocus();
            return false;
        } else if (confirmpass.length() < 1) {
            GlobalClass.showCustomToast(ChangePassword.this, "Please enter confirm password");
            confirmpass.requestFocus();
            return false;
        } else if (!newpassStr.equals(confirmpassStr)) {
            GlobalClass.showCustomToast(ChangePassword.this, "New password and confirm password is not same");
            return false;
        }
        return true;
    }

    @Override
    public void process(String result, int msgCode) {
        try {
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
            // The reply must be a JSON array; invalid JSON throws and is logged below. Arrays with
            // any count other than one element are ignored and show nothing.
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() == 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // The message is read before the status, so a reply without it throws, even when
                // the status is 1, and no alert is shown.
                String msg = jsonObject.getString(JSONKeys.MESSAGE);

                // Status 1 means success: the alert is shown, RMLogin is started and this activity
                // finishes, so Back does not return to the form. Any other status shows the
                // server's message and keeps the form as it is.
                if (jsonObject.getInt(JSONKeys.STATUS) == 1) {
                    GlobalClass.showAlertDialog(ChangePassword.this, "Password Changed successfully");
                    startActivity(new Intent(ChangePassword.this, RMLogin.class));
                    finish();
                } else {
                    GlobalClass.showAlertDialog(ChangePassword.this, msg);
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    @Override
    public void serverNotAvailable() {

    }

    @Override
    public void connected() {

    }

    @Override
    public void reqSent(int tag) {

    }
}
