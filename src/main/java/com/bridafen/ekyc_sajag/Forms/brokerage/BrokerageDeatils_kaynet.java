/*
 * Shows a form for per-segment brokerage rates and an account-opening payment (online or by
 * cheque), fills it from a server response and posts it back. onCreateView wires the views and
 * requests saved details; process() moves each response onto the UI thread, where processData
 * routes it by code to displayData (fill the form), a save result, or displayImage (cheque photo).
 * The save button runs validateinput, then sendData; after a successful save a newly captured
 * cheque photo is uploaded by sendImg. valueTVArr and brokTypeRBArr hold four entries per segment
 * in segmentArr order, and validation and sendData read them by fixed index. A camera capture
 * started in openImageChooser comes back through onActivityResult and setBitMap.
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
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrokerageDeatils_kaynet extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {

    private View rootView;
    /**
     * Request code passed to the camera intent; setBitMap only stores the returned bitmap when
     * this code comes back.
     */
    private static final int SELECT_CHEQUE = 201;
    private String cheque = "cheque";
    /**
     * One entry per segment in segmentArr order, filled by displayData. An empty entry greys out
     * that segment and makes sendData send zeros for it.
     */
    private String[] TRADEPREFS;
    private Uri imageUri;
    private int IMG_ID;
    private String IMG_NAME;
    private RadioButton onlineRB, chequeRB;
    private EditText marginET, chequeNoET, dateET, bankNameET;
    private Button captureBtn, viewBtn, save;
    /**
     * Set only after a camera result is stored, so sendImg runs after a successful save only when
     * a new photo was taken in this session.
     */
    private boolean isImgChanged = false;
    private CustomProgressDialog progressDialog;
    private DatePickerDialog datePickerDialog;
    private EditText brokContractNoteVal;
    private View brkContractNoteLayout;
    /**
     * Sixteen radio buttons, four per segment in the order one-side left, both-side left, one-side
     * right, both-side right, so segment i uses indexes i*4 to i*4+3.
     */
    private RadioButton[] brokTypeRBArr;
    private EditText commSlab1, commSlab2, commMin1, commMin2;
    private EditText cashSlab1, cashSlab2, cashMin1, cashMin2;
    private EditText derivativeSlab1, derivativeSlab2, derivativeMin1, derivativeMin2;
    private EditText currSlab1, currSlab2, currMin1, currMin2, perLotVal1;
    private String hashreqkey,hashreskey,clientAccNo,bankid,loginid,password,prodId;
    /**
     * Sixteen inputs, four per segment in the order slab 1, minimum 1, slab 2, minimum 2. For
     * example, the currency segment (i = 2) uses indexes 8 to 11.
     */
    private EditText[] valueTVArr;
    /**
     * Margin text from the server, or "0" when the key is absent. Both the scheme charge split and
     * the view-button rule at the end of displayData read it.
     */
    private String MARGIN;
    private OnlinePayment onlinePayment;
    private boolean ENABLED = true;
    private String DEFAULT_VALUE = "0.00";
    /**
     * Timestamp taken just before the camera starts, later passed to deleteLastPhotoTaken.
     */
    private long captureTime = 0;
    /**
     * Defaults to 2, which disables the online radio button in displayData. A value of 1 disables
     * the cheque radio button instead.
     */
    private int allowedPaymentMode = 2;
    /**
     * When it is 1, displayData locks both payment radios and the margin field, and choosing
     * online labels the button "Save & Continue" rather than "Pay Online".
     */
    private int paymentStatus = 0;
    private LinearLayout amountSplitLayout,brokSchemeView;
    private EditText accOpenCharges,dpCharges,POACharges,amount,addMarginAmt,youPay;
    private TextView brokeragespinnertitle,brokschdesc;
    private Spinner ScheameSpinner;
    private String Schemelist,Schemelist1,schemedescrp;
    private ArrayAdapter schemespin;
    private int count = 0;
    /**
     * Parallel per-scheme arrays split from the server strings. Entry n belongs to the n-th
     * spinner item, and the spinner listener and displayData index them by the same position.
     */
    private String[] poaarr,dparr,accopenarr,schemedescription;
    private View chequeDateLayout,BankNameCaptureLayout;
    private String chequenamestr;
    private TextView chequename,broknote;
    private Bitmap chequeBitmap;
    /**
     * Fixed segment order: cash = 0, derivative = 1, currency = 2, commodity = 3. Every
     * index-based check in this class depends on this order.
     */
    private int segmentArr[];
    /**
     * Sent as the scheme value of the initial fetch.
     */
    private String selected_scheme = "";

    /**
     * Stores the section number in the argument bundle so the fragment can be recreated with the
     * same arguments.
     */
    public static BrokerageDeatils_kaynet newInstance(int sectionNumber) {
        BrokerageDeatils_kaynet fragment = new BrokerageDeatils_kaynet();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brokerage_deatils_kaynet, null);
        progressDialog = new CustomProgressDialog();
        // Stores this fragment in the static MainActivity.activityResult field as its
        // ActivityResult implementation.
        MainActivity.activityResult = this;
        initViews();
        // Fetch with tag 0. The reply comes back through process() and fills the form in
        // displayData.
        FetchDataFromServer(0);
        return rootView;
    }

    private void initViews() {
        try {
            // Must be assigned before initTable, which loops over it and indexes it.
            segmentArr = new int[]{R.id.cashLayout, R.id.derivativeLayout, R.id.currencyLayout, R.id.commodityLayout};
            brokContractNoteVal = rootView.findViewById(R.id.brokContractNoteVal);
            brkContractNoteLayout = rootView.findViewById(R.id.brkContractNoteLayout);
            // The spinner is nested inside the brokScheme include, so it is looked up through that
            // container.
            ScheameSpinner = (Spinner) rootView.findViewById(R.id.brokScheme).findViewById(R.id.spinner);
            // Runs after brokContractNoteVal is found, because initTable also sets that field's
            // input type.
            initTable();
            onlineRB = rootView.findViewById(R.id.online);
            chequeRB = rootView.findViewById(R.id.cheque);
            marginET = rootView.findViewById(R.id.margin);
            chequeNoET = rootView.findViewById(R.id.chequeNo);
            dateET = rootView.findViewById(R.id.date);
            dateET.clearFocus();
            bankNameET = rootView.findViewById(R.id.bankName);
            captureBtn = rootView.findViewById(R.id.captureBtn);
            viewBtn = rootView.findViewById(R.id.viewBtn);
            viewBtn.setOnClickListener(this);
            broknote = rootView.findViewById(R.id.broknote);
            save = rootView.findViewById(R.id.save);
            chequeDateLayout = rootView.findViewById(R.id.chequeDateLayout);
            BankNameCaptureLayout = rootView.findViewById(R.id.bankNamecapturelayout);
            brokSchemeView = rootView.findViewById(R.id.brokSchemeView);
            amountSplitLayout = rootView.findViewById(R.id.amountsplitlayout);
            accOpenCharges = rootView.findViewById(R.id.accopencharges);
            dpCharges = rootView.findViewById(R.id.dpcharges);
            POACharges = rootView.findViewById(R.id.poacharges);
            amount = rootView.findViewById(R.id.amount);
            addMarginAmt = rootView.findViewById(R.id.addmarginamt);
            youPay = rootView.findViewById(R.id.youpay);
            chequename = rootView.findViewById(R.id.chequeName);
            brokeragespinnertitle = rootView.findViewById(R.id.brokeragespinnertitle);
            brokschdesc = rootView.findViewById(R.id.brokschdesc);
            // When the app's package name matches this value, the charge breakdown and the scheme
            // selector replace the plain margin field. Later code checks amountSplitLayout
            // visibility to choose which amount is sent.
            if(GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_kaynet")) {
                amountSplitLayout.setVisibility(View.VISIBLE);
                marginET.setVisibility(View.GONE);
                brokSchemeView.setVisibility(View.VISIBLE);
            }
            if (GlobalClass.showBrokSchemeSpin == 1) {
                brokSchemeView.setVisibility(View.VISIBLE);
            }
            brokeragespinnertitle.setText("A/c Opening Scheme");
            // An empty note hides the banner; any other text is shown as is.
            if(GlobalClass.broknote.equals("")) {
                broknote.setVisibility(View.GONE);
            } else {
                broknote.setVisibility(View.VISIBLE);
                broknote.setText(GlobalClass.broknote);
            }
            DateDialog object = new DateDialog(GlobalClass.mainContext,dateET);
            // The cheque date picker is limited to a window before and after today, taken from the
            // Consts back and front cheque-day values.
            datePickerDialog = object.initChequeDatePicker(Consts.BACK_CHQ_DAYS.value,Consts.FRONT_CHQ_DAYS.value);
            dateET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDialog.show();
                }
            });
            captureBtn.setOnClickListener(this);
            rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (validateinput())
                        sendData();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button label decides the path: "Save & Continue" saves. The other label,
                    // "Pay Online", only checks here that youPay holds a positive amount, so "" or
                    // "0" brings up the alert.
                    if(validateinput()) {
                        if (save.getText().equals("Save & Continue")) {
                            sendData();
                        } else {
                            //online payment
                            String amount = youPay.getText().toString().trim();
                            if (amount.isEmpty() || !(Double.parseDouble(amount) > 0)) {
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");
                            }
                        }
                    }
                }
            });
            onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A bank id of "0" blocks online payment: the code switches back to cheque
                        // and explains why. Before displayData runs, bankid is null, and
                        // "0".equals(null) is false, so online stays selectable.
                        if (!"0".equals(bankid)) {
                            chequeDateLayout.setVisibility(View.GONE);
                            BankNameCaptureLayout.setVisibility(View.GONE);
                            chequename.setVisibility(View.GONE);
                            // Once paymentStatus is 1 the label becomes "Save & Continue", which
                            // skips the online branch in the save listener.
                            if (paymentStatus != 1) {
                                save.setText("Pay Online");
                            } else {
                                save.setText("Save & Continue");
                            }
                        } else {
                            chequename.setVisibility(View.GONE);
                            chequeRB.setChecked(true);
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Selected bank is not available for online payment.");
                        }
                    }
                }
            });
            chequeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Choosing cheque brings back the date, bank and payee-name views, and
                        // always saves directly.
                        chequeDateLayout.setVisibility(View.VISIBLE);
                        chequename.setVisibility(View.VISIBLE);
                        chequename.setText(chequenamestr);
                        BankNameCaptureLayout.setVisibility(View.VISIBLE);
                        save.setText("Save & Continue");
                    }
                }
            });
            addMarginAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs on both focus gain and focus loss. youPay becomes the additional margin
                    // plus the scheme charge total, e.g. 25000 + 600 gives "25600.0".
                    String addamt = addMarginAmt.getText().toString();
                    String amt = amount.getText().toString();
                    if (!addamt.equalsIgnoreCase("")) {
                        String youpay = String.valueOf((Double.parseDouble(addamt) + Double.parseDouble(amt)));
                        youPay.setText(youpay);
                        youPay.setEnabled(false);
                    }
                    // A payable amount above 25000 while scheme1 is selected only triggers a
                    // suggestion; nothing is blocked here.
                    if (Double.parseDouble(youPay.getText().toString()) > 25000 && ScheameSpinner.getSelectedItem().toString().equalsIgnoreCase("scheme1"))
                        GlobalClass.showAlertDialog(GlobalClass.mainContext,"You may opt for “Scheme2” or “Scheme3”");
                }
            });
            ScheameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Looks for the entry matching the selected position. dparr, poaarr and
                    // schemedescription must have at least as many entries as accopenarr.
                    for (int a = 0; a < accopenarr.length; a++) {
                        if (i == a) {
                            accOpenCharges.setText(accopenarr[a]);
                            dpCharges.setText(dparr[a]);
                            POACharges.setText(poaarr[a]);
                            // Charge total is opening + DP + POA, e.g. "300" + "200" + "100" gives
                            // "600.0".
                            String charges = String.valueOf(Double.parseDouble(accopenarr[a]) + Double.parseDouble(dparr[a]) + Double.parseDouble(poaarr[a]));
                            amount.setText(charges);
                            brokschdesc.setText(schemedescription[a]);
                            // With no margin, the payable amount equals the charges. Otherwise the
                            // payable amount is the server margin and the additional margin is the
                            // rest, e.g. 1000 − 600 gives "400.0".
                            if (MARGIN.equalsIgnoreCase("0")) {
                                youPay.setText(charges);
                            } else {
                                youPay.setText(MARGIN);
                                String addmargin = String.valueOf(Double.parseDouble(MARGIN) - Double.parseDouble(charges));
                                addMarginAmt.setText(addmargin);
                            }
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

    private void initTable() {
        try {
            // Sixteen slots: four segments, four entries each.
            valueTVArr = new EditText[16];
            brokTypeRBArr = new RadioButton[16];
            //initialization of all views which is cashLayout, derivativeLayout, currencyLayout, commodityLayout
            for (int i = 0, idx = 0, idx2 = 0; i < segmentArr.length; i++, idx += 4) {
                View v = rootView.findViewById(segmentArr[i]);
                valueTVArr[idx++] = v.findViewById(R.id.slabVal1);
                valueTVArr[idx++] = v.findViewById(R.id.minPSVal1);
                valueTVArr[idx++] = v.findViewById(R.id.slabVal2);
                valueTVArr[idx++] = v.findViewById(R.id.minPSVal2);
                // idx advances four times while filling, is rewound here, and the loop step then
                // adds 4 again. For i = 0 it goes 0→4, back to 0, then to 4, so the next segment
                // starts at 4.
                idx -= 4;
                // Slab and minimum inputs get a DecimalDigitsInputFilter(1,4) through the
                // EditextProperties helper.
                EditextProperties.decimalDigitInputFilter((EditText)v.findViewById(R.id.slabVal1), new DecimalDigitsInputFilter(1,4));
                EditextProperties.decimalDigitInputFilter((EditText)v.findViewById(R.id.minPSVal1), new DecimalDigitsInputFilter(1,4));
                EditextProperties.decimalDigitInputFilter((EditText)v.findViewById(R.id.minPSVal2), new DecimalDigitsInputFilter(1,4));
                // For derivative and currency, slab 2 accepts free decimal input with no digit
                // filter. The contract-note field gets the same input type.
                if(i == 1 || i ==2) {
                    ((EditText)v.findViewById(R.id.slabVal2)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    brokContractNoteVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    EditextProperties.decimalDigitInputFilter((EditText)v.findViewById(R.id.slabVal2), new DecimalDigitsInputFilter(1,4));
                }
                // idx2 comes back advanced by four, so each segment's radio buttons follow the
                // previous segment's in brokTypeRBArr.
                idx2 = initBrokTypeView(v, i, idx2);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Shows the one-side/both-side selector for one segment and stores its four radio buttons
     * starting at idx2. Returns idx2 + 4 when no exception occurs.
     */
    private int initBrokTypeView(View v, int idx, int idx2) {
        try {
            View brokTypeView = v.findViewById(R.id.brokTypeView);
            brokTypeView.setVisibility(View.VISIBLE);
            if(segmentArr[idx] == R.id.cashLayout) //checking for cashLayout then hiding right side brokrage
                v.findViewById(R.id.sideRG2).setVisibility(View.GONE);
            // Cash stores its right-side buttons even though that group is hidden, so every
            // segment keeps four slots.
            brokTypeRBArr[idx2++] = v.findViewById(R.id.oneSideRB1);
            brokTypeRBArr[idx2++] = v.findViewById(R.id.bothSide1);
            brokTypeRBArr[idx2++] = v.findViewById(R.id.oneSideRB2);
            brokTypeRBArr[idx2++] = v.findViewById(R.id.bothSide2);
            return idx2;
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return 0;
    }

    /**
     * Sends PAN, scheme, RO id, device IMEI and the tag as a JSON byte payload on the thread-pool
     * executor. The reply arrives later in process().
     */
    private void FetchDataFromServer(int tag) {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.SCHEME, selected_scheme);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add("tag", tag);
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_BROKERADE_DET_KAYNET, formJsonData.getByteArr(), progressDialog).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Called off the UI thread. The result and code are copied into final single-element arrays so
     * the Runnable can read them; then processing, closing the progress dialog and resetting count
     * all run on the UI thread.
     */
    @Override
    public void process(String result, int i) {

        try {
            final String[] str = {result};
            final int[] integers = {i};
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(str[0], integers[0]);
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                    count = 0;
                }
            });

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Code 147 shows any message and fills the form on success. Code 1471 handles a save reply.
     * Any other code is parsed as a list of images.
     */
    public void processData(String result, int i) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (i == 147) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                // The message is shown even on success, before the form is filled.
                if (msg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                if (status == Consts.SUCCESS.value)
                    displayData(jsonObject);
            } else if (i == 1471) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int nextform = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (msg.trim().length() > 0) {
                        // The photo upload and the navigation dialog both happen only on success
                        // with a non-empty message. An empty success message does neither.
                        if (isImgChanged)
                            sendImg();
                        // The next-form number from the reply goes to the navigation dialog.
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext,
                                msg, nextform);
                    }
                } else if (msg.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }

            } else {
                displayImage(result);
            }

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Decodes the Base64 "image" field of each array entry into chequeBitmap and opens a viewer
     * for it. With several entries, one dialog opens per entry and the last image stays in
     * chequeBitmap.
     */
    private void displayImage(String result) {
        try {
            JSONArray jsonarray1 = new JSONArray(result);
            for (int i = 0; i < jsonarray1.length(); i++) {
                JSONObject jsonObject = jsonarray1.getJSONObject(i);
                String imagestr = jsonObject.getString("image");
                chequeBitmap = new EncodeDecodeImage(imagestr).getBitMapFromBase64String();
                showImage();
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Uploads the cheque photo only when a margin or payable amount is filled in and a bitmap
     * exists. It posts form parameters to the single-document servlet, with IMG_ID as the tag and
     * a JSON string describing one proof image.
     */
    private void sendImg() {
        try {
            if ((marginET.length() > 0 || youPay.length() > 0) && chequeBitmap != null) {
                JSONObject json = new JSONObject();
                // The bitmap becomes a Base64 string, and that string is passed through
                // encodeBase64String again before it goes into the JSON.
                String imageString = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();
                json.put("imagename", IMG_NAME);
                json.put("image", new EncodeDecodeImage(imageString).encodeBase64String());
                json.put("catid", "" + IMG_ID);
                json.put("imgcount", "1");
                json.put("proofcount", "1");
                json.put("proofname", IMG_NAME);
                json.put("proofid", "1");
                json.put("width", "0");
                json.put("height", "0");
                json.put("formno", "13");
                ArrayList<NameValuePair> postParameters = new ArrayList<>();
                postParameters.add(new BasicNameValuePair("jsonstring", json.toString()));
                postParameters.add(new BasicNameValuePair("tag", "" + IMG_ID));
                postParameters.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                postParameters.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
                new ReadTaskPost(GlobalClass.mainContext, this, postParameters).execute(Config.HTTP_URL + Servlets.uploadSingleDocument);
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Reads the server record into fields, builds the scheme spinner, then fills each segment in
     * segmentArr order and sets the payment state. Any missing required key or malformed field
     * stops the fill and goes to onError.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            String segment = jsonObject.getString(JSONKeys.SEGMENT);
            // Per-segment values are joined by "<>", sides within a segment by "|", and values
            // within a side by ",". For example, a cash value "0.05,0.02|0.3,0.03" gives slab 1 =
            // 0.05, min 1 = 0.02, slab 2 = 0.3, min 2 = 0.03.
            String subSegmentArr[] = jsonObject.getString(JSONKeys.SUBSEGMENT).split("<>"); //do not change the seperating sign
            String valueTitleArr[] = jsonObject.getString(JSONKeys.VALUE_TITLE).split("<>"); //do not change the seperating sign
            String valueArr[] = jsonObject.getString(JSONKeys.VALUE).split("<>"); //do not change the seperating sign
            // Each segment holds "left|right" codes: 1 checks one-side, 2 checks both-side, and
            // any other number leaves the pair unchecked.
            String brokTypeArr[] = jsonObject.getString(JSONKeys.BROK_TYPE).split("<>");
            int showBrokType = 1;
            // Defaults to 1, which shows the selectors. Any other value forces both-side and hides
            // them.
            if(jsonObject.has(JSONKeys.SHOW_BROK_TYPE))
                showBrokType = jsonObject.getInt(JSONKeys.SHOW_BROK_TYPE);
            double brkContractNote = -1;
            // Stays at −1 when absent, and −1 hides the contract-note row in the loop below.
            if(jsonObject.has(JSONKeys.BROK_CONTRACT_NOTE))
                brkContractNote = jsonObject.getDouble(JSONKeys.BROK_CONTRACT_NOTE);
            // The −1 limit keeps trailing empty entries, so "x<>y<><>" still yields four entries
            // and the empty ones mark disabled segments.
            TRADEPREFS = jsonObject.getString(JSONKeys.TRADE_PREF).split("<>", -1);
            String accOpenCharge = "";
            if(jsonObject.has(JSONKeys.ACC_OPEN_CHARGES))
                accOpenCharge = jsonObject.getString(JSONKeys.ACC_OPEN_CHARGES);
            String dpCharge = "";
            if(jsonObject.has(JSONKeys.DP_CHARGES))
                dpCharge = jsonObject.getString(JSONKeys.DP_CHARGES);
            String poaCharge = "";
            if(jsonObject.has(JSONKeys.POA_CHARGES))
                poaCharge = jsonObject.getString(JSONKeys.POA_CHARGES);
            // A comma-separated scheme list, whose positions match the comma-separated charge
            // strings below.
            if(jsonObject.has(JSONKeys.SCHEME_LIST))
                Schemelist = jsonObject.getString(JSONKeys.SCHEME_LIST);
            else
                Schemelist = "";
            String scheme = "";
            if(jsonObject.has(JSONKeys.SCHEME))
                scheme = jsonObject.getString(JSONKeys.SCHEME);
            if(jsonObject.has(JSONKeys.SCHEME_DESCRP))
                schemedescrp = jsonObject.getString(JSONKeys.SCHEME_DESCRP);
            else
                schemedescrp = "";
            // "0" when absent, which means "no margin" in the charge split and the view-button
            // rule.
            if(jsonObject.has(JSONKeys.MARGIN))
                MARGIN = jsonObject.getString(JSONKeys.MARGIN);
            else
                MARGIN = "0";
            int paymentMode = jsonObject.getInt(JSONKeys.PAYMENT_MODE);
            // The payment defaults (2 and 0) are used when these keys are absent.
            allowedPaymentMode = jsonObject.has(JSONKeys.ALLOWED_PAYMENT_MODE) ? jsonObject.getInt(JSONKeys.ALLOWED_PAYMENT_MODE) : 2;
            paymentStatus = jsonObject.has(JSONKeys.PAYMENT_STATUS) ? jsonObject.getInt(JSONKeys.PAYMENT_STATUS) : 0;
            // Cheque details arrive as "number|bank|date", the same order sendData joins them in.
            String bankDetar[] = jsonObject.getString(JSONKeys.BANK_DET).split("\\|");
            IMG_ID = jsonObject.getInt(JSONKeys.IMG_ID);
            IMG_NAME = jsonObject.getString(JSONKeys.IMG_NAME);
            String bankName = "";
            if(jsonObject.has(JSONKeys.BANKNAME))
                bankName = jsonObject.getString(JSONKeys.BANKNAME);
            if(jsonObject.has(JSONKeys.LOGINID))
                loginid = jsonObject.getString(JSONKeys.LOGINID);
            else
                loginid = "";
            if(jsonObject.has(JSONKeys.PWD))
                password = jsonObject.getString(JSONKeys.PWD);
            else
                password = "";
            if(jsonObject.has(JSONKeys.BANKID))
                bankid = jsonObject.getString(JSONKeys.BANKID);
            else
                bankid = "";
            if(jsonObject.has(JSONKeys.BANKACCNo))
                clientAccNo = jsonObject.getString(JSONKeys.BANKACCNo);
            else
                clientAccNo = "";
            if(jsonObject.has(JSONKeys.HASHREQKEY))
                hashreqkey = jsonObject.getString(JSONKeys.HASHREQKEY);
            else
                hashreqkey = "";
            if(jsonObject.has(JSONKeys.HASHRESKEY))
                hashreskey = jsonObject.getString(JSONKeys.HASHRESKEY);
            else
                hashreskey = "";
            if(jsonObject.has(JSONKeys.PRODID))
                prodId = jsonObject.getString(JSONKeys.PRODID);
            else
                prodId = "";
            if(jsonObject.has(JSONKeys.CHEQUE_NAME))
                chequenamestr = jsonObject.getString(JSONKeys.CHEQUE_NAME);
            else
                chequenamestr = "";
            // Starts at 0 when absent. Both 0 and 1 let the view button show when the margin is
            // positive.
            int isImgAvailable = 0;
            if(jsonObject.has(JSONKeys.IMG_AVAILABLE))
                isImgAvailable = jsonObject.getInt(JSONKeys.IMG_AVAILABLE);
            // An empty list gives a single empty spinner item, because splitting "" yields one
            // empty string.
            String[] schemesarr = Schemelist.split(",");
            schemespin = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item, schemesarr);
            schemespin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ScheameSpinner.setAdapter(schemespin);
            // Charges are comma-separated per scheme, while descriptions use "|".
            accopenarr = accOpenCharge.split("\\,");
            dparr = dpCharge.split("\\,");
            poaarr = poaCharge.split("\\,");
            schemedescription = schemedescrp.split("\\|");
            // Fills segment i from entry i of each "<>" list, so every list must have at least
            // four entries.
            for (int i = 0; i < segmentArr.length; i++) {
                View v = rootView.findViewById(segmentArr[i]);
                TextView segName = v.findViewById(R.id.segmentName);
                TextView segSubname1 = v.findViewById(R.id.segmentSub1);
                TextView segSubname2 = v.findViewById(R.id.segmentSub2);
                TextView slabTitle = v.findViewById(R.id.slabTitle1);
                EditText slabValue1 = v.findViewById(R.id.slabVal1);
                EditText slabValue2 = v.findViewById(R.id.slabVal2);
                EditText minPSVal1 = v.findViewById(R.id.minPSVal1);
                EditText minPSVal2 = v.findViewById(R.id.minPSVal2);
                View lotlayout = v.findViewById(R.id.futPerLot);
                perLotVal1 = v.findViewById(R.id.perLotVal1);
                View rightVal2 = v.findViewById(R.id.rightValLayout2);
                View rightVal1 = v.findViewById(R.id.rightValLayout1);
                RadioGroup sideRg1 = v.findViewById(R.id.sideRG1);
                RadioButton oneSideRB1 = v.findViewById(R.id.oneSideRB1);
                RadioButton bothSideRB1 = v.findViewById(R.id.bothSide1);
                RadioGroup sideRg2 = v.findViewById(R.id.sideRG2);
                RadioButton oneSideRB2 = v.findViewById(R.id.oneSideRB2);
                RadioButton bothSideRB2 = v.findViewById(R.id.bothSide2);
                // The segment string is split again on every pass, taking entry i.
                segName.setText(segment.split("<>")[i]);
                segSubname1.setText(subSegmentArr[i].split("\\|")[0]);
                segSubname2.setText(subSegmentArr[i].split("\\|")[1]);
                slabTitle.setText(valueTitleArr[i].split("\\|")[0].split(",")[0]);
                // Commodity hides both right-side value layouts.
                if(i == 3) {
                    rightVal2.setVisibility(View.GONE);
                    rightVal1.setVisibility(View.GONE);
                }
                String valArr[] = valueArr[i].split("\\|");
                String brkArr[] = brokTypeArr[i].split("\\|");
                if(showBrokType == 1) {//show the brokerage type field to capture
                    // Anything that isn't an integer throws here and ends the whole fill.
                    if (Integer.parseInt(brkArr[0]) == 1) {
                        oneSideRB1.setChecked(true);
                    } else if (Integer.parseInt(brkArr[0]) == 2) {
                        bothSideRB1.setChecked(true);
                    }
                    if (Integer.parseInt(brkArr[1]) == 1) {
                        oneSideRB2.setChecked(true);
                    } else if (Integer.parseInt(brkArr[1]) == 2) {
                        bothSideRB2.setChecked(true);
                    }
                } else { //don't show the brokerage type field to capture
                    bothSideRB1.setChecked(true);
                    bothSideRB2.setChecked(true);
                    sideRg1.setVisibility(View.GONE);
                    sideRg2.setVisibility(View.GONE);
                }
                // The contract-note visibility is the same for every segment, so setting it on
                // each pass gives the same result.
                if(brkContractNote < 0) {
                    brkContractNoteLayout.setVisibility(View.GONE);
                } else {
                    brkContractNoteLayout.setVisibility(View.VISIBLE);
                    brokContractNoteVal.setText(jsonObject.getString(JSONKeys.BROK_CONTRACT_NOTE));
                }
                if(i == 0){ //cash
                    slabValue1.setText(valArr[0].split(",")[0]); //left
                    minPSVal1.setText(valArr[0].split(",")[1]);
                    slabValue2.setText(valArr[1].split(",")[0]); //right
                    minPSVal2.setText(valArr[1].split(",")[1]);
                }
                // Derivative and currency fill slab 1, min 1 and slab 2 but not min 2. An optional
                // third comma field on the left side is the per-lot value.
                if(i == 1 || i == 2) { //derivative and currency
                    slabValue1.setText(valArr[0].split(",")[0]); //left
                    minPSVal1.setText(valArr[0].split(",")[1]);
                    slabValue2.setText(valArr[1].split(",")[0]); //right
                    if(valArr[0].split(",").length < 3) { //no lot size sent
                        lotlayout.setVisibility(View.GONE);
                    } else {
                        // For example, "0.05,0.02,-1" hides the per-lot row, while "0.05,0.02,20"
                        // shows 20.
                        if(Double.parseDouble(valArr[0].split(",")[2]) < 0) //backoffice send -1 if don't want show the the lotistze
                            lotlayout.setVisibility(View.GONE);
                        else
                            perLotVal1.setText(valArr[0].split(",")[2]);
                    }
                }
                if(i == 3){ //commodity
                    // The check looks for the text "-1" anywhere in either side's value. If it is
                    // found, the layout keeps whatever visibility it was inflated with.
                    if(!valArr[0].contains("-1") && !valArr[1].contains("-1")) //show the commodity layout only when backoffice sends no -1
                        v.setVisibility(View.VISIBLE);
                    slabValue1.setText(valArr[0]); //left
                    slabValue2.setText(valArr[1]); //right
                }
                if(TRADEPREFS[i].isEmpty()) {
                    // The tag records whether the segment is enabled, and validateinput casts it
                    // to boolean. A segment without a tag therefore makes validation throw and
                    // return false.
                    GlobalClass.disableViews(v);
                    v.setBackgroundColor(getResources().getColor(R.color.gray));
                    v.setTag(!ENABLED);
                } else {
                    v.setTag(ENABLED);
                }
            }
            // Mode 1 selects online; any other value selects cheque and shows the payee name.
            // Checking a radio runs its listener, which changes the payment views and the button
            // label.
            if (paymentMode == 1) {
                onlineRB.setChecked(true);
                chequename.setVisibility(View.GONE);
            } else {
                chequeRB.setChecked(true);
                chequename.setVisibility(View.VISIBLE);
                chequename.setText(chequenamestr);
            }
            // Applied after the radio is checked, so a disabled option can still show as selected.
            if(allowedPaymentMode == 2)
                onlineRB.setEnabled(false);
            else if(allowedPaymentMode == 1){
                chequeRB.setEnabled(false);
            }
            if(paymentStatus == 1){
                onlineRB.setEnabled(false);
                chequeRB.setEnabled(false);
                marginET.setEnabled(false);
            }
            // Only in split mode: getPosition returns −1 for an unknown scheme, which falls back
            // to entry 0. Position 0 is already the spinner's default, so it isn't set again.
            if(amountSplitLayout.getVisibility()==View.VISIBLE){
                int schemepostion = schemespin.getPosition(scheme);
                // setSelection can also run the spinner listener, which recomputes the same fields
                // from the arrays.
                if(schemepostion > 0)
                    ScheameSpinner.setSelection(schemepostion);
                String charges;
                if(schemepostion<0) {
                    brokschdesc.setText(schemedescription[0]);
                    accOpenCharges.setText(accopenarr[0]);
                    dpCharges.setText(dparr[0]);
                    POACharges.setText(poaarr[0]);
                    charges = String.valueOf(Double.parseDouble(accopenarr[0]) + Double.parseDouble(dparr[0]) + Double.parseDouble(poaarr[0]));
                    amount.setText(charges);
                }else {
                    brokschdesc.setText(schemedescription[schemepostion]);
                    accOpenCharges.setText(accopenarr[schemepostion]);
                    dpCharges.setText(dparr[schemepostion]);
                    POACharges.setText(poaarr[schemepostion]);
                    charges = String.valueOf(Double.parseDouble(accopenarr[schemepostion]) + Double.parseDouble(dparr[schemepostion]) + Double.parseDouble(poaarr[schemepostion]));
                    amount.setText(charges);
                }
                accOpenCharges.setEnabled(false);
                dpCharges.setEnabled(false);
                POACharges.setEnabled(false);
                // The same split as the spinner listener: no margin means payable = charges;
                // otherwise payable = margin and additional = margin − charges.
                if (MARGIN.equalsIgnoreCase("0")) {
                    youPay.setText(charges);
                } else {
                    youPay.setText(MARGIN);
                    String addmargin = String.valueOf(Double.parseDouble(MARGIN) - Double.parseDouble(charges));
                    addMarginAmt.setText(addmargin);
                }
                amount.setEnabled(false);
                youPay.setEnabled(false);
            }else {
                marginET.setText(MARGIN);
            }
            // With at least number and bank present, those fill the cheque fields and the date is
            // used if there is a third part. Otherwise only the separate bank name is shown.
            if (bankDetar.length > 1) {
                chequeNoET.setText(bankDetar[0]);
                bankNameET.setText(bankDetar[1]);
                dateET.setText(bankDetar.length > 2 ? bankDetar[2] : "");
            } else {
                bankNameET.setText(bankName);
            }
            // A blank margin becomes "0" so the integer parse below has a value.
            if(MARGIN.trim().length() == 0)
                MARGIN = "0";
            // The view button shows only when the whole-number margin is above zero and the image
            // flag is 0 or 1.
            if (Integer.parseInt(MARGIN) > 0) {
                if (isImgAvailable == 1 || isImgAvailable == 0)
                    viewBtn.setVisibility(View.VISIBLE);
                else
                    viewBtn.setVisibility(View.GONE);
            } else {
                viewBtn.setVisibility(View.GONE);
            }
            valueTVArr[0].requestFocus();
            count = 0;
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Links the per-lot field with slab 1 and minimum 1 of one segment: any text change in slab 1
     * or minimum 1 writes DEFAULT_VALUE into per-lot, and any change in per-lot writes it into
     * both others.
     */
    private void setOnTextChangeListeners(EditText slabValue1, EditText minPSVal1, EditText perLotVal1) {
        slabValue1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                perLotVal1.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        minPSVal1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                perLotVal1.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        perLotVal1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                slabValue1.setText(DEFAULT_VALUE);
                minPSVal1.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Asks the document-master servlet for the image with this id for the current PAN. The reply
     * comes through process() and, since it is neither form code, reaches displayImage.
     */
    private void fetchData(int id) {
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("imgid", "" + id));
        pair.add(new BasicNameValuePair("pan", GlobalClass.Pan));
        new ReadTaskPost(GlobalClass.mainContext, this, pair).execute(new String[]{Config.HTTP_URL + Servlets.getDocumentMaster});
    }

    //validates all input fields
    private boolean validateinput() {
        // Checks run in this order: enabled visible segments, contract-note brokerage, presence of
        // an amount, then (for cheque only) cheque details and photo, then the scheme's minimum
        // additional margin. The first failure shows a message and returns false, and any
        // exception also returns false.
        try {
            for(int i=0; i<segmentArr.length; i++) {
                View v = rootView.findViewById(segmentArr[i]);
                // Hidden or greyed-out segments are skipped.
                if(v.getVisibility() == View.VISIBLE && (boolean)v.getTag()) {
                    if (!validateValues(i, v))
                        return false;
                }
            }
            // When the row is shown the value is required and capped at 100, e.g. "120" is
            // rejected. Text that doesn't parse throws and makes validation fail.
            String brkContractNote = brokContractNoteVal.getText().toString().trim();
            boolean noteShown = brkContractNoteLayout.getVisibility() == View.VISIBLE;
            if(noteShown && brkContractNote.equalsIgnoreCase("")){
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter brokerage for contract note.");
                return false;
            } else if(noteShown && Double.parseDouble(brkContractNote) > 100){
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "brokerage per contract note cannot be greater than Rs.100");
                return false;
            }
            String marginStr = marginET.getText().toString().trim();
            String youPayStr = youPay.getText().toString().trim();
            // When both amounts are blank the cheque details and image are cleared before the
            // message.
            if (marginStr.length() <= 0 && youPayStr.length() <= 0) {
                chequeNoET.setText("");
                dateET.setText("");
                chequeBitmap = null;
                viewBtn.setVisibility(View.GONE);
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Details");
                return false;
            } else {
                if (marginStr.equalsIgnoreCase("") && marginStr.equalsIgnoreCase("0")) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Amount");
                    return false;
                }
            }
            // Online payment skips the cheque checks and the scheme minimums.
            if (onlineRB.isChecked())
                return true;
            // A margin of "0" means no cheque is needed, so its fields and image are cleared and
            // validation continues.
            if (marginStr.equalsIgnoreCase("0") || (marginStr.length() == 0 && youPayStr.length() == 0)) { //clearing the cheque details when no payment is required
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
            }  else if (dateET.length() == 0) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Date");
                return false;
            } else {
                // Either a newly captured bitmap or a visible view button (a stored image) counts
                // as having a cheque photo.
                if (chequeBitmap == null && viewBtn.getVisibility() != View.VISIBLE) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Cheque image is not captured");
                    return false;
                }
            }
            // Scheme2 needs at least 25000 additional margin and Scheme3 at least 3000 (names
            // compared ignoring case), e.g. 2999 under Scheme3 fails. A blank amount throws and
            // validation returns false.
            String addamt = addMarginAmt.getText().toString().trim();
            if(ScheameSpinner.getSelectedItem().toString().equalsIgnoreCase("Scheme2")){
                if(Double.parseDouble(addamt)<25000){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext,"Additional margin amount should be greater than or equal to Rs 25000 ");
                    return false;
                }
            }else if(ScheameSpinner.getSelectedItem().toString().equalsIgnoreCase("Scheme3")){
                if(Double.parseDouble(addamt)<3000){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext,"Additional margin amount should be greater than or equal to Rs 3000 ");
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
     * Checks the four inputs of segment i, then that a brokerage type is chosen on each needed
     * side. The type check sits inside the field loop, so it runs after every field check that
     * passes.
     */
    private boolean validateValues(int i, View v) {
        int idx = i * 4;
        try {
            String cashSegmentName = ((TextView) v.findViewById(R.id.segmentName)).getText().toString().trim();
            for(int valIdx=idx; valIdx < idx+4; valIdx++) { //this loop use to validate using valueTVArr array where valueTVArr array hold all EditText used in UI.
                if (isBlankOrZeroValue(valueTVArr[valIdx], i, v)) {
                    // These indexes are minimum 2 of derivative (7) and currency (11) and both
                    // minimums of commodity (13, 15), so they may stay blank or out of range.
                    if (valIdx == 7 || valIdx == 11 || valIdx == 13 || valIdx == 15) {
                        continue;
                    } else if (i == 2) {
                        // For currency, a filled and valid per-lot value excuses the failing
                        // field.
                        if (!isBlankOrZeroValue(v.findViewById(R.id.perLotVal1), i, v))
                            continue;
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, GlobalClass.errorMessageForBrokerage(valueTVArr[valIdx], i, v));
                        valueTVArr[valIdx].requestFocus();
                        return false;
                    } else {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, GlobalClass.errorMessageForBrokerage(valueTVArr[valIdx], i, v));
                        valueTVArr[valIdx].requestFocus();
                        return false;
                    }
                }
                if(!brokTypeRBArr[idx].isChecked() && !brokTypeRBArr[idx+1].isChecked()) { //left side brok type RB
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in "+cashSegmentName);
                    return false;
                } else if(i != 0) { //no need of right side brok RB for cash layout
                    if(!brokTypeRBArr[idx+2].isChecked() && !brokTypeRBArr[idx+3].isChecked()) { //right side brok type RB
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in "+cashSegmentName);
                        return false;
                    }
                }
            }
        }
        catch (Exception e){
            GlobalClass.error(e);
            return false;
        }
        return true;
    }

    /**
     * Checks for blank or zero value in the input EditText
     */
    private boolean isBlankOrZeroValue(EditText valueTV, int i, View v) {
        // Returns true for "invalid": blank text, or a value outside its range. Derivative and
        // currency only limit slab 2 to (0, 100]; the other segments limit slab 1 and slab 2 to
        // (0, 2.5] and minimum 1 to (0, 0.25]. For example, a cash slab 1 of 3 returns true. A
        // null field counts as valid.
        if(valueTV == null)
            return false;
        try {
            if (valueTV.getText().toString().trim().length() == 0)
                return true;
            double value = Double.parseDouble(valueTV.getText().toString());
            // Fields without a range rule, like the derivative minimums, pass once they parse.
            if(i == 1 || i == 2) {
                if(valueTV == v.findViewById(R.id.slabVal2)) {
                    if (value <= 0 || value > 100) {
                        return true;
                    }
                }
            } else {
                if(valueTV == v.findViewById(R.id.slabVal1)) {
                    if (value <= 0 || value > 2.5) { //slab1 max-range is 2.5
                        return true;
                    }
                } else if(valueTV == v.findViewById(R.id.slabVal2)) {
                    if (value <= 0 || value > 2.5) { //slab2 max-range is 2.5
                        return true;
                    }
                } else if(valueTV == v.findViewById(R.id.minPSVal1) || valueTV == v.findViewById(R.id.slabVal2)) {
                    if (value <= 0 || value > .25) { //minimum brokerage per share  max-range is 0.25
                        return true;
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Text that doesn't parse as a number is logged and reported as valid.
            GlobalClass.error(e);
        }
        return false;
    }

    /**
     * Builds the save request: identity fields, form id 131, per-segment rates and brokerage
     * types, contract-note brokerage, amount, payment mode, cheque details and scheme. It posts
     * them on the thread-pool executor, and the reply reaches processData.
     */
    public void sendData() {
        try {
            // Joins the fields as "number|bank|date". For example, "123456", "ABC Bank" and an
            // empty date give "123456|ABC Bank|".
            String chequeNo = chequeNoET.getText().toString() + "|" + bankNameET.getText().toString() + "|" +
                    dateET.getText().toString();
            String margin = marginET.getText().toString().trim();
            String youPayStr = youPay.getText().toString().trim();
            String addMargin = addMarginAmt.getText().toString().trim();
            if (margin.equalsIgnoreCase(""))
                margin = "0";
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.FORMID, 131);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            //cash
            if(TRADEPREFS.length > 0 && TRADEPREFS[0].isEmpty()) {
                // A segment with an empty trade preference sends zeros for all its keys. Otherwise
                // its inputs are parsed, so enabled fields must hold numbers.
                formJsonData.add(JSONKeys.E_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.E_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.E_DELIVERY_PERC1, 0);
                formJsonData.add(JSONKeys.E_DELIVERY_MIN1, 0);
                formJsonData.add(JSONKeys.E_INTRA_BROKTYPE, 0);
            } else {
                // Cash sends all four inputs (indexes 0–3) and only the left-side type, since its
                // right-side group is hidden.
                formJsonData.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(valueTVArr[0].getText().toString()));
                formJsonData.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(valueTVArr[1].getText().toString()));
                formJsonData.add(JSONKeys.E_DELIVERY_PERC1, Double.parseDouble(valueTVArr[2].getText().toString()));
                formJsonData.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(valueTVArr[3].getText().toString()));
                formJsonData.add(JSONKeys.E_INTRA_BROKTYPE, getBrokTypeValue(brokTypeRBArr[0], brokTypeRBArr[1]));
            }
            //derivative
            if(TRADEPREFS.length > 1 && TRADEPREFS[1].isEmpty()) {
                formJsonData.add(JSONKeys.DF_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.DF_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.DO_PERLOT, 0);
                formJsonData.add(JSONKeys.DF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.DO_BROKTYPE, 0);
            } else {
                // Derivative sends slab 1, min 1 and slab 2 (4–6); slab 2 goes under the per-lot
                // key. Minimum 2 isn't sent, and each side's type goes in its own key.
                formJsonData.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(valueTVArr[4].getText().toString()));
                formJsonData.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(valueTVArr[5].getText().toString()));
                formJsonData.add(JSONKeys.DO_PERLOT, Double.parseDouble(valueTVArr[6].getText().toString()));
                formJsonData.add(JSONKeys.DF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[4], brokTypeRBArr[5]));
                formJsonData.add(JSONKeys.DO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[6], brokTypeRBArr[7]));
            }
            //currency
            if(TRADEPREFS.length > 2 && TRADEPREFS[2].isEmpty()) {
                formJsonData.add(JSONKeys.CF_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.CF_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.CF_PERLOT, 0);
                formJsonData.add(JSONKeys.CO_PERLOT, 0);
                formJsonData.add(JSONKeys.CF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.CO_BROKTYPE, 0);
            } else {
                formJsonData.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(valueTVArr[8].getText().toString()));
                formJsonData.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(valueTVArr[9].getText().toString()));
                // Currency's per-lot value is read straight from its layout rather than from
                // valueTVArr, and a blank value is sent as 0.
                String cfPerLot = ((EditText) rootView.findViewById(R.id.currencyLayout).findViewById(R.id.perLotVal1)).getText().toString().trim();
                formJsonData.add(JSONKeys.CF_PERLOT, cfPerLot.isEmpty() ? 0 : Double.parseDouble(cfPerLot));
                formJsonData.add(JSONKeys.CO_PERLOT, Double.parseDouble(valueTVArr[10].getText().toString()));
                formJsonData.add(JSONKeys.CF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[8], brokTypeRBArr[9]));
                formJsonData.add(JSONKeys.CO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[10], brokTypeRBArr[11]));
            }
            //commodity
            if(TRADEPREFS.length > 3 && TRADEPREFS[3].isEmpty()) {
                formJsonData.add(JSONKeys.M_PERC, 0);
                formJsonData.add(JSONKeys.N_PERC, 0);
                formJsonData.add(JSONKeys.MF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.NF_BROKTYPE, 0);
            } else {
                // Commodity sends only its two slab values (12 and 14); its minimum fields aren't
                // sent.
                formJsonData.add(JSONKeys.M_PERC, Double.parseDouble(valueTVArr[12].getText().toString()));
                formJsonData.add(JSONKeys.N_PERC, Double.parseDouble(valueTVArr[14].getText().toString()));
                formJsonData.add(JSONKeys.MF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[12], brokTypeRBArr[13]));
                formJsonData.add(JSONKeys.NF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[14], brokTypeRBArr[15]));
            }

            String brkContractNote = brokContractNoteVal.getText().toString().trim();
            formJsonData.add(JSONKeys.BROK_CONTRACT_NOTE, brkContractNote);
            // The split layout sends the payable amount as the margin; otherwise the margin field
            // is sent, with a blank margin already turned into "0".
            if (amountSplitLayout.getVisibility() == View.VISIBLE)
                formJsonData.add(JSONKeys.MARGIN, youPayStr);
            else
                formJsonData.add(JSONKeys.MARGIN, margin);
            int paymentMode = 2;
            // 1 for online, 2 for cheque, the same coding displayData reads back.
            if (onlineRB.isChecked())
                paymentMode = 1;
            formJsonData.add(JSONKeys.PAYMENT_MODE, paymentMode);
            formJsonData.add(JSONKeys.BANK_DET, chequeNo);
            String Schemelist = ScheameSpinner.getSelectedItem().toString();
            formJsonData.add(JSONKeys.SCHEME, ScheameSpinner.getSelectedItem().toString());
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_BROKERADE_DET_KAYNET, formJsonData.getByteArr(), progressDialog).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Returns 1 when one-side is checked, 2 when both-side is checked, and 0 when neither is.
     */
    private int getBrokTypeValue(RadioButton left, RadioButton right) {
        if(left.isChecked())
            return 1;
        else if(right.isChecked())
            return 2;
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == captureBtn.getId()) {
            // Because && binds tighter than ||, this blocks capture when the cheque number is
            // empty, the date is empty, or both the margin and payable amount are empty.
            if (chequeNoET.getText().toString().trim().isEmpty() || dateET.getText().toString().trim().isEmpty()
                    || marginET.getText().toString().trim().isEmpty() && youPay.getText().toString().trim().isEmpty())
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill cheque details");
            else
                openImageChooser(cheque, SELECT_CHEQUE);
        } else if (v.getId() == viewBtn.getId()) {
            // With no photo in memory the stored one is requested from the server; its reply opens
            // the viewer through displayImage.
            if (chequeBitmap == null)
                fetchData(IMG_ID);
            else
                showImage();
        }
    }

    /**
     * Opens a title-less dialog with a "Done" button that shows chequeBitmap in the popup image
     * layout.
     */
    private void showImage() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GlobalClass.mainContext);
            alertDialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alertDialogBuilder.create();
            View v = ((Activity) GlobalClass.mainContext).getLayoutInflater().inflate(R.layout.alertboxpopupimage, null);
            ImageView imageview = v.findViewById(R.id.imageView);
            imageview.setImageBitmap(chequeBitmap);
            dialog.setView(v);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    //open image choosers
    void openImageChooser(String type, int requst_code) {
        // The camera writes to "<PAN>_<type>.jpg" in GlobalClass.dir through a FileProvider URI
        // whose authority is the package name plus ".provider". The plain file Uri is kept for
        // reading the photo back, and the capture time is recorded before the camera starts.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(GlobalClass.dir, GlobalClass.Pan + "_" + type + ".jpg");
            String providerName = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
            Uri uri = FileProvider.getUriForFile(GlobalClass.mainContext, providerName, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            imageUri = Uri.fromFile(file);
            Date date = new Date();
            captureTime = date.getTime();
            // Started through the host activity, so the result is delivered to the activity.
            getActivity().startActivityForResult(intent, requst_code);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Acts only on RESULT_OK with a prepared imageUri. It compresses the photo, stores it
     * according to the request code, marks the image as changed and passes the capture time to
     * deleteLastPhotoTaken.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (imageUri != null && resultCode == Activity.RESULT_OK) {
                Bitmap bit = new ImageCompression(GlobalClass.mainContext, imageUri).getCompressedImageBitMap();
                setBitMap(requestCode, bit);
                isImgChanged = true;
                EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Only SELECT_CHEQUE stores the bitmap and shows the view button; any other request code is
     * ignored.
     */
    private void setBitMap(int requestCode, Bitmap bit) {
        switch (requestCode) {
            case SELECT_CHEQUE:
                try {
                    chequeBitmap = bit;
                    viewBtn.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    GlobalClass.error(e);
                }
                break;
        }
    }

    /**
     * Empty ReqSent callback; nothing happens when a request is reported as sent.
     */
    @Override
    public void reqSent(int reqCode) {

    }
}
