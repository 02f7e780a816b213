/*
 * Shows and saves a second bank account for the current PAN. On creation it asks the server for
 * any saved record. Replies come back through process(), which runs processData on the UI thread
 * and branches on the request code: 121 fills the form, 202 answers an IFSC lookup, and 122
 * answers a save. An 11-character IFSC sets off a lookup, which fills the bank, branch and MICR
 * fields. Several matching branches are kept in parallel arrays and chosen through the MICR
 * spinner. Save validates the input, rejects the primary account number, may verify the account
 * through a remote provider, and then posts the record.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.TextViewMedium;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.retrofit.ApiClient;
import com.bridafen.ekyc_sajag.retrofit.ApiInterface;
import com.bridafen.ekyc_sajag.retrofit.TorvenorBankResponce;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdditionalBankDetails extends Fragment implements NetProcess, ReqSent, View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Static, so one adapter is shared by every instance. displayIFSCData and setMICRSpinner
     * rebuild it each time a MICR list is shown, and both read it back to find the saved MICR's
     * position.
     */
    public static ArrayAdapter prefixArrayAdapter;
    /**
     * Static MICR code from the saved record, set in display(). After an IFSC lookup it picks the
     * matching spinner entry. Because it is static, it outlives this fragment instance.
     */
    public static String micrspinselectitem;
    private CustomProgressDialog progressDialog;
    private View rootView;
    private EditText bankNameET, bankBranchET, bankAddrcET, ifscET, micrET;
    private Button back;
    private EditText cityET, stateET;
    private EditText accNumbercET;
    private RadioGroup accTypeRG, addBankDetRG;
    private RadioButton yesRB, noRB;
    private RadioButton savingsRB, currentRB;
    /**
     * Parallel arrays where index i of each describes the same branch, and the spinner position
     * indexes all three. Branch entries are "branch|address|city|state" strings.
     */
    String[] micr1arr, bankbranchaddrarr, banknamearr;
    /**
     * Growing lists for the multi-row IFSC reply; the arrays above are rebuilt from them.
     */
    private List<String> micrarray, bankbranchaddList, banknameList;
    private JSONArray jsonarray;
    private LinearLayout pbdLayout, micrLayout, micrLinlayout;
    private int requestBankDet = 0;
    private int requestUserDet = 1;
    private int saveUserDet = 2;
    private int additionalDetails = 2;
    private int getDetFromIFSC = 0;
    /**
     * Taken from the saved record in display(). 0 means save without remote verification. 5, 3 and
     * 1 pick a provider in common_bank_verification, and any other non-zero value falls back as
     * that method describes.
     */
    private int verify_bank = 0;
    /**
     * Stays empty until a single-row IFSC reply carries "primarybankaccount". While empty, the
     * save button skips the same-as-primary check.
     */
    String primarybanknumber = "";
    private Spinner micr;

    public AdditionalBankDetails() {
        // Required empty public constructor
    }

    public static AdditionalBankDetails newInstance(int sectionNumber) {
        AdditionalBankDetails fragment = new AdditionalBankDetails();
        Bundle args = new Bundle();
        // The section number goes into the fragment arguments under
        // GlobalClass.ARG_SECTION_NUMBER.
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_primary_bank_details, null);

        progressDialog = new CustomProgressDialog();
        pbdLayout = (LinearLayout) rootView.findViewById(R.id.pbdLayout);
        // Hidden until the saved-data reply (code 121) arrives, which shows it whatever the
        // status.
        pbdLayout.setVisibility(View.GONE);
        // The yes/no choice about adding a bank is not offered on this form.
        rootView.findViewById(R.id.addBankDetRGLayout).setVisibility(View.GONE);

        ((TextView) rootView.findViewById(R.id.title)).setText("Additional Bank Details");

        ifscET = (EditText) rootView.findViewById(R.id.ifscCode);
        micrLinlayout = (LinearLayout) rootView.findViewById(R.id.micrcodelay);
        micrET = (EditText) rootView.findViewById(R.id.micrCode);
        micr = (Spinner) rootView.findViewById(R.id.spinner);
        micrLayout = (LinearLayout) rootView.findViewById(R.id.micrLayout);
        back = (Button) rootView.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes to form 8. sendData saves this form as FORMID 9.
                GlobalClass.displayForm(8,GlobalClass.mainContext);
            }
        });
        bankNameET = (EditText) rootView.findViewById(R.id.bankName);
        // setFilters replaces any existing filters, so each of these fields only upper-cases what
        // is typed.
        bankNameET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        bankBranchET = (EditText) rootView.findViewById(R.id.bankBranch);
        bankBranchET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        bankAddrcET = (EditText) rootView.findViewById(R.id.bankAddr);
        bankAddrcET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        cityET = (EditText) rootView.findViewById(R.id.city);
        cityET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        stateET = (EditText) rootView.findViewById(R.id.state);
        stateET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        accNumbercET = (EditText) rootView.findViewById(R.id.accNumber);
        accTypeRG = (RadioGroup) rootView.findViewById(R.id.accTypeRG);
        savingsRB = (RadioButton) rootView.findViewById(R.id.savings);
        currentRB = (RadioButton) rootView.findViewById(R.id.current);

        GlobalClass.changeTextCase(rootView.findViewById(R.id.primarybanklayoutid));

        micr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Sets the bank name at the spinner position. For example, with banknamearr
                // ["SBI","HDFC"] and position 1 the name becomes "HDFC". A position past the array
                // end leaves the name unchanged.
                for(int i=0;i<banknamearr.length;i++) {
                    if(i==position){
                        bankNameET.setText(banknamearr[i]);
                        bankNameET.setEnabled(false);
                    }
                }
                for(int i=0;i<bankbranchaddrarr.length;i++) {
                    if(i==position) {
                        // An empty entry leaves the current text as it is. The split limit of -1
                        // keeps trailing empty fields, so "MG RD|NO 5||" gives four parts and sets
                        // city and state to "".
                        if (!bankbranchaddrarr[i].equalsIgnoreCase("")) {
                            String[] parts = bankbranchaddrarr[i].split("\\|", -1);
                            bankBranchET.setText(parts[0]);
                            bankAddrcET.setText(parts.length > 1 ? parts[1] : "");
                            cityET.setText(parts.length > 2 ? parts[2] : "");
                            stateET.setText(parts.length > 3 ? parts[3] : "");
                        }
                    }
                }
                // The branch field stays editable here, while the name, address, city and state
                // are locked after any selection.
                bankNameET.setEnabled(false);
                bankAddrcET.setEnabled(false);
                cityET.setEnabled(false);
                stateET.setEnabled(false);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ifscET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // Fires on every change that leaves exactly 11 trimmed characters, including
                    // setText calls from code such as display(). A saved IFSC therefore starts a
                    // lookup as soon as the form is filled.
                    if (s.toString().trim().length() == 11) {
                        FormJsonData data = new FormJsonData();

                        data.add(JSONKeys.PAN, GlobalClass.Pan);
                        data.add(JSONKeys.ROID, GlobalClass.ROId);
                        data.add(JSONKeys.IFSC, s.toString());
                        data.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                        // Clears the fields the lookup will fill, so values from an earlier IFSC
                        // do not stay. The account number and account type are kept.
                        resetfields();

                        new SendDataToServer(GlobalClass.mainContext, AdditionalBankDetails.this, AdditionalBankDetails.this, MsgConstants.GET_DATA_FROM_IFSC, data.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception ex) {
                    GlobalClass.onError("", ex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comparison ignores case and surrounding spaces, and it runs only once
                // primarybanknumber is known. Both branches then validate and either verify
                // remotely or save.
                if(!primarybanknumber.equalsIgnoreCase(""))
                {
                    // Both sides are trimmed and case is ignored, so " 1234 " matches "1234".
                    if(accNumbercET.getText().toString().trim().equalsIgnoreCase(primarybanknumber.trim())){
                        GlobalClass.showCustomToast(getActivity(),"Primary and Secondary bank account number can't be same");
                    }
                    else {
                        if (validInput()) {
                            if (verify_bank != 0) {
                                common_bank_verification();
                            } else {
                                sendData();
                            }
                        }
                    }
                }
                else {
                    if (validInput()) {
                        if (verify_bank != 0) {
                            common_bank_verification();
                        }else{
                            sendData();
                        }
                    }
                }

            }
        });

        GlobalClass.changeTextCase(rootView);

        // Caps the IFSC at 11, the MICR at 12 and the account number at 25 characters.
        EditextProperties.setAllCaps(ifscET, 11);
        EditextProperties.setAllCaps(micrET, 12);
        EditextProperties.setAllCaps(accNumbercET, 25);

        // Loads the saved additional-bank record; its reply arrives through process() with code
        // 121.
        GetSavedData();

        return rootView;
    }

    /**
     * Verifies the IFSC and account number remotely before saving. If either is blank, no request
     * is made. The provider follows verify_bank (5, 3, 1), and any other value falls back to a
     * fourth endpoint depending on the package name, or saves directly when none applies. The
     * progress dialog shown here is closed when the request completes or fails.
     */
    private void common_bank_verification() {
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        try {
            String pan = GlobalClass.Pan;
            String ifsc = ifscET.getText().toString();
            String account_number = accNumbercET.getText().toString();
            // Tells the provider endpoint that this is the additional account, not the primary
            // one.
            short BankType = Consts.ADDITIONALBANK.value;

            if (!ifsc.trim().equalsIgnoreCase("") && !account_number.trim().equalsIgnoreCase("")) {
                ApiInterface apiService =
                        ApiClient.getClient().create(ApiInterface.class);
                Call<TorvenorBankResponce> call = null;

                // verify_bank selects the verification provider
                if (verify_bank == 5) {
                    call = apiService.surepassbankveri(pan, ifsc, account_number, BankType);
                } else if (verify_bank == 3) {
                    call = apiService.accuauthbankveri(pan, ifsc, account_number, BankType);
                } else if (verify_bank == 1) {
                    call = apiService.digiobankveri(pan, ifsc, account_number, BankType);
                } else if(GlobalClass.pkgName.contains("ekyc_smifs")){
                    call = apiService.razorpaybankveri(pan, ifsc, account_number, BankType);
                }

                // No provider applies. The dialog shown at the start is closed and the record is
                // saved without verification.
                if (call == null) {
                    progressDialog.closeProgressDialog();
                    sendData();
                    return;
                }

                call.enqueue(new Callback<TorvenorBankResponce>() {
                    @Override
                    public void onResponse(Call<TorvenorBankResponce> call, Response<TorvenorBankResponce> response) {
                        try {
                            TorvenorBankResponce part = response.body();

                            // Retrofit gives a null body for unsuccessful HTTP responses, and
                            // those fall to the generic alert below.
                            if (part != null) {

                                progressDialog.closeProgressDialog();


                                int status = part.status;
                                String msg = part.msg;

                                // On success with a message, the save waits until the user taps
                                // Done. With no message, it saves at once.
                                if (status == Consts.SUCCESS.value) {
                                    if (msg != null && msg.trim().length() > 0) {

                                       final Dialog dialog = new Dialog(GlobalClass.mainContext);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        // Not cancelable, so tapping Done is the only way to
                                        // dismiss it, and that always runs sendData.
                                        dialog.setCancelable(false);
                                        dialog.setContentView(R.layout.adddialog);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();

                                        LinearLayout donelayout = (LinearLayout) dialog.findViewById(R.id.donelayout);
                                        TextViewMedium title = (TextViewMedium) dialog.findViewById(R.id.msg1);
                                        title.setText(msg);
                                        title = (TextViewMedium) dialog.findViewById(R.id.done);
                                        title.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                sendData();
                                            }
                                        });

                                    } else {
                                        sendData();
                                    }
                                } else {
                                    // On a non-success status nothing is saved; only the message,
                                    // if any, is shown.
                                    if (msg.trim().length() > 0)
                                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                                }
                            } else {
                                progressDialog.closeProgressDialog();
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Unable to verify bank details, please try again");
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<TorvenorBankResponce> call, Throwable t) {
                        // A network failure shows an alert and saves nothing.
                        System.out.println(t.getMessage());
                        progressDialog.closeProgressDialog();
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Unable to verify bank details, please try again");
                    }
                });
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Only clears text. Enabled states set by earlier lookups stay until the next reply sets them
     * again.
     */
    private void resetfields() {
        bankBranchET.setText("");
        bankAddrcET.setText("");
        cityET.setText("");
        stateET.setText("");
        micrET.setText("");
        bankNameET.setText("");
    }

    private void GetSavedData() {
        FormJsonData data = new FormJsonData();

        data.add(JSONKeys.PAN, GlobalClass.Pan);
        data.add(JSONKeys.ROID, GlobalClass.ROId);
        // The bank type asks for the additional record rather than the primary one.
        data.add(JSONKeys.BANKTYPE, Consts.ADDITIONALBANK.value);
        data.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

        new SendDataToServer(GlobalClass.mainContext, AdditionalBankDetails.this, AdditionalBankDetails.this, MsgConstants.FETCH_ADDITIONAL_BANK_DET, data.getByteArr(), progressDialog)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendData() {
        try {


            String ifsc = ifscET.getText().toString().trim();

            String MICRCode;

            // A visible MICR text field means the lookup returned a single code. Otherwise the
            // code is the current spinner item.
            if(micrET.getVisibility()==View.VISIBLE){
                MICRCode = micrET.getText().toString().trim();
            }else{
                MICRCode = micr.getSelectedItem().toString();
            }

            String bankName = bankNameET.getText().toString().trim();
            // Joins the fields in the same order that display() and the spinner listener split
            // them. For example "MG ROAD|12 MAIN ST|PUNE|MAHARASHTRA".
            String branch = bankBranchET.getText().toString().trim() + "|" + bankAddrcET.getText().toString().trim() + "|" + cityET.getText().toString().trim() + "|" + stateET.getText().toString().trim();
            String accNumber = accNumbercET.getText().toString().trim();
            // 1 for savings, 2 for current.
            int isSavings = savingsRB.isChecked()?1:2;

            FormJsonData data = new FormJsonData();

            data.add(JSONKeys.PAN, GlobalClass.Pan);
            data.add(JSONKeys.ROID,GlobalClass.ROId);
            data.add(JSONKeys.BANKNAME, bankName);
            data.add(JSONKeys.BANKBRANCHADDR, branch);
            data.add(JSONKeys.BANKACCNO, accNumber);
            data.add(JSONKeys.BANKACTYPE, isSavings);
            data.add(JSONKeys.BANKTYPE, Consts.ADDITIONALBANK.value);
            data.add(JSONKeys.FORMID, 9);
            // The save request sends -1 as the add-bank yes/no value.
            data.add(JSONKeys.ADDBANKYN, -1);
            data.add(JSONKeys.IFSC, ifsc);
            data.add(JSONKeys.MICR, MICRCode);

            // The "tag" value depends on the app's package name: 1 for the navia package, 2 for
            // all others.
            if(GlobalClass.pkgName.contains("ekyc_navia")) {
                data.add("tag", 1);
            } else{
                data.add("tag", 2);
            }

            data.add("TAG1", "Secondary Bank");
            data.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            new SendDataToServer(GlobalClass.mainContext, AdditionalBankDetails.this, AdditionalBankDetails.this, MsgConstants.SAVE_ADDITIONAL_BANK_DET, data.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }
    }

    private void displayIFSCData(JSONObject part) {
        try {

             // getString throws when a key is missing. Any missing key sends the whole method to
             // the catch and leaves the form partly filled.
             String micrCode = part.getString(JSONKeys.MICR);
             // The value is discarded, but the key must still be present.
             part.getString(JSONKeys.BANKBRANCH);
             String bankBranchAdd = part.getString(JSONKeys.BANKBRANCHADDR);
             String bankName = part.getString(JSONKeys.BANKNAME);

            // Each field may hold several '$'-separated values, one per branch, in matching order.
            // For example "400002001$400002002" gives two MICR entries.
            micr1arr = micrCode.split("\\$");
            bankbranchaddrarr = bankBranchAdd.split("\\$");
            banknamearr = bankName.split("\\$");

            // More than one MICR shows the spinner. Otherwise the single code is shown, locked, in
            // the text field.
            if (micr1arr.length > 1) {
                micrLayout.setVisibility(View.VISIBLE);
                micrLinlayout.setVisibility(View.GONE);
                micrET.setVisibility(View.GONE);
                prefixArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, R.layout.customspinner, micr1arr);
                prefixArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                micr.setAdapter(prefixArrayAdapter);
            }
            else{
                micrLayout.setVisibility(View.GONE);
                micrLinlayout.setVisibility(View.VISIBLE);
                micrET.setVisibility(View.VISIBLE);
                micrET.setText(micrCode);
                micrET.setEnabled(false);
            }

            // With several branches, the spinner's selection listener fills these fields for the
            // chosen entry.
            if(bankbranchaddrarr.length>1){

            }
            else if(!bankBranchAdd.equalsIgnoreCase("")){
                String[] parts = bankBranchAdd.split("\\|", -1);
                bankBranchET.setText(parts[0]);
                bankAddrcET.setText(parts.length > 1 ? parts[1] : "");
                cityET.setText(parts.length > 2 ? parts[2] : "");
                stateET.setText(parts.length > 3 ? parts[3] : "");
            }

            // With several names the spinner listener fills the name. A single name is shown here,
            // and it and the address, city and state fields are locked.
            if(banknamearr.length>1){

            }
            else{
                bankNameET.setText(bankName);
                bankNameET.setEnabled(false);
                bankAddrcET.setEnabled(false);
                cityET.setEnabled(false);
                stateET.setEnabled(false);
            }

            // Reselects the saved MICR when the spinner is in use. With no saved value, the first
            // entry is chosen.
            if (!(micrspinselectitem == "") && micr1arr.length>1) {
                if (micrspinselectitem == null) {
                    prefixArrayAdapter.getPosition(0);
                    micr.setSelection(0);
                } else {
                    int spinnerPosition = prefixArrayAdapter.getPosition(micrspinselectitem);
                    micr.setSelection(spinnerPosition);
                }
            }

            // The IFSC stays editable in both cases, so another code can be looked up.
            if (!ifscET.getText().toString().equalsIgnoreCase("") ) {
                ifscET.setEnabled(true);
            } else {
                ifscET.setEnabled(true);
            }

            // The MICR stays locked unless the lookup gave "0", which leaves it open for manual
            // entry.
            if (!micrET.getText().toString().equalsIgnoreCase("0") ) {
                micrET.setEnabled(false);
            } else {
                micrET.setEnabled(true);
            }

            // Fields that received a value are locked, and empty ones stay editable for manual
            // entry.
            if (!bankBranchET.getText().toString().equalsIgnoreCase("") ) {
                bankBranchET.setEnabled(false);
            } else {
                bankBranchET.setEnabled(true);
            }

            if (!stateET.getText().toString().equalsIgnoreCase("") ) {
                stateET.setEnabled(false);
            } else {
                stateET.setEnabled(true);
            }

            if (!cityET.getText().toString().equalsIgnoreCase("") ) {
                cityET.setEnabled(false);
            } else {
                cityET.setEnabled(true);
            }
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }
    }

    private boolean validInput() {
        try {
            String account_number = accNumbercET.getText().toString().trim();
            // length() counts the raw text including spaces, while the second test looks at
            // trimmed text. The checks run in order and only the first failure is reported.
            if (ifscET.length() < 11 || ifscET.getText().toString().trim().equalsIgnoreCase("")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid IFSC Code");
                ifscET.requestFocus();
                return false;
            } else if (cityET.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the City");
                cityET.requestFocus();
                return false;
            } else if (stateET.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the state");
                stateET.requestFocus();
                return false;
            } else if (!(savingsRB.isChecked()) && !(currentRB.isChecked())) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select account type");
                return false;
            } else if (accNumbercET.length() < 4 || accNumbercET.getText().toString().trim().equalsIgnoreCase("")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Vald Account Number");
                accNumbercET.requestFocus();
                return false;
            } else if (accNumbercET.length() == 0 || validateString(account_number)) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Account Number");
                accNumbercET.requestFocus();
                return false;
            } else if (bankBranchET.getText().toString().trim().equalsIgnoreCase("")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Branch Name");
                bankBranchET.requestFocus();
                return false;
            }
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
            return false;
        }
        return true;
    }

    // True when the string consists only of '0' characters
    private boolean validateString(String s) {
        try {
            String[] subStr;
            int cnt = 0;
            // The lookahead splits between every character: "1203" gives ["1","2","0","3"] and a
            // count of 1, which is not 4, so the result is false. "000" gives 3 of 3, so it is
            // true. An empty string gives [""] with a count of 0, so it is false.
            subStr = s.split("(?!^)");
            for (int i = 0; i < subStr.length; i++) {
                if (subStr[i].equals("0"))
                    cnt++;
            }

            if (cnt == subStr.length)
                return true;
            else {
                return false;
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
            // An exception counts as all zeros, so validInput rejects the number.
            return true;
        }
    }

    private void setMICRSpinner(){
        // Used for the multi-row IFSC reply; displayIFSCData builds its adapter with different
        // item layouts.
        prefixArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, micr1arr);
        prefixArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        micr.setAdapter(prefixArrayAdapter);
    }

    @Override
    public void process(final String result, final int requestCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, requestCode);
                    // Closes the dialog only after processing, so it covers the whole reply
                    // handling.
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }
    }


    /**
     * Copies the list into a new array in the same order; an empty list gives an empty array.
     */
    public static String[] GetStringArray(List<String> arr) {
        String str[] = new String[arr.size()];
        for (int j = 0; j < arr.size(); j++) {
            str[j] = arr.get(j);
        }
        return str;
    }

    private void processData(String res, int requestCode) {
        try {
            // Every reply must be a JSON array. Anything else throws and goes to
            // GlobalClass.error.
            JSONArray array = new JSONArray(res);

            // Saved-record reply: the first row holds status, message and fields, and the form is
            // shown whether or not a record was found.
            if (requestCode == 121) {
                JSONObject jsonobj = array.getJSONObject(0);
                int status = jsonobj.getInt(JSONKeys.STATUS);
                String msg = jsonobj.getString(JSONKeys.MESSAGE);

                if (msg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                if (status == Consts.SUCCESS.value)
                    display(jsonobj);

                pbdLayout.setVisibility(View.VISIBLE);
            } else if (requestCode == 202) {

                 jsonarray = new JSONArray(res);
                // More than one row means the IFSC matched several branches, one row each, so the
                // spinner is used.
                if (array.length() > 1) {

                        micrLayout.setVisibility(View.VISIBLE);
                        micrLinlayout.setVisibility(View.GONE);
                        micrET.setVisibility(View.GONE);

                        micrarray = new ArrayList<String>();
                        bankbranchaddList = new ArrayList<String>();
                        banknameList = new ArrayList<String>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonobj = array.getJSONObject(i);

                            String micrCode = jsonobj.getString(JSONKeys.MICR);
                            String bankBranchAdd = jsonobj.getString(JSONKeys.BANKBRANCHADDR);
                            String bankname = jsonobj.getString(JSONKeys.BANKNAME);

                            bankbranchaddList.add(bankBranchAdd);
                            // The arrays are rebuilt after each row, so they hold every row once
                            // the loop ends.
                            bankbranchaddrarr = GetStringArray(bankbranchaddList);

                            banknameList.add(bankname);
                            banknamearr = GetStringArray(banknameList);

                            micrarray.add(micrCode);
                            micr1arr = GetStringArray(micrarray);
                        }
                        setMICRSpinner();
                        int spinnerPosition = 0;

                        // Picks the saved MICR when there is one; otherwise the first entry.
                        if (!(micrspinselectitem == null) && !micrspinselectitem.equalsIgnoreCase("")) {
                            spinnerPosition = prefixArrayAdapter.getPosition(micrspinselectitem);
                            micr.setSelection(spinnerPosition);
                        } else {
                            micr.setSelection(spinnerPosition);
                        }
                } else if(array.length()==0){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Wrong IFSC Code");
                } else {
                    // A single row carries status, message and the primary account's IFSC and
                    // number alongside the bank fields.
                    micrLayout.setVisibility(View.GONE);
                    micrLinlayout.setVisibility(View.VISIBLE);
                    micrET.setVisibility(View.VISIBLE);
                    JSONObject jsonobj = array.getJSONObject(0);
                    int status = jsonobj.getInt(JSONKeys.STATUS);
                    String msg = jsonobj.getString(JSONKeys.MESSAGE);
                    String checkPrimaryIFSC = "";
                    if(jsonobj.has("primaryifsc")) {
                         checkPrimaryIFSC = jsonobj.optString("primaryifsc");
                    }
                    String checkPrimaryAccountNumber = "";
                    if(jsonobj.has("primarybankaccount")) {
                        checkPrimaryAccountNumber = jsonobj.optString("primarybankaccount");
                    }
                    // Stored even when the key is absent, which leaves it empty and turns off the
                    // same-account check on save.
                    primarybanknumber = checkPrimaryAccountNumber;

                    // An IFSC equal to the primary one is refused. The fields stay as resetfields
                    // left them. Only this single-row path makes the check.
                    if (ifscET.getText().toString().trim().equalsIgnoreCase(checkPrimaryIFSC.trim())) {
                        GlobalClass.showCustomToast(getActivity(),"Primary Bank and Additional Bank IFSC Code can't be same");
                    } else {
                        if (msg.trim().length() > 0)
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                        if (status == Consts.SUCCESS.value)
                            displayIFSCData(jsonobj);
                    }
                }
            } else if (requestCode == 122) {
                JSONObject jsonobj = array.getJSONObject(0);
                int status = jsonobj.getInt(JSONKeys.STATUS);
                String msg = jsonobj.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // NEXT_FORM must be present on success, or the reply ends in the catch.
                    int nextForm = jsonobj.getInt(JSONKeys.NEXT_FORM);
                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, nextForm);
                } else {
                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }
            }
        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * Fills the form from the saved record. City is set only when the branch string has more than
     * two parts, and state only when it has more than three.
     */
    private void display(JSONObject part)
    {
        try
        {
            // Each getString or getInt throws on a missing key and ends the method, leaving the
            // rest of the form empty.
            String ifsc = part.getString(JSONKeys.IFSC);
            String micrCode = part.getString(JSONKeys.MICR);
            String bankBranch = part.getString(JSONKeys.BANKBRANCHADDR);
            String bankName = part.getString(JSONKeys.BANKNAME);
            int savingsAcc = part.getInt(JSONKeys.BANKACTYPE);
            String bankAccNumber = part.getString(JSONKeys.BANKACCNO);
            // Read only to require the key; the value is discarded.
            part.getInt(JSONKeys.ADDBANKYN);

            // A record without the key saves without remote verification.
            verify_bank = part.has(JSONKeys.VERIFY_BANK) ? part.getInt(JSONKeys.VERIFY_BANK) : 0;

            if (!bankBranch.equalsIgnoreCase("")){
                // This split drops trailing empty fields: "MG ROAD|12 MAIN ST||" gives two parts,
                // so city and state keep their text. A string with no '|' throws at index 1 and
                // stops here.
                bankBranchET.setText(bankBranch.split("\\|")[0]);
                bankAddrcET.setText(bankBranch.split("\\|")[1]);
                if(bankBranch.split("\\|").length>2) {
                    cityET.setText(bankBranch.split("\\|")[2]);
                    if(bankBranch.split("\\|").length>3)
                        stateET.setText(bankBranch.split("\\|")[3]);
                }
            }


            bankNameET.setText(bankName);
            accNumbercET.setText(bankAccNumber + "");
            // Setting an 11-character IFSC fires the text watcher. It clears the branch, name and
            // MICR fields just filled and starts a lookup whose reply fills them again.
            ifscET.setText(ifsc);
            micrET.setText(micrCode);
            // Set before the asynchronous lookup reply arrives, so that reply can preselect this
            // MICR in the spinner.
            micrspinselectitem=micrCode;

            // Any value other than the savings constant checks the current account button.
            if (savingsAcc == Consts.SAVING_ACC.value)
                savingsRB.setChecked(true);
            else
                currentRB.setChecked(true);

            if (!bankBranchET.getText().toString().equalsIgnoreCase("") ) {
                bankBranchET.setEnabled(false);
            } else {

                bankBranchET.setEnabled(true);
            }

        }catch(Exception ex)
        {
            GlobalClass.onError("", ex);
        }
    }

    @Override
    public void reqSent(int MsgCode) {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The MICR spinner uses the anonymous listener set in onCreateView, not this method.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
