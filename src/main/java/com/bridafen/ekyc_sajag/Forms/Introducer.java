/*
 * Fragment that loads and saves one onboarding form of introducer and trading preferences for the
 * applicant identified by GlobalClass.Pan. onCreateView binds the widgets, then fires a fetch
 * request through SendDataToServer. The answer returns through process, which moves to the UI
 * thread and lets processData route it by message code either to displayData or to a save-result
 * alert. The save button runs validDetails and posts the form with FORMID 11. A package name
 * containing ekyc_pcs changes which radio group feeds ALERT_MODE and locks the text fields.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Introducer extends Fragment implements NetProcess, ReqSent, View.OnClickListener{
    private CustomProgressDialog progressDialog;
    private JSONObject dpMasterJsonObj;
    private View rootView;
    private EditText nameET, codeET, mobileET;
    private RadioGroup autoSquareOffRG, typeRG, alertRG;
    private RadioButton autoSquareOff_yesRB, autoSquareOff_noRB, timebasedRB, m2mbasedRB, bothRB, smsAlertRB,
            emailAlertRB, bothAlertRB;
    private Spinner introducerSpinner, fundSPSpinner;
    private TextView dpName, tc;
    private int dpAccType=1, dpTypeInt = 1, dpAccExists=1, openAccWith=1;
    /**
     * Terms document URL taken from the fetch reply; the tc link opens whatever value it holds at
     * the moment it is tapped.
     */
    private String pdfUrl="";
    private LinearLayout typelayout;

    /**
     * The section number goes into the fragment arguments, so it survives the system recreating
     * the fragment.
     */
    public static Introducer newInstance(int sectionNumber) {
        Introducer fragment = new Introducer();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // resolved against container.
        rootView = inflater.inflate(R.layout.introducer_fragment_layout, null);
        progressDialog = new CustomProgressDialog();

        // Views must be bound before the fetch starts, because its reply writes straight into
        // them.
        initViews();

        fetchDataFromDerver();
        return rootView;
    }

    private void initViews() {
        try {
            nameET = (EditText) rootView.findViewById(R.id.name);
            codeET = (EditText) rootView.findViewById(R.id.code);
            mobileET = (EditText) rootView.findViewById(R.id.mobile);
            autoSquareOffRG = (RadioGroup) rootView.findViewById(R.id.autoSquareOffRG);
            autoSquareOff_yesRB = (RadioButton) rootView.findViewById(R.id.autoSquareOff_yesRB);
            autoSquareOff_noRB = (RadioButton) rootView.findViewById(R.id.autoSquareOff_noRB);
            typeRG = (RadioGroup) rootView.findViewById(R.id.typeRG);
            timebasedRB = (RadioButton) rootView.findViewById(R.id.timebasedRB);
            m2mbasedRB = (RadioButton) rootView.findViewById(R.id.m2mbasedRB);
            bothRB = (RadioButton) rootView.findViewById(R.id.bothRB);
            alertRG = (RadioGroup) rootView.findViewById(R.id.alertRG);
            smsAlertRB = (RadioButton) rootView.findViewById(R.id.smsAlertRB);
            emailAlertRB = (RadioButton) rootView.findViewById(R.id.emailAlertRB);
            bothAlertRB = (RadioButton) rootView.findViewById(R.id.bothAlertRB);
            // Each spinner lives inside an included layout whose inner view has the shared id
            // spinner, hence the two-step lookup that goes through the container id first.
            introducerSpinner = (Spinner) rootView.findViewById(R.id.introducerSpinner).findViewById(R.id.spinner);
            fundSPSpinner = (Spinner) rootView.findViewById(R.id.fundSPSpinner).findViewById(R.id.spinner);

            tc = (TextView) rootView.findViewById(R.id.tnC);
            tc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalClass.openPdf(pdfUrl, GlobalClass.mainContext);
                }
            });

            Button save = (Button) rootView.findViewById(R.id.save);
            save.setOnClickListener(this);

            typelayout = (LinearLayout) rootView.findViewById(R.id.typelayout);

            GlobalClass.changeTextCase(rootView);

            EditextProperties.setAllCaps(mobileET, 10);
            EditextProperties.setAllCaps(codeET, 10);

            // Only the yes button shows the type section; selecting no, or clearing the group,
            // hides it. When displayData checks yes, this listener also fires.
            autoSquareOffRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if(autoSquareOff_yesRB.isChecked()){
                        typelayout.setVisibility(View.VISIBLE);
                    }else{
                        typelayout.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void fetchDataFromDerver() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            // The fetch sends only PAN, ROID and device IMEI; the reply is handled in process.
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // THREAD_POOL_EXECUTOR lets this request run in parallel instead of waiting behind
            // other AsyncTasks on the default serial executor.
            new SendDataToServer(GlobalClass.mainContext, Introducer.this, Introducer.this, MsgConstants.FETCH_INTRODUCER_DET, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }


    public void processData(String data, int msgCode) {
        try {
            // Every reply is a JSON array whose first object holds STATUS and MESSAGE. Other
            // message codes are parsed but ignored, and a parse or missing-key failure goes to
            // GlobalClass.error.
            JSONArray jsonArray = new JSONArray(data);
            if (msgCode == 133) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                // For code 133 a non-blank message is shown whatever the status, while the form is
                // filled only on success.
                if (msg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == 134) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // NEXT_FORM is read only on success, and navigation happens only through the
                    // alert, so a blank message leaves the user on this form.
                    int nextForm= jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, nextForm);
                } else {
                        // On failure a non-blank message is shown and the form stays open for
                        // correction.
                        if (msg.trim().length() > 0)
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    }
                }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }



    private void displayData(JSONObject jsonObject) {
        try{

            // getInt and getString throw on a missing key, which stops filling the form at that
            // point and reports through GlobalClass.onError.
            int autoSquareOff=jsonObject.getInt(JSONKeys.AUTOSQUAREOFF_YN);
            int alertMode=jsonObject.getInt(JSONKeys.ALERT_MODE); //1=sms, 2=email, 3=both
            int introducerSelected=jsonObject.getInt(JSONKeys.INTRODUCER_SELECTED);
            int fundSettlementPeriodSelected=jsonObject.getInt(JSONKeys.FUND_SETTLEMENT_PERIOD_SELECTED);

            String name=jsonObject.getString(JSONKeys.NAME);
            String code=jsonObject.getString(JSONKeys.CODE);
            String mobile=jsonObject.getString(JSONKeys.MOBILE);
            jsonObject.getString(JSONKeys.TERMS_N_CONDITIONS);
            String fundSPL=jsonObject.getString(JSONKeys.FUND_SETTLEMENT_PERIOD_LIST);
            String introducerL=jsonObject.getString(JSONKeys.INTRODUCER_LIST);
            pdfUrl = jsonObject.getString(JSONKeys.PDF_URL);

            //setting param list introducerSpinner
            String[] introducerList=introducerL.split(",");
            CustomArrayAdapter_new introducerSpinnerAdapter = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(introducerList));
            introducerSpinner.setAdapter(introducerSpinnerAdapter);

            //setting param list fundSPSpinner
            String[] fundSPList=fundSPL.split(",");
            CustomArrayAdapter_new fundSPAdapter= new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(fundSPList));
            fundSPSpinner.setAdapter(fundSPAdapter);

            //set selected
            introducerSpinner.setSelection(introducerSelected);
            fundSPSpinner.setSelection(fundSettlementPeriodSelected);

            // 1 means yes and 2 means no; any other value leaves both unchecked. Checking yes
            // triggers the listener that shows typelayout.
            if(autoSquareOff==2){
                autoSquareOff_noRB.setChecked(true);
            }else if(autoSquareOff==1){
                autoSquareOff_yesRB.setChecked(true);
            }

            // In ekyc_pcs builds the same ALERT_MODE values 1 to 3 select the time, M2M or both
            // type buttons instead of the SMS, email or both alert buttons.
            if(GlobalClass.pkgName.contains("ekyc_pcs")){
                if(alertMode==1){
                    timebasedRB.setChecked(true);
                }else if(alertMode==2){
                    m2mbasedRB.setChecked(true);
                }else if(alertMode==3){
                    bothRB.setChecked(true);
                }
            }else{
                if(alertMode==1){
                    smsAlertRB.setChecked(true);
                }else if(alertMode==2){
                    emailAlertRB.setChecked(true);
                }else if(alertMode==3){
                    bothAlertRB.setChecked(true);
                }
            }

            nameET.setText(name);
            codeET.setText(code);
            mobileET.setText(mobile);

            // These builds show the fetched values read-only.
            if(GlobalClass.pkgName.contains("ekyc_pcs")){
                nameET.setEnabled(false);
                codeET.setEnabled(false);
                mobileET.setEnabled(false);
            }
        }catch(JSONException ex){
            GlobalClass.onError("",ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {

            if(validDetails()){
                String name=nameET.getText().toString().trim();
                String code=codeET.getText().toString().trim();
                String mobile=mobileET.getText().toString().trim();

                // af starts at 2, meaning no, and becomes 1 for yes; typeside and alertMode stay 0
                // when nothing in their group is checked.
                int af=2, typeside=0;
                if(autoSquareOff_yesRB.isChecked()){
                    af=1;
                }

                int alertMode=0;
                if(smsAlertRB.isChecked()){
                    alertMode=1;
                }else if(emailAlertRB.isChecked()){
                    alertMode=2;
                }else if(bothAlertRB.isChecked()){
                    alertMode=3;
                }

                if(timebasedRB.isChecked()){
                    typeside=1;
                }else if(m2mbasedRB.isChecked()){
                    typeside=2;
                }else if(bothRB.isChecked()){
                    typeside=3;
                }


                // The save request repeats the fetch identifiers and adds FORMID 11 plus every
                // field of the form.
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                formJsonData.add(JSONKeys.FORMID, 11);
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                formJsonData.add(JSONKeys.NAME, name);
                formJsonData.add(JSONKeys.CODE, code);
                formJsonData.add(JSONKeys.MOBILE, mobile);
                // Positions are sent, not labels, matching the indexes the fetch reply used for
                // preselection.
                formJsonData.add(JSONKeys.INTRODUCER_SELECTED, introducerSpinner.getSelectedItemPosition());
                formJsonData.add(JSONKeys.FUND_SETTLEMENT_PERIOD_SELECTED, fundSPSpinner.getSelectedItemPosition());
                // The ternary gives the same value as af: 1 when yes is checked, otherwise 2, even
                // when neither button is checked in a build that skips validation.
                formJsonData.add(JSONKeys.AUTOSQUAREOFF_YN, ((autoSquareOff_yesRB.isChecked())?1:af));
                // Mirrors displayData: ekyc_pcs builds send the type choice under ALERT_MODE, and
                // other builds send the alert channel.
                if(GlobalClass.pkgName.contains("ekyc_pcs")){
                    formJsonData.add(JSONKeys.ALERT_MODE, typeside);
                }else {
                    formJsonData.add(JSONKeys.ALERT_MODE, alertMode);
                }

                // The reply comes back through process, the same way as the fetch reply.
                new SendDataToServer(GlobalClass.mainContext, Introducer.this, Introducer.this, MsgConstants.SAVE_INTRODUCER_DET, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Nothing is done when a request is reported sent.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Returns true without any checks when the package name contains pcs, a wider test than the
     * ekyc_pcs test used elsewhere. Otherwise the checks run in order, and the first failure shows
     * a toast and focuses the text field where there is one; spinner position 0 counts as no
     * selection. Alert mode is not checked.
     */
    private boolean validDetails(){
        boolean isValid=false;
        if(GlobalClass.pkgName.contains("pcs")){
            isValid=true;
        }else{
            if(introducerSpinner.getSelectedItemPosition()==0){
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Introducer type");
                isValid=false;
            }else if(nameET.length()<1){
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter name of Introducer");
                nameET.requestFocus();
                isValid=false;
            }else if(codeET.length()<1){
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter code of Introducer");
                codeET.requestFocus();
                isValid=false;
            }else if(mobileET.length()<1){
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter mobile number of Introducer");
                mobileET.requestFocus();
                isValid=false;
            } else if(fundSPSpinner.getSelectedItemPosition()==0){
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select fund settlement period");
                isValid=false;
            } else if(autoSquareOff_yesRB.isChecked() || autoSquareOff_noRB.isChecked()){
                isValid=true;
            } else{
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select auto square off option");
                isValid=false;
            }
        }
        return isValid;
    }
}
