/*
 * Collects a client's depository participant (DP) and demat account details for a form and saves
 * them to the server. On view creation the fragment wires its views and radio-group listeners,
 * then requests the saved details. Every server reply comes back through process(), which runs
 * processData on the UI thread. There, code 127 fills the form through displayData, code 203 fills
 * the DP name looked up while the DP id is typed, and code 128 reports the save result. Fields
 * such as dpAccType, dpTypeInt, selectedDemat, openDemat, the stored NSDL/CDSL ids and dpSchemes
 * are written by displayData and the listeners and read again by onClick and validDetails.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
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
 * NetProcess supplies the process() callback for server replies, ReqSent supplies reqSent(), and
 * the click listener serves only the save button.
 */
public class DPDetails extends Fragment implements NetProcess, ReqSent, View.OnClickListener {

    private EditText dpId, benId;
    private RadioGroup holdpatrn, yesnodematRG, dpTypeRG;
    private RadioButton yesacnt, noacnt, openDematYes, openDematNo;
    private View withoutSchemeLayout;
    private Button viewpdf;
    private View dematHoldingPatternLayout;
    private View openAccWithLayout;
    private RadioButton singleRB, jointRB, nsdlRB, cdslRB;
    private Spinner schemesSpinner;
    private RadioGroup dematshilpaRG;
    private CustomProgressDialog progressDialog;
    private View rootView;
    private RadioButton disYesRB, disNoRB;
    private TextView dpName;
    /**
     * Coded choices use 1 and 2: dpAccType is 1 for single and 2 otherwise, dpTypeInt is 1 for
     * CDSL and 2 otherwise, dpAccExists is 1 for an existing account, and openAccWith is 1 for
     * opening with us; tag takes DPTAG from a code 127 reply or defaults to 2.
     */
    private int dpAccType = 1, dpTypeInt = 1, dpAccExists = 1, openAccWith = 1, tag;
    private LinearLayout dpShemeLayout, dpLayout;
    /**
     * Gates the view-PDF button: the spinner listener shows it only while this is true.
     */
    private boolean showPdf = true;
    /**
     * The DP-name lookups in the DP id watcher run only while this is null.
     */
    private JSONObject dpMasterJsonObj;

    /**
     * Ids and names already on record, filled by displayData when the reply carries them; a
     * non-empty nsdlDpId stops the DP-name lookup and locks the id fields in several listeners.
     */
    private String nsdlDpId = "";
    private String nsdlDpName = "";
    private String cdslDpId = "";
    private String cdslDpName = "";
    /**
     * Raw SELECTED_DEMAT value from the server, kept as -1 when sent so, while displayData's local
     * copy maps -1 to 1; the radio listeners test this field against -1.
     */
    private int selectedDemat = 0;
    /**
     * Taken from OPEN_DEMAT, or from SELECTED_DEMAT when that key is absent; 0 locks the form to
     * the existing-account path and makes onClick send DPTYPE 0.
     */
    private int openDemat = 1;

    /**
     * Stores the section number in the fragment arguments under GlobalClass.ARG_SECTION_NUMBER.
     */
    public static DPDetails newInstance(int sectionNumber) {
        DPDetails fragment = new DPDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must be found before processRadioBtns attaches listeners, and
        // the fetch comes last so the reply finds every listener in place.
        rootView = inflater.inflate(R.layout.activity_demat_dpdetails, null);
        progressDialog = new CustomProgressDialog();
        initViews();
        processRadioBtns();
        fetchDataFromDerver();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void initViews() {
        try {
            dpLayout = rootView.findViewById(R.id.dpLayout);
            // Kept hidden until a code 127 reply arrives; processData shows it whatever that
            // reply's status.
            dpLayout.setVisibility(View.GONE);
            withoutSchemeLayout = rootView.findViewById(R.id.withoutSchemeLayout);
            viewpdf = rootView.findViewById(R.id.view);
            dpId = rootView.findViewById(R.id.dpId);
            dpName = rootView.findViewById(R.id.dpName);
            benId = rootView.findViewById(R.id.benId);
            dematHoldingPatternLayout = rootView.findViewById(R.id.dematHoldingLayout);
            holdpatrn = rootView.findViewById(R.id.holdpatrn);
            yesnodematRG = rootView.findViewById(R.id.yesnodematRG);
            dpTypeRG = rootView.findViewById(R.id.dpTypeRG);
            dematshilpaRG = rootView.findViewById(R.id.dematshilpaRG);
            singleRB = rootView.findViewById(R.id.single);
            jointRB = rootView.findViewById(R.id.joint);
            cdslRB = rootView.findViewById(R.id.cdsl);
            nsdlRB = rootView.findViewById(R.id.nsdl);
            yesacnt = rootView.findViewById(R.id.yesacnt);
            noacnt = rootView.findViewById(R.id.noacnt);
            openAccWithLayout = rootView.findViewById(R.id.openAccWithLayout);
            openDematYes = rootView.findViewById(R.id.openDematYes);
            openDematNo = rootView.findViewById(R.id.openDematNo);
            // Package-name checks tailor the form per build, hiding whole sections for some
            // builds.
            if (GlobalClass.pkgName.contains("ekyc_rWadiwala")) {
                openAccWithLayout.setVisibility(View.GONE);
                dematHoldingPatternLayout.setVisibility(View.GONE);
            }

            disYesRB = rootView.findViewById(R.id.disYesRB);
            disNoRB = rootView.findViewById(R.id.disNoRB);
            dpShemeLayout = rootView.findViewById(R.id.dpShemeLayout);
            schemesSpinner = rootView.findViewById(R.id.spinner);
            if (GlobalClass.pkgName.contains("ekyc_navia")) {
                openDematNo.setVisibility(View.GONE);
                jointRB.setVisibility(View.GONE);
            }

            // Joint holding starts disabled; displayData can still check it when the server sends
            // DPACTYPE 2.
            jointRB.setEnabled(false);

            dpId.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // When an NSDL id is on record, any edit of the id only blanks the name
                        // and sends no lookup.
                        if (nsdlDpId.isEmpty()) {
                            if (s.toString().length() >= 5) {
                                // look up the DP name once the DP id has a complete length
                                if (cdslRB.isChecked() && (s.toString().length() == 5 || s.toString().length() == 8)) {
                                    if (dpMasterJsonObj == null) {
                                        FormJsonData formData = new FormJsonData();
                                        formData.add(JSONKeys.PAN, GlobalClass.Pan);
                                        formData.add(JSONKeys.DPID, s.toString().trim());
                                        formData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                                        // The reply comes back through process(), and the same
                                        // progress dialog is reused for it.
                                        new SendDataToServer(GlobalClass.mainContext, DPDetails.this, DPDetails.this, MsgConstants.GET_DP_NAME,
                                                formData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                } else if (nsdlRB.isChecked() && s.toString().length() == 8) {
                                    if (dpMasterJsonObj == null) {
                                        FormJsonData formData = new FormJsonData();
                                        formData.add(JSONKeys.PAN, GlobalClass.Pan);
                                        formData.add(JSONKeys.DPID, s.toString().trim());
                                        formData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                                        new SendDataToServer(GlobalClass.mainContext, DPDetails.this, DPDetails.this, MsgConstants.GET_DP_NAME,
                                                formData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }
                            } else {
                                // An id shorter than 5 characters clears the name, so a name from
                                // an earlier id does not stay on screen.
                                dpName.setText("");
                            }
                        } else {
                            dpName.setText("");

                        }
                    } catch (Exception e) {
                        GlobalClass.error(e);
                    }
                }
            });

            Button save = rootView.findViewById(R.id.save);
            save.setOnClickListener(this);

            GlobalClass.changeTextCase(rootView);

            EditextProperties.setAllCaps(dpId, 8);
            EditextProperties.setAllCaps(benId, 8);
            // With this layout hidden, validDetails takes its scheme-only branch.
            GlobalClass.setViewVisibility(withoutSchemeLayout, View.GONE);


        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    // sum of the digits in the given text
    public int getvalues(String str) {
        int sum = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // Non-digit characters are skipped, so "1A2B" gives 3 and "00000000" gives 0.
            if (Character.isDigit(ch)) sum += Integer.parseInt(String.valueOf(ch));
        }
        return sum;
    }

    private void fetchDataFromDerver() {
        try {
            FormJsonData formData = new FormJsonData();
            formData.add(JSONKeys.PAN, GlobalClass.Pan);
            formData.add(JSONKeys.ROID, GlobalClass.ROId);
            formData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // Sends PAN, RO id and device IMEI; the saved details return through process() and
            // fill the form in displayData.
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_DP_DET,
                    formData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void processRadioBtns() {
        try {
            holdpatrn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any id other than the single button maps to 2, so a cleared group also
                    // counts as joint.
                    if (checkedId == singleRB.getId()) {
                        dpAccType = 1;
                    } else {
                        dpAccType = 2;
                    }

                }
            });

            dpTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // CDSL with a stored CDSL id fills and locks both fields; without one, the id
                    // is cleared and editing follows the existing-account button.
                    if (checkedId == cdslRB.getId()) {
                        dpTypeInt = 1;
                        if (!cdslDpId.trim().isEmpty()) {
                            // The id is set before the name because the DP id watcher may blank
                            // the name when the id text changes.
                            dpId.setText(cdslDpId);
                            dpName.setText(cdslDpName);
                            dpId.setEnabled(false);
                            dpName.setEnabled(false);
                        } else {
                            dpId.setText("");
                            dpId.setEnabled(yesacnt.isChecked());
                            dpName.setEnabled(yesacnt.isChecked());
                        }
                    } else {
                        dpTypeInt = 2;
                        if (!nsdlDpId.trim().isEmpty()) {
                            dpId.setText(nsdlDpId);
                            dpName.setText(nsdlDpName);
                            dpId.setEnabled(false);
                            dpName.setEnabled(false);
                        } else {
                            // NSDL without a stored id pre-fills the "IN" prefix; at 2 characters
                            // the watcher blanks the name, and the fields' enabled state is left
                            // as it was.
                            dpId.setText("IN");
                        }
                    }
                }
            });

            yesnodematRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Existing account chosen: the stored id for the checked depository, if any,
                    // is restored.
                    if (checkedId == yesacnt.getId()) {

                        if (!nsdlDpId.trim().isEmpty()) {
                            if (nsdlRB.isChecked()) {
                                dpId.setText(nsdlDpId);
                                dpName.setText(nsdlDpName);
                            } else {
                                dpId.setText(cdslDpId);
                                dpName.setText(cdslDpName);
                            }
                            // True only when CDSL is checked and no CDSL id is stored. For
                            // example, with an NSDL id stored and the CDSL id empty, the fields
                            // stay editable under CDSL but are locked under NSDL.
                            boolean noStoredId = !nsdlRB.isChecked() && cdslDpId.trim().isEmpty();
                            dpId.setEnabled(noStoredId);
                            dpName.setEnabled(noStoredId);
                            dpShemeLayout.setVisibility(View.GONE);
                        } else {
                            dpId.setEnabled(true);
                            dpName.setEnabled(true);
                        }
                        dpAccExists = 1;
                        cdslRB.setEnabled(true);
                        nsdlRB.setEnabled(true);
                        benId.setEnabled(true);
                        // A server SELECTED_DEMAT of -1 forces the scheme spinner back to its
                        // first entry, disabled, and hides the PDF button.
                        if (selectedDemat == -1) {
                            schemesSpinner.setEnabled(false);
                            schemesSpinner.setSelection(0);
                            viewpdf.setVisibility(View.GONE);
                        }
                        // Builds for this package rebuild the scheme list; mode 1 leaves out the
                        // last scheme.
                        if (GlobalClass.pkgName.contains("ekyc_archFinance"))
                            setdpSchemeArch(1);

                    } else {
                        // No existing account: the depository and id inputs are locked and the
                        // beneficiary id is cleared.
                        dpAccExists = 2;
                        cdslRB.setEnabled(false);
                        nsdlRB.setEnabled(false);
                        dpId.setEnabled(false);
                        dpName.setEnabled(false);
                        benId.setEnabled(false);
                        if (!nsdlDpId.trim().isEmpty()) {
                            // Checking NSDL fires the dpTypeRG listener, which restores the stored
                            // NSDL id and keeps the fields locked.
                            nsdlRB.setChecked(true);
                            dpShemeLayout.setVisibility(View.VISIBLE);
                        } else {
                            dpId.setText("");
                            dpName.setText("");
                        }
                        benId.setText("");
                        // Without an existing account, a scheme can be chosen only when opening
                        // the demat account with us.
                        if (openDematNo.isChecked()) {
                            schemesSpinner.setEnabled(false);
                            schemesSpinner.setSelection(0);
                        } else {
                            schemesSpinner.setEnabled(true);
                        }
                        if (GlobalClass.pkgName.contains("ekyc_archFinance"))
                            setdpSchemeArch(2);
                    }
                }
            });

            dematshilpaRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Open-with-us choice. When selectedDemat is -1, the spinner's enabled state
                    // is left as the existing-account listener set it.
                    if (checkedId == openDematYes.getId()) {
                        openAccWith = 1;
                        if (selectedDemat > -1) {
                            schemesSpinner.setEnabled(true);
                        }
                        if (GlobalClass.pkgName.contains("ekyc_archFinance"))
                            setdpSchemeArch(2);
                    } else {
                        openAccWith = 2;
                        if (selectedDemat > -1) {
                            schemesSpinner.setEnabled(false);
                            schemesSpinner.setSelection(0);
                        }
                        if (GlobalClass.pkgName.contains("ekyc_archFinance"))
                            setdpSchemeArch(1);
                    }
                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * Rebuilds the scheme spinner from dpSchemes. Mode 1 drops the last entry and mode 2 keeps
     * them all, then the saved selection is restored.
     */
    public void setdpSchemeArch(int i) {
        try {
            // Before displayData has run, dpSchemes is empty; splitting it gives one empty entry,
            // so mode 1 yields an empty list.
            String s[] = dpSchemes.split(",");
            String s1[] = new String[s.length];
            // mode 1 drops the last scheme from the list
            if (i == 1)
                s1 = new String[s.length - 1];
            // Copies the first s1.length entries. For example, "Select,A,B,C" in mode 1 becomes
            // "Select,A,B".
            System.arraycopy(s, 0, s1, 0, s1.length);
            CustomArrayAdapter_new adapter = new CustomArrayAdapter_new(GlobalClass.mainContext,
                    Arrays.asList(s1));
            schemesSpinner.setAdapter(adapter);
            if (dpSchemeSelected > 0) {
                // With five entries, dropping the last leaves positions 0 to 3, so a saved
                // position of 4 falls back to 0 in mode 1.
                if (i == 1 && dpSchemeSelected == 4) {
                    schemesSpinner.setSelection(0);
                } else
                    schemesSpinner.setSelection(dpSchemeSelected);
                showPdf = true;
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Handling is posted to the UI thread through mainContext cast to Activity. The progress
     * dialog closes only after processData has finished, and a failed cast is reported through
     * onError.
     */
    @Override
    public void process(String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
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

    /**
     * Raw comma-separated scheme list from the server; position 0 is the placeholder that
     * validDetails compares with "Select".
     */
    private String dpSchemes = "";
    /**
     * Saved spinner position from the server; 0 or less leaves the spinner on the placeholder.
     */
    private int dpSchemeSelected = 0;
    /**
     * Digit sum of the beneficiary id, recomputed in validDetails only when that id has 8
     * characters.
     */
    private int sum = 0;

    /**
     * Parses the reply as a JSON array and reads only its first object; the message code decides
     * which branch handles it.
     */
    public void processData(String result, int msgCode) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(result);
            if (msgCode == 127) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);

                if (jsonObject.has(JSONKeys.DPTAG))
                    tag = jsonObject.getInt(JSONKeys.DPTAG);
                else
                    tag = 2;

                // Any server message is shown before the form is filled, even on success.
                if (message.trim().length() > 0) {
                    GlobalClass
                            .showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
                dpLayout.setVisibility(View.VISIBLE);
            } else if (msgCode == 203) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    setDPName(jsonObject);
                }
            } else if (msgCode == 128) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);

                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int next_form = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass
                                .showAlertDialogWithNavigation(GlobalClass.mainContext, message, next_form);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass
                                .showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * Fills the DP name from the lookup reply and disables it, so the user cannot edit a
     * server-supplied name.
     */
    private void setDPName(JSONObject jsonObject) {
        try {
            String dpAccountNo = jsonObject.getString(JSONKeys.DPNAME);

            dpName.setText(dpAccountNo);
            dpName.setEnabled(false);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Copies the saved details into the shared fields and views. Checking the radio buttons fires
     * the listeners from processRadioBtns, so those listeners' rules are applied to the loaded
     * values.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            dpAccType = jsonObject.getInt(JSONKeys.DPACTYPE);
            dpTypeInt = jsonObject.getInt(JSONKeys.DPTYPE);
            openAccWith = jsonObject.getInt(JSONKeys.DP_OPEN_ACC_WITH);
            String openWithTxt = jsonObject.getString(JSONKeys.DP_OPEN_ACC_WITH_TXT);
            dpAccExists = jsonObject.getInt(JSONKeys.DPACC_EXISTS);
            String dpid = jsonObject.getString(JSONKeys.DPID);
            String dpname = jsonObject.getString(JSONKeys.DPNAME);
            String dpben = jsonObject.getString(JSONKeys.DPBENIF);
            dpSchemes = jsonObject.getString(JSONKeys.DP_SCHEMES);
            String dpSchemesPdf = jsonObject.getString(JSONKeys.DP_SCHEMES_PDF);
            dpSchemeSelected = jsonObject.getInt(JSONKeys.DP_SCHEME_SELECTED);
            int dis = jsonObject.getInt(JSONKeys.DP_DIS);
            int selections = jsonObject.getInt(JSONKeys.SELECTIONS);
            int demat = jsonObject.getInt(JSONKeys.SELECTED_DEMAT);
            // Falls back to the raw SELECTED_DEMAT value when OPEN_DEMAT is absent.
            openDemat = (jsonObject.has(JSONKeys.OPEN_DEMAT)) ? jsonObject.getInt(JSONKeys.OPEN_DEMAT) : demat;
            if (MobileInfo.getPackageName(GlobalClass.mainContext).contains("basan")) {
                yesacnt.setEnabled(false);
            }
            selectedDemat = demat;
            // Only the local copy is remapped. For example, SELECTED_DEMAT -1 leaves selectedDemat
            // at -1 while demat becomes 1, so the demat > 0 checks below still force the
            // open-with-us path.
            if (demat == -1)
                demat = 1;
            try {
                // Each optional key that is absent becomes an empty string, which the listeners
                // treat as no stored id.
                nsdlDpId = (jsonObject.has(JSONKeys.NSDL_DP_ID)) ? jsonObject.getString(JSONKeys.NSDL_DP_ID) : "";
                nsdlDpName = (jsonObject.has(JSONKeys.NSDL_DP_NAME)) ? jsonObject.getString(JSONKeys.NSDL_DP_NAME) : "";
                cdslDpId = (jsonObject.has(JSONKeys.CDSL_DP_ID)) ? jsonObject.getString(JSONKeys.CDSL_DP_ID) : "";
                cdslDpName = (jsonObject.has(JSONKeys.CDSL_DP_NAME)) ? jsonObject.getString(JSONKeys.CDSL_DP_NAME) : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When an NSDL id is on record, single-holding accounts hide the scheme section and
            // the existing-account question is reworded.
            if (!nsdlDpId.trim().isEmpty()) {
                if (dpAccType == 1)
                    dpShemeLayout.setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.existDematAcTxt)).setText(getResources().getString(R.string.dp_existing_acnt).replace(".", "") + " with us?");
            }
            ((TextView) rootView.findViewById(R.id.openAccWithTxt)).setText(openWithTxt);
            String s[] = dpSchemes.split(",");
            // The -1 limit keeps trailing empty entries, so PDF entries stay aligned with schemes.
            // For example, "a.pdf,," gives three entries, while the plain split used for schemes
            // drops trailing empties.
            String[] dpSchemesPdfArr = dpSchemesPdf.split(",", -1);
            CustomArrayAdapter_new adapter = new CustomArrayAdapter_new(GlobalClass.mainContext,
                    Arrays.asList(s));
            schemesSpinner.setAdapter(adapter);

            // Spinner position p maps to PDF entry p - 1 because position 0 is the placeholder; an
            // empty PDF entry for the saved scheme turns showPdf off.
            if (dpSchemeSelected > 0) {
                schemesSpinner.setSelection(dpSchemeSelected);
                if (!dpSchemesPdfArr[schemesSpinner.getSelectedItemPosition() - 1].equalsIgnoreCase("")) {
                    showPdf = true;
                } else {
                    viewpdf.setVisibility(View.GONE);
                    showPdf = false;
                }
            } else {
                viewpdf.setVisibility(View.GONE);
                showPdf = false;
            }

            schemesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                    // Position 0 never shows the button. Later positions show it only while
                    // showPdf is true, and displayData sets that flag from the saved scheme's PDF
                    // entry. The chosen scheme must also have a non-blank PDF entry.
                    if (position > 0 && showPdf && position - 1 < dpSchemesPdfArr.length && !dpSchemesPdfArr[position - 1].isEmpty())
                        viewpdf.setVisibility(View.VISIBLE);
                    else
                        viewpdf.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {


                }
            });
            // The button is visible only for positions above 0, and it downloads the PDF entry for
            // the current position minus one.
            viewpdf.setOnClickListener(v -> {
                new DownLoadManager(GlobalClass.mainContext, dpSchemesPdfArr[schemesSpinner.getSelectedItemPosition() - 1], false).startDownload();
            });

            // A server DPACTYPE of -1 hides the holding-pattern section; 2 checks joint, and any
            // other value checks single.
            if (dpAccType == -1) {
                dematHoldingPatternLayout.setVisibility(View.GONE);
            } else {
                if (dpAccType != 2) {
                    singleRB.setChecked(true);
                } else {
                    jointRB.setChecked(true);
                }
            }

            // Checking a button that is not already checked fires the dpTypeRG listener, which
            // restores the stored id for that depository.
            if (dpTypeInt != 2) {
                cdslRB.setChecked(true);
            } else {
                nsdlRB.setChecked(true);
            }

            if (openAccWith == -1) {
                openAccWithLayout.setVisibility(View.GONE);
            } else {
                if (openAccWith != 2) {
                    openDematYes.setChecked(true);
                } else {
                    openDematNo.setChecked(true);
                }
            }

            // The DIS section is shown first, then hidden again only when the server sends -1; 2
            // checks No, and any other value checks Yes.
            rootView.findViewById(R.id.disTxt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.disRG).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.note).setVisibility(View.VISIBLE);
            if (dis == -1) {
                rootView.findViewById(R.id.disTxt).setVisibility(View.GONE);
                rootView.findViewById(R.id.disRG).setVisibility(View.GONE);
                rootView.findViewById(R.id.note).setVisibility(View.GONE);
            } else {
                if (dis == 2) {
                    disNoRB.setChecked(true);
                } else {
                    disYesRB.setChecked(true);
                }
            }
            // The saved id and name are restored only when the name is non-empty; the name is set
            // after the id because the id watcher may blank it.
            if (!dpname.isEmpty()) {
                dpId.setText(dpid);
                dpName.setText(dpname);
                dpName.setEnabled(false);
            }

            benId.setText(dpben);
            // This build always starts on the no-account path with existing accounts disabled;
            // selections == 1 locks holding pattern and DIS.
            if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                noacnt.setChecked(true);
                yesacnt.setEnabled(false);
                schemesSpinner.setEnabled(true);
                if (demat > 0) {
                    openDematNo.setEnabled(false);
                    openDematYes.setChecked(true);
                }

                if (selections == 1) {
                    singleRB.setEnabled(false);
                    jointRB.setEnabled(false);

                    disYesRB.setEnabled(false);
                    disNoRB.setEnabled(false);
                }

            } else {
                // Checking these fires the yesnodematRG listener, which enables or locks the id
                // and scheme inputs to match.
                if (dpAccExists != 2) {
                    yesacnt.setChecked(true);
                } else {
                    noacnt.setChecked(true);
                }
                // A positive demat forces opening with us and disables the No choice; unless the
                // saved DPACC_EXISTS is 1, the no-account button is rechecked after the open-demat
                // change.
                if (demat > 0) {
                    openDematNo.setEnabled(false);
                    openDematYes.setChecked(true);
                    if (dpAccExists != 1) {
                        noacnt.setChecked(true);
                    }
                }
                if (selections == 1) {
                    // selections == 1 with openDemat 0 locks the form to an existing account with
                    // no new demat: the scheme is reset and the holding and DIS choices are
                    // frozen.
                    if (openDemat == 0) {
                        noacnt.setEnabled(false);
                        yesacnt.setChecked(true);
                        openDematYes.setEnabled(false);
                        openDematNo.setChecked(true);
                        schemesSpinner.setEnabled(false);
                        schemesSpinner.setSelection(0);

                        singleRB.setEnabled(false);
                        jointRB.setEnabled(false);

                        disYesRB.setEnabled(false);
                        disNoRB.setEnabled(false);
                    }
                }
            }
        } catch (JSONException e) {
            GlobalClass.onError("", e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Nothing is sent unless validDetails passes; the reply comes back as the save result
            // through process().
            if (validDetails()) {
                String dpid = dpId.getText().toString().trim();
                String dpname = dpName.getText().toString().trim();
                String dpben = benId.getText().toString().trim();

                FormJsonData jsonData = new FormJsonData();
                jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                // Flags are read from the radio buttons at save time, while dpAccType and
                // dpTypeInt come from the fields the listeners keep current.
                jsonData.add(JSONKeys.DPACC_EXISTS, yesacnt.isChecked() ? 1 : 2);
                jsonData.add(JSONKeys.DP_OPEN_ACC_WITH, openDematYes.isChecked() ? 1 : 2);
                jsonData.add(JSONKeys.DPACTYPE, dpAccType);
                // openDemat 0 sends depository type 0 whatever depository is checked.
                jsonData.add(JSONKeys.DPTYPE, (openDemat == 0) ? 0 : dpTypeInt);
                jsonData.add(JSONKeys.DPID, dpid);
                jsonData.add(JSONKeys.DPBENIF, dpben);
                jsonData.add(JSONKeys.DPNAME, dpname);
                jsonData.add(JSONKeys.FORMID, 7);
                // Sends the spinner position, where 0 is the placeholder.
                jsonData.add(JSONKeys.DP_SCHEME_SELECTED, schemesSpinner.getSelectedItemPosition());
                // DIS is 1 only when Yes is checked; if neither button is checked, 2 is sent.
                jsonData.add(JSONKeys.DP_DIS, !disYesRB.isChecked() ? 2 : 1);
                jsonData.add(JSONKeys.FORMID, 7);
                jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_DP_DET,
                        jsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Returns false after showing a message at the first failing rule, and true when every rule
     * passes. The branch depends on whether withoutSchemeLayout is visible.
     */
    private boolean validDetails() {
        try {
            if (withoutSchemeLayout.getVisibility() == View.VISIBLE) {
                if (yesacnt.isChecked()) {
                    if (benId.length() == 8) {
                        // For example, "00000000" gives a sum of 0 and is rejected below, while
                        // "00000001" gives 1 and passes.
                        sum = getvalues(benId.getText().toString().trim());
                    }
                    // The DP id must be 5 to 8 characters, the same lengths at which the DP-name
                    // lookup fires.
                    if ((dpId.length() < 5 || dpId.length() > 8)) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please DP correct Id");
                        dpId.requestFocus();
                        return false;
                    } else if (dpName.getText().toString().trim().length() < 1) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter DP Name");
                        dpName.requestFocus();
                        return false;
                    } else if (benId.length() < 8) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid 8 digit Beneficiary ID");
                        benId.requestFocus();
                        return false;
                    } else if (sum == 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Benificiery ID should not be like " + benId.getText().toString().trim());
                        benId.requestFocus();
                        return false;
                    }
                }

                // Having no existing account while also declining to open one with us leaves no
                // demat account, so the form is rejected.
                if (noacnt.isChecked()) {
                    if (openDematNo.isChecked()) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Select Open Demat A/c With us or Select exisiting Demat A/c");
                        return false;
                    }
                }

                if (openDematYes.isChecked()) {
                    // The placeholder is recognised by its text "Select"; a disabled spinner skips
                    // this check.
                    if (schemesSpinner.isEnabled() && schemesSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select DP Scheme");
                        return false;
                    }
                }

                if (noacnt.isChecked()) {
                    if ((dpShemeLayout.getVisibility() == View.VISIBLE) && schemesSpinner.getSelectedItemPosition() == 0) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select DP Scheme");
                        return false;
                    }
                }
            } else {
                // A scheme is required when the spinner is enabled or no existing account is
                // chosen.
                if ((schemesSpinner.isEnabled() || !yesacnt.isChecked()) && schemesSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select DP Scheme");
                    return false;
                }
            }

        } catch (Exception e) {
            GlobalClass.error(e);
            // Any exception, such as an empty spinner returning a null selected item, blocks the
            // save.
            return false;
        }
        return true;
    }

    /**
     * Kept empty: nothing is done when a request is reported as sent.
     */
    @Override
    public void reqSent(int id) {

    }
}
