/*
 * Fragment form that collects a client's regulatory disclosure: occupation, income, trading
 * experience, PEP status, education, regulator action, acceptance of terms, and either introducer
 * details or net-worth and sub-broker details. When the view is created it binds the widgets, then
 * posts PAN, RO id and device IMEI to the server. process hands each reply to the UI thread, where
 * processData either fills the form through displayData or shows a result dialog. Save runs
 * valideinput and then sendData, which posts every field value and spinner position back. Spinner
 * position 0 means nothing chosen, and the GlobalClass flags showIntoducer and showOccupDesc
 * decide which sections show and which fields are required.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replies arrive through process from NetProcess. reqSent and the View.OnClickListener
 * onClick have empty bodies, so clicks are handled by the anonymous listeners set in initViews and
 * displayData.
 */
public class RegulatoryDisclosure_zen extends Fragment implements NetProcess, ReqSent, View.OnClickListener {
    int requestData = 0;
    int saveData = 1;
    private int selectedMenu;
    private View rootView;
    private Spinner occupationSpn, incomeSpn, pepStatusSpn, eduStatusSpn,introSpn;
    private LinearLayout introLayout;
    private RadioGroup actionRG;
    private RadioButton yesRB, noRB;
    private View sebiActionLayout;
    private EditText tradingExpET, actionDetET, occDescET,introName,code,designation,networth,networtdate,
            subbrokername,subbrokercode,subbrokerdesignation;
    private CheckBox tacCB;
    private TextView tnC;
    private Button edit;
    private CustomProgressDialog progressDialog;
    /**
     * Gate for the zero-experience prompt. sendData sets it when the entered years exceed 0, and
     * the alert's Yes button sets it before clicking save again. Nothing in this class sets it
     * back to false, so once it is true, later saves skip the prompt.
     */
    private boolean proceedWithExperiance0 = false;
    /**
     * Built once in initViews with the net-worth date field passed to DateDialog, and shown
     * whenever that field is tapped.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Stores the section number under GlobalClass.ARG_SECTION_NUMBER in the arguments bundle,
     * which Android keeps when it re-creates the fragment, unlike constructor parameters.
     */
    public static RegulatoryDisclosure_zen newInstance(int sectionNumber) {
        RegulatoryDisclosure_zen fragment = new RegulatoryDisclosure_zen();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from container are not applied. rootView is
        // kept because initViews and every listener look up widgets from it.
        rootView = inflater.inflate(R.layout.fragment_regulatory_disclosure_zen, null);
        progressDialog = new CustomProgressDialog();
        // Views must be bound before the fetch starts, because the reply handler writes straight
        // into these fields.
        initViews();
        FetchDataFromServer();
        return rootView;
    }

    /**
     * Link to the terms document, opened by tapping tnC. It stays empty until displayData reads it
     * from the server reply.
     */
    private String pdfUrl = "";
    private void initViews() {
        try {
            introLayout = rootView.findViewById(R.id.introducerlayout);

            // Each of these containers includes a shared sub-layout, so the spinner is found
            // inside its container by the common id R.id.spinner.
            occupationSpn = rootView.findViewById(R.id.occupation).findViewById(R.id.spinner);
            incomeSpn = rootView.findViewById(R.id.income).findViewById(R.id.spinner);
            introSpn = rootView.findViewById(R.id.introducerSpinner).findViewById(R.id.spinner);
            tradingExpET = rootView.findViewById(R.id.tradingExp);
            introName = rootView.findViewById(R.id.introducername);
            code = rootView.findViewById(R.id.introducercode);
            designation = rootView.findViewById(R.id.designation);

            pepStatusSpn = rootView.findViewById(R.id.pepStatus).findViewById(R.id.spinner);
            eduStatusSpn = rootView.findViewById(R.id.eduStatus).findViewById(R.id.spinner);
            occDescET = rootView.findViewById(R.id.occDescET);
            sebiActionLayout = rootView.findViewById(R.id.sebiActionLayout);
            actionRG = rootView.findViewById(R.id.actionRG);
            // Starts with neither Yes nor No checked, so valideinput forces an explicit choice
            // while the action section is visible.
            actionRG.clearCheck();
            yesRB = rootView.findViewById(R.id.yes);
            noRB = rootView.findViewById(R.id.no);
            edit = rootView.findViewById(R.id.edit);
            tacCB = rootView.findViewById(R.id.tacCB);
            tnC = rootView.findViewById(R.id.tnC);

            networth = rootView.findViewById(R.id.networth);
            networtdate = rootView.findViewById(R.id.networtdate);
            subbrokername = rootView.findViewById(R.id.subbrokername);
            subbrokercode = rootView.findViewById(R.id.subbrokercode);
            subbrokerdesignation = rootView.findViewById(R.id.subbrokerdesignation);
            // The picker is only built here. The tap listener below is what shows it.
            datePickerDialog = new DateDialog(GlobalClass.mainContext, networtdate).initChequeDatePicker(365,0);
            networtdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDialog.show();
                }
            });
            GlobalClass.changeTextCase(rootView.findViewById(R.id.regulatorydisclosureid));
            tnC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalClass.openPdf(pdfUrl, GlobalClass.mainContext);
                }
            });
            // Flag value 2 hides the occupation description, and valideinput then skips it,
            // because it checks the field only while it is visible.
            if (GlobalClass.showOccupDesc == 2) {
                occDescET.setVisibility(View.GONE);
            }
            // The introducer section shows only when the flag is exactly 1. The same test in
            // valideinput and displayData switches between the introducer fields and the net-worth
            // fields.
            if(GlobalClass.showIntoducer == 1)
            {
                introLayout.setVisibility(View.VISIBLE);
            }
            else {introLayout.setVisibility(View.GONE);}

            actionDetET = rootView.findViewById(R.id.actionDet);
            // Forces typed regulator-action details to upper case.
            actionDetET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            // The details box follows the radio choice. It is shown for Yes and hidden for No or
            // for a cleared group, where checkedId is -1.
            actionRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == yesRB.getId()) {
                        actionDetET.setVisibility(View.VISIBLE);
                    } else {
                        actionDetET.setVisibility(View.GONE);
                    }
                }
            });

            // Save validates first. sendData may still stop to ask about zero experience, and on
            // confirmation it clicks this same button again.
            rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (valideinput()) {
                        sendData();
                    }

                }
            });
            EditextProperties.setAllCaps(tradingExpET, 2);
        } catch (Exception e) {
            // A failure at any step stops the remaining binding and is reported through
            // GlobalClass.error.
            GlobalClass.error(e);
        }
    }
    /**
     * Requests the form data for this PAN, RO id and device IMEI with the FETCH message code. The
     * reply is handled by process, which is shown the shared progress dialog.
     */
    private void FetchDataFromServer() {
        FormJsonData fd = new FormJsonData();
        fd.add(JSONKeys.PAN, GlobalClass.Pan);
        fd.add(JSONKeys.ROID, GlobalClass.ROId);
        fd.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        SendDataToServer rd = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_REGULATORY_DISCLOSURE_ZEN,
                fd.getByteArr(), progressDialog);
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        rd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Confirms saving with zero years of experience. Yes sets proceedWithExperiance0 and clicks
     * save, so valideinput and sendData run again and this time send. No puts focus back on the
     * experience field without saving.
     */
    private void showAlertWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
        builder.setMessage("You don't have trading experience")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        proceedWithExperiance0 = true;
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
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Checks the fields in screen order, stops at the first problem and shows one toast for it. It
     * returns true only when every applicable check passes.
     */
    private boolean valideinput() {
        if (occupationSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Occupation ");
            return false;
        }
        // For one specific package the occupation description is never required. For any other
        // package it is required only while visible.
        if (!GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance")) {
            if (occDescET.getVisibility() == View.VISIBLE && occDescET.getText().toString().trim().length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Occupation description");
                return false;
            }
        }
        if (incomeSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Income ");
            return false;
        }
        // Only emptiness is checked here. The text is parsed as a number later, in sendData.
        if (tradingExpET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter your trading experience in years");
            return false;
        }
        if (pepStatusSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select PEP Status");
            return false;
        }
        if (eduStatusSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Education");
            return false;
        }
        // When displayData hid the section (server action value -1), the Yes/No choice is not
        // required.
        if (sebiActionLayout.getVisibility() == View.VISIBLE) {
            if (!(yesRB.isChecked() || noRB.isChecked())) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please Select Yes or No for Action taken by Regulators");
                return false;
            }
        }

        // Yes requires non-blank details whether or not the section is visible.
        if (yesRB.isChecked()) {
            if (actionDetET.getText().toString().trim().length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please fill details for action taken by Regulators");
                actionDetET.requestFocus();
                return false;
            }
        }
        if (!tacCB.isChecked()) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please accept the Terms & Conditions to continue");
            return false;
        }
        // Flag 1 requires the introducer selection, name, code and designation. Any other value
        // requires net worth and its date instead.
        if(GlobalClass.showIntoducer == 1) {

            if (introSpn.getSelectedItemPosition() == 0) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Introducer ");
                return false;
            }
            if (introName.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Introducer Name");
                return false;
            }
            if (code.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter code");
                return false;
            }
            if (designation.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Introducer's Designation");
                return false;
            }
        }
        else{

            if(networth.length() < 1)
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Networth");
                return false;
            }
            if (networtdate.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Networth Date");
                return false;
            }
            // Sub-broker details are optional
            if(subbrokername.length() < 1 || subbrokercode.length() < 1 || subbrokerdesignation.length() < 1)
            {
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void reqSent(int msgCode) {
    }

    /**
     * Builds one ArrayAdapter per spinner from the split server lists, keeping server order. A
     * list index therefore equals the stored code that displayData selects and sendData sends
     * back. An empty introducer list arrives as a single empty entry.
     */
    private void processDropDowns(String[] occupation, String[] incomeStr, String[] pepstatusStr,
                                  String[] eduStr,
                                  String[] introdata) {
        try {
            ArrayAdapter aaOccupation = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    occupation);
            aaOccupation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            occupationSpn.setAdapter(aaOccupation);
            ArrayAdapter aaIncome = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    incomeStr);
            aaIncome.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            incomeSpn.setAdapter(aaIncome);
            ArrayAdapter aaPepSt = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    pepstatusStr);
            aaPepSt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pepStatusSpn.setAdapter(aaPepSt);
            ArrayAdapter aaEdu = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    eduStr);
            aaEdu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            eduStatusSpn.setAdapter(aaEdu);
            ArrayAdapter aaIntro = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    introdata);
            aaIntro.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            introSpn.setAdapter(aaIntro);
        } catch (Exception e) {
            // On failure the error goes to GlobalClass.onError, and any spinners after the failing
            // one get no new adapter.
            GlobalClass.onError("", e);
        }
    }

    /**
     * Posts the handling to the UI thread through the Activity held in GlobalClass.mainContext,
     * because processData touches views. The progress dialog closes only after processData
     * returns.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }

                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Expects a JSON array whose first object holds status and message. For code 1291, a non-blank
     * message is shown, and a success status fills the form. For code 1301, a success status reads
     * the next-form number and shows the message with navigation to that form; otherwise the
     * message is shown plainly. In both branches a blank message shows nothing, so a 1301 success
     * with a blank message does not navigate. Other codes are ignored.
     */
    public void processData(final String result, final int msgCode) {

        try {
            JSONArray jsonArray = new JSONArray(result);

            if (msgCode == 1291) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == 1301) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int nextform = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextform);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }

            }

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Required keys use getInt and getString, so a missing key throws JSONException and stops the
     * fill at that point. Optional keys are checked with has and default to 0 or an empty string.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            int occInt = 0;int IntroInt = 0;
            occInt = jsonObject.getInt(JSONKeys.OCCUPATIONINT);
            int incomeInt = jsonObject.getInt(JSONKeys.INCOMEINT);
            int tradeEx = jsonObject.getInt(JSONKeys.TRADINGEx);
            int pepStatus = jsonObject.getInt(JSONKeys.PEPSTATUS);
            int edustatus = jsonObject.getInt(JSONKeys.EDUSTATUS);
            int actionTaken = jsonObject.getInt(JSONKeys.ACTION);
            String actionDet = jsonObject.getString(JSONKeys.ACTIONDET);
            int tac = jsonObject.getInt(JSONKeys.TAC);
            String tacLabel = jsonObject.getString(JSONKeys.TACURL);
            String occList = jsonObject.getString(JSONKeys.OCC_LIST);
            String incomeList = jsonObject.getString(JSONKeys.INCOME_LIST);
            String pepList = jsonObject.getString(JSONKeys.PEP_LIST);
            String eduList = jsonObject.getString(JSONKeys.EDU_LIST);
            String introdata = "";
            String occdesc = "";String networthVal = "";String networthDate = "";
            String introname = "";String introcode = "";String introdesignation = "";
            String subBrokerNameVal = "";String subBrokerCodeVal = "";String subBrokerDesignationVal = "";

            if (jsonObject.has(JSONKeys.INTRO_LIST)) {
                introdata = jsonObject.getString(JSONKeys.INTRO_LIST);
            }
            // PDF_URL is read without a has check, so it is required like the keys above.
            pdfUrl = jsonObject.getString(JSONKeys.PDF_URL);

            if (jsonObject.has(JSONKeys.OCC_DESC)) {
                occdesc = jsonObject.getString(JSONKeys.OCC_DESC);
            }
            if (jsonObject.has(JSONKeys.INTRODUCER)) {
                IntroInt = jsonObject.getInt(JSONKeys.INTRODUCER);
            }
            if (jsonObject.has(JSONKeys.INTRO_NAME)) {
                introname = jsonObject.getString(JSONKeys.INTRO_NAME);
            }
            if (jsonObject.has(JSONKeys.INTRO_CODE)) {
                introcode = jsonObject.getString(JSONKeys.INTRO_CODE);
            }
            if (jsonObject.has(JSONKeys.INTRO_DESIGNATION)) {
                introdesignation = jsonObject.getString(JSONKeys.INTRO_DESIGNATION);
            }
            if (jsonObject.has(JSONKeys.NETWORTH)) {
                networthVal = jsonObject.getString(JSONKeys.NETWORTH);
            }
            if (jsonObject.has(JSONKeys.NETWORTH_DATE)) {
                networthDate = jsonObject.getString(JSONKeys.NETWORTH_DATE);
            }
            if (jsonObject.has(JSONKeys.SUB_BROKER_NAME)) {
                subBrokerNameVal = jsonObject.getString(JSONKeys.SUB_BROKER_NAME);
            }
            if (jsonObject.has(JSONKeys.SUB_BROKER_CODE)) {
                subBrokerCodeVal = jsonObject.getString(JSONKeys.SUB_BROKER_CODE);
            }
            if (jsonObject.has(JSONKeys.SUB_BROKER_DESIGNATION)) {
                subBrokerDesignationVal = jsonObject.getString(JSONKeys.SUB_BROKER_DESIGNATION);
            }
            // Limit -1 keeps trailing empty entries, so "A,B," gives three items with the last one
            // empty, and positions stay aligned with server codes.
            String[] occupation = occList.split(",", -1);
            String[] incomeStr = incomeList.split(",", -1);
            String[] pepstatusStr = pepList.split(",", -1);
            String[] eduStr = eduList.split(",", -1);
            String[] introstatusStr = introdata.split(",", -1);
            // Adapters must be set before the setSelection calls below, or the positions would
            // refer to no item.
            processDropDowns(occupation, incomeStr, pepstatusStr, eduStr,introstatusStr);
            tacCB.setTag(tacLabel);
            // Server codes are used directly as spinner positions. For example, occupation 3
            // selects the fourth entry of the occupation list, counting the placeholder at
            // position 0.
            occupationSpn.setSelection(occInt);
            occupationSpn.setTag(occInt);
            if (occInt == 1) {
                occupationSpn.setSelection(occInt);
                occupationSpn.setTag(occInt);
                occupationSpn.setTag(1);
            }
            incomeSpn.setSelection(incomeInt);
            // Experience is shown as text. A stored 0 becomes "0", which passes the length check
            // in valideinput but leads to the zero-experience prompt on save.
            tradingExpET.setText(tradeEx + "");
            // For the same specific package as in valideinput, PEP status always shows the entry
            // at position 1, whatever the stored value.
            if (GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance")) {
                pepStatusSpn.setSelection(1);
            } else {
                pepStatusSpn.setSelection(pepStatus);
            }
            eduStatusSpn.setSelection(edustatus);

            // -1 hides the whole action section, 2 checks No and 1 checks Yes. Any other value
            // leaves both unchecked, so the user must choose.
            if (actionTaken == -1) {
                sebiActionLayout.setVisibility(View.GONE);
            } else if (actionTaken == 2) {
                noRB.setChecked(true);
            } else if (actionTaken == 1) {
                yesRB.setChecked(true);
            }

            actionDetET.setText(actionDet.toUpperCase());
            // Only 1 ticks the terms box. Any other value leaves it as inflated.
            if (tac == 1) {
                tacCB.setChecked(true);
            }
            // Introducer values load only while the introducer section is enabled. The net-worth
            // and sub-broker values below always load.
            if(GlobalClass.showIntoducer == 1) {
                introSpn.setSelection(IntroInt);
                introName.setText(introname);
                code.setText(introcode);
                designation.setText(introdesignation);
            }
            occDescET.setText(occdesc);
            // A zero amount such as "0.0" is shown as "0"
            if(networthVal.trim().matches("0+\\.0+")) {
                networth.setText("0");
            }
            else {
                networth.setText(networthVal);
            }
            networtdate.setText(networthDate);
            subbrokername.setText(subBrokerNameVal);
            subbrokercode.setText(subBrokerCodeVal);
            subbrokerdesignation.setText(subBrokerDesignationVal);
            // The edit listener is attached only after a successful fill. It re-enables the main
            // inputs and the radio buttons, then disables and recolours the edit button itself.
            // The introducer, net-worth and sub-broker fields are not touched.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    occupationSpn.setEnabled(true);
                    incomeSpn.setEnabled(true);
                    pepStatusSpn.setEnabled(true);
                    eduStatusSpn.setEnabled(true);
                    tradingExpET.setEnabled(true);
                    actionDetET.setEnabled(true);
                    actionRG.setEnabled(true);
                    yesRB.setEnabled(true);
                    noRB.setEnabled(true);
                    edit.setEnabled(false);
                    edit.setTextColor(getResources().getColor(R.color.background_floating_material_dark));
                }
            });
        } catch (JSONException e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Parses the experience text, so non-numeric text throws and ends up in the catch. For
     * example, "5" sets proceedWithExperiance0 and the form is sent. "0" while the flag is still
     * false opens showAlertWindow instead.
     */
    private void sendData() {
        try {
            if (Integer.parseInt(tradingExpET.getText().toString()) > 0) {
                proceedWithExperiance0 = true;
            }
            if (proceedWithExperiance0) {

                if (occupationSpn.getSelectedItemPosition() == 0) {

                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Select occupation");

                }

                // Action is sent as 1 for Yes and 2 otherwise, so an unchecked group (for example,
                // a hidden section) goes out as 2. Terms go out as 1 or 0.
                int test = yesRB.isChecked() ? 1 : 2;
                String test1 = actionDetET.getText().toString().trim();
                int test3 = tacCB.isChecked() ? 1 : 0;
                FormJsonData fd = new FormJsonData();
                fd.add(JSONKeys.PAN, GlobalClass.Pan);
                fd.add(JSONKeys.ROID, GlobalClass.ROId);
                // Spinner positions are sent as codes, mirroring displayData's use of server codes
                // as positions.
                fd.add(JSONKeys.OCCUPATIONINT, occupationSpn.getSelectedItemPosition());
                fd.add(JSONKeys.INCOMEINT, incomeSpn.getSelectedItemPosition());
                fd.add(JSONKeys.TRADINGEx, Integer.parseInt(tradingExpET.getText().toString()));
                fd.add(JSONKeys.PEPSTATUS, pepStatusSpn.getSelectedItemPosition());
                fd.add(JSONKeys.EDUSTATUS, eduStatusSpn.getSelectedItemPosition());
                fd.add(JSONKeys.ACTION, test);
                fd.add(JSONKeys.ACTIONDET, test1);
                fd.add(JSONKeys.TAC, test3);
                fd.add(JSONKeys.FORMID, 101);
                fd.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                // Introducer, net-worth and sub-broker fields are all sent, whichever section is
                // visible.
                fd.add(JSONKeys.OCC_DESC, occDescET.getText().toString().trim());
                fd.add(JSONKeys.INTRODUCER, introSpn.getSelectedItemPosition());
                fd.add(JSONKeys.INTRO_NAME, introName.getText().toString().trim());
                fd.add(JSONKeys.INTRO_CODE, code.getText().toString().trim());
                fd.add(JSONKeys.INTRO_DESIGNATION, designation.getText().toString().trim());
                fd.add(JSONKeys.NETWORTH, networth.getText().toString().trim());
                fd.add(JSONKeys.NETWORTH_DATE, networtdate.getText().toString().trim());
                fd.add(JSONKeys.SUB_BROKER_NAME, subbrokername.getText().toString().trim());
                fd.add(JSONKeys.SUB_BROKER_CODE, subbrokercode.getText().toString().trim());
                fd.add(JSONKeys.SUB_BROKER_DESIGNATION, subbrokerdesignation.getText().toString().trim());


                // Posted with the SAVE message code and the same progress dialog as the fetch. The
                // reply comes back through process.
                SendDataToServer rd = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_REGULATORY_DISCLOSURE_ZEN,
                        fd.getByteArr(), progressDialog);
                rd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            } else {

                showAlertWindow();

            }
        } catch (Exception ex) {
            // Parse errors and request setup errors are passed to GlobalClass.error, and nothing
            // is sent.
            GlobalClass.error(ex);
        }

    }
}
