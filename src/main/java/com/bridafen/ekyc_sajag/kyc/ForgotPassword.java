package com.bridafen.ekyc_sajag.kyc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for the RO login id and requests a password reset on the change-password request (141)
 * with tag 2; ChangePassword sends tag 1. On success the server's message is shown and OK goes
 * back to the login screen.
 */
public class ForgotPassword extends AppCompatActivity implements NetProcess, ReqSent, OnDialogueDismiss, View.OnClickListener {
    private Button submit;
    private EditText roId;
    private CustomProgressDialog progressDialog;
    int tag = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        progressDialog = new CustomProgressDialog();
        roId = findViewById(R.id.roid);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.submit:
                    if (roId.length() < 1) {
                        GlobalClass.showCustomToast(ForgotPassword.this, "Please enter RO Login Id ");
                        roId.requestFocus();
                    } else {
                        sendData();
                    }
                    break;
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in forgot password", e);
        }
    }

    private void sendData() {
        FormJsonData f = new FormJsonData();
        f.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(ForgotPassword.this));
        f.add(JSONKeys.ROID, roId.getText().toString().trim());
        f.add(JSONKeys.TAG, tag);
        new SendDataToServer(this, this, ForgotPassword.this, MsgConstants.CHANGE_PASSWORD, f.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void process(String result, int msgCode) {
        try {
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() == 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);

                if (jsonObject.getInt(JSONKeys.STATUS) == Consts.SUCCESS.value) {
                    GlobalClass.showAlertDialogWithInterface(ForgotPassword.this, msg, "OK", "", this, MsgConstants.CHANGE_PASSWORD);
                } else {
                    GlobalClass.showAlertDialog(ForgotPassword.this, msg);
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in forgot password", e);
        }
    }

    @Override
    public void onOKClickListener(int tag) {
        finish();
    }

    @Override
    public void onCancelClickListener(int tag) {

    }

    @Override
    public void reqSent(int tag) {

    }
}
