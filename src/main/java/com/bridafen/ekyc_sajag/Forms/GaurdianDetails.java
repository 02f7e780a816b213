/*
 * A fragment that loads guardian records from the server, builds one inflated form block per
 * record, lets the user fill or pick each address, looks up pin codes and posts the validated data
 * back. onCreateView runs initViews, which builds the adapters and finds the container, and only
 * then fetchDataFromServer. Every server reply arrives through process, which moves to the UI
 * thread and hands it to processData, where the message code selects display, save handling or
 * pin-code filling. Blocks are kept in nomineeDetModelList, and each block's nominee ID is also
 * set as the tag of its views, so the shared listeners find their block by comparing tags. The
 * fields corrAddr, permAddr, districtArr, cityselected, districtselected and
 * currentNomineeDetModel hold state between a server reply and later user actions.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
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

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.NomineeDetModel;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.TextChangeListener;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.CustomTextWatcher;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own request and response callback (ReqSent, NetProcess), click listener and
 * pin-code text callback, so each SendDataToServer call receives this twice and every reply
 * returns to process.
 */
public class GaurdianDetails extends Fragment implements ReqSent, View.OnClickListener, NetProcess,TextChangeListener {

    private View rootView;
    private CustomProgressDialog progressDialog;
    private LinearLayout container, gaurdlayout;
    /**
     * Incremented by addNominee and decremented by removeNominee, so it counts the blocks
     * currently in the container.
     */
    private short nomineeCount = 0;

    /**
     * Starts at 3 and is replaced in displayData by the server's maximum, narrowed to a short.
     */
    private short maxNomineeCount = 3;
    private String nomineeCode = "5";
    /**
     * Kept in insertion order. The tag listeners scan this list for the entry whose nominee ID
     * equals the view's tag, so each ID must be unique for a lookup to reach the right block.
     */
    private ArrayList<NomineeDetModel> nomineeDetModelList = new ArrayList<>();
    /**
     * Prefix used in block titles and alert texts, e.g. nominee ID "2" gives the title "Gaurdian
     * of Nominee 2".
     */
    private String GAURDIAN = "Gaurdian of Nominee ";

    /**
     * corrAddr and permAddr are overwritten for every record in displayData's loop, so after
     * loading they hold the values of the last record; setAddress reads them whichever block's
     * radio button changes.
     */
    private String note, corrAddr, permAddr;
    /**
     * Sent under the DAJINGTYPE key with both the fetch and the save request.
     */
    private int DAJINGTYPE = 6;

    private String[] prefixArr;
    private CustomArrayAdapter prefixArrayAdapter, yesNoArrayAdapter, relationsArrayAdapter;

    /**
     * Set by setAddress from parts 3 and 7 of a piped address, or cleared there, and passed to
     * GlobalClass.setPinCodeData when a pin-code reply arrives.
     */
    private String cityselected, districtselected;
    /**
     * Filled from the pipe-separated district string of a successful pin-code reply; the city
     * spinner listener reads the entry at the selected position.
     */
    private String[] districtArr;
    /**
     * The block whose pin code last started a lookup; onTextChanged sets it before sending, and
     * the pin-code reply and the city spinner listener write into it.
     */
    private NomineeDetModel currentNomineeDetModel = null;

    /**
     * clmobile, clemail and claadhaar hold the first holder's values from the fetch reply (empty
     * when the key is absent); validDetails rejects a guardian whose value matches them ignoring
     * case.
     */
    String clmobile = "" ;
    String clemail = "" ;
    String claadhaar = "" ;

    /**
     * Stores the section number in the argument bundle, so it survives when the system recreates
     * the fragment.
     */
    public static GaurdianDetails newInstance(int sectionNumber) {
        GaurdianDetails fragment = new GaurdianDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; setup
     * happens in onCreateView.
     */
    public GaurdianDetails() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.activity_gaurdian_details, null);
        try {
            // Created before the fetch because SendDataToServer receives it and process closes it
            // once the reply has been handled.
            progressDialog = new CustomProgressDialog();
            // initViews must run first, because the fetch reply calls addNominee, which needs the
            // container and the adapters built here.
            initViews();
            fetchDataFromServer();
        } catch (Exception e) {
            // A setup failure is reported and the view is still returned, so the screen appears
            // without guardian blocks.
            GlobalClass.onError("",e);
        }

        return rootView;
    }

    /**
     * Builds the fetch request from the global PAN and ROID, the form type and the device IMEI,
     * then runs it on the thread-pool executor so it does not wait behind other AsyncTasks on the
     * default serial executor.
     */
    private void fetchDataFromServer() {
        try {

            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.DAJINGTYPE, DAJINGTYPE);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_NOMINEE_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initViews() {
        try {
            gaurdlayout = (LinearLayout) rootView.findViewById(R.id.gaurdlayout);
            container = (LinearLayout) rootView.findViewById(R.id.container);
            Button saveBtn = (Button) rootView.findViewById(R.id.save);
            saveBtn.setOnClickListener(this);

            // Kept in prefixArr for the adapter; setName reads the same resource array again when
            // splitting stored names.
            prefixArr = getResources().getStringArray(R.array.name_prefix);
            prefixArrayAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(prefixArr));
            yesNoArrayAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(getResources().getStringArray(R.array.yes_no)));

            // The relations list is one comma-separated global string, e.g. "A,B,C" gives three
            // spinner items; a blank string makes addNominee show the free-text relation field
            // instead of this spinner.
            relationsArrayAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(GlobalClass.relationsDropDown.split(",")));

            // Applies GlobalClass's text-case handling to the correspondence section of the root
            // layout.
            GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));
        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * Called off the UI thread, so all view work is posted to the activity's UI thread; the
     * progress dialog is closed after processData has finished.
     */
    @Override
    public void process(final String result, final int msgCode) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            public void run() {
                processData(result, msgCode);
                if (progressDialog != null)
                    progressDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Every reply must parse as a JSON array, otherwise the catch reports it. Code 123 carries the
     * guardian records, 124 the result of a save with the next form to open, and 201 the data for
     * a pin code.
     */
    private void processData(String result, int msgCode) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (msgCode == 123) {
                // Status and message are read only from the first element; displayData later reads
                // the records from all elements.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);

                // Any non-empty message is shown even on success, and the guardian layout is made
                // visible whatever the status.
                if (msg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                if(status == Consts.SUCCESS.value) {
                    displayData(jsonArray);
                }

                gaurdlayout.setVisibility(View.VISIBLE);
            } else if (msgCode == 124) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // The next form number is capped at 12, e.g. 15 becomes 12 and 9 stays 9;
                    // navigation happens only inside the alert, so an empty message means no
                    // navigation.
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (nextForm >= 12)
                        nextForm = 12;

                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, nextForm);

                }else if (msg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);

            }else if(msgCode == 201){
                // An empty array means the pin code was not found, which is handled in the else
                // branch below.
                if(jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    if (status == Consts.SUCCESS.value) {

                        // Fills state, city, city spinner and district of the block that started
                        // the lookup, passing the city and district chosen earlier by setAddress.
                        GlobalClass.setPinCodeData(currentNomineeDetModel.getState(), currentNomineeDetModel.getCity(), currentNomineeDetModel.getCitySpin(), currentNomineeDetModel.getDistrict(), jsonObject,
                                currentNomineeDetModel.getCitylayoutET(), currentNomineeDetModel.getCityview(), cityselected, districtselected);

                        // District names are split on "|", e.g. "X|Y" gives two entries, matched
                        // by index to the positions of the city spinner.
                        districtArr = jsonObject.getString(JSONKeys.DISTRICT).split("\\|");

                    } else {
                        String msg = jsonObject.getString(JSONKeys.MESSAGE);
                        if (msg.trim().length() > 0)
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);

                    }
                }else{
                    // With no match the city spinner view is hidden and the free-text city field
                    // shown, so the user types the city; getAddress then reads the text field.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Pincode does not exist in master ");
                    GlobalClass.setPinCodeData(currentNomineeDetModel.getState(), currentNomineeDetModel.getCity(), currentNomineeDetModel.getCitySpin(), currentNomineeDetModel.getDistrict(), null,
                            currentNomineeDetModel.getCitylayoutET(), currentNomineeDetModel.getCityview(), cityselected, districtselected);
                    currentNomineeDetModel.getCitylayoutET().setVisibility(View.VISIBLE);
                    currentNomineeDetModel.getCityview().setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Each array element is one guardian record; the first also carries form-level values such as
     * the note, the maximum count and the first holder's contact data. A record with a missing
     * required key or a non-numeric ID throws into the catch, and the records already added stay
     * on screen.
     */
    private void displayData(JSONArray jsonArray) {
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            jsonObject.getInt(JSONKeys.ADD_NOMINEE_YN);
            note = jsonObject.getString(JSONKeys.NOTE);
            // The server value replaces the default of 3.
            maxNomineeCount = (short)jsonObject.getInt(JSONKeys.MAX_NOMINEE_COUNT);

            // These keys are optional, and a missing one becomes an empty string.
            clmobile = jsonObject.has(JSONKeys.NOMINEE_CL_MOBILE) ? jsonObject.getString(JSONKeys.NOMINEE_CL_MOBILE):"";
            clemail = jsonObject.has(JSONKeys.NOMINEE_CL_EMAIL) ? jsonObject.getString(JSONKeys.NOMINEE_CL_EMAIL):"";
            claadhaar = jsonObject.has(JSONKeys.NOMINEE_CL_AADHAAR) ? jsonObject.getString(JSONKeys.NOMINEE_CL_AADHAAR):"";



            for (int counter = 0; counter < jsonArray.length(); counter++) {
                JSONObject gaurdianObj = jsonArray.getJSONObject(counter);
                String guardianId = gaurdianObj.getString(JSONKeys.NOMINEE_ID);
                String pan	= gaurdianObj.getString(JSONKeys.NOMINEE_PAN);
                corrAddr = gaurdianObj.getString(JSONKeys.CORRADDR);
                permAddr = gaurdianObj.getString(JSONKeys.PERM_ADDR);
                // The other address is read under the literal key "otheraddr" and must be present,
                // as getString throws otherwise.
                String otherAddr = gaurdianObj.getString("otheraddr");
                String name = gaurdianObj.getString(JSONKeys.NAME);
                String relation = gaurdianObj.getString(JSONKeys.RELATION);
                String relationship_other = gaurdianObj.has(JSONKeys.RELATION_OTHER) ? gaurdianObj.getString(JSONKeys.RELATION_OTHER) : "";
                String dob = gaurdianObj.getString(JSONKeys.DOB);
                String panNo = gaurdianObj.getString(JSONKeys.PAN);
                String aadharNumber = gaurdianObj.getString(JSONKeys.AADHAR);
                String contactNumber = gaurdianObj.getString(JSONKeys.MOBILE);
                String emailId = gaurdianObj.getString(JSONKeys.EMAIL);
                // A missing or empty address type becomes "0", which falls through to the
                // other-address radio button below.
                String addrtype = gaurdianObj.has(JSONKeys.ADDRTYPE) ? gaurdianObj.getString(JSONKeys.ADDRTYPE):"0";
                addrtype = addrtype.isEmpty() ? "0" : addrtype;

                // The ID must be an integer because it is passed to addNominee, which uses it as
                // the tag that links the block's views to its model.
                int gaurdianID = Integer.parseInt(guardianId);
                NomineeDetModel nomineeDetModel = addNominee(gaurdianID);
                nomineeDetModel.setNomineeId(guardianId);
                nomineeDetModel.setNomPAN(pan);
                nomineeDetModel.setCorrAddr(corrAddr);
                nomineeDetModel.setPermAddr(permAddr);
                nomineeDetModel.setOtherAddr(otherAddr);
                // Splits the stored name into prefix spinner and name fields through
                // GlobalClass.setNameWithPrefix.
                setName(nomineeDetModel, name);
                nomineeDetModel.getDob().setText(dob);
                nomineeDetModel.getPanNo().setText(panNo);
                nomineeDetModel.getAadhar().setText(aadharNumber);
                nomineeDetModel.getContactNo().setText(contactNumber);
                nomineeDetModel.getEmailId().setText(emailId);
                nomineeDetModel.getNomineeTitle().setText(GAURDIAN + guardianId);
                // Shows the free-text city field and hides the city spinner view, as addNominee
                // already does; a later pin-code reply may switch them.
                nomineeDetModel.getCitylayoutET().setVisibility(View.VISIBLE);
                nomineeDetModel.getCityview().setVisibility(View.GONE);

                // A numeric relation is a spinner position with the free text kept alongside, e.g.
                // "3" selects the fourth item; any non-numeric value such as a name is shown as
                // free text and the spinner is hidden. This matches addDataToJSON, which sends the
                // selected position.
                try{
                    int posId = Integer.parseInt(relation);
                    nomineeDetModel.getRelationship().setText(relationship_other);
                    nomineeDetModel.getRelationshipSpn().setSelection(posId);
                }catch (Exception e){
                    nomineeDetModel.getRelationship().setText(relation);
                    nomineeDetModel.getRelationshipSpn().setVisibility(View.GONE);
                }

                // Type 1 checks correspondence, 2 permanent, anything else other. Checking a
                // button fires the group's listener set in addNominee, which calls setAddress to
                // fill and lock or unlock the address fields.
                if (addrtype.equalsIgnoreCase("1"))
                    nomineeDetModel.getCorrAddrRB().setChecked(true);
                else if (addrtype.equalsIgnoreCase("2"))
                    nomineeDetModel.getPermAddrRB().setChecked(true);
                else
                   nomineeDetModel.getOtherAddrRB().setChecked(true);
            }
            // processData's process callback closes the dialog too; this closes it as soon as the
            // records are on screen.
            if (progressDialog != null)
                progressDialog.closeProgressDialog();

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Only a missing resource is caught here; other exceptions pass up to displayData's catch.
     */
    private void setName(NomineeDetModel nomineeDetModel, String name) {
        try {
            String[] nameArr = getResources().getStringArray(R.array.name_prefix);
            GlobalClass.setNameWithPrefix(name, nomineeDetModel.getFirstName(), nomineeDetModel.getMiddleName(), nomineeDetModel.getLastName(), nameArr, nomineeDetModel.getNamePrefix());
        } catch (Resources.NotFoundException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Nothing is done when a request is sent; progress is handled by the dialog passed to
     * SendDataToServer.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener.
        if (v.getId() == R.id.save)
            saveData();
    }


    /**
     * Builds one guardian block, wires its listeners and adds it to the container and the list.
     * count becomes the nominee ID string and the tag on the block's views, so it must not repeat
     * an existing block's ID or the tag lookups will reach the wrong model.
     */
    private NomineeDetModel addNominee(int count) {
        // Inflated with a null parent because the view is added to the container below with
        // addView.
        View nomineeLayout12 = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.nominee_details_layout, null);
        View otherDetLayout = nomineeLayout12.findViewById(R.id.otherDetLayout);


        NomineeDetModel nomineeDetModel = new NomineeDetModel();
        nomineeDetModel.setOtherDetLayout(otherDetLayout);

        nomineeDetModel.setParentView(nomineeLayout12);
        nomineeDetModel.setNomineeInfoView(nomineeLayout12.findViewById(R.id.nomineeInfo));
        nomineeDetModel.setNomineeId(count + "");
        nomineeDetModel.setRemoveBtn((Button) nomineeLayout12.findViewById(R.id.remove));
        nomineeDetModel.setNomineeTitle((TextView) nomineeLayout12.findViewById(R.id.nomineeTitle));

        // The address-type view is hidden here and again before returning, after the listeners are
        // set.
        nomineeLayout12.findViewById(R.id.addrTypeView).setVisibility(View.GONE);
        View residualSec = nomineeLayout12.findViewById(R.id.residualSec);
        // The residual-section spinner is looked up inside its own wrapper because several
        // wrappers in the layout reuse the ID spinner.
        nomineeDetModel.setResidualSecSpn((Spinner) residualSec.findViewById(R.id.spinner));
        nomineeDetModel.getResidualSecSpn().setAdapter(yesNoArrayAdapter);

        // Looked up from the block root, so this gets the first view with the spinner ID in the
        // layout; the other spinners are looked up inside their own wrappers.
        nomineeDetModel.setNamePrefix((Spinner) nomineeLayout12.findViewById(R.id.spinner));
        nomineeDetModel.getNamePrefix().setAdapter(prefixArrayAdapter);

        nomineeDetModel.setFirstName((EditText) nomineeLayout12.findViewById(R.id.firstName));
        nomineeDetModel.setMiddleName((EditText) nomineeLayout12.findViewById(R.id.middleName));
        nomineeDetModel.setLastName((EditText) nomineeLayout12.findViewById(R.id.lastName));

        View relationSpn = nomineeLayout12.findViewById(R.id.relationSpn);
        nomineeDetModel.setRelationshipSpn((Spinner) relationSpn.findViewById(R.id.spinner));

        nomineeDetModel.setRelationship((EditText) nomineeLayout12.findViewById(R.id.relationship));
        nomineeDetModel.setDob((EditText) nomineeLayout12.findViewById(R.id.dob));
        nomineeDetModel.setAadhar((EditText) nomineeLayout12.findViewById(R.id.aadharNumber));
        nomineeDetModel.setPanNo((EditText) nomineeLayout12.findViewById(R.id.panNumber));
        nomineeDetModel.setContactNo((EditText) nomineeLayout12.findViewById(R.id.contactNumber));
        nomineeDetModel.setEmailId((EditText) nomineeLayout12.findViewById(R.id.emailId));
        nomineeDetModel.setSharePer((EditText) nomineeLayout12.findViewById(R.id.sharePer));
        nomineeDetModel.setAddrLine1((EditText) nomineeLayout12.findViewById(R.id.address1));
        nomineeDetModel.setAddrLine2((EditText) nomineeLayout12.findViewById(R.id.address2));
        nomineeDetModel.setAddrLine3((EditText) nomineeLayout12.findViewById(R.id.address3));
        nomineeDetModel.setPinCode((EditText) nomineeLayout12.findViewById(R.id.pinCode));
        nomineeDetModel.setCity((EditText) nomineeLayout12.findViewById(R.id.city));
        View citySpin = nomineeLayout12.findViewById(R.id.citySpinner);
        nomineeDetModel.setCitySpin((Spinner) citySpin.findViewById(R.id.spinner));
        nomineeDetModel.setCitylayoutET(nomineeLayout12.findViewById(R.id.citylayoutET));
        nomineeDetModel.setCityview((LinearLayout) nomineeLayout12.findViewById(R.id.cityView));
        nomineeDetModel.setState((EditText) nomineeLayout12.findViewById(R.id.state));
        nomineeDetModel.setDistrict((EditText) nomineeLayout12.findViewById(R.id.district));
        nomineeDetModel.setCountry((EditText) nomineeLayout12.findViewById(R.id.country));
        nomineeDetModel.setAddrType((RadioGroup) nomineeLayout12.findViewById(R.id.addrRG));
        nomineeDetModel.setCorrAddrRB((RadioButton) nomineeLayout12.findViewById(R.id.corrAddrRB));
        nomineeDetModel.setPermAddrRB((RadioButton) nomineeLayout12.findViewById(R.id.permAddrRB));
        nomineeDetModel.setOtherAddrRB((RadioButton) nomineeLayout12.findViewById(R.id.otherAddrRB));




        nomineeDetModel.getCitylayoutET().setVisibility(View.VISIBLE);
        nomineeDetModel.getCityview().setVisibility(View.GONE);

        // The date picker is built for the date field, but it is only attached as the field's tag
        // further down.
        nomineeDetModel.getDob().clearFocus();
        DateDialog dateDialog = new DateDialog(GlobalClass.mainContext, nomineeDetModel.getDob());
        DatePickerDialog dobDatePicker = dateDialog.initDOBDatePicker();
        nomineeDetModel.getDob().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the picker back from the field's tag; this works only because the picker
                // tag is set after setTagToViews, which would otherwise have left the ID string
                // there and made this cast fail.
                DatePickerDialog dialog = (DatePickerDialog) v.getTag();
                dialog.show();
            }
        });

        // A blank relations string means there is no list, so the free-text relation field is
        // used; otherwise the spinner is shown with the shared adapter.
        if(GlobalClass.relationsDropDown.trim().isEmpty()) {
            nomineeDetModel.getRelationshipSpn().setVisibility(View.GONE);
            nomineeDetModel.getRelationship().setVisibility(View.VISIBLE);
        } else {
            nomineeDetModel.getRelationshipSpn().setVisibility(View.VISIBLE);
            nomineeDetModel.getRelationship().setVisibility(View.GONE);
            nomineeDetModel.getRelationshipSpn().setAdapter(relationsArrayAdapter);
        }

        // Share percentage and residual section are hidden; addDataToJSON sends a fixed 0 for
        // both.
        nomineeDetModel.getSharePer().setVisibility(View.GONE);
        residualSec.setVisibility(View.GONE);

        // The remove button is hidden, although its click listener is still wired below.
        nomineeDetModel.getRemoveBtn().setVisibility(View.GONE);
        // Tags every leaf view plus each RadioGroup and Spinner with the nominee ID, which the
        // group, spinner, title and remove listeners compare against the list.
        setTagToViews((ViewGroup) nomineeLayout12, nomineeDetModel.getNomineeId());

        // Must follow setTagToViews: it replaces the ID string on the date field with the picker
        // that the click listener casts.
        nomineeDetModel.getDob().setTag(dobDatePicker);

        EditextProperties.setAllCaps(nomineeDetModel.getContactNo(), 10);
        EditextProperties.setAllCaps(nomineeDetModel.getAadhar(), 12);
        EditextProperties.setAllCaps(nomineeDetModel.getPanNo(), 10);
        EditextProperties.setAllCaps(nomineeDetModel.getSharePer(), 4);
        EditextProperties.setAllLowerCase(nomineeDetModel.getEmailId());
        EditextProperties.setAllCaps(nomineeDetModel.getPinCode(), 6);
        // Each change of the pin code calls onTextChanged with this block's model, which starts a
        // lookup once six digits are entered.
        nomineeDetModel.getPinCode().addTextChangedListener(new CustomTextWatcher(nomineeDetModel.getPinCode(), nomineeDetModel, this));


        nomineeDetModel.getNomineeTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandCollapseView(v);
            }
        });

        // The group's tag is the nominee ID, so the matching block is found and its address fields
        // are filled from the checked button.
        nomineeDetModel.getAddrType().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (NomineeDetModel nomineeDetModel : nomineeDetModelList)
                    if (nomineeDetModel.getNomineeId().equals(group.getTag())) {
                        setAddress(nomineeDetModel, checkedId);
                        break;
                    }
            }
        });

        // The relation text field is shown only while the selected item reads "OTHERS", ignoring
        // case and surrounding spaces.
        nomineeDetModel.getRelationshipSpn().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (NomineeDetModel nomineeDetModel : nomineeDetModelList)
                    if (nomineeDetModel.getNomineeId().equals(parent.getTag())) {
                        if (nomineeDetModel.getRelationshipSpn().getSelectedItem().toString().trim().equalsIgnoreCase("OTHERS"))
                            nomineeDetModel.getRelationship().setVisibility(View.VISIBLE);
                        else
                            nomineeDetModel.getRelationship().setVisibility(View.GONE);
                        break;
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Writes the district at the selected city position and locks that field; it writes into
        // currentNomineeDetModel, the block that last looked up a pin code, not necessarily this
        // block. A position past the end of districtArr writes nothing.
        nomineeDetModel.getCitySpin().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (int counter = 0; counter < districtArr.length; counter++) {
                    if(counter == position) {
                        currentNomineeDetModel.getDistrict().setText(districtArr[counter]);
                        currentNomineeDetModel.getDistrict().setEnabled(false);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        nomineeDetModel.getRemoveBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNominee(v);
            }
        });

        // Title text is the prefix plus the ID, e.g. "Gaurdian of Nominee 1"; the same text is set
        // again in displayData.
        nomineeDetModel.getNomineeTitle().setText(GAURDIAN + nomineeDetModel.getNomineeId());
        nomineeLayout12.findViewById(R.id.addrTypeView).setVisibility(View.GONE);

        // The model goes into the list before the view is attached, so the tag listeners can find
        // it as soon as the block is shown.
        nomineeDetModelList.add(nomineeDetModel);
        container.addView(nomineeLayout12);
        nomineeCount++;

        // Text-case handling is applied to the whole block after it is added to the container.
        GlobalClass.changeTextCase(nomineeLayout12);

        // These limits differ from the earlier calls for Aadhar and share percentage; validDetails
        // expects exactly 4 Aadhar characters, matching the 4 passed here.
        EditextProperties.setAllCaps(nomineeDetModel.getContactNo(), 10);
        EditextProperties.setAllCaps(nomineeDetModel.getAadhar(), 4);
        EditextProperties.setAllCaps(nomineeDetModel.getPanNo(), 10);
        EditextProperties.setAllCaps(nomineeDetModel.getSharePer(), 3);
        EditextProperties.setAllLowerCase(nomineeDetModel.getEmailId());
        EditextProperties.setAllCaps(nomineeDetModel.getPinCode(), 6);

        // Each address line accepts at most 55 characters; setFilters replaces the field's filter
        // array with this single length filter.
        nomineeDetModel.getAddrLine1().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
        nomineeDetModel.getAddrLine2().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
        nomineeDetModel.getAddrLine3().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});

        // With the other-details layout hidden, validDetails skips its Aadhar, address and
        // pin-code checks for this block.
        GlobalClass.setViewVisibility(otherDetLayout, View.GONE);

        return nomineeDetModel;
    }

    /**
     * Finds the block whose ID equals the clicked title's tag and toggles its info section between
     * visible and gone.
     */
    private void expandCollapseView(View view) {
        for (NomineeDetModel nomineeDetModel : nomineeDetModelList) {
            if (nomineeDetModel.getNomineeId().equals(view.getTag())) {
                if (nomineeDetModel.getNomineeInfoView().getVisibility() == View.VISIBLE)
                    nomineeDetModel.getNomineeInfoView().setVisibility(View.GONE);
                else
                    nomineeDetModel.getNomineeInfoView().setVisibility(View.VISIBLE);
                break;

            }
        }
    }

    /**
     * Removes the block's view and its model; the loop stops right after the list removal, so the
     * iterator is never advanced over the changed list.
     */
    private void removeNominee(View view) {
        for (NomineeDetModel nomineeDetModel : nomineeDetModelList) {
            if (nomineeDetModel.getNomineeId().equals(view.getTag())) {
                container.removeView(nomineeDetModel.getParentView());
                nomineeDetModelList.remove(nomineeDetModel);
                nomineeCount--;
                break;
            }
        }
    }


    /**
     * Picks the source address for the checked radio button, fills or clears the eight address
     * fields, then locks them for correspondence or permanent and unlocks them for other. Worked
     * example: "L1|L2|L3|C|P|S|N|D" splits into 8 parts and fills line1, line2, line3, city, pin,
     * state, country and district in that order, the same order getAddress joins them.
     */
    private void setAddress(NomineeDetModel nomineeDetModel, int checkedId) {
        try {
            String address = "";
            if (checkedId == nomineeDetModel.getCorrAddrRB().getId())
                address = corrAddr;
            else if (checkedId == nomineeDetModel.getPermAddrRB().getId())
                address = permAddr;
            else if (checkedId == nomineeDetModel.getOtherAddrRB().getId()) {
                // The warning appears only when both the first address line and the pin code
                // already hold text; the fields are then replaced regardless.
                if(!nomineeDetModel.getAddrLine1().getText().toString().isEmpty() && !nomineeDetModel.getPinCode().getText().toString().isEmpty())
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "By changing address type data will be erased");
                address = nomineeDetModel.getOtherAddr();
            }

            if (address.contains("|")) {
                String[] addrArr = address.split("\\|", -1);
                // Fields are filled only for exactly 8 parts. The -1 limit keeps trailing empty
                // parts, so "a|b|c|d|e|f|g|" (blank district) still gives 8 parts.
                if (addrArr.length == 8) {
                    nomineeDetModel.getAddrLine1().setText(addrArr[0]);
                    nomineeDetModel.getAddrLine2().setText(addrArr[1]);
                    nomineeDetModel.getAddrLine3().setText(addrArr[2]);
                    nomineeDetModel.getCity().setText(addrArr[3]);
                    nomineeDetModel.getPinCode().setText(addrArr[4]);
                    nomineeDetModel.getState().setText(addrArr[5]);
                    nomineeDetModel.getCountry().setText(addrArr[6]);
                    nomineeDetModel.getDistrict().setText(addrArr[7]);
                }
                // Parts 3 and 7 are kept as the chosen city and district for the next pin-code
                // reply; this runs even when the field count is not 8.
                cityselected = addrArr[3];
                districtselected = addrArr[7];

            } else {
                nomineeDetModel.getAddrLine1().setText("");
                nomineeDetModel.getAddrLine2().setText("");
                nomineeDetModel.getAddrLine3().setText("");
                nomineeDetModel.getCity().setText("");
                nomineeDetModel.getPinCode().setText("");
                nomineeDetModel.getState().setText("");
                nomineeDetModel.getCountry().setText("");
                nomineeDetModel.getDistrict().setText("");
                cityselected = "";
                districtselected = "";
            }

            // Correspondence and permanent addresses come from the server and are locked; only the
            // other address can be edited.
            if ((checkedId != nomineeDetModel.getOtherAddrRB().getId())) {
                GlobalClass.disableFields(nomineeDetModel.getAddrLine1());
                GlobalClass.disableFields(nomineeDetModel.getAddrLine2());
                GlobalClass.disableFields(nomineeDetModel.getAddrLine3());
                GlobalClass.disableFields(nomineeDetModel.getCity());
                GlobalClass.disableFields(nomineeDetModel.getPinCode());
                GlobalClass.disableFields(nomineeDetModel.getState());
                GlobalClass.disableFields(nomineeDetModel.getDistrict());
                GlobalClass.disableFields(nomineeDetModel.getCountry());
            } else {
                GlobalClass.enableFields(nomineeDetModel.getAddrLine1());
                GlobalClass.enableFields(nomineeDetModel.getAddrLine2());
                GlobalClass.enableFields(nomineeDetModel.getAddrLine3());
                GlobalClass.enableFields(nomineeDetModel.getCity());
                GlobalClass.enableFields(nomineeDetModel.getPinCode());
                GlobalClass.enableFields(nomineeDetModel.getState());
                GlobalClass.enableFields(nomineeDetModel.getDistrict());
                GlobalClass.enableFields(nomineeDetModel.getCountry());
            }


        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * addDataToJSON returns null after showing an alert when any block fails validation, and then
     * nothing is sent. Otherwise the records are posted with the identity fields, ADD_NOMINEE_YN 0
     * and form ID 6, and the reply comes back through process.
     */
    private void saveData() {
        try {
            FormJsonData formJsonData = new FormJsonData();

            JSONArray jsonArray = addDataToJSON();
            if(jsonArray != null) {
                formJsonData.add(JSONKeys.DATA, jsonArray);
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                formJsonData.add(JSONKeys.DAJINGTYPE, DAJINGTYPE);
                formJsonData.add(JSONKeys.ADD_NOMINEE_YN, 0);
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                formJsonData.add(JSONKeys.FORMID, 6);

                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_NOMINEE_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Validates and serialises the blocks in list order; the first invalid block stops the loop
     * and returns null. If an exception occurs, it is reported and the array built so far is
     * returned and sent.
     */
    private JSONArray addDataToJSON() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int counter = 0; counter < nomineeDetModelList.size(); counter++) {
                JSONObject nomineeJson = new JSONObject();
                NomineeDetModel nomineeDetModel = nomineeDetModelList.get(counter);
                // The name is four pipe-joined parts, e.g. prefix MR, first RAM, empty middle,
                // last SHARMA gives "MR|RAM||SHARMA".
                String personName = nomineeDetModel.getNamePrefix().getSelectedItem().toString() + "|" + nomineeDetModel.getFirstName().getText().toString().trim() + "|"
                        + nomineeDetModel.getMiddleName().getText().toString().trim() + "|" + nomineeDetModel.getLastName().getText().toString().trim();

                if(!validDetails(counter, nomineeDetModel)) return null;

                nomineeJson.put(JSONKeys.NOMINEE_ID, nomineeDetModel.getNomineeId());
                nomineeJson.put(JSONKeys.NAME, personName);
                nomineeJson.put(JSONKeys.AADHAR, nomineeDetModel.getAadhar().getText().toString());
                // The relation is sent as the spinner position, which displayData parses back as
                // an integer to reselect it.
                nomineeJson.put(JSONKeys.RELATION, nomineeDetModel.getRelationshipSpn().getSelectedItemPosition());
                nomineeJson.put(JSONKeys.RELATION_OTHER, nomineeDetModel.getRelationship().getText().toString());
                nomineeJson.put(JSONKeys.DOB, nomineeDetModel.getDob().getText().toString());
                nomineeJson.put(JSONKeys.PAN, nomineeDetModel.getPanNo().getText().toString());
                nomineeJson.put("shareper", 0);
                nomineeJson.put("ressec", 0);
                nomineeJson.put(JSONKeys.MOBILE, nomineeDetModel.getContactNo().getText().toString());
                nomineeJson.put(JSONKeys.EMAIL, nomineeDetModel.getEmailId().getText().toString());
                // Address type is 1, 2 or 3 from the checked radio button, or 0 when none is
                // checked.
                nomineeJson.put(JSONKeys.ADDRTYPE, getAddrType(nomineeDetModel));
                // The address is sent as the eight pipe-joined fields built by getAddress.
                nomineeJson.put(JSONKeys.COMM_ADDR, getAddress(nomineeDetModel, JSONKeys.COMM_ADDR));
                jsonArray.put(nomineeJson);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return jsonArray;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own alert: name,
     * relation, date of birth, PAN, contact number, email, then the other-details fields when that
     * layout is visible. Only a full pass returns true, and any exception returns false.
     */
    private boolean validDetails(int counter, NomineeDetModel nomineeDetModel) {
        try{
            int guardian_Id = Integer.parseInt(nomineeDetModel.getNomineeId());
            if (validateName(guardian_Id, nomineeDetModel)) {
                // Position 0 of the relation spinner counts as no selection, so the first list
                // item can never be submitted.
                if (nomineeDetModel.getRelationshipSpn().getVisibility() == View.VISIBLE && nomineeDetModel.getRelationshipSpn().getSelectedItemPosition() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select relationship with nominee " + guardian_Id);
                    return false;
                } else if (nomineeDetModel.getRelationship().getVisibility() == View.VISIBLE && nomineeDetModel.getRelationship().getText().toString().trim().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please mention relationship with nominee " + guardian_Id);
                    nomineeDetModel.getRelationship().requestFocus();
                    return false;
                } else if (nomineeDetModel.getDob().getText().toString().trim().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter DOB of " + GAURDIAN + guardian_Id);
                    return false;
                } else if (!(GlobalClass.validatePAN(nomineeDetModel))) {
                    return false;
                }else if (nomineeDetModel.getContactNo().getText().toString().trim().isEmpty() || (nomineeDetModel.getContactNo().getText().toString().trim().length() != 10)) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Contact No of nominee " + guardian_Id);
                    return false;
                }else if(nomineeDetModel.getContactNo().getText().toString().trim().equalsIgnoreCase(clmobile)){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Contact No of nominee "+guardian_Id+" should be different from First holder");
                    return false;
                }else if (nomineeDetModel.getEmailId().getText().toString().trim().isEmpty() || !GlobalClass.isEmailValid(nomineeDetModel.getEmailId().getText().toString().trim())) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Email ID of nominee " + guardian_Id);
                    return false;
                }else if(nomineeDetModel.getEmailId().getText().toString().trim().equalsIgnoreCase(clemail)){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Email ID of nominee "+guardian_Id+" should be different from First holder");
                    return false;
                }else if (nomineeDetModel.getOtherDetLayout().getVisibility() == View.VISIBLE) {
                     // Exactly 4 characters are required, matching the input limit set last in
                     // addNominee.
                     if (nomineeDetModel.getAadhar().getText().toString().trim().equalsIgnoreCase("") || nomineeDetModel.getAadhar().getText().toString().trim().length() != 4) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid aadhar number of "+GAURDIAN+guardian_Id);
                        return false;
                    } else if(nomineeDetModel.getAadhar().getText().toString().trim().equalsIgnoreCase(claadhaar)){
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Aadhar number of nominee "+guardian_Id+" should be different from First holder");
                        return false;
                     } else if (!nomineeDetModel.getEmailId().getText().toString().trim().isEmpty() && !GlobalClass.isEmailValid(nomineeDetModel.getEmailId().getText().toString().trim())) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Email Id of "+GAURDIAN+guardian_Id);
                        return false;
                    } else if (nomineeDetModel.getAddrLine1().getText().toString().trim().isEmpty()) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter address of "+GAURDIAN+guardian_Id);
                        return false;
                    } else if (nomineeDetModel.getPinCode().getText().toString().trim().isEmpty() && nomineeDetModel.getCitylayoutET().getVisibility() == View.VISIBLE) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter pincode of "+GAURDIAN+guardian_Id);
                        return false;
                    }
                }
            } else return false;
            return true;
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return false;
    }

    /**
     * Requires a non-blank prefix and a non-blank first name; middle and last names are optional.
     * The alert text is a string resource followed by the title prefix and ID.
     */
    private boolean validateName(int nomineeId, NomineeDetModel nomineeDetModel) {
        try {
            String firstName = nomineeDetModel.getFirstName().getText().toString().trim();
            if ((nomineeDetModel.getNamePrefix().getSelectedItem().toString().trim().isEmpty())) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, getResources().getString(R.string.select_prefix)+GAURDIAN+nomineeId);
                return false;
            }

            else if (firstName.isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, getResources().getString(R.string.select_firstname)+GAURDIAN+nomineeId);
                return false;
            }

            return true;
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return false;
    }


    /**
     * Joins the eight address parts with "|" in the order setAddress splits them. City comes from
     * the text field when that field is visible, otherwise from the city spinner's selection; an
     * exception returns an empty string.
     */
    private String getAddress(NomineeDetModel nomineeDetModel, String otherAddr) {
        try {
            String city = (nomineeDetModel.getCitylayoutET().getVisibility())==View.VISIBLE ? nomineeDetModel.getCity().getText().toString().trim()
                    : nomineeDetModel.getCitySpin().getSelectedItem().toString();

            String addrs = nomineeDetModel.getAddrLine1().getText().toString().trim() + "|"
                    + nomineeDetModel.getAddrLine2().getText().toString().trim() + "|"
                    + nomineeDetModel.getAddrLine3().getText().toString().trim() + "|"
                    + city + "|"
                    + nomineeDetModel.getPinCode().getText().toString().trim() + "|"
                    + nomineeDetModel.getState().getText().toString().trim() + "|"
                    + nomineeDetModel.getCountry().getText().toString().trim() + "|"
                    + nomineeDetModel.getDistrict().getText().toString().trim();

            return addrs;
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return "";
    }

    /**
     * Returns 0 when no button is checked or an exception occurs; displayData maps any value other
     * than 1 or 2 back to the other-address button.
     */
    private int getAddrType(NomineeDetModel nomineeDetModel) {
        int addrType = 0;
        try {
            if (nomineeDetModel.getCorrAddrRB().isChecked())
                addrType = 1;
            else if (nomineeDetModel.getPermAddrRB().isChecked())
                addrType = 2;
            else if (nomineeDetModel.getOtherAddrRB().isChecked())
                addrType = 3;
        } catch (Exception e) {
            GlobalClass.error(e);
        }

        return addrType;
    }

    /**
     * Walks the tree from the last child to the first, tagging every leaf and each RadioGroup or
     * Spinner; other containers are only descended into, so they keep no tag.
     */
    public void setTagToViews(final ViewGroup viewTree, String tag) {
        // walk the view tree recursively and apply the tag
        final int childCount = viewTree.getChildCount();

        for (int i = childCount - 1; i >= 0; --i) {

            final View view = viewTree.getChildAt(i);

            if (view instanceof ViewGroup) {
                if (view instanceof RadioGroup)
                    view.setTag(tag);
                else if (view instanceof Spinner)
                    view.setTag(tag);
                // recurse
                setTagToViews((ViewGroup) view, tag);

            } else { // leaf view
                if (view != null) {
                    view.setTag(tag);
                }
            }
        }
    }


    /**
     * Fires on every edit of a pin-code field, but a lookup starts only when the trimmed text is 6
     * characters and the whole text is digits, e.g. "560001" qualifies while "56000" or " 560001"
     * does not. The block is stored as currentNomineeDetModel before the request so the code-201
     * reply fills the right fields, and the pin replaces the ID tag on that field. Failures are
     * only printed.
     */
    @Override
    public void onTextChanged(EditText editText, Object obj, CharSequence s, int start, int before, int count) {
        if ((s.toString().trim().length() == 6) && TextUtils.isDigitsOnly(s)) {
            try {
                currentNomineeDetModel = (NomineeDetModel) obj;
                editText.setTag(s.toString().trim());
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.PINCODE, s.toString());
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.GET_DATA_FROM_PINCODE, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
