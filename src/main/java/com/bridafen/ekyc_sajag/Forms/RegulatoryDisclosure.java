/*
 * Shows and saves a regulatory disclosure form as an Android fragment: occupation, income, trading
 * experience in years, PEP status, education, whether a regulator has taken action (with details),
 * acceptance of terms, and optional introducer details. When the view is created, the widgets are
 * bound, the main form layout is hidden, and a fetch request carrying PAN, ROID and device IMEI is
 * sent in the background. The reply comes back through process, which hops to the UI thread;
 * processData then fills the spinners from comma-separated lists and preselects the stored
 * positions before revealing the form. Save runs valideinput and then sendData, which posts the
 * spinner positions and text fields back, with a zero trading experience first needing
 * confirmation in a dialog. Visibility of several sections depends on GlobalClass flags and on the
 * app package name.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter2;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own network and request-sent callback; the spinner positions it shows and sends
 * are the same integers the server stores, so position 0 of each list acts as the placeholder that
 * validation rejects.
 */
public class RegulatoryDisclosure extends Fragment implements NetProcess, ReqSent, View.OnClickListener {
    int requestData = 0;
    int saveData = 1;
    private Spinner occupationSpn;
    private Spinner incomeSpn;
    private Spinner pepStatusSpn;
    private Spinner eduStatusSpn;
    private View sebiActionLayout;
    private RadioGroup actionRG;
    private EditText actionDetET;
    private EditText tradingExpET;
    private Button edit;
    private RadioButton yesRB;
    private CheckBox tacCB;
    private TextView tnC;
    private View rootView;
    /**
     * Set to true once trading experience is above zero or the user confirms zero experience in
     * showAlertWindow; nothing in this class sets it back to false, so after one confirmation
     * later saves skip the dialog even with zero entered.
     */
    private boolean proceedWithExperiance0 = false;
    private RadioButton noRB;
    /**
     * Main form container, kept hidden from initViews until a fetch reply has been processed.
     */
    private LinearLayout rdLayout;
    private CustomProgressDialog progressDialog;
    private EditText occDescET;
    private LinearLayout introLayout;
    private Spinner introSpn;
    private EditText introName;
    private EditText code;
    private EditText designation;
    private int selectedMenu;
    /**
     * Replaced by the PDF_URL value in displayData and handed to the download manager when the
     * terms text is tapped.
     */
    private String pdfUrl = "";

    /**
     * Stores the section number in the fragment arguments under GlobalClass.ARG_SECTION_NUMBER,
     * which the framework keeps across fragment recreation.
     */
    public static RegulatoryDisclosure newInstance(int sectionNumber) {
        RegulatoryDisclosure fragment = new RegulatoryDisclosure();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle b) {
        // Views are bound before the fetch starts because processData, which can run as soon as
        // the reply arrives, reads every field set in initViews.
        rootView = inflater.inflate(R.layout.activity_regulatory_disclosure, null);
        progressDialog = new CustomProgressDialog();
        initViews();

        FetchDataFromServer();
        return rootView;
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Binds the widgets and sets their starting visibility and listeners; an exception part way
     * through is reported via GlobalClass.error and leaves the fields after that point null.
     */
    private void initViews() {
        try {
            rdLayout = (LinearLayout) rootView.findViewById(R.id.rdLayout);
            rdLayout.setVisibility(View.GONE);

            introLayout = (LinearLayout) rootView.findViewById(R.id.introducerlayout);

            // These spinners sit inside included layouts, so the outer id is found first and then
            // the shared inner spinner id within it.
            occupationSpn = (Spinner) rootView.findViewById(R.id.occupation).findViewById(R.id.spinner);
            incomeSpn = (Spinner) rootView.findViewById(R.id.income).findViewById(R.id.spinner);



            introSpn = (Spinner) rootView.findViewById(R.id.introducerSpinner).findViewById(R.id.spinner);

            tradingExpET = (EditText) rootView.findViewById(R.id.tradingExp);
            introName = (EditText) rootView.findViewById(R.id.introducername);
            code = (EditText) rootView.findViewById(R.id.introducercode);
            designation = (EditText) rootView.findViewById(R.id.designation);

            pepStatusSpn = (Spinner) rootView.findViewById(R.id.pepStatus).findViewById(R.id.spinner);
            eduStatusSpn = (Spinner) rootView.findViewById(R.id.eduStatus).findViewById(R.id.spinner);
            occDescET = (EditText) rootView.findViewById(R.id.occDescET);

            sebiActionLayout = (View) rootView.findViewById(R.id.sebiActionLayout);

            actionRG = (RadioGroup) rootView.findViewById(R.id.actionRG);
            // Clearing the group starts the regulator question with neither Yes nor No chosen,
            // which valideinput treats as unanswered while the section is visible.
            actionRG.clearCheck();
            yesRB = (RadioButton) rootView.findViewById(R.id.yes);
            noRB = (RadioButton) rootView.findViewById(R.id.no);

            edit = (Button) rootView.findViewById(R.id.edit);

            tacCB = (CheckBox) rootView.findViewById(R.id.tacCB);
            tnC = (TextView) rootView.findViewById(R.id.tnC);

            GlobalClass.changeTextCase(rootView.findViewById(R.id.regulatorydisclosureid));

            tnC.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Reads pdfUrl at the moment of the tap, so it points at the server's document
                    // only after displayData has run.
                    new DownLoadManager(GlobalClass.mainContext, pdfUrl, false).startDownload();

                }
            });

            // A showOccupDesc value of 2 hides the description box, and valideinput only demands a
            // description while the box is visible.
            if (GlobalClass.showOccupDesc == 2) {
                occDescET.setVisibility(View.GONE);
            }

            if (GlobalClass.showIntoducer == 1) {
                introLayout.setVisibility(View.VISIBLE);
            } else {
                introLayout.setVisibility(View.GONE);
            }


            actionDetET = (EditText) rootView.findViewById(R.id.actionDet);
            actionDetET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

            // This sets only the starting visibility of the details box; the radio listener below
            // overrides it whenever the Yes/No choice changes, including when displayData checks a
            // button.
            if (GlobalClass.showsebiaction == 1) {
                actionDetET.setVisibility(View.VISIBLE);
            } else {
                actionDetET.setVisibility(View.GONE);
            }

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

            // Validation runs first and sendData is reached only when every check passes; the
            // zero-experience dialog triggers this same click, so a confirmed save is validated
            // again.
            rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (valideinput())
                        sendData();

                }
            });

            EditextProperties.setAllCaps(tradingExpET, 2);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * Builds the fetch payload from the PAN, ROID and device IMEI held in GlobalClass; this
     * fragment is passed as both callbacks, and the shared progress dialog is handed over so
     * process can close it.
     */
    private void FetchDataFromServer() {
        FormJsonData frmJson = new FormJsonData();
        frmJson.add(JSONKeys.PAN, GlobalClass.Pan);
        frmJson.add(JSONKeys.ROID, GlobalClass.ROId);
        frmJson.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        SendDataToServer send = new SendDataToServer(GlobalClass.mainContext, this, RegulatoryDisclosure.this, MsgConstants.FETCH_REGULATORY_DISCLOSURE, frmJson.getByteArr(),progressDialog);
        // executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
        // instead of queuing behind them on the default serial executor.
        send.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses one of two wordings depending on the package name, with the buttons swapped to match:
     * in the question form No means no experience, while in the statement form yes confirms it.
     * Confirming sets proceedWithExperiance0 and clicks save again, which re-validates and
     * re-enters sendData; declining moves focus back to the experience field.
     */
    private void showAlertWindow() {
        AlertDialog.Builder alert = new AlertDialog.Builder(GlobalClass.mainContext);
        if (GlobalClass.pkgName.contains("ekyc_acumen")) {
            alert.setMessage("Do you have trading experience?").setPositiveButton("yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tradingExpET.requestFocus();
                    dialog.dismiss();
                }

            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    proceedWithExperiance0 = true;
                    rootView.findViewById(R.id.save).performClick();
                    dialog.dismiss();
                }
            });
        } else {
            alert.setMessage("You don't have trading experience").setPositiveButton("yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    proceedWithExperiance0 = true;
                    rootView.findViewById(R.id.save).performClick();
                    dialog.dismiss();
                }

            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tradingExpET.requestFocus();
                    dialog.dismiss();
                }

            });
        }
        AlertDialog dial = alert.create();
        dial.show();
    }

    /**
     * Checks fields in screen order and stops at the first failure with a toast, returning false;
     * position 0 of each spinner counts as nothing selected. For example, an occupation chosen
     * with income left at position 0 shows the income message and never reaches the trading
     * experience check.
     */
    private boolean valideinput() {
        if (occupationSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Occupation ");
            return false;
        }
        // The description is required only while its box is visible and the package name is not
        // the one excluded here; packages whose name contains the second string accept an empty
        // description.
        if ((!GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance")) && occDescET.getVisibility() == View.VISIBLE) {
            if (occDescET.getText().toString().trim().length() < 1) {
                if (!GlobalClass.pkgName.contains("com.bridafen.ekyc_pcs")) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Occupation description");
                    return false;
                }
            }
        }

        if (incomeSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Income ");
            return false;
        }

        // Only checks that something was typed; sendData later parses it as an integer.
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

        // The Yes/No answer is required only while the regulator section is visible, but Yes with
        // empty details fails even when the section is hidden.
        if (sebiActionLayout.getVisibility() == View.VISIBLE) {
            if (!(yesRB.isChecked()) && !(noRB.isChecked())) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please Select Yes or No for Action taken by Regulators");
                return false;
            }
        }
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
        // Introducer fields are required only when showIntoducer is 1, matching the visibility set
        // in initViews.
        if (GlobalClass.showIntoducer == 1) {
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
        return true;
    }

    /**
     * Each spinner gets a fresh adapter over its split list, with education using
     * CustomArrayAdapter and the others CustomArrayAdapter2. An exception is logged and leaves the
     * remaining spinners without new adapters.
     */
    private void processDropDowns(String[] strOccupation, String[] strIncome, String[] strPEPStatus, String[] strEduStatus, String[] strIntroducer) {
        try {
            CustomArrayAdapter2 m_adapter = new CustomArrayAdapter2(GlobalClass.mainContext, Arrays.asList(strOccupation));
            occupationSpn.setAdapter(m_adapter);

            m_adapter = new CustomArrayAdapter2(GlobalClass.mainContext, Arrays.asList(strIncome));
            incomeSpn.setAdapter(m_adapter);

            m_adapter = new CustomArrayAdapter2(GlobalClass.mainContext, Arrays.asList(strPEPStatus));
            pepStatusSpn.setAdapter(m_adapter);

            CustomArrayAdapter m_adapter1 = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(strEduStatus));
            eduStatusSpn.setAdapter(m_adapter1);

            m_adapter = new CustomArrayAdapter2(GlobalClass.mainContext, Arrays.asList(strIntroducer));
            introSpn.setAdapter(m_adapter);
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }

    }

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
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }

    }

    public void processData(String result, int msgCode) {
        try {
            // The reply is a JSON array whose first object carries status, message and payload; a
            // result that is not an array throws and is logged below.
            JSONArray jsonArr = new JSONArray(result);
            // This branch handles the form data reply: any non-empty message is shown, fields are
            // filled only on success, and the form layout is revealed whatever the status.
            if (msgCode == 129) {
                JSONObject o = jsonArr.getJSONObject(0);
                int status = o.getInt(JSONKeys.STATUS);
                String msg = o.getString(JSONKeys.MESSAGE);
                if (msg.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(o);
                }
                rdLayout.setVisibility(View.VISIBLE);
            } else if (msgCode == 130) {
                JSONObject o = jsonArr.getJSONObject(0);
                int status = o.getInt(JSONKeys.STATUS);
                String msg = o.getString(JSONKeys.MESSAGE);

                if (status == Consts.SUCCESS.value) {
                    int nForm = o.getInt(JSONKeys.NEXT_FORM);
                    if (msg.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, nForm);
                    }

                } else {
                    if (msg.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    }
                }
            }

        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }

    }

    /**
     * Every required key is read before any widget is touched, so a missing one throws
     * JSONException and leaves the form unfilled; optional keys such as INTRO_LIST and OCC_DESC
     * fall back to empty text or 0 through has.
     */
    private void displayData(JSONObject o) {
        try {
            int occupInt = o.getInt(JSONKeys.OCCUPATIONINT);
            int incomeInt = o.getInt(JSONKeys.INCOMEINT);
            int tradExp = o.getInt(JSONKeys.TRADINGEx);
            int pepStatus = o.getInt(JSONKeys.PEPSTATUS);
            int eduStatus = o.getInt(JSONKeys.EDUSTATUS);
            int actionInt = o.getInt(JSONKeys.ACTION);
            String actionDet = o.getString(JSONKeys.ACTIONDET);
            int tac = o.getInt(JSONKeys.TAC);
            String tacurl = o.getString(JSONKeys.TACURL);


            String occList = o.getString(JSONKeys.OCC_LIST);
            String incomeList = o.getString(JSONKeys.INCOME_LIST);
            String pepList = o.getString(JSONKeys.PEP_LIST);
            String eduList = o.getString(JSONKeys.EDU_LIST);

            String introList = (o.has(JSONKeys.INTRO_LIST)) ? o.getString(JSONKeys.INTRO_LIST) : "";

            pdfUrl = o.getString(JSONKeys.PDF_URL);

            String occDesc = (o.has(JSONKeys.OCC_DESC)) ? o.getString(JSONKeys.OCC_DESC) : "";
            int introducer = (o.has(JSONKeys.INTRODUCER)) ? o.getInt(JSONKeys.INTRODUCER) : 0;
            String introName1 = (o.has(JSONKeys.INTRO_NAME)) ? o.getString(JSONKeys.INTRO_NAME) : "";
            String introCode = (o.has(JSONKeys.INTRO_CODE)) ? o.getString(JSONKeys.INTRO_CODE) : "";
            String introDesign = (o.has(JSONKeys.INTRO_DESIGNATION)) ? o.getString(JSONKeys.INTRO_DESIGNATION) : "";

            // A limit of -1 keeps trailing empty entries, so "A,B," gives three items, and an
            // empty list string gives one empty item rather than none.
            String[] strOccupation = occList.split(",", -1);
            String[] strIncome = incomeList.split(",", -1);
            String[] strPEPStatus = pepList.split(",", -1);
            String[] strEduStatus = eduList.split(",", -1);
            String[] strIntroducer = introList.split(",", -1);
            processDropDowns(strOccupation, strIncome, strPEPStatus, strEduStatus, strIntroducer);
            // The terms URL is kept on the checkbox tag, but the terms text opens pdfUrl, not this
            // tag.
            tacCB.setTag(tacurl);

            // Server integers are used directly as list positions, so they must index into the
            // lists just set; for example, occupInt 3 selects the fourth item of OCC_LIST.
            occupationSpn.setSelection(occupInt);
            occupationSpn.setTag(occupInt);

            if (occupInt == 1) {
                occupationSpn.setSelection(occupInt);
                occupationSpn.setTag(occupInt);
                occupationSpn.setTag(1);
            }

            incomeSpn.setSelection(incomeInt);
            // Concatenating with empty text turns the stored integer into the field's text, for
            // example 0 becomes "0", which sendData later treats as zero experience.
            tradingExpET.setText("" + tradExp);

            // For the listed package names, a stored PEP value of 0 (the placeholder) is replaced
            // by position 1 so the field starts answered; other packages show the stored position
            // as it is.
            if (pepStatus == 0 && (GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance") || GlobalClass.pkgName.contains("ekyc_rWadiwala") || GlobalClass.pkgName.contains("ekyc_acumen")))
                pepStatusSpn.setSelection(1);
            else
                pepStatusSpn.setSelection(pepStatus);

            eduStatusSpn.setSelection(eduStatus);
            // -1 hides the regulator section so valideinput skips the Yes/No check, while 2 and 1
            // check No and Yes, firing the group listener that shows or hides the details box. Any
            // other value leaves both unchecked.
            if (actionInt == -1) {
                sebiActionLayout.setVisibility(View.GONE);
            } else if (actionInt == 2) {
                noRB.setChecked(true);
            } else if (actionInt == 1) {
                yesRB.setChecked(true);
            }
            // Upper-casing matches the AllCaps filter set on this field in initViews.
            actionDetET.setText(actionDet.toUpperCase());


            if (tac == 1)
                tacCB.setChecked(true);
            if (GlobalClass.showIntoducer == 1) {
                introSpn.setSelection(introducer);
                introName.setText(introName1);
                code.setText(introCode);
                designation.setText(introDesign);
            }

            occDescET.setText(occDesc);


            // Attached only after a successful fetch; it re-enables the main inputs and then
            // disables itself, so it takes effect once.
            edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
     * Non-numeric experience text makes parseInt throw NumberFormatException, which is caught
     * below and reported, so nothing is sent.
     */
    private void sendData() {
        try {
            int tradingExp = Integer.parseInt(tradingExpET.getText().toString());
            // For example, 3 years sets the flag and sends at once, while 0 leaves the flag as it
            // was, so the first such save opens showAlertWindow instead.
            if (tradingExp > 0) {
                proceedWithExperiance0 = true;
            }

            if (proceedWithExperiance0) {
                if (occupationSpn.getSelectedItemPosition() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Select occupation");
                }
                // Regulator action is sent as 1 for Yes and 2 otherwise, so an unanswered or
                // hidden section is sent as 2.
                int actionTakenByRegulator = 2;
                if (yesRB.isChecked()) {
                    actionTakenByRegulator = 1;
                }
                String actionReasonDet = actionDetET.getText().toString().trim();
                int intTnc = 0;
                if (tacCB.isChecked()) {
                    intTnc = 1;
                }
                FormJsonData frmJson = new FormJsonData();

                frmJson.add(JSONKeys.PAN, GlobalClass.Pan);
                frmJson.add(JSONKeys.ROID, GlobalClass.ROId);
                // Spinner positions are sent as the stored values, the same numbers displayData
                // feeds back into setSelection on the next fetch.
                frmJson.add(JSONKeys.OCCUPATIONINT, occupationSpn.getSelectedItemPosition());
                frmJson.add(JSONKeys.INCOMEINT, incomeSpn.getSelectedItemPosition());
                frmJson.add(JSONKeys.TRADINGEx, tradingExp);
                frmJson.add(JSONKeys.PEPSTATUS, pepStatusSpn.getSelectedItemPosition());
                frmJson.add(JSONKeys.EDUSTATUS, eduStatusSpn.getSelectedItemPosition());
                frmJson.add(JSONKeys.ACTION, actionTakenByRegulator);
                frmJson.add(JSONKeys.ACTIONDET, actionReasonDet);
                frmJson.add(JSONKeys.TAC, intTnc);
                frmJson.add(JSONKeys.FORMID, 10);
                frmJson.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                // Occupation description and introducer fields are sent whether or not their boxes
                // are shown, carrying whatever text the hidden fields hold.
                frmJson.add(JSONKeys.OCC_DESC, occDescET.getText().toString().trim());
                frmJson.add(JSONKeys.INTRODUCER, introSpn.getSelectedItemPosition());
                frmJson.add(JSONKeys.INTRO_NAME, introName.getText().toString().trim());
                frmJson.add(JSONKeys.INTRO_CODE, code.getText().toString().trim());
                frmJson.add(JSONKeys.INTRO_DESIGNATION, designation.getText().toString().trim());

                // The save request uses the same callbacks, so its reply also arrives in process,
                // this time with the save message code.
                SendDataToServer send = new SendDataToServer(GlobalClass.mainContext, this, RegulatoryDisclosure.this, MsgConstants.SAVE_REGULATORY_DISCLOSURE, frmJson.getByteArr(),progressDialog);
                send.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                showAlertWindow();
            }

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }

    }

    @Override
    public void reqSent(int reqCode) {

    }
}
