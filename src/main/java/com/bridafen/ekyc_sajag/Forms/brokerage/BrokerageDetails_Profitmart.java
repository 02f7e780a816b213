/*
 * Shows and saves a client's brokerage rates for each market segment, along with the initial
 * margin payment. onCreateView binds the views and asks the server for saved details. The reply
 * arrives through process on the UI thread, and processData hands it to displayData, which fills
 * the four segment panels, payment choices, cheque fields and scheme spinner. On save,
 * validateinput checks the visible enabled segments, the contract-note brokerage and the cheque
 * details, then sendData posts the form. A successful save reply uploads any newly captured cheque
 * photo and moves to the next form. Segment inputs are shared through valueTVArr and
 * brokTypeRBArr, indexed four per segment in the order of segmentArr.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.onlinepayment.OnlinePayment;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DecimalDigitsInputFilter;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;
import com.bridafen.ekyc_sajag.www.imageProcessing.ImageCompression;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetProcess so server replies reach process, ReqSent for send notifications,
 * ActivityResult for the camera result, and its own onClick serves the capture and view buttons.
 */
public class BrokerageDetails_Profitmart extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {
    private View rootView, BankNameCaptureLayout;
    private View cashLayoutstruct, derivativeLayoutstruct, currencyLayoutstruct, commodityLayoutstruct;
    private EditText cashSlab1, cashMin1, cashSlab2, cashMin2;
    private EditText derivativeSlab1, derivativeSlab2, derivativeMin1, derivativeMin2;
    private EditText amount, addMarginAmt, youPay;
    private EditText commSlab1, commMin1, commSlab2, commMin2;
    private EditText currSlab1, currMin1, currSlab2, currMin2;
    private EditText marginET, chequeNoET, dateET, bankNameET;
    private TextView broknote;
    private CustomProgressDialog progressDialog;
    /**
     * One-side and both-side radio buttons, four per segment: index segment*4 and +1 are the first
     * group's one-side and both-side buttons, +2 and +3 the second group's; for example 4 and 5
     * belong to the derivative panel's first group.
     */
    private RadioButton[] brokTypeRBArr;
    private EditText totalpayamt;
    private EditText accOpenCharges, dpCharges, POACharges, dpmargin;
    /**
     * Layout ids of the cash, derivative, currency and commodity panels; this order fixes segment
     * numbers 0 to 3, which every index calculation and the server's <>-separated lists rely on.
     */
    private int[] segmentArr;
    private Bitmap chequeBitmap;
    private Button captureBtn, viewBtn, save;

    /**
     * Image category id from the details reply, sent as imgid when fetching the cheque photo and
     * as catid and tag when uploading it.
     */
    private int IMG_ID;
    private String IMG_NAME;

    /**
     * Request code for the camera intent; setBitMap only stores a bitmap for this code.
     */
    private static final int SELECT_CHEQUE = 201;

    private DatePickerDialog datePickerDialog;
    private String cheque = "cheque";

    /**
     * Set after a new photo is accepted in onActivityResult; a successful save reply then calls
     * sendImg.
     */
    private boolean isImgChanged = false;
    /**
     * Tag stored on an enabled segment panel; validateinput only checks panels whose tag is true,
     * and unchosen panels are tagged with the negation.
     */
    private boolean ENABLED = true;

    /**
     * Text written by setOnTextChangeListeners into the fields it resets.
     */
    private String DEFAULT_VALUE = "0.00";
    /**
     * Milliseconds when the camera was launched, handed to deleteLastPhotoTaken after a successful
     * capture.
     */
    private long captureTime = 0;

    /**
     * 2 disables the online option, 1 disables the cheque option, any other value enables both;
     * replaced from the details reply in displayData.
     */
    private int allowedPaymentMode = 2;

    /**
     * 1 locks both payment options and the margin field, and makes the online listener label the
     * button Save & Continue instead of Pay Online.
     */
    private int paymentStatus = 0;
    private Spinner ScheameSpinner;
    private String SELECTED_SCHEME = "";
    private String loginid, password;
    private View brkContractNoteLayout;
    private EditText brokContractNoteVal;
    private String bankid, clientAccNo;
    View futPerLot;
    private String hashreqkey, hashreskey;
    private OnlinePayment onlinePayment;
    private String prodId;
    /**
     * 2 disables every segment panel; displayData also uses 2 when the reply has no editable key.
     */
    private int editable = 1;
    private EditText perLotVal1;
    private ArrayAdapter schemespin;
    private String selected_scheme = "";
    /**
     * Comma-separated scheme names from the details reply, used to rebuild the spinner when the
     * payable total exceeds 25000.
     */
    private String Schemelist;
    private String Schemelist1;
    /**
     * Trade preferences per segment from the details reply; an empty entry marks a segment as not
     * chosen, so its panel is greyed and disabled and sendData sends zeros for it.
     */
    private String[] TRADEPREFS;

    public BrokerageDetails_Profitmart() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static BrokerageDetails_Profitmart newInstance(int sectionNumber) {
        // The section number is kept in the arguments bundle, which Android restores when it
        // re-creates the fragment.
        BrokerageDetails_Profitmart fragment = new BrokerageDetails_Profitmart();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_brokerage_details_profitmart, null);
        progressDialog = new CustomProgressDialog();
        // Registers this fragment as MainActivity's ActivityResult handler.
        MainActivity.activityResult = this;
        // Views are bound before the request is sent because displayData writes the reply into
        // them.
        initViews();
        FetchDataFromServer(0);

        return rootView;
    }

    private void initViews() {
        try {


            brokLayout = (LinearLayout) rootView.findViewById(R.id.brokLayout);
            // Stays hidden until processData receives the first details reply.
            brokLayout.setVisibility(View.GONE);

            segmentArr = new int[]{R.id.cashLayout, R.id.derivativeLayout, R.id.currencyLayout, R.id.commodityLayout};
            brokOptionsNoteLayout = (LinearLayout) rootView.findViewById(R.id.brokOptionsNoteLayout);
            mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);

            brokOptionradiogroup = (RadioGroup) rootView.findViewById(R.id.brokOptionradiogroup);
            option1 = (RadioButton) rootView.findViewById(R.id.brokOptonradio1);
            option2 = (RadioButton) rootView.findViewById(R.id.brokOptonradio2);
            // Switches between the editable rate table (first option) and the note panel (second
            // option).
            brokOptionradiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.brokOptonradio1:
                            mainLayout.setVisibility(View.VISIBLE);
                            brokOptionsNoteLayout.setVisibility(View.GONE);
                            break;
                        case R.id.brokOptonradio2:
                            mainLayout.setVisibility(View.GONE);
                            brokOptionsNoteLayout.setVisibility(View.VISIBLE);
                            break;
                        // Any other id, such as -1 when the group is cleared, falls back to the
                        // first option.
                        default:
                            mainLayout.setVisibility(View.VISIBLE);
                            brokOptionsNoteLayout.setVisibility(View.GONE);
                            option1.setChecked(true);
                            break;
                    }
                }
            });


            brokContractNoteVal = (EditText) rootView.findViewById(R.id.brokContractNoteVal);
            brkContractNoteLayout = (rootView.findViewById(R.id.brkContractNoteLayout));

            // The spinner sits inside the included brokScheme layout, so it is looked up within
            // that view.
            ScheameSpinner = (Spinner) rootView.findViewById(R.id.brokScheme).findViewById(R.id.spinner);

            cashLayoutstruct = rootView.findViewById(R.id.cashLayout);
            derivativeLayoutstruct = rootView.findViewById(R.id.derivativeLayout);
            currencyLayoutstruct = rootView.findViewById(R.id.currencyLayout);
            commodityLayoutstruct = rootView.findViewById(R.id.commodityLayout);
            paymentLayout1 = (LinearLayout) rootView.findViewById(R.id.paymentLayout1);
            // initTable runs only after segmentArr and brokContractNoteVal are assigned, because
            // it reads both.
            initTable();

            onlineRB = (RadioButton) rootView.findViewById(R.id.online);
            chequeRB = (RadioButton) rootView.findViewById(R.id.cheque);
            nopayment = (RadioButton) rootView.findViewById(R.id.nopayment);
            // The no-payment option appears only when the package name contains both substrings;
            // otherwise it is removed from the layout.
            if (GlobalClass.pkgName.contains("ekyc_bnr") && GlobalClass.pkgName.contains("ekyc_indbank"))
                nopayment.setVisibility(View.VISIBLE);
            else nopayment.setVisibility(View.GONE);
            marginET = (EditText) rootView.findViewById(R.id.margin);
            chequeNoET = (EditText) rootView.findViewById(R.id.chequeNo);
            dateET = (EditText) rootView.findViewById(R.id.date);
            dateET.clearFocus();
            bankNameET = (EditText) rootView.findViewById(R.id.bankName);
            captureBtn = (Button) rootView.findViewById(R.id.capture);
            viewBtn = (Button) rootView.findViewById(R.id.viewBtn);
            viewBtn.setOnClickListener(this);
            broknote = (TextView) rootView.findViewById(R.id.broknote);
            save = (Button) rootView.findViewById(R.id.save);

            chequeDateLayout = rootView.findViewById(R.id.chequeDateLayout);
            BankNameCaptureLayout = rootView.findViewById(R.id.bankNamecapturelayout);
            brokSchemeView = (LinearLayout) rootView.findViewById(R.id.brokSchemeView);
            amountSplitLayout = (LinearLayout) rootView.findViewById(R.id.amountsplitlayout);
            accOpenCharges = (EditText) rootView.findViewById(R.id.accopencharges);
            dpCharges = (EditText) rootView.findViewById(R.id.dpcharges);
            POACharges = (EditText) rootView.findViewById(R.id.poacharges);
            amount = (EditText) rootView.findViewById(R.id.amount);
            addMarginAmt = (EditText) rootView.findViewById(R.id.addmarginamt);
            youPay = (EditText) rootView.findViewById(R.id.youpay);
            totalpayamt = (EditText) rootView.findViewById(R.id.totalpayamt);
            dpmargin = (EditText) rootView.findViewById(R.id.dpmargin);
            totalamtlayout = (LinearLayout) rootView.findViewById(R.id.totalamtlayout);


            // Global flags decide whether the scheme spinner and the DP-charge total row appear;
            // the total row's visibility later decides which margin field sendData sends.
            if (GlobalClass.showBrokSchemeSpin == 1) {
                brokSchemeView.setVisibility(View.VISIBLE);
            }
            if (GlobalClass.showdpcharges == 1)
                totalamtlayout.setVisibility(View.VISIBLE);

            // An empty global brokerage note hides the note view; otherwise the note text is
            // shown.
            if (GlobalClass.broknote.equals("")) {
                broknote.setVisibility(View.GONE);
            } else {
                broknote.setVisibility(View.VISIBLE);
                broknote.setText(GlobalClass.broknote);
            }
            DateDialog dateDialog = new DateDialog(GlobalClass.mainContext, dateET);
            // The cheque date picker writes into dateET and is built with the back and front day
            // limits from Consts.
            datePickerDialog = dateDialog.initChequeDatePicker(Consts.BACK_CHQ_DAYS.value, Consts.FRONT_CHQ_DAYS.value);
            dateET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.show();
                }
            });

            captureBtn.setOnClickListener(this);

            rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateinput()) {
                        sendData();
                    }
                }
            });

            // The button label reflects the payment mode chosen, so the label text picks the
            // action after validation passes.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateinput()) {
                        // Save & Continue posts the form; the other label, Pay Online, only checks
                        // that the margin is a positive number and shows an alert when it is not.
                        if (save.getText().equals("Save & Continue")) {
                            sendData();
                        } else {
                            String margin = marginET.getText().toString().trim();
                            if (margin.isEmpty() || Double.parseDouble(margin) <= 0) {
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");
                            }
                        }
                    }
                }
            });

            // Selecting online payment hides the cheque date and bank fields; the label depends on
            // whether payment is already done (paymentStatus 1).
            onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A bank id of "0" means online payment is not available; an id missing
                        // from the reply is "" and so allows online payment.
                        if(!"0".equals(bankid)) {

                            paymentLayout1.setVisibility(View.VISIBLE);
                            chequeDateLayout.setVisibility(View.GONE);
                            BankNameCaptureLayout.setVisibility(View.GONE);
                            if (paymentStatus != 1)
                                save.setText("Pay Online");
                            else save.setText("Save & Continue");
                        }
                        else{
                            GlobalClass.showAlertDialog(GlobalClass.mainContext,
                                    "Selected bank is not available for online payment.");
                            // Falls back to cheque, whose own listener then shows the cheque
                            // fields.
                            chequeRB.setChecked(true);
                        }

                    }
                }
            });
            // Cheque payment shows the date, bank name and capture section and always saves
            // directly.
            chequeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        paymentLayout1.setVisibility(View.VISIBLE);

                        chequeDateLayout.setVisibility(View.VISIBLE);
                        BankNameCaptureLayout.setVisibility(View.VISIBLE);
                        save.setText("Save & Continue");
                    }
                }
            });
            // With no payment the whole payment section is hidden and the button only saves.
            nopayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        save.setText("Save & Continue");
                        paymentLayout1.setVisibility(View.GONE);
                    }
                }
            });

            // Runs on both gaining and losing focus; recomputes the payable amount from the
            // additional margin and the ledger amount.
            addMarginAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean isFocus) {
                    try {

                    String addmrgnamt = addMarginAmt.getText().toString();
                    String ledgeramt = amount.getText().toString();

                    if (!addmrgnamt.equalsIgnoreCase("")) {

                        double addamt = Double.parseDouble(addmrgnamt);
                        double ledbal = Double.parseDouble(ledgeramt);

                        // Example: additional margin 20000 and ledger 6000 give 26000.0, which is
                        // written to youPay and locked.
                        double totpay = addamt + ledbal;
                        String total_you_pay = String.valueOf(totpay);
                        youPay.setText(total_you_pay);
                        youPay.setEnabled(false);

                    }


                    // A payable total above 25000 triggers the alert and swaps the spinner's
                    // choices for Schemelist; for example 26000.0 triggers it and 25000 does not.
                    if (Double.parseDouble(youPay.getText().toString()) > 25000) {


                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Client can also select Scheme 2 or Scheme 3");

                        // The -1 limit keeps empty trailing names, so "a,b," yields three entries.
                        String[] listfor_selectscheme = Schemelist.split(",", -1);

                        schemespin = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, listfor_selectscheme);
                        schemespin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ScheameSpinner.setAdapter(schemespin);

                    }
                    } catch (NumberFormatException e) {
                        GlobalClass.error(e);
                    }

                }


            });
            // Only when the DP-charge total row is shown, totalpayamt becomes margin plus the DP
            // margin, for example 500 + 10 = 510.0, and is locked.
            marginET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean isFocus) {
                    if (totalamtlayout.getVisibility() == View.VISIBLE) {
                        String dpmrgnamt = dpmargin.getText().toString();
                        String mrgnamt = marginET.getText().toString();

                        if (!mrgnamt.equalsIgnoreCase("")) {

                            double addamt = Double.parseDouble(mrgnamt);
                            double ledbal = Double.parseDouble(dpmrgnamt);

                            double totpay = addamt + ledbal;
                            String total_pay = String.valueOf(totpay);
                            totalpayamt.setText(total_pay);
                            totalpayamt.setEnabled(false);

                        }
                    }

                }


            });


            ScheameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The chosen name is stored first because FetchDataFromServer sends
                    // selected_scheme.
                    selected_scheme = ScheameSpinner.getSelectedItem().toString();

                    // Reloads the details with tag 1 for the new scheme; displayData does not
                    // rebuild the spinner adapter while schemespin is set, so the reload keeps the
                    // current selection.
                    FetchDataFromServer(1);
                    // For this package, a fixed description of the chosen plan is shown after the
                    // reload request is sent.
                    if (GlobalClass.pkgName.contains("ekyc_archFinance")) {
                        if (selected_scheme.equalsIgnoreCase("silver")) {


                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Silver \nInitial Deposit Amount Rs. : Rs.1 To Rs.25000 \nMinimum Brokerage : 0.03 \nMaximum Brokerage : 0.30");
                        }
                        else if (selected_scheme.equalsIgnoreCase("gold")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Gold \nInitial Deposit Amount Rs. : Rs.25001 To Rs.50000 \nMinimum Brokerage : 0.025 \nMaximum Brokerage : 0.25");
                        }
                        else if (selected_scheme.equalsIgnoreCase("diamond")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Diamond \nInitial Deposit Amount Rs. : Rs.50001 To Rs.100000 \nMinimum Brokerage : 0.02 \nMaximum Brokerage : 0.20");
                        }
                        else if (selected_scheme.equalsIgnoreCase("platinume")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Platinum \nInitial Deposit Amount Rs. : Above Rs.100000 \nMinimum Brokerage : 0.01 \nMaximum Brokerage : 0.10");
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The 16 rate fields, four per segment in the order slabVal1, minPSVal1, slabVal2, minPSVal2,
     * so a field's index is segment*4 + position; for example 6 is the derivative panel's
     * slabVal2.
     */
    private EditText[] valueTVArr;

    private void initTable() {
        try {

            // The size 16 is four segments times four fields, matching brokTypeRBArr's four
            // buttons per segment.
            valueTVArr = new EditText[16];
            brokTypeRBArr = new RadioButton[16];
            int viewIndex = 0;
            int brokTypeRBIndex = 0;
            for (int segment = 0; segment < segmentArr.length; segment++) {
                View seg_view = rootView.findViewById(segmentArr[segment]);
                valueTVArr[viewIndex++] = (EditText) seg_view.findViewById(R.id.slabVal1);
                valueTVArr[viewIndex++] = (EditText) seg_view.findViewById(R.id.minPSVal1);
                valueTVArr[viewIndex++] = (EditText) seg_view.findViewById(R.id.slabVal2);
                valueTVArr[viewIndex++] = (EditText) seg_view.findViewById(R.id.minPSVal2);

                // Rate fields get DecimalDigitsInputFilter(1, 4) through EditextProperties.
                EditextProperties.decimalDigitInputFilter((EditText) seg_view.findViewById(R.id.slabVal1), new DecimalDigitsInputFilter(1, 4));
                EditextProperties.decimalDigitInputFilter((EditText) seg_view.findViewById(R.id.minPSVal1), new DecimalDigitsInputFilter(1, 4));
                EditextProperties.decimalDigitInputFilter((EditText) seg_view.findViewById(R.id.minPSVal2), new DecimalDigitsInputFilter(1, 4));
                // In the derivative and currency panels, slabVal2 and the contract-note field get
                // plain decimal number input instead of the filter.
                if (segment == 1 || segment == 2) {
                    ((EditText) seg_view.findViewById(R.id.slabVal2)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    brokContractNoteVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else
                    EditextProperties.decimalDigitInputFilter((EditText) seg_view.findViewById(R.id.slabVal2), new DecimalDigitsInputFilter(1, 4));
                /*************Brok Type*******************/

                brokTypeRBIndex = initBrokTypeView(seg_view, segment, brokTypeRBIndex);


            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Reveals the panel's brokerage-type section and stores its two one-side/both-side pairs in
     * brokTypeRBArr, starting at brokTypeRBIndex.
     */
    private int initBrokTypeView(View segment_layout, int segment, int brokTypeRBIndex) {

        try {
            View brokTypeView = segment_layout.findViewById(R.id.brokTypeView);
            brokTypeView.setVisibility(View.VISIBLE);

            // The cash panel shows only the first type group; validateValues skips the
            // second-group check for segment 0.
            if (segmentArr[segment] == R.id.cashLayout) {
                (segment_layout.findViewById(R.id.sideRG2)).setVisibility(View.GONE);
            }
            brokTypeRBArr[brokTypeRBIndex++] = (RadioButton) segment_layout.findViewById(R.id.oneSideRB1);
            brokTypeRBArr[brokTypeRBIndex++] = (RadioButton) segment_layout.findViewById(R.id.bothSide1);
            brokTypeRBArr[brokTypeRBIndex++] = (RadioButton) segment_layout.findViewById(R.id.oneSideRB2);
            brokTypeRBArr[brokTypeRBIndex++] = (RadioButton) segment_layout.findViewById(R.id.bothSide2);
        } catch (Exception e) {
            GlobalClass.error(e);
            // On an exception the returned index is 0, so the next panel's buttons are stored
            // starting at index 0.
            return 0;
        }
        //return RB Index
        return brokTypeRBIndex;
    }

    /**
     * Posts PAN, RO id, device IMEI, the selected scheme and a tag (0 on first load, 1 after a
     * scheme change) to fetch saved brokerage details; the reply arrives in process.
     */
    private void FetchDataFromServer(int taValue) {
        try {
            FormJsonData form = new FormJsonData();
            form.add(JSONKeys.PAN, GlobalClass.Pan);
            form.add(JSONKeys.ROID, GlobalClass.ROId);
            form.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            form.add(JSONKeys.SCHEME, selected_scheme);
            form.add("tag", taValue);
            // Runs on the thread-pool executor without a progress dialog; the reply is delivered
            // to this fragment through the NetProcess callback.
            new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.FETCH_BROKERAGE_DET, form.getByteArr(), null).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(result, msgCode);
                    // The progress dialog is closed after processing, including after a reply that
                    // processData rejects.
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }


    public void processData(String result, int msgCode) {
        try {
            // Every reply is a JSON array: code 131 carries brokerage details, 132 the save
            // result, and any other code is passed to displayImage as an image reply.
            JSONArray jArray = new JSONArray(result);
            if (msgCode == 131) {
                JSONObject json_data = jArray.getJSONObject(0);
                int status = json_data.getInt(JSONKeys.STATUS);
                String message = json_data.getString(JSONKeys.MESSAGE);
                // A non-blank server message is shown whether or not the status is success.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }

                if (status == Consts.SUCCESS.value) {
                    displayData(json_data);
                }
                // The panel is revealed after any details reply, even a failed one, so the user is
                // not left with an empty screen.
                brokLayout.setVisibility(View.VISIBLE);
            } else if (msgCode == 132) {

                JSONObject json_data = jArray.getJSONObject(0);
                int status = json_data.getInt(JSONKeys.STATUS);
                String message = json_data.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // The save reply names the next form to open.
                    int nextFormId = json_data.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        // The photo upload and the navigation both happen only when the success
                        // reply carries a non-blank message.
                        if (isImgChanged)
                            sendImg();
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextFormId);
                    }
                } else if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
            } else
                displayImage(result);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Decodes the Base64 "image" field of each array element into chequeBitmap and shows it; with
     * several elements, each is shown in turn and the last one stays in chequeBitmap.
     */
    private void displayImage(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String imgStr = jsonObject.getString("image");
                chequeBitmap = new EncodeDecodeImage(imgStr).getBitMapFromBase64String();
                showImage();
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private LinearLayout brokLayout, brokSchemeView, amountSplitLayout, totalamtlayout;
    private View chequeDateLayout;
    private LinearLayout mainLayout, brokOptionsNoteLayout;
    private RadioGroup brokOptionradiogroup;
    private RadioButton option1;
    private RadioButton option2;
    private RadioButton onlineRB;
    private RadioButton chequeRB;
    private RadioButton nopayment;
    private LinearLayout paymentLayout1;

    /**
     * Uploads the captured cheque photo after a successful save; nothing is sent when the margin
     * field is empty or no bitmap exists.
     */
    private void sendImg() {
        try {
            if (marginET.length() <= 0 || chequeBitmap == null) {
                return;
            }
            JSONObject imgJson = new JSONObject();
            // The bitmap is Base64-encoded, and encodeBase64String is then applied to that string
            // before it goes into the image field.
            String imgStr = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();
            imgJson.put("imagename", IMG_NAME);
            imgJson.put("image", new EncodeDecodeImage(imgStr).encodeBase64String());
            // Category and proof name come from IMG_ID and IMG_NAME in the last details reply; the
            // counts, proof id, zero dimensions and form number 13 are fixed.
            imgJson.put("catid", IMG_ID + "");
            imgJson.put("imgcount", "1");
            imgJson.put("proofcount", "1");
            imgJson.put("proofname", IMG_NAME);
            imgJson.put("proofid", "1");
            imgJson.put("width", "0");
            imgJson.put("height", "0");
            imgJson.put("formno", "13");

            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            params2.add(new BasicNameValuePair("jsonstring", imgJson.toString()));
            // The image category id is also sent as the tag, with PAN and IMEI, to the
            // uploadSingleDocument servlet.
            params2.add(new BasicNameValuePair("tag", IMG_ID + ""));
            params2.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            params2.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));

            /** AsynTask created for uploading images to server */
            new ReadTaskPost(GlobalClass.mainContext, this, params2).execute(Config.HTTP_URL + Servlets.uploadSingleDocument);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the screen from a details reply: the option choice, the four segment panels, payment
     * modes, margin and DP totals, the scheme spinner, cheque details and the view button. Any
     * parse failure ends the method in the catch block and leaves later fields unfilled.
     */
    private void displayData(final JSONObject jsonObject) {
        try {
            // A missing option key counts as 0 and selects the first option; the scheme check
            // further down sets the option again and wins.
            int option = jsonObject.has("option")?jsonObject.getInt("option"):0;
            if(option==2){
                option2.setChecked(true);
            }else{
                option1.setChecked(true);
            }

            //Initializing Values
            String segmentArr[] = jsonObject.getString(JSONKeys.SEGMENT).split("<>");
            // Lists are nested: "<>" separates segments, "|" the two parts of a segment, and ","
            // the values inside a part; for example a VALUE of "a,b|c,d<>..." gives segment 0 the
            // parts "a,b" and "c,d".
            String subsegmentArr[] = jsonObject.getString(JSONKeys.SUBSEGMENT).split("<>");
            String valuetitleArr[] = jsonObject.getString(JSONKeys.VALUE_TITLE).split("<>");
            String valueArr[] = jsonObject.getString(JSONKeys.VALUE).split("<>");
            final String broktypeArr[] = jsonObject.getString(JSONKeys.BROK_TYPE).split("<>");
            // A missing key means brokerage types are shown and taken from BROK_TYPE.
            int showBrokType = jsonObject.has(JSONKeys.SHOW_BROK_TYPE) ? jsonObject.getInt(JSONKeys.SHOW_BROK_TYPE) : 1;
            // A missing contract-note key yields -1, which hides the contract-note row.
            double contractNote = jsonObject.has(JSONKeys.BROK_CONTRACT_NOTE) ? jsonObject.getDouble(JSONKeys.BROK_CONTRACT_NOTE) : -1;
            String TRADEPREF = jsonObject.getString(JSONKeys.TRADE_PREF);
            // The -1 limit keeps empty entries, so "x<><>y<>" gives four entries with segments 1
            // and 3 empty and therefore disabled.
            TRADEPREFS = TRADEPREF.split("<>", -1);

            String account_open_charges = (jsonObject.has(JSONKeys.ACC_OPEN_CHARGES)) ? jsonObject.getString(JSONKeys.ACC_OPEN_CHARGES) : "";
            String dpcharges = jsonObject.has(JSONKeys.DP_CHARGES) ? jsonObject.getString(JSONKeys.DP_CHARGES) : "";
            String poacharges = (jsonObject.has(JSONKeys.POA_CHARGES)) ? jsonObject.getString(JSONKeys.POA_CHARGES) : "";
            Schemelist = (jsonObject.has(JSONKeys.SCHEME_LIST) ? jsonObject.getString(JSONKeys.SCHEME_LIST) : "");
            Schemelist1 = (jsonObject.has(JSONKeys.SCHEME_LIST_1) ? jsonObject.getString(JSONKeys.SCHEME_LIST_1) : "");

            String scheems = jsonObject.has(JSONKeys.SCHEME) ? jsonObject.getString(JSONKeys.SCHEME) : "";
            // A missing key defaults to "1", which later selects the first option.
            String selectedscheme = jsonObject.has(JSONKeys.SELECTED_SCHEME) ? jsonObject.getString(JSONKeys.SELECTED_SCHEME) : "1";
            editable = (jsonObject.has(JSONKeys.EDITABLE) ? jsonObject.getInt(JSONKeys.EDITABLE) : 2);
            String margin = jsonObject.getString(JSONKeys.MARGIN);
            int paymentMode = jsonObject.getInt(JSONKeys.PAYMENT_MODE);
            allowedPaymentMode = (jsonObject.has(JSONKeys.ALLOWED_PAYMENT_MODE) ? jsonObject.getInt(JSONKeys.ALLOWED_PAYMENT_MODE) : 2);
            // paymentStatus and bankid are stored before the payment radio buttons are set further
            // down, because the online listener reads both when it fires.
            paymentStatus = (jsonObject.has(JSONKeys.PAYMENT_STATUS) ? jsonObject.getInt(JSONKeys.PAYMENT_STATUS) : 0);
            // The bank detail is "chequeNo|bankName|date", the same format sendData builds.
            String bankDet[] = jsonObject.getString(JSONKeys.BANK_DET).split("\\|");
            IMG_ID = jsonObject.getInt(JSONKeys.IMG_ID);
            IMG_NAME = jsonObject.getString(JSONKeys.IMG_NAME);
            String bankname = jsonObject.getString(JSONKeys.BANKNAME);
            loginid = (jsonObject.has(JSONKeys.LOGINID) ? jsonObject.getString(JSONKeys.LOGINID) : "");
            password = (jsonObject.has(JSONKeys.PWD) ? jsonObject.getString(JSONKeys.PWD) : "");

            bankid = (jsonObject.has(JSONKeys.BANKID) ? jsonObject.getString(JSONKeys.BANKID) : "");
            clientAccNo = (jsonObject.has(JSONKeys.BANKACCNo) ? jsonObject.getString(JSONKeys.BANKACCNo) : "");
            hashreqkey = (jsonObject.has(JSONKeys.HASHREQKEY) ? jsonObject.getString(JSONKeys.HASHREQKEY) : "");
            hashreskey = (jsonObject.has(JSONKeys.HASHRESKEY) ? jsonObject.getString(JSONKeys.HASHRESKEY) : "");
            prodId = (jsonObject.has(JSONKeys.PRODID) ? jsonObject.getString(JSONKeys.PRODID) : "");
            int ifCopyAvailable = (jsonObject.has(JSONKeys.IMG_AVAILABLE) ? jsonObject.getInt(JSONKeys.IMG_AVAILABLE) : 0);

            // Scheme names are comma-separated; -1 keeps empty entries.
            final String[] schemearr = scheems.split(",", -1);

            // this.segmentArr is the field of layout ids; the local segmentArr holds the server's
            // segment names.
            for (int segment = 0; segment < this.segmentArr.length; segment++) {


                View seg_view = rootView.findViewById(this.segmentArr[segment]);
                LinearLayout viewcomm = (LinearLayout) seg_view.findViewById(R.id.slabLayoutcomm);
                TextView segmentNameTV = (TextView) seg_view.findViewById(R.id.segmentName);
                TextView segmentSub1TV = (TextView) seg_view.findViewById(R.id.segmentSub1);
                TextView segmentSub2TV = (TextView) seg_view.findViewById(R.id.segmentSub2);

                TextView slabTitle1TV = (TextView) seg_view.findViewById(R.id.slabTitle1);
                TextView slabTitle2TV = (TextView) seg_view.findViewById(R.id.slabTitle2);

                EditText slabVal1ET = (EditText) seg_view.findViewById(R.id.slabVal1);
                EditText slabVal2ET = (EditText) seg_view.findViewById(R.id.slabVal2);
                EditText slabVal3ET = (EditText) seg_view.findViewById(R.id.slabVal3);

                EditText minPSVal1ET = (EditText) seg_view.findViewById(R.id.minPSVal1);
                EditText minPSVal2ET = (EditText) seg_view.findViewById(R.id.minPSVal2);
                //futures & Options per lot
                futPerLot = seg_view.findViewById(R.id.futPerLot);
                 // The per-lot fields are reassigned on every pass, so after the loop they refer
                 // to the commodity panel's views.
                 perLotVal1 = (EditText) seg_view.findViewById(R.id.perLotVal1);
                //futures & options per lot end
                View rightLayout1 = seg_view.findViewById(R.id.rightValLayout1);
                View rightLayout2 = seg_view.findViewById(R.id.rightValLayout2);

                RadioGroup sideRadioGroup1 = (RadioGroup) seg_view.findViewById(R.id.sideRG1);
                RadioButton onesideradiobtn1 = (RadioButton) seg_view.findViewById(R.id.oneSideRB1);
                RadioButton bothsideradiobtn1 = (RadioButton) seg_view.findViewById(R.id.bothSide1);

                RadioGroup sideRadioGroup2 = (RadioGroup) seg_view.findViewById(R.id.sideRG2);
                RadioButton onesideradiobtn2 = (RadioButton) seg_view.findViewById(R.id.oneSideRB2);
                RadioButton bothsideradiobtn2 = (RadioButton) seg_view.findViewById(R.id.bothSide2);


                // The panel title comes from the server; validedupperlowerlimit later matches on
                // this text.
                segmentNameTV.setText(segmentArr[segment]);
                // Subsegment "A|B" puts A and B in the two subtitles; a part without "|" makes the
                // index 1 access throw and ends displayData in the catch.
                segmentSub1TV.setText(subsegmentArr[segment].split("\\|")[0]);
                segmentSub2TV.setText(subsegmentArr[segment].split("\\|")[1]);

                slabTitle1TV.setText(valuetitleArr[segment].split("\\|")[0].split(",")[0]);


                // The commodity panel hides both right-hand value columns.
                if (segment == 3) {
                    rightLayout2.setVisibility(View.GONE);
                    rightLayout1.setVisibility(View.GONE);
                }

                String valSlab[] = valueArr[segment].split("\\|");
                String broktype[] = broktypeArr[segment].split("\\|");

                // Brokerage type 1 checks one side and 2 checks both sides, separately for each of
                // the two groups; other values leave the group unchecked.
                if (showBrokType == 1) {
                    if (Integer.parseInt(broktype[0]) == 1)
                        onesideradiobtn1.setChecked(true);
                    else if (Integer.parseInt(broktype[0]) == 2)
                        bothsideradiobtn1.setChecked(true);

                    if (Integer.parseInt(broktype[1]) == 1)
                        onesideradiobtn2.setChecked(true);
                    else if (Integer.parseInt(broktype[1]) == 2)
                        bothsideradiobtn2.setChecked(true);
                } else {
                    // When types are not shown, both groups are set to both sides and hidden, so
                    // sendData reports 2 for them.
                    bothsideradiobtn1.setChecked(true);
                    bothsideradiobtn2.setChecked(true);

                    sideRadioGroup1.setVisibility(View.GONE);
                    sideRadioGroup2.setVisibility(View.GONE);
                }

                // The contract-note row is set on every pass with the same value; it is hidden
                // only when the reply had no such key.
                if (contractNote < 0)
                    brkContractNoteLayout.setVisibility(View.GONE);
                else {
                    brkContractNoteLayout.setVisibility(View.VISIBLE);
                    brokContractNoteVal.setText(jsonObject.getString(JSONKeys.BROK_CONTRACT_NOTE));
                }

                // Cash values: part 0 "rate,min" fills slabVal1 and minPSVal1, part 1 fills
                // slabVal2 and minPSVal2; for example "0.04,0.04|0.3,0.3".
                if (segment == 0) {
                    slabVal1ET.setText(valSlab[0].split(",")[0]);
                    minPSVal1ET.setText(valSlab[0].split(",")[1]);

                    // The extra value column stays invisible for cash; it keeps its space in the
                    // layout.
                    viewcomm.setVisibility(View.INVISIBLE);
                    slabVal2ET.setText(valSlab[1].split(",")[0]);


                    slabVal2ET.setText(valSlab[1].split(",")[0]);
                    minPSVal2ET.setText(valSlab[1].split(",")[1]);
                    slabVal3ET.setVisibility(View.GONE);


                }

                // Derivative and currency: part 0 is "rate,min[,perLot]" and part 1's first value
                // is slabVal2.
                if (segment == 1 || segment == 2) {
                    slabVal1ET.setText(valSlab[0].split(",")[0]);
                    minPSVal1ET.setText(valSlab[0].split(",")[1]);
                    slabVal2ET.setText(valSlab[1].split(",")[0]);

                    if(GlobalClass.pkgName.contains("pcs")){futPerLot.setVisibility(View.GONE);}

                    // The per-lot row is hidden when part 0 has fewer than three values or a
                    // negative third value; for example "0.03,20" hides it and "0.03,20,15" shows
                    // 15.
                    if( valSlab[0].split(",").length<3 ){
                        futPerLot.setVisibility(View.GONE);
                    }
                    else{
                        if(Double.parseDouble(valSlab[0].split(",")[2])<0){ futPerLot.setVisibility(View.GONE);}
                        else {
                            perLotVal1.setText(valSlab[0].split(",")[2]);
                        }
                    }



                }
                if (segment == 3) {

                    // The commodity panel is made visible only when neither part contains "-1";
                    // otherwise its layout visibility is left unchanged.
                    if (!valSlab[0].contains("-1") && !valSlab[1].contains("-1"))
                        seg_view.setVisibility(View.VISIBLE);

                    // Commodity parts are whole values, with no comma splitting.
                    slabVal1ET.setText(valSlab[0]);
                    // For this package the second commodity value is replaced by the third column,
                    // preset to "50.00".
                    if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                        viewcomm.setVisibility(View.VISIBLE);
                        slabTitle2TV.setVisibility(View.INVISIBLE);
                        slabVal2ET.setVisibility(View.GONE);
                        slabVal3ET.setText("50.00");
                    } else {
                        slabTitle2TV.setVisibility(View.VISIBLE);
                        slabVal2ET.setVisibility(View.VISIBLE);
                        slabVal2ET.setText(valSlab[1]);
                    }
                }

                // An empty trade preference greys and disables the panel and tags it false, so
                // validateinput skips it.
                if (TRADEPREFS[segment].isEmpty()) {
                    GlobalClass.disableViews(seg_view);
                    seg_view.setBackgroundColor(getResources().getColor(R.color.gray));
                    seg_view.setTag(!ENABLED);
                } else
                    seg_view.setTag(ENABLED);
                // Non-editable replies lock every panel regardless of trade preference.
                if (editable == 2) GlobalClass.disableViews(seg_view);


            }

            // Payment mode 1 is online and 2 is cheque; the no-payment option applies only for
            // packages containing both substrings, and elsewhere any value other than 1 selects
            // cheque.
            if (GlobalClass.pkgName.contains("ekyc_bnr") && GlobalClass.pkgName.contains("ekyc_indbank")) {
                if (paymentMode == 1) onlineRB.setChecked(true);
                else if (paymentMode == 2) chequeRB.setChecked(true);
                else nopayment.setChecked(true);
            } else {
                if (paymentMode == 1) onlineRB.setChecked(true);
                else chequeRB.setChecked(true);
            }
            // Disabling one option leaves the other selectable; it does not change which option
            // was just checked.
            if (allowedPaymentMode == 2) {
                onlineRB.setEnabled(false);
            } else if (allowedPaymentMode == 1) {
                chequeRB.setEnabled(false);
            } else {
                onlineRB.setEnabled(true);
                chequeRB.setEnabled(true);
            }

            // Once payment is recorded, the mode and margin can no longer be changed.
            if (paymentStatus == 1) {
                onlineRB.setEnabled(false);
                chequeRB.setEnabled(false);
                marginET.setEnabled(false);
            }

            // This package also hides the per-lot row, which at this point is the commodity
            // panel's.
            if(GlobalClass.pkgName.contains("ekyc_pcs")) {
                onlineRB.setEnabled(false);
                perLotVal1.setVisibility(View.GONE);
                futPerLot.setVisibility(View.GONE);
            }

            // With DP charges shown, the DP margin is fixed at 10, totalpayamt shows the server
            // margin, and marginET shows the margin minus 10 when DP charges exist.
            if(totalamtlayout.getVisibility()==View.VISIBLE){
               dpmargin.setText("10");
                dpmargin.setEnabled(false);
                totalpayamt.setText(margin);
               if(!margin.equalsIgnoreCase("")) {
                   String totresult;
                   if(!dpcharges.equalsIgnoreCase("")){
                       // Example: margin "510" gives "500.0"; margin "10" gives "0.0", which is
                       // then shortened to "0".
                       totresult =String.valueOf(Double.parseDouble(margin)-Double.parseDouble("10"));

                   }else{
                        totresult =String.valueOf(Double.parseDouble(margin)-Double.parseDouble("0"));
                       }
                   if(totresult.equals("0.0")){
                       totresult ="0";
                   }
                       marginET.setText(totresult);
               }
               else {
                   marginET.setText(margin);
               }

            }else{
                marginET.setText(margin);

            }

            // The adapter is built only on the first reply; later replies after a scheme change
            // keep the spinner and its selection.
            if (schemespin == null) {
                schemespin = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, schemearr);
                schemespin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ScheameSpinner.setAdapter(schemespin);
                // Position 0 is not set explicitly because a new adapter already starts there.
                int position = schemespin.getPosition(selectedscheme);
                if (position > 0) {
                    ScheameSpinner.setSelection(position);
                }

            }
            // Any selected scheme text containing "2" picks the second option.
            if (selectedscheme.contains("2")) {
                option2.setChecked(true);
            } else {
                option1.setChecked(true);
            }

            // With at least two parts, cheque number and bank come from the saved detail and the
            // date only when a third part exists; otherwise the bank name from the reply is used.
            if (bankDet.length > 1) {
                chequeNoET.setText(bankDet[0]);
                bankNameET.setText(bankDet[1]);
                dateET.setText(bankDet.length > 2 ? bankDet[2] : "");
            } else {
                bankNameET.setText(bankname);
            }

            // The margin is parsed with Integer.parseInt, so it must be whole-number text here; a
            // blank margin counts as 0 and hides the view button.
            if (Integer.parseInt(margin.trim().length() == 0 ? "0" : margin) > 0) {
                // The view button appears for image availability 0 or 1 when a positive margin is
                // saved; other values hide it.
                if (ifCopyAvailable == 1 || ifCopyAvailable == 0)
                    viewBtn.setVisibility(View.VISIBLE);
                else
                    viewBtn.setVisibility(View.GONE);
            } else
                viewBtn.setVisibility(View.GONE);

            // Focus moves to the cash panel's first rate field.
            valueTVArr[0].requestFocus();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Makes the percentage rates and the per-lot rate exclusive: typing in the rate or minimum
     * resets per-lot to DEFAULT_VALUE, and typing per-lot resets both to it.
     */
    private void setOnTextChangeListeners(final EditText slabVal1ET, final EditText minPSVal1ET, final EditText perLotVal1) {
        slabVal1ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                perLotVal1.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        minPSVal1ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                perLotVal1.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        perLotVal1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                slabVal1ET.setText(DEFAULT_VALUE);
                minPSVal1ET.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Posts the image id and PAN to getDocumentMaster; the reply reaches process, and processData
     * sends it to displayImage.
     */
    private void fetchData(int id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("imgid", id + ""));
        params.add(new BasicNameValuePair("pan", GlobalClass.Pan));

        /** AsynTask created for fetching images from server */
        new ReadTaskPost(GlobalClass.mainContext, this, params)
                .execute(Config.HTTP_URL + Servlets.getDocumentMaster);
    }

    /**
     * Returns false and shows a message at the first failing check; segment rates first, then the
     * contract note, then the margin and cheque details.
     */
    private boolean validateinput() {
        boolean isValid = true;
        try {

            for (int segment = 0; segment < segmentArr.length; segment++) {
                View seg_view = rootView.findViewById(segmentArr[segment]);
                // Only visible panels tagged as enabled are checked; the tags come from
                // displayData, and before it runs the null tag makes the cast throw, which the
                // catch turns into false.
                if (seg_view.getVisibility() == View.VISIBLE && (boolean) seg_view.getTag()) {
                    isValid = validateValues(segment, seg_view);
                    if (!isValid)
                        return false;
                }
            }

            // The contract note is required only while its row is visible, and any value present
            // must not exceed 100; for example 150 is rejected and 100 passes.
            String brPerContNote = brokContractNoteVal.getText().toString().trim();
            if (brkContractNoteLayout.getVisibility() == View.VISIBLE && brPerContNote.equalsIgnoreCase("")) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter brokerage for contract note.");
                return false;
            }
            if (!brPerContNote.isEmpty() && Double.parseDouble(brPerContNote) > 100) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "brokerage per contract note cannot be greater than Rs.100");
                return false;
            }

            String margin = marginET.getText().toString().trim();
            String totPayment = youPay.getText().toString().trim();



            // With both margin and payable total blank, this package accepts the form; others
            // clear the cheque fields and ask for details.
            if (margin.length() <= 0 && totPayment.length() <= 0) {
                if(GlobalClass.pkgName.contains("pcs")){
                  return  true;
                }else {
                    chequeNoET.setText("");
                    dateET.setText("");
                    chequeBitmap = null;
                    viewBtn.setVisibility(View.GONE);
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Details");
                    return false;
                }

            }
            else if (margin.equalsIgnoreCase("") && margin.equalsIgnoreCase("0")) {


                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Amount");
                return false;

            } else if (!onlineRB.isChecked()) {
                //cheque option selected
                if (margin.equalsIgnoreCase("0") || ((margin.length() == 0) && (totPayment.length()==0))) {
                    chequeNoET.setText("");
                    bankNameET.setText("");
                    dateET.setText("");
                    chequeBitmap = null;
                    viewBtn.setVisibility(View.GONE);
                } else if (chequeNoET.length() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Number");
                    return false;
                } else if (bankNameET.length() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Bank Name");
                    return false;
                } else if (dateET.length() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Date");
                    return false;
                } else if (chequeBitmap == null && viewBtn.getVisibility() != View.VISIBLE) {
                    // A photo counts as present if one was captured or if the view button is
                    // showing a stored one.
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Cheque image is not captured");
                    return false;
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Checks one segment's four rate fields at valueTVArr[segment*4] onward; for example segment 2
     * checks indices 8 to 11. Returns true when the segment passes.
     */
    private boolean validateValues(int segment, View seg_view) {
        int viewIndex = segment * 4;
        try {
            String segName = ((TextView) seg_view.findViewById(R.id.segmentName)).getText().toString().trim();
            // These packages use fixed range checks by segment name; the listed packages after
            // them skip rate checks entirely.
            if (GlobalClass.pkgName.contains("ekyc_manumangal") || GlobalClass.pkgName.contains("ekyc_zebutrade") || GlobalClass.pkgName.contains("ekyc_smifs"))
                return validedupperlowerlimit(segName, seg_view);
            if (GlobalClass.pkgName.contains("ekyc_profitmart"))
                return true;
            if (GlobalClass.pkgName.contains("ekyc_pcs"))
                return true;
            if (GlobalClass.pkgName.contains("ekyc_bnr"))
                return true;
            if (GlobalClass.pkgName.contains("ekyc_shreeTisai"))
                return true;
            if (GlobalClass.pkgName.contains("ekyc_sajag"))
                return true;
            if (GlobalClass.pkgName.contains("ekyc_lakshmishree"))
                return true;
            if (GlobalClass.pkgName.contains("ekyc_marfatia"))
                return true;
            if (GlobalClass.pkgName.contains("ekyc_rWadiwala"))
                return true;
            if (GlobalClass.pkgName.contains("ekyc_madrashstockexachange"))
                return true;
            for (int views = viewIndex; views < viewIndex + 4; views++) {
                if (isBlankOrZeroValue(valueTVArr[views], segment, seg_view)) {
                    // Indices 7 and 11 are the second minimum of derivative and currency, 13 and
                    // 15 the commodity minimums; a blank or out-of-range value there is allowed.
                    if (views == 7 || views == 11 || views == 13 || views == 15) continue;


                    // In the currency panel a failing field is accepted when per-lot is filled,
                    // since isBlankOrZeroValue only rejects a blank per-lot there, and the whole
                    // segment then passes.
                    if (segment == 2) {
                        if (!isBlankOrZeroValue(seg_view.findViewById(R.id.perLotVal1), segment, seg_view))
                            return true;

                        GlobalClass.showAlertDialog(GlobalClass.mainContext,
                                GlobalClass.errorMessageForBrokerage(valueTVArr[views], segment, seg_view));
                        valueTVArr[views].requestFocus();
                        return false;
                    }


                    GlobalClass.showAlertDialog(GlobalClass.mainContext,
                            GlobalClass.errorMessageForBrokerage(valueTVArr[views], segment, seg_view));
                    valueTVArr[views].requestFocus();
                    return false;
                } else if (!brokTypeRBArr[viewIndex].isChecked() && !brokTypeRBArr[viewIndex + 1].isChecked()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in " + segName);
                    return false;

                } else if (segment != 0 && !brokTypeRBArr[viewIndex + 2].isChecked() && !brokTypeRBArr[viewIndex + 3].isChecked()) {
                    // The second group is checked for every segment except cash, whose second
                    // group is hidden.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in " + segName);
                    return false;
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
            return false;
        }
        return true;
    }

    /**
     * Range checks by segment title. Cash needs all four values in 0.02 to 0.05 inclusive;
     * derivative and currency need the first rate and minimum in that range and slabVal2 within 20
     * to 100 or 20 to 150; commodity checks only the two rates. A blank or non-numeric field makes
     * parseDouble throw, and validateValues catches it and returns false without a message.
     */
    private boolean validedupperlowerlimit(String segName, View seg_view){
        if (segName.equalsIgnoreCase("Cash Segment")) {
            EditText slabVal1ET = (EditText) seg_view.findViewById(R.id.slabVal1);
            EditText minPSVal1ET = (EditText) seg_view.findViewById(R.id.minPSVal1);
            EditText slabVal2ET = (EditText) seg_view.findViewById(R.id.slabVal2);
            EditText minPSVal2ET = (EditText) seg_view.findViewById(R.id.minPSVal2);
            double intraday_slabval1, intraday_minps1, deli_slabval1, deli_minslab1;
            intraday_slabval1 = Double.parseDouble(slabVal1ET.getText().toString().trim());
            intraday_minps1 = Double.parseDouble(minPSVal1ET.getText().toString().trim());
            deli_slabval1 = Double.parseDouble(slabVal2ET.getText().toString().trim());
            deli_minslab1 = Double.parseDouble(minPSVal2ET.getText().toString().trim());

            // Example: 0.02 and 0.05 pass, 0.015 and 0.06 fail.
            if (intraday_slabval1 < .02 || intraday_slabval1 > .05 || intraday_minps1 < .02
                    || intraday_minps1 > .05 || deli_slabval1 < .02 || deli_slabval1 > .05
                    || deli_minslab1 < .02 || deli_minslab1 > .05) {
                //one of these cases fail
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 0.02 to 0.05");
                return false;
            }
        } else if (segName.equalsIgnoreCase("Derivative Segment")) {
            EditText slabVal1ET = (EditText) seg_view.findViewById(R.id.slabVal1);
            EditText minPSVal1ET = (EditText) seg_view.findViewById(R.id.minPSVal1);
            EditText slabVal2ET = (EditText) seg_view.findViewById(R.id.slabVal2);
            double intraday_slabval1, intraday_minps1, deli_slabval1;
            intraday_slabval1 = Double.parseDouble(slabVal1ET.getText().toString().trim());
            intraday_minps1 = Double.parseDouble(minPSVal1ET.getText().toString().trim());
            deli_slabval1 = Double.parseDouble(slabVal2ET.getText().toString().trim());
            // Example for derivatives: rates 0.03 with slabVal2 20 pass; slabVal2 101 fails the
            // second check.
            if (intraday_slabval1 < .02 || intraday_slabval1 > .05
                    || intraday_minps1 < .02 || intraday_minps1 > .05) {
                //one of these cases fail
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 0.02 to 0.05");
                return false;
            } else if (deli_slabval1 < 20 || deli_slabval1 > 100) {
                //one of these cases fail
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Upper limit and Lower limit in between 20 to 100");
                return false;
            }
        } else if (segName.equalsIgnoreCase("Currency Segment")) {
            EditText slabVal1ET = (EditText) seg_view.findViewById(R.id.slabVal1);
            EditText minPSVal1ET = (EditText) seg_view.findViewById(R.id.minPSVal1);
            EditText slabVal2ET = (EditText) seg_view.findViewById(R.id.slabVal2);
            double intraday_slabval1, intraday_minps1, deli_slabval1;
            intraday_slabval1 = Double.parseDouble(slabVal1ET.getText().toString().trim());
            intraday_minps1 = Double.parseDouble(minPSVal1ET.getText().toString().trim());
            deli_slabval1 = Double.parseDouble(slabVal2ET.getText().toString().trim());
            if (intraday_slabval1 < .02 || intraday_slabval1 > .05 || intraday_minps1 < .02 || intraday_minps1 > .05) {
                //one of these cases fail
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 0.02 to 0.05");

                return false;
            } else if (deli_slabval1 < 20 || deli_slabval1 > 150) {
                //one of these cases fail
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 20 to 150");

                return false;
            }
        } else if (segName.equalsIgnoreCase("Commodity Segment")) {
            EditText slabVal1ET = (EditText) seg_view.findViewById(R.id.slabVal1);
            EditText minPSVal1ET = (EditText) seg_view.findViewById(R.id.minPSVal1);
            EditText slabVal2ET = (EditText) seg_view.findViewById(R.id.slabVal2);
            EditText minPSVal2ET = (EditText) seg_view.findViewById(R.id.minPSVal2);
            double intraday_slabval1, intraday_minps1, deli_slabval1, deli_minslab1;
            intraday_slabval1 = Double.parseDouble(slabVal1ET.getText().toString().trim());
            intraday_minps1 = Double.parseDouble(minPSVal1ET.getText().toString().trim());
            deli_slabval1 = Double.parseDouble(slabVal2ET.getText().toString().trim());
            deli_minslab1 = Double.parseDouble(minPSVal2ET.getText().toString().trim());

            // The commodity minimums are parsed but only the two rates are range-checked.
            if (intraday_slabval1 < .02 || intraday_slabval1 > .05 || deli_slabval1 < .02 || deli_slabval1 > .05) {
                //one of these cases fail
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 0.02 to 0.05");

                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when a value is outside its allowed range, ends excluded where the check uses
     * <= or >=. A blank field returns true; a null field, or other text that is not a number,
     * returns false.
     */
    private boolean isBlankOrZeroValue(EditText editText, int segment, View seg_view) {
        if (editText == null) {
            return false;
        }
        try {
            if (editText.getText().toString().trim().length() == 0)
                return true;
            else {
                double value = Double.parseDouble(editText.getText().toString());
                // In the derivative and currency panels only slabVal2 is range-checked; 25 is
                // flagged, 26 and 100 pass, 100.5 is flagged.
                if (segment == 1 || segment == 2) {
                    //condition for Derivative & Currency Segment
                    if (editText == seg_view.findViewById(R.id.slabVal2)) {
                        if (value <= 25 || value > 100)
                            return true;
                    }
                } else {
                    // In the cash and commodity panels slabVal1, slabVal2 and minPSVal1 must lie
                    // strictly between 0.03 and 0.06; 0.03 is flagged and 0.04 passes, while
                    // minPSVal2 is flagged only when blank.
                    if (editText == seg_view.findViewById(R.id.slabVal1) || editText == seg_view.findViewById(R.id.slabVal2)) {
                        if (value <= .03 || value >= .06)
                            return true;
                    } else if (editText == seg_view.findViewById(R.id.minPSVal1) || editText == seg_view.findViewById(R.id.slabVal2)) {
                        if (value <= .03 || value >= .06)
                            return true;
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            // A non-numeric value is logged and counts as acceptable.
            GlobalClass.error(nfe);
        }
        return false;
    }

    /**
     * Builds the save request from the panels, margin, payment mode, cheque details and scheme,
     * and posts it with the progress dialog; the reply comes back with code 132 through process.
     */
    public void sendData() {
        try {
            // An empty cheque date is filled with today's date as dd/MM/yyyy before the details
            // are joined.
            if (dateET.getText().toString().equalsIgnoreCase("")) {
                Calendar setinst = Calendar.getInstance();
                Date date = setinst.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String s = dateFormat.format(date);

                dateET.setText(s);
            }
            // Joined as "number|bank|date", the format displayData splits back out.
            String chequeDetails = chequeNoET.getText().toString() + "|" + bankNameET.getText().toString() + "|" + dateET.getText().toString();
            String margin = marginET.getText().toString().trim();
            String mrgntotamt = totalpayamt.getText().toString().trim();
            String isAppStarsSelected = youPay.getText().toString().trim(); // not used
            String isSuryalokSelected = addMarginAmt.getText().toString().trim(); // not used


            // A blank margin is sent as "0".
            if (margin.equalsIgnoreCase(""))
                margin = "0";
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.FORMID, 131);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            // A segment whose trade preference is empty is sent as zeros; otherwise its fields are
            // parsed, so an enabled segment with a blank field makes parseDouble throw and nothing
            // is sent.
            if (TRADEPREFS.length > 0 && TRADEPREFS[0].isEmpty()) {
                formJsonData.add(JSONKeys.E_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.E_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.E_DELIVERY_PERC1, 0);
                formJsonData.add(JSONKeys.E_DELIVERY_MIN1, 0);
                formJsonData.add(JSONKeys.E_INTRA_BROKTYPE, 0);
            } else {
                // Cash maps valueTVArr 0 to 3 and the first type pair.
                formJsonData.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(valueTVArr[0].getText().toString()));
                formJsonData.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(valueTVArr[1].getText().toString()));
                formJsonData.add(JSONKeys.E_DELIVERY_PERC1, Double.parseDouble(valueTVArr[2].getText().toString()));
                formJsonData.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(valueTVArr[3].getText().toString()));
                formJsonData.add(JSONKeys.E_INTRA_BROKTYPE, getBrokTypeValue(brokTypeRBArr[0], brokTypeRBArr[1]));
            }

            if (TRADEPREFS.length > 1 && TRADEPREFS[1].isEmpty()) {
                formJsonData.add(JSONKeys.DF_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.DF_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.DO_PERLOT, 0);
                formJsonData.add(JSONKeys.DF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.DO_BROKTYPE, 0);
            } else {
                // Derivative sends indices 4 and 5 and slabVal2 at 6 as the per-lot value, with
                // type pairs 4-5 and 6-7.
                formJsonData.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(valueTVArr[4].getText().toString()));
                formJsonData.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(valueTVArr[5].getText().toString()));
                formJsonData.add(JSONKeys.DO_PERLOT, Double.parseDouble(valueTVArr[6].getText().toString()));
                formJsonData.add(JSONKeys.DF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[4], brokTypeRBArr[5]));
                formJsonData.add(JSONKeys.DO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[6], brokTypeRBArr[7]));
            }

            if (TRADEPREFS.length > 2 && TRADEPREFS[2].isEmpty()) {
                formJsonData.add(JSONKeys.CF_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.CF_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.CF_PERLOT, 0);
                formJsonData.add(JSONKeys.CO_PERLOT, 0);
                formJsonData.add(JSONKeys.CF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.CO_BROKTYPE, 0);
            } else {
                formJsonData.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(valueTVArr[8].getText().toString()));
                formJsonData.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(valueTVArr[9].getText().toString()));
                // Currency per-lot is read from the currency panel directly and sent as 0 when
                // blank; index 10 is that panel's slabVal2.
                String cfPerLot = ((EditText) currencyLayoutstruct.findViewById(R.id.perLotVal1)).getText().toString().trim();
                formJsonData.add(JSONKeys.CF_PERLOT, cfPerLot.isEmpty() ? 0 : Double.parseDouble(cfPerLot));
                formJsonData.add(JSONKeys.CO_PERLOT, Double.parseDouble(valueTVArr[10].getText().toString()));
                formJsonData.add(JSONKeys.CF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[8], brokTypeRBArr[9]));
                formJsonData.add(JSONKeys.CO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[10], brokTypeRBArr[11]));
            }

            if (TRADEPREFS.length > 3 && TRADEPREFS[3].isEmpty()) {
                formJsonData.add(JSONKeys.M_PERC, 0);
                formJsonData.add(JSONKeys.N_PERC, 0);
                formJsonData.add(JSONKeys.MF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.NF_BROKTYPE, 0);
            } else {
                // Commodity sends only its first rate from the field; the second value is the
                // fixed text "10".
                formJsonData.add(JSONKeys.M_PERC, Double.parseDouble(valueTVArr[12].getText().toString()));


                try {

                    formJsonData.add(JSONKeys.N_PERC, "10");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                formJsonData.add(JSONKeys.MF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[12], brokTypeRBArr[13]));
                formJsonData.add(JSONKeys.NF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[14], brokTypeRBArr[15]));
            }
            String BrokPerNote = brokContractNoteVal.getText().toString().trim();
            formJsonData.add(JSONKeys.BROK_CONTRACT_NOTE, BrokPerNote);

            // With the DP-charge row shown, the combined total is sent as the margin instead of
            // marginET.
            if (totalamtlayout.getVisibility() == View.VISIBLE)
                formJsonData.add(JSONKeys.MARGIN, mrgntotamt);
            else formJsonData.add(JSONKeys.MARGIN, margin);

            // Online is 1, cheque 2 and no payment 3.
            formJsonData.add(JSONKeys.PAYMENT_MODE, onlineRB.isChecked() ? 1 : chequeRB.isChecked() ? 2 : 3);
            formJsonData.add(JSONKeys.BANK_DET, chequeDetails);

            if (GlobalClass.showBrokSchemeSpin == 1) {
                String schem = ScheameSpinner.getSelectedItem().toString();
                formJsonData.add(JSONKeys.SCHEME, ScheameSpinner.getSelectedItem().toString());
            }
            // The scheme is sent as "2" when the second option is chosen, otherwise "1".
            formJsonData.add(JSONKeys.SCHEME, option2.isChecked() ? "2" : "1");

            new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.SAVE_BROKERADE_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Encodes a one-side/both-side pair as 1 for one side, 2 for both sides and 0 when neither is
     * checked.
     */
    private int getBrokTypeValue(RadioButton oneSideRB, RadioButton bothSideRB) {
        if (oneSideRB.isChecked())
            return 1;
        else if (bothSideRB.isChecked())
            return 2;
        else
            return 0;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == captureBtn.getId()) {
            // The camera opens only after cheque number, date and margin are filled.
            if (!chequeNoET.getText().toString().trim().isEmpty()
                    && !dateET.getText().toString().trim().isEmpty() && !marginET.getText().toString().trim().isEmpty()) {
                openImageChooser(cheque, SELECT_CHEQUE);
            } else
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill cheque details");
        } else if (view.getId() == viewBtn.getId()) {
            // A photo already on the device is shown directly; otherwise it is fetched from the
            // server and shown by displayImage.
            if (chequeBitmap == null)
                fetchData(IMG_ID);
            else
                showImage();

        }
    }

    /**
     * Shows chequeBitmap in a titleless dialog with a Done button that dismisses it.
     */
    private void showImage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            View view = ((Activity) GlobalClass.mainContext).getLayoutInflater().inflate(R.layout.alertboxpopupimage, null);
            ((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(chequeBitmap);
            alertDialog.setView(view);
            // The title feature is removed before show, as Android requires window features to be
            // requested before the content is set up.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * File URI of the last requested photo; onActivityResult ignores results while it is null.
     */
    private Uri imageUri;

    /**
     * Launches the camera to write into GlobalClass.dir as PAN_suffix.jpg; for the cheque this is
     * PAN_cheque.jpg.
     */
    void openImageChooser(String suffix, int requestCode) {
        try {
            Intent cameraUploadIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imagesFolder = new File(GlobalClass.dir, GlobalClass.Pan + "_" + suffix + ".jpg");

            String authorities = GlobalClass.mainContext.getApplicationContext().getPackageName()+".provider";
            // The camera receives a content URI from the FileProvider with authority
            // "<package>.provider".
            cameraUploadIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(GlobalClass.mainContext, authorities, imagesFolder));
            // The plain file URI is kept for reading and compressing the saved photo.
            imageUri = Uri.fromFile(imagesFolder);
            captureTime = new Date().getTime();
            // Started through the host activity, so that activity receives the result in its own
            // onActivityResult.
            getActivity().startActivityForResult(cameraUploadIntent, requestCode);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful result with a pending photo is used; a cancelled capture leaves
            // the previous bitmap in place.
            if (imageUri != null && resultCode == Activity.RESULT_OK) {
                setBitMap(requestCode, new ImageCompression(GlobalClass.mainContext, imageUri).getCompressedImageBitMap());
                // Marks the photo for upload after the next successful save.
                isImgChanged = true;
                // Removes the photo taken since captureTime, using EncodeDecodeImage.
                EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Stores the compressed bitmap only for the cheque request code; other codes are ignored.
     */
    private void setBitMap(int KEY, Bitmap BitMap) {
        if (KEY == SELECT_CHEQUE) {
            try {
                chequeBitmap = BitMap;
                // Showing the view button also satisfies validateinput's photo check.
                viewBtn.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                GlobalClass.error(e);
            }
        }
    }

    /**
     * Nothing is done when a request is sent.
     */
    @Override
    public void reqSent(int formId) {
    }

}
