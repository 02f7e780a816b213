/*
 * Loads, shows and saves a KYC form's trading choices: segment and exchange checkboxes, a demat
 * option, the contract-note medium and the internet-trading mode. onCreateView builds the views
 * and starts a fetch request. The reply reaches process, which on the UI thread passes code 117
 * data to displayData to build one checkbox row per segment, and code 118 data to the save-result
 * dialogs. Pressing save runs onClick: it builds formJsonData, then validateData adds per-segment
 * id strings and sets checkCount, which showWarningMsg reads to either send at once or ask first.
 * The segment rows built by displayData reach validateData through tradePrefLayoutHM.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.TradePreferenceStruct;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.enums.TradePrefExchs;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.SharedPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradingPreferenceNew extends Fragment implements ReqSent, View.OnClickListener, NetProcess, OnDialogueDismiss {
    private LinearLayout contractNoteLL;
    private Spinner dematOptionsSpn;
    private RadioButton physicalRB, digitalRB;
    private RadioButton softCopyRB, hardCopyRB;
    private Button save;
    private TextView emailIdTV;
    /**
     * Email text from the fetch reply; shown under the contract-note choice when digital is
     * selected.
     */
    private String digitalContNoteStr = "";
    private LinearLayout tradepreflayout, internettrading;

    private RadioButton nointernet, yesinternet;

    /**
     * Segment rows keyed by the lowercase form key built in displayData, e.g. "fno", "mfss" or
     * "slbmnse"; validateData finds rows only when its own derived key matches.
     */
    private HashMap<String, View> tradePrefLayoutHM;
    private LinearLayout selectionLayout;

    private LinearLayout dematOptionsLayout;
    /**
     * Number of checked segment rows, set by validateData and read by showWarningMsg, so
     * validation must run before the warning check.
     */
    private int checkCount = 0;
    private CustomProgressDialog progressDialog;
    /**
     * Order in which validateData visits segments and adds one form key per entry, whether or not
     * a matching row exists.
     */
    TradePrefExchs[] tradePrefExchses = {TradePrefExchs.EQUITY, TradePrefExchs.FnO,
            TradePrefExchs.CURRENCY, TradePrefExchs.MF, TradePrefExchs.COMMODITY, TradePrefExchs.COMMODITYNB, TradePrefExchs.SLB};

    /**
     * Stores the section number in the arguments bundle under GlobalClass.ARG_SECTION_NUMBER.
     */
    public static TradingPreferenceNew newInstance(int sectionNumber) {
        TradingPreferenceNew fragment = new TradingPreferenceNew();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Text shown under the contract-note choice when physical is selected; stays "" if the reply
     * lacks it.
     */
    private String physicalContNoteStr = "";
    /**
     * Contract-note medium code from the server; stays "0" until data arrives, and "-1" makes
     * validateData skip the contract-note check.
     */
    private String contMedium = "0";
    private View rootView;
    /**
     * Demat ids that line up with spinner positions; null unless the fetch reply had a non-empty
     * id list, in which case onClick maps positions to ids.
     */
    private String[] dematOptionsIDArr;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied.
        rootView = inflater.inflate(R.layout.activity_trading_pref, null);

        // Any exception is passed to GlobalClass.onError and the view is still returned, possibly
        // only partly set up and without a fetch started.
        try {
            progressDialog = new CustomProgressDialog();
            initViews();
            fetchDataFromServer();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        return rootView;
    }

    /**
     * Sends PAN, RO id, holder number and device IMEI as a FETCH_TRADINGPREFERENCES request; the
     * answer comes back through process.
     */
    private void fetchDataFromServer() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_TRADINGPREFERENCES, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Looks up the views and attaches listeners; the radio-group listeners set here also fire when
     * displayData checks a radio button in code.
     */
    private void initViews() {
        try {
            tradepreflayout = rootView.findViewById(R.id.tradepreflayout);
            internettrading = rootView.findViewById(R.id.internettrading);
            selectionLayout = rootView.findViewById(R.id.selectionLayout);

            contractNoteLL = rootView.findViewById(R.id.contractNoteLL);
            emailIdTV = rootView.findViewById(R.id.emailId);
            physicalRB = rootView.findViewById(R.id.physical);
            digitalRB = rootView.findViewById(R.id.digital);
            nointernet = rootView.findViewById(R.id.nointernet);
            yesinternet = rootView.findViewById(R.id.yesinternet);
            softCopyRB = rootView.findViewById(R.id.softCopyRB);
            hardCopyRB = rootView.findViewById(R.id.hardCopyRB);

            save = rootView.findViewById(R.id.save);
            save.setOnClickListener(this);
            RadioGroup contractNotesRG = rootView.findViewById(R.id.contractNotesRG);
            contractNotesRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // In the ekyc_zen package, choosing physical contract notes blocks saving and
                    // tab changes until digital is chosen again. Other packages only swap the text
                    // shown below.
                    if (GlobalClass.pkgName.contains("ekyc_zen")) {
                        if (checkedId == physicalRB.getId()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Open Account in Physical mode");
                            save.setEnabled(false);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
                        } else {
                            save.setEnabled(true);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
                        }
                    } else {
                        if (checkedId == physicalRB.getId()) {
                            emailIdTV.setText(physicalContNoteStr);
                        } else {
                            emailIdTV.setText(digitalContNoteStr);
                        }
                    }
                }
            });

            RadioGroup tradingModeRG = rootView.findViewById(R.id.internettradingll);
            tradingModeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Same rule for the ekyc_zen package: choosing no internet trading disables
                    // save and the tabs. Other packages attach no behaviour to this group.
                    if (GlobalClass.pkgName.contains("ekyc_zen")) {
                        if (checkedId == nointernet.getId()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Open Account in Physical mode");
                            save.setEnabled(false);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
                        } else {
                            save.setEnabled(true);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
                        }
                    }
                }
            });
            dematOptionsLayout = rootView.findViewById(R.id.dematOptionsLayout);
            dematOptionsSpn = rootView.findViewById(R.id.spinner10);
            GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));
            // The internet-trading choice is shown only in the ekyc_zen package.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                internettrading.setVisibility(View.VISIBLE);
            }

            // The ekyc_rWadiwala package cannot pick physical contract notes.
            if (GlobalClass.pkgName.contains("ekyc_rWadiwala")) {
                physicalRB.setEnabled(false);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    @Override
    public void process(String result, int msgCode) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processData(result, msgCode);
                if (progressDialog != null) {
                    progressDialog.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Parses the reply as a JSON array. Code 117 is the preferences list and code 118 the save
     * result; other codes are ignored.
     */
    private void processData(String jsonResponse, int msgCode) {
        try {
            JSONArray responseArr = new JSONArray(jsonResponse);
            if (msgCode == 117) {
                HashMap<String, ArrayList<TradePreferenceStruct>> tradePreferenceHM = new HashMap<>();
                ArrayList<TradePreferenceStruct> tradePrefList = new ArrayList<>();
                for (int i = 0; i < responseArr.length(); i++) {
                    JSONObject jsonObject = responseArr.getJSONObject(i);
                    TradePreferenceStruct tradePreferenceStruct = new TradePreferenceStruct();

                    // A missing field becomes "". A missing defselect or defaenable then makes
                    // Integer.parseInt in displayData throw, and its catch stops building the
                    // remaining rows.
                    tradePreferenceStruct.setSegid((jsonObject.has("segid") ? jsonObject.getString("segid") : ""));
                    tradePreferenceStruct.setSegname((jsonObject.has("segname") ? jsonObject.getString("segname") : ""));
                    tradePreferenceStruct.setExch((jsonObject.has("exch") ? jsonObject.getString("exch") : ""));
                    tradePreferenceStruct.setSeg((jsonObject.has("seg") ? jsonObject.getString("seg") : ""));
                    tradePreferenceStruct.setDefaselect((jsonObject.has("defaselect") ? jsonObject.getString("defaselect") : ""));
                    tradePreferenceStruct.setDefaenable((jsonObject.has("defaenable") ? jsonObject.getString("defaenable") : ""));

                    tradePrefList.add(tradePreferenceStruct);
                }
                // Groups entries by segment name, keeping reply order. Example: EQUITY entries for
                // two exchanges form one list of two, and their order decides which checkbox each
                // exchange gets.
                for (int i = 0; i < tradePrefList.size(); i++) {
                    if (tradePreferenceHM.containsKey(tradePrefList.get(i).getSeg())) {
                        ArrayList<TradePreferenceStruct> segList = tradePreferenceHM.get(tradePrefList.get(i).getSeg());
                        segList.add(tradePrefList.get(i));
                        tradePreferenceHM.put(tradePrefList.get(i).getSeg(), segList);
                    } else {
                        ArrayList<TradePreferenceStruct> segList = new ArrayList<>();
                        segList.add(tradePrefList.get(i));
                        tradePreferenceHM.put(tradePrefList.get(i).getSeg(), segList);
                    }
                }
                // The grouped map is stored before display; displayData reads the segment lists
                // back from this stored copy.
                SharedPref.saveTradePreferencesData(tradePreferenceHM);
                // Account-level fields come only from the first array element. An empty array
                // throws here, the catch logs it, and the form layout stays hidden.
                displayData(tradePreferenceHM, responseArr.getJSONObject(0));
                tradepreflayout.setVisibility(View.VISIBLE);

            } else if (msgCode == 118) {
                // The save reply holds a status, a message and, on success, the next form number
                // used for navigation; an empty or blank message shows no dialog.
                JSONObject jsonObject = responseArr.getJSONObject(0);
                int statusCode = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (statusCode == Consts.SUCCESS.value) {
                    int nextSection = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextSection);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the demat spinner, builds one checkbox row per known segment, then sets the
     * contract-note and internet-mode radios. Any exception stops the rest of the setup.
     */
    private void displayData(HashMap<String, ArrayList<TradePreferenceStruct>> tradePreferenceHM, JSONObject responseObj) {
        try {
            // getString and getInt throw when a key is missing, so selections, email, contract
            // medium and demat options are required. The other fields fall back to defaults.
            String selections = (responseObj.getString(JSONKeys.SELECTIONS));
            digitalContNoteStr = responseObj.getString(JSONKeys.EMAIL);
            contMedium = (responseObj.getString(JSONKeys.CONTRACTNOTESMEDIUM));
            int internetmode = (responseObj.has(JSONKeys.INTERNET_MODE) ? responseObj.getInt(JSONKeys.INTERNET_MODE) : 1);
            String dematOptions = (responseObj.getString(JSONKeys.DEMAT_OPTIONS));
            int selectedDemat = (responseObj.has(JSONKeys.SELECTED_DEMAT) ? responseObj.getInt(JSONKeys.SELECTED_DEMAT) : 0);

            String demaid = (responseObj.has(JSONKeys.DEMAT_OPTIONS_ID) ? responseObj.getString(JSONKeys.DEMAT_OPTIONS_ID) : "");
            physicalContNoteStr = (responseObj.has(JSONKeys.PHYSICAL_CONT_NOTE_TXT) ? responseObj.getString(JSONKeys.PHYSICAL_CONT_NOTE_TXT) : "");

            // -1 hides the demat choice; the index is reset to 0 so the spinner still gets a valid
            // selection.
            if (selectedDemat == -1) {
                dematOptionsLayout.setVisibility(View.GONE);
                selectedDemat = 0;
            }
            if (dematOptions != null) {
                String[] optionsArr = dematOptions.split(",");
                CustomArrayAdapter_new dematOptionsAA = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(optionsArr));
                dematOptionsSpn.setAdapter(dematOptionsAA);
                // With no id list, the stored value is a spinner position, e.g. 2 selects the
                // third option if at least three exist. With ids "0,12,15" and stored 15, the loop
                // finds index 2 and selects it. Index 0 is never matched, so the spinner keeps its
                // initial selection then.
                if (demaid.trim().isEmpty()) {
                    if (optionsArr.length > selectedDemat) {
                        dematOptionsSpn.setSelection(selectedDemat);
                    }
                } else {
                    try {
                        dematOptionsIDArr = demaid.split(",");
                        for (int i = 1; i < dematOptionsIDArr.length; i++) {
                            if (Integer.parseInt(dematOptionsIDArr[i]) == selectedDemat) {
                                dematOptionsSpn.setSelection(i);
                                break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                // The ekyc_rWadiwala package always uses the second demat option and locks the
                // spinner.
                if (GlobalClass.pkgName.contains("ekyc_rWadiwala")) {
                    dematOptionsSpn.setSelection(1);
                    dematOptionsSpn.setEnabled(false);
                }
            }

            // keySet is a view, so each remove also deletes that entry from tradePreferenceHM.
            // Only these six segment names become rows; any other seg value is dropped. newKeys is
            // a HashSet, so row order follows its iteration order, not the order of these checks.
            Set<String> keys = tradePreferenceHM.keySet();
            Set<String> newKeys = new HashSet<>();
            if (keys.contains("SLB")) {
                newKeys.add("SLB");
                keys.remove("SLB");
            }
            if (keys.contains("MF")) {
                newKeys.add("MF");
                keys.remove("MF");
            }
            if (keys.contains("CURRENCY")) {
                newKeys.add("CURRENCY");
                keys.remove("CURRENCY");
            }
            if (keys.contains("COMMODITY")) {
                newKeys.add("COMMODITY");
                keys.remove("COMMODITY");
            }
            if (keys.contains("F & O")) {
                newKeys.add("F & O");
                keys.remove("F & O");
            }
            if (keys.contains("EQUITY")) {
                newKeys.add("EQUITY");
                keys.remove("EQUITY");
            }
            // Segment lists are read from the copy stored in processData, since the entries
            // removed above are gone from the passed map.
            HashMap<String, ArrayList<TradePreferenceStruct>> tempHM = SharedPref.getTradePreferencesData();
            tradePrefLayoutHM = new HashMap<>();
            for (String key : newKeys) {
                ArrayList<TradePreferenceStruct> segList = tempHM.get(key);
                final View tradePrefIteamView = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.trading_pref_options, null);
                final CheckBox segmentCB = tradePrefIteamView.findViewById(R.id.type);
                // The checkbox named nseCB is the view with id bse and bseCB is the view with id
                // nse; validateData looks them up with the same swap. Each box also keeps its
                // segid under its own view id as a keyed tag, which validateData reads back.
                final CheckBox nseCB = tradePrefIteamView.findViewById(R.id.bse);   //Reverse NSE and BSE
                final CheckBox bseCB = tradePrefIteamView.findViewById(R.id.nse);
                final CheckBox mseiCB = tradePrefIteamView.findViewById(R.id.msei);
                final CheckBox extraCB = tradePrefIteamView.findViewById(R.id.extra);

                // List positions 0 to 3 map to the four exchange boxes. A fifth or later entry
                // gets no box, but it still goes through the default-selection and listener steps
                // below.
                for (int j = 0; j < segList.size(); j++) {
                    if (j == 0) {
                        segmentCB.setText(segList.get(j).getSeg());
                        nseCB.setVisibility(View.VISIBLE);
                        nseCB.setText(segList.get(j).getExch());
                        nseCB.setTag(segList.get(j).getSegid());
                        nseCB.setTag(R.id.bse, segList.get(j).getSegid());
                        // The segment box's tag is a Character, the first character of the first
                        // segid; the ekyc_narnolia check compares it with the chars '2', '3' and
                        // '4'.
                        segmentCB.setTag(segList.get(j).getSegid().charAt(0));
                    } else if (j == 1) {
                        bseCB.setVisibility(View.VISIBLE);
                        bseCB.setText(segList.get(j).getExch());
                        bseCB.setTag(segList.get(j).getSegid());
                        bseCB.setTag(R.id.nse, segList.get(j).getSegid());
                    } else if (j == 2) {
                        mseiCB.setVisibility(View.VISIBLE);
                        mseiCB.setText(segList.get(j).getExch());
                        mseiCB.setTag(segList.get(j).getSegid());
                        mseiCB.setTag(R.id.msei, segList.get(j).getSegid());
                    } else if (j == 3) {
                        extraCB.setVisibility(View.VISIBLE);
                        extraCB.setText(segList.get(j).getExch());
                        extraCB.setTag(segList.get(j).getSegid());
                        extraCB.setTag(R.id.extra, segList.get(j).getSegid());
                    }

                    // A limit of -1 keeps trailing empty entries: "11,12," gives three entries,
                    // and even "" gives one. The length test therefore always passes.
                    String[] defExchSelections = selections.split(",", -1);
                    if (defExchSelections.length > 0) {
                        setCheckboxes(defExchSelections, segmentCB, nseCB, bseCB, mseiCB, extraCB);
                    }

                    // A server default of 1 checks the segment and this entry's box. A defaenable
                    // of 0 then locks every box in the row, including boxes not filled yet.
                    if (Integer.parseInt(segList.get(j).getDefaselect()) == 1) {
                        segmentCB.setChecked(true);
                        segmentCB.setEnabled(true);
                        if (j == 0) {
                            nseCB.setChecked(true);
                            nseCB.setEnabled(true);
                        } else if (j == 1) {
                            bseCB.setChecked(true);
                            bseCB.setEnabled(true);
                        } else if (j == 2) {
                            mseiCB.setChecked(true);
                            mseiCB.setEnabled(true);
                        } else if (j == 3) {
                            extraCB.setChecked(true);
                            extraCB.setEnabled(true);
                        }
                        if (Integer.parseInt(segList.get(j).getDefaenable()) == 0) {
                            segmentCB.setEnabled(false);
                            nseCB.setEnabled(false);
                            bseCB.setEnabled(false);
                            mseiCB.setEnabled(false);
                            extraCB.setEnabled(false);
                        }
                    }
                    // Arguments go in swapped order, so inside setCheckListeners the parameter
                    // nseCB is the view with id nse. setOnCheckedChangeListener replaces earlier
                    // listeners, so the ones left use the last entry's defselect and defaenable.
                    setCheckListeners(segmentCB, defExchSelections, bseCB, nseCB, mseiCB, extraCB, Integer.parseInt(segList.get(j).getDefaselect()), Integer.parseInt(segList.get(j).getDefaenable()), j);
                }
                tradePrefIteamView.setTag(key.toLowerCase());
                // Example: "F & O" becomes "fno". MF and SLB are renamed so their keys match those
                // validateData derives.
                String keyName = key.replace(" & ", "n").toLowerCase();
                if (keyName.toLowerCase().equalsIgnoreCase("mf")) {
                    keyName = "mfss";
                } else if (keyName.toLowerCase().equalsIgnoreCase("slb")) {
                    keyName = "slbmnse";
                }
                tradePrefLayoutHM.put(keyName.toLowerCase(), tradePrefIteamView);
                selectionLayout.addView(tradePrefIteamView);

            }
            // Medium "1" selects physical and "2", "5" or any other value selects digital.
            // setChecked fires the contractNotesRG listener, which also reacts to this choice.
            if (contMedium.equalsIgnoreCase("2")) {
                digitalRB.setChecked(true);
                emailIdTV.setText(digitalContNoteStr);
            } else if (contMedium.equalsIgnoreCase("1")) {
                physicalRB.setChecked(true);
                emailIdTV.setText(physicalContNoteStr);
            } else if (contMedium.equalsIgnoreCase("5")) {
                //5 received from the server is treated as digital
                digitalRB.setChecked(true);
                emailIdTV.setText(digitalContNoteStr);
            } else {
                digitalRB.setChecked(true);
                emailIdTV.setText(digitalContNoteStr);
            }
            // Only 2 selects no internet trading; a missing field defaults to 1 earlier and
            // selects yes.
            if (internetmode == 2) {
                nointernet.setChecked(true);
            } else {
                yesinternet.setChecked(true);
            }
        } catch (
                Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * For each saved segid, checks the first visible box whose tag matches exactly, and its
     * segment box. It only ever checks, so boxes checked earlier stay checked.
     */
    private void setCheckboxes(String[] defExchSelections, CheckBox segmentCB, CheckBox nseCB, CheckBox bseCB, CheckBox mseiCB, CheckBox extraCB) {
        try {
            for (int k = 0; k < defExchSelections.length; k++) {
                if (nseCB.getTag() != null && nseCB.getTag().equals(defExchSelections[k])) {
                    segmentCB.setChecked(true);
                    nseCB.setChecked(true);
                } else if (bseCB.getTag() != null && bseCB.getTag().equals(defExchSelections[k])) {
                    segmentCB.setChecked(true);
                    bseCB.setChecked(true);
                } else if (mseiCB.getTag() != null && mseiCB.getTag().equals(defExchSelections[k])) {
                    segmentCB.setChecked(true);
                    mseiCB.setChecked(true);
                } else if (extraCB.getTag() != null && extraCB.getTag().equals(defExchSelections[k])) {
                    segmentCB.setChecked(true);
                    extraCB.setChecked(true);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Inside this method nseCB is the view with id nse and bseCB the one with id bse, the reverse
     * of the names in displayData. Unchecking the segment box clears every exchange box. Checking
     * it restores the saved choices and, if none apply, checks all boxes.
     */
    private void setCheckListeners(final CheckBox segmentCB, final String[] defExchSelections, final CheckBox nseCB, final CheckBox bseCB, final CheckBox mseiCB, final CheckBox extraCB, final int defaselect, final int defaenable, int i) {

        segmentCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The arguments are swapped again, which does not matter because each box is
                    // matched against the saved segids on its own.
                    initExchSelections(defExchSelections, segmentCB, bseCB, nseCB, mseiCB, extraCB);
                    // Rows the server selects by default are fully checked, including hidden
                    // boxes, and locked when defaenable is 0.
                    if (defaselect == 1) {
                        nseCB.setChecked(true);
                        bseCB.setChecked(true);
                        mseiCB.setChecked(true);
                        extraCB.setChecked(true);
                        if (defaenable == 0) {
                            nseCB.setEnabled(false);
                            bseCB.setEnabled(false);
                            mseiCB.setEnabled(false);
                            extraCB.setEnabled(false);
                            segmentCB.setEnabled(false);
                        }
                    } else {
                        bseCB.setEnabled(true);
                        nseCB.setEnabled(true);

                        if (mseiCB.getVisibility() == View.VISIBLE) {
                            mseiCB.setEnabled(true);
                        }
                        if (extraCB.getVisibility() == View.VISIBLE) {
                            extraCB.setEnabled(true);
                        }

                        // A segment checked with no exchange chosen gets every exchange checked,
                        // so validateData's "at least one exchange" rule passes.
                        if (!nseCB.isChecked() && !bseCB.isChecked() && !mseiCB.isChecked() && !extraCB.isChecked()) {
                            nseCB.setChecked(true);
                            bseCB.setChecked(true);
                            mseiCB.setChecked(true);
                            extraCB.setChecked(true);
                        }
                    }
                    // Only in the ekyc_narnolia package, segments whose first segid starts with 2,
                    // 3 or 4 show an income-proof notice each time they are checked.
                    if (GlobalClass.pkgName.contains("ekyc_narnolia") && (segmentCB.getTag().equals('2') || segmentCB.getTag().equals('3') || segmentCB.getTag().equals('4'))) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "For " + segmentCB.getText().toString().trim() + " , You need to upload last 6 month income proof / bank statement (mandatory)");
                    }
                } else {
                    nseCB.setChecked(false);
                    bseCB.setChecked(false);
                    mseiCB.setChecked(false);
                    extraCB.setChecked(false);
                }
            }
        });

        // Unchecking this box while the other visible boxes are unchecked unchecks the segment
        // box, whose listener then clears the row. With only two boxes shown, checking this box
        // checks the segment box.
        bseCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mseiCB.getVisibility() == View.VISIBLE) {
                    if (!isChecked && !nseCB.isChecked() && !mseiCB.isChecked()) {
                        segmentCB.setChecked(false);
                    }
                } else if (extraCB.getVisibility() == View.VISIBLE) {
                    if (!isChecked && !nseCB.isChecked() && !extraCB.isChecked()) {
                        segmentCB.setChecked(false);
                    }
                } else if (extraCB.getVisibility() == View.VISIBLE && mseiCB.getVisibility() == View.VISIBLE) {
                    if (!isChecked && !nseCB.isChecked() && !mseiCB.isChecked() && !extraCB.isChecked()) {
                        segmentCB.setChecked(false);
                    }
                } else if (nseCB.getVisibility() == View.VISIBLE && !isChecked && !nseCB.isChecked()) {
                    segmentCB.setChecked(isChecked);
                } else if (isChecked) {
                    segmentCB.setChecked(isChecked);
                } else if (!isChecked) {
                    bseCB.setChecked(false);
                }
            }
        });

        // Mirrors the bse listener: the segment box is cleared when this box and the other visible
        // boxes are all unchecked.
        nseCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mseiCB.getVisibility() == View.VISIBLE) {
                    if (!isChecked && !bseCB.isChecked() && !mseiCB.isChecked() && !extraCB.isChecked()) {
                        segmentCB.setChecked(false);
                    }
                } else if (extraCB.getVisibility() == View.VISIBLE) {
                    if (!isChecked && !bseCB.isChecked() && !extraCB.isChecked()) {
                        segmentCB.setChecked(false);
                    }
                } else if (extraCB.getVisibility() == View.VISIBLE && mseiCB.getVisibility() == View.VISIBLE) {
                    if (!isChecked && !bseCB.isChecked() && !mseiCB.isChecked() && !extraCB.isChecked()) {
                        segmentCB.setChecked(false);
                    }
                } else if (bseCB.getVisibility() == View.VISIBLE && !isChecked && !bseCB.isChecked()) {
                    segmentCB.setChecked(false);
                } else if (isChecked) {
                    segmentCB.setChecked(isChecked);
                } else if (!isChecked) {
                    nseCB.setChecked(false);
                }
            }
        });

        mseiCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (nseCB.getVisibility() == View.VISIBLE && bseCB.getVisibility() == View.VISIBLE) {  //MSEI display with bse and nse
                    if (!isChecked && !nseCB.isChecked() && !bseCB.isChecked()) {
                        segmentCB.setChecked(false);
                    }
                } else {
                    // Without both main exchange boxes visible, this box cannot stay checked, even
                    // when the segment listener checks it.
                    mseiCB.setChecked(false);
                }
            }
        });

        extraCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (nseCB.getVisibility() == View.VISIBLE && bseCB.getVisibility() == View.VISIBLE) {
                    if (!isChecked && !nseCB.isChecked() && !bseCB.isChecked()) {
                        segmentCB.setChecked(false);
                    }
                } else {
                    // Same rule for the fourth box: it cannot stay checked unless both main
                    // exchange boxes are visible.
                    extraCB.setChecked(false);
                }
            }
        });
    }

    /**
     * Checks every box whose tag equals a saved segid, ignoring surrounding spaces and letter
     * case, unlike the exact match in setCheckboxes. With an empty array it only enables the
     * boxes.
     */
    private void initExchSelections(String[] defExchSelections, CheckBox segmentCB, CheckBox nseCB, CheckBox bseCB, CheckBox mseiCB, CheckBox extraCB) {
        try {
            if (defExchSelections.length > 0) {
                for (int i = 0; i < defExchSelections.length; i++) {
                    if (nseCB.getTag() != null && defExchSelections[i].trim().equalsIgnoreCase(nseCB.getTag().toString())) {
                        nseCB.setChecked(true);
                    }
                    if (bseCB.getTag() != null && defExchSelections[i].trim().equalsIgnoreCase(bseCB.getTag().toString())) {
                        bseCB.setChecked(true);
                    }
                    if (mseiCB.getTag() != null && defExchSelections[i].trim().equalsIgnoreCase(mseiCB.getTag().toString())) {
                        mseiCB.setChecked(true);
                    }
                    if (extraCB.getTag() != null && defExchSelections[i].trim().equalsIgnoreCase(extraCB.getTag().toString())) {
                        extraCB.setChecked(true);
                    }
                }
            } else {
                nseCB.setEnabled(true);
                bseCB.setEnabled(true);
                mseiCB.setEnabled(true);
                extraCB.setEnabled(true);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int req) {

    }

    /**
     * Form built by onClick and later sent by sendSaveDataReq; sendSaveDataReq always sends the
     * form from the most recent save press.
     */
    private FormJsonData formJsonData;

    @Override
    public void onClick(View view) {
        try {
            // Turns the spinner position into a demat id. Example: ids "0,5,7" at position 2 give
            // 7. Position 0, or a position the loop never reaches, is sent as the position itself.
            int selDemat = dematOptionsSpn.getSelectedItemPosition();
            if (dematOptionsIDArr != null) {
                for (int i = 1; i < dematOptionsIDArr.length; i++) {
                    int d = Integer.parseInt(dematOptionsIDArr[i]);
                    if (i == selDemat) {
                        selDemat = d;
                        break;
                    }
                }
            }
            formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // Codes sent: contract medium 1 for physical and 2 otherwise; KYC copy 1 for soft and
            // 2 otherwise; internet mode 2 unless yes is checked, else 1; form id 4.
            formJsonData.add(JSONKeys.CONTRACTNOTESMEDIUM, (physicalRB.isChecked() ? 1 : 2));
            formJsonData.add(JSONKeys.KYC_COPY_TYPE, (softCopyRB.isChecked() ? 1 : 2));
            formJsonData.add(JSONKeys.INTERNET_MODE, (!yesinternet.isChecked() ? 2 : 1));
            formJsonData.add(JSONKeys.SELECTED_DEMAT, selDemat);
            formJsonData.add(JSONKeys.FORMID, 4);
            if (validateData(formJsonData)) {
                showWarningMsg();
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Asks for confirmation when only one account type will be opened. Position 0 of a visible
     * demat spinner means no demat, and checkCount 0 means no trading segment. Otherwise it saves
     * at once.
     */
    private void showWarningMsg() {
        try {
            String msg = "";
            if (dematOptionsLayout.getVisibility() == View.VISIBLE && dematOptionsSpn.getSelectedItemPosition() == 0) {
                msg = "Do you wish to open only Trading A/c ";
            } else if (checkCount == 0) {
                msg = "Do you wish to open only Demat A/c ?";
            }
            if (msg.isEmpty()) {
                sendSaveDataReq();
            } else {
                // Tag 3 identifies this dialog; onOKClickListener does not check the tag.
                GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, msg, "Yes", "No", this, 3);
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Sends the form built in onClick as a SAVE_TRADINGPREFERENCES request; its reply arrives in
     * process as the save result.
     */
    private void sendSaveDataReq() {
        try {
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_TRADINGPREFERENCES, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Adds one key per TradePrefExchs entry, counts checked segments, and returns false with a
     * toast at the first segment lacking an exchange. It also fails when nothing at all is chosen,
     * or when the contract-note medium is unset.
     */
    private boolean validateData(FormJsonData formJsonData) {
        checkCount = 0;
        for (TradePrefExchs tpe : tradePrefExchses) {
            // The key must equal the keyName built in displayData for the row to be found; with no
            // matching row, the key is sent empty.
            String key = tpe.name.replace("&", "n").toLowerCase();
            formJsonData.add(key, "");
            View view = tradePrefLayoutHM.get(key);
            if (view != null) {
                CheckBox segmentCb = view.findViewById(R.id.type);
                CheckBox bseCB = view.findViewById(R.id.nse);
                CheckBox nseCB = view.findViewById(R.id.bse);
                CheckBox mseiCB = view.findViewById(R.id.msei);
                CheckBox extraCB = view.findViewById(R.id.extra);
                // A checked segment sends its checked boxes' segids joined by "|". With ids 11 to
                // 14 on a four-box row: all checked gives "11|12|13|14|", the first box off gives
                // "12|13|14|", and the second off gives "11||13|14|".
                if (segmentCb.isChecked()) {
                    checkCount += 1;
                    // An invisible third box means a two-exchange row; an invisible fourth box
                    // means three exchanges. Otherwise all four boxes are checked.
                    if (mseiCB.getVisibility() == View.INVISIBLE) {
                        if (!bseCB.isChecked() && !nseCB.isChecked()) {
                            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select atleast one exchange in " + tpe.name);
                            return false;
                        }
                    } else if (extraCB.getVisibility() == View.INVISIBLE) {
                        if (!bseCB.isChecked() && !nseCB.isChecked() && !mseiCB.isChecked()) {
                            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select atleast one exchange in " + tpe.name);
                            return false;
                        }
                    } else {
                        if (!bseCB.isChecked() && !nseCB.isChecked() && !mseiCB.isChecked() && !extraCB.isChecked()) {
                            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select atleast one exchange in " + tpe.name);
                            return false;
                        }
                    }
                    // Checked boxes take their segid (kept under the box's id as key) as a String
                    // tag and unchecked ones get "", which the joined value below relies on.
                    // Example for a two-exchange row tagged 11 and 12: both checked sends
                    // "11|12|", only the first sends "11|", and only the second sends "12|".
                    if (bseCB.isChecked() && bseCB.getTag(R.id.nse) != null) {
                        bseCB.setTag(String.valueOf(bseCB.getTag(R.id.nse)));
                    } else {
                        bseCB.setTag("");
                    }
                    if (nseCB.isChecked() && nseCB.getTag(R.id.bse) != null) {
                        nseCB.setTag(String.valueOf(nseCB.getTag(R.id.bse)));
                    } else {
                        nseCB.setTag("");
                    }
                    if (mseiCB.isChecked() && mseiCB.getTag(R.id.msei) != null) {
                        mseiCB.setTag(String.valueOf(mseiCB.getTag(R.id.msei)));
                    } else {
                        mseiCB.setTag("");
                    }
                    if (extraCB.isChecked() && extraCB.getTag(R.id.extra) != null) {
                        extraCB.setTag(String.valueOf(extraCB.getTag(R.id.extra)));
                    } else {
                        extraCB.setTag("");
                    }

                    // Pipe-separated segment ids of the selected exchanges
                    formJsonData.add(key, (mseiCB.getVisibility() == View.VISIBLE ? (extraCB.getVisibility() == View.VISIBLE ? (extraCB.getTag().equals("") && nseCB.getTag().equals("") ? bseCB.getTag() + "|" + mseiCB.getTag() + "|" + extraCB.getTag() : extraCB.getTag().equals("") && !nseCB.getTag().equals("") ? nseCB.getTag() + "|" + bseCB.getTag() + "|" + mseiCB.getTag() + "|" + extraCB.getTag() : !extraCB.getTag().equals("") && nseCB.getTag().equals("") ? bseCB.getTag() + "|" + mseiCB.getTag() + "|" + extraCB.getTag() + "|" : nseCB.getTag() + "|" + bseCB.getTag() + "|" + mseiCB.getTag() + "|" + extraCB.getTag() + "|") : (mseiCB.getTag().equals("") && nseCB.getTag().equals("") ? bseCB.getTag() + "|" + mseiCB.getTag() : mseiCB.getTag().equals("") && !nseCB.getTag().equals("") ? nseCB.getTag() + "|" + bseCB.getTag() + "|" + mseiCB.getTag() : !mseiCB.getTag().equals("") && nseCB.getTag().equals("") ? bseCB.getTag() + "|" + mseiCB.getTag() + "|" : nseCB.getTag() + "|" + bseCB.getTag() + "|" + mseiCB.getTag() + "|")) : bseCB.getTag().equals("") && !nseCB.getTag().equals("") ? nseCB.getTag() + "|" + bseCB.getTag() : nseCB.getTag().equals("") && !bseCB.getTag().equals("") ? bseCB.getTag() + "|" : nseCB.getTag() + "|" + bseCB.getTag() + "|"));
                }
            }
        }
        // Fails only when no segment is checked and the demat spinner is at position 0.
        if (checkCount == 0 && dematOptionsSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Exchange-Segment or Depository");
            return false;
        }

        // The contract-note check is skipped when the server sent "-1".
        if (!contMedium.equalsIgnoreCase("-1")) {
            if ((!physicalRB.isChecked() && !digitalRB.isChecked())) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select either physical or digital contract notes");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onOKClickListener(int tag) {
        sendSaveDataReq();
    }

    @Override
    public void onCancelClickListener(int tag) {

    }
}
