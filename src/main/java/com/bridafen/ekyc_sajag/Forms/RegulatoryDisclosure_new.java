/*
 * Shows and saves a KYC regulatory disclosure form covering occupation, income, trading
 * experience, PEP and education status, regulator actions, terms acceptance, and optional
 * introducer, net worth and annual income fields. onCreateView wires the views, then asks the
 * server for saved data. The reply arrives through process, which moves to the UI thread and calls
 * processData, and that fills the form through displayData and processDropDowns. Save runs
 * valideinput and then sendData, which may first ask the user to confirm zero trading experience
 * before posting the form. Several global flags and the app package name decide which sections are
 * shown, required or sent.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the network callback (process) and the request-sent callback (reqSent) for its own
 * SendDataToServer tasks, so fetch and save replies both land in processData and are told apart by
 * message code.
 */
public class RegulatoryDisclosure_new extends Fragment implements NetProcess, ReqSent, View.OnClickListener {
    int  requestData = 0,  saveData = 1;
    private Button edit;
    private int selectedMenu;
    private EditText actionDetET;

    private CheckBox tacCB;
    private RadioButton yesRB, noRB;
    private TextView tnC;
    private LinearLayout introLayout;
    private EditText code, designation, introName, networth, incomeDescET, occDescET;
    private Spinner occupationSpn, introSpn, incomeSpn, pepStatusSpn, eduStatusSpn;
    private EditText tradingExpET;
    private DatePickerDialog datePickerDialog;
    private RadioGroup actionRG;
    private View rootView;
    /**
     * Set to true once the user has confirmed, or the entered value shows, nonzero experience;
     * while false, sendData shows the confirmation dialog instead of posting.
     */
    private boolean proceedWithExperiance0 = false;

    private CustomProgressDialog progressDialog;
    private TextInputLayout occDescET_full;
    private LinearLayout rd_new_Layout;
    private View sebiActionLayout;
    /**
     * URL of the terms PDF taken from the fetch reply; it stays empty until displayData runs, so
     * tapping the terms text before then starts a download with an empty URL.
     */
    private String pdfUrl = "";
    private LinearLayout networth_layout , incomeDescET_linear;
    private TextView networthdate;
    /**
     * Server-driven switches read in displayData; 1 shows the net worth section or the annual
     * income amount section, and any other value hides it.
     */
    int show_networth_layout = 0 ,show_annual_income_in_rs = 0;
    /**
     * Income spinner labels kept for the amount-in-range check in valideinput; it is null until
     * processDropDowns has run.
     */
    private List<String> incomelist_list = null ;


    /**
     * Stores the section number in the fragment arguments under GlobalClass.ARG_SECTION_NUMBER,
     * the usual factory pattern so it survives fragment re-creation.
     */
    public static RegulatoryDisclosure_new newInstance(int sectionNumber) {
        RegulatoryDisclosure_new fragment = new RegulatoryDisclosure_new();
        Bundle bundle = new Bundle();
        bundle.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Views are bound before the fetch starts because the fetch reply writes straight into these
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout params from XML are not applied
        // against a container.
        rootView = inflater.inflate(R.layout.activity_reg_discl_new, null);
        progressDialog=new CustomProgressDialog();

        initViews();
        FetchDataFromServer();
        return rootView;

    }

    /**
     * Binds every view and attaches listeners; any exception, for example a missing view id, goes
     * to GlobalClass.error and leaves the wiring after that point undone.
     */
    private void initViews() {
        try{
            rd_new_Layout = (LinearLayout) rootView.findViewById(R.id.rd_new_Layout);
            // The main form stays hidden until the first fetch reply is handled in processData.
            rd_new_Layout.setVisibility(LinearLayout.GONE);

            introLayout = (LinearLayout) rootView.findViewById(R.id.introducerlayout);
            // Each spinner sits inside an included layout, so the outer id is found first and then
            // the shared inner spinner id.
            occupationSpn = rootView.findViewById(R.id.occupation).findViewById(R.id.spinner);

            incomeSpn = rootView.findViewById(R.id.income).findViewById(R.id.spinner);
            introSpn = rootView.findViewById(R.id.introducerSpinner).findViewById(R.id.spinner);
            tradingExpET = (EditText) rootView.findViewById(R.id.tradingExp);

            introName = (EditText) rootView.findViewById(R.id.introducername);
            code = (EditText) rootView.findViewById(R.id.introducercode);
            designation = (EditText) rootView.findViewById(R.id.designation);
            pepStatusSpn = rootView.findViewById(R.id.pepStatus).findViewById(R.id.spinner);
            eduStatusSpn = rootView.findViewById(R.id.eduStatus).findViewById(R.id.spinner);

            occDescET_full = (TextInputLayout) this.rootView.findViewById(R.id.occDescET_full);
            occDescET = (EditText) this.rootView.findViewById(R.id.occDescET);
            sebiActionLayout = this.rootView.findViewById(R.id.sebiActionLayout);

            actionRG = (RadioGroup) rootView.findViewById(R.id.actionRG);
            // Starts with neither Yes nor No checked, so valideinput can demand an explicit choice
            // when the regulator section is visible.
            actionRG.clearCheck();

            yesRB = (RadioButton) rootView.findViewById(R.id.yes);
            noRB = (RadioButton) rootView.findViewById(R.id.no);
            edit = (Button) rootView.findViewById(R.id.edit);

            tacCB = (CheckBox) rootView.findViewById(R.id.tacCB);
            tnC = (TextView)rootView.findViewById(R.id.tnC);

            networth_layout = (LinearLayout)rootView.findViewById(R.id.networth_layout);
            incomeDescET = (EditText) this.rootView.findViewById(R.id.incomeDescET);
            networth = (EditText) rootView.findViewById(R.id.networth);
            networthdate = (TextView) rootView.findViewById(R.id.networthdate);
            // The date dialog is bound to networthdate and opened by the click listener below.
            datePickerDialog = new DateDialog(GlobalClass.mainContext, networthdate).initDOB_Nominee_DatePicker();
            incomeDescET_linear = (LinearLayout) rootView.findViewById(R.id.incomeDescET_linear);

            networthdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.show();
                }
            });


            GlobalClass.changeTextCase(rootView.findViewById(R.id.regulatorydisclosureid));

            tnC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloads from pdfUrl as it stands at click time, which is the value set by
                    // the latest displayData call.
                    new DownLoadManager(GlobalClass.mainContext,pdfUrl,false).startDownload();
                }
            });

            // With showOccupDesc equal to 2 both the description box and its wrapper are hidden,
            // and valideinput then skips the description rule because it checks visibility.
            if (GlobalClass.showOccupDesc == 2) {
                this.occDescET_full.setVisibility(View.GONE);
                this.occDescET.setVisibility(View.GONE);
            }

            if(GlobalClass.showIntoducer==1)
                introLayout.setVisibility(LinearLayout.VISIBLE);
            else
                introLayout.setVisibility(LinearLayout.GONE);

            actionDetET = rootView.findViewById(R.id.actionDet);
            // The AllCaps filter upper-cases regulator action details as they are typed, matching
            // displayData, which upper-cases the saved text.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.AllCaps();
            actionDetET.setFilters(filterArray);

            // This sets the starting visibility only; the radio group listener below overrides it
            // each time the choice changes.
            if (GlobalClass.showsebiaction == 1)
                actionDetET.setVisibility(EditText.VISIBLE);
            else
                actionDetET.setVisibility(EditText.GONE);

            // The details box is shown only while Yes is checked; valideinput likewise requires
            // details only when Yes is checked.
            actionRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == yesRB.getId())
                        actionDetET.setVisibility(EditText.VISIBLE);
                    else
                        actionDetET.setVisibility(EditText.GONE);
                }
            });

            // Data is posted only when every check passes; sendData may still stop to confirm zero
            // experience.
            this.rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (valideinput()) {
                        sendData();
                    }
                }
            });
            EditextProperties.setAllCaps(this.tradingExpET, 2);
        }catch (Exception e){
            GlobalClass.error(e);
        }
    }
    /**
     * Requests the saved disclosure for the current PAN and ROID along with the device IMEI; the
     * reply comes back through process.
     */
    private void FetchDataFromServer(){

        FormJsonData jobj=new FormJsonData();
        jobj.add(JSONKeys.PAN,GlobalClass.Pan);
        jobj.add(JSONKeys.ROID,GlobalClass.ROId);
        jobj.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

        SendDataToServer dataToServer=new SendDataToServer(GlobalClass.mainContext, this,this,
                MsgConstants.FETCH_REGULATORY_DISCLOSURE,jobj.getByteArr(),progressDialog);
        // The thread pool executor lets this task run in parallel with other AsyncTasks instead of
        // queueing on the default serial executor.
        dataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks the user to confirm zero trading experience; confirming sets proceedWithExperiance0 and
     * clicks Save again, so validation and sendData run a second time and this time post the data.
     */
    private void showAlertWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
        // The wording depends on the package: here the question is whether the user has
        // experience, so No confirms zero experience and Yes returns focus to the field to type
        // it.
        if (GlobalClass.pkgName.contains("ekyc_acumen")) {
            builder.setMessage("Do you have trading experience?").setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    tradingExpET.requestFocus();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    proceedWithExperiance0=true;

                    rootView.findViewById(R.id.save).performClick();
                    dialog.dismiss();
                }
            });
        } else {
            // In every other package the message states there is no experience, so Yes confirms
            // zero experience and No returns focus to the field.
            builder.setMessage("You don't have trading experience").setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    proceedWithExperiance0=true;
                    rootView.findViewById(R.id.save).performClick();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    tradingExpET.requestFocus();
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast; spinner
     * position 0 is treated as nothing selected throughout.
     */
    private boolean valideinput() {
        if (occupationSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Occupation ");
            return false;
        } else if (!(GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance")) && (this.occDescET.getVisibility() == 0) && (this.occDescET.getText().toString().trim().length() < 1) && !GlobalClass.pkgName.contains("com.bridafen.ekyc_pcs")) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Occupation description");
            return false;
        } else if (incomeSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Income ");
            return false;
        } else if (tradingExpET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter your trading experience in years");
            return false;
        } else if (pepStatusSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select PEP Status");
            return false;
        } else if (eduStatusSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Education");
            return false;
        }

        else if (sebiActionLayout.getVisibility() == View.VISIBLE && !(yesRB.isChecked()) && !(noRB.isChecked())) {
            // Reached only when the regulator action section is visible, which displayData changes
            // only by hiding it when the fetched action is -1, and neither radio button is
            // checked.
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please Select Yes or No for Action taken by Regulators");
            return false;

        } else if (yesRB.isChecked() && actionDetET.getText().toString().trim().length() < 1) {
            // Runs whenever Yes is checked, even when the details box itself is hidden.
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please fill details for action taken by Regulators");
            actionDetET.requestFocus();
            return false;
        }

        // Terms acceptance is checked after the fields above, so a user who skipped both sees the
        // field message first.
        if (!tacCB.isChecked()) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please accept the Terms & Conditions to continue");
            return false;
        }

        // Net worth and its date are required only while the section is visible, that is, when
        // show_networth_layout was 1.
        if (this.networth_layout.getVisibility() == View.VISIBLE) {
            if (this.networth.getText().toString().trim().length() == 0) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Networth");
                this.networth.requestFocus();
                return false;
            } else if (this.networthdate.getText().toString().trim().length() == 0) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Networth Date");
                return false;
            }
        }

        // All four introducer inputs are required only when the global introducer flag is 1, the
        // same flag that controlled introLayout visibility in initViews.
        if (GlobalClass.showIntoducer==1) {
            if (introSpn.getSelectedItemPosition() == 0) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Introducer ");
                return  false;
            }
            else  if (introName.length()<1){
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Introducer Name");
                return  false;  }
            else  if(code.length()<1){
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter code");
                return  false;  }

            else  if(designation.length()<1){
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Introducer's Designation");
                return  false;}
        }
        // When the annual income amount box is visible, the typed rupee amount must fall inside
        // the band chosen in the income spinner.
        if (this.incomeDescET_linear.getVisibility() == View.VISIBLE) {
            if (this.incomeDescET.getText().toString().trim().length() == 0) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Amount in Rs. within selected range");
                this.incomeDescET.requestFocus();
                return false;
            }
            else{
                // If parsing fails the amount stays 0, so it passes the "below 1 lac" band but
                // fails every other band.
                double amount=0 ;
                try{
                    amount = Double.parseDouble(this.incomeDescET.getText().toString().trim());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The band is found by matching substrings in the lower-cased spinner label; a
                // label that matches none of the patterns below accepts any amount.
                String incomeRange = incomelist_list.get(incomeSpn.getSelectedItemPosition()) .toLowerCase();

                if(incomelist_list.size()>0) {
                    // Worked example: band "1-5 lac" with 600000 fails because it is over 500000,
                    // while 300000 passes; band "below 1 lac" rejects 100000 and up, and ">25 lac"
                    // rejects 2500000 and below.
                    if (  (incomeRange.contains("below 1 lac") && (amount) >= 100000 ) // < 100000
                            || ( incomeRange.contains("1-5 lac") && ( (amount > 500000) || (amount < 100000) )) //  >100000 and < 500000
                            || (  incomeRange.contains("5-10 lacs") && ( (amount > 1000000) || (amount < 500000) )) // >500000 && < 1000000
                            || (   incomeRange.contains("10-25 lac") && ( (amount > 2500000) || (amount < 1000000) ) ) // >1000000 && < 2500000
                            || (  incomeRange.contains(">25 lac") && ( amount <= 2500000) ) //>= 2500000
                    ) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Amount in Rs. within selected range");
                        this.incomeDescET.requestFocus();
                        return false;
                    }
                }

            }

        }

        return true;
    }

    /**
     * Each array becomes a spinner adapter; the spinner position is what gets sent and restored,
     * so list order must match the codes the server uses.
     */
    private void processDropDowns(String occ[],String income[],String pep[], String edu[],String intr[]){
        try{

            CustomArrayAdapter_new occAdapter = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(occ));
            occupationSpn.setAdapter(occAdapter);
            try {
                // Keeps the income labels for the range check in valideinput; Arrays.asList wraps
                // the array, so the list stays tied to it.
                incomelist_list = Arrays.asList(income);
            }catch (Exception e){}

            CustomArrayAdapter_new incomeAdapter = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(income));
            incomeSpn.setAdapter(incomeAdapter);

            CustomArrayAdapter_new pepAdapter = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(pep));
            pepStatusSpn.setAdapter(pepAdapter);

            CustomArrayAdapter_new eduAdapter = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(edu));
            eduStatusSpn.setAdapter(eduAdapter);
            CustomArrayAdapter_new introAdapter = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(intr));
            introSpn.setAdapter(introAdapter);

        }catch (Exception e){
            GlobalClass.onError("",e);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Fetch and save replies both end here, tagged with their message code.
     */
    @Override
    public void process(final String result, final int msgCode) {
        // Moves to the UI thread through the activity in GlobalClass.mainContext, so processData
        // updates views on that thread whatever thread delivered the result; the progress dialog
        // closes after processing.
        try{
            ((Activity)GlobalClass.mainContext).runOnUiThread(new Runnable() {


                @Override
                public void run() {
                    processData(result,msgCode);
                    if(progressDialog!=null)
                        progressDialog.closeProgressDialog();
                }
            });
        }
        catch (Exception e) {
            GlobalClass.onError("",e);
        }
    }

    /**
     * The reply is a JSON array whose first object carries the status and message; it throws, and
     * is passed to GlobalClass.onError, if the text is not an array.
     */
    public void processData(String result,int msgCode){
        try{
            JSONArray jarr=new JSONArray(result);
            // Code 129 is handled as the fetch reply: any message is shown, the form is filled
            // only on success, and the form is made visible either way.
            if(msgCode==129){
                JSONObject json=jarr.getJSONObject(0);
                int status=json.getInt(JSONKeys.STATUS);
                String message=json.getString(JSONKeys.MESSAGE);
                if(message.trim().length()>0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext,message);
                if(status==Consts.SUCCESS.value){
                    displayData(json);
                }
                rd_new_Layout.setVisibility(LinearLayout.VISIBLE);

            }else 	if(msgCode==130 || msgCode==1302){
                // Codes 130 and 1302 are handled as save replies; on success the message dialog
                // also takes the next_form value for navigation, and if the message is blank no
                // dialog is shown at all.
                JSONObject json=jarr.getJSONObject(0);
                int status=json.getInt(JSONKeys.STATUS);
                String message=json.getString(JSONKeys.MESSAGE);
                if(status==Consts.SUCCESS.value){
                    int next_form=json.getInt(JSONKeys.NEXT_FORM);

                    if(message.trim().length()>0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext,message,next_form);
                }
                else{
                    if(message.trim().length()>0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext,message);
                }
            }
        }
        catch (Exception e) {
            GlobalClass.onError("",e);
        }
    }

    /**
     * Fills the form from the fetched object; required keys are read with getInt or getString and
     * throw JSONException if missing, which stops all filling after that point.
     */
    private void displayData(JSONObject obj){
       try{

           // These integers are spinner positions, restored below with setSelection once the
           // adapters exist.
           int occ=obj.getInt(JSONKeys.OCCUPATIONINT);
           int income=obj.getInt(JSONKeys.INCOMEINT);

           int trdExp=obj.getInt(JSONKeys.TRADINGEx);
           int pepstatus=obj.getInt(JSONKeys.PEPSTATUS);
           int eduStatus=obj.getInt(JSONKeys.EDUSTATUS);

           int action=obj.getInt(JSONKeys.ACTION);
           String actionDet = obj.getString(JSONKeys.ACTIONDET);
           int tac=obj.getInt(JSONKeys.TAC);


           String tacURL = obj.getString(JSONKeys.TACURL);
           String OccCode = obj.getString(JSONKeys.OCC_LIST);
           String incomeCode = obj.getString(JSONKeys.INCOME_LIST);
           String pepCode = obj.getString(JSONKeys.PEP_LIST);
           String eduCode = obj.getString(JSONKeys.EDU_LIST);
           // Optional keys fall back to empty text or 0, so older replies without the introducer
           // or net worth fields still fill the form.
           String introCode = obj.has(JSONKeys.INTRO_LIST)?obj.getString(JSONKeys.INTRO_LIST):"";
           pdfUrl = obj.getString(JSONKeys.PDF_URL);
           String occDesc = (obj.has(JSONKeys.OCC_DESC)?obj.getString(JSONKeys.OCC_DESC):"");
           int intro = (obj.has(JSONKeys.INTRODUCER)?obj.getInt(JSONKeys.INTRODUCER):0);
           String introName = (obj.has(JSONKeys.INTRO_NAME)?obj.getString(JSONKeys.INTRO_NAME):"");
           String introcode = (obj.has(JSONKeys.INTRO_CODE)?obj.getString(JSONKeys.INTRO_CODE):"");
           String introDesignation = (obj.has(JSONKeys.INTRO_DESIGNATION)?obj.getString(JSONKeys.INTRO_DESIGNATION):"");

           // When these keys are absent the flags become 0, which hides both sections and so skips
           // their checks in valideinput.
           show_networth_layout = (obj.has(JSONKeys.SHOW_NETWORTH_LAYOUT)?obj.getInt(JSONKeys.SHOW_NETWORTH_LAYOUT):0);
           String annual_Income = (obj.has(JSONKeys.ANNUAL_INCOME_IN_RS)?obj.getString(JSONKeys.ANNUAL_INCOME_IN_RS):"0");
           show_annual_income_in_rs = (obj.has(JSONKeys.SHOW_ANNUAL_INCOME_IN_RS)?obj.getInt(JSONKeys.SHOW_ANNUAL_INCOME_IN_RS):0);

           // The net worth value is read as a double and later shown with string concatenation, so
           // a missing value appears as "0.0" and not as an empty field.
           double networth = (obj.has(JSONKeys.NETWORTH)?obj.getDouble(JSONKeys.NETWORTH):0);
           String networthdate = (obj.has(JSONKeys.NETWORTH_DATE)?obj.getString(JSONKeys.NETWORTH_DATE):"");

           if(show_networth_layout==1){
               this.networth_layout.setVisibility(LinearLayout.VISIBLE);
           }
           else{
               this.networth_layout.setVisibility(LinearLayout.GONE);
           }

           // The amount is written even when its section ends up hidden; a missing key shows "0".
           incomeDescET.setText(annual_Income);
           if(show_annual_income_in_rs==1){
               this.incomeDescET_linear.setVisibility(LinearLayout.VISIBLE);
           }
           else{
               this.incomeDescET_linear.setVisibility(LinearLayout.GONE);
           }

           // split with limit -1 keeps trailing empty entries, so a list like "a,b," gives three
           // items and positions stay aligned with server codes; a missing introducer list gives
           // one empty item.
           processDropDowns(OccCode.split(",",-1),incomeCode.split(",",-1),pepCode.split(",",-1),eduCode.split(",",-1),
                   introCode.split(",",-1));
           this.networth.setText("" + networth);
           this.networthdate.setText(networthdate);
           tacCB.setTag(tacURL);


           // Adapters must be set by processDropDowns before these setSelection calls, otherwise
           // the positions have nothing to select.
           occupationSpn.setSelection(occ);
           occupationSpn.setTag(occ);
           if(occ ==1){
               occupationSpn.setSelection(occ);
               occupationSpn.setTag(occ);
               occupationSpn.setTag(1);
           }

           incomeSpn.setSelection(income);
           tradingExpET.setText(""+trdExp);

           // For the listed package names a stored PEP status of 0 is shown as position 1, so
           // those forms never start on the placeholder.
           if (pepstatus == 0 && (GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance") || GlobalClass.pkgName.contains("ekyc_rWadiwala") || GlobalClass.pkgName.contains("ekyc_acumen"))) {
               pepStatusSpn.setSelection(1);
           }
           else {
               pepStatusSpn.setSelection(pepstatus);
           }

           eduStatusSpn.setSelection(eduStatus);

           // -1 hides the whole regulator action section, 2 checks No and 1 checks Yes; any other
           // value leaves both unchecked.
           if(action==-1){
               sebiActionLayout.setVisibility(View.GONE);

           }
           else if(action==2)
               noRB.setChecked(true);
           else if(action==1)
               yesRB.setChecked(true);
           actionDetET.setText(actionDet.toUpperCase());
           if(tac==1) {


               tacCB.setChecked(true);
           }
           // Introducer values are restored only when the introducer section is enabled.
           if(GlobalClass.showIntoducer==1) {
               introSpn.setSelection(intro);
               this.introName.setText(introName);
               code.setText(introcode);
               designation.setText(introDesignation);
           }
           occDescET.setText(occDesc);
           // Edit enables the main inputs and then disables itself, so it works once per fetch.
           edit.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   occupationSpn.setEnabled(true);
                   incomeSpn.setEnabled(true);
                   pepStatusSpn.setEnabled(true);
                   eduStatusSpn.setEnabled(true );
                   tradingExpET.setEnabled(true);
                   actionDetET.setEnabled(true);
                   actionRG.setEnabled(true );
                   yesRB.setEnabled(true);
                   noRB.setEnabled(true);
                   edit.setEnabled(false);
                   edit.setTextColor(getResources().getColor(R.color.background_floating_material_dark));


               }
           });

       }catch (JSONException e){
           GlobalClass.onError("",e);
       }
    }
    /**
     * Builds and posts the save request once experience is nonzero or confirmed; a non-numeric
     * experience value makes parseInt throw, and the exception goes to GlobalClass.error without
     * sending anything.
     */
    private void sendData(){
        try{
            int tradinXp = Integer.parseInt(tradingExpET.getText().toString());
            // Any positive value counts as confirmed and sets the flag.
            if (tradinXp > 0) {
                proceedWithExperiance0 =true;
            }
            // With 0 years and no confirmation yet, the else branch opens the confirmation dialog,
            // and a confirmed answer comes back here through a second Save click.
            if (proceedWithExperiance0) {

                if (this.occupationSpn.getSelectedItemPosition() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Select occupation");
                }
                // Action is 1 only when Yes is checked; No, or no choice when the section is
                // hidden, is sent as 2.
                int action=1;
                if(!yesRB.isChecked())
                    action=2;
                String actionDet = actionDetET.getText().toString().trim();
                int tac=0;
                if(tacCB.isChecked())
                    tac=1;
                // An empty or non-numeric net worth is sent as 0.
                double networthnew =0;
                try{
                    networthnew = Double.parseDouble(this.networth.getText().toString().trim());
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Spinner selections are sent as positions, matching how displayData restores them
                // with setSelection.
                FormJsonData jobj=new FormJsonData();
                jobj.add(JSONKeys.PAN,GlobalClass.Pan);
                jobj.add(JSONKeys.ROID,GlobalClass.ROId);
                jobj.add(JSONKeys.OCCUPATIONINT, occupationSpn.getSelectedItemPosition());
                jobj.add(JSONKeys.INCOMEINT, incomeSpn.getSelectedItemPosition());
                jobj.add(JSONKeys.TRADINGEx,tradinXp);
                jobj.add(JSONKeys.PEPSTATUS, pepStatusSpn.getSelectedItemPosition());
                jobj.add(JSONKeys.EDUSTATUS, eduStatusSpn.getSelectedItemPosition());
                jobj.add(JSONKeys.ACTION,action);
                jobj.add(JSONKeys.ACTIONDET, actionDet);
                jobj.add(JSONKeys.TAC,tac);
                jobj.add(JSONKeys.FORMID,10);
                jobj.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                jobj.add(JSONKeys.OCC_DESC, occDescET.getText().toString().trim());
                jobj.add(JSONKeys.INTRODUCER,introSpn.getSelectedItemPosition());
                jobj.add(JSONKeys.INTRO_NAME,introName.getText().toString().trim());
                jobj.add(JSONKeys.INTRO_CODE,code.getText().toString().trim());
                jobj.add(JSONKeys.INTRO_DESIGNATION,designation.getText().toString().trim());

                // Only packages whose name contains this fragment send the annual income, net
                // worth and date, using a separate save message code; every other package leaves
                // these fields out.
                if (GlobalClass.pkgName.contains("ekyc_iss") ) {
                    jobj.add(JSONKeys.ANNUAL_INCOME_IN_RS, incomeDescET .getText().toString().trim());
                    jobj.add(JSONKeys.NETWORTH, networthnew);
                    jobj.add(JSONKeys.NETWORTH_DATE, networthdate.getText().toString().trim());
                    SendDataToServer dataToServer=new SendDataToServer(GlobalClass.mainContext, this,this,
                            MsgConstants.SAVE_REGULATORY_DISCLOSURE_ISS,jobj.getByteArr(),progressDialog);
                    dataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    SendDataToServer dataToServer = new SendDataToServer(GlobalClass.mainContext, this, this,
                            MsgConstants.SAVE_REGULATORY_DISCLOSURE, jobj.getByteArr(), progressDialog);
                    dataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // Reached only while experience is 0 and not yet confirmed.
                showAlertWindow();
            }
        }catch (Exception e){
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int apiType) {
    }
}
