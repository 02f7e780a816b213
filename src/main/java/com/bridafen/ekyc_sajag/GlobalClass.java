/*
 * Keeps process-wide state and helpers for the app's KYC forms. Every member is static, so a value
 * written by one screen is read by the next without being passed along: the client PAN, the
 * feature flags, the cached request parameters and the shared dialog. processLoginResp fills the
 * feature flags from a login JSON, using a fixed default for each absent key, and other code reads
 * those flags afterwards. initializeForReq caches one request's parameters so that sendReq, or the
 * countdown timer's reconnect, can act on them later. Most dialog helpers cast the given Context
 * to Activity and post their work to the UI thread, while the view helpers walk a view tree
 * recursively.
 */
package com.bridafen.ekyc_sajag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.Struct.DownloadAppStruct;
import com.bridafen.ekyc_sajag.Struct.NomineeDetModel;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.Connect;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.customviews.TextViewMedium;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.fonts.Fonts;
import com.bridafen.ekyc_sajag.fonts.OverrideFont;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.interfaces.PaymentResult;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * All members are static and hold no per-instance data, so every field lives as long as the
 * process and is shared by every screen that touches it.
 */
public class GlobalClass {


    /**
     * Written by initializeForReq and used as the host for dialogs in validatePAN, for the city
     * adapter in setPinCodeData and for getPopupWindowObject, so it must be an Activity that is
     * still alive when those run.
     */
    public static Context mainContext;


    public static PaymentResult paymentResult;

    public static int latestFormFilled = 0;

    /**
     * IMEI_NUMBER keeps its initial placeholder until getDeviceIMEI overwrites it. Pan is the
     * first holder's PAN, which validatePAN compares against a guardian's PAN.
     */
    public static String IMEI_NUMBER = "000000000000000", AppName = "SampleEkyc", ROId = "", CLIENT_ACCESS_ROID = "", Pan = "",
            ClientName = "", Segment = "";

    public static Bitmap merger_bitmap = null;

    public static int prefixspn = 0;

    /**
     * These URL strings are concatenated once, when the class is initialised, so they keep
     * whatever Config values existed at that moment. cityNames stays null until saveCityNames
     * runs.
     */
    public static String AUA_SUBAUA = Consts.AADHAR_BRIDGE,
            CKYC_MAIN_URL = Config.WEBAPI_HTTP_URL + "PanDownloadData?pan=",
            CKYC_PARM = "&ckycno=40026339962282&dob=",
            cityNames[],
            clientaceessROID = "";

    /**
     * Holds a single shared timer: startCountDownTimer stops any existing one before creating
     * another, and stopTimer clears the reference so a second cancel is skipped.
     */
    public static CountDownTimer countDownTimer = null;
    public static int timeout = 0;
    public static String PINCODE_PREF = "PINCODE_PREF";
    /**
     * Built during class initialisation from EkycApplication.getContext(), so the application
     * context must already be available the first time any member of GlobalClass is touched.
     */
    public static final OverrideFont VERDANA_FONT = new OverrideFont(EkycApplication.getContext(), Fonts.Font_Verdana);

    public static Timer timer = null;
    /**
     * msgCode1 through progressDialog1 form one cached request written only by initializeForReq. A
     * later call replaces all of them, so only the most recent request can be resent.
     */
    public static short msgCode1;
    public static byte[] data1;
    public static ConnectionProcess connectionProcess;
    public static NetProcess netProcess, process;
    public static CustomProgressDialog progressDialog1;
    public static ReqSent req1;
    public static JSONObject clientDataJsonObject, pinCodeJsonObject;
    /**
     * The int flags from here on are assigned by processLoginResp, which gives each one its own
     * default when the login JSON lacks the key; until then they hold Java's default of 0.
     */
    public static int kraEditable;
    public static int showCity;
    public static int showOccupDesc;
    public static String relationsDropDown = "", broknote = "";
    public static int showIntoducer;
    public static int showGallary;
    public static int showPdfUpload;
    public static int showBrokSchemeSpin;
    public static int showmothermaidenname;
    public static int showdpcharges;
    public static int showsebiaction;
    public static int alleditableafterrej;
    public static int aadharmandatory;
    public static int showAadharNum;
    /**
     * Stays 0.0 until processLoginResp runs, which sets it from the JSON or falls back to 200.
     */
    public static double maxfileuploadsize = 0.0;
    /**
     * The initial 15 matches the fallback processLoginResp uses, so the value is the same before
     * and after a login response that lacks the key.
     */
    public static int ipvvideotimer = 15;
    public static int livephotorequired = 0;
    /**
     * The initial 4 is also processLoginResp's fallback when the key is absent.
     */
    public static int aadharmaxlength = 4;
    public static int shownopaymentoption = 0, showinitialinvestmentamount = 0;

    public static int ismasking = 0, consentmail = 0, clientcodeenterreview = 0;

    public static String LeadId = "";
    public static String mobemailpanveriapi = "";

    public static String ESIGN_VENDOR = "", masking_consent = "", masking_url = "", masking_header = "";
    public static String maskingAPIheader;
    public static String msg;
    public static String errresponse = "", respcode = "";

    public static boolean clientflag = false;
    public static String USE_WEB_API = "";

    public static String pkgName = "";

    /**
     * Computes the age from the difference between the current calendar year and year, then
     * subtracts one when that difference is 18 or less and this year's birthday has not come yet.
     * month is zero-based, because it is compared as month + 1 against the current "MM". The clock
     * is read once for each of the three format calls.
     */
    public static int getAge(int year, int month, int day) {
        int age = Integer.parseInt(new SimpleDateFormat("yyyy").format(new java.util.Date())) - year;

        int month1 = Integer.parseInt(new SimpleDateFormat("MM").format(new java.util.Date()));
        int day1 = Integer.parseInt(new SimpleDateFormat("dd").format(new java.util.Date()));

        // The birthday's month is still ahead. For example, with the current month 3, a birth
        // month of 5 (zero-based, so the sixth month) and a raw difference of 18, this gives 6 > 3
        // and the result is 17.
        if (age <= 18 && (month + 1) > month1)
            age--;
        // Same month but an earlier day of the month: with month1 3, day1 10, month 2 and day 20,
        // the birthday is ten days away, so one year is subtracted.
        if (age <= 18 && month1 == month + 1 && day1 < day)
            age--;

        return age;
    }


    /**
     * Accepts only a whole-string match of five uppercase letters, four digits and one uppercase
     * letter, because matches() anchors both ends. "ABCDE1234F" passes, while "abcde1234f" and
     * "ABCDE1234FX" fail. A null val throws NullPointerException from Pattern.matcher.
     */
    public static boolean validatePan(String val) {
        String EMAIL_PATTERN =
                "[A-Z]{5}[0-9]{4}[A-Z]{1}";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(val);

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static String ARG_SECTION_NUMBER = "section_number";

    private static int largeText = 30, normalText = 18;

    public static HashMap<Integer, Integer> formnamelist;

    public static ArrayList<String> formname = new ArrayList<>();

    public static String bioType = "";

    /**
     * Both paths are resolved once, during class initialisation, and end with "/" so callers can
     * append a file name directly.
     */
    public static String dir = Environment.getExternalStorageDirectory()+"/";
    public static String docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/";
    public static String aadharNum = "", pdfUrl = "";
    public static int mobileRelation = 0;
    /**
     * Like the other URL constants, these are fixed during class initialisation; callers append
     * the PAN after the trailing "=".
     */
    public static String WSDL_PANVERIFICATION_URL = Config.HTTP_URL + "PanVerification?pan=",
            NDML_KRA_PANVERIFICATION_URL = Config.WEBAPI_HTTP_URL + "NDMLKRAWeb?kratype=NDML&pan=";
    public static String MOBILE = "", EMAIL = "";

    public static String[] prefixArr = {"", "Mr", "Mrs", "Ms"};

    public static String cdslResponse = "";
    public static String companyName = "";
    public static String relationList = "";

    public static String kycSrc = "";
    public static String showBranch = "";
    public static String blockedEmailId = "";

    public static String Branch = "";

    public static String accesscharges;

    public static int USE_NSDL_ESIGN_APP = 0;

    public static int appInstalledCount = 0, livephotobtn = 0;
    public static String fetchKraFrom, ESIGN_URL = "";
    public static ArrayList<DownloadAppStruct> appList;

    public static int isUploadSaveClicked = 1, mergetwoimage = 0, showfilledfrom = 0, showbothlogin = 0, roidbyclient = 0;

    public static String isReason = "", longitude = "", latitude = "", address = "", state = "";

    public static String mergetwoimageCategory = "";

    public static int showchangeforgetpass;
    public static int apimasking = 0, showipvreport = 0, showlivephotoreport = 0, kradataautosave = 0;

    /**
     * Caches everything needed to rebuild the request so sendReq can send it later with no
     * arguments. msgcode is narrowed to short, so a value outside the short range wraps. Call this
     * before sendReq, because sendReq does nothing while msgCode1 is 0.
     */
    public static void initializeForReq(final Context context, final ReqSent req, NetProcess networkprocess, final int msgcode, byte[] data, CustomProgressDialog progressDlg) {
        mainContext = context;
        req1 = req;
        msgCode1 = (short) msgcode;
        data1 = data;
        netProcess = networkprocess;
        progressDialog1 = progressDlg;
    }

    /**
     * Safe to call repeatedly: the null check skips the cancel once the timer has been cleared,
     * and startCountDownTimer relies on this to remove any previous timer.
     */
    public static void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * msgCode1 still being 0, the field default, means initializeForReq has not run, and nothing
     * is sent. Each call creates a new SendDataToServer task on the thread-pool executor, so
     * repeated calls can run at the same time instead of queueing on AsyncTask's serial executor.
     */
    public static void sendReq() {
        if (msgCode1 != 0) {
            new SendDataToServer(mainContext, req1, netProcess, msgCode1, data1, progressDialog1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs for 20 000 ms with a tick every 100 ms, so about 200 ticks, then may reconnect. The
     * one-element array is a mutable counter that the anonymous timer class can update, because a
     * captured local variable has to be effectively final.
     */
    private static void startCountDownTimer() {
        final int count[] = {0};
        try {
            // Cancels any running timer first, so only one countdown exists at a time and an older
            // timer can no longer fire its onFinish reconnect.
            stopTimer();
            countDownTimer = new CountDownTimer(20000, 100) {
                public void onTick(long millisUntilFinished) {
                    System.out.println("Globalclass.count : " + count[0]);
                    count[0]++;
                }

                // Clears the shared reference before reconnecting, so a stopTimer called later
                // does not cancel a timer that has already finished.
                public void onFinish() {
                    stopTimer();
                    // reconnect on timeout, except for message codes 204, 108 and 106
                    if (msgCode1 != 204 && msgCode1 != 108 && msgCode1 != 106) {
                        Connect.connect(mainContext, connectionProcess);
                    }

                    // Concatenating a byte array prints its type and identity hash, not its
                    // contents.
                    System.out.println("Globalclass.data : " + data1);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the device id in IMEI_NUMBER and returns it. When the id is null, or the call throws
     * (for example a SecurityException when the phone permission is missing), it falls back to the
     * current time in milliseconds as a string. That fallback differs on every call, so it cannot
     * identify the device across sessions.
     */
    public static String getDeviceIMEI(Context context) {
        try {
            final TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager.getDeviceId() != null) {
                IMEI_NUMBER = telephonyManager.getDeviceId();
            } else {
                IMEI_NUMBER = String.valueOf(new Date().getTime());
            }
        } catch (Exception e) {
            IMEI_NUMBER = String.valueOf(new Date().getTime());
            e.printStackTrace();
        }
        return IMEI_NUMBER;
    }

    /**
     * Only prints the stack trace; callers that catch an exception and pass it here continue as if
     * nothing failed.
     */
    public static void error(Exception e) {
            e.printStackTrace();
    }

    /**
     * msg is not printed or stored; only the exception's stack trace is written.
     */
    public static void onError(String msg, Exception e) {
        e.printStackTrace();
    }

    /**
     * Builds the popup from mainContext rather than from the clicked view's own context, so
     * mainContext must be set to a live Activity first.
     */
    public static CustomPopUpWindow_online getPopupWindowObject(View clickedview, BrokerageDetails_New brokerageDetails_obj) {
        return new CustomPopUpWindow_online(mainContext, clickedview);
    }

    /**
     * Recurses into every ViewGroup and forces uppercase on each EditText it finds. setFilters
     * replaces the whole filter array, so any length limit or other filter already on the field is
     * dropped. setOnFocusChangeListener also replaces any focus listener set earlier.
     */
    public static void changeTextCase(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    changeTextCase(child);
                }
            } else if (v instanceof EditText) {
                EditText v1 = (EditText) v;
                v1.setFilters(new InputFilter[]{
                        new InputFilter.AllCaps()
                });
                v1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(final View v, boolean hasFocus) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the inputs a user has already filled: an EditText is disabled only when its trimmed
     * text is non-empty, so blank fields stay editable. Spinners and radio buttons are disabled
     * regardless of their selection. Views of any other type keep their current state.
     */
    public static void disableViews(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    disableViews(child);
                }
            } else if (v instanceof EditText) {
                EditText v1 = (EditText) v;
                if (!v1.getText().toString().trim().isEmpty()) {
                    v.setEnabled(false);
                }
            } else if (v instanceof Spinner) {
                v.setEnabled(false);
            } else if (v instanceof RadioButton) {
                v.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as disableViews, but every EditText is disabled whether or not it holds text.
     */
    public static void disableFields(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    disableFields(child);
                }
            } else if (v instanceof EditText) {
                EditText v1 = (EditText) v;
                v1.setEnabled(false);
            } else if (v instanceof Spinner) {
                v.setEnabled(false);
            } else if (v instanceof RadioButton) {
                v.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact mirror of disableFields; it re-enables the same three widget types, so a tree locked
     * by disableFields or disableViews can be reopened.
     */
    public static void enableFields(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    enableFields(child);
                }
            } else if (v instanceof EditText) {
                EditText v1 = (EditText) v;
                v1.setEnabled(true);
            } else if (v instanceof Spinner) {
                v.setEnabled(true);
            } else if (v instanceof RadioButton) {
                v.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared alert dialog, not a Toast, since showCustomToast delegates to
     * showAlertDialog. A ctx that is not an Activity throws ClassCastException on the cast; it is
     * caught here and only logged, so no message appears.
     */
    public static void handleUiThread_Toast(final Context ctx, final String msg) {
        try {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCustomToast(ctx,msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to showAlertDialog, so the message appears as a non-cancelable dialog that the
     * user must dismiss, replacing any dialog already shown by showAlertDialog.
     */
    public static void showCustomToast(final Context ctx, final String msg) {
        GlobalClass.showAlertDialog(ctx, msg);
    }

    /**
     * Uses the platform's EMAIL_ADDRESS pattern and requires the whole string to match; a null
     * input throws.
     */
    public static boolean isEmailValid(String inputStr) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    public static void log(String message) {
        System.out.println(message);
    }

    /**
     * The one dialog shared by every showAlertDialog call, so at most one of those dialogs is
     * visible; each new call dismisses the previous one.
     */
    private static Dialog dialog_new = null;

    /**
     * context must be an Activity, or the cast throws before anything is posted. The dialog is not
     * cancelable, so only the done layout or the done text closes it.
     */
    public static void showAlertDialog(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Dismisses the previous message before the reference is overwritten; without
                // this, the old dialog would stay on screen with nothing left pointing to it.
                if (dialog_new != null && dialog_new.isShowing()) {
                    dialog_new.dismiss();
                }
                dialog_new = new Dialog(context);
                dialog_new.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_new.setCancelable(false);
                dialog_new.setContentView(R.layout.adddialog);
                // A transparent window background lets the shape drawn by the adddialog layout
                // show instead of the default dialog frame.
                dialog_new.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog_new.show();

                LinearLayout donelayout = dialog_new.findViewById(R.id.donelayout);
                TextViewMedium messgae = dialog_new.findViewById(R.id.msg1);

                messgae.setText(msg);

                TextViewMedium done = dialog_new.findViewById(R.id.done);

                donelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the shared reference here lets the next showAlertDialog skip
                        // dismissing a dialog that is already gone.
                        dialog_new.dismiss();
                        dialog_new = null;
                    }
                });

                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_new.dismiss();
                        dialog_new = null;
                    }
                });
            }
        });

    }


    /**
     * Uses its own local dialog rather than dialog_new, so it neither replaces nor is replaced by
     * showAlertDialog's message. Tapping the outer layout switches MainActivity to fragment 14
     * before closing, while the done text only closes. context must be a MainActivity.
     */
    public static void showAlertDialogforEsigner(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Dialog dialog;
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.adddialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();

                LinearLayout donelayout = dialog.findViewById(R.id.donelayout);
                TextViewMedium messgae = dialog.findViewById(R.id.msg1);

                messgae.setText(msg);

                TextViewMedium done = dialog.findViewById(R.id.done);

                donelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) context).displayFragment(14);
                        dialog.dismiss();
                    }
                });

                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * The OK button switches MainActivity to the fragment formId and then dismisses; the dialog
     * cannot be cancelled by the back key, so OK is the only way out.
     */
    public static void showAlertDialogWithNavigation(final Context context, final String msg, final int formId) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.alert_layout, null);

                builder.setView(layout);

                View logo = layout.findViewById(R.id.logo);
                // The logo in alert_layout is hidden, so only the message text is shown.
                logo.setVisibility(View.GONE);

                TextView message = layout.findViewById(R.id.msg);
                message.setText(msg);

                builder.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                ((MainActivity) context).displayFragment(formId);
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.getWindow().setBackgroundDrawableResource(R.drawable.krapopupbackground);

                alert.show();

                // getButton is read after show(), because the button views exist only once the
                // dialog has been shown.
                Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(Color.BLUE);
                // Centring relies on the platform's button bar: the button's parent must be a
                // LinearLayout and its child at index 1 the spacer being hidden. A different
                // layout makes the cast or getChildAt fail inside this runnable, where no
                // exception is caught.
                LinearLayout parent = (LinearLayout) button.getParent();
                parent.setGravity(Gravity.CENTER_HORIZONTAL);
                View leftSpacer = parent.getChildAt(1);
                leftSpacer.setVisibility(View.GONE);
            }
        });

    }


    /**
     * context must be a MainActivity; this calls displayFragment directly on the current thread
     * without posting to the UI thread.
     */
    public static void displayForm(final int id, final Context context) {
        ((MainActivity) context).displayFragment(id);
    }

    /**
     * Builds a new list on each call, so a caller may change it without affecting others; the
     * entries keep this order, which matters to any code that uses their positions.
     */
    public static ArrayList<String> AadharStatus() {
        ArrayList<String> person = new ArrayList<>();
        person.add("Aadhar authentication thruogh OTP");
        person.add("I have Aadhar Number");
        person.add("My mobile and emailid is not available");
        person.add("I do not have Adharcard");
        return person;
    }

    /**
     * Also builds a fresh three-entry list on each call, in this order.
     */
    public static ArrayList<String> ResidentStatus() {
        ArrayList<String> person = new ArrayList<>();
        person.add("Resident Indivisual");
        person.add("Non Resident");
        person.add("Foreign Nation");
        return person;
    }

    /**
     * Unlike the helpers above, this does not post to the UI thread, so it must be called from it.
     * "yes" calls finishAffinity, which finishes this activity and those below it in the same task
     * with the same affinity; "No" only closes the dialog.
     */
    public static void showAlertDialogWithNegativeButton(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to exit?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((Activity) context).finishAffinity();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * "yes" clears the stored credentials by writing empty strings, then starts RMLogin with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity. Like the exit dialog, it must be
     * called on the UI thread.
     */
    public static void showAlertDialogWithLogoutButton(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to Logout?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ObjectHolder.sharedPref.storeData(JSONKeys.USERNAME, "");
                        ObjectHolder.sharedPref.storeData(JSONKeys.PASSWORD, "");
                        Intent intent = new Intent(context, RMLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same check as isEmailValid but takes a CharSequence, so an EditText's Editable can be passed
     * without converting it to a String.
     */
    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void printLog(String msg) {
        System.out.println(msg);
    }

    /**
     * Acts only when the string contains "|". "a@x|b@y" fills both fields. Any other split size
     * fills only editText1: "a@x|" gives one part because split drops trailing empty strings, and
     * three parts put just the first into editText1. Without a bar, neither field is touched.
     */
    public static void setEmail(String email, EditText editText1, EditText editText2) {
        try {
            if (email.contains("|")) {
                String[] emails = email.split("\\|");

                if (emails.length == 2) {
                    editText1.setText(emails[0]);
                    editText2.setText(emails[1]);
                } else {
                    editText1.setText(emails[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the name fields and selects the matching prefix position in spinType,
     * case-insensitively. Fields a format does not cover are left unchanged, not cleared. Any
     * exception, for example from a null holderName, goes to error() and leaves whatever was
     * already set.
     */
    public static void setNameWithPrefix(String holderName, EditText fname, EditText mname, EditText lname, String[] prefixType, Spinner spinType) {
        try {
            String[] nameParts = holderName.split("\\|");

            // Pipe format: prefix, then the name parts. "Mr|A|B|C" gives first A, middle B, last
            // C. "Mr|A|C" fills only first and last. "Mr|A" fills first only.
            if (holderName.contains("|")) {
                // first part is the prefix, the rest are the name parts
                if (nameParts.length == 2) {
                    fname.setText(nameParts[1]);
                } else if (nameParts.length == 3) {
                    fname.setText(nameParts[1]);
                    lname.setText(nameParts[2]);
                } else if (nameParts.length == 4) {
                    fname.setText(nameParts[1]);
                    mname.setText(nameParts[2]);
                    lname.setText(nameParts[3]);
                }
                for (int i = 0; i < prefixType.length; i++) {
                    if (prefixType[i].equalsIgnoreCase(nameParts[0])) {
                        spinType.setSelection(i);
                        break;
                    }
                }
            } else if (holderName.contains("~") && (holderName.toLowerCase().startsWith("mr~") || holderName.toLowerCase().startsWith("mrs~") || holderName.toLowerCase().startsWith("ms~"))) {
                String name[] = holderName.split("~");


                if (name.length == 1) {
                    fname.setText(name[1]);
                } else if (name.length == 2) {
                    fname.setText(name[1]);
                } else if (name.length == 3) {
                    fname.setText(name[1]);
                    mname.setText(name[2]);
                } else if (name.length == 4) {
                    fname.setText(name[1]);
                    mname.setText(name[2]);
                    lname.setText(name[3]);
                }

                // If no entry of prefixType matches the leading part, the spinner keeps its
                // current selection.
                for (int i = 0; i < prefixType.length; i++) {
                    if (prefixType[i].equalsIgnoreCase(name[0])) {
                        spinType.setSelection(i);
                        break;
                    }
                }

            } else if (holderName.contains("~") && (!holderName.toLowerCase().contains("mr") || !holderName.toLowerCase().contains("mrs") || !holderName.toLowerCase().contains("ms"))) {
                String name[] = holderName.split("~");
                if (name.length == 3) {
                    fname.setText(name[0]);
                    mname.setText(name[1]);
                    lname.setText(name[2]);
                } else if (name.length == 2) {
                    fname.setText(name[0]);
                    lname.setText(name[1]);
                } else if (name.length == 1) {
                    fname.setText(name[0]);
                } else if (name.length == 4) {
                    fname.setText(name[1]);
                    mname.setText(name[2]);
                    lname.setText(name[3]);
                }
            } else {
                fname.setText(holderName);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Pipe format: exactly one part fills first only, three parts fill first, middle and last, and
     * two or four parts change nothing. Without a bar, the string is split on single spaces and
     * its first token is skipped: "Mr A B" gives first A and last B, "Mr A" gives first A, and any
     * other count changes nothing.
     */
    public static void setNameWithoutPrefix(String holderName, EditText fname, EditText mname, EditText lname) {
        try {
            if (holderName.contains("|")) {
                String name[] = holderName.split("\\|");

                if (name.length == 1) {
                    fname.setText(name[0]);
                } else if (name.length == 3) {
                    fname.setText(name[0]);
                    mname.setText(name[1]);
                    lname.setText(name[2]);
                }
            } else {
                String name[] = holderName.split(" ");

                if (name.length == 2) {
                    fname.setText(name[1]);
                } else if (name.length == 3) {
                    fname.setText(name[1]);
                    lname.setText(name[2]);
                }
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * An empty url does nothing. A url containing "https" anywhere, or a pkgName containing either
     * of two fixed fragments, opens in a browser; anything else is downloaded through
     * DownLoadManager. FLAG_ACTIVITY_NEW_TASK allows context to be a non-Activity context.
     */
    public static void openPdf(String url, Context context) {
        if (!url.isEmpty()) {
            if (url.contains("https") || pkgName.contains("ekyc_bnRathi") || pkgName.contains("ekyc_kaynet")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A specific browser package is tried first; if it is missing, the catch below
                // clears the package so the system offers any app that can view the URL. If none
                // exists, that second start throws and nothing catches it.
                intent.setPackage("com.android.chrome");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    intent.setPackage(null);
                    context.startActivity(intent);
                }

            } else {
                new DownLoadManager(context, url, false).startDownload();
            }
        }
    }


    /**
     * The dialog is dismissed before the listener runs, and reqCode is passed back so one
     * OnDialogueDismiss can serve several dialogs. An empty btn2 shows only the positive button.
     * The builder's default cancelable setting stays, so the back key closes the dialog without
     * calling either listener.
     */
    public static void showAlertDialogWithInterface(final Context context, final String msg, final String btn1, final String btn2, final OnDialogueDismiss onDialogueDismiss, final int reqCode) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg)
                        .setPositiveButton(btn1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                onDialogueDismiss.onOKClickListener(reqCode);
                            }
                        });
                if (!btn2.isEmpty()) {
                    builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            onDialogueDismiss.onCancelClickListener(reqCode);
                        }
                    });
                }

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Linear search of ObjectHolder.formInfoList that returns the sequence of the first entry
     * whose id equals mastId. It returns 0 when nothing matches or the list is null, because the
     * NullPointerException is caught, so a caller cannot tell "not found" from a real sequence of
     * 0.
     */
    public static int getSequence(int mastId) {
        try {
            for (StructFormInfo formInfo : ObjectHolder.formInfoList) {
                if (formInfo.getId() == mastId) {
                    return formInfo.getSequence();
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return 0;
    }


    /**
     * Returns false at the first permission not granted. Below API 23 permissions are granted at
     * install time, so it returns true without checking; a null context, null permissions or an
     * empty list also yield true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Builds the validation message for a brokerage field. segmentName comes from view's
     * segmentName label, and underSegment from the last TextView sibling of editText in its parent
     * LinearLayout, skipping editText's own id. For example, flag 0, editText slabVal2, sibling
     * "Delivery" and segment "Equity" give "Amount should be greater than 0 and less than 2.50 for
     * Delivery in Equity".
     */
    public static String errorMessageForBrokerage(EditText editText, int flag, View view) {
        String msg = "";
        try {
            String segmentName = ((TextView) view.findViewById(R.id.segmentName)).getText().toString().trim();
            // This first message is returned only when a later step throws; otherwise the message
            // built below replaces it.
            msg = "Cannot enter 0 or blank in " + segmentName;
            String underSegment = "";

            // Failing to read the parent, for example when it is not a LinearLayout, is caught
            // here so the message can still be built without the sub-segment name.
            try {
                LinearLayout linearLayout = (LinearLayout) editText.getParent();
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View view1 = linearLayout.getChildAt(i);
                    if (view1 instanceof TextView) {
                        if (!(view1.getId() == editText.getId())) {
                            underSegment = ((TextView) view1).getText().toString().trim();
                        }
                    }
                }
            } catch (Exception e) {
                GlobalClass.error(e);
            }

            String amt = "";
            // Fields are matched by reference with ==, not by id. With flag 0 both the ...1 and
            // ...2 fields get a limit; any other flag limits only the ...1 fields. If editText is
            // none of them, amt stays empty and the limit is blank in the message.
            if (flag == 0) {
                if (editText == view.findViewById(R.id.minPSVal1) || editText == view.findViewById(R.id.minPSVal2)) {
                    amt = "0.25";
                } else if (editText == view.findViewById(R.id.slabVal1) || editText == view.findViewById(R.id.slabVal2)) {
                    amt = "2.50";
                }
            } else {
                if (editText == view.findViewById(R.id.minPSVal1)) {
                    amt = "0.25";
                } else if (editText == view.findViewById(R.id.slabVal1)) {
                    amt = "2.50";
                }
            }

            if (underSegment.isEmpty()) {
                msg = "Amount should be greater than 0 and less than " + amt + " in " + segmentName;
            } else {
                msg = "Amount should be greater than 0 and less than " + amt + " for " + underSegment + " in " + segmentName;
            }

            // For flags 1 to 3, the per-lot fields override the message above with a fixed limit
            // of Rs.100.
            if (flag == 1 || flag == 2 || flag == 3) {
                if (editText == view.findViewById(R.id.fPerLotVal)) {
                    msg = "Amount should be greater than 0 and less than Rs.100 for per lot in " + segmentName;
                } else if (editText == view.findViewById(R.id.oPerLotVal)) {
                    msg = "Amount should be greater than 0 and less than Rs.100 for Per lot in " + segmentName;
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }

        return msg;
    }

    /**
     * Applies the visibility only when companyName, compared in lower case, contains one specific
     * fragment; for every other company the call does nothing.
     */
    public static void setViewVisibility(View view, int visible) {
        try {
            if (companyName.toLowerCase().contains("pcs")) {
                view.setVisibility(visible);
            }
        } catch (Exception e) {
            onError("", e);
        }
    }

    /**
     * Splits on commas with no trimming, so "A, B" keeps the leading space in " B". An empty
     * string gives one empty entry, and null throws NullPointerException.
     */
    public static void saveCityNames(String cityNames1) {
        cityNames = cityNames1.split(",");
    }

    /**
     * Checks the guardian's PAN in this order and stops at the first failure, showing a dialog on
     * mainContext and returning false. It must be non-empty, match validatePan, and have 'P' as
     * its fourth character (index 3): "ABCPE1234F" passes this stage. It must also differ from the
     * nominee's PAN and from the first holder's Pan, ignoring case. An empty field stops at the
     * first test, before charAt is reached.
     */
    public static boolean validatePAN(NomineeDetModel nomineeDet) {
        String panNo = nomineeDet.getPanNo().getText().toString().trim();
        if (nomineeDet.getPanNo().getText().toString().trim().isEmpty() || !validatePan(nomineeDet.getPanNo().getText().toString().trim())
                || !String.valueOf(panNo.charAt(3)).equalsIgnoreCase("P")) {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid PAN of guardian of nominee " + nomineeDet.getNomineeId());
            return false;
        }

        if (!nomineeDet.getPanNo().getText().toString().trim().isEmpty() && panNo.equalsIgnoreCase(nomineeDet.getNomPAN().trim())) {
            GlobalClass.showAlertDialog(mainContext, "Guardian's PAN cannot be same as corresponding Nominee's PAN");
            return false;
        }

        if (panNo.equalsIgnoreCase(Pan)) {
            GlobalClass.showAlertDialog(mainContext, "Guardian's PAN cannot be same as 1st holder's PAN");
            return false;
        }

        return true;
    }


    /**
     * Fills state, city and district from a pincode lookup. All four inputs are re-enabled first
     * so a lock left by an earlier pincode does not stick. A null pinDataJson clears the three
     * texts and leaves them editable. A missing key makes getString throw; the exception is caught
     * and the fields stay enabled with whatever was already set.
     */
    public static void setPinCodeData(EditText stateEditText, EditText cityEditText, Spinner citySpinner, EditText districtEditText, JSONObject pinDataJson, View citySingleView, LinearLayout citySpinnerLayout, String selectedCity, String selectedDistrict) {
        try {
            stateEditText.setEnabled(true);
            cityEditText.setEnabled(true);
            citySpinner.setEnabled(true);
            districtEditText.setEnabled(true);

            if (pinDataJson == null) {
                stateEditText.setText("");
                cityEditText.setText("");
                districtEditText.setText("");
            } else {
                String state = pinDataJson.getString(JSONKeys.STATE);
                String city = pinDataJson.getString(JSONKeys.CITY);
                String district = pinDataJson.getString(JSONKeys.DISTRICT);

                String[] cityArr = city.split("\\|");
                String[] districtArr = district.split("\\|");

                ArrayAdapter<String> adapter = null;
                // Several cities, such as "A|B", switch to a spinner listing A and B. A single
                // city is shown in the text field and locked.
                if (cityArr.length > 1) {
                    citySingleView.setVisibility(View.GONE);
                    citySpinnerLayout.setVisibility(View.VISIBLE);

                    adapter = new ArrayAdapter<String>(mainContext, R.layout.customspinner, cityArr);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    citySpinner.setAdapter(adapter);
                } else {
                    citySingleView.setVisibility(View.VISIBLE);
                    citySpinnerLayout.setVisibility(View.GONE);

                    cityEditText.setText(city.trim());
                    disableFields(cityEditText);
                }

                // Several districts leave the district field blank and editable so the user can
                // type one; a single district is filled in and locked.
                if (districtArr.length > 1) {
                    districtEditText.setText("");
                } else {
                    districtEditText.setText(district.trim());
                    disableFields(districtEditText);
                }

                stateEditText.setText(state.trim());

                // adapter is non-null here because cityArr.length > 1 is checked again, and that
                // is the only case where it was created. selectedCity restores an earlier choice.
                if (!"".equals(selectedCity) && cityArr.length > 1) {
                    int spinnerPosition = adapter.getPosition(selectedCity);
                    citySpinner.setSelection(spinnerPosition);
                }

                disableFields(stateEditText);
            }
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * CITY is read first with getString, which throws when the key is missing; in that case no
     * flag below is changed and the previous values stay. Every later key is optional and gets its
     * own default, but a key present with the wrong type throws and stops the remaining
     * assignments.
     */
    public static void processLoginResp(JSONObject jsonObject) {

        try {
            GlobalClass.saveCityNames(jsonObject.getString(JSONKeys.CITY));
            if (jsonObject.has(JSONKeys.KRA_EDITABLE)) {
                kraEditable = jsonObject.getInt(JSONKeys.KRA_EDITABLE);
            } else {
                // Defaults differ from flag to flag (for example 2 here, 1 for showOccupDesc, 3
                // for showmothermaidenname), so check the matching branch before changing a
                // fallback.
                kraEditable = 2;
            }
            if (jsonObject.has(JSONKeys.SHOW_CITY)) {
                showCity = jsonObject.getInt(JSONKeys.SHOW_CITY);
            } else {
                showCity = 2;
            }
            if (jsonObject.has(JSONKeys.SHOW_OCCUP_DESC)) {
                showOccupDesc = jsonObject.getInt(JSONKeys.SHOW_OCCUP_DESC);
            } else {
                showOccupDesc = 1;
            }

            if (jsonObject.has(JSONKeys.RELATION)) {
                relationsDropDown = jsonObject.getString(JSONKeys.RELATION);
            } else {
                relationsDropDown = "";
            }

            if (jsonObject.has(JSONKeys.BROKNOTE)) {
                broknote = jsonObject.getString(JSONKeys.BROKNOTE);
            } else {
                broknote = "";
            }

            if (jsonObject.has(JSONKeys.SHOW_INTRODUCER)) {
                showIntoducer = jsonObject.getInt(JSONKeys.SHOW_INTRODUCER);
            } else {
                showIntoducer = 2;
            }
            if (jsonObject.has(JSONKeys.SHOW_GALLARY)) {
                showGallary = jsonObject.getInt(JSONKeys.SHOW_GALLARY);
            } else {
                showGallary = 1;
            }
            if (jsonObject.has(JSONKeys.SHOW_PDF_UPLOAD)) {
                showPdfUpload = jsonObject.getInt(JSONKeys.SHOW_PDF_UPLOAD);
            } else {
                showPdfUpload = 2;
            }
            if (jsonObject.has(JSONKeys.SHOW_BROK_SCHEME_SPINNER)) {
                showBrokSchemeSpin = jsonObject.getInt(JSONKeys.SHOW_BROK_SCHEME_SPINNER);
            } else {
                showBrokSchemeSpin = 2;
            }

            if (jsonObject.has(JSONKeys.SHOW_MOTHER_MAIDEN_NAME)) {
                showmothermaidenname = jsonObject.getInt(JSONKeys.SHOW_MOTHER_MAIDEN_NAME);
            } else {
                showmothermaidenname = 3;
            }

            if (jsonObject.has(JSONKeys.SHOW_DP_CHARGES)) {
                showdpcharges = jsonObject.getInt(JSONKeys.SHOW_DP_CHARGES);
            } else {
                showdpcharges = 2;
            }

            if (jsonObject.has(JSONKeys.SHOW_SEBI)) {
                showsebiaction = jsonObject.getInt(JSONKeys.SHOW_SEBI);
            } else {
                showsebiaction = 2;
            }

            if (jsonObject.has(JSONKeys.ALL_EDITABLE_AFTER_REJ)) {
                alleditableafterrej = jsonObject.getInt(JSONKeys.ALL_EDITABLE_AFTER_REJ);
            } else {
                alleditableafterrej = 1;
            }

            if (jsonObject.has(JSONKeys.AADHAR_MANDATORY)) {
                aadharmandatory = jsonObject.getInt(JSONKeys.AADHAR_MANDATORY);
            } else {
                aadharmandatory = 0;
            }

            if (jsonObject.has(JSONKeys.FETCHKRAFROM)) {
                fetchKraFrom = jsonObject.getString(JSONKeys.FETCHKRAFROM);
            } else {
                // When the key is absent, fetchKraFrom falls back to the literal "CVL".
                fetchKraFrom = "CVL";
            }

            if (jsonObject.has(JSONKeys.SHOW_AADHARNO)) {
                showAadharNum = jsonObject.getInt(JSONKeys.SHOW_AADHARNO);
            } else {
                showAadharNum = 1;
            }

            if (jsonObject.has(JSONKeys.MAX_FILE_UPLOAD_SIZE)) {
                maxfileuploadsize = jsonObject.getDouble(JSONKeys.MAX_FILE_UPLOAD_SIZE);
            } else {
                // The upload-size fallback is 200; the unit is whatever the code reading
                // maxfileuploadsize assumes.
                maxfileuploadsize = 200;
            }

            if (jsonObject.has(JSONKeys.IPV_VIDEO_TIMER)) {
                ipvvideotimer = jsonObject.getInt(JSONKeys.IPV_VIDEO_TIMER);
            } else {
                ipvvideotimer = 15;
            }
            if (jsonObject.has(JSONKeys.LIVE_PHOTO_REQUIRED)) {
                livephotorequired = jsonObject.getInt(JSONKeys.LIVE_PHOTO_REQUIRED);
            } else {
                livephotorequired = 0;
            }

            if (jsonObject.has(JSONKeys.MOB_EMAIL_PAN_VERI_API)) {
                mobemailpanveriapi = jsonObject.getString(JSONKeys.MOB_EMAIL_PAN_VERI_API);
            } else {
                mobemailpanveriapi = "";
            }

            if (jsonObject.has(JSONKeys.AADHAAR_MAX_LENGTH)) {
                aadharmaxlength = jsonObject.getInt(JSONKeys.AADHAAR_MAX_LENGTH);
            } else {
                aadharmaxlength = 4;
            }

            if (jsonObject.has(JSONKeys.SHOW_NO_PAYMENT_OPTION)) {
                shownopaymentoption = jsonObject.getInt(JSONKeys.SHOW_NO_PAYMENT_OPTION);
            } else {
                shownopaymentoption = 0;
            }

            if (jsonObject.has(JSONKeys.SHOW_INITIAL_INVESTMENT_AMOUNT)) {
                showinitialinvestmentamount = jsonObject.getInt(JSONKeys.SHOW_INITIAL_INVESTMENT_AMOUNT);
            } else {
                showinitialinvestmentamount = 0;
            }

            if (jsonObject.has(JSONKeys.IS_MASKING)) {
                ismasking = jsonObject.getInt(JSONKeys.IS_MASKING);
            } else {
                ismasking = 0;
            }
            if (jsonObject.has(JSONKeys.CLIENT_CODE_ENTER_REVIEW)) {
                clientcodeenterreview = jsonObject.getInt(JSONKeys.CLIENT_CODE_ENTER_REVIEW);
            } else {
                clientcodeenterreview = 0;
            }

            if (jsonObject.has(JSONKeys.MERGE_TWO_IMAGE)) {
                mergetwoimage = jsonObject.getInt(JSONKeys.MERGE_TWO_IMAGE);
            } else {
                mergetwoimage = 0;
            }

            if (jsonObject.has(JSONKeys.MERGE_TWO_IMAGE_CATEGORY)) {
                mergetwoimageCategory = jsonObject.getString(JSONKeys.MERGE_TWO_IMAGE_CATEGORY);
            } else {
                mergetwoimageCategory = "";
            }

            if (jsonObject.has(JSONKeys.SHOW_FILLED_FROM)) {
                showfilledfrom = jsonObject.getInt(JSONKeys.SHOW_FILLED_FROM);
            } else {
                showfilledfrom = 0;
            }

            if (jsonObject.has(JSONKeys.CONSENT_MAIL)) {
                consentmail = jsonObject.getInt(JSONKeys.CONSENT_MAIL);
            } else {
                consentmail = 0;
            }

            if (jsonObject.has(JSONKeys.API_MASKING)) {
                apimasking = jsonObject.getInt(JSONKeys.API_MASKING);
            } else {
                apimasking = 0;
            }

            if (jsonObject.has(JSONKeys.SHOW_IPV_REPORT)) {
                showipvreport = jsonObject.getInt(JSONKeys.SHOW_IPV_REPORT);
            } else {
                showipvreport = 0;
            }

            if (jsonObject.has(JSONKeys.SHOW_LIVE_PHOTO_REPORT)) {
                showlivephotoreport = jsonObject.getInt(JSONKeys.SHOW_LIVE_PHOTO_REPORT);
            } else {
                showlivephotoreport = 0;
            }

            // The last flag read; a failure in any earlier key leaves this one and all others
            // after that key unchanged.
            if (jsonObject.has(JSONKeys.KRA_DATA_AUTO_SAVE)) {
                kradataautosave = jsonObject.getInt(JSONKeys.KRA_DATA_AUTO_SAVE);
            } else {
                kradataautosave = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
