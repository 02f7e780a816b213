/*
 * Runs a nominee entry form: it loads saved nominee data from the server, builds one editable card
 * per nominee up to a server-given limit, checks the cards and posts them back. Every server reply
 * comes in through process, which moves to the UI thread and hands it to processData; the message
 * code there picks the path: fill the form, offer the next form after a save, or fill city, state
 * and district after a 6-digit pincode lookup started by a card's pincode watcher. Cards live in
 * nomineeDetModelList, and all views of a card carry a tag equal to its nominee id, which each
 * card's listeners use to find their own model. Removing a card needs a confirmation first; the OK
 * callback then drops it locally and sends a delete request.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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

import com.google.android.material.textfield.TextInputLayout;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.NomineeDetModel;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.interfaces.TextChangeListener;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.CustomTextWatcher;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own request callback, click listener for the add and save buttons, dialog
 * listener for the remove confirmation and text listener for pincode fields, so each
 * SendDataToServer call passes this twice and each reply comes back to process.
 */
public class NomineeDetails_Multiple extends Fragment implements ReqSent, View.OnClickListener, NetProcess, OnDialogueDismiss, TextChangeListener {
    private View rootView;
    private RadioButton nomineeYesRB, nomineeNoRB;
    private LinearLayout nomineelayout, container, nomineeDetailsLayout, gaurdianDetails;
    private Button addNomineeBtn, saveBtn, downloadpdfbtn;
    private TextView nomineenoteTV;
    private String cityselected, districtselected;
    /**
     * Number of cards currently in the container; addNominee adds one and removeNominee takes one
     * away, and it is compared with maxNomineeCount to stop further cards.
     */
    private short nomineeCount = 0;
    /**
     * Starts at 3 but displayData replaces it with the server value before any loaded row is
     * built, so the limit for loaded and user-added cards comes from the server.
     */
    private short maxNomineeCount = 3;
    private String nomineeCode = "5";
    private CustomProgressDialog progressDialog;
    /**
     * One model per visible card in the order cards were added; validation and the JSON sent on
     * save both walk this list in that order.
     */
    private ArrayList<NomineeDetModel> nomineeDetModelList = new ArrayList<>();
    /**
     * Card titles are built from this prefix plus the nominee id, and addNominee compares the
     * title with "nominee 1" to choose the default residual security answer.
     */
    private String NOMINEE = "Nominee ";
    private CustomArrayAdapter prefixArrayAdapter, yesNoArrayAdapter, relationsArrayAdapter;
    private String[] prefixArr;
    /**
     * Sent with both the fetch and the save request.
     */
    private int DAJINGTYPE = 5;
    /**
     * totalSharePer is a shared accumulator used by sharePercAvailable, by validateSharePer during
     * a save and by sharePerStillAvailable, so each of them resets it before summing; total is
     * used only by sharePerStillAvailable.
     */
    private double totalSharePer = 0, total = 0;
    /**
     * Filled from the pincode reply by splitting on '|'; the city spinner listener reads the entry
     * at the selected position.
     */
    private String[] districtArr;
    /**
     * Residual security state for one save pass: the flag marks that a nominee already answered
     * yes, and resSecNoCount counts the no answers seen so far; addDataToJSON resets both before
     * validateResidualSec accumulates them across cards.
     */
    private int residualSecSelected = 0;
    int resSecNoCount = 0;
    /**
     * corrAddr and permAddr are read from every row in displayData, so the last row's values are
     * the ones setAddress copies into a card; a non-empty note hides the details layout and stops
     * nominee rows from being collected on save.
     */
    private String corrAddr, permAddr, note;
    /**
     * Holds the pressed remove button while the confirmation dialog is open; onOKClickListener
     * uses it and then clears it.
     */
    private View removeBtnView = null;
    /**
     * Card whose pincode was last sent for lookup; the pincode reply and the city spinner listener
     * write into this card.
     */
    private NomineeDetModel currentNomineeDetModel = null;
    /**
     * Download link from the server; while it is empty the download button does nothing.
     */
    private String url = "";
    /**
     * Flags read from the server with defaults of 0, 0 and 1 when their keys are absent:
     * nomineeMail is forwarded on save when 1, downloadbtnshow controls the download button and
     * yeslayoutshow 0 keeps the details hidden even after Yes.
     */
    int nomineeMail = 0, downloadbtnshow = 0, yeslayoutshow = 1;
    /**
     * First holder values from the server; validDetails rejects a nominee whose contact number or
     * email matches the mobile or email here.
     */
    String clmobile = "", clemail = "", claadhaar = "";
    /**
     * Nominee ids in use; addNominee searches it for a free number for a new card and
     * removeNominee takes ids out again.
     */
    List<String> nomineeid_list = new ArrayList<>();


    /**
     * Stores the section number in the fragment arguments under GlobalClass.ARG_SECTION_NUMBER,
     * the usual factory form so the value is kept when the system recreates the fragment.
     */
    public static NomineeDetails_Multiple newInstance(int sectionNumber) {
        NomineeDetails_Multiple fragment = new NomineeDetails_Multiple();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_nominee_details, null);
        try {
            progressDialog = new CustomProgressDialog();
            // Views and the shared spinner adapters must exist before the fetch is sent, because
            // the reply builds cards that use them.
            initViews();
            fetchDataFromServer();
            // For one specific package name the add button is hidden, so only cards loaded from
            // the server appear.
            if (GlobalClass.pkgName.contains("ekyc_acumen"))
                addNomineeBtn.setVisibility(View.GONE);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        return rootView;
    }

    /**
     * Sends PAN, RO id, DAJINGTYPE and the device IMEI with the fetch message; the reply comes
     * back later through process and, on success, into displayData.
     */
    private void fetchDataFromServer() {
        try {
            FormJsonData json = new FormJsonData();
            json.add(JSONKeys.PAN, GlobalClass.Pan);
            json.add(JSONKeys.ROID, GlobalClass.ROId);
            json.add(JSONKeys.DAJINGTYPE, DAJINGTYPE);
            json.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            SendDataToServer req = new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.FETCH_NOMINEE_DET, json.getByteArr(), progressDialog);
            // The thread pool executor lets this request run alongside other AsyncTasks instead of
            // queueing behind them on the serial default executor.
            req.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initViews() {
        try {
            nomineelayout = (LinearLayout) rootView.findViewById(R.id.nomineelayout);
            RadioGroup nomineeRG = (RadioGroup) rootView.findViewById(R.id.nomineeRG);
            nomineeYesRB = (RadioButton) rootView.findViewById(R.id.nomineeYes);
            nomineeNoRB = (RadioButton) rootView.findViewById(R.id.nomineeNo);
            // nomineeDetailsLayout and gaurdianDetails are looked up by the same id, so both refer
            // to one view.
            nomineeDetailsLayout = (LinearLayout) rootView.findViewById(R.id.gaurdianDetails);
            addNomineeBtn = (Button) rootView.findViewById(R.id.addNomineeBtn);
            gaurdianDetails = (LinearLayout) rootView.findViewById(R.id.gaurdianDetails);
            nomineenoteTV = (TextView) rootView.findViewById(R.id.nomineenote);
            downloadpdfbtn = (Button) rootView.findViewById(R.id.pdfdownloadbtn);

            addNomineeBtn.setOnClickListener(this);
            container = (LinearLayout) rootView.findViewById(R.id.container);

            downloadpdfbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button does nothing until displayData has stored a non-empty url.
                    if (!url.equalsIgnoreCase("")) {
                        DownLoadManager downLoadManager = new DownLoadManager(GlobalClass.mainContext, url, false);
                        downLoadManager.startDownload();
                    }
                }
            });

            // Choosing Yes while a note is set only shows the note as an alert and leaves the
            // layouts as they are; with no note, yeslayoutshow 0 hides the details and shows the
            // download button only when downloadbtnshow is 1, otherwise the details show and the
            // download button hides. Choosing No always hides the details and applies the same
            // download button rule.
            nomineeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == nomineeYesRB.getId()) {
                        if (note != null && !note.isEmpty()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, note);
                        } else if (yeslayoutshow == 0) {
                            nomineeDetailsLayout.setVisibility(View.GONE);
                            if (downloadbtnshow == 1) {
                                downloadpdfbtn.setVisibility(View.VISIBLE);
                            } else {
                                downloadpdfbtn.setVisibility(View.GONE);
                            }

                        } else {
                            nomineeDetailsLayout.setVisibility(View.VISIBLE);
                            downloadpdfbtn.setVisibility(View.GONE);
                        }
                    } else {
                        nomineeDetailsLayout.setVisibility(View.GONE);
                        if (downloadbtnshow == 1) {
                            downloadpdfbtn.setVisibility(View.VISIBLE);
                        } else {
                            downloadpdfbtn.setVisibility(View.GONE);
                        }
                    }
                }
            });

            saveBtn = (Button) rootView.findViewById(R.id.save);
            saveBtn.setOnClickListener(this);

            // These adapters are built once here and shared by the spinners of every card that
            // addNominee creates.
            prefixArr = getResources().getStringArray(R.array.name_prefix);
            prefixArrayAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(prefixArr));
            yesNoArrayAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(getResources().getStringArray(R.array.yes_no)));
            // The relations list is a comma-separated string; when it is blank, addNominee hides
            // the relation spinner and uses the free-text field instead.
            relationsArrayAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(GlobalClass.relationsDropDown.split(",")));
            GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void process(final String result, final int msgCode) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processData(result, msgCode);
                if (progressDialog != null)
                    progressDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Each reply is a JSON array whose first object holds STATUS and MESSAGE; any parse or key
     * error is logged and the reply is dropped.
     */
    private void processData(String data, int msgCode) {
        try {
            JSONArray result = new JSONArray(data);
            // Code 123: a non-blank message is shown, rows are displayed only on success, and the
            // nominee layout is made visible in either case.
            if (msgCode == 123) {
                JSONObject object = result.getJSONObject(0);
                int status = object.getInt(JSONKeys.STATUS);
                String msg = object.getString(JSONKeys.MESSAGE);
                if (msg.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(result);
                }
                nomineelayout.setVisibility(View.VISIBLE);
            } else if (msgCode == 124) {
                JSONObject object = result.getJSONObject(0);
                int status = object.getInt(JSONKeys.STATUS);
                String msg = object.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int nextForm = object.getInt(JSONKeys.NEXT_FORM);
                    if (nextForm == 6)
                        MainActivity.guardianReq = 1;
                    else
                        MainActivity.guardianReq = 0;
                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, nextForm);
                } else {
                    if (msg.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    }
                }
            } else if (msgCode == 201) {
                // Code 201: a non-empty array with success fills the card's state, city and
                // district through setPinCodeData and keeps the district list; an empty array
                // shows an alert, calls setPinCodeData with a null object and switches the card
                // back to the free-text city.
                if (result.length() > 0) {
                    JSONObject object = result.getJSONObject(0);
                    int status = object.getInt(JSONKeys.STATUS);
                    if (status == Consts.SUCCESS.value) {
                        GlobalClass.setPinCodeData(currentNomineeDetModel.getState(),
                                currentNomineeDetModel.getCity(),
                                currentNomineeDetModel.getCitySpin(),
                                currentNomineeDetModel.getDistrict(), object,
                                currentNomineeDetModel.getCitylayoutET(),
                                currentNomineeDetModel.getCityview(), cityselected, districtselected);
                        // Districts are split on '|' so the city spinner listener can take the
                        // entry at the selected position, e.g. "A|B|C" with position 1 gives "B".
                        districtArr = object.getString(JSONKeys.DISTRICT).split("\\|");
                    } else {
                        String msg = object.getString(JSONKeys.MESSAGE);
                        if (msg.trim().length() > 0) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                        }
                    }
                } else {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Pincode does not exist in master ");
                    GlobalClass.setPinCodeData(currentNomineeDetModel.getState(), currentNomineeDetModel.getCity(),
                            currentNomineeDetModel.getCitySpin(), currentNomineeDetModel.getDistrict(),
                            null, currentNomineeDetModel.getCitylayoutET(), currentNomineeDetModel.getCityview(), cityselected, districtselected);
                    currentNomineeDetModel.getCitylayoutET().setVisibility(View.VISIBLE);
                    currentNomineeDetModel.getCityview().setVisibility(View.GONE);
                }
            } else if (msgCode == 125) {
                ((MainActivity) GlobalClass.mainContext).displayFragment(5);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The first object carries form-wide settings, and every object in the array, the first
     * included, is one nominee row that gets its own card through addNominee(false, id) before its
     * fields are filled.
     */
    private void displayData(JSONArray result) {
        try {
            JSONObject resObj = result.getJSONObject(0);
            int nomineeReqYn = resObj.getInt(JSONKeys.ADD_NOMINEE_YN);
            // Stays 2 when the server sends no mandatory key, which later checks No if no nominee
            // was requested.
            int mandatory = 2;
            if (resObj.has("mandatory")) {
                mandatory = resObj.getInt("mandatory");
            }
            note = resObj.getString(JSONKeys.NOTE);
            // Set before the row loop so addNominee checks its limit against the server value.
            maxNomineeCount = (short) resObj.getInt(JSONKeys.MAX_NOMINEE_COUNT);
            String nomineenote = note;
            nomineenoteTV.setText(nomineenote);
            url = resObj.has(JSONKeys.URL) ? resObj.getString(JSONKeys.URL) : "";
            nomineeMail = resObj.has(JSONKeys.NOMINEE_MAIL) ? resObj.getInt(JSONKeys.NOMINEE_MAIL) : 0;
            downloadbtnshow = resObj.has(JSONKeys.NOMINEE_DOWNLOAD_BTN_SHOW) ? resObj.getInt(JSONKeys.NOMINEE_DOWNLOAD_BTN_SHOW) : 0;
            yeslayoutshow = resObj.has(JSONKeys.NOMINEE_YES_LAYOUT_SHOW) ? resObj.getInt(JSONKeys.NOMINEE_YES_LAYOUT_SHOW) : 1;
            clmobile = resObj.has(JSONKeys.NOMINEE_CL_MOBILE) ? resObj.getString(JSONKeys.NOMINEE_CL_MOBILE) : "";
            clemail = resObj.has(JSONKeys.NOMINEE_CL_EMAIL) ? resObj.getString(JSONKeys.NOMINEE_CL_EMAIL) : "";
            claadhaar = resObj.has(JSONKeys.NOMINEE_CL_AADHAAR) ? resObj.getString(JSONKeys.NOMINEE_CL_AADHAAR) : "";

            // A non-empty note hides the details, matching the Yes handler, which only shows the
            // note in that case.
            if (!note.isEmpty()) {
                nomineeDetailsLayout.setVisibility(View.GONE);
            } else {
                nomineeDetailsLayout.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);
                String id = object.getString(JSONKeys.NOMINEE_ID);
                corrAddr = object.getString(JSONKeys.CORRADDR);
                permAddr = object.getString(JSONKeys.PERM_ADDR);
                // Kept on the model so setAddress can restore it when the other-address radio is
                // chosen.
                String otherAddr = object.getString("otheraddr");
                String name = object.getString(JSONKeys.NAME);
                String relationship = object.getString(JSONKeys.RELATION);
                String RelationshipOther = "";
                if (object.has(JSONKeys.RELATION_OTHER)) {
                    RelationshipOther = object.getString(JSONKeys.RELATION_OTHER);
                }
                String dob = object.getString(JSONKeys.DOB);
                String pan = object.getString(JSONKeys.PAN);
                String aadhar = object.getString(JSONKeys.AADHAR);
                String contactNo = object.getString(JSONKeys.MOBILE);
                String email = object.getString(JSONKeys.EMAIL);
                String sharePer = object.getString("shareper");
                String resSecurity = object.getString("ressec");

                int addrType = object.getInt(JSONKeys.ADDRTYPE);
                // The share is cut to a whole number, e.g. "33.5" becomes "33", which suits the
                // number-only input and the Integer.parseInt in validateSharePer.
                if (!sharePer.isEmpty())
                    sharePer = "" + (int) Double.parseDouble(sharePer);

                // If the limit is already reached, addNominee returns null, the next call throws,
                // and the outer catch logs it, which ends the loop.
                NomineeDetModel nomineeDetModel = addNominee(false, id);
                nomineeDetModel.setNomineeId(id);
                // Loaded ids are recorded here because addNominee records an id only when
                // firstTime is true.
                nomineeid_list.add(id);

                nomineeDetModel.setCorrAddr(corrAddr);
                nomineeDetModel.setPermAddr(permAddr);
                nomineeDetModel.setOtherAddr(otherAddr);
                setName(nomineeDetModel, name);
                nomineeDetModel.getDob().setText(dob);
                nomineeDetModel.getPanNo().setText(pan);
                nomineeDetModel.getAadhar().setText(aadhar);
                nomineeDetModel.getContactNo().setText(contactNo);
                nomineeDetModel.getEmailId().setText(email);
                nomineeDetModel.getSharePer().setText(sharePer);
                // The stored value is 1-based and the spinner 0-based, so ressec "1" selects
                // position 0; addDataToJSON adds the 1 back on save.
                nomineeDetModel.getResidualSecSpn().setSelection(Integer.parseInt(resSecurity) - 1);
                nomineeDetModel.getNomineeTitle().setText(NOMINEE + id);
                nomineeDetModel.getCitylayoutET().setVisibility(View.VISIBLE);
                nomineeDetModel.getCityview().setVisibility(View.GONE);

                // A numeric relation is a spinner position, with RELATION_OTHER as its free text,
                // e.g. "3" selects position 3; a non-numeric value such as a typed name throws in
                // parseInt, so it is shown as free text and the spinner is hidden.
                try {
                    int relationPos = Integer.parseInt(relationship);
                    nomineeDetModel.getRelationship().setText(RelationshipOther);
                    nomineeDetModel.getRelationshipSpn().setSelection(relationPos);
                } catch (Exception e) {
                    nomineeDetModel.getRelationship().setText(relationship);
                    nomineeDetModel.getRelationshipSpn().setVisibility(View.GONE);
                }

                // Address type 1 checks correspondence, 2 permanent and anything else other;
                // checking a radio fires the group listener set in addNominee, which calls
                // setAddress to fill and lock or unlock the fields.
                if (addrType == 1) {
                    nomineeDetModel.getCorrAddrRB().setChecked(true);
                } else if (addrType == 2) {
                    nomineeDetModel.getPermAddrRB().setChecked(true);
                } else {
                    nomineeDetModel.getOtherAddrRB().setChecked(true);
                }
            }

            // When the server says nominees were requested, Yes is checked and No is disabled so
            // the choice cannot be undone here.
            if (nomineeReqYn == Consts.NOMINEE_YES.value) {
                nomineeYesRB.setChecked(true);
                nomineeNoRB.setEnabled(false);
            } else {
                nomineeNoRB.setChecked(true);

            }
            // mandatory adjusts the radios: 1 or 2 apply only when no nominee was requested and
            // check Yes or No; 3 checks Yes and disables No; 4 checks No and disables Yes. Each
            // check fires the listener from initViews, so the note alert can appear.
            if (mandatory == 1 && nomineeReqYn == 0) {
                nomineeYesRB.setChecked(true);
            } else if (mandatory == 2 && nomineeReqYn == 0) {
                nomineeNoRB.setChecked(true);
            } else if (mandatory == 3) {
                nomineeYesRB.setChecked(true);
                nomineeNoRB.setEnabled(false);
            } else if (mandatory == 4) {
                nomineeNoRB.setChecked(true);
                nomineeYesRB.setEnabled(false);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Splits a stored full name into the prefix spinner and the first, middle and last name fields
     * through GlobalClass.setNameWithPrefix, using the name_prefix array from resources; only a
     * missing resource is caught.
     */
    private void setName(NomineeDetModel currentNomineeDetModel, String name) {
        try {
            EditText fname, mname, lname;
            Spinner prefix;
            fname = currentNomineeDetModel.getFirstName();
            mname = currentNomineeDetModel.getMiddleName();
            lname = currentNomineeDetModel.getLastName();
            prefix = currentNomineeDetModel.getNamePrefix();
            GlobalClass.setNameWithPrefix(name, fname, mname, lname, getResources().getStringArray(R.array.name_prefix), prefix);
        } catch (Resources.NotFoundException e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addNomineeBtn:
                // A new card is added only while the entered shares still leave room below 100.
                if (sharePercAvailable()) {
                    addNominee(true, "");
                }
                break;
            case R.id.save:
                saveData();

                break;
        }
    }

    /**
     * Below the card limit, sums the share fields and refuses when the total is 100 or more, e.g.
     * 60 and 40 give 100 and block a new card; at the limit it returns true and addNominee shows
     * the maximum message instead.
     */
    private boolean sharePercAvailable() {
        if (nomineeCount < maxNomineeCount) {
            totalSharePer = 0;
            for (NomineeDetModel nomineeDetModel : nomineeDetModelList) {
                String shareStr = nomineeDetModel.getSharePer().getText().toString().trim();
                if (!shareStr.isEmpty()) {
                    totalSharePer += Double.parseDouble(shareStr);
                }
            }
            if (totalSharePer >= 100) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Share % not available for further nominees");
                return false;
            }
        }
        return true;
    }

    /**
     * firstTime true means a card added by the user, which gets a new id and records it; false
     * means a card loaded from the server with the given id. Returns the model, or null at the
     * limit or on a missing resource.
     */
    private NomineeDetModel addNominee(boolean firstTime, String nomineeNo) {
        NomineeDetModel nomineeDetModel = null;
        try {
            if (nomineeCount < maxNomineeCount) {
                View nomineeView = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.nominee_details_layout, null);
                nomineeDetModel = new NomineeDetModel();
                View otherDetLayout = nomineeView.findViewById(R.id.otherDetLayout);
                nomineeDetModel.setOtherDetLayout(otherDetLayout);
                nomineeDetModel.setParentView(nomineeView);
                nomineeDetModel.setNomineeInfoView(nomineeView.findViewById(R.id.nomineeInfo));

                if (!firstTime && !nomineeNo.equalsIgnoreCase(""))
                    nomineeDetModel.setNomineeId(nomineeNo);
                else {
                    // reuse the first free id among 1..maxNomineeCount, otherwise number after the current count
                    if (nomineeid_list != null) {
                        // With ids "1" and "3" in use and a limit of 3, the loop picks "2"; with
                        // no ids yet, the number after the current count is used.
                        if (nomineeid_list.size() > 0) {
                            for (int nn = 1; nn <= maxNomineeCount; nn++) {
                                if (!nomineeid_list.contains(nn + "")) {
                                    nomineeDetModel.setNomineeId(nn + "");
                                    break;
                                }
                            }
                        } else
                            nomineeDetModel.setNomineeId((1 + nomineeCount) + "");
                    } else
                        nomineeDetModel.setNomineeId((1 + nomineeCount) + "");
                }

                // Only user-added ids are recorded here; displayData records the ids of loaded
                // cards.
                if (firstTime) {
                    nomineeid_list.add(nomineeDetModel.getNomineeId());
                }


                nomineeDetModel.setRemoveBtn((Button) nomineeView.findViewById(R.id.remove));
                TextView collapseBtn = nomineeView.findViewById(R.id.nomineeTitle);
                nomineeDetModel.setNomineeTitle(collapseBtn);

                View addrTypeLayout = nomineeView.findViewById(R.id.addrTypeView);
                addrTypeLayout.setVisibility(View.GONE);

                View residualSecLayout = nomineeView.findViewById(R.id.residualSec);
                // The residual security spinner is looked up inside its own include, since several
                // includes in the card reuse the id spinner.
                Spinner residualSecSpn = residualSecLayout.findViewById(R.id.spinner);
                nomineeDetModel.setResidualSecSpn(residualSecSpn);
                nomineeDetModel.getResidualSecSpn().setAdapter(yesNoArrayAdapter);

                // Searching the whole card for id spinner returns the first match in depth-first
                // order, and that view is used as the name prefix spinner.
                Spinner prefixSpn = (Spinner) nomineeView.findViewById(R.id.spinner);
                nomineeDetModel.setNamePrefix(prefixSpn);
                nomineeDetModel.getNamePrefix().setAdapter(prefixArrayAdapter);

                nomineeDetModel.setFirstName((EditText) nomineeView.findViewById(R.id.firstName));
                nomineeDetModel.setMiddleName((EditText) nomineeView.findViewById(R.id.middleName));
                nomineeDetModel.setLastName((EditText) nomineeView.findViewById(R.id.lastName));

                View relationLayout = nomineeView.findViewById(R.id.relationSpn);
                Spinner relationshipSpn = relationLayout.findViewById(R.id.spinner);
                nomineeDetModel.setRelationshipSpn(relationshipSpn);

                nomineeDetModel.setRelationship((EditText) nomineeView.findViewById(R.id.relationship));
                nomineeDetModel.setDob((EditText) nomineeView.findViewById(R.id.dob));
                TextInputLayout aadhaar_textinputlayout = nomineeView.findViewById(R.id.aadhaar_textinputlayout);
                // The hint shows the expected digits, e.g. aadharmaxlength 12 gives "Aadhar
                // Number(12 digit) ", while 4 or less gives "(Last 4 digit) ".
                aadhaar_textinputlayout.setHint("Aadhar Number" + (GlobalClass.aadharmaxlength > 4 ? "(" + GlobalClass.aadharmaxlength + " digit) " : "(Last 4 digit) "));
                final EditText aadhar = (EditText) nomineeView.findViewById(R.id.aadharNumber);
                // The hint is shown only while the field has focus and is empty, and cleared
                // otherwise.
                aadhar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b && aadhar.getText().toString().trim().equalsIgnoreCase(""))
                            aadhar.setHint("Aadhar Number" + (GlobalClass.aadharmaxlength > 4 ? "(" + GlobalClass.aadharmaxlength + " digit)" : "(Last 4 digit)"));
                        else
                            aadhar.setHint("");
                    }
                });
                nomineeDetModel.setAadhar(aadhar);
                nomineeDetModel.setPanNo((EditText) nomineeView.findViewById(R.id.panNumber));
                nomineeDetModel.setContactNo((EditText) nomineeView.findViewById(R.id.contactNumber));
                nomineeDetModel.setEmailId((EditText) nomineeView.findViewById(R.id.emailId));
                nomineeDetModel.setSharePer((EditText) nomineeView.findViewById(R.id.sharePer));
                nomineeDetModel.setAddrLine1((EditText) nomineeView.findViewById(R.id.address1));
                nomineeDetModel.setAddrLine2((EditText) nomineeView.findViewById(R.id.address2));
                nomineeDetModel.setAddrLine3((EditText) nomineeView.findViewById(R.id.address3));
                nomineeDetModel.setPinCode((EditText) nomineeView.findViewById(R.id.pinCode));
                nomineeDetModel.setCity((EditText) nomineeView.findViewById(R.id.city));
                View cityView = nomineeView.findViewById(R.id.citySpinner);
                Spinner citySpinner = cityView.findViewById(R.id.spinner);
                nomineeDetModel.setCitySpin(citySpinner);
                nomineeDetModel.setCitylayoutET(nomineeView.findViewById(R.id.citylayoutET));
                nomineeDetModel.setCityview((LinearLayout) nomineeView.findViewById(R.id.cityView));
                nomineeDetModel.setState((EditText) nomineeView.findViewById(R.id.state));
                nomineeDetModel.setDistrict((EditText) nomineeView.findViewById(R.id.district));
                nomineeDetModel.setCountry((EditText) nomineeView.findViewById(R.id.country));
                nomineeDetModel.setAddrType((RadioGroup) nomineeView.findViewById(R.id.addrRG));
                nomineeDetModel.setCorrAddrRB((RadioButton) nomineeView.findViewById(R.id.corrAddrRB));
                nomineeDetModel.setPermAddrRB((RadioButton) nomineeView.findViewById(R.id.permAddrRB));
                nomineeDetModel.setOtherAddrRB((RadioButton) nomineeView.findViewById(R.id.otherAddrRB));
                // Every card starts with the free-text city; the pincode reply or setAddress may
                // change this later.
                nomineeDetModel.getCitylayoutET().setVisibility(View.VISIBLE);
                nomineeDetModel.getCityview().setVisibility(View.GONE);
                nomineeDetModel.getDob().clearFocus();

                // The picker is built for this card's date of birth field and stored as that
                // field's tag below, where the click listener reads it.
                DateDialog dateDialog = new DateDialog(GlobalClass.mainContext, nomineeDetModel.getDob());
                DatePickerDialog datePickerDialog = dateDialog.initDOB_Nominee_DatePicker(0);

                nomineeDetModel.getDob().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerDialog dpd = (DatePickerDialog) v.getTag();
                        dpd.show();
                    }
                });

                // A blank relations list means free text only; otherwise the spinner is shown and
                // the text field stays hidden until OTHERS is chosen.
                if (GlobalClass.relationsDropDown.trim().isEmpty()) {
                    nomineeDetModel.getRelationshipSpn().setVisibility(View.GONE);
                    nomineeDetModel.getRelationship().setVisibility(View.VISIBLE);
                } else {
                    nomineeDetModel.getRelationshipSpn().setVisibility(View.VISIBLE);
                    nomineeDetModel.getRelationship().setVisibility(View.GONE);
                    nomineeDetModel.getRelationshipSpn().setAdapter(relationsArrayAdapter);
                }
                // Gives every leaf view, and each RadioGroup and Spinner, the nominee id as its
                // tag; the listeners below find their card by comparing this tag with each model's
                // id.
                setTagToViews(((ViewGroup) nomineeView), nomineeDetModel.getNomineeId());

                // Must follow setTagToViews, which tags the date of birth field with the nominee
                // id; without this later tag the click listener's cast to DatePickerDialog would
                // fail.
                nomineeDetModel.getDob().setTag(datePickerDialog);
                nomineeDetModel.getNomineeTitle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandCollapseView(view);
                    }
                });

                // Finds the model whose id equals the group's tag and passes the checked radio id
                // to setAddress.
                nomineeDetModel.getAddrType().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        for (NomineeDetModel nDet : nomineeDetModelList) {
                            String id = nDet.getNomineeId();
                            String tag = (String) radioGroup.getTag();
                            if (nDet.getNomineeId().equals(radioGroup.getTag())) {
                                setAddress(nDet, i);
                                break;
                            }
                        }
                    }
                });

                // Shows the free-text relation field only while the selected relation reads
                // OTHERS, compared without case.
                nomineeDetModel.getRelationshipSpn().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        for (NomineeDetModel nDet : nomineeDetModelList) {
                            if (nDet.getNomineeId().equals(adapterView.getTag())) {
                                if (nDet.getRelationshipSpn().getSelectedItem().toString().trim().equalsIgnoreCase("OTHERS")) {
                                    nDet.getRelationship().setVisibility(View.VISIBLE);
                                } else {
                                    nDet.getRelationship().setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // Writes the district at the selected city position into currentNomineeDetModel,
                // the card of the latest pincode lookup, and makes the district read-only; a
                // position past the end of districtArr sets nothing.
                nomineeDetModel.getCitySpin().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        for (int j = 0; j < districtArr.length; j++) {
                            if (j == pos) {
                                currentNomineeDetModel.getDistrict().setText(districtArr[j]);
                                currentNomineeDetModel.getDistrict().setEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Only remembers the pressed button and asks for confirmation with request code 1;
                // the removal itself happens in onOKClickListener.
                nomineeDetModel.getRemoveBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeBtnView = view;
                        GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext,
                                "Nominee and its Gaurdian(if any) will be permanently deleted.", "Ok", "Cancel",
                                NomineeDetails_Multiple.this, 1);
                    }
                });

                nomineeDetModel.getNomineeTitle().setText(NOMINEE + nomineeDetModel.getNomineeId());
                String ns = nomineeDetModel.getNomineeTitle().getText().toString();

                // The card titled Nominee 1 defaults to spinner position 0 and every other card to
                // position 1.
                if (!nomineeDetModel.getNomineeTitle().getText().toString().equalsIgnoreCase("nominee 1"))
                    nomineeDetModel.getResidualSecSpn().setSelection(1);
                else
                    nomineeDetModel.getResidualSecSpn().setSelection(0);

                addrTypeLayout = nomineeView.findViewById(R.id.addrTypeView);
                addrTypeLayout.setVisibility(View.GONE);

                // The model is registered before the view is attached and the count raised, so
                // later listeners and limit checks see this card.
                nomineeDetModelList.add(nomineeDetModel);
                container.addView(nomineeView);
                nomineeCount = (short) ((short) nomineeCount + 1);

                GlobalClass.changeTextCase(nomineeView);


                EditextProperties.setAllCaps(nomineeDetModel.getContactNo(), 10);
                EditextProperties.setAllCaps(nomineeDetModel.getAadhar(), GlobalClass.aadharmaxlength);
                EditextProperties.setAllCaps(nomineeDetModel.getPanNo(), 10);
                EditextProperties.setAllCaps(nomineeDetModel.getSharePer(), 3);
                EditextProperties.setAllLowerCase(nomineeDetModel.getEmailId());
                EditextProperties.setAllCaps(nomineeDetModel.getPinCode(), 6);
                // Each address line is capped at 55 characters.
                nomineeDetModel.getAddrLine1().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
                nomineeDetModel.getAddrLine2().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
                nomineeDetModel.getAddrLine3().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
                // Number class only, with no decimal flag, so a share is entered as a whole
                // number.
                nomineeDetModel.getSharePer().setInputType(InputType.TYPE_CLASS_NUMBER);

                // The watcher calls this fragment's onTextChanged with the card's model, which
                // starts a lookup once six digits are entered.
                CustomTextWatcher textWatcher = new CustomTextWatcher(nomineeDetModel.getPinCode(), nomineeDetModel, this);
                nomineeDetModel.getPinCode().addTextChangedListener(textWatcher);
                // The other details start hidden; validDetails checks Aadhaar, share, residual
                // security, address and pincode only while this section is visible.
                GlobalClass.setViewVisibility(otherDetLayout, View.GONE);
            } else {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, getResources().getString(R.string.max_nominee_msg) + " " + maxNomineeCount);
            }
        } catch (Resources.NotFoundException e) {
            GlobalClass.error(e);
            return null;
        }
        return nomineeDetModel;
    }

    /**
     * Toggles the info section of the card whose id equals the title's tag; titles are tagged by
     * setTagToViews.
     */
    private void expandCollapseView(View collapseBtn) {
        for (NomineeDetModel noDet : nomineeDetModelList) {
            if (noDet.getNomineeId().equals(collapseBtn.getTag())) {
                if (noDet.getNomineeInfoView().getVisibility() == View.VISIBLE) {
                    noDet.getNomineeInfoView().setVisibility(View.GONE);
                } else {
                    noDet.getNomineeInfoView().setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Removes the card whose id equals the button's tag from the id list, the container and the
     * model list and lowers the count; the break matters because the list was just changed inside
     * a for-each. A delete request is sent even when nothing matched, with id "0".
     */
    private void removeNominee(View removeBtn) {
        try {
            String nomineeId = "0";
            for (NomineeDetModel noDet : nomineeDetModelList) {
                if (noDet.getNomineeId().equals(removeBtn.getTag())) {
                    nomineeId = noDet.getNomineeId();
                    nomineeid_list.remove(nomineeId);
                    container.removeView(noDet.getParentView());
                    nomineeDetModelList.remove(noDet);
                    nomineeCount = (short) ((short) nomineeCount - 1);
                    break;
                }
            }
            // request deletion of the nominee on the server
            sendDeleteReq(nomineeId);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Sends PAN, RO id, IMEI and the nominee id; the reply comes back through process.
     */
    private void sendDeleteReq(String nomineeId) {
        try {
            FormJsonData json = new FormJsonData();
            json.add(JSONKeys.PAN, GlobalClass.Pan);
            json.add(JSONKeys.ROID, GlobalClass.ROId);
            json.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            json.add(JSONKeys.NOMINEE_ID, nomineeId);
            SendDataToServer req = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.DELETE_NOMINEE_DET, json.getByteArr(), progressDialog);
            req.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * addrType is the id of the checked radio; the chosen address is a '|'-separated string of
     * eight fields: line1, line2, line3, city, pincode, state, country, district.
     */
    private void setAddress(NomineeDetModel nDet, int addrType) {
        try {
            String address = "";
            if (addrType == nDet.getCorrAddrRB().getId()) {
                address = corrAddr;
            } else if (addrType == nDet.getPermAddrRB().getId()) {
                address = permAddr;
            } else if (addrType == nDet.getOtherAddrRB().getId()) {
                if (!nDet.getAddrLine1().getText().toString().isEmpty() && !nDet.getPinCode().getText().toString().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "By changing address type data will be erased");
                }
                address = nDet.getOtherAddr();
            }
            if (address.contains("|")) {
                // The -1 limit keeps trailing empty fields, so "a|b|c|x|123456|s|INDIA|" still
                // gives eight parts with an empty district; only eight parts fill the fields, but
                // indexes 3 and 7 are read whenever a '|' is present.
                String[] addr = address.split("\\|", -1);
                if (addr.length == 8) {
                    nDet.getAddrLine1().setText(addr[0]);
                    nDet.getAddrLine2().setText(addr[1]);
                    nDet.getAddrLine3().setText(addr[2]);
                    nDet.getCity().setText(addr[3]);
                    nDet.getPinCode().setText(addr[4]);
                    nDet.getState().setText(addr[5]);
                    nDet.getCountry().setText(addr[6]);
                    nDet.getDistrict().setText(addr[7]);
                }
                cityselected = addr[3];
                districtselected = addr[7];
            } else {
                nDet.getAddrLine1().setText("");
                nDet.getAddrLine2().setText("");
                nDet.getAddrLine3().setText("");
                nDet.getCity().setText("");
                nDet.getPinCode().setText("");
                nDet.getState().setText("");
                nDet.getCountry().setText("INDIA");
                nDet.getDistrict().setText("");
                cityselected = "";
                districtselected = "";
            }

            // Correspondence and permanent addresses are read-only copies, while other leaves the
            // fields editable.
            if (addrType != nDet.getOtherAddrRB().getId()) {
                GlobalClass.disableFields(nDet.getAddrLine1());
                GlobalClass.disableFields(nDet.getAddrLine2());
                GlobalClass.disableFields(nDet.getAddrLine3());
                GlobalClass.disableFields(nDet.getCity());
                GlobalClass.disableFields(nDet.getPinCode());
                GlobalClass.disableFields(nDet.getState());
                GlobalClass.disableFields(nDet.getDistrict());
                GlobalClass.disableFields(nDet.getCountry());
            } else {
                GlobalClass.enableFields(nDet.getAddrLine1());
                GlobalClass.enableFields(nDet.getAddrLine2());
                GlobalClass.enableFields(nDet.getAddrLine3());
                GlobalClass.enableFields(nDet.getCity());
                GlobalClass.enableFields(nDet.getPinCode());
                GlobalClass.enableFields(nDet.getState());
                GlobalClass.enableFields(nDet.getDistrict());
                GlobalClass.enableFields(nDet.getCountry());
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * addDataToJSON returns null when a check failed, after that check has shown its alert, and an
     * empty array when no rows are to be collected.
     */
    private void saveData() {
        try {
            if (nomineeNoRB.isChecked()) {
                MainActivity.guardianReq = 0;
            }
            FormJsonData json = new FormJsonData();
            JSONArray data = new JSONArray();
            data = addDataToJSON();
            // The request is sent when all checks passed and there is at least one row, or No is
            // chosen, or a note is set, or the yes layout is hidden.
            if (data != null && (data.length() > 0 || nomineeNoRB.isChecked() || !note.isEmpty() || yeslayoutshow == 0)) {
                json.add(JSONKeys.DATA, data == null ? new JSONArray() : data);
                json.add(JSONKeys.PAN, GlobalClass.Pan);
                json.add(JSONKeys.ROID, GlobalClass.ROId);
                json.add(JSONKeys.DAJINGTYPE, DAJINGTYPE);
                json.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                // Yes is sent as 1 and No as 2; nomineeMail is included only when the server set
                // it to 1.
                json.add(JSONKeys.ADD_NOMINEE_YN, nomineeYesRB.isChecked() ? 1 : 2);
                json.add(JSONKeys.FORMID, 5);
                if (nomineeMail == 1) {
                    json.add(JSONKeys.NOMINEE_MAIL, nomineeMail);
                }
                SendDataToServer req = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_NOMINEE_DET, json.getByteArr(), progressDialog);
                req.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Because && binds tighter than ||, the alert appears when there are no cards and
                // data is null, or when Yes is chosen with no rows and no note.
                if (nomineeCount == 0 && data == null || (data != null && data.length() == 0 && nomineeYesRB.isChecked() && note.isEmpty())) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Atleast select one Nominee.");
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Rows are collected only when the note is blank, Yes is checked and yeslayoutshow is 1;
     * otherwise an empty array comes back. The share and residual counters are reset first because
     * validation accumulates them card by card.
     */
    private JSONArray addDataToJSON() {
        JSONArray data = new JSONArray();
        try {
            if (note.trim().isEmpty() && nomineeYesRB.isChecked() && yeslayoutshow == 1) {
                JSONObject object;
                totalSharePer = 0;
                residualSecSelected = 0;
                resSecNoCount = 0;
                for (int i = 0; i < nomineeDetModelList.size(); i++) {
                    object = new JSONObject();
                    NomineeDetModel noDet = nomineeDetModelList.get(i);
                    // The name is sent as prefix, first, middle and last joined by '|', e.g.
                    // "Mr|A||B" with no middle name.
                    String name = noDet.getNamePrefix().getSelectedItem().toString()
                            + "|" + noDet.getFirstName().getText().toString().trim()
                            + "|" + noDet.getMiddleName().getText().toString().trim()
                            + "|" + noDet.getLastName().getText().toString().trim();

                    String sharePer = "0";
                    if (!noDet.getSharePer().getText().toString().trim().isEmpty())
                        sharePer = noDet.getSharePer().getText().toString().trim();
                    // The first card that fails a check stops the loop and returns null, so
                    // nothing partial is sent.
                    if (!validDetails(i, noDet, nomineeDetModelList.size()))
                        return null;
                    object.put(JSONKeys.NOMINEE_ID, noDet.getNomineeId());
                    object.put(JSONKeys.NAME, name);
                    object.put(JSONKeys.AADHAR, noDet.getAadhar().getText().toString());
                    // The relation goes out as the spinner position, which displayData reads back
                    // through its integer path, and ressec adds 1 to the 0-based position.
                    object.put(JSONKeys.RELATION, noDet.getRelationshipSpn().getSelectedItemPosition());
                    object.put(JSONKeys.RELATION_OTHER, noDet.getRelationship().getText().toString());
                    object.put(JSONKeys.DOB, noDet.getDob().getText().toString());
                    object.put(JSONKeys.PAN, noDet.getPanNo().getText().toString());
                    object.put("shareper", sharePer);
                    object.put("ressec", noDet.getResidualSecSpn().getSelectedItemPosition() + 1);
                    object.put(JSONKeys.MOBILE, noDet.getContactNo().getText().toString());
                    object.put(JSONKeys.EMAIL, noDet.getEmailId().getText().toString());
                    object.put(JSONKeys.ADDRTYPE, getAddrType(noDet));
                    object.put(JSONKeys.COMM_ADDR, getAddress(noDet, JSONKeys.COMM_ADDR));
                    data.put(object);
                }
            }
        } catch (Exception e) {
            // On an exception the error is logged and the rows built so far are returned.
            GlobalClass.error(e);
        }
        return data;
    }

    /**
     * nNo is the number shown in messages, taken from the nominee id with pos + 1 as fallback;
     * e.g. id "3" gives nNo 3 and nomineeNo 2, and validateName adds the 1 back. Checks run in
     * order and the first failure shows its alert and returns false.
     */
    private boolean validDetails(int pos, NomineeDetModel noDet, int size) {
        int nNo = pos + 1;
        int nomineeNo = pos;
        try {
            nNo = Integer.parseInt(noDet.getNomineeId());
            nomineeNo = Integer.parseInt(noDet.getNomineeId()) - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (!validateName(nomineeNo, noDet)) {
                return false;
            } else if (noDet.getRelationshipSpn().getVisibility() == View.VISIBLE && noDet.getRelationshipSpn().getSelectedItemPosition() == 0) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select relationship with Applicant " + nNo);
                return false;
            } else if (noDet.getRelationship().getVisibility() == View.VISIBLE && noDet.getRelationship().getText().toString().trim().isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please mention relationship with Applicant " + nNo);
                noDet.getRelationship().requestFocus();
                return false;
            } else if (noDet.getDob().getText().toString().trim().isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter DOB of nominee " + nNo);
                return false;
            } else if (!validatePAN(nNo, noDet)) {
                return false;
            } else if (noDet.getOtherDetLayout().getVisibility() == View.VISIBLE) {
                if (!noDet.getAadhar().getText().toString().trim().isEmpty() &&
                        noDet.getAadhar().getText().toString().trim().length() != GlobalClass.aadharmaxlength
                ) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid aadhar number of nominee " + nNo);
                    noDet.getAadhar().requestFocus();
                    return false;
                } else if (!validateSharePer(nNo, noDet, pos + 1)) {
                    return false;
                } else if (!validateResidualSec(nNo, noDet, size)) {
                    return false;
                } else if (noDet.getAddrLine1().getText().toString().trim().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter address of nominee " + nNo);
                    return false;
                } else if (noDet.getPinCode().getText().toString().trim().isEmpty() && noDet.getCitylayoutET().getVisibility() == View.VISIBLE) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter pincode of nominee " + nNo);
                    return false;
                } else if (noDet.getSharePer().getText().toString().trim().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Share of nominee " + nNo);
                    return false;
                }
            } else if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                if (noDet.getContactNo().getText().toString().trim().isEmpty() || noDet.getContactNo().getText().toString().trim().length() != 10) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Contact No of nominee " + nNo);
                    return false;
                } else if (noDet.getContactNo().getText().toString().trim().equalsIgnoreCase(clmobile)) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Contact No of nominee " + nNo + " should be different from First holder");
                    return false;
                } else if (noDet.getEmailId().getText().toString().trim().isEmpty() || !GlobalClass.isEmailValid(noDet.getEmailId().getText().toString().trim())) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Email ID of nominee " + nNo);
                    return false;
                } else if (noDet.getEmailId().getText().toString().trim().equalsIgnoreCase(clemail)) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Email ID of nominee " + nNo + " should be different from First holder");
                    return false;
                } else if (noDet.getAadhar().getText().toString().trim().equalsIgnoreCase("") ||
                        noDet.getAadhar().getText().toString().trim().length() != GlobalClass.aadharmaxlength
                ) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid aadhar number of nominee " + nNo);
                    noDet.getAadhar().requestFocus();
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        // Any exception during the checks counts as a failure.
        return false;
    }

    /**
     * Sums the share fields and returns true only when they total exactly 100, e.g. 50 and 50 give
     * true, while 60 and 50 or 60 and 30 give false.
     */
    private boolean sharePerStillAvailable() {
        if (nomineeCount <= maxNomineeCount) {
            totalSharePer = 0;
            total = 0;
            for (NomineeDetModel noDetModel : nomineeDetModelList) {
                String sharePer = noDetModel.getSharePer().getText().toString().trim();
                if (!sharePer.isEmpty()) {
                    totalSharePer = Double.parseDouble(sharePer);
                    total += totalSharePer;
                }
            }
            if (total < 100) {
                return false;
            } else if (total == 100)
                return true;
        }
        return false;
    }

    /**
     * A PAN must be present, pass GlobalClass.validatePan, have P as its fourth character in any
     * case, and differ from the first holder's PAN; a match with the holder's PAN also clears the
     * field.
     */
    private boolean validatePAN(int nominee_name, NomineeDetModel noDet) {
        if (!noDet.getPanNo().getText().toString().trim().isEmpty()
                && GlobalClass.validatePan(noDet.getPanNo().getText().toString().trim())
                && String.valueOf(noDet.getPanNo().getText().toString().charAt(3)).equalsIgnoreCase("P")) {
            if (GlobalClass.Pan.equalsIgnoreCase(noDet.getPanNo().getText().toString().trim())) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Nominee's PAN cannot be same as 1st holder's PAN");
                noDet.getPanNo().setText("");
                noDet.getPanNo().requestFocus();
                return false;
            }
        } else {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid PAN of nominee " + nominee_name);
            noDet.getPanNo().requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Exactly one nominee must answer yes: a second yes is refused, a third no when two were
     * already seen is refused, and when the no count reaches the card count with no yes the save
     * is refused. E.g. two cards answering no and no fail on the second, and yes and yes fail on
     * the second. Any exception is logged and the card passes.
     */
    private boolean validateResidualSec(int nominee_name, NomineeDetModel noDet, int size) {
        try {
            if (noDet.getSharePer().toString().equalsIgnoreCase("100") && resSecNoCount == 0 &&
                    noDet.getResidualSecSpn().getSelectedItem().toString().equalsIgnoreCase("no")
            ) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select Residual security as YES for one nominee");
                return false;
            } else {
                if (residualSecSelected == 1) {
                    if (noDet.getResidualSecSpn().getSelectedItem().toString().equalsIgnoreCase("yes")) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Only one nominee can have Residual securities");
                        return false;
                    }
                } else {
                    if (noDet.getResidualSecSpn().getSelectedItem().toString().equalsIgnoreCase("yes"))
                        residualSecSelected = 1;
                    else {
                        if (resSecNoCount == 2 && noDet.getResidualSecSpn().getSelectedItem().toString().equalsIgnoreCase("no")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select Residual security as YES for one nominee");
                            return false;
                        } else
                            resSecNoCount++;
                    }

                    if (size == resSecNoCount && residualSecSelected != 1) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select Residual security as YES for one nominee");
                        return false;
                    }

                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return true;
    }


    /**
     * A blank or "0" share is refused; each share is added to totalSharePer and, on the last card
     * only, the total must be exactly 100, e.g. 50, 30 and 20 pass while 50 and 30 fail as less
     * than 100. The total is reset to 0 after either failure.
     */
    private boolean validateSharePer(int nominee_name, NomineeDetModel noDet, int totalCount) {
        String sharePer = noDet.getSharePer().getText().toString().trim();
        if (sharePer.isEmpty() || sharePer.equalsIgnoreCase("0")) {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Share % of nominee " + nominee_name);
            return false;
        } else {
            if (!sharePer.trim().isEmpty()) {
                totalSharePer += Integer.parseInt(sharePer);
                // the total is checked only once the last nominee is reached
                if (totalCount == nomineeDetModelList.size()) {
                    if (totalSharePer > 100) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Total Share % cannot be greater than 100");
                        noDet.getSharePer().requestFocus();
                        totalSharePer = 0;
                        return false;
                    } else if (totalSharePer < 100) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Total Share % cannot be less than 100");
                        noDet.getSharePer().requestFocus();
                        totalSharePer = 0;
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * pos is zero-based and messages show pos + 1; a blank prefix selection or first name fails,
     * and any exception also counts as a failure.
     */
    private boolean validateName(int pos, NomineeDetModel nominee) {
        String firstName = "";
        try {
            firstName = nominee.getFirstName().getText().toString().trim();
            if (nominee.getNamePrefix().getSelectedItem().toString().trim().isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext,
                        getResources().getString(R.string.select_prefix) + " of Nominee " + (pos + 1));
                return false;
            } else if (firstName.isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext,
                        getResources().getString(R.string.select_firstname) + " of Nominee " + (pos + 1));
                return false;

            }
        } catch (Exception e) {
            GlobalClass.error(e);
            return false;

        }
        return true;
    }

    /**
     * The city comes from the text field while it is visible and from the spinner otherwise; the
     * eight fields are joined by '|' in the order setAddress reads them. An exception gives an
     * empty string.
     */
    private String getAddress(NomineeDetModel noDet, String addrType) {
        try {
            String city;
            if (noDet.getCitylayoutET().getVisibility() == View.VISIBLE)
                city = noDet.getCity().getText().toString().trim();
            else
                city = noDet.getCitySpin().getSelectedItem().toString();

            return noDet.getAddrLine1().getText().toString().trim() + "|"
                    + noDet.getAddrLine2().getText().toString().trim() + "|"
                    + noDet.getAddrLine3().getText().toString().trim() + "|"
                    + city + "|"
                    + noDet.getPinCode().getText().toString().trim() + "|"
                    + noDet.getState().getText().toString().trim() + "|"
                    + noDet.getCountry().getText().toString().trim() + "|"
                    + noDet.getDistrict().getText().toString().trim();
        } catch (Exception e) {
            GlobalClass.error(e);
            return "";
        }
    }

    /**
     * Returns 1, 2 or 3 for correspondence, permanent or other, the same codes displayData reads,
     * and 0 when no radio is checked.
     */
    private int getAddrType(NomineeDetModel noDet) {
        int addrType = 0;
        try {
            if (noDet.getCorrAddrRB().isChecked()) {
                addrType = 1;
            } else if (noDet.getPermAddrRB().isChecked()) {
                addrType = 2;
            } else if (noDet.getOtherAddrRB().isChecked()) {
                addrType = 3;
            }
        } catch (Exception e) {
            try {
                GlobalClass.error(e);
            } catch (Exception a) {
                GlobalClass.error(a);
            }
        }
        return addrType;
    }


    /**
     * Walks the tree recursively, tagging every leaf view and the RadioGroup and Spinner groups,
     * which are ViewGroups too; other groups are only walked, not tagged.
     */
    public void setTagToViews(ViewGroup viewGroup, String tag) {
        try {
            int childCount = viewGroup.getChildCount();

            for (int index = childCount - 1; index >= 0; index--) {
                View child = viewGroup.getChildAt(index);
                if (child instanceof ViewGroup) {
                    if (child instanceof RadioGroup)
                        child.setTag(tag);
                    else if (child instanceof Spinner)
                        child.setTag(tag);

                    setTagToViews((ViewGroup) child, tag);
                } else {
                    if (child != null)
                        child.setTag(tag);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int reqCode) {

    }

    @Override
    public void onOKClickListener(int reqCode) {
        if (removeBtnView != null) {
            removeNominee(removeBtnView);
            removeBtnView = null;
        }

    }

    @Override
    public void onCancelClickListener(int reqCode) {

    }

    @Override
    public void onTextChanged(EditText viewId, Object object, CharSequence charSequence, int start, int before, int count) {
        if (charSequence.toString().trim().length() == 6 && TextUtils.isDigitsOnly(charSequence)) {
            try {
                currentNomineeDetModel = (NomineeDetModel) object;
                viewId.setTag(charSequence.toString().trim());
                FormJsonData json = new FormJsonData();
                json.add(JSONKeys.PINCODE, charSequence.toString());
                json.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                SendDataToServer req = new SendDataToServer(GlobalClass.mainContext, this, this,
                        MsgConstants.GET_DATA_FROM_PINCODE, json.getByteArr(), progressDialog);
                req.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
