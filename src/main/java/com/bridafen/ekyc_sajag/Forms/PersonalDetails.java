/*
 * A fragment that shows and saves the first holder's personal details for a PAN. onCreateView
 * finds the views and wires their listeners (initViews), attaches the prefix and
 * residential-status adapters (initSpinners), then sends an asynchronous fetch. The server's reply
 * comes back through process, which switches to the UI thread, closes the shared progress dialog
 * and hands the JSON to processData. One branch of processData fills the form through displayData
 * and reveals the form layout, which starts hidden; the other shows the server's message and can
 * navigate to the next form. Tapping save runs validEntries, and only if every check passes does
 * saveData pack the fields, with names joined by "~", into a save request that returns through the
 * same process callback.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.android.material.textfield.TextInputLayout;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.enums.Gender;
import com.bridafen.ekyc_sajag.enums.MaritalStatus;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback (NetProcess, whose process method receives every response),
 * request-sent listener (ReqSent) and click listener for the save button, so each SendDataToServer
 * below is given this fragment twice.
 */
public class PersonalDetails extends Fragment implements NetProcess, ReqSent, View.OnClickListener{

    /**
     * One progress dialog shared by the fetch and the save request; it is handed to each
     * SendDataToServer and closed in process before any response is parsed.
     */
    private CustomProgressDialog progressDialog1;
    String titleStr = "personal details";

    private View rootView;
    private Button saveBtn, edit;
    private EditText aadharET, dobET;
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
    String nameStr = "", emailStr = "", secondEmailStr = "", mobileStr = "", secondMobileStr = "",
            fatherStr = "", motherStr = "", maidenNameStr = "|||", combinedEmailStr = "";
    String genderInt, maritalStatusInt, nationalityInt;
    private EditText country;
    private DatePickerDialog datePickerDialog;
    private RadioGroup genderRG, maritalStatusRG, nationalityRG;
    private RadioButton maleRB, femaleRB, singleRB, marriedRB, indianRB, otherRB;
    private Spinner resident;
    private int residStatusInt = 1;
    private EditText emailET, mobileET, emailHolderET, mobileHolderET, firstNameET,
            middleNameET, lastNameET, fatherFirstNameET, fatherMiddleNameET, fatherLastNameET,
            motherFirstNameET, motherMiddleNameET, motherLastNameET, motherMaidenFirstNameET, motherMaidenMiddleNameET, motherMaidenLastNameET,
            maidenFirstNameET, maidenMiddleNameET, maidenLastNameET;

    private Spinner prefixSpn,  prefixSpnFather, prefixSpnMother, prefixSpnMotherMaiden;
    /**
     * In each prefix array, index 0 is an empty entry, so spinner position 0 means no prefix
     * chosen; validEntries rejects position 0 for the client and father spinners, for the mother
     * spinner while its block is visible, and for the maiden spinner when that block is mandatory.
     * prefixArr itself is filled from resources in initSpinners.
     */
    private String[] prefixArr, prefixArrFathr = {"", "Mr", "Mrs"},
            prefixArrmother = {"", "Mrs", "Ms"}, prefixArrmotherMaiden = {"", "Ms"};

    private TextView residStatus, titleTxtView;
    /**
     * Spinner position is the server's residential status code minus one: displayData selects code
     * - 1 and saveData sends position + 1, so "Non Resident" at position 1 travels as "2".
     */
    private String[] ResidentStatus = {"Resident Individual", "Non Resident", "Foreign Nation"};
    private LinearLayout personaldetlayout;

    private int holderType = 0;
    private String pan;
    /**
     * Kept as a field because validEntries tests its visibility to decide whether the mother's
     * name is required.
     */
    private View motherNameView;

    private ArrayList<String> belongsToArr = new ArrayList<String>();

    /**
     * The section number is stored in the arguments bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static PersonalDetails newInstance(int sectionNumber) {
        PersonalDetails fragment = new PersonalDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * newInstance is the way to pass arguments.
     */
    public PersonalDetails() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_personal_details, null);
        titleTxtView = rootView.findViewById(R.id.title);
        // Order matters: initViews assigns the spinners that initSpinners gives adapters to, and
        // the fetch goes last so every view exists before its response can arrive. Any exception
        // is passed to GlobalClass.onError and the view is still returned.
        try{
            progressDialog1 = new CustomProgressDialog();
            initViews();
            initSpinners();
            fetchDataFromServer();
        }catch (Exception e){
            GlobalClass.onError("",e);
        }
        // Read right after the fetch is queued, before its response can fill the form, so this
        // records the spinner's initial position rather than the client's stored prefix.
        GlobalClass.prefixspn = prefixSpn.getSelectedItemPosition();
        return rootView;
    }

    /**
     * Must run before displayData, because displayData passes prefixArr to
     * GlobalClass.setNameWithPrefix and prefixArr is loaded only here.
     */
    private void initSpinners() {
        try{
            //----------Prefix start--------
            prefixArr = getResources().getStringArray(R.array.name_prefix);
            CustomArrayAdapter clientAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(prefixArr));
            prefixSpn.setAdapter(clientAdapter);

            CustomArrayAdapter fatherAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(prefixArrFathr));
            prefixSpnFather.setAdapter(fatherAdapter);

            CustomArrayAdapter motherAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(prefixArrmother));
            prefixSpnMother.setAdapter(motherAdapter);

            ArrayAdapter<String> motherMaidenAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_dropdown_item, prefixArrmotherMaiden);
            motherAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            prefixSpnMotherMaiden.setAdapter(motherMaidenAdapter);


            // The adapter keeps the array order, which is what ties positions 0..2 to residential
            // status codes 1..3.
            CustomArrayAdapter residAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(ResidentStatus));
            resident.setAdapter(residAdapter);
        }catch (Exception e){
            GlobalClass.error(e);
        }
    }

    /**
     * Every name block (client, maiden, father, mother, mother's maiden) reuses the same child ids
     * (spinner, firstName, middleName, lastName), so each lookup goes through the block's own view
     * first; getFormattedName depends on the same ids.
     */
    private void initViews() {
        try {
            personaldetlayout = (LinearLayout) rootView.findViewById(R.id.personaldetlayout);
            // Stays hidden until processData handles a reply with code 112; it is shown then even
            // when that reply's status is not a success.
            personaldetlayout.setVisibility(View.GONE);

            View clientNameV = rootView.findViewById(R.id.clientName);
            prefixSpn = clientNameV.findViewById(R.id.spinner);
            firstNameET = (EditText) clientNameV.findViewById(R.id.firstName);
            // setFilters replaces the whole filter array, so each name field ends up with only the
            // upper-casing filter.
            firstNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            middleNameET = (EditText) clientNameV.findViewById(R.id.middleName);
            middleNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            lastNameET = (EditText) clientNameV.findViewById(R.id.lastName);
            lastNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });

            prefixSpn.setVisibility(View.VISIBLE);

            View clientMaidenName = rootView.findViewById(R.id.clientMaidenName);
            maidenFirstNameET = clientMaidenName.findViewById(R.id.firstName);
            maidenFirstNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            maidenMiddleNameET = clientMaidenName.findViewById(R.id.middleName);
            maidenMiddleNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            maidenLastNameET = clientMaidenName.findViewById(R.id.lastName);
            maidenLastNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });


            ((TextInputLayout) clientMaidenName.findViewById(R.id.firstNameHint)).setHint("Maiden First Name *");
            // The visible label is the wrapping TextInputLayout's hint; the EditText's own hint is
            // emptied. The same pattern repeats for the father, mother and mother's maiden blocks.
            maidenFirstNameET.setHint("");

            View fatherName = rootView.findViewById(R.id.fatherName);
            fatherFirstNameET = (EditText) fatherName.findViewById(R.id.firstName);
            fatherFirstNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });

            prefixSpnFather = fatherName.findViewById(R.id.spinner);
            prefixSpnFather.setVisibility(View.VISIBLE);

            fatherMiddleNameET = (EditText) fatherName.findViewById(R.id.middleName);
            fatherMiddleNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            fatherLastNameET = (EditText) fatherName.findViewById(R.id.lastName);
            fatherLastNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            ((TextInputLayout) fatherName.findViewById(R.id.firstNameHint)).setHint("Father's/Spouse First Name *");
            fatherFirstNameET.setHint("");


            motherNameView = rootView.findViewById(R.id.motherName);
            motherFirstNameET = (EditText) motherNameView.findViewById(R.id.firstName);
            motherFirstNameET.setHint("Mother's First Name *");
            motherFirstNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });

            prefixSpnMother = motherNameView.findViewById(R.id.spinner);
            prefixSpnMother.setVisibility(View.VISIBLE);

            motherMiddleNameET = (EditText) motherNameView.findViewById(R.id.middleName);
            motherMiddleNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            motherLastNameET = (EditText) motherNameView.findViewById(R.id.lastName);
            motherLastNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            ((TextInputLayout) motherNameView.findViewById(R.id.firstNameHint)).setHint("Mother's First Name *");
            motherFirstNameET.setHint("");

            View motherMaidenNameV = rootView.findViewById(R.id.motherMaidenName);
            motherMaidenFirstNameET = (EditText) motherMaidenNameV.findViewById(R.id.firstName);
            motherMaidenFirstNameET.setHint("Mother's Maiden First Name *");
            motherMaidenFirstNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });

            prefixSpnMotherMaiden = motherMaidenNameV.findViewById(R.id.spinner);
            prefixSpnMotherMaiden.setVisibility(View.VISIBLE);

            motherMaidenMiddleNameET = (EditText) motherMaidenNameV.findViewById(R.id.middleName);
            motherMaidenMiddleNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            motherMaidenLastNameET = (EditText) motherMaidenNameV.findViewById(R.id.lastName);
            motherMaidenLastNameET.setFilters( new InputFilter[] { new InputFilter.AllCaps() });
            ((TextInputLayout) motherMaidenNameV.findViewById(R.id.firstNameHint)).setHint("Mother's Maiden First Name *");
            motherMaidenFirstNameET.setHint("");

            dobET = (EditText) rootView.findViewById(R.id.dob);
            aadharET = (EditText) rootView.findViewById(R.id.aadhar);
            emailET = (EditText) rootView.findViewById(R.id.email);
            emailHolderET = (EditText) rootView.findViewById(R.id.emailHolder);
            mobileET = (EditText) rootView.findViewById(R.id.mobile);
            mobileHolderET = (EditText) rootView.findViewById(R.id.mobileHolder);
            country = (EditText) rootView.findViewById(R.id.nationalityEditTxt);
            country.setFilters( new InputFilter[] { new InputFilter.AllCaps() });

            genderRG = (RadioGroup) rootView.findViewById(R.id.genderRG);
            maleRB = (RadioButton) rootView.findViewById(R.id.maleRB);
            femaleRB = (RadioButton) rootView.findViewById(R.id.femaleRB);
            // Both gender buttons start unchecked, so validEntries forces a choice unless the
            // fetched data or the prefix listener checks one.
            genderRG.clearCheck();

            nationalityRG = (RadioGroup) rootView.findViewById(R.id.nationalityRG);
            indianRB = (RadioButton) rootView.findViewById(R.id.indian);
            otherRB = (RadioButton) rootView.findViewById(R.id.other);

            maritalStatusRG = (RadioGroup) rootView.findViewById(R.id.maritalStatusRG);
            singleRB = (RadioButton) rootView.findViewById(R.id.single);
            marriedRB = (RadioButton) rootView.findViewById(R.id.married);
            maritalStatusRG.clearCheck();

            saveBtn = (Button) rootView.findViewById(R.id.save);
            saveBtn.setOnClickListener(this);

            edit = (Button) rootView.findViewById(R.id.edit);

            resident = (Spinner) rootView.findViewById(R.id.spinnerres);


            // Prefix implies gender and, for women, marital status
            prefixSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Example: choosing position 2 checks female and married, position 3 checks
                    // female and single. Position 0 changes nothing, so earlier radio choices stay
                    // as they were.
                    if (i==1){
                        maleRB.setChecked(true);
                    } else if(i==2){
                        femaleRB.setChecked(true);
                        marriedRB.setChecked(true);
                    } else if(i==3){
                        femaleRB.setChecked(true);
                        singleRB.setChecked(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The country field is shown only for a non-Indian nationality, and validEntries asks
            // for country text only when otherRB is checked.
            nationalityRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (indianRB.isChecked()) {
                        country.setVisibility(View.GONE);
                    } else {
                        country.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The picker is built once, bound to dobET, and reused on each tap of the field.
            datePickerDialog = new DateDialog(GlobalClass.mainContext, dobET).initDOBDatePicker();

            dobET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.show();
                }
            });

            GlobalClass.changeTextCase(rootView.findViewById(R.id.personaldetailsid));

            EditextProperties.setAllLowerCase(emailET);
            // validEntries rejects a mobile field shorter than 10 characters.
            EditextProperties.setAllCaps(mobileET,10);

            // Values 1 and 2 show the maiden-name block. Only 2 makes it mandatory in validEntries.
            if (GlobalClass.showmothermaidenname == 1 || GlobalClass.showmothermaidenname == 2) {
                motherMaidenNameV.setVisibility(View.VISIBLE);
            }

            // For this package the mother's block is hidden, which also switches off the mother
            // checks in validEntries because they test this view's visibility.
            if(GlobalClass.pkgName.contains("ekyc_rWadiwala")) {
                motherNameView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            GlobalClass.error(e);
        }
    }

    /**
     * Sends the PAN, ROID, first-holder marker and device IMEI; the answer arrives later in
     * process with the request's message code.
     */
    private void fetchDataFromServer() {
        try{
            FormJsonData jsonData = new FormJsonData();
            jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            jsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_PERSONAL_DETAILS, jsonData.getByteArr(), progressDialog1);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            GlobalClass.error(e);
        }
    }

    /**
     * Called after the names are applied: a client name field that arrived empty stays editable, a
     * filled one is locked. Example: a name with no middle part leaves only middleNameET editable.
     */
    private void setNameFieldEnableDisableAccToPan() {
        if(firstNameET.getText().toString().equals(""))
            firstNameET.setEnabled(true);
        else
            firstNameET.setEnabled(false);

        if(middleNameET.getText().toString().equals(""))
            middleNameET.setEnabled(true);
        else
            middleNameET.setEnabled(false);

        if(lastNameET.getText().toString().equals(""))
            lastNameET.setEnabled(true);
        else
            lastNameET.setEnabled(false);
    }

    /**
     * Keys read with getString or getInt without a has() check are required; if one is missing,
     * JSONException stops the method before the remaining fields are set, and the error is only
     * logged. Optional keys fall back to empty text, kycMode 1 and defResiStatus 1.
     */
    private void displayData(JSONObject rootObject) {
        try {
            String name = "";
            if (rootObject.has(JSONKeys.NAME_P)) {
                name = rootObject.getString(JSONKeys.NAME_P);
            }
            String email = rootObject.getString(JSONKeys.EMAIL_P).trim().toLowerCase();
            String mobile = rootObject.getString(JSONKeys.MOBILE_P).trim();
            String emailHolder = rootObject.getString(JSONKeys.EMAIL_HOLDER).trim();
            String mobileHolder = rootObject.getString(JSONKeys.MOBILE_HOLDER).trim();
            String father = rootObject.getString(JSONKeys.FATHER).trim();
            String gender = rootObject.getString(JSONKeys.GENDER).trim();
            String marital = rootObject.getString(JSONKeys.MARITALSTATUS).trim();
            // A non-numeric status throws NumberFormatException, which this method's catch does
            // not cover; it reaches processData's catch, so the form layout is not made visible
            // for that reply.
            int residStatus = Integer.parseInt(rootObject.getString(JSONKeys.RESIDENTIALSTATUS).trim());
            String mother = rootObject.getString(JSONKeys.MOTHERNAME).trim();
            String motherMaiden = "";
            if (rootObject.has(JSONKeys.MOTHER_MAIDEN_NAME)) {
                motherMaiden = rootObject.getString(JSONKeys.MOTHER_MAIDEN_NAME).trim();
            }
            String nat = rootObject.getString(JSONKeys.NATIONALITY).trim();
            String countryStr = rootObject.getString(JSONKeys.COUNTRY).trim();
            String aadhar = "";
            if (rootObject.has(JSONKeys.AADHAR)) {
                aadhar = rootObject.getString(JSONKeys.AADHAR);
            }
            String dob = "";
            if (rootObject.has(JSONKeys.DOB)) {
                dob = rootObject.getString(JSONKeys.DOB);
            }
            int kycModeInt = 1;
            if (rootObject.has(JSONKeys.KYCMODE)) {
                kycModeInt = rootObject.getInt(JSONKeys.KYCMODE);
            }
            int isManual = rootObject.getInt(JSONKeys.ISMANUAL);
            int defResiStatus = 1;
            if (rootObject.has(JSONKeys.DEFRES_STATUS)) {
                defResiStatus = rootObject.getInt(JSONKeys.DEFRES_STATUS);
            }

            aadharET.setText(aadhar);
            dobET.setText(dob);
            emailET.setText(email);
            mobileET.setText(mobile);
            emailHolderET.setText(emailHolder);
            mobileHolderET.setText(mobileHolder);

            // A holder name from the server is locked; an empty one is left editable for the user
            // to fill.
            if(!(emailHolder.length() > 0))
                emailHolderET.setEnabled(true);
            else
                emailHolderET.setEnabled(false);

            if(!(mobileHolder.length() > 0))
                mobileHolderET.setEnabled(true);
            else
                mobileHolderET.setEnabled(false);

            // Email and mobile are locked only when the server sent a value, judged on the raw
            // mobile string before the country code is trimmed below.
            if(!email.isEmpty()) {
                emailET.setEnabled(false);
            }
            if(!mobile.isEmpty()) {
                mobileET.setEnabled(false);
            }
            // Father, mother and mother's maiden prefixes are preset to position 1 ("Mr", "Mrs"
            // and "Ms") before the fetched names are applied with their arrays and spinners.
            prefixSpnFather.setSelection(1);
            prefixSpnMother.setSelection(1);
            prefixSpnMotherMaiden.setSelection(1);
            GlobalClass.setNameWithPrefix(name, firstNameET, middleNameET, lastNameET, prefixArr, prefixSpn);
            GlobalClass.setNameWithPrefix(father, fatherFirstNameET, fatherMiddleNameET, fatherLastNameET, prefixArrFathr, prefixSpnFather);
            GlobalClass.setNameWithPrefix(mother, motherFirstNameET, motherMiddleNameET, motherLastNameET, prefixArrmother, prefixSpnMother);
            GlobalClass.setNameWithPrefix(motherMaiden, motherMaidenFirstNameET, motherMaidenMiddleNameET, motherMaidenLastNameET, prefixArrmotherMaiden, prefixSpnMotherMaiden);

            // Must come after setNameWithPrefix, since it locks the name fields by whether they
            // now hold text.
            setNameFieldEnableDisableAccToPan();

            // Drop the two-digit country code from a 12-digit number
            if (mobile.length() == 12) {
                // Example: "919876543210" becomes "9876543210", the ten digits validEntries
                // expects; this overwrites the text set a few steps earlier.
                mobileET.setText(mobile.substring(2));
            }
            // Male sets prefix position 1 here; a female prefix waits for marital status, chosen
            // in the combined check below.
            if (gender.equalsIgnoreCase(Gender.FEMALE.value)) {
                femaleRB.setChecked(true);

            } else if (gender.equalsIgnoreCase(Gender.MALE.value)) {
                maleRB.setChecked(true);
                prefixSpn.setSelection(1);
            }

            if (marital.equalsIgnoreCase(MaritalStatus.MARRIED.value)) {
                marriedRB.setChecked(true);
            } else if (marital.equalsIgnoreCase(MaritalStatus.SINGLE.value)) {
                singleRB.setChecked(true);
            }

            // Mirrors the prefix listener: female and married gives position 2, female and single
            // gives position 3. A female with any other marital value keeps the prefix set
            // earlier.
            if (gender.equalsIgnoreCase(Gender.FEMALE.value) && marital.equalsIgnoreCase(MaritalStatus.MARRIED.value)) {
                prefixSpn.setSelection(2);
            } else if (gender.equalsIgnoreCase(Gender.FEMALE.value) && marital.equalsIgnoreCase(MaritalStatus.SINGLE.value)) {
                prefixSpn.setSelection(3);
            }
            // Status code 1 selects position 0, "Resident Individual".
            resident.setSelection(residStatus - 1);

            // A defResiStatus of 2 forces Indian nationality and locks both the "other" choice and
            // the resident spinner; otherwise nationality "1" means Indian, and any other value
            // shows the country field with the server's country.
            if (defResiStatus == 2) {
                indianRB.setChecked(true);
                country.setVisibility(View.GONE);
                country.setText("");

                otherRB.setEnabled(false);
                resident.setEnabled(false);
            }else if (nat.equalsIgnoreCase("1")) {
                indianRB.setChecked(true);
                country.setVisibility(View.GONE);
                country.setText("");
            } else {
                otherRB.setChecked(true);
                country.setVisibility(View.VISIBLE);
                country.setText(countryStr);
            }

            // Runs after names, gender and prefix are set, because it locks fields by whether they
            // are already filled.
            enableDisableFields(isManual);

            // Codes below 3 hide and disable Aadhaar and DOB; 3, 4 and 6 leave them visible but
            // read-only; 5 and any code above 6 leave both editable. Because validEntries checks
            // DOB only while it is enabled, a disabled DOB is never required.
            if (kycModeInt < 3) {
                aadharET.setVisibility(View.GONE);
                dobET.setVisibility(View.GONE);

                aadharET.setEnabled(false);
                dobET.setEnabled(false);
            } else if (kycModeInt == 3 || kycModeInt == 6) {
                aadharET.setEnabled(false);
                dobET.setEnabled(false);
            } else if (kycModeInt == 4) {
                aadharET.setEnabled(false);
                dobET.setEnabled(false);
            }

        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * With isManual 1, the client prefix and the client and father name parts are locked where
     * they already hold text, and both gender buttons are locked; the mother fields are not
     * touched. Any other value only re-enables the two marital-status buttons.
     */
    private void enableDisableFields(int isManual) {
        if(isManual == 1) {
            if(!prefixSpn.getSelectedItem().toString().trim().isEmpty()) {
                prefixSpn.setEnabled(false);
            }
            if(!firstNameET.getText().toString().trim().isEmpty()) {
                firstNameET.setEnabled(false);
            }
            if(!middleNameET.getText().toString().trim().isEmpty()) {
                middleNameET.setEnabled(false);
            }
            if(!lastNameET.getText().toString().trim().isEmpty()) {
                lastNameET.setEnabled(false);
            }
            if(!fatherFirstNameET.getText().toString().trim().isEmpty()) {
                fatherFirstNameET.setEnabled(false);
            }
            if(!fatherMiddleNameET.getText().toString().trim().isEmpty()) {
                fatherMiddleNameET.setEnabled(false);
            }
            if(!fatherLastNameET.getText().toString().trim().isEmpty()) {
                fatherLastNameET.setEnabled(false);
            }
            maleRB.setEnabled(false);
            femaleRB.setEnabled(false);
        } else {
            singleRB.setEnabled(true);
            marriedRB.setEnabled(true);
        }
    }

    /**
     * The response may arrive off the UI thread, so the work is posted to the activity's UI thread
     * before any view is touched. GlobalClass.mainContext must be an Activity, or the cast throws
     * ClassCastException.
     */
    @Override
    public void process(final String result, final int msgCode ) {
        ((Activity)GlobalClass.mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog1.closeProgressDialog();
                processData(result, msgCode);
            }
        });
    }

    /**
     * The result must be a JSON array; only its first object is read. Any parse failure is caught
     * and logged, and for code 112 that leaves the form layout hidden.
     */
    private void processData(String result, int msgCode) {
        try{
            JSONArray jsonArray = new JSONArray(result);
            if(msgCode == 112) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int statusCode = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // A non-empty message is shown whatever the status, the form is filled only on
                // success, and the layout is revealed in both cases.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if(statusCode == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
                personaldetlayout.setVisibility(View.VISIBLE);
            } else if(msgCode == 111) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int statusCode = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if(statusCode == Consts.SUCCESS.value) {
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }
        }catch (Exception e){
            GlobalClass.error(e);
        }
    }

    /**
     * Required by ReqSent; nothing happens when a request goes out.
     */
    @Override
    public void reqSent(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener in initViews, and saving happens
        // only after every check in validEntries passes.
        if(v.getId() == saveBtn.getId()) {
            if (validEntries())
                saveData();
        }
    }

    /**
     * Reads every field straight from the views, including the mother and maiden blocks even when
     * they are hidden, since a GONE view stays in the hierarchy and is still found by id.
     */
    private void saveData() {
        try {
            // Each name becomes "prefix~first~middle~last"; see getFormattedName.
            String name = getFormattedName(R.id.clientName);
            String fName = getFormattedName(R.id.fatherName);
            String mName = getFormattedName(R.id.motherName);
            String maidenName = getFormattedName(R.id.motherMaidenName);
            emailStr = emailET.getText().toString().trim();
            mobileStr = mobileET.getText().toString().trim();
            String mobHoldStr = mobileHolderET.getText().toString().trim();
            String emailHoldStr = emailHolderET.getText().toString().trim();
            String cntry = country.getText().toString().trim();
            String aadharStr = aadharET.getText().toString().trim();
            String dob = dobET.getText().toString().trim();
            // If no gender or marital radio is checked, FEMALE and SINGLE are sent.
            String genderStr = maleRB.isChecked() ? Gender.MALE.value : Gender.FEMALE.value;
            String maritalStr = marriedRB.isChecked() ? MaritalStatus.MARRIED.value : MaritalStatus.SINGLE.value;
            // "1" for Indian and "2" otherwise, the same value displayData reads back as
            // nationality.
            String nationalityStr = indianRB.isChecked() ? "1" : "2";

            // Example: "Foreign Nation" at position 2 is sent as "3".
            String residStr = String.valueOf(resident.getSelectedItemPosition() + 1);

            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            // The form id and first-holder marker are fixed for this screen.
            formJsonData.add(JSONKeys.FORMID, "1");
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            formJsonData.add(JSONKeys.NAME_P, name);
            formJsonData.add(JSONKeys.FATHER, fName);
            formJsonData.add(JSONKeys.MOTHERNAME, mName);
            formJsonData.add(JSONKeys.MOTHER_MAIDEN_NAME, maidenName);
            formJsonData.add(JSONKeys.EMAIL_P, emailStr);
            formJsonData.add(JSONKeys.MOBILE_P, mobileStr);
            formJsonData.add(JSONKeys.GENDER, genderStr);
            formJsonData.add(JSONKeys.MARITALSTATUS, maritalStr);
            formJsonData.add(JSONKeys.NATIONALITY, nationalityStr);
            formJsonData.add(JSONKeys.RESIDENTIALSTATUS, residStr);
            formJsonData.add(JSONKeys.COUNTRY, cntry);

            formJsonData.add(JSONKeys.MOBILE_HOLDER, mobHoldStr);
            formJsonData.add(JSONKeys.EMAIL_HOLDER, emailHoldStr);
            formJsonData.add(JSONKeys.AADHAR, aadharStr);
            formJsonData.add(JSONKeys.DOB, dob);

            // The reply comes back through process with the save request's message code, where a
            // success can lead to the next form.
            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext,
                    this, this, MsgConstants.SAVE_PERSONAL_DETAILS, formJsonData.getByteArr(), progressDialog1);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            GlobalClass.error(e);
        }

    }

    // Builds "prefix~first~middle~last" from a name block
    private String getFormattedName(int viewId) {
        String formattedName;
        // Example: prefix "Mr", first "FIRST", empty middle and last "LAST" give "Mr~FIRST~~LAST";
        // an empty part leaves two separators side by side, so the string always has four slots. A
        // null selected item would throw here.
        View view = rootView.findViewById(viewId);
        Spinner spinner = view.findViewById(R.id.spinner);
        EditText firstNameET = (EditText) view.findViewById(R.id.firstName);
        EditText middleNameET = (EditText) view.findViewById(R.id.middleName);
        EditText lastNameET = (EditText) view.findViewById(R.id.lastName);
        formattedName = spinner.getSelectedItem().toString() + "~" + firstNameET.getText().toString().trim() + "~"
                + middleNameET.getText().toString().trim() + "~" + lastNameET.getText().toString().trim();
        return formattedName;
    }

    /**
     * Checks only the mother's prefix and first name, stopping at the first failure with a toast.
     */
    private boolean validEntriesBnrathi() {
        if(prefixSpnMother.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select prefix for Mother's name");
            return false;
        }
        if(motherFirstNameET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Mother's first name");
            motherFirstNameET.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The checks run in order and stop at the first failure, showing a toast and focusing the
     * field where one applies. The maiden-name checks run only when showmothermaidenname is 2;
     * the remaining checks always run.
     */
    private boolean validEntries() {

        if(prefixSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, getResources().getString(R.string.select_prefix));
            return false;
        }

        if(firstNameET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, getResources().getString(R.string.select_firstname));
            firstNameET.requestFocus();
            return false;
        }

        if(prefixSpnFather.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select prefix for Father's/Spouse name");
            return false;
        }

        if(fatherFirstNameET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Father's/Spouse first name");
            fatherFirstNameET.requestFocus();
            return false;
        }

        // Mother checks apply only while her block is visible.
        if(motherNameView.getVisibility() == View.VISIBLE && prefixSpnMother.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select prefix for Mother's name");
            return false;
        }
        if(motherNameView.getVisibility() == View.VISIBLE && motherFirstNameET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Mother's first name");
            motherFirstNameET.requestFocus();
            return false;
        }

        // Value 1 shows the maiden block without making it mandatory, so only value 2 enforces
        // these checks.
        if (GlobalClass.showmothermaidenname == 2) {
            if(prefixSpnMotherMaiden.getSelectedItemPosition() == 0) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select prefix for Mother's Maiden name");
                return false;
            }
            if(motherMaidenFirstNameET.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Mother's Maiden first name");
                motherMaidenFirstNameET.requestFocus();
                return false;
            }
        }
        // No focus is requested because the DOB field is filled through the date picker.
        if (dobET.isEnabled() && dobET.getText().toString().length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter DOB");
            return false;
        }

        // The check is delegated to GlobalClass.isEmailValid; the lower-casing from initViews is
        // already applied to the text.
        if (!GlobalClass.isEmailValid(emailET.getText().toString())) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Email ID");
            emailET.requestFocus();
            return false;
        }

        if (emailHolderET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the name of the user registered for the mentioned email id");
            emailHolderET.requestFocus();
            return false;
        }

        // Any length of 10 or more passes; for example, 9 digits fail and 10 digits pass.
        if (mobileET.length() < 10) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter mobile number");
            mobileET.requestFocus();
            return false;
        }

        if (mobileHolderET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the name of the user registered for the mentioned mobile number");
            mobileHolderET.requestFocus();
            return false;
        }

        // Marital status is checked before gender, so with both unset the marital toast appears
        // first.
        if (!singleRB.isChecked() && !marriedRB.isChecked()) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Select marital status");
            return false;
        }
        if (!maleRB.isChecked() && !femaleRB.isChecked()) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Select Gender ");
            return false;
        }

        // Country text is required only for a non-Indian nationality; with Indian checked the
        // field is hidden and skipped.
        if (otherRB.isChecked()) {
            if (country.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the country");
                return false;
            }
        }

        return true;
    }
}
