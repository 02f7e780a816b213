/*
 * Login screen for RO users and, when enabled, for client access. GlobalClass settings
 * (showbothlogin, showchangeforgetpass, showBranch, pkgName, roidbyclient) decide in onCreate
 * which tabs, links and branch picker appear. Clicks in onClick build a FormJsonData payload and
 * send it with SendDataToServer, whose reply comes back through process() along with a request
 * type. One reply type carries a login status and message; the other carries a comma-separated
 * branch list for the spinner. On success, credentials and flags are stored in SharedPref, the
 * response goes to GlobalClass.processLoginResp, and the app opens DashBoard or, for client
 * access, AccountOpenForm.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RMLogin extends AppCompatActivity implements  NetProcess,ReqSent, ConnectionProcess, View.OnClickListener{
     public int value;
     private int isdirectclient = 0;
     private EditText username, password;
     private Button submit,fetchBranch;
     private TextView forgotpass, changepass, clloginbtn, rmloginbtn,companytxt;
     private CustomProgressDialog progressDialog;
     private LinearLayout rmloginlinear, clientloginlinear, tabbtnlinear,branchlayout,txtlayout,forgotChangePassword,idlayout;
     private ImageView clloginforward;
     private Spinner branchSpinner;
     private View  branchSpinnerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ro_login);

         try {
             /*--------------------------------------Making this object already connected----------------------------------------*/
             GlobalClass.connectionProcess = this;
             // One dialog instance is shared by every request and is closed at the start of
             // process().
             progressDialog = new CustomProgressDialog();
             username = findViewById(R.id.username);
             // The AllCaps filter turns typed letters into uppercase, so onClick always reads an
             // uppercase id.
             username.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
             password = findViewById(R.id.password);
             submit = findViewById(R.id.submit);
             forgotpass = findViewById(R.id.forgotpass);
             changepass = findViewById(R.id.changepass);
             branchlayout = findViewById(R.id.branchid);
             fetchBranch = findViewById(R.id.fetchBranch);
             companytxt = findViewById(R.id.companytxt);
             txtlayout =  findViewById(R.id.textLayout);
             branchSpinnerView = findViewById(R.id.branchspinner);
             // The spinner sits inside an included view. That outer view becomes visible only once
             // a non-empty branch list arrives.
             branchSpinner =  branchSpinnerView.findViewById(R.id.spinner);
             forgotChangePassword = findViewById(R.id.forgotChangePassword);
             submit.setOnClickListener(this);
             fetchBranch.setOnClickListener(this);
             forgotpass.setOnClickListener(this);
             changepass.setOnClickListener(this);

             idlayout = findViewById(R.id.idlayout);
             tabbtnlinear = findViewById(R.id.tabbtnlinear);
             rmloginbtn = findViewById(R.id.rmloginbtn);
             clloginbtn = findViewById(R.id.clloginbtn);
             rmloginlinear = findViewById(R.id.rmloginlinear);
             clientloginlinear = findViewById(R.id.clientloginlinear);
             clloginforward = findViewById(R.id.clloginforward);


             isdirectclient = 0;


             // Slides the forward arrow 50 pixels right and back again, one second per leg,
             // repeating indefinitely.
             TranslateAnimation left_to_right = new TranslateAnimation(0f, 50f, 00f, 00f);
             left_to_right.setDuration(1000);
             left_to_right.setRepeatCount(TranslateAnimation.INFINITE);
             left_to_right.setRepeatMode(TranslateAnimation.REVERSE);
             clloginforward.startAnimation(left_to_right);

             rmloginbtn.setOnClickListener(this);
             clloginbtn.setOnClickListener(this);
             clloginforward.setOnClickListener(this);

             // Only the value 1 shows the RO/client tab bar; any other value hides it.
             if (GlobalClass.showbothlogin == 1) {
                 tabbtnlinear.setVisibility(View.VISIBLE);
             } else {
                 tabbtnlinear.setVisibility(View.GONE);
             }
             // There is no else branch, so with any other value the links keep the visibility set
             // in the layout.
             if (GlobalClass.showchangeforgetpass == 1) {
                 forgotChangePassword.setVisibility(View.VISIBLE);
             }
             // Both branches show txtlayout; only companytxt depends on the package name.
             if (GlobalClass.pkgName.contains("ekyc_celebrus")) {
                 companytxt.setVisibility(View.VISIBLE);
                 txtlayout.setVisibility(View.VISIBLE);

             } else {
                 companytxt.setVisibility(View.GONE);
                 txtlayout.setVisibility(View.VISIBLE);

             }
             // "2" or empty hides the branch row and "1" shows it. Any other value leaves the
             // layout's default, and a null value throws into the catch below.
             if ((GlobalClass.showBranch.equals("2"))||GlobalClass.showBranch.equals("")) {
                     branchlayout.setVisibility(View.GONE);
              }else if ((GlobalClass.showBranch.equals("1"))){
                     branchlayout.setVisibility(View.VISIBLE);
             }

         } catch (Exception e) {
            GlobalClass.onError("Error in login",e);}
    }


    //In this section, data is coming from the server.
    @Override
    public void process(String result, int requestType) {
        try {
            // Closes the dialog for every reply before parsing, including replies that are then
            // ignored.
            if(progressDialog!=null){
                progressDialog.closeProgressDialog();
            }
            // The reply must be a JSON array with exactly one object. Any other length is ignored
            // without a message.
            if(requestType==102){
                JSONArray jsonArray = new JSONArray(result);
                if(jsonArray.length()==1){
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String message=jsonObject.getString(JSONKeys.MESSAGE);
                    // STATUS 1 means success; any other status shows the server's MESSAGE in an
                    // alert.
                    if(jsonObject.getInt(JSONKeys.STATUS) == 1) {
                        // Reads the username field again at reply time rather than using the value
                        // that was sent.
                        GlobalClass.ROId = username.getText().toString().trim();
                        ObjectHolder.sharedPref.storeData(JSONKeys.USERNAME,GlobalClass.ROId);
                        ObjectHolder.sharedPref.storeData(JSONKeys.PASSWORD,password.getText().toString().trim());
                        ObjectHolder.sharedPref.storeData(JSONKeys.CLIENT_FLAG,GlobalClass.clientflag);
                        // The branch is stored only when the branch picker is enabled, and as an
                        // empty string if nothing is selected.
                        if (GlobalClass.showBranch.equals("1")) {
                        ObjectHolder.sharedPref.storeData(JSONKeys.BRANCH, branchSpinner.getSelectedItem() != null ? branchSpinner.getSelectedItem().toString() : "");
                        }
                        GlobalClass.processLoginResp(jsonObject);

                        Intent i = new Intent(RMLogin.this, DashBoard.class);
                        // clientflag is set true by the client forward button and false by submit,
                        // so it picks the screen that opens next.
                        if (GlobalClass.clientflag) {
                                i = new Intent(RMLogin.this, AccountOpenForm.class);
                        }
                        startActivity(i);
                        // Finishing removes the login screen from the back stack, so Back does not
                        // return here.
                        finish();
                    } else{
                        GlobalClass.showAlertDialog(this,message);
                    }
                }
            }else  if(requestType==145){
                JSONArray jsonArray = new JSONArray(result);
                if(jsonArray.length()==1){
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    final String branches= jsonObject.getString(JSONKeys.BRANCHESLIST);
                    // For example, "A,B,C" gives three spinner items. An empty string gives one
                    // empty item, so the adapter is set but the spinner view stays hidden.
                    final String branch[]=branches.split(",");
                    final ArrayAdapter<String> prefixArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, branch);
                    // Posts the view changes to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!branches.isEmpty()) {
                                branchSpinnerView.setVisibility(View.VISIBLE);
                            }
                            prefixArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            branchSpinner.setAdapter(prefixArrayAdapter);
                        }
                    });
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login",e);
        }
    }


    @Override
    public void onClick(View v) {
        String userName,pass;

        try {

            // Both fields are read and trimmed on every click, including clicks that only navigate
            // or switch tabs.
            userName=username.getText().toString().trim();
             pass=password.getText().toString().trim();
            switch (v.getId()) {
                case R.id.changepass:
                    Intent j = new Intent(RMLogin.this, ChangePassword.class);
                    startActivity(j);
                    break;

                case R.id.clloginbtn:
                    clloginbtn.setTextColor(getResources().getColor(R.color.text_blue));
                    clloginbtn.setBackground(getResources().getDrawable(R.drawable.btn_tab));
                    rmloginbtn.setTextColor(getResources().getColor(R.color.gray));
                    rmloginbtn.setBackground(getResources().getDrawable(R.drawable.btn_tab_gray));
                    rmloginlinear.setVisibility(View.GONE);
                    // With roidbyclient 1, the client tab keeps the id field for entering an RO
                    // Id. Otherwise both fields are cleared and the id row is hidden.
                    if(GlobalClass.roidbyclient == 1) {
                        idlayout.setVisibility(View.VISIBLE);
                    } else {
                       username.setText("");
                       password.setText("");
                       idlayout.setVisibility(View.GONE);
                    }
                    clientloginlinear.setVisibility(View.VISIBLE);
                    break;

                case R.id.rmloginbtn:
                    rmloginbtn.setTextColor(getResources().getColor(R.color.text_blue));
                    rmloginbtn.setBackground(getResources().getDrawable(R.drawable.btn_tab));
                    clloginbtn.setTextColor(getResources().getColor(R.color.gray));
                    clloginbtn.setBackground(getResources().getDrawable(R.drawable.btn_tab_gray));
                    rmloginlinear.setVisibility(View.VISIBLE);
                    idlayout.setVisibility(View.VISIBLE);
                    clientloginlinear.setVisibility(View.GONE);
                    break;

                case R.id.clloginforward:
                    // ROId starts as CLIENT_ACCESS_ROID. The else below then replaces it with the
                    // typed text whenever the check passes, even when that text is empty and
                    // roidbyclient is 0.
                    GlobalClass.clientflag = true;
                    GlobalClass.ROId= GlobalClass.CLIENT_ACCESS_ROID;
                    if ((userName.trim().equalsIgnoreCase("")) && (GlobalClass.roidbyclient == 1)) {
                        GlobalClass.showAlertDialog(this, "Please enter RO Id.");
                        break;
                    } else {
                        GlobalClass.ROId = userName;
                    }
                    FormJsonData formJsonData3 = new FormJsonData();
                    formJsonData3.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));//IMEI
                    formJsonData3.add(JSONKeys.USERNAME,userName);
                    formJsonData3.add(JSONKeys.PASSWORD,pass );
                    formJsonData3.add(JSONKeys.FCM_TOKEN, Consts.notificaionToken);//Firebase instance ID token
                    formJsonData3.add(JSONKeys.APP_VERSION,MobileInfo.getAppVersionName(this));
                    formJsonData3.add(JSONKeys.SHOW_BOTH_LOGIN, GlobalClass.showbothlogin);
                    // With both logins shown and roidbyclient 0, ROID_BY_CLIENT carries
                    // showbothlogin, which is 1. Otherwise it carries roidbyclient. So
                    // showbothlogin 1 with roidbyclient 0 sends 1.
                    if (GlobalClass.showbothlogin == 1 && GlobalClass.roidbyclient == 0) {
                        formJsonData3.add(JSONKeys.ROID_BY_CLIENT, GlobalClass.showbothlogin);
                    } else {
                        formJsonData3.add(JSONKeys.ROID_BY_CLIENT, GlobalClass.roidbyclient);
                    }
                    // The reply to this request is handled in process().
                    SendDataToServer sendDataToServer3 = new SendDataToServer(RMLogin.this,RMLogin.this, this, MsgConstants.RMLOGIN,formJsonData3.getByteArr(), progressDialog);
                    sendDataToServer3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;

                case R.id.fetchBranch:
                    // Branches can be fetched only after an RO Id is entered; the id alone is
                    // sent.
                    if(!userName.trim().isEmpty()) {
                        FormJsonData data=new FormJsonData();
                        data.add(JSONKeys.USERNAME,userName);
                        SendDataToServer sendDataToServer = new SendDataToServer(RMLogin.this,RMLogin.this, this, MsgConstants.FETCHBRANCH,data.getByteArr(), progressDialog);
                        sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        GlobalClass.showAlertDialog(this,"Please enter RO Id.");
                    }
                    break;

                case R.id.submit:
                    // The selection is copied into GlobalClass.Branch before validateDetails
                    // checks it, so this order matters.
                    if(GlobalClass.showBranch.equals("1")) {
                      GlobalClass.Branch = branchSpinner.getSelectedItem() != null ? branchSpinner.getSelectedItem().toString() : "";
                    }
                    if(validateDetails()) {
                        GlobalClass.clientflag = false;
                        GlobalClass.ROId = userName;
                        // Unlike the client request, this RO payload carries no SHOW_BOTH_LOGIN or
                        // ROID_BY_CLIENT fields.
                        FormJsonData formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
                        formJsonData.add(JSONKeys.USERNAME, userName);
                        formJsonData.add(JSONKeys.PASSWORD, pass);
                        formJsonData.add(JSONKeys.FCM_TOKEN, Consts.notificaionToken);
                        formJsonData.add(JSONKeys.APP_VERSION, MobileInfo.getAppVersionName(this));
                        SendDataToServer sendDataToServer = new SendDataToServer(RMLogin.this,RMLogin.this, this, MsgConstants.RMLOGIN, formJsonData.getByteArr(), progressDialog);
                        sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;

                case R.id.forgotpass:
                    Intent i = new Intent(RMLogin.this, ForgotPassword.class);
                    startActivity(i);
                    break;
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login",e);
        }
    }


    /**
     * Checks only the branch, and only when the picker is enabled. Empty username or password are
     * sent to the server as they are.
     */
    private boolean validateDetails(){
        if(GlobalClass.showBranch.equals("1")) {
            if (GlobalClass.Branch.isEmpty()) {
                GlobalClass.showCustomToast(this, "Please select branch from the dropdown ");
                return false;
            }
        }
        return true;
    }

    /**
     * Reached through GlobalClass.connectionProcess, which onCreate points at this activity. It
     * calls GlobalClass.sendReq().
     */
    @Override
    public void connected() {
        GlobalClass.sendReq();
    }

    /**
     * Left empty, so request-sent events change nothing on this screen.
     */
    @Override
    public void reqSent(int requestType) {

    }

    /**
     * Left empty, so this screen takes no action when the server is unavailable.
     */
    @Override
    public void serverNotAvailable() {

    }

}
