/*
 * Fragment that loads a list of multiple-choice questions from the server, shows one row per
 * question in dataLayout, and posts the answers back. onCreateView starts the fetch.
 * SendDataToServer then calls process, which moves to the UI thread and hands the JSON to
 * processData; that method either renders rows through displayData or handles the save reply. Rows
 * and the per-question lists are filled in server order, so index i of each list matches child i
 * of dataLayout. saveData reads every row back, maps each shown label to its raw value through
 * optionsMap, and posts the answers only when no visible detail box is empty.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own request callback and save-button listener, so every network result and click
 * arrives on this instance.
 */
public class StandardQuestions extends Fragment implements ReqSent, NetProcess, View.OnClickListener {

    private View rootView;
    private CustomProgressDialog m_progressDialog;
    private LinearLayout dataLayout;
    private Button saveBtn;
    /**
     * Maps each displayed option label back to the raw value sent to the server. Both spinner
     * setup methods fill it and all questions share it, so when one label appears with two values
     * the later put wins.
     */
    private HashMap<String, String> optionsMap = new HashMap<>();
    private LinearLayout standardLayout;
    /**
     * Possible allowTextBox values, stored as the detail box's tag. The spinner listeners show the
     * box when the 1-based selected position equals this tag, so 1 reveals it for the first option
     * and 2 for the second.
     */
    private final int YES_SELECTED = 1;
    private final int NO_SELECTED = 2;
    /**
     * Raw comma-separated option string for each question, in row order. In the "ekyc_smifs"
     * variant index 19 is read back to count that row's options.
     */
    private ArrayList<String> optionInfoList = new ArrayList<>();
    /**
     * Detail text as received for each row. Index 17 is put back into that row's box whenever its
     * spinner is not on position 1.
     */
    private ArrayList<String> optionDetailsList = new ArrayList<>();
    private ArrayList<String> optionSelectedList = new ArrayList<>();

    public static StandardQuestions newInstance(int sectionNumber) {
        StandardQuestions fragment = new StandardQuestions();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_standard_questions, container, false);
        m_progressDialog = new CustomProgressDialog();
        dataLayout = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        standardLayout = (LinearLayout) rootView.findViewById(R.id.standardlayout);
        // Stays hidden until a question-list response arrives in processData.
        standardLayout.setVisibility(View.GONE);
        saveBtn = (Button) rootView.findViewById(R.id.save);
        saveBtn.setOnClickListener(this);
        // The questions are requested as soon as the view exists. Rows are added later, from
        // processData.
        fetchDataFromServer();
        return rootView;
    }


    /**
     * Sends PAN, RO id and device IMEI as the request body and runs the request on the shared
     * thread pool, so the UI is not blocked. The reply comes back through process.
     */
    private void fetchDataFromServer() {
        FormJsonData jo = new FormJsonData();
        jo.add(JSONKeys.PAN, GlobalClass.Pan);
        jo.add(JSONKeys.ROID, GlobalClass.ROId);
        jo.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        SendDataToServer sd = new SendDataToServer(GlobalClass.mainContext,
                this, this, MsgConstants.FETCH_STANDARD_QUESTIONS, jo.getByteArr(), m_progressDialog);
        sd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void reqSent(int requestCode) {
    }

    /**
     * SendDataToServer may call this off the UI thread, so handling is posted to the activity
     * behind GlobalClass.mainContext before any view is touched. The progress dialog closes only
     * after processData returns. The cast requires mainContext to be an Activity; otherwise the
     * catch handles it.
     */
    @Override
    public void process(final String sJson, final int nCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    processData(sJson, nCode);
                    if (m_progressDialog != null) {
                        m_progressDialog.closeProgressDialog();
                    }
                }
            });

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }

    }

    /**
     * Expects a JSON array whose first element holds STATUS and MESSAGE. Codes other than 138 and
     * 139 are ignored. A parse error or a missing key goes to GlobalClass.onError.
     */
    public void processData(String sJson, int nCode) {
        try {
            JSONArray responseArr = new JSONArray(sJson);
            // Code 138 is treated as the question list. The same array carries both the status
            // fields and the question rows, so element 0 is also rendered as the first question.
            if (nCode == 138) {
                standardLayout.setVisibility(View.VISIBLE);
                JSONObject jo = responseArr.getJSONObject(0);
                int status = jo.getInt(JSONKeys.STATUS);
                String message = jo.getString(JSONKeys.MESSAGE);
                // A non-blank message is shown even when the status is not success.
                if (message.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                if (status == Consts.SUCCESS.value) {
                    displayData(responseArr);
                }
            } else if (nCode == 139) {
                JSONObject jo = responseArr.getJSONObject(0);
                int status = jo.getInt(JSONKeys.STATUS);
                String message = jo.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int formId = jo.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, formId);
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
     * Inflates one row per array element and appends it to dataLayout in array order. At the same
     * index it fills optionInfoList, optionSelectedList and optionDetailsList. A missing key
     * throws and ends the loop, leaving the rows added so far, and the error goes to
     * GlobalClass.error.
     */
    private void displayData(JSONArray resultArray) {
        try {
            for (int i = 0; i < resultArray.length(); i++) {
                View view = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.standard_questions_row, null);
                JSONObject jo = resultArray.getJSONObject(i);
                int seqno = jo.getInt(JSONKeys.SEQNO);
                String question = jo.getString(JSONKeys.QUESTION);
                String optionInfo = jo.getString(JSONKeys.OPTION_INFO);
                optionInfoList.add(optionInfo);
                String defaultOption = jo.getString(JSONKeys.DEFA_SELECT);
                int allowTextBox = jo.getInt(JSONKeys.ALLOW_TEXTBOX);
                String optionSelected = jo.getString(JSONKeys.OPTION_SELECTED);
                // A blank saved answer falls back to the server's default option.
                if (optionSelected.trim().isEmpty())
                    optionSelectedList.add(defaultOption);
                else
                    optionSelectedList.add(optionSelected);
                String optionDetail = jo.getString(JSONKeys.OPTION_DETAIL);
                optionDetailsList.add(optionDetail);
                // mandatory is an option value. When it matches an option in
                // setOptionsSpinnerData, the spinner is locked on that option.
                String mandatory = jo.getString("mandatory");
                TextView questionTxtView = (TextView) view.findViewById(R.id.question);
                Spinner questionSpinner = (Spinner) view.findViewById(R.id.spinner);
                final EditText textedit = (EditText) view.findViewById(R.id.text);
                Spinner spinnerOptions = (Spinner) view.findViewById(R.id.spinner_option);
                EditextProperties.setAllCaps(textedit, 100);
                // Each question spinner carries its row's EditText as tag, so the selection
                // listener can show or hide that box without searching the row.
                questionSpinner.setTag(textedit);
                questionTxtView.setText(question);
                textedit.setText(optionDetail);
                // The tag must be an Integer because the listeners unbox it with (int). Every
                // branch stores allowTextBox itself. A value of 0 never equals a 1-based position,
                // so the box stays hidden whatever is chosen.
                if (allowTextBox == YES_SELECTED)
                    textedit.setTag(YES_SELECTED);
                else if (allowTextBox == NO_SELECTED)
                    textedit.setTag(NO_SELECTED);
                else
                    textedit.setTag(allowTextBox);
                if (optionSelected.trim().isEmpty())
                    optionSelected = defaultOption;
                // In the "ekyc_smifs" variant, rows with seqno above 21 use the delayed setup. It
                // matches the saved answer against labels with whitespace removed and never locks
                // the spinner.
                if (GlobalClass.pkgName.contains("ekyc_smifs")) {
                    if (seqno > 21) {
                        setOptionsSpinnerData2(questionSpinner, optionInfo, optionSelected, mandatory, seqno);
                    } else
                        setOptionsSpinnerData(questionSpinner, optionInfo, optionSelected, mandatory, seqno);
                } else {
                    setOptionsSpinnerData(questionSpinner, optionInfo, optionSelected, mandatory, seqno);

                }
                // seqno is kept as the row tag so saveData can send it back with each answer.
                view.setTag(seqno);
                dataLayout.addView(view);
            }
            // After all rows exist, this variant syncs row index 17 with row index 19, which needs
            // at least 20 rows and 20 option strings. For example, with "A,B,C" at optionInfoList
            // index 19, split.length is 3, so row 19 is forced to position 2.
            if (GlobalClass.pkgName.contains("ekyc_smifs")) {
                int childCount = dataLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    String SPEOPT = optionInfoList.get(19);
                    String[] split = SPEOPT.split(",");
                    // The loop acts only when i is 17, so the sync runs once. If row 17 is on
                    // position 1, row 19 is locked on its last option and row 17's box is cleared
                    // and hidden. Otherwise row 17's stored detail is restored and row 19 is
                    // re-enabled.
                    if (i == 17) {
                        View childView = dataLayout.getChildAt(17);
                        EditText text = (EditText) childView.findViewById(R.id.text);
                        Spinner questionSpinner = (Spinner) childView.findViewById(R.id.spinner);
                        View childAt = dataLayout.getChildAt(19);
                        Spinner optionsSpinner = (Spinner) childAt.findViewById(R.id.spinner);
                        int itemPosition = questionSpinner.getSelectedItemPosition();
                        if (itemPosition == 1) {
                            optionsSpinner.setSelection(split.length - 1);
                            optionsSpinner.setEnabled(false);
                            text.setText("");
                            text.setVisibility(View.INVISIBLE);
                        } else {
                            text.setText(optionDetailsList.get(17));
                            text.setVisibility(View.VISIBLE);
                            optionsSpinner.setEnabled(true);

                        }
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the spinner and picks its starting option for "ekyc_smifs" rows above seqno 21. The
     * adapter is set before the loop rewrites the options array into labels.
     */
    private void setOptionsSpinnerData2(Spinner optionsSpinner, String optionInfo, String optionSelected, String mandatory, int seqno) {
        try {
            String[] options = optionInfo.split(",");
            optionsSpinner.setAdapter(new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(options)));
            optionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    EditText et = (EditText) parent.getTag();
                    // Shows the row's detail box only when the 1-based position equals the
                    // allowTextBox tag stored on it.
                    if ((position + 1) == (int) et.getTag()) {
                        et.setVisibility(View.VISIBLE);
                    } else
                        et.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            int selectedPos = -1;
            // An entry may be "value=label". The label is shown and optionsMap maps it back to
            // value, while an entry without "=" maps to itself.
            for (int i = 0; i < options.length; i++) {
                String[] opt = options[i].split("=");
                if (opt.length == 2) {
                    optionsMap.put(opt[1], opt[0]);
                    options[i] = opt[1];
                } else
                    optionsMap.put(opt[0], opt[0]);
                // selectedPos ends as the last option whose label, lowercased with all whitespace
                // removed, equals optionSelected ignoring case. For example, label "Not Known" is
                // matched by "notknown" or "NOTKNOWN".
                for (int j = 0; j < options.length; j++) {
                    String s = options[i].toLowerCase().trim().replaceAll("\\s", "");
                    if (optionSelected.toLowerCase().equalsIgnoreCase(s))
                        selectedPos = i;
                }
            }

            final int finalSelectedPos = selectedPos;
            // The selection is applied two seconds later on the current (UI) thread's looper. With
            // no match, the first option is chosen.
            new Handler().postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                          if (finalSelectedPos == -1) {
                                              optionsSpinner.setSelection(0, false);
                                          } else {
                                              optionsSpinner.setSelection(finalSelectedPos, false);
                                              optionsSpinner.setEnabled(true);
                                          }
                                      }
                          }, 2000);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the spinner with option labels and picks the starting one. If an option value equals
     * mandatory (trimmed, ignoring case), the last such option is selected and the spinner is
     * disabled. Otherwise it is the last option whose value equals optionSelected, else position
     * 0. The selection is set before the listener is attached.
     */
    private void setOptionsSpinnerData(Spinner optionsSpinner, String optionInfo, String optionSelected, String mandatory, int seqno) {
        try {
            String[] options = optionInfo.split(",");
            int defaultPos = -1;
            int selectedPos = 0;
            for (int i = 0; i < options.length; i++) {
                String[] opt = options[i].split("=");
                if (opt.length == 2) {
                    optionsMap.put(opt[1], opt[0]);
                    options[i] = opt[1];
                } else
                    optionsMap.put(opt[0], opt[0]);
                // Matching uses the value part before "=", unlike setOptionsSpinnerData2, which
                // matches labels.
                if (optionSelected.equalsIgnoreCase(opt[0].trim())) {
                    selectedPos = i;
                }
                if (mandatory.trim().equalsIgnoreCase(opt[0].trim())) {
                    defaultPos = i;
                }
                // Checks the broader "smifs" name. It is re-run on every pass, so the match from
                // the last pass that finds one is what stays.
                if (GlobalClass.pkgName.contains("smifs")) {
                    if (!optionSelected.equalsIgnoreCase("clientspecialcategory")) {
                        if (seqno > 20) {
                            // For rows above seqno 20, a getPos hit replaces the value match.
                            // options is rewritten in place during this loop, so entries after i
                            // are still in "value=label" form when getPos reads them.
                            int pos = getPos(optionSelected, options);
                            if (pos != -1)
                                selectedPos = pos;
                        }
                    }
                }
            }
            // The adapter is built after the loop, so it lists labels rather than raw
            // "value=label" entries.
            optionsSpinner.setAdapter(new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(options)));

            // A mandatory match wins over the saved answer and locks the spinner.
            if (defaultPos == -1) {
                optionsSpinner.setSelection(selectedPos, false);
            } else {
                optionsSpinner.setSelection(defaultPos, false);
                optionsSpinner.setEnabled(false);
            }
            optionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // In this variant, every selection on any of these rows re-runs the row 17 /
                    // row 19 sync from displayData, reading dataLayout children 17 and 19 and
                    // optionInfoList index 19, but it leaves the visibility of row 17's box to the
                    // step below.
                    if (GlobalClass.pkgName.contains("ekyc_smifs")) {
                        String SPEOPT = optionInfoList.get(19);
                        String[] split = SPEOPT.split(",");
                        View childView = dataLayout.getChildAt(17);
                        EditText text = (EditText) childView.findViewById(R.id.text);
                        Spinner questionSpinner = (Spinner) childView.findViewById(R.id.spinner);
                        View childAt = dataLayout.getChildAt(19);
                        Spinner optionsSpinner = (Spinner) childAt.findViewById(R.id.spinner);
                        int itemPosition = questionSpinner.getSelectedItemPosition();
                        if (itemPosition == 1) {
                            text.setText("");
                            optionsSpinner.setSelection(split.length - 1);
                            optionsSpinner.setEnabled(false);
                        } else {
                            text.setText(optionDetailsList.get(17));
                            optionsSpinner.setEnabled(true);
                        }
                    }
                    // Then the box of the row that fired is shown only when its 1-based position
                    // equals its tag. With tag 2, choosing the second option (position 1) shows
                    // it.
                    EditText et = (EditText) parent.getTag();
                    if ((position + 1) == (int) et.getTag()) {
                        et.setVisibility(View.VISIBLE);

                    } else
                        et.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Returns the option whose lowercased, whitespace-free label equals optionSelected treated the
     * same way, else the first option whose lowercased, whitespace-free label is contained in the
     * lowercased optionSelected, else -1. With "Yes,No", "notknown" gives 1 because it contains
     * "no". An empty label matches anything.
     */
    private int getPos(String optionSelected, String[] options) {
        String selected = optionSelected.toLowerCase().replaceAll("\\s", "");
        for (int i = 0; i < options.length; i++) {
            if (selected.equals(options[i].toLowerCase().trim().replaceAll("\\s", ""))) {
                return i;
            }
        }
        for (int i = 0; i < options.length; i++) {
            String opt = options[i].toLowerCase().trim().replaceAll("\\s", "");
            // Here optionSelected keeps its whitespace while the label loses it, so "not known"
            // does not contain the label "Not Known" (reduced to "notknown").
            if (optionSelected.toLowerCase().contains(opt)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == saveBtn.getId()) {
            saveData();
        }
    }

    /**
     * Builds one JSON object per row, in dataLayout order, holding the question text, raw option
     * value, detail text and seqno. Validation does not stop at the first empty visible box: each
     * one requests focus and raises the alert in turn, and a single empty box cancels the send.
     */
    private void saveData() {
        try {
            JSONArray dataArray = new JSONArray();
            boolean valid = true;
            for (int i = 0; i < dataLayout.getChildCount(); i++) {
                View childAt = dataLayout.getChildAt(i);
                TextView question = (TextView) childAt.findViewById(R.id.question);
                Spinner spinner = (Spinner) childAt.findViewById(R.id.spinner);
                EditText text = (EditText) childAt.findViewById(R.id.text);
                String optionQuestion = question.getText().toString();
                // The shown label is turned back into the raw value through optionsMap.
                String optionSelected = optionsMap.get(spinner.getSelectedItem().toString());
                String optionDetail = text.getText().toString();
                // Row tags are the Integer seqno set in displayData, so every child must carry one
                // for this unboxing.
                int seqNo = (int) childAt.getTag();
                JSONObject jo = new JSONObject();
                jo.put(JSONKeys.QUESTION, optionQuestion);
                jo.put(JSONKeys.OPTION_SELECTED, optionSelected);
                jo.put(JSONKeys.OPTION_DETAIL, optionDetail);
                jo.put(JSONKeys.SEQNO, seqNo);
                dataArray.put(jo);
                if (text.getVisibility() == View.VISIBLE && optionDetail.trim().isEmpty()) {
                    text.requestFocus();
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill the box");
                    valid = false;
                }
            }

            if (valid) {
                FormJsonData jo2 = new FormJsonData();
                jo2.add(JSONKeys.PAN, GlobalClass.Pan);
                jo2.add(JSONKeys.ROID, GlobalClass.ROId);
                // Saved answers are sent with FORMID "16".
                jo2.add(JSONKeys.FORMID, "16");
                jo2.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                // The answers travel as a JSON string inside the request body, not as a nested
                // array.
                jo2.add(JSONKeys.DATA, dataArray.toString());
                SendDataToServer sd = new SendDataToServer(GlobalClass.mainContext,
                        this, this, MsgConstants.SAVE_STANDARD_QUESTIONS, jo2.getByteArr(), m_progressDialog);
                sd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }
}
