/*
 * Shows a fragment form asking whether a nominee should be added. On creation it builds the
 * progress dialog, wires the radio buttons and save button, then asks the server for the stored
 * answer. Replies arrive in process, which moves to the UI thread, parses them and then closes the
 * shared dialog. A fetch reply checks the matching radio button and keeps the server note. Save
 * sends the current choice with form id 5, and a successful save reply shows its message with
 * navigation to the next form.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

public class NomineeDetails extends Fragment implements ReqSent, View.OnClickListener, NetProcess {
    private View rootView;
    private RadioButton nomineeYesRB, nomineeNoRB, physicalRB, digitalRB;
    private String note;
    private CustomProgressDialog progressDialog;

    /**
     * Stores the section number in the arguments bundle under GlobalClass.ARG_SECTION_NUMBER;
     * nothing in this class reads it back.
     */
    public static NomineeDetails newInstance(int sectionNumber) {
        NomineeDetails fragment = new NomineeDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.activity_nominee_details, null);

        try {
            // Created before the fetch because fetchDataFromServer hands this dialog to the
            // request and process later closes it.
            progressDialog = new CustomProgressDialog();
            initViews();
            fetchDataFromServer();
        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }
        return rootView;
    }

    private void fetchDataFromServer() {

        try {
            FormJsonData jsonData = new FormJsonData();

            jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext,
                    this, this, MsgConstants.FETCH_NOMINEE_DET, jsonData.getByteArr(), progressDialog);

            // Runs on the thread pool executor, so this request does not wait behind other
            // AsyncTasks on the default serial executor.
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initViews() {

        try {
            RadioGroup nomineeRG = (RadioGroup) rootView.findViewById(R.id.nomineeRG);
            nomineeYesRB = (RadioButton) rootView.findViewById(R.id.nomineeYes);
            nomineeNoRB = (RadioButton) rootView.findViewById(R.id.nomineeNo);

            // Only the Yes button has a listener; selecting No shows no note.
            nomineeYesRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // note is only set once the server data has been loaded
                    if (isChecked && note != null && !note.isEmpty()) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, note);
                    }
                }
            });

            Button save = (Button) rootView.findViewById(R.id.save);
            save.setOnClickListener(this);
            View view = rootView.findViewById(R.id.correspondencelayoutid);
            GlobalClass.changeTextCase(view);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Left empty: nothing happens when a request is reported as sent.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void process(final String result, final int msgCode) {
        ((Activity) GlobalClass.mainContext)
                .runOnUiThread(new Runnable() {

                    public void run() {
                        // Parsing runs before the dialog is closed; processData catches its own
                        // exceptions, so the dialog still closes when the reply is malformed.
                        processData(result, msgCode);

                        if (progressDialog != null) {
                            progressDialog.closeProgressDialog();
                        }
                    }
                });
    }

    private void processData(String result, int requestId) {

        try {
            JSONArray jresult = new JSONArray(result);

            // Replies for any request id other than these two are parsed as an array and then
            // ignored.
            if (requestId == 123) {
                org.json.JSONObject obj = jresult.getJSONObject(0);
                int status = obj.getInt(JSONKeys.STATUS);
                String msgg = obj.getString(JSONKeys.MESSAGE);

                // For the fetch reply, a non-blank message is shown whatever the status, but the
                // form is filled only when the status is success.
                if (msgg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msgg);

                if (status == Consts.SUCCESS.value)
                    displayData(obj);
            } else if (requestId == 124) {
                org.json.JSONObject obj = jresult.getJSONObject(0);
                int status = obj.getInt(JSONKeys.STATUS);
                String msgg = obj.getString(JSONKeys.MESSAGE);

                // For the save reply on success, the message is shown with navigation to the form
                // in NEXT_FORM; a blank message means nothing is shown and no navigation happens.
                // On failure, a non-blank message is shown plainly.
                if (status == Consts.SUCCESS.value) {
                    int nextform = obj.getInt(JSONKeys.NEXT_FORM);
                    if (msgg.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msgg, nextform);
                } else if (msgg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msgg);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void displayData(org.json.JSONObject data) {

        try {
            int nomineeYpes = data.getInt(JSONKeys.ADD_NOMINEE_YN);
            // Assigned before the Yes button is checked, so the listener already sees this note.
            // Until this runs, note is null and the listener shows nothing.
            note = data.getString(JSONKeys.NOTE);
            if (nomineeYpes == Consts.NOMINEE_YES.value) {
                // Checking Yes fires its listener, so a non-empty note is shown as soon as the
                // data loads.
                nomineeYesRB.setChecked(true);
                // Once the server reports a nominee, No is disabled so the user cannot switch the
                // answer back.
                nomineeNoRB.setEnabled(false);
            } else {
                nomineeNoRB.setChecked(true);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // guardianReq is cleared before the request is sent, so it stays cleared even if the
            // save later fails.
            if(nomineeNoRB.isChecked()){
                MainActivity.guardianReq = 0;
            }
            FormJsonData jsonData = new FormJsonData();

            jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // Yes is sent as 1; anything else, including neither button checked, is sent as 2.
            jsonData.add(JSONKeys.ADD_NOMINEE_YN, (nomineeYesRB.isChecked()) ? 1 : 2);
            jsonData.add(JSONKeys.FORMID, 5);

            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext,
                    this, this, MsgConstants.SAVE_NOMINEE_DET, jsonData.getByteArr(), progressDialog);

            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
}
