/*
 * Shows, checks and saves the user's primary bank account as a fragment form, talking to the
 * server through SendDataToServer and a Retrofit bank-verification call. onCreateView wires the
 * views and asks for the stored record; every server reply comes back through process, is moved to
 * the UI thread and is routed by processData on its message code to display (stored record) or to
 * the IFSC lookup handling. An IFSC lookup fills bank name, branch address and MICR either into
 * plain text fields or, when several branches match, into a spinner backed by the index-aligned
 * arrays micr1arr, banknamearr and bankbranchaddrarr. Saving runs validInput, then either verifies
 * the account first when the stored verify_bank value is nonzero or calls sendData directly. The
 * branch address travels as one pipe-joined string of branch, address, city and state that is
 * split back into four fields on display.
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

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.TextViewMedium;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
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

public class PrimaryBankDetails extends Fragment implements NetProcess, ReqSent,
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    private View rootView;

    private int requestBankDet = 0;
    private int requestUserDet = 1;
    private int saveUserDet = 2;

    private int primaryDetails = 1;

    private EditText ifscET;
    private int getDetFromIFSC = 0;

    /**
     * Message code that processData compares against to show the server's message for a
     * bank-verification reply.
     */
    private int BANK_VERIFICATION_TAG = 9;

    private EditText  accNumbercET;

    private RadioButton savingsRB;
    private RadioButton currentRB;
    private RadioGroup accTypeRG;
    private Button back;

    private RadioGroup addBankDetRG;
    private RadioGroup radiogroup_showbankiss;
    private RadioButton radiobtn_default;
    private RadioButton radiobtn_additional;

    private LinearLayout micrLayout;
    private LinearLayout pbdLayout;
    private LinearLayout showbankiss_linear;


    private RadioButton yesRB;
    private RadioButton noRB;


    /**
     * Holds the parsed IFSC lookup reply, assigned in processData.
     */
    private JSONArray jsonarray;
    private LinearLayout micrLinlayout;
    private EditText micrET;
    private LinearLayout addBankDetRGLayout;
    /**
     * Server-driven flag read in display with a default of 2; the value 1 makes the bank-type
     * radio group visible, and sendData echoes the value back unchanged.
     */
    int radiobtn_banktype=2;

    private Spinner micr;
    /**
     * Static, so it is shared by every instance of this fragment; setMICRSpinner and
     * displayIFSCData replace it, and the preselection code uses it to find the index of a MICR
     * string.
     */
    public static ArrayAdapter prefixArrayAdapter;

    private EditText bankNameET;
    private EditText bankBranchET;
    private EditText bankAddrcET;
    private EditText cityET;
    private EditText stateET;
    /**
     * Static MICR of the stored record, set by display and used to preselect the matching spinner
     * entry after an IFSC lookup returns several branches.
     */
    public static String micrspinselectitem;

    private CustomProgressDialog progressDialog;

    /**
     * Set by display from the stored record, and 0 when the key is absent; 0 makes save skip
     * verification, and 5, 3 and 1 each pick a different verification call in
     * common_bank_verification.
     */
    private int verify_bank=0;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PrimaryBankDetails newInstance(int sectionNumber)
    {
        // The section number is stored in the fragment arguments under
        // GlobalClass.ARG_SECTION_NUMBER, so it is kept when the system recreates the fragment.
        PrimaryBankDetails fragment = new PrimaryBankDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public PrimaryBankDetails()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.activity_primary_bank_details, null);

        progressDialog=new CustomProgressDialog();

        pbdLayout=(LinearLayout)rootView.findViewById(R.id.pbdLayout);
        // The form stays hidden until processData receives the stored-record reply, which makes it
        // visible whatever status comes back.
        pbdLayout.setVisibility(View.GONE);

        showbankiss_linear = (LinearLayout)rootView.findViewById(R.id.showbankiss_linear);
        // Hidden until display reads a radiobtn_banktype of 1 from the stored record.
        showbankiss_linear.setVisibility(View.GONE);

        ifscET=(EditText)rootView.findViewById(R.id.ifscCode);

        micrLinlayout=(LinearLayout)rootView.findViewById(R.id.micrcodelay);
        addBankDetRGLayout=(LinearLayout)rootView.findViewById(R.id.addBankDetRGLayout);
        micrET=(EditText)rootView.findViewById(R.id.micrCode);

        micr=(Spinner)rootView.findViewById(R.id.spinner);
        micrLayout=(LinearLayout)rootView.findViewById(R.id.micrLayout);

        bankNameET=(EditText)rootView.findViewById(R.id.bankName);
        bankNameET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        bankBranchET=(EditText)rootView.findViewById(R.id.bankBranch);
        bankBranchET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        bankAddrcET=(EditText)rootView.findViewById(R.id.bankAddr);
        bankAddrcET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        cityET=(EditText)rootView.findViewById(R.id.city);
        cityET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        stateET=(EditText)rootView.findViewById(R.id.state);
        stateET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        accNumbercET=(EditText)rootView.findViewById(R.id.accNumber);

        back=(Button)rootView.findViewById(R.id.back);
        back.setVisibility(View.GONE);

        accTypeRG=(RadioGroup)rootView.findViewById(R.id.accTypeRG);
        // No account type is preselected, so validInput makes the user choose savings or current.
        accTypeRG.clearCheck();
        savingsRB=(RadioButton)rootView.findViewById(R.id.savings);
        currentRB=(RadioButton)rootView.findViewById(R.id.current);

        addBankDetRG=(RadioGroup)rootView.findViewById(R.id.addBankDetRG);
        addBankDetRG.clearCheck();
        // For one package name the additional-bank question is hidden, and "No" is preselected
        // below so that validInput's yes/no check still passes.
        if(GlobalClass.pkgName.contains("ekyc_rWadiwala")){
            addBankDetRGLayout.setVisibility(View.GONE);
        }

        radiogroup_showbankiss = (RadioGroup)rootView.findViewById(R.id.radiogroup_showbankiss);
        radiogroup_showbankiss.clearCheck();
        radiobtn_default = (RadioButton)rootView.findViewById(R.id.radiobtn_default);
        radiobtn_additional = (RadioButton)rootView.findViewById(R.id.radiobtn_additional);

        yesRB=(RadioButton)rootView.findViewById(R.id.yes);
        noRB=(RadioButton)rootView.findViewById(R.id.no);
        if(GlobalClass.pkgName.contains("ekyc_rWadiwala")){
            noRB.setChecked(true);
        }

        GlobalClass.changeTextCase(rootView.findViewById(R.id.primarybanklayoutid));

        // The branch field is never user-editable; it is filled only from an IFSC lookup or the
        // stored record.
        bankBranchET.setEnabled(false);

        // The spinner position indexes the three parallel arrays filled by processData or
        // displayIFSCData, so entry pos in each array describes the same branch; a position past
        // an array's end leaves that field unchanged.
        micr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                for(int c=0;c<banknamearr.length;c++){
                    if(c==pos){
                        bankNameET.setText(banknamearr[c]);
                        bankNameET.setEnabled(false);
                    }
                }
                // Entry "MG ROAD|NEAR PARK|PUNE" splits with limit -1 into three parts, giving
                // branch "MG ROAD", address "NEAR PARK", city "PUNE" and an empty state; the limit
                // keeps trailing empty parts, so "A|B||" still yields four entries.
                for(int t=0;t<bankbranchaddrarr.length;t++) {
                    if (t == pos) {
                        if(!bankbranchaddrarr[t].equalsIgnoreCase("")||bankbranchaddrarr[t].length()>0) {
                            String[] parts = bankbranchaddrarr[t].split("\\|", -1);
                            bankBranchET.setText(parts[0]);
                            bankAddrcET.setText(parts.length > 1 ? parts[1] : "");
                            cityET.setText(parts.length > 2 ? parts[2] : "");
                            stateET.setText(parts.length > 3 ? parts[3] : "");
                        }
                    }
                }
                bankNameET.setEnabled(false);
                bankAddrcET.setEnabled(false);
                cityET.setEnabled(false);
                stateET.setEnabled(false);
            }
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Fires on every edit; only when the trimmed text is exactly 11 characters is an IFSC
        // lookup sent, and its reply is handled by processData.
        ifscET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                try {
                    // Setting ifscET from code, as display does, also fires this watcher, so a
                    // stored 11-character IFSC starts a fresh lookup and clears the bank fields
                    // through resetfields until the reply refills them.
                    if(s.toString().trim().length()==11){
                        FormJsonData formJsonData=new FormJsonData();
                        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                        formJsonData.add(JSONKeys.IFSC, s.toString());
                        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                        // Clears values from any earlier lookup before the new reply arrives, so a
                        // changed IFSC cannot leave an older branch's data behind.
                        resetfields();

                        new SendDataToServer(GlobalClass.mainContext, PrimaryBankDetails.this, PrimaryBankDetails.this, MsgConstants.GET_DATA_FROM_IFSC, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }catch(Exception ex){
                    GlobalClass.onError("",ex);
                }

            }

            public void afterTextChanged(Editable s){
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }
        });

        rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Verification runs only when display has set verify_bank to a nonzero value;
                // otherwise the form is saved directly.
                if(validInput()) {
                    if(verify_bank!=0){
                        common_bank_verification();
                    }else {
                        sendData();
                    }
                }
            }
        });

        // Asks for the record already stored for this PAN and the primary bank type; the reply
        // fills the form through processData and display.
        FetchDataFromServer();

        GlobalClass.changeTextCase(rootView);

        // Applied after changeTextCase so these settings on the IFSC, MICR and account fields come
        // last, with the numbers 11, 12 and 25 passed to EditextProperties.
        EditextProperties.setAllCaps(ifscET,11);
        EditextProperties.setAllCaps(micrET,12);
        EditextProperties.setAllCaps(accNumbercET,25);

        return rootView;
    }
    /**
     * Index-aligned candidate arrays: position i in each one belongs to the same branch, and the
     * MICR spinner shows micr1arr in that order.
     */
    String[] micr1arr;
    String[] banknamearr;
    String[] bankbranchaddrarr;
    private List<String> micrarray;
    private List<String> bankbranchaddList;
    private List<String> banknameList;

    /**
     * Clears the six lookup-derived fields; account number, account type and the yes/no choice are
     * kept.
     */
    private void resetfields(){
        bankBranchET.setText("");
        bankAddrcET.setText("");
        cityET.setText("");
        stateET.setText("");
        micrET.setText("");
        bankNameET.setText("");
    }
    /**
     * The request carries PAN, ROID, the primary bank type and the device IMEI, and is tagged with
     * the FETCH_PRIMARY_BANK_DET message code.
     */
    private void FetchDataFromServer(){
        FormJsonData formJsonData=new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.BANKTYPE, Consts.PRIMARYBANK.value);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

        new SendDataToServer(GlobalClass.mainContext, PrimaryBankDetails.this, PrimaryBankDetails.this, MsgConstants.FETCH_PRIMARY_BANK_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The progress dialog opens first and is closed in each path that gives an outcome: no
     * provider, response, exception or failure.
     */
    private void common_bank_verification() {
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        try {
            String PAN           = GlobalClass.Pan;
            final String IFSC    = ifscET.getText().toString();
            final String Bankaccno = accNumbercET.getText().toString();
            short bankType   = Consts.PRIMARYBANK.value;

            // Both IFSC and account number must be non-blank before a verification call is built;
            // validInput has already required both.
            if(!IFSC.trim().equalsIgnoreCase("") && !Bankaccno.trim().equalsIgnoreCase("")) {
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                Call<TorvenorBankResponce> call=null;

                // verify_bank selects the verification provider
                if(verify_bank==5) {
                    call = apiService.surepassbankveri(PAN, IFSC, Bankaccno, bankType);
                }else if(verify_bank==3){
                    call = apiService.accuauthbankveri(PAN, IFSC, Bankaccno, bankType);
                }else if(verify_bank==1){
                    call = apiService.digiobankveri(PAN, IFSC, Bankaccno, bankType);
                }else if(GlobalClass.pkgName.contains("ekyc_smifs")){
                    call = apiService.razorpaybankveri(PAN, IFSC, Bankaccno, bankType);
                }
                // When neither verify_bank nor the package name selects a provider, the form is
                // saved without verification.
                if(call==null){
                    progressDialog.closeProgressDialog();
                    sendData();
                    return;
                }
                // Runs asynchronously; the save happens only from inside this callback, and only
                // for a success status.
                call.enqueue(new Callback<TorvenorBankResponce>() {
                    @Override
                    public void onResponse(Call<TorvenorBankResponce> call, Response<TorvenorBankResponce> response) {
                        try {
                            TorvenorBankResponce torvenorBankResponce = response.body();
                            if(torvenorBankResponce!=null) {

                                progressDialog.closeProgressDialog();

                                int status = torvenorBankResponce.status;
                                String msg = torvenorBankResponce.msg;

                                // On success with a message, a non-cancelable dialog shows it and
                                // sendData runs when "done" is tapped; on success with no message
                                // the save happens at once.
                                if (status == Consts.SUCCESS.value) {

                                    if(msg!=null && msg.trim().length()>0){
                                        final Dialog dialog=new Dialog(GlobalClass.mainContext);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setCancelable(false);
                                        dialog.setContentView(R.layout.adddialog);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();

                                        LinearLayout donelayout=(LinearLayout)dialog.findViewById(R.id.donelayout);
                                        TextViewMedium msg1=(TextViewMedium)dialog.findViewById(R.id.msg1);
                                        msg1.setText(msg);

                                        TextViewMedium done=(TextViewMedium)dialog.findViewById(R.id.done);

                                        done.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                sendData();
                                            }
                                        });
                                    }else{
                                        sendData();
                                    }

                                }else{
                                    // On a non-success status the message is shown and the form is
                                    // not saved, so the user stays on this screen.
                                    if(msg.trim().length() > 0){
                                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                                    }
                                }
                            }else{
                                // A response with no parsed body, a thrown exception and a network
                                // failure all show the same generic alert and do not save.
                                progressDialog.closeProgressDialog();
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Unable to verify bank account. Please try again.");
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                            progressDialog.closeProgressDialog();
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Unable to verify bank account. Please try again.");
                        }
                    }

                    @Override
                    public void onFailure(Call<TorvenorBankResponce> call, Throwable t) {
                        progressDialog.closeProgressDialog();
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Unable to verify bank account. Please try again.");
                        System.out.println(t.getMessage());
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the save request from the current field values and sends it; the reply comes back to
     * processData through process.
     */
    private void sendData(){
        try{
            String IFSC=ifscET.getText().toString().trim();
            String MICR ;
            // The MICR comes from the text field when it is visible, otherwise from the spinner's
            // current item, matching the two layouts that processData and displayIFSCData switch
            // between.
            if(micrET.getVisibility()==View.VISIBLE){
                MICR=micrET.getText().toString().trim();
            }else{
                MICR=micr.getSelectedItem().toString();
            }

            String bankName=bankNameET.getText().toString().trim();
            // Joins the four fields with "|", for example branch "MG ROAD", address "", city
            // "PUNE" and state "MH" give "MG ROAD||PUNE|MH", which display and the spinner
            // listener split back by position.
            String bankBranchAddr=bankBranchET.getText().toString().trim()+"|"+bankAddrcET.getText().toString().trim()+"|"+cityET.getText().toString().trim()+"|"+stateET.getText().toString().trim();
            String Bankaccno=accNumbercET.getText().toString().trim();
            int bankAcType;
            // validInput has already required one of the two buttons, so 2 here means current.
            if(savingsRB.isChecked()){
                bankAcType=1;
            }
            else {
                bankAcType=2;
            }

            // The same 1/2 choice is stored on MainActivity.additionalBank_yn and sent as
            // ADDBANKYN, so code outside this fragment can read it after the save.
            if(yesRB.isChecked()){
                MainActivity.additionalBank_yn=1;
            }
            else {
                MainActivity.additionalBank_yn=2;
            }

            FormJsonData formJsonData=new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.BANKNAME, bankName);
            formJsonData.add(JSONKeys.BANKBRANCHADDR, bankBranchAddr);
            formJsonData.add(JSONKeys.BANKACCNO, Bankaccno);
            formJsonData.add(JSONKeys.BANKACTYPE, bankAcType);
            formJsonData.add(JSONKeys.BANKTYPE, Consts.PRIMARYBANK.value);
            formJsonData.add(JSONKeys.FORMID, 8); // FORMID in JSON

            if(yesRB.isChecked() == true)
            {
                formJsonData.add(JSONKeys.ADDBANKYN, 1);
            }else{
                formJsonData.add(JSONKeys.ADDBANKYN, 2);
            }
            formJsonData.add(JSONKeys.IFSC, IFSC);
            formJsonData.add(JSONKeys.MICR, MICR);
            // The "tag" value sent depends on the package name: 1 for one package and 2 for all
            // others.
            if(GlobalClass.pkgName.contains("ekyc_navia")){
                formJsonData.add("tag", 1);
            }else{
                formJsonData.add("tag", 2);
            }
            formJsonData.add("TAG1","Primary Bank");
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            // 2 when the additional option is checked, 1 for default, and 0 when the group is
            // hidden and neither is checked.
            int select_banktype=radiobtn_additional.isChecked() ? 2 : radiobtn_default.isChecked() ? 1 : 0;
            formJsonData.add(JSONKeys.RADIO_SHOWBANKTYPE_VAL, select_banktype);
            formJsonData.add(JSONKeys.RADIO_SHOWBANKTYPE,radiobtn_banktype);

            new SendDataToServer(GlobalClass.mainContext, PrimaryBankDetails.this, PrimaryBankDetails.this, MsgConstants.SAVE_PRIMARY_BANK_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch(Exception ex){
            GlobalClass.onError("",ex);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast, usually
     * focuses the offending field and returns false; an exception also returns false.
     */
    private boolean validInput()
    {
        try {
            String Bankaccno=accNumbercET.getText().toString().trim();
            // An IFSC shorter than 11 characters is rejected here; the watcher has already started
            // a lookup once the trimmed text reaches 11.
            if(ifscET.length()<11 || ifscET.getText().toString().trim().equalsIgnoreCase("")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid IFSC Code");
                ifscET.requestFocus();
                return false;
            }
            else if(cityET.length()<1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the City");
                cityET.requestFocus();
                return false;
            }
            else if(stateET.length()<1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the state");
                stateET.requestFocus();
                return false;
            }
            else if(!savingsRB.isChecked() && !currentRB.isChecked())
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Account type");
                return false;
            }
            else if((accNumbercET.length()==0)||validateString(Bankaccno)) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Account Number");
                accNumbercET.requestFocus();
                return false;
            }
            else if(accNumbercET.length()<4 || accNumbercET.getText().toString().trim().equalsIgnoreCase(""))
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Vald Account Number");
                accNumbercET.requestFocus();
                return false;
            }
            else if(bankBranchET.getText().toString().trim().equalsIgnoreCase(""))
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Branch Name");
                bankBranchET.requestFocus();
                return false;
            }
            else if(!yesRB.isChecked() && !noRB.isChecked())
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Yes or No for Additional bank");
                bankBranchET.requestFocus();
                return false;
            }else if(showbankiss_linear.getVisibility()==View.VISIBLE) {
                if (!radiobtn_default.isChecked() && !radiobtn_additional.isChecked()) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Bank Type");
                    return false;
                }
            }
            return true;
        }catch (Exception ex){
            GlobalClass.onError("",ex);
            return false;
        }
    }

    // Returns true when the account number consists only of zeros
    private boolean validateString(String Bankaccno)
    {
        try {
            // The lookahead splits between every character, so "1020" becomes ["1","0","2","0"]
            // with m = 2 and returns false, while "000" gives m = 3 equal to its length and
            // returns true; an empty string becomes [""], giving m = 0 and false.
            String[] array = Bankaccno.split("(?!^)");
            int m = 0;
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals("0"))
                    m++;
            }
            if (m == array.length)
                return true;
            else
                return false;
        }catch(Exception ex){
            GlobalClass.onError("",ex);
            return true;
        }
    }

    /**
     * Uses the candidate MICRs in micr1arr; setting the adapter causes a selection, which runs the
     * spinner listener and fills the bank fields for that position.
     */
    private void setMICRSpinner() {
        prefixArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext,android.R.layout.simple_spinner_item, micr1arr);
        prefixArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        micr.setAdapter(prefixArrayAdapter);
    }

    /**
     * Runs processData on the UI thread of the activity held in GlobalClass.mainContext, then
     * closes the progress dialog, so view updates are done on the thread that owns the views.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            });
        }catch(Exception ex){
            GlobalClass.onError("",ex);
        }
    }

    /**
     * Copies the list in order into a new array of the same size; an empty list gives an empty
     * array.
     */
    public static String[] GetStringArray(List<String> stringList) {
        String array[] = new String[stringList.size()];
        // Converting List to Array:
        for(int i =0; i < stringList.size(); i++){
            array[i] = stringList.get(i);
        }
        return array;
    }

    /**
     * Every reply is parsed as a JSON array and routed by message code; a reply that fails to
     * parse or lacks a key goes to GlobalClass.error and changes nothing further.
     */
    private void processData(String result, int msgCode){
        try {
            JSONArray ja = new JSONArray(result);
            JSONObject jo = null;
            // Stored-record reply: any message is shown, the fields are filled only on success,
            // and the form is made visible in both cases.
            if(msgCode == 119){
                jo = ja.getJSONObject(0);
                int status = jo.getInt(JSONKeys.STATUS);
                String message = jo.getString(JSONKeys.MESSAGE);

                if(message.trim().length() > 0){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value)
                {
                    display(jo);
                }
                pbdLayout.setVisibility(View.VISIBLE);
            }else  if(msgCode == 202){// For Bank Details
                jsonarray=new JSONArray(result);

                // More than one element means several branches match the IFSC; each element gives
                // one spinner entry, and the arrays are rebuilt from the growing lists on every
                // pass, so after the loop they hold all the entries in reply order.
                if(ja.length()>1){
                    micrLayout.setVisibility(View.VISIBLE);
                    micrLinlayout.setVisibility(View.GONE);
                    micrET.setVisibility(View.GONE);

                    micrarray = new ArrayList<>();
                    bankbranchaddList = new ArrayList<>();
                    banknameList = new ArrayList<>();

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonobject = ja.getJSONObject(i);
                        String stringArray = jsonobject.getString(JSONKeys.MICR);
                        String stringbankbranchadd = jsonobject.getString(JSONKeys.BANKBRANCHADDR);
                        String stringbankname = jsonobject.getString(JSONKeys.BANKNAME);

                        bankbranchaddList.add(stringbankbranchadd);
                        bankbranchaddrarr= GetStringArray(bankbranchaddList);

                        banknameList.add(stringbankname);
                        banknamearr= GetStringArray(banknameList);

                        micrarray.add(stringArray);
                        micr1arr = GetStringArray(micrarray);
                    }
                    setMICRSpinner();

                    // Preselects the stored MICR when display has set one, otherwise the first
                    // entry.
                    int spinnerPosition=0;
                    if(micrspinselectitem == null || micrspinselectitem.equalsIgnoreCase("")){
                        spinnerPosition=0;
                    }else{
                        spinnerPosition = prefixArrayAdapter.getPosition(micrspinselectitem);
                    }
                    micr.setSelection(spinnerPosition);

                }else if(ja.length() == 0){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Wrong IFSC Code");
                }else{
                    // Exactly one element: the MICR text field is shown and displayIFSCData fills
                    // the form, which may still find several "$"-joined candidates inside that one
                    // object.
                    micrLinlayout.setVisibility(View.VISIBLE);
                    micrLayout.setVisibility(View.GONE);
                    micrET.setVisibility(View.VISIBLE);
                    jo = ja.getJSONObject(0);
                    int status = jo.getInt(JSONKeys.STATUS);
                    String message = jo.getString(JSONKeys.MESSAGE);
                    if(message.trim().length() > 0){
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                    if (status == Consts.SUCCESS.value){
                        displayIFSCData(jo);
                    }
                }
            }else  if(msgCode == 120){ // For Bank Details
                jo = ja.getJSONObject(0);
                int status = jo.getInt(JSONKeys.STATUS);
                String message = jo.getString(JSONKeys.MESSAGE);

                // Navigation to the form numbered NEXT_FORM happens only through the alert, so a
                // success reply with an empty message shows nothing and does not navigate.
                if (status == Consts.SUCCESS.value)
                {
                    int nextForm=jo.getInt(JSONKeys.NEXT_FORM);
                    if(message.trim().length() > 0){
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext,message, nextForm);
                    }
                }else{
                    if(message.trim().length() > 0)
                    {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }else if(msgCode == BANK_VERIFICATION_TAG){
                jo = ja.getJSONObject(0);
                int status = jo.getInt(JSONKeys.STATUS);
                String message = jo.getString(JSONKeys.MESSAGE);

                if (status == Consts.SUCCESS.value)
                {
                    String msg=jo.getString(JSONKeys.MESSAGE);
                    if(msg.trim().length() > 0){
                        GlobalClass.showAlertDialog(GlobalClass.mainContext,message);
                    }
                }else{
                    if(message.trim().length() > 0){
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }
        }catch (Exception e){
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the form from the stored record and sets verify_bank and radiobtn_banktype, which
     * later decide how save and sendData behave; any missing key or parse error stops it at that
     * point through the catch.
     */
    private void display(JSONObject jo){
        try{
            String ifsc = jo.getString(JSONKeys.IFSC);
            String micrCode = jo.getString(JSONKeys.MICR);
            String bankBranchAddr = jo.getString(JSONKeys.BANKBRANCHADDR);
            String bankName= jo.getString(JSONKeys.BANKNAME);

            int accType = jo.getInt(JSONKeys.BANKACTYPE);
            String bankacno= jo.getString(JSONKeys.BANKACCNO);
            int additionalBnakYN=jo.getInt(JSONKeys.ADDBANKYN);

            // Missing optional keys fall back to 0 (no verification), 2 (bank-type group hidden)
            // and 0 (no bank type selected).
            verify_bank=jo.has(JSONKeys.VERIFY_BANK)? jo.getInt(JSONKeys.VERIFY_BANK) :0;

            radiobtn_banktype=jo.has(JSONKeys.RADIO_SHOWBANKTYPE)? jo.getInt(JSONKeys.RADIO_SHOWBANKTYPE) :2;
            int radiobtn_selected_banktype=jo.has(JSONKeys.RADIO_SHOWBANKTYPE_VAL)? jo.getInt(JSONKeys.RADIO_SHOWBANKTYPE_VAL) :0;

            if(radiobtn_banktype==1){
                showbankiss_linear.setVisibility(View.VISIBLE);
                if (radiobtn_selected_banktype == 1) {
                    radiobtn_default.setChecked(true);
                } else if (radiobtn_selected_banktype == 2) {
                    radiobtn_additional.setChecked(true);
                } else {
                    radiogroup_showbankiss.clearCheck();
                }
            }else{
                showbankiss_linear.setVisibility(View.GONE);
            }

            // City is set only when the stored address has more than two pipe-separated parts, and
            // state only when it has more than three.
            if(!bankBranchAddr.equalsIgnoreCase("")) {
                bankBranchET.setText(bankBranchAddr.split("\\|")[0]);
                bankAddrcET.setText(bankBranchAddr.split("\\|")[1]);
                if (bankBranchAddr.split("\\|").length > 2) {
                    cityET.setText(bankBranchAddr.split("\\|")[2]);
                    if (bankBranchAddr.split("\\|").length > 3)
                        stateET.setText(bankBranchAddr.split("\\|")[3]);
                }
            }
            bankNameET.setText(bankName);
            accNumbercET.setText(""+bankacno);

           // Setting the IFSC here fires the text watcher, which can start a lookup and clear the
           // fields set above; the MICR is then set again on the next line.
           ifscET.setText(ifsc);
           micrET.setText(micrCode);
           // Remembered statically so a later multi-branch lookup can preselect this MICR in the
           // spinner.
           PrimaryBankDetails.micrspinselectitem=micrCode;

            // Any stored value other than 1 is shown as current.
            if(accType == 1){
                savingsRB.setChecked(true);
            }
            else{
                currentRB.setChecked(true);
            }

            if(additionalBnakYN==1) {
               yesRB.setChecked(true);
           }else{
                noRB.setChecked(true);
           }

          if(!bankBranchET.getText().toString().equalsIgnoreCase("")) {
              bankBranchET.setEnabled(false);
          }
          else{
              bankBranchET.setEnabled(false);
          }
            // For one package name the additional-bank answer is forced to "No" and "Yes" is
            // disabled.
            if(GlobalClass.pkgName.contains("ekyc_acumen")) {
                yesRB.setEnabled(false);
                noRB.setChecked(true);
            }
        }catch (Exception ex){
            GlobalClass.onError("",ex);
        }
    }

    /**
     * Each value in the lookup object may hold several "$"-joined candidates, for example a MICR
     * of "400002001$400002002" splits into two entries and shows the spinner instead of the text
     * field.
     */
    private void displayIFSCData(JSONObject jo){
        try{
            String micrCode = jo.getString(JSONKeys.MICR);
            jo.getString(JSONKeys.BANKBRANCH);
            String bankBranchAddr = jo.getString(JSONKeys.BANKBRANCHADDR);
            String bankName= jo.getString(JSONKeys.BANKNAME);
            micr1arr=micrCode.split("\\$");
            bankbranchaddrarr = bankBranchAddr.split("\\$");
            banknamearr=bankName.split("\\$");

            if(micr1arr.length>1){
                micrLayout.setVisibility(View.VISIBLE);
                micrET.setVisibility(View.GONE);
                prefixArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext,R.layout.customspinner, micr1arr);
                prefixArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                micr.setAdapter(prefixArrayAdapter);
            }else{
                micrLayout.setVisibility(View.GONE);
                micrET.setVisibility(View.VISIBLE);
                micrET.setText(micrCode);
                micrET.setEnabled(false);
            }

            // The address is filled directly only when there is a single candidate; with several,
            // the spinner listener fills it from bankbranchaddrarr on selection.
            if(bankbranchaddrarr.length <=1 ) {
                if (!bankBranchAddr.equalsIgnoreCase("")) {
                    String[] parts = bankBranchAddr.split("\\|", -1);
                    bankBranchET.setText(parts[0]);
                    bankAddrcET.setText(parts.length > 1 ? parts[1] : "");
                    cityET.setText(parts.length > 2 ? parts[2] : "");
                    stateET.setText(parts.length > 3 ? parts[3] : "");
                }
            }
            // A single bank name is filled in and the name, address, city and state fields are
            // locked.
            if(banknamearr.length<=1) {
                bankNameET.setText(bankName);
                bankNameET.setEnabled(false);
                bankAddrcET.setEnabled(false);
                cityET.setEnabled(false);
                stateET.setEnabled(false);
            }

            // Spinner preselection is attempted only when there are several MICR candidates; with
            // no stored MICR the first entry is selected.
            if(micrspinselectitem == "" || micr1arr.length <= 1){
            }else {
                int spinnerPosition;
                if (micrspinselectitem == null) {
                    spinnerPosition = prefixArrayAdapter.getPosition("0");
                    micr.setSelection(0);
                } else {
                    spinnerPosition = prefixArrayAdapter.getPosition(micrspinselectitem);
                    micr.setSelection(spinnerPosition);
                }
            }

            if(ifscET.getText().toString().equalsIgnoreCase("")){
                ifscET.setEnabled(true);
            }
            else{
                ifscET.setEnabled(true);
            }
            if(!bankBranchET.getText().toString().equalsIgnoreCase("")) {
                bankBranchET.setEnabled(false);
            }
            else {
                bankBranchET.setEnabled(false);
            }

            // The MICR text stays editable only when the lookup returned "0" for it.
            if(!micrET.getText().toString().equalsIgnoreCase("0")){
                micrET.setEnabled(false);

            }
            else{
               micrET.setEnabled(true);
            }
            if(!bankBranchET.getText().toString().equalsIgnoreCase("")) {
                bankBranchET.setEnabled(false);
            }
            else{
                bankBranchET.setEnabled(false);
            }
           // State and city stay editable only when the lookup left them empty, so the user can
           // type what validInput requires.
           if(!stateET.getText().toString().equalsIgnoreCase("")) {
               stateET.setEnabled(false);
           }
           else {
               stateET.setEnabled(true);
           }
           if(!cityET.getText().toString().equalsIgnoreCase("")) {
               cityET.setEnabled(false);
           }
           else{
               cityET.setEnabled(true);
           }

            ifscET.callOnClick();
          // Repeats the preselection and, when a stored MICR exists, hides the MICR text layout
          // while the spinner shows the choices.
          if(micrspinselectitem == "" || micr1arr.length <= 1){
            }else {
              int spinnerPosition;
              if (micrspinselectitem == null) {
                  spinnerPosition = prefixArrayAdapter.getPosition("0");
                  micr.setSelection(0);
              } else {
                  spinnerPosition = prefixArrayAdapter.getPosition(micrspinselectitem);
                  micr.setSelection(spinnerPosition);
                  micrLinlayout.setVisibility(View.INVISIBLE);
              }
          }
        }catch (Exception ex){
            GlobalClass.onError("",ex);
        }
    }

    /**
     * Does nothing; the MICR spinner has its own listener set in onCreateView.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Does nothing for this fragment; replies are handled in process.
     */
    @Override
    public void reqSent(int requestCode) {

    }

    /**
     * Does nothing; the save button has its own listener set in onCreateView.
     */
    @Override
    public void onClick(View view) {

    }
}
