/*
 * Splash activity that, once every permission in PERMISSIONS is granted, sets up shared
 * preferences and a device identifier, opens a connection and asks the server for the form
 * sequence. The reply fills ObjectHolder.formInfoList and global settings, and may carry a minimum
 * version, an update link and apps to download. loadNextScreen then picks one route: an update
 * dialog, the APK download, an automatic login with stored credentials, or the RM login screen.
 * Server replies arrive through process(), keyed by request code, and the dialog callbacks finish
 * the update path.
 */
package com.bridafen.ekyc_sajag;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bridafen.ekyc_sajag.Struct.DownloadAppStruct;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.Connect;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.TextViewMedium;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.DashBoard;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.Connectivity;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;
import com.bridafen.ekyc_sajag.www.apkInstaller.DownloadAPK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends Activity implements NetProcess, ConnectionProcess, ReqSent, OnDialogueDismiss {
    /**
     * Looks up the same view as waithStatus (R.id.WaitStatus) but is only assigned in initProcess,
     * so it stays null until permissions are granted.
     */
    TextView WaitStatus;
    /**
     * Parsed from the app version name in initProcess and compared as a float with minAppVerion in
     * loadNextScreen.
     */
    private float currentAppVerion;
    private CustomProgressDialog progressDialog;
    /**
     * Minimum required version taken from the form-sequence reply; -1 means no version row
     * arrived, so any non-negative current version passes the check.
     */
    private float minAppVerion = -1;
    /**
     * Download link from the version row; when it is empty, onOKClickListener shows a toast
     * instead of opening a browser.
     */
    private String appLink = "";
    private TextView waithStatus;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    int PERMISSION_ALL = 1;
    /**
     * All of these are requested together at start, and a single denial closes the app in
     * onRequestPermissionsResult.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private String pkgName = "";
    /**
     * Set by a row with formId -2; it makes the update dialog's second button close the task
     * instead of going to RMLogin.
     */
    private boolean forceUpdate = false;
    /**
     * Filled from rows with formId -100; while non-empty, loadNextScreen hands it to DownloadAPK,
     * and process clears it on APPS_INSTALLED before re-running loadNextScreen.
     */
    ArrayList<DownloadAppStruct> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splashscreen);
        ImageView logoImg = findViewById(R.id.logo);

        waithStatus = findViewById(R.id.WaitStatus);
        TextView date = findViewById(R.id.date);
        String currentDateandTime = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
        date.setText(currentDateandTime);
        // The package name is kept both globally and locally; the local copy chooses the logo here
        // and drives the SSL rewrite below.
        GlobalClass.pkgName = MobileInfo.getPackageName(this);
        pkgName = MobileInfo.getPackageName(this);
        if (pkgName.contains("ekyc_narnolia")) {
            logoImg.setImageResource(R.drawable.narnolia);
        }

        // When permissions are missing, initProcess is deferred to onRequestPermissionsResult, so
        // the connection and the server fetch start only after the user answers.
        if (!GlobalClass.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                    this, PERMISSIONS, PERMISSION_ALL);
        } else {
            initProcess();
        }
        // Runs whichever branch was taken above; in the granted branch it comes after initProcess
        // has already called Connect.connect.
        setSSLURL(pkgName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // progressDialog stays null until initProcess runs, hence the check.
        if (progressDialog != null)
            progressDialog.closeProgressDialog();
    }

    private void setSSLURL(String pkgName) {
        String[] pkgNameArr = getResources().getStringArray(R.array.sslclients);
        for (String s : pkgNameArr) {
            if (pkgName.contains(s)) {
                if (!Config.HTTP_URL.contains("172.168")) {
                    Config.HTTP_URL = Config.HTTP_URL.replace("http:", "https:");
                    Config.WEBAPI_HTTP_URL = Config.WEBAPI_HTTP_URL.replace("http:", "https:");
                    Config.WEBAPI_HTTP_URL_POST_ESIGN = Config.WEBAPI_HTTP_URL_POST_ESIGN.replace("http:", "https:");
                    GlobalClass.CKYC_MAIN_URL = GlobalClass.CKYC_MAIN_URL.replace("http:", "https:");
                    GlobalClass.NDML_KRA_PANVERIFICATION_URL = GlobalClass.NDML_KRA_PANVERIFICATION_URL.replace("http:", "https:");
                }
                break;
            }
        }

    }

    /**
     * Reached only once permissions are granted; it creates the shared preference holder that
     * loadNextScreen and sendLoginReq read, then starts the connection whose connected() callback
     * sends the form-sequence request.
     */
    private void initProcess() {
        ObjectHolder.sharedPref = new SharedPref(this);
        TextView version = findViewById(R.id.version);
        // The version name must parse as a float: "2.5" gives 2.5, while a name such as "2.5.1"
        // throws NumberFormatException here.
        currentAppVerion = Float.parseFloat(MobileInfo.getAppVersionName(this));
        version.setText("V : " + currentAppVerion);

        WaitStatus = findViewById(R.id.WaitStatus);

        // A null device id or any exception, such as a SecurityException, falls back to the
        // current time in milliseconds, so this block always sets IMEI_NUMBER.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getDeviceId() != null) {
                GlobalClass.IMEI_NUMBER = telephonyManager.getDeviceId();
            } else {
                GlobalClass.IMEI_NUMBER = String.valueOf((new Date()).getTime());
            }
        } catch (Exception e) {
            GlobalClass.IMEI_NUMBER = String.valueOf((new Date()).getTime());
            e.printStackTrace();
        }
        // Created before Connect.connect so that both request senders receive a dialog instance.
        progressDialog = new CustomProgressDialog();
        Connect.connect(this, this);
    }

    /**
     * Only writes a warning into WaitStatus; on a fast or non-mobile connection the text is left
     * as it was.
     */
    private void checkTypeOfConnection() {
        boolean connected = Connectivity.isInternetOn(this);
        if (connected) {
            if (Connectivity.isConnectedMobile(this) && !Connectivity.isConnectedFast(this)) {
                WaitStatus.setText("You Don't have a fast internet connection may cause problems");
            }
        } else {
            WaitStatus.setText("You Are not connected to internet ");
        }
    }

    /**
     * Checks after timmer milliseconds, then every 4000 ms, until ObjectHolder.formInfoList has
     * entries, then calls loadNextScreen. Each round creates a new Timer, and run executes on that
     * timer's background thread rather than the UI thread.
     */
    private void startTimmer(int timmer) {
        Timer timer = null;
        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (ObjectHolder.formInfoList.size() > 0) {
                        loadNextScreen();
                    } else {
                        startTimmer(4000);
                    }
                }
            }, timmer);
        } catch (Exception ex) {
            GlobalClass.onError("Error in MobileInfo", ex);
        }
    }

    /**
     * Checks in a fixed order: an outdated version wins over pending downloads, which win over
     * auto-login. Example: current 1.5 with minimum 2.0 shows the update dialog with request code
     * 1, while a minimum of -1 lets the other branches run. Auto-login needs a stored username and
     * CLIENT_FLAG false; every other case opens RMLogin.
     */
    private void loadNextScreen() {
        if (currentAppVerion < minAppVerion) {
            // Only the second button label differs; what that button does is decided later in
            // onCancelClickListener from forceUpdate.
            if (forceUpdate) {
                GlobalClass.showAlertDialogWithInterface(this, "New Version available", "Download", "Cancel", this, 1);
            } else {
                GlobalClass.showAlertDialogWithInterface(this, "New Version available", "Download", "Skip", this, 1);
            }
        } else if (appList.size() > 0) {
            new DownloadAPK(Splashscreen.this, appList, this, waithStatus);

        } else if (!ObjectHolder.sharedPref.getValue(JSONKeys.USERNAME, "").isEmpty() && !ObjectHolder.sharedPref.getValue(JSONKeys.CLIENT_FLAG, true)) {
            sendLoginReq();
        } else if (GlobalClass.ROId.trim().isEmpty()) {
            startActivity(new Intent(Splashscreen.this, RMLogin.class));
            finish();
        } else {
            startActivity(new Intent(Splashscreen.this, RMLogin.class));
            finish();
        }


    }

    /**
     * Reads the saved credentials and records the username as ROId before any reply. It posts them
     * with the device id, notification token and app version under MsgConstants.RMLOGIN, and the
     * reply comes back through process().
     */
    private void sendLoginReq() {
        String id = ObjectHolder.sharedPref.getValue(JSONKeys.USERNAME, "");
        String pw = ObjectHolder.sharedPref.getValue(JSONKeys.PASSWORD, "");
        GlobalClass.ROId = id;

        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
        formJsonData.add(JSONKeys.USERNAME, id);
        formJsonData.add(JSONKeys.PASSWORD, pw);
        formJsonData.add(JSONKeys.FCM_TOKEN, Consts.notificaionToken);
        formJsonData.add(JSONKeys.APP_VERSION, MobileInfo.getAppVersionName(this));

        SendDataToServer sendDataToServer = new SendDataToServer(
                Splashscreen.this, Splashscreen.this,
                Splashscreen.this, MsgConstants.RMLOGIN,
                formJsonData.getByteArr(),
                progressDialog
        );

        sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    @Override
    public void connected() {
        // Callback from Connect.connect; the request is built on the UI thread, and a null device
        // id is replaced by a fixed placeholder before the form-sequence request goes out with the
        // float version, e.g. "2.5".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FormJsonData formJsonData = new FormJsonData();
                String imei = GlobalClass.getDeviceIMEI(Splashscreen.this);
                imei = (imei == null) ? "00000000000000000" : imei;
                formJsonData.add(JSONKeys.IMEI, imei);
                formJsonData.add(JSONKeys.APP_VERSION, "" + currentAppVerion);

                SendDataToServer sendDataToServer = new SendDataToServer(
                        Splashscreen.this, Splashscreen.this,
                        Splashscreen.this, MsgConstants.FETCH_FORM_SEQUENCE,
                        formJsonData.getByteArr(),
                        progressDialog
                );
                sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

    }

    @Override
    public void process(final String resp, int reqCode) {

        try {
            if (reqCode == MsgConstants.APPS_INSTALLED) {
                appList.clear();
                loadNextScreen();
            } else if (reqCode == 102) {
                JSONArray jsonarry = new JSONArray(resp);
                // Replies with zero or several objects are ignored, so the splash screen stays
                // shown.
                if (jsonarry.length() == 1) {
                    final JSONObject curObj = jsonarry.getJSONObject(0);
                    GlobalClass.ROId = ObjectHolder.sharedPref.getValue(JSONKeys.USERNAME, "");
                    final String msg = curObj.getString(JSONKeys.MESSAGE);
                    int status = curObj.getInt(JSONKeys.STATUS);
                    // Status 1 stores the login data and opens DashBoard; any other status shows
                    // the server message in a non-cancelable dialog whose two buttons both lead to
                    // RMLogin.
                    if (status == 1) {
                        GlobalClass.processLoginResp(curObj);
                        startActivity(new Intent(this, DashBoard.class));
                        finish();
                    } else {
                        // The dialog is built inside runOnUiThread so it is created on the main
                        // thread whichever thread called process.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final Dialog dialog = new Dialog(Splashscreen.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.adddialog);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                        Color.TRANSPARENT));
                                dialog.show();
                                LinearLayout okBtn = dialog.findViewById(R.id.donelayout);
                                TextViewMedium msgTxt = dialog.findViewById(R.id.msg1);
                                msgTxt.setText(msg);
                                final TextViewMedium done = dialog.findViewById(R.id.done);
                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Splashscreen.this, RMLogin.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Splashscreen.this, RMLogin.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }
            } else {
                final JSONArray jsonArray = new JSONArray(resp);
                // Cleared before parsing so the list holds only this reply's rows; a JSONException
                // partway through the loop leaves it partly filled.
                ObjectHolder.formInfoList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int formId = jsonObject.getInt(JSONKeys.FORMID);
                    String formName = jsonObject.getString(JSONKeys.FORM_NAME);
                    String formLabel = jsonObject.getString(JSONKeys.FORM_LABEL);
                    int formSeq = jsonObject.getInt(JSONKeys.FORM_SEQ);
                    // Global settings come from the first row only. Missing optional keys get the
                    // defaults shown, but a missing COMPANY_NAME or RELATION throws, is caught
                    // here and skips the rest of this block while the row itself is still
                    // processed.
                    if (i == 0) {
                        try {
                            GlobalClass.companyName = jsonObject.getString(JSONKeys.COMPANY_NAME);
                            GlobalClass.relationList = jsonObject.getString(JSONKeys.RELATION);
                            GlobalClass.USE_NSDL_ESIGN_APP = jsonObject.has(JSONKeys.USE_NSDL_ESIGN_APP) ? jsonObject.getInt(JSONKeys.USE_NSDL_ESIGN_APP) : 0;
                            GlobalClass.kycSrc = jsonObject.has(JSONKeys.KYC_SRC) ? jsonObject.getString(JSONKeys.KYC_SRC) : "-1";
                            GlobalClass.ROId = jsonObject.has(JSONKeys.CLIENT_ACCESS_ROID) ? jsonObject.getString(JSONKeys.CLIENT_ACCESS_ROID) : "";
                            GlobalClass.CLIENT_ACCESS_ROID = jsonObject.has(JSONKeys.CLIENT_ACCESS_ROID) ? jsonObject.getString(JSONKeys.CLIENT_ACCESS_ROID) : "";
                            GlobalClass.showBranch = jsonObject.has(JSONKeys.SHOW_BRANCH) ? jsonObject.getString(JSONKeys.SHOW_BRANCH) : "2";
                            GlobalClass.blockedEmailId = jsonObject.has(JSONKeys.BLOCKED_EMAIL_ID) ? jsonObject.getString(JSONKeys.BLOCKED_EMAIL_ID) : "";
                            GlobalClass.showchangeforgetpass = jsonObject.has(JSONKeys.SHOW_CHANGEFORGOTPASS) ? jsonObject.getInt(JSONKeys.SHOW_CHANGEFORGOTPASS) : 2;
                            GlobalClass.showCity = jsonObject.has(JSONKeys.SHOW_CITY) ? jsonObject.getInt(JSONKeys.SHOW_CITY) : 2;
                            GlobalClass.saveCityNames(jsonObject.has(JSONKeys.CITY) ? jsonObject.getString(JSONKeys.CITY) : "");
                            GlobalClass.showbothlogin = jsonObject.has(JSONKeys.SHOW_BOTH_LOGIN) ? jsonObject.getInt(JSONKeys.SHOW_BOTH_LOGIN) : 0;
                            GlobalClass.roidbyclient = jsonObject.has(JSONKeys.ROID_BY_CLIENT) ? jsonObject.getInt(JSONKeys.ROID_BY_CLIENT) : 0;
                            GlobalClass.livephotobtn = jsonObject.has(JSONKeys.SHOW_LIVE_PHOTO_BTN) ? jsonObject.getInt(JSONKeys.SHOW_LIVE_PHOTO_BTN) : 0;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Rows with ids -1 to -3 carry the minimum app version and its download link
                    if (formId < 0 && formId > -4) {
                        // formName has to hold a float version such as "2.0"; if several version
                        // rows arrive, the last one wins.
                        minAppVerion = Float.parseFloat(formName);
                        appLink = formLabel;
                    } else {
                        ObjectHolder.formInfoList.add(new StructFormInfo(formId, formName, formSeq, formLabel));
                    }
                    // -2 also falls inside the version range above, so the same row sets the
                    // minimum version, the link and the forced update.
                    if (formId == -2) {
                        forceUpdate = true;
                        GlobalClass.saveCityNames(jsonObject.has(JSONKeys.CITY) ? jsonObject.getString(JSONKeys.CITY) : "");
                    }
                    // -100 lies outside the version range, so such a row is added to formInfoList
                    // as well as to appList; the app entry takes COMPANY_NAME, formLabel and
                    // formName.
                    if (formId == -100) {
                        appList.add(new DownloadAppStruct(jsonObject.getString(JSONKeys.COMPANY_NAME), formLabel, formName));


                    }
                }

                if (progressDialog != null) {
                    progressDialog.closeProgressDialog();
                }

                // With no form rows nothing navigates, even when a version row arrived, so the
                // splash screen stays.
                if (ObjectHolder.formInfoList.size() > 0) {
                    loadNextScreen();
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalClass.showCustomToast(Splashscreen.this, "Unable to read server response");
                }
            });
        }


    }

    @Override
    public void serverNotAvailable() {

    }

    @Override
    public void onOKClickListener(int requestCode) {
        if (appLink.isEmpty()) {
            GlobalClass.showCustomToast(Splashscreen.this, "Application URL not found");
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onCancelClickListener(int requestCode) {
        // A forced update closes this activity and those below it in the task; otherwise the
        // update is skipped and RMLogin opens.
        if (forceUpdate)
            finishAffinity();
        else {
            startActivity(new Intent(this, RMLogin.class));
            finish();
        }
    }

    @Override
    public void reqSent(int reqCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults) {
        boolean flag = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grandResults[i] == PackageManager.PERMISSION_DENIED) {
                flag = false;
                break;
            }
        }
        if (flag)
            initProcess();
        else
            finishAffinity();
    }


}
