/*
 * Runs the first account-opening screen. It collects a mobile number, an email, a name and a city,
 * with a relation for each contact, and has the server verify each contact. Each verification
 * starts when a relation is picked or a field loses focus. Replies arrive in process, which
 * branches on the message type: it may prefill the form, show a continue dialog, or chain one more
 * verification call. The OTP comes back into the otp field and is checked locally by
 * validateDetails before sendData submits. The fields nextForm, jsonObject1 and otp, plus several
 * GlobalClass statics, carry state between these callbacks and choose the next screen.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter;
import com.bridafen.ekyc_sajag.customviews.TextViewMedium;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the click listener, the network reply handler (process), the request-sent
 * callback and the connection callback, so every SendDataToServer call passes this activity three
 * times.
 */
public class AccountOpenForm extends AppCompatActivity implements NetProcess, ReqSent, View.OnClickListener, ConnectionProcess {

    private EditText mobile, email, name, otpTxt;
    private Spinner mobileSpinner, emailSpinner;
    private AutoCompleteTextView city;
    private Button save, generateOTP, reportBtn, dash, resetBtn;
    private TextView timertext, zendisclaimer, zentitle, companytext,noemailtxt;
    private int buttCounter = 0;
    private CheckBox acceptTCCB,noemail;
    private LinearLayout noemaillayout,otpLayout, logo_linear, notelayout_bnr;
    /**
     * The OTP the server returned, compared locally against what the user types; it stays empty
     * until a reply with an OTP arrives and is cleared again on every Generate OTP press.
     */
    private String otp = "";
    private ImageView logout;
    private String pkgName = "";
    /**
     * The unfiltered relation list from resources. A relation's id is its index here, not its
     * position in the possibly filtered spinner.
     */
    private String[] actualrelList;
    private int otpheight = 0;
    /**
     * Next-step code from the last mobile verification reply. It keeps the int default 0 until
     * such a reply arrives, and sendData and the continue dialog branch on it (0, above 0, or -1).
     */
    private int nextForm;
    private CustomProgressDialog progressDialog;
    /**
     * The last non-email verification reply, kept so the continue dialog and sendData can later
     * read the PAN, Aadhaar, bank, guardian and form-complete values from it.
     */
    private JSONObject jsonObject1;
    private RelativeLayout companytxt;
    /**
     * A single dialog built once in onCreate and reused by showAlertDialogforaccountopen, which
     * sets its text and button handlers again on every show.
     */
    private Dialog dialog;

    /**
     * Back finishes this screen directly instead of using the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds the screen and its per-package visual variants, then wires every listener. The whole
     * setup sits in one try block, so an exception stops the remaining wiring and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_open_layout);
        try {
            // Registers this activity as the global connection callback, so connected below is
            // called on it.
            GlobalClass.connectionProcess=this;
            dialog = new Dialog(this);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.accountopendialog);


            // A transparent window background lets the dialog layout's own shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            progressDialog = new CustomProgressDialog();

            mobile = findViewById(R.id.mobile);
            email = findViewById(R.id.email);
            name = findViewById(R.id.name);
            city = findViewById(R.id.city);
            otpTxt = findViewById(R.id.otpTxt);
            save = findViewById(R.id.save);
            generateOTP = findViewById(R.id.generateOTP);
            timertext = findViewById(R.id.timertext);
            resetBtn = findViewById(R.id.reset);
            acceptTCCB = findViewById(R.id.checkedterms);
            otpLayout = findViewById(R.id.otpLayout);
            logout = findViewById(R.id.logout);
            ImageView notificationBtn = findViewById(R.id.notificationBtn);
            reportBtn = findViewById(R.id.reports);
            dash = findViewById(R.id.dashboard);
            companytext = findViewById(R.id.companytext);
            noemail=findViewById(R.id.noemail);
            noemailtxt=findViewById(R.id.noemailtxt);
            noemaillayout=findViewById(R.id.noemaillayout);


            TextView termsAndConditionsText = findViewById(R.id.tremsandconditions);
            // For one package variant the terms link is relabelled as a client consent link; the
            // click handler further down shows the matching consent text.
            if (GlobalClass.pkgName.contains("ekyc_smifs")) {
                termsAndConditionsText.setText("Client Consent");
            }

            zentitle = findViewById(R.id.zentitle);

            logo_linear = findViewById(R.id.logo_linear);
            notelayout_bnr = findViewById(R.id.notelayout_bnr);

            // One package variant swaps the logo row for a note banner; every other variant shows
            // the logo and hides the banner.
            if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                logo_linear.setVisibility(View.GONE);
                notelayout_bnr.setVisibility(View.VISIBLE);
            } else {
                logo_linear.setVisibility(View.VISIBLE);
                notelayout_bnr.setVisibility(View.GONE);
            }


            // Each inserted chunk is kept only if all its characters are letters or spaces;
            // otherwise the whole chunk is dropped. Typing A then n gives "An", but pasting "Ann
            // 2" inserts nothing.
            name.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.equals("")) { // for backspace
                        return source;
                    }
                    if (source.toString().matches("[a-zA-Z ]+")) {
                        return source;
                    }
                    return "";
                }
            }
            });
            // In this package variant the company text shows a red disclaimer in the small font
            // size, with the size given in pixels.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                zentitle.setVisibility(View.VISIBLE);
                companytext.setVisibility(View.VISIBLE);
                companytext.setText(R.string.zenDisclaimer);
                companytext.setTextColor(getResources().getColor(R.color.red_color));
                companytext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_font));
            }

            // When showCity is 2 the city field is hidden; validCityName then accepts any city
            // value.
            if (GlobalClass.showCity == 2) {
                city.setVisibility(View.GONE);
            }

            if (GlobalClass.pkgName.contains("ekyc_celebrus")) {
                companytext.setVisibility(View.VISIBLE);
                companytext.setTypeface(companytext.getTypeface(), Typeface.BOLD);
            }

            // In client mode the reports, logout and dashboard controls are hidden; otherwise all
            // three are shown.
            if (GlobalClass.clientflag) {
                reportBtn.setVisibility(View.GONE);
                logout.setVisibility(View.GONE);
                dash.setVisibility(View.GONE);
            } else {
                reportBtn.setVisibility(View.VISIBLE);
                logout.setVisibility(View.VISIBLE);
                dash.setVisibility(View.VISIBLE);
            }
            notificationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(AccountOpenForm.this, NotificationActivity.class));
                }
            });
            // Spinners must be set up before initTextWatcher_mobile runs, because its watchers
            // call setSelection on both spinners.
            initSpinners();
            initTextWatcher_mobile();
            save.setOnClickListener(this);
            generateOTP.setOnClickListener(this);
            resetBtn.setOnClickListener(this);
            reportBtn.setOnClickListener(this);
            noemail.setOnClickListener(this);
            dash.setOnClickListener(this);


            // City suggestions come from GlobalClass.cityNames.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, GlobalClass.cityNames);
            city.setAdapter(adapter);
            // The OTP section stays hidden until the terms checkbox is ticked.
            otpLayout.setVisibility(View.GONE);

            // Ticking the terms box reveals the OTP section. Unticking it fades the section out.
            acceptTCCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {


                        // In one package variant, outside client mode, ticking also shows the
                        // client consent text. It can first send a consent mail, but only when the
                        // contacts look complete.
                        if (GlobalClass.pkgName.contains("ekyc_smifs")) {

                            if (!GlobalClass.clientflag) {
                                String clientconsent3 = AccountOpenForm.this.getResources().getString(R.string.acc_open_client_consent);
                                // The CompanyName placeholder in the consent text is replaced only
                                // when a company name is set.
                                if (!GlobalClass.companyName.trim().isEmpty())
                                    clientconsent3 = clientconsent3.replace("CompanyName", GlobalClass.companyName);

                                // Ten digits and a non-placeholder relation on both spinners are
                                // required here. If the check fails, the OTP section is still
                                // revealed below and only an alert is shown.
                                if (mobile.length() == 10 && mobileSpinner.getSelectedItemPosition() != 0
                                        && emailSpinner.getSelectedItemPosition() != 0) {
                                    // The consent mail goes out only when the global consentmail
                                    // setting is 1; it is sent before the consent text is
                                    // displayed.
                                    if (GlobalClass.consentmail == 1) {
                                        consent_mail();
                                    }
                                    GlobalClass.showAlertDialog(AccountOpenForm.this, clientconsent3);
                                } else {
                                    GlobalClass.showAlertDialog(AccountOpenForm.this, "Please enter valid mobile number and email and relations");
                                }
                            }
                        }

                        otpLayout.setVisibility(View.VISIBLE);
                        otpLayout.setAlpha(0.0f);
                        // The section starts fully transparent and slides 40 px down while fading
                        // in. Passing a null listener removes the hide listener left by an earlier
                        // untick, so the section is not set GONE when this show animation ends.
                        otpLayout.animate()
                                .translationY((float) 40)
                                .alpha(1.0f)
                                .setListener(null);
                    } else {
                        // On untick the section slides back and fades out. It is set GONE only
                        // when the animation ends, so the fade stays visible.
                        otpLayout.animate()
                                .translationY((float) 0)
                                .alpha(0.0f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        otpLayout.setVisibility(View.GONE);
                                    }
                                });

                    }
                }
            });
            // Ticking "no email" fills the email field with a fixed placeholder address and locks
            // it; unticking clears and unlocks the field. Either change triggers the email text
            // watcher, which resets the email relation spinner.
            noemail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        GlobalClass.showCustomToast(AccountOpenForm.this,"Email ID will be set as Default 'notprovided@notprovided.com'");
                        email.setText("notprovided@notprovided.com");
                        email.setEnabled(false);
                    } else {
                        email.setText("");
                        email.setEnabled(true);
                    }
                }
            });
            // Logout asks for confirmation through a global dialog rather than leaving at once.
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setLogoutLogic();
                }
            });

            // The link shows the terms text. In one package variant outside client mode it shows
            // the client consent text instead. Either text gets the CompanyName substitution when
            // a company name is set.
            termsAndConditionsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String clientconsent_msg = AccountOpenForm.this.getResources().getString(R.string.acc_open_tnc);
                    if (GlobalClass.pkgName.contains("ekyc_smifs")) {
                        if (!GlobalClass.clientflag) {
                            clientconsent_msg = AccountOpenForm.this.getResources().getString(R.string.acc_open_client_consent);
                        }
                    }

                    if (!GlobalClass.companyName.trim().isEmpty())
                        clientconsent_msg = clientconsent_msg.replace("CompanyName", GlobalClass.companyName);
                    GlobalClass.showAlertDialog(AccountOpenForm.this, clientconsent_msg);


                }
            });

            EditextProperties.setAllCaps(name);
            EditextProperties.setAllCaps(mobile, 10);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open as the screen starts.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    /**
     * Delegates the logout confirmation to GlobalClass.
     */
    private void setLogoutLogic() {
        GlobalClass.showAlertDialogWithLogoutButton(AccountOpenForm.this);
    }


    /**
     * Any edit to the mobile or email text resets that field's relation spinner, so a relation
     * must be picked again after each change, and picking it starts verification. One package
     * variant resets to position 1 instead of the placeholder.
     */
    private void initTextWatcher_mobile() {
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Position 1 is the first real relation. Selecting it fires the mobile spinner
                // listener, which for this variant verifies once the number has ten digits.
                if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                    mobileSpinner.setSelection(1);
                } else
                    mobileSpinner.setSelection(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As for mobile: this variant keeps a real relation selected, which can fire email
                // verification through the spinner listener.
                if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                    emailSpinner.setSelection(1);
                } else
                    emailSpinner.setSelection(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the chained mobile/email/PAN verification to the URL in
     * GlobalClass.mobemailpanveriapi. Its reply arrives in process like the other requests.
     */
    private void verify_mob_email_pan_api(String emailId, String relationName, int relation) {
        FormJsonData formJsonData = new FormJsonData();
        // The relationName argument is used as the JSON key and emailId as its value. Callers pass
        // the reply's verification type as the key.
        formJsonData.add(relationName, emailId);
        formJsonData.add(JSONKeys.RELATION, relation);
        formJsonData.add(JSONKeys.URL, GlobalClass.mobemailpanveriapi);
        progressDialog.showProgressDialog(AccountOpenForm.this);
        // Runs on the thread pool executor so it can run alongside other pending AsyncTasks
        // instead of queueing behind them.
        new SendDataToServer(AccountOpenForm.this, AccountOpenForm.this,
                AccountOpenForm.this, MsgConstants.MOB_EMAIL_PAN_VERI_API, formJsonData.getByteArr(), null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the current mobile, email and ROId to request the consent mail. No progress dialog is
     * shown, and a failure to build or start the request is only printed.
     */
    private void consent_mail() {
        try {
            String mobileval = mobile.getText().toString().trim();
            String emailval = email.getText().toString().trim();
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.MOBILE_P, mobileval);
            formJsonData.add(JSONKeys.EMAIL_P, emailval);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            SendDataToServer sendDataToServer = new SendDataToServer(AccountOpenForm.this, AccountOpenForm.this, AccountOpenForm.this, MsgConstants.SEND_CONSENT_MAIL,
                    formJsonData.getByteArr(), null);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the relation choices shared by both spinners and wires every path that starts mobile
     * or email verification: spinner selection, focus loss and, with a single relation entry,
     * typing.
     */
    private void initSpinners() {
        mobileSpinner = findViewById(R.id.watchSpinner);
        emailSpinner = findViewById(R.id.watchSpinner2);
        // The full resource list fixes the relation ids; the spinners may show only a subset of
        // it.
        actualrelList = getResources().getStringArray(R.array.relation);
        ArrayList<String> relList = new ArrayList<>();
        for (int i = 0; i < actualrelList.length; i++) {
            // Index 0, the placeholder, is always kept. Other indices are kept when their number
            // appears in GlobalClass.relationList, or when that list is empty. For a list "1,3"
            // over five entries, indices 0, 1 and 3 are shown.
            if (i == 0 || GlobalClass.relationList.contains("" + i) || GlobalClass.relationList.isEmpty()) {
                if (i == 0 && GlobalClass.relationList.contains(","))
                    relList.add(actualrelList[0]);
                else
                    relList.add(actualrelList[i]);
            }
        }


        // Each spinner gets its own adapter over the same filtered list.
        CustomArrayAdapter adapter = new CustomArrayAdapter(this, relList);
        mobileSpinner.setAdapter(adapter);


        CustomArrayAdapter adapter2 = new CustomArrayAdapter(this, relList);
        emailSpinner.setAdapter(adapter2);

        // Choosing any real mobile relation starts mobile verification. In one package variant
        // this happens only once the number has ten digits.
        mobileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {

                    if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                        if (mobile.getText().length() == 10)
                            verifyMobile();
                    } else
                        verifyMobile();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Leaving the mobile field with text entered and a relation chosen verifies it again;
        // verifyMobile itself rejects numbers that are not ten digits.
        mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (mobile.getText().toString().length() > 0 && mobileSpinner.getSelectedItemPosition() > 0) {
                        verifyMobile();
                    }
                }
            }
        });
        // On leaving the email field, the domain is checked against a comma-separated block list.
        // If no entry matches on the last pass, the email is verified, but only after the mobile
        // number has ten digits and a relation.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // For a list "example,test", an address containing "@test." matches the
                        // second entry.
                        String[] blockedEmails = GlobalClass.blockedEmailId.split(",");
                        for (int i = 0; i < blockedEmails.length; i++) {
                            // A blocked domain clears the field and its relation and names the
                            // whole block list in the alert.
                            if (email.getText().toString().contains("@" + blockedEmails[i] + ".")) {
                                email.setText("");
                                emailSpinner.setSelection(0);
                                GlobalClass.showAlertDialog(AccountOpenForm.this, "Can't enter email of " + GlobalClass.blockedEmailId);
                            } else if (i == blockedEmails.length - 1) {
                                if (mobile.getText().length() == 10 && mobileSpinner.getSelectedItemPosition() > 0) {
                                    // One package variant verifies without requiring an email
                                    // relation; the others also need a relation chosen.
                                    if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                                        if (!email.getText().toString().isEmpty())
                                            verifyEmail();
                                    } else {
                                        if (!email.getText().toString().isEmpty() && emailSpinner.getSelectedItemPosition() > 0)
                                            verifyEmail();
                                    }
                                } else {
                                    // The email relation is reset so picking it later starts
                                    // verification again.
                                    GlobalClass.showAlertDialog(AccountOpenForm.this, "Mobile number not validated yet.");
                                    emailSpinner.setSelection(0);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Picking a real email relation verifies the email, but only after the mobile number has
        // ten digits and a relation; otherwise the user is told and the selection is undone.
        emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With more than one entry, the placeholder at position 0 is ignored instead of
                // being treated as a choice.
                if (relList.size() > 1) {
                    if (position == 0)
                        return;
                }
                if (position > 0) {
                    // One package variant also requires a well-formed address before sending.
                    if (mobile.getText().length() == 10 && mobileSpinner.getSelectedItemPosition() > 0) {
                        if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                            if (GlobalClass.isValidEmail(email.getText().toString().trim()))
                                verifyEmail();
                        } else
                            verifyEmail();
                    } else {
                        GlobalClass.showAlertDialog(AccountOpenForm.this, "Mobile number not validated yet.");
                        emailSpinner.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // When the list holds only one entry there is no relation to pick, so mobile verification
        // is triggered as soon as the text reaches ten characters.
        if (relList.size() == 1) {
            mobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.toString().length() == 10)
                        verifyMobile();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }


    }

    /**
     * Validates the mobile field and its relation, stores both globally, then asks the server to
     * verify them. The progress dialog stays up until process closes it.
     */
    private void verifyMobile() {
        String mobileNumber = mobile.getText().toString().trim();
        // Fewer or more than ten digits, or the placeholder relation, resets the spinner and shows
        // an alert without any request.
        if (mobileNumber.length() != 10 || mobileSpinner.getSelectedItemPosition() <= 0) {
            mobileSpinner.setSelection(0);
            GlobalClass.showAlertDialog(AccountOpenForm.this, "Invalid mobile number or relation");
            return;
        }
        // The number and relation id are saved globally before the reply arrives, so later screens
        // can use them.
        GlobalClass.MOBILE = mobileNumber;
        GlobalClass.mobileRelation = getRelationIdFromSpinner(mobileSpinner);
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.MOBILE, mobileNumber);
        formJsonData.add(JSONKeys.RELATION, GlobalClass.mobileRelation);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));

        progressDialog.showProgressDialog(AccountOpenForm.this);

        // Mobile and email verification share this message constant; process separates the two
        // through the VERIF_OF field of the reply.
        new SendDataToServer(this, this, this, MsgConstants.MOBILE_REL_VERIFY, formJsonData.getByteArr(), null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Validates the email and its relation, then sends it for verification with the same message
     * type as the mobile check.
     */
    private void verifyEmail() {
        String emailS = email.getText().toString().trim();
        if (!GlobalClass.isValidEmail(emailS) || emailSpinner.getSelectedItemPosition() <= 0) {
            emailSpinner.setSelection(0);
            // An empty field fails silently: the spinner is reset, but no alert is shown.
            if (!emailS.equals(""))
                GlobalClass.showAlertDialog(AccountOpenForm.this, "Invalid email id or relation");
            return;
        }
        // The relation id is the index in the full resource list, not the spinner position.
        int relation = getRelationIdFromSpinner(emailSpinner);
        FormJsonData formJsonData = new FormJsonData();
        // The address travels under the MOBILE key of the payload.
        formJsonData.add(JSONKeys.MOBILE, emailS);
        formJsonData.add(JSONKeys.RELATION, relation);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));

        progressDialog.showProgressDialog(AccountOpenForm.this);
        new SendDataToServer(this, this, this, MsgConstants.MOBILE_REL_VERIFY, formJsonData.getByteArr(), null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Handles every server reply. It closes the progress dialog, parses the body as a JSON array
     * and branches on the message type. Any parse or field error falls through to the outer catch
     * and is only logged. View changes are posted with runOnUiThread so they run on the main
     * thread whatever thread delivers the reply.
     */
    @Override
    public void process(String specificData, int sendingDataType) {
        try {
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
                System.out.println("Closed ProgressDialog");
            }
            JSONArray jsonArray = new JSONArray(specificData);
            // Type 104 with exactly one object carries the OTP and a message. The OTP is kept for
            // local checking, and the contact fields and relations are locked so they cannot
            // change after it is issued.
            if (sendingDataType == 104) {
                if (jsonArray.length() == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    otp = jsonObject.getString(JSONKeys.OTP);

                    GlobalClass.showCustomToast(AccountOpenForm.this, jsonObject.getString(JSONKeys.MESSAGE));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateOTP.setText("Resend OTP");
                            mobile.setEnabled(false);
                            email.setEnabled(false);
                            mobileSpinner.setEnabled(false);
                            emailSpinner.setEnabled(false);
                        }
                    });
                }
            } else if (sendingDataType == 205) {
                // For this type a single-object reply is handled; any other length is ignored.
                if (jsonArray.length() == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // A missing status counts as success (1), and a missing message counts as
                    // empty.
                    int status = jsonObject.has(JSONKeys.STATUS) ? jsonObject.getInt(JSONKeys.STATUS) : 1;
                    String message = jsonObject.has(JSONKeys.MESSAGE) ? jsonObject.getString(JSONKeys.MESSAGE) : "";
                    if (status == 1) {
                        String verifOf = jsonObject.has(JSONKeys.VERIF_OF) ? jsonObject.getString(JSONKeys.VERIF_OF) : "";
                        // Any reply whose VERIF_OF is not "email", including one without the
                        // field, is treated as a mobile result and decides where the flow goes
                        // next.
                        if (!verifOf.equalsIgnoreCase("email")) {
                            // getInt throws when NEXT_FORM is missing, which ends handling in the
                            // outer catch.
                            nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                            jsonObject1 = jsonObject;

                            // A missing AUA_SUBAUA falls back to "aua". The e-sign vendor falls
                            // back to Consts.NSDL and USE_WEB_API to "no".
                            try {
                                GlobalClass.AUA_SUBAUA = jsonObject.getString(JSONKeys.AUA_SUBAUA);
                            } catch (Exception e) {
                                GlobalClass.AUA_SUBAUA = "aua";
                            }

                            GlobalClass.ESIGN_VENDOR = jsonObject.has(JSONKeys.ESIGN_VENDOR) ? jsonObject.getString(JSONKeys.ESIGN_VENDOR) : Consts.NSDL;
                            GlobalClass.USE_WEB_API = jsonObject.has(JSONKeys.USE_WEB_API) ? jsonObject.getString(JSONKeys.USE_WEB_API) : "no";

                            // In one package variant, any nextForm of 0 or more prefills the form
                            // from the reply instead of showing the dialog; sendData later
                            // navigates directly.
                            if (nextForm >= 0 && GlobalClass.pkgName.contains("ekyc_navia")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            email.setText(jsonObject1.has("email") ? jsonObject1.getString("email") : "");
                                            // The reply's emailrelation value is used directly as
                                            // a spinner position, 1 when absent.
                                            emailSpinner.setSelection(jsonObject1.has("emailrelation") ? jsonObject1.getInt("emailrelation") : 1);
                                            name.setText(jsonObject1.has("username") ? jsonObject1.getString("username") : "");
                                            // Ticking the box programmatically fires its listener,
                                            // which reveals the OTP section.
                                            acceptTCCB.setChecked(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else if (nextForm != -1) {
                                // Any nextForm other than -1 asks the user whether to continue
                                // with the existing application.
                                showAlertDialogforaccountopen(message);
                            } else {
                                // A nextForm of -1 chains the extra verification, but only when
                                // its URL is configured.
                                if (!GlobalClass.mobemailpanveriapi.equalsIgnoreCase("")) {
                                    verify_mob_email_pan_api(jsonObject.optString(JSONKeys.MOBILE), verifOf, jsonObject.optInt(JSONKeys.RELATION));
                                }

                            }
                        } else {
                            // For email results, a non-empty message in any variant but one is
                            // shown first, and the extra verification starts only after the user
                            // dismisses it; otherwise it starts at once.
                            String message1 = jsonObject.has(JSONKeys.MESSAGE) ? jsonObject.getString(JSONKeys.MESSAGE) : "";
                            String verif = verifOf;
                            if (!message1.isEmpty() && !GlobalClass.pkgName.contains("ekyc_navia")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // A fresh dialog is built for each message, unlike the
                                        // reused continue dialog.
                                        Dialog customDialog = new Dialog(AccountOpenForm.this);
                                        customDialog.requestWindowFeature(1);
                                        customDialog.setCancelable(false);
                                        customDialog.setContentView(R.layout.adddialog);
                                        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        customDialog.show();
                                        LinearLayout linearLayout = customDialog.findViewById(R.id.donelayout);
                                        TextViewMedium msg11 = customDialog.findViewById(R.id.msg1);
                                        msg11.setText(message1);
                                        TextViewMedium cancelButton = customDialog.findViewById(R.id.done);
                                        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                customDialog.dismiss();
                                                // The reply's EMAIL and RELATION fields are sent
                                                // with the verification type as the key; optString
                                                // and optInt give empty or 0 when either is absent.
                                                if (!GlobalClass.mobemailpanveriapi.equalsIgnoreCase("")) {
                                                    String emailid = jsonObject.optString(JSONKeys.EMAIL);
                                                    int relation = jsonObject.optInt(JSONKeys.RELATION);

                                                    verify_mob_email_pan_api(emailid, verif, relation);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                if (!GlobalClass.mobemailpanveriapi.equalsIgnoreCase("")) {
                                    String emailid = jsonObject.optString(JSONKeys.EMAIL);
                                    int relation = jsonObject.optInt(JSONKeys.RELATION);

                                    verify_mob_email_pan_api(emailid, verif, relation);
                                }

                            }
                        }
                    } else {
                        // A failed verification clears both contacts and their relations, so the
                        // user has to start again.
                        String finalMessage = message;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mobile.setText("");
                                    mobileSpinner.setSelection(0);
                                    email.setText("");
                                    emailSpinner.setSelection(0);
                                    GlobalClass.showAlertDialog(AccountOpenForm.this, finalMessage);
                                } catch (Exception e) {
                                    GlobalClass.onError("Error in login", e);
                                }
                            }
                        });
                    }
                }
            } else if (sendingDataType == 105) {
                // For type 105, status 1 moves on to PAN verification and closes this screen; any
                // other status shows the message.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == 1) {
                    Intent intent = new Intent(AccountOpenForm.this, PanVerfication.class);
                    startActivity(intent);
                    finish();
                } else {
                    GlobalClass.showAlertDialog(AccountOpenForm.this, message);
                }
            } else if (sendingDataType == 407) {
                // For type 407, errorCode 1 is a plain error message. Otherwise responseDtls holds
                // a nested JSON string that is parsed again for duplicate details.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int errorCode = jsonObject.getInt("errorCode");
                String errorMsg = jsonObject.getString("errorMsg");
                if (errorCode == 1) {
                    GlobalClass.showAlertDialog(AccountOpenForm.this, errorMsg);
                } else {
                    String responseDtls = jsonObject.getString("responseDtls");
                    JSONObject resdtls = new JSONObject(responseDtls);
                    String duplicate = resdtls.getString("duplicate");
                    resdtls.getString("duplicateCode");
                    String duplicateMessage = resdtls.getString("duplicateMessage");
                    // When a duplicate is flagged, the message text decides which field is
                    // cleared. A message mentioning mobile is checked before one mentioning email;
                    // with neither word, nothing is cleared.
                    if (duplicate.equalsIgnoreCase("Y")) {
                        if (duplicateMessage.toLowerCase().contains("mobile")) {
                            GlobalClass.showAlertDialog(AccountOpenForm.this, "Mobile Number already registered with " + GlobalClass.companyName);
                            // Clearing and refocusing happen on the main thread after the alert is
                            // requested.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mobile.setText("");
                                    mobileSpinner.setSelection(0);
                                    mobile.requestFocus();
                                }
                            });

                        } else if (duplicateMessage.toLowerCase().contains("email")) {
                            GlobalClass.showAlertDialog(AccountOpenForm.this, "Email ID already registered with " + GlobalClass.companyName);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    email.setText("");
                                    emailSpinner.setSelection(0);
                                    email.requestFocus();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    /**
     * Shows the reused continue dialog with the server message. It must be called after nextForm
     * and jsonObject1 are set from the same reply, because Continue reads both.
     */
    public void showAlertDialogforaccountopen(String message1) {
        String finalMessage1 = message1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();

                    LinearLayout linearLayout = dialog.findViewById(R.id.donelayout);
                    TextViewMedium msg1 = dialog.findViewById(R.id.msg1);
                    msg1.setText(finalMessage1);

                    TextViewMedium done = dialog.findViewById(R.id.done);

                    TextViewMedium cancel = dialog.findViewById(R.id.cancel);

                    // Cancel discards the existing application and clears both contacts and their
                    // relations.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mobile.setText("");
                            mobileSpinner.setSelection(0);
                            email.setText("");
                            emailSpinner.setSelection(0);
                            dialog.dismiss();
                        }
                    });

                    // Continue routes on nextForm. At 0 it goes to PAN verification, with the
                    // email taken from the reply and the mobile from the field. Above 0 it opens
                    // the main form, passing the step, bank, guardian and completion flags from
                    // the reply. Any missing field is printed and the dialog still closes.
                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                if (nextForm == 0) {
                                    mobileSpinner.setSelection(0);
                                    GlobalClass.EMAIL = jsonObject1.getString(JSONKeys.EMAIL);
                                    GlobalClass.MOBILE = mobile.getText().toString().trim();
                                    Intent intent = new Intent(AccountOpenForm.this, PanVerfication.class);
                                    startActivity(intent);
                                    finish();
                                } else if (nextForm > 0) {
                                    // Resetting the mobile spinner before leaving is done in both
                                    // routes.
                                    mobileSpinner.setSelection(0);
                                    int addBankYn = jsonObject1.getInt(JSONKeys.ADDBANKYN);
                                    int guardianRequired = jsonObject1.getInt(JSONKeys.GAURDIAN_REQUIRED);
                                    int formDetailsCompleted = jsonObject1.getInt(JSONKeys.FORMCOMPLETE);
                                    GlobalClass.Pan = jsonObject1.getString(JSONKeys.PAN);
                                    GlobalClass.aadharNum = jsonObject1.getString(JSONKeys.AADHAR);
                                    Intent intent = new Intent(AccountOpenForm.this, MainActivity.class);
                                    intent.putExtra(JSONKeys.NEXT_FORM, nextForm);
                                    intent.putExtra(JSONKeys.ADDBANKYN, addBankYn);
                                    intent.putExtra(JSONKeys.GAURDIAN_REQUIRED, guardianRequired);
                                    intent.putExtra(JSONKeys.FORMCOMPLETE, formDetailsCompleted);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after either route, and also when reading the reply failed.
                            dialog.dismiss();
                        }
                    });


                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Routes all button clicks registered in onCreate. Each case breaks, and any exception is
     * logged instead of crashing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Reset launches a fresh copy of this screen and finishes the current one, which
                // discards all entered data.
                case R.id.reset:
                    startActivity(new Intent(AccountOpenForm.this, AccountOpenForm.class));
                    finish();
                    break;
                case R.id.reports:
                    Intent i = new Intent(AccountOpenForm.this, Reports.class);
                    startActivity(i);
                    break;
                case R.id.dashboard:
                    Intent io = new Intent(AccountOpenForm.this, DashBoard.class);
                    startActivity(io);
                    break;
                case R.id.generateOTP:
                    // The stored OTP is cleared first, so Save is blocked until the new reply
                    // arrives.
                    otp = "";
                    // Normally ten digits plus both relations are needed. One package variant
                    // needs only the ten digits.
                    if ((mobile.length() == 10 && mobileSpinner.getSelectedItemPosition() != 0 && emailSpinner.getSelectedItemPosition() != 0)
                            || (mobile.length() == 10 && GlobalClass.pkgName.contains("ekyc_pcs"))) {
                        generateOTP.setTextColor(getResources().getColor(R.color.ekyc_yellow));
                        sendOtpReqToServer();
                        // A 30 s countdown ticking every second disables Generate and Reset, then
                        // re-enables them when done. The countdown starts whether or not
                        // sendOtpReqToServer's own validation lets a request go out.
                        new CountDownTimer(30000L, 1000L) {

                            public void onTick(long millisUntilFinished) {
                                generateOTP.setEnabled(false);
                                resetBtn.setEnabled(false);
                                // Integer division shows whole seconds: 29850 ms remaining
                                // displays 29.
                                timertext.setText("seconds remaining: " + millisUntilFinished / 1000L);
                            }

                            public void onFinish() {
                                timertext.setText("done!");
                                generateOTP.setEnabled(true);
                                resetBtn.setEnabled(true);
                            }
                        }.start();
                    } else {
                        GlobalClass.showAlertDialog(AccountOpenForm.this, "Please enter valid mobile number and email and relations");
                    }

                    break;
                case R.id.save:
                    // Save needs an OTP already received and a full validation pass;
                    // validateDetails then also compares the typed OTP.
                    if (validateDetails() && !otp.isEmpty()) {
                        sendData();
                    }
                    break;

            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }


    /**
     * Completes the form. One package variant, already prefilled from the verification reply,
     * navigates using stored values. The others post the full form to the server and wait for the
     * reply in process.
     */
    private void sendData() {
        try {
            // In that variant the server is skipped entirely. Because nextForm defaults to 0, it
            // goes to PAN verification even when no verification reply was stored.
            if (nextForm >= 0 && GlobalClass.pkgName.contains("ekyc_navia")) {
                if (nextForm == 0) {
                    GlobalClass.EMAIL = email.getText().toString().trim();
                    Intent intent = new Intent(AccountOpenForm.this, PanVerfication.class);
                    startActivity(intent);
                    finish();
                } else if (nextForm > 0) {
                    // These reads throw if jsonObject1 is missing a field; the catch below only
                    // prints, so the screen stays open.
                    int addBankYn = jsonObject1.getInt(JSONKeys.ADDBANKYN);
                    int guardianRequired = jsonObject1.getInt(JSONKeys.GAURDIAN_REQUIRED);
                    int formDetailsCompleted = jsonObject1.getInt(JSONKeys.FORMCOMPLETE);
                    GlobalClass.Pan = jsonObject1.getString(JSONKeys.PAN);
                    GlobalClass.aadharNum = jsonObject1.getString(JSONKeys.AADHAR);
                    Intent intent = new Intent(AccountOpenForm.this, MainActivity.class);
                    intent.putExtra(JSONKeys.NEXT_FORM, nextForm);
                    intent.putExtra(JSONKeys.ADDBANKYN, addBankYn);
                    intent.putExtra(JSONKeys.GAURDIAN_REQUIRED, guardianRequired);
                    intent.putExtra(JSONKeys.FORMCOMPLETE, formDetailsCompleted);
                    startActivity(intent);
                    finish();
                }
            } else {
                // The mobile relation, mobile and email are saved globally before the submit
                // request.
                String mobileNumber = mobile.getText().toString().trim();
                String emailS = email.getText().toString().trim();
                String customerName = name.getText().toString().trim();
                String customerCity = city.getText().toString().trim();
                String otpValue = otpTxt.getText().toString().trim();
                GlobalClass.mobileRelation = getRelationIdFromSpinner(mobileSpinner);
                GlobalClass.MOBILE = mobileNumber;
                GlobalClass.EMAIL = emailS;

                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.MOBILE, mobileNumber);
                formJsonData.add(JSONKeys.EMAIL, emailS);
                formJsonData.add(JSONKeys.NAME, customerName);
                formJsonData.add(JSONKeys.CITY, customerCity);
                formJsonData.add(JSONKeys.OTP, otpValue);
                // The mobile and email relations are sent separately, each as an id from the full
                // relation list.
                formJsonData.add(JSONKeys.MOB_RELATION, GlobalClass.mobileRelation);
                formJsonData.add(JSONKeys.RELATION, getRelationIdFromSpinner(emailSpinner));
                // The branch comes from shared preferences and defaults to an empty string.
                formJsonData.add(JSONKeys.BRANCH, ObjectHolder.sharedPref.getValue(JSONKeys.BRANCH, ""));
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));

                progressDialog.showProgressDialog(AccountOpenForm.this);
                new SendDataToServer(this, this, this, MsgConstants.ACCOUNT_OPEN, formJsonData.getByteArr(), null)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a spinner's selected text back to its index in the full resource list. For the filtered
     * list [r0, r1, r3], choosing the third entry returns 3. It returns 1 when nothing matches or
     * reading the selection fails.
     */
    private int getRelationIdFromSpinner(Spinner spinner) {
        try {

            for (int i = 0; i < actualrelList.length; i++) {
                if (spinner.getSelectedItem().toString().trim().equalsIgnoreCase(actualrelList[i])) {
                    return i;
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return 1;

    }

    /**
     * Requests an OTP for the current mobile and email, but only when validateDetails passes.
     * Before any OTP is stored, validation skips the OTP comparison.
     */
    private void sendOtpReqToServer() {
        String mobileNumberT = mobile.getText().toString().trim();
        String emailT = email.getText().toString().trim();
        if (validateDetails()) {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.MOBILE, mobileNumberT);
            formJsonData.add(JSONKeys.EMAIL, emailT);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            // Client mode always sends consentmail 0; otherwise the global setting is forwarded.
            int consentmail = GlobalClass.clientflag ? 0 : GlobalClass.consentmail;
            formJsonData.add(JSONKeys.CONSENT_MAIL, consentmail);
            progressDialog.showProgressDialog(AccountOpenForm.this);
            new SendDataToServer(this, this, this, MsgConstants.GET_OTP, formJsonData.getByteArr(), null)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast. Mobile length,
     * mobile relation, email, email relation, name and the terms tick all come before the OTP.
     */
    private boolean validateDetails() {

        // Only a minimum length is checked here; other paths require exactly ten digits.
        if (mobile.length() < 10) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please enter valid Mobile Number");
            mobile.requestFocus();
            return false;
        } else if (getRelationIdFromSpinner(mobileSpinner) == 0) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please select relationList against mobile");
            return false;
        } else if (!GlobalClass.isValidEmail(email.getText())) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please enter valid  email Id");
            email.requestFocus();
            return false;
        } else if (getRelationIdFromSpinner(emailSpinner) == 0) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please select relationList against email Id");
            return false;
        } else if (name.length() < 1) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please enter name");
            name.requestFocus();
            return false;
        } else if (!acceptTCCB.isChecked()) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please accept ");
            return false;
        } else if (!otp.isEmpty() && !otpTxt.getText().toString().equalsIgnoreCase(otp)) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Incorrect OTP");
            generateOTP.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Accepts any city when the city field is hidden. Otherwise the trimmed text must be longer
     * than two characters, and the untrimmed text must exactly match an entry in
     * GlobalClass.cityNames.
     */
    private boolean validCityName(AutoCompleteTextView view) {
        if (GlobalClass.showCity == 2) {
            return true;
        }
        String name = view.getText().toString();
        return (name.trim().length() > 2) && (Arrays.asList(GlobalClass.cityNames).contains(name));
    }

    /**
     * Called through the global connection callback registered in onCreate; it asks GlobalClass to
     * send its pending request.
     */
    @Override
    public void connected() {
        GlobalClass.sendReq();
    }

    /**
     * Nothing happens when a request is reported as sent; the progress dialog is closed only in
     * process.
     */
    @Override
    public void reqSent(int dataType) {
    }

    /**
     * Server-unavailable reports are ignored here, so any progress dialog already shown stays
     * open.
     */
    @Override
    public void serverNotAvailable() {

    }
}
