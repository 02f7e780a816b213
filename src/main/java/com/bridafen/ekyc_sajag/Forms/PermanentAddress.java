/*
 * Loads, edits and saves the first holder's permanent address, birth details and foreign tax
 * residency fields. onCreateView looks up the views, fills the address-type spinner, then requests
 * the saved data, and the form stays hidden until that reply arrives. Every server reply comes
 * through process, which moves to the UI thread and routes by message code in processData: one
 * reply fills the form through displayData, one fills state, city and district from a six-digit
 * pin code, and one reports the save result. The save button validates the fields, joins them into
 * pipe-separated strings and posts them. Several branches differ by the build variant that the
 * package name shows.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PermanentAddress extends Fragment implements ReqSent, NetProcess, View.OnClickListener {
    private EditText addr1, addr2, addr3, city, pincode, state, country;
    private EditText district;
    private RadioButton trYesRB;
    private RadioButton trNoRB, yes, no;
    private EditText countryFatca, tin, idType;
    private CheckBox fatcaTnc;
    /**
     * cityselected and districtselected are taken from the saved address in displayData and passed
     * to GlobalClass.setPinCodeData when a pin code reply arrives. They stay null if the saved
     * address had no pipe.
     */
    private String countryofissued, cityselected, districtselected;
    /**
     * Holds the districts from the latest successful pin code reply, split on '|' and indexed in
     * step with the citySpinner positions. It is null until the first successful lookup.
     */
    private String[] districtArr;
    private LinearLayout cityView;
    private EditText birthPlace;
    private EditText birthCountry, officeIsdCode, officeStdCode, officePhNo, resIsdCode, resStdCode, resPhNo;
    private String[] addrTypeArr;
    private Spinner citySpinner;
    private RadioGroup perAdrrRG, resDetRG;
    private View citylayoutET;
    private Spinner addrTypeSpinner;
    private View rootView;
    private Button save;
    private TextView title;
    private CustomProgressDialog progressDialog;
    private LinearLayout permaddlayout, fatcaLayout, fatcaLayoutsecond, fatcaLayoutzen;
    /**
     * Set only in onClick and sent as the tax detail string. displayData reads the fetched value
     * into a local of the same name, so fetching never sets this field.
     */
    private String fatcaDet;
    private View addrLayout;
    private TextView fatchapdf;
    private EditText bithPlacezen, birthSatezen;
    private EditText countryofbirthzen;
    private EditText gstn;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     * Arguments go in through newInstance.
     */
    public PermanentAddress() {
    }

    /**
     * Stores the section number in the arguments Bundle, which survives re-creation of the
     * fragment, rather than in a field.
     */
    public static PermanentAddress newInstance(int sectionNumber) {
        PermanentAddress fragment = new PermanentAddress();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout_* attributes on the root element are not
        // resolved against the container.
        rootView = inflater.inflate(R.layout.activity_permanent_addr, null);
        // initViews must run first, because the spinner setup and the fetch both use views it
        // looks up. On any failure the error goes to GlobalClass.onError and the partly wired view
        // is still returned.
        try {
            progressDialog = new CustomProgressDialog();
            initViews();
            initAddrTypeSpinner();
            fetchDataFromServer();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        return rootView;
    }

    /**
     * Requests the saved details for the first holder of the current PAN and ROId. The reply comes
     * back through process and fills the form in displayData. THREAD_POOL_EXECUTOR runs the task
     * alongside other AsyncTasks instead of queueing it on the default serial executor.
     */
    private void fetchDataFromServer() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_PERM_ADDR_DETAILS, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Looks up every view in rootView, installs the listeners and input settings, and applies the
     * visibility for each variant. permaddlayout starts hidden and is shown only when the fetch
     * reply is processed.
     */
    private void initViews() {
        try {
            permaddlayout = rootView.findViewById(R.id.permaddlayout);
            permaddlayout.setVisibility(View.GONE);
            fatchapdf = rootView.findViewById(R.id.fatchapdf);
            title = rootView.findViewById(R.id.title);
            addrLayout = rootView.findViewById(R.id.addrLayout);
            addrTypeSpinner = rootView.findViewById(R.id.spinner8);
            addr1 = rootView.findViewById(R.id.address1);
            addr2 = rootView.findViewById(R.id.address2);
            addr3 = rootView.findViewById(R.id.address3);
            pincode = rootView.findViewById(R.id.pinCode);
            city = rootView.findViewById(R.id.city);
            // The city spinner sits inside an included layout, so the inner view with id spinner
            // is looked up within the citySpinner container.
            citySpinner = (Spinner) rootView.findViewById(R.id.citySpinner).findViewById(R.id.spinner);
            citylayoutET = rootView.findViewById(R.id.citylayoutET);
            cityView = rootView.findViewById(R.id.cityView);
            state = rootView.findViewById(R.id.state);
            district = rootView.findViewById(R.id.district);
            country = rootView.findViewById(R.id.country);
            birthPlace = rootView.findViewById(R.id.bithPlace);
            birthCountry = rootView.findViewById(R.id.birthCountry);
            fatcaLayout = rootView.findViewById(R.id.fatcaLayout);
            fatcaLayoutsecond = rootView.findViewById(R.id.fatcaLayoutsecond);
            fatcaLayoutzen = rootView.findViewById(R.id.fatcaLayoutzen);
            RadioGroup taxResidentRG = rootView.findViewById(R.id.taxResidentRG);
            trYesRB = rootView.findViewById(R.id.trYesRB);
            trNoRB = rootView.findViewById(R.id.trNoRB);
            countryFatca = rootView.findViewById(R.id.countryFatca);
            tin = rootView.findViewById(R.id.tin);
            idType = rootView.findViewById(R.id.idType);
            fatcaTnc = rootView.findViewById(R.id.fatcaTnc);
            gstn = rootView.findViewById(R.id.gstn);
            countryofbirthzen = rootView.findViewById(R.id.countryofbirthzen);


            bithPlacezen = rootView.findViewById(R.id.bithPlacezen);
            birthSatezen = rootView.findViewById(R.id.birthSatezen);

            save = rootView.findViewById(R.id.save);
            save.setOnClickListener(this);
            // Choosing a city fills district from the entry at the same index in districtArr and
            // locks the field. For example, with districtArr {"PUNE","SATARA"}, position 1 writes
            // SATARA. A position past the end of the array leaves district unchanged.
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < districtArr.length; i++) {
                        if (i == position) {
                            district.setText(districtArr[i]);
                            district.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Shows or hides the tax sections whenever the residency answer changes, with rules
            // that depend on the variant. In the first variant, yes shows an alert and disables
            // save and the activity's tabs, and no enables them again and shows the alternate tax
            // layout. In the second variant, yes shows both sections and no hides only the second
            // one. In every other variant, no hides both sections and yes shows both.
            taxResidentRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (GlobalClass.pkgName.contains("ekyc_zen")) {
                        if (trYesRB.isChecked()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Open Account in Physical mode");
                            save.setEnabled(false);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
                        } else {
                            save.setEnabled(true);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
                            fatcaLayoutzen.setVisibility(View.VISIBLE);

                        }
                    } else if (GlobalClass.pkgName.contains("ekyc_consortium")) {
                        if (trYesRB.isChecked()) {
                            fatcaLayout.setVisibility(View.VISIBLE);
                            fatcaLayoutsecond.setVisibility(View.VISIBLE);
                        } else {
                            fatcaLayoutsecond.setVisibility(View.GONE);
                        }
                    } else {
                        if (trNoRB.isChecked()) {
                            fatcaLayout.setVisibility(View.GONE);
                            fatcaLayoutsecond.setVisibility(View.GONE);
                        } else {
                            fatcaLayout.setVisibility(View.VISIBLE);
                            fatcaLayoutsecond.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // The pin code handling and the setAllCaps calls below need pincode, tin, idType and
            // the address fields, which are looked up above.
            initPincodeETProcess();
            GlobalClass.changeTextCase(rootView.findViewById(R.id.permanentlayoutid));
            EditextProperties.setAllCaps(pincode, 6);
            EditextProperties.setAllCaps(tin, 25);
            EditextProperties.setAllCaps(idType, 50);
            EditextProperties.setAllCaps(addr1, 55);
            EditextProperties.setAllCaps(addr2, 55);
            EditextProperties.setAllCaps(addr3, 55);

            // In this variant the alternate tax layout replaces fatcaLayout from the start, and
            // the PDF link text changes.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {

                fatcaLayoutzen.setVisibility(View.VISIBLE);
                fatcaLayout.setVisibility(View.GONE);
                fatchapdf.setText("FATCA & CRS Details");
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Checks the pin code length when the field loses focus, and starts a server lookup once six
     * digits are typed. The view tag records where the text came from. displayData sets it to
     * 'saveddata' before it fills in the saved pin code, so that fill does not start a lookup.
     * afterTextChanged then resets the tag to 'entereddata', so later edits do start one.
     */
    private void initPincodeETProcess() {
        pincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus is lost. A trimmed value shorter than six characters, such
                // as '4110', raises an alert, and the text is kept.
                if (!hasFocus && pincode.getText().toString().trim().length() < 6) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Pin Code");
                }
            }
        });
        pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A missing tag is treated as user input.
                String tag = pincode.getTag() == null ? "" : ((String) pincode.getTag());
                // A lookup needs exactly six digits after trimming. For example, '411001' passes
                // and '41100A' fails isDigitsOnly. A prefilled value is skipped because its tag is
                // 'saveddata'.
                if (!tag.equalsIgnoreCase("saveddata") && s.toString().trim().length() == 6 && TextUtils.isDigitsOnly(s)) {
                    try {
                        // The tag is set to the pin code here. afterTextChanged replaces it again,
                        // because it runs after onTextChanged for the same edit.
                        pincode.setTag(s.toString().trim());
                        FormJsonData formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.PINCODE, s.toString());
                        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                        new SendDataToServer(GlobalClass.mainContext, PermanentAddress.this, PermanentAddress.this, MsgConstants.GET_DATA_FROM_PINCODE, formJsonData.getByteArr(), progressDialog)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        // A failure while building or starting the request is only printed, and
                        // the user gets no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including a setText call from code, so only the first
                // change after displayData sets the tag sees 'saveddata'.
                pincode.setTag("entereddata");
            }
        });
    }

    /**
     * Loads the address type labels from resources. Spinner position i stands for address type i+1
     * in both displayData and onClick.
     */
    private void initAddrTypeSpinner() {
        addrTypeArr = getResources().getStringArray(R.array.addr_type);
        CustomArrayAdapter_new spinnerArrayAdapter = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(addrTypeArr));
        addrTypeSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Left empty. This fragment reacts only to replies.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Receives the reply text and the message code of its request, possibly off the UI thread, so
     * the work is posted to the activity's UI thread before any view is touched. processData
     * catches its own exceptions, so the progress dialog is still closed when parsing fails.
     */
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
     * Parses the reply as a JSON array and routes it by message code. Codes other than 115, 201
     * and 116 are parsed and then ignored. A parse error or a missing key goes to
     * GlobalClass.error and leaves the form unchanged.
     */
    private void processData(String data, int msgCode) {
        try {
            JSONArray jsonArr = new JSONArray(data);
            // Shows any non-blank message and fills the form only when the status is success. It
            // reveals permaddlayout whatever the status, so the user can still fill in an empty
            // form.
            if (msgCode == 115) {
                JSONObject jsonObj = jsonArr.getJSONObject(0);
                int status = jsonObj.getInt(JSONKeys.STATUS);
                String msg = jsonObj.getString(JSONKeys.MESSAGE);
                if (msg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObj);
                }
                permaddlayout.setVisibility(View.VISIBLE);
            } else if (msgCode == 201) {
                // In this branch an empty array means the pin code was not found.
                addrTypeSpinner.setVisibility(View.VISIBLE);
                if (jsonArr.length() > 0) {
                    JSONObject jsonObj = jsonArr.getJSONObject(0);
                    int status = jsonObj.getInt(JSONKeys.STATUS);
                    if (status == Consts.SUCCESS.value) {
                        // GlobalClass fills the state, city and district views and switches
                        // between the city spinner and the text field. The saved city and district
                        // are passed in as well.
                        GlobalClass.setPinCodeData(state, city, citySpinner, district, jsonObj, citylayoutET, cityView, cityselected, districtselected);
                        String districtstr = jsonObj.getString(JSONKeys.DISTRICT);
                        // The district list is split so that a later city choice can find its
                        // district by position. For example, 'PUNE|SATARA' gives two entries.
                        districtArr = districtstr.split("\\|");
                    } else {
                        String msg = jsonObj.getString(JSONKeys.MESSAGE);
                        if (msg.trim().length() > 0)
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    }
                } else {
                    // For an unknown pin code, state, city and district are cleared and the
                    // free-text city field replaces the spinner, so the user types them in.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Pincode does not exist in master ");
                    setPinCodeData(null);
                    citylayoutET.setVisibility(View.VISIBLE);
                    cityView.setVisibility(View.GONE);
                }
            } else if (msgCode == 116) {
                JSONObject jsonObj = jsonArr.getJSONObject(0);
                int status = jsonObj.getInt(JSONKeys.STATUS);
                String msg = jsonObj.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int tabno = jsonObj.getInt(JSONKeys.NEXT_FORM);
                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, tabno);
                } else {
                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the form from a successful fetch reply. The required keys are read first, so a missing
     * key throws before any view changes. KRA_EDITABLE and FATCH_BLOCKED are optional and default
     * to 4 and 2. The birth details are optional as well and default to empty strings.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            addrTypeSpinner.setVisibility(View.VISIBLE);
            addr2.setFocusable(true);
            String perAddr = jsonObject.getString(JSONKeys.PERM_ADDR);
            String fatcaDet = jsonObject.getString(JSONKeys.FATCA_DET);
            int isPermAddrSameAsCorr = jsonObject.getInt(JSONKeys.ISPERMADDR_CORRADDR);
            int addrtype = jsonObject.getInt(JSONKeys.ADDRTYPE);
            int fatcaYn = jsonObject.getInt(JSONKeys.FATCA_YN);
            String pdfUrl = jsonObject.getString(JSONKeys.PDF_URL);
            int uidaiAddrType = jsonObject.getInt(JSONKeys.UIDAI_ADDR_TYPE);
            int kraEditable = 4;
            if (jsonObject.has(JSONKeys.KRA_EDITABLE))
                kraEditable = jsonObject.getInt(JSONKeys.KRA_EDITABLE);

            int fatcaBlockedPer = 2;
            if (jsonObject.has(JSONKeys.FATCH_BLOCKED))
                fatcaBlockedPer = jsonObject.getInt(JSONKeys.FATCH_BLOCKED);

            // The city starts as free text. A later pin code lookup may switch it to the spinner.
            cityView.setVisibility(View.GONE);
            citylayoutET.setVisibility(View.VISIBLE);
            String birthCountryy = "";
            String birthPlaceet = "";
            try {
                birthCountryy = jsonObject.getString(JSONKeys.BIRTH_COUNTRY);
                birthPlaceet = jsonObject.getString(JSONKeys.BIRTH_PLACE);
            } catch (Exception e) {
                // birth details may be absent in the response
            }
            // Birth place and birth country go into the view pair used by the current variant.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                bithPlacezen.setText(birthPlaceet);
                birthSatezen.setText(birthCountryy);
            } else {
                birthPlace.setText(birthPlaceet);
                birthCountry.setText(birthCountryy);
            }
            if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                gstn.setVisibility(View.VISIBLE);
            } else {
                gstn.setVisibility(View.GONE);
            }
            // A value of 1 disables the yes option, checks no and hides fatcaLayout. The tax
            // fields further down are filled only when this value is 2.
            if (fatcaBlockedPer == 1) {
                trYesRB.setEnabled(false);
                trNoRB.setChecked(true);
                fatcaLayout.setVisibility(View.GONE);
            }
            // Both links open the same PDF address from the reply. pdfUrl is never reassigned,
            // which lets the anonymous listeners capture it.
            rootView.findViewById(R.id.fatcaDeclaration).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalClass.openPdf(pdfUrl, GlobalClass.mainContext);
                }
            });
            rootView.findViewById(R.id.fatchapdf).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalClass.openPdf(pdfUrl, GlobalClass.mainContext);
                }
            });
            // The saved address is 8 pipe-separated fields in the order onClick builds them:
            // addr1|addr2|addr3|city|pincode|state|country|district. For example,
            // "A|B|C|PUNE|411001|MH|INDIA|PUNE" gives 8 parts. The -1 limit keeps trailing empty
            // fields, so a blank district still gives 8 parts.
            if (perAddr.contains("|")) {
                // Parts are copied into the views only when exactly 8 are found. Otherwise the
                // fields stay empty.
                String split[] = perAddr.split("\\|", -1);
                if (split.length == 8) {
                    addr1.setText(split[0]);
                    addr2.setText(split[1]);
                    addr3.setText(split[2]);
                    city.setText(split[3]);
                    // The tag has to be set before setText, so the text watcher skips the lookup
                    // for the saved pin code.
                    pincode.setTag("saveddata");
                    pincode.setText(split[4]);
                    state.setText(split[5]);
                    country.setText(split[6]);
                    district.setText(split[7]);
                }
                // Kept for GlobalClass.setPinCodeData, which uses them when a lookup reply
                // arrives.
                cityselected = split[3];
                districtselected = split[7];
            }

            // The address views are locked when the permanent address equals the correspondence
            // address or uidaiAddrType is not 1, unless kraEditable is 1 or 3. For example, 0 and
            // 1 keep the views editable, while uidaiAddrType 2 with the default kraEditable of 4
            // locks them.
            if (isPermAddrSameAsCorr == 1 || uidaiAddrType != 1) {
                if (kraEditable != 1 && kraEditable != 3) {
                    GlobalClass.disableViews(addrLayout);
                    citySpinner.setEnabled(false);
                }
            }
            // The address type is always read-only. ADDRTYPE counts from 1, so a value of 1
            // selects spinner position 0.
            addrTypeSpinner.setEnabled(false);

            addrTypeSpinner.setSelection((addrtype - 1));
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                if (!fatcaDet.equalsIgnoreCase("")) {
                    if (fatcaDet.contains("|")) {
                        // Only the first part, the country of birth, is used. onClick writes this
                        // variant's value as the country followed by '||', and split drops
                        // trailing empty strings, so 'INDIA||' gives the one part ["INDIA"].
                        String split[] = fatcaDet.split("\\|");
                        if (split.length >= 1) {
                            countryofbirthzen.setText(split[0]);
                        }
                    }
                }
                fatcaLayoutzen.setVisibility(View.VISIBLE);
            } else if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                if (fatcaDet.contains("|")) {
                    if (fatcaBlockedPer == 2) {
                        // Expects country|tin|idType|gstn. split drops trailing empty strings, so
                        // a blank gstn leaves 3 parts and none of the fields is filled.
                        String split[] = fatcaDet.split("\\|");
                        if (split.length == 4) {
                            countryFatca.setText(split[0]);
                            tin.setText(split[1]);
                            idType.setText(split[2]);
                            gstn.setText(split[3]);
                            // The id type text may carry birth place and birth country after '#'.
                            // For example, 'PASSPORT#PUNE#INDIA' sets idType to PASSPORT and fills
                            // both birth fields. With fewer than three parts the whole text stays
                            // in idType.
                            String split1[] = split[2].split("#");
                            if (split1.length > 2) {
                                idType.setText(split1[0]);
                                birthPlace.setText(split1[1]);
                                birthCountry.setText(split1[2]);
                            }
                        }
                        // The layout is shown whenever the string contains a pipe and the blocked
                        // value is 2, even when the part count did not match.
                        fatcaLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (fatcaDet.contains("|")) {
                    if (fatcaBlockedPer == 2) {
                        String split[] = fatcaDet.split("\\|");
                        // Expects exactly country|tin|idType. As above, a trailing blank field
                        // drops out and skips the fill.
                        if (split.length == 3) {
                            countryFatca.setText(split[0]);
                            tin.setText(split[1]);
                            idType.setText(split[2]);
                            String split1[] = split[2].split("#");
                            if (split1.length > 2) {
                                idType.setText(split1[0]);
                                birthPlace.setText(split1[1]);
                                birthCountry.setText(split1[2]);

                            }
                        }
                        fatcaLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Sets the residency answer last. When this changes the checked button, it fires the
            // group listener from initViews, so the variant's show and hide rules apply to the
            // loaded state.
            if (fatcaYn == 1) {
                trYesRB.setChecked(true);
                fatcaTnc.setChecked(true);
            } else {
                trNoRB.setChecked(true);
                fatcaTnc.setChecked(false);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Writes the trimmed state, city and district from a lookup object, or clears all three when
     * given null. processData calls it only with null.
     */
    private void setPinCodeData(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                state.setText("");
                city.setText("");
                district.setText("");
            } else {
                String stateStr = jsonObject.getString(JSONKeys.STATE);
                String cityStr = jsonObject.getString(JSONKeys.CITY);
                String districtStr = jsonObject.getString(JSONKeys.DISTRICT);
                state.setText(stateStr.trim());
                city.setText(cityStr.trim());
                district.setText(districtStr.trim());
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Only the save button has this listener. After validation it builds the address and tax
     * strings and posts them as form 3. The reply comes back to processData.
     */
    @Override
    public void onClick(View v) {
        if (validateDetails()) {
            // The city comes from the text field while it is visible, and otherwise from the
            // spinner's selected item.
            String citystr = "";
            if (citylayoutET.getVisibility() == View.VISIBLE)
                citystr = city.getText().toString().trim();
            else
                citystr = citySpinner.getSelectedItem().toString();
            // The field order must match the split in displayData. For example, addr1 'A', an
            // empty addr2 and addr3 'C' give 'A||C|…', which still splits into 8 parts there.
            String perAddr = addr1.getText().toString().trim() + "|" + addr2.getText().toString().trim() + "|" + addr3.getText().toString().trim() + "|" + citystr + "|" + pincode.getText().toString().trim() +
                    "|" + state.getText().toString().trim() + "|" + country.getText().toString().trim() + "|" + district.getText().toString().trim();

            // The first variant sends only the country of birth plus '||', such as 'INDIA||'. The
            // next variant adds gstn as a fourth field, and the others send three fields.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                fatcaDet = countryofbirthzen.getText().toString().trim() + "||";

            } else if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                fatcaDet = countryFatca.getText().toString().trim() + "|" + tin.getText().toString().trim() + "|" + idType.getText().toString().trim() + "|" + gstn.getText().toString().trim();
            } else {
                fatcaDet = countryFatca.getText().toString().trim() + "|" + tin.getText().toString().trim() + "|" + idType.getText().toString().trim();
            }
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.FORMID, 3);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.PERM_ADDR, perAddr);
            formJsonData.add(JSONKeys.FATCA_DET, fatcaDet);
            // The checkbox and radio states are coded as 1 for checked or yes and 2 otherwise.
            formJsonData.add(JSONKeys.FATCA_TNC, (fatcaTnc.isChecked() ? 1 : 2));
            formJsonData.add(JSONKeys.FATCA_YN, (trYesRB.isChecked() ? 1 : 2));
            // Turns the spinner position back into an address type counted from 1.
            formJsonData.add(JSONKeys.ADDRTYPE, addrTypeSpinner.getSelectedItemPosition() + 1);
            // The birth fields are read from the view pair used by the current variant, matching
            // displayData.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                formJsonData.add(JSONKeys.BIRTH_PLACE, bithPlacezen.getText().toString());//birth place
                formJsonData.add(JSONKeys.BIRTH_COUNTRY, birthSatezen.getText().toString());//birth state

            } else {
                formJsonData.add(JSONKeys.BIRTH_PLACE, birthPlace.getText().toString());//birth place
                formJsonData.add(JSONKeys.BIRTH_COUNTRY, birthCountry.getText().toString());//birth country
            }
            new SendDataToServer(GlobalClass.mainContext, PermanentAddress.this, (PermanentAddress.this), MsgConstants.SAVE_PERM_ADDR_DETAILS, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing a toast and
     * focusing that field. The address needs at least one character across addr1 and addr2, so an
     * empty addr1 with addr2 'X' passes.
     */
    private boolean validateDetails() {
        if ((addr1.length() + addr2.length()) < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid address");
            addr1.requestFocus();
            return false;
        } else if (pincode.getText().toString().trim().length() < 6) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Pin Code");
            pincode.requestFocus();
            pincode.toString().trim();
            return false;
        } else if ((city.length() < 1 && citylayoutET.getVisibility() == View.VISIBLE)) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid city name");
            city.requestFocus();
            return false;
        } else if (district.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid District name");
            district.requestFocus();
            return false;
        } else if (state.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid State");
            state.requestFocus();
            return false;
        } else if (country.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Country name");
            country.requestFocus();
            return false;
        } else if (trYesRB.isChecked()) {
            if (countryFatca.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Country name");
                countryFatca.requestFocus();
                return false;
            } else if (countryFatca.getText().toString().trim().equalsIgnoreCase("INDIA")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "INDIA can't be the Country of issued");
                countryFatca.requestFocus();
                return false;
            } else if (tin.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Tax Identification Number");
                tin.requestFocus();
                return false;
            } else if (idType.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Identification Type");
                idType.requestFocus();
                return false;
            } else if (birthPlace.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Place of Birth");
                birthPlace.requestFocus();
                return false;
            } else if (birthCountry.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Country of Birth");
                birthCountry.requestFocus();
                return false;
            } else if (!birthCountry.getText().toString().trim().equalsIgnoreCase("india")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Country of birth should be INDIA only");
                birthCountry.requestFocus();
                return false;
            }
        } else {
            // With yes not checked, birth place and birth country are required only in one
            // variant. Another variant requires its own three birth fields when no is checked.
            if ((birthPlace.length() < 1) && GlobalClass.pkgName.contains("ekyc_consortium")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid birth place");
                birthPlace.requestFocus();
                return false;
            } else if ((birthCountry.length() < 1) && GlobalClass.pkgName.contains("ekyc_consortium")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid country ");
                birthCountry.requestFocus();
                return false;
            } else if (GlobalClass.pkgName.contains("ekyc_zen")) {
                if (trNoRB.isChecked()) {
                    if (countryofbirthzen.length() < 1) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Country of birth ");
                        countryofbirthzen.requestFocus();
                        return false;
                    } else if (bithPlacezen.length() < 1) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Place of Birth");
                        bithPlacezen.requestFocus();
                        return false;
                    } else if (birthSatezen.length() < 1) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid State of Birth");
                        birthSatezen.requestFocus();
                        return false;
                    }
                }

            }
        }
        // Reached only when every check that applies has passed.
        return true;
    }
}
