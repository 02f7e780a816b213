/*
 * Shows the equity brokerage plans returned by the server as a checkable list, lets the user pick
 * one, choose online or cheque payment, and photograph the cheque before saving. onCreateView
 * wires the views in initViews and then calls FetchDataFromServer. The reply comes back through
 * process, which moves to the UI thread, and processData, which hands plan data to displayData to
 * fill valuesAl and the list. Tapping a row sets listpos, selectedPlan and the amount field, which
 * sendData reads when posting the form. A successful save reply triggers sendImg when a new cheque
 * photo was taken.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrokerageDetails_MadrasEQ extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult,AdapterView.OnItemClickListener {
    private RadioButton onlineRB, chequeRB;
    private View chequeDateLayout,BankNameCaptureLayout;
    private Button save;
    private OnlinePayment onlinePayment;
    private View rootView;
    private CustomProgressDialog progressDialog;
    private String SELECTED_SCHEME = "";
    private TextView broknote;

    private EditText chequeNoET, dateET, bankNameET, marginET;
    private Bitmap chequeBitmap;
    private Button captureBtn, viewBtn;
    /**
     * Request code given to the camera intent; setBitMap stores the returned photo only for this
     * code.
     */
    private static final int SELECT_CHEQUE = 201;
    private String cheque = "cheque";
    /**
     * Filled from the server's img_id in displayData, and reused as the document id in fetchData
     * and as both catid and tag in sendImg.
     */
    private int IMG_ID;
    private String IMG_NAME;
    private Uri imageUri;
    private EditText addMarginAmt, amount, accOpenCharges, dpCharges, POACharges, youPay, totalpayamt, dpmargin;
    private LinearLayout brokSchemeView, amountSplitLayout, totalamtlayout;
    private String clientAccNo, loginid, password;
    private String hashreqkey, hashreskey;
    private DatePickerDialog datePickerDialog;
    /**
     * Time of the camera launch in milliseconds, passed to EncodeDecodeImage.deleteLastPhotoTaken
     * once the photo has been compressed.
     */
    private long captureTime = 0;
    private String prodId;

    private int allowedPaymentMode = 2;
    /**
     * When this is not 1, choosing online payment labels the save button "Pay Online"; otherwise
     * it reads "Save & Continue".
     */
    private int paymentStatus = 0;

    private ArrayAdapter schemespin;
    /**
     * A value of "0" makes the online radio button refuse selection and switch back to cheque.
     */
    private String Schemelist,Schemelist1,bankid="0";

    private String[] TRADEPREFS;
    private Spinner ScheameSpinner;

    private EditText cashSlab1,cashMin1,cashSlab2,cashMin2;

    private EditText commSlab1,commMin1,commSlab2,commMin2;
    private EditText currSlab1,currMin1,currSlab2,currMin2;
    private EditText derivativeSlab1,derivativeMin1,derivativeSlab2,derivativeMin2;

    private View brkContractNoteLayout,cashLayoutstruct,commodityLayoutstruct,currencyLayoutstruct,derivativeLayoutstruct;

    private int[] segmentArr;
    private RadioButton brokTypeRBArr[];
    private EditText valueTVArr[];
    /**
     * Set after a camera photo is accepted; processData uploads the cheque image after a
     * successful save only while this is true.
     */
    private boolean isImgChanged =  false;

    private boolean ENABLED    = true;
    private String DEFAULT_VALUE = "0.00";

    private EditText perLotVal1;
    private ListView schemeListView;
    /**
     * One JSONObject per plan row, in server order; every element of the fetched array except the
     * last goes here.
     */
    ArrayList<JSONObject> valuesAl;
    /**
     * Holds a plan's access charge amount, not a list index; rows whose accesscharges equals this
     * value are drawn checked, and it is copied into the amount field.
     */
    public  int selectedPlan = 0;

    private int editable = 1;

    public String accessCharges ="";

    /**
     * When true, getView hides every checkbox and onItemClick ignores taps.
     */
    private boolean disableCheckBox = false;
    private int selectedPosition = 0;
    /**
     * Index into valuesAl of the plan whose delivery, intraday and options values sendData posts;
     * starts at 0, so the first plan is sent if nothing else sets it.
     */
    private int listpos=0;
    private String selected_scheme = "";

    /**
     * Stores the section number under GlobalClass.ARG_SECTION_NUMBER in the fragment arguments so
     * the host can create the fragment through the standard argument bundle.
     */
    public static BrokerageDetails_MadrasEQ newInstance(int sectionNumber) {
        BrokerageDetails_MadrasEQ brokerFragment = new BrokerageDetails_MadrasEQ();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        brokerFragment.setArguments(args);
        return brokerFragment;
    }

    /**
     * Registers this fragment as MainActivity.activityResult so camera results started from the
     * activity can reach onActivityResult. Views are bound before the first fetch because the
     * reply handlers write into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_brokerage_details_madras, null);
        progressDialog = new CustomProgressDialog();
        MainActivity.activityResult = this;
        initViews();

        FetchDataFromServer(0);
        return rootView;
    }

    /**
     * Binds every view, applies the global display flags, and installs the click, check, focus and
     * selection listeners. Any exception is passed to GlobalClass.error, so a failure part way
     * leaves the later listeners unset.
     */
    private void initViews() {
        try {


            schemeListView = rootView.findViewById(R.id.brokeragePlanLV);
            schemeListView.setOnItemClickListener(this);
            schemeListView.setItemsCanFocus(true);


            ScheameSpinner = (Spinner) rootView.findViewById(R.id.brokScheme).findViewById(R.id.spinner);

            onlineRB = (RadioButton) rootView.findViewById(R.id.online);
            chequeRB = (RadioButton) rootView.findViewById(R.id.cheque);

            marginET = (EditText) rootView.findViewById(R.id.margin1);
            chequeNoET = (EditText) rootView.findViewById(R.id.chequeNo);
            dateET = (EditText) rootView.findViewById(R.id.date);
            dateET.clearFocus();
            bankNameET = (EditText) rootView.findViewById(R.id.bankName);

            captureBtn = (Button) rootView.findViewById(R.id.captureBtn);
            viewBtn = (Button) rootView.findViewById(R.id.viewBtn);
            viewBtn.setOnClickListener(this);

            broknote = rootView.findViewById(R.id.broknote);
            save = rootView.findViewById(R.id.save);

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

            // Both sections are only ever made visible here, never hidden, so their default
            // visibility comes from the layout.
            if (GlobalClass.showBrokSchemeSpin == 1)
                brokSchemeView.setVisibility(View.VISIBLE);

            if(GlobalClass.showdpcharges == 1)
                totalamtlayout.setVisibility(View.VISIBLE);

            // An empty global note hides the note view; any other text is shown as given.
            if (GlobalClass.broknote.equals(""))
                broknote.setVisibility(View.GONE);
            else {
                broknote.setVisibility(View.VISIBLE);
                broknote.setText(GlobalClass.broknote);
            }

            // The picker writes the chosen date into dateET, with the allowed range set by the
            // back and front cheque day counts in Consts.
            datePickerDialog = new DateDialog(GlobalClass.mainContext, dateET)
                    .initChequeDatePicker(Consts.BACK_CHQ_DAYS.value, Consts.FRONT_CHQ_DAYS.value);

            dateET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDialog.show();
                }
            });

            captureBtn.setOnClickListener(this);
            rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (validateinput())
                        sendData();
                }
            });
            // The button's label acts as the mode flag: "Save & Continue" posts the form, any
            // other label only rechecks the amount. The radio listeners below switch the label.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (validateinput()) {
                        if (save.getText().equals("Save & Continue"))
                            sendData();
                        else {
                            String amt= marginET.getText().toString().trim();
                            // Double.parseDouble accepts decimal amounts such as "10.5".
                            if(amt.isEmpty() || Double.parseDouble(amt)<=0)
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");

                        }
                    }


                }
            });
            // Online payment is accepted only when bankid is not "0". Otherwise an alert is shown
            // and the cheque button is checked, whose own listener then shows the cheque fields
            // and the "Save & Continue" label.
            onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                    if(isChecked){
                        if(!bankid.equals("0")) {
                            chequeDateLayout.setVisibility(View.GONE);
                            BankNameCaptureLayout.setVisibility(View.GONE);
                            if(paymentStatus != 1 ){
                                save.setText("Pay Online");
                            }else {
                                save.setText("Save & Continue");
                            }
                        }else {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext,"Selected bank is not available for online payment.");
                            chequeRB.setChecked(true);
                        }
                    }

                }
            });
            // Selecting cheque shows the cheque date and bank name sections and always labels the
            // button "Save & Continue".
            chequeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                    if (isChecked) {
                        chequeDateLayout.setVisibility(View.VISIBLE);
                        BankNameCaptureLayout.setVisibility(View.VISIBLE);
                        save.setText("Save & Continue");
                    }

                }
            });

            // Runs on both gaining and losing focus. When both fields hold text, youPay becomes
            // their sum as a Double string, for example "500" and "1000" give "1500.0", and is
            // locked. A youPay above 25000 shows a scheme hint and refills the spinner from
            // Schemelist.
            addMarginAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    String margin = addMarginAmt.getText().toString();
                    String amountText = amount.getText().toString();
                    if (!margin.equalsIgnoreCase("") && !amountText.equalsIgnoreCase("")) {
                        Double total = Double.valueOf(margin) + Double.valueOf(amountText);
                        youPay.setText(total + "");
                        youPay.setEnabled(false);
                    }

                    String payText = youPay.getText().toString();
                    if (!payText.equalsIgnoreCase("") && (Double.parseDouble(payText)) > 25000) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext,"Client can also select Scheme 2 or Scheme 3");
                        if (Schemelist != null) {
                            // The limit of -1 keeps trailing empty entries, so "A,B," yields three
                            // spinner items, the last one blank.
                            String [] schemes = Schemelist.split(",", -1);
                            schemespin = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item, schemes);
                            schemespin .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ScheameSpinner.setAdapter(schemespin);
                        }
                    }

                }
            });
            // Runs whenever focus changes, but only while the total layout is visible. An empty
            // dpmargin counts as "0", so margin "1000" with no DP margin gives "1000.0" in
            // totalpayamt, which is then locked.
            marginET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    if (totalamtlayout.getVisibility() == View.VISIBLE) {

                        String dpcharges = dpmargin.getText().toString();
                        String margin = marginET.getText().toString();

                        if (!margin.equalsIgnoreCase("")) {
                            Double total = Double.valueOf(margin) + Double.valueOf(dpcharges.trim().isEmpty() ? "0" : dpcharges);
                            totalpayamt.setText(total + "");
                            totalpayamt.setEnabled(false);
                        }

                    }
                }
            });

            // Every selection, including one fired when an adapter is installed, refetches data
            // with tag 1. The scheme description alerts appear only when the package name contains
            // the archFinance marker, matched case-insensitively against the selected item.
            ScheameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    selected_scheme = ScheameSpinner.getSelectedItem().toString();
                    FetchDataFromServer(1);

                    if(GlobalClass.pkgName.contains("ekyc_archFinance"))
                    {
                        if(selected_scheme.equalsIgnoreCase("silver"))
                        {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext,
                                    "Scheme Plans : Silver \n"+"Initial Deposit Amount Rs. : Rs.1 To Rs.25000 " +
                                            "\n"+"Minimum Brokerage : 0.03 \n"+"Maximum Brokerage : 0.30");
                        }
                        else if(selected_scheme.equalsIgnoreCase("gold"))
                        {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext,
                                    "Scheme Plans : Gold \n"+"Initial Deposit Amount Rs. : Rs.25001 To Rs.50000 " +
                                            "\n"+"Minimum Brokerage : 0.025 \n"+"Maximum Brokerage : 0.25");
                        }
                        else if(selected_scheme.equalsIgnoreCase("diamond"))
                        {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext,
                                    "Scheme Plans : Diamond \n"+"Initial Deposit Amount Rs. : Rs.50001 To Rs.100000 " +
                                            "\n"+"Minimum Brokerage : 0.02 \n"+"Maximum Brokerage : 0.20");
                        }
                        else if(selected_scheme.equalsIgnoreCase("platinume"))
                        {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext,
                                    "Scheme Plans : Platinum \n"+"Initial Deposit Amount Rs. : Above Rs.100000 " +
                                            "\n"+"Minimum Brokerage : 0.01 \n"+"Maximum Brokerage : 0.10");
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initTable() {
        try {
            valueTVArr = new EditText[16];
            brokTypeRBArr = new RadioButton[16];
            int k = 0, index1 = 0;
            for (int i = 0; i < segmentArr.length; i++) {
                View view = rootView.findViewById(segmentArr[i]);
                valueTVArr[k++] = (EditText) view.findViewById(R.id.slabVal1);
                valueTVArr[k++] = (EditText) view.findViewById(R.id.minPSVal1);
                valueTVArr[k++] = (EditText) view.findViewById(R.id.slabVal2);
                valueTVArr[k++] = (EditText) view.findViewById(R.id.minPSVal2);

                EditextProperties.decimalDigitInputFilter((EditText) view.findViewById(R.id.slabVal1), new DecimalDigitsInputFilter(1, 4));
                EditextProperties.decimalDigitInputFilter((EditText) view.findViewById(R.id.minPSVal1), new DecimalDigitsInputFilter(1, 4));
                EditextProperties.decimalDigitInputFilter((EditText) view.findViewById(R.id.minPSVal2), new DecimalDigitsInputFilter(1, 4));
                if (i == 1 || i == 2)
                    ((EditText) view.findViewById(R.id.slabVal2)).setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                else
                    EditextProperties.decimalDigitInputFilter((EditText) view.findViewById(R.id.slabVal2), new DecimalDigitsInputFilter(1, 4));

                index1 = initBrokTypeView(view, i, index1);
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private int initBrokTypeView(View view, int i, int index1) {
        try {
            view.findViewById(R.id.brokTypeView).setVisibility(View.VISIBLE);
            if (segmentArr[i] == R.id.cashLayout)
                view.findViewById(R.id.sideRG2).setVisibility(View.GONE);

            brokTypeRBArr[index1++] = (RadioButton) view.findViewById(R.id.oneSideRB1);
            brokTypeRBArr[index1++] = (RadioButton) view.findViewById(R.id.bothSide1);
            brokTypeRBArr[index1++] = (RadioButton) view.findViewById(R.id.oneSideRB2);
            brokTypeRBArr[index1++] = (RadioButton) view.findViewById(R.id.bothSide2);
        } catch (Exception e) {
            GlobalClass.error(e);
            return 0;
        }
        return index1;
    }

    /**
     * Posts PAN, RO id, device IMEI, the fixed scheme "EQ" and the given tag using the
     * FETCH_BROKERAGE_AMT message code. The request runs on the thread pool executor, the progress
     * dialog is shown for it, and the reply arrives through process.
     */
    private void FetchDataFromServer(int tag) {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.SCHEME, "EQ");
            formJsonData.add("tag",tag);
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_BROKERAGE_AMT, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    /**
     * Network callbacks can arrive off the UI thread, so the reply is handled inside
     * runOnUiThread, and the progress dialog closes only after processData has finished with the
     * views.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Routes a reply by its code: 1312 builds the plan list, 13522 is the save outcome, and any
     * other code is treated as image data.
     */
    public void processData(String result, int msgCode) {

        try {
            // The reply is parsed as a JSON array before the code is checked, so any reply that is
            // not an array, including image replies, ends in GlobalClass.onError.
            JSONArray data = new JSONArray(result);

            // If type code is 1312, then show the form
            if (msgCode == 1312) {

                displayData(data);

            } else if (msgCode == 13522) {

                JSONObject responseMessage = data.getJSONObject(0);
                int status = responseMessage.getInt(JSONKeys.STATUS);
                String message = responseMessage.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int nextFormId = responseMessage.getInt(JSONKeys.NEXT_FORM);

                    // Navigation and the image upload happen only when the success message is
                    // non-blank; a successful save with a blank message does neither.
                    if (message.trim().length() > 0) {
                        if (isImgChanged)
                            sendImg();

                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextFormId);
                    }
                } else {
                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }

            } else
                displayImage(result);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Each row's "image" field is decoded from Base64 into chequeBitmap and shown at once. With
     * several rows, a dialog opens per row and the last bitmap is the one kept.
     */
    private void displayImage(String result) {

        try {
            JSONArray data = new JSONArray(result);

            for(int i = 0; i < data.length(); i++){
                JSONObject row = data.getJSONObject(i);
                String imageStr  = row.getString("image");
                chequeBitmap = new EncodeDecodeImage(imageStr).getBitMapFromBase64String();
                showImage();
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Uploads the cheque photo to the uploadSingleDocument servlet, but only when the amount field
     * has text and a bitmap exists; otherwise nothing is sent.
     */
    private void sendImg() {

        try {
            if (marginET.length() > 0) {

                if (chequeBitmap != null) {
                    JSONObject json = new JSONObject();
                    String base64Bitmap = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();

                    json.put("imagename", IMG_NAME);
                    // The Base64 text of the bitmap is passed through encodeBase64String again
                    // before being stored under "image".
                    json.put("image", new EncodeDecodeImage(base64Bitmap).encodeBase64String());
                    json.put("catid", "" + IMG_ID);
                    json.put("imgcount", "1");
                    json.put("proofcount", "1");
                    json.put("proofname", IMG_NAME);
                    json.put("proofid", "1");
                    json.put("width", "0");
                    json.put("height", "0");
                    // Form number 134 is the same FORMID that sendData posts, tying the image to
                    // this form.
                    json.put("formno", "134");

                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("jsonstring", json.toString()));
                    nameValuePairs.add(new BasicNameValuePair("tag", "" + IMG_ID));
                    nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                    nameValuePairs.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
                    new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs)
                            .execute(Config.HTTP_URL + Servlets.uploadSingleDocument);
                }
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Sets the list's height to the total height of all its rows so it can sit inside a scrolling
     * parent without scrolling on its own. A null adapter leaves the layout unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int size = 0; size < listAdapter.getCount(); size++) {
            View listItem = listAdapter.getView(size, null, listView);
            // Passing 0 for both specs measures each row with MeasureSpec.UNSPECIFIED, giving its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows are summed and one divider is added between each pair: three rows of 120 px with a
        // 2 px divider give 360 + 2 × 2 = 364 px. Callers pass a list with at least one row, as
        // displayData does.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * The last element of the reply holds the saved settings and every earlier element is a plan
     * row. For example, a four-element array yields three plans. Exceptions are only printed, so a
     * missing key stops filling at that point.
     */
    private void displayData(JSONArray data) {
        try {

            valuesAl = new ArrayList<JSONObject>();

            // Read first, because the saved plan and payment mode must be known before the rows
            // are drawn and checked.
            JSONObject json = data.getJSONObject(data.length() - 1);

            String bankDetail = json.getString(JSONKeys.BANK_DET);
            // Splits the pipe-joined string that sendData builds. Trailing empty parts are
            // dropped: "123|SBI|" gives two parts, so the date is blank, and "||" gives none, so
            // the name falls back to "bankname".
            String[] bankDetails = bankDetail.split("\\|");

            // The saved plan is stored as its access charge amount, so a value of 0 means no plan
            // was saved yet.
            if(json.has("schmname"))
                this.selectedPlan = Integer.parseInt(json.getString("schmname"));
            else
                this.selectedPlan = 0;

            //Checking previous payment mode
            if (Integer.parseInt(json.getString("paymentmode")) == 1) {
                onlineRB.setChecked(true);
            } else
                chequeRB.setChecked(true);
            IMG_ID   = Integer.parseInt(json.getString("img_id"));
            IMG_NAME = json.getString("img_name");
            accessCharges = json.getString("accesscharges");

            int imgAvailable = 0;
            if(json.has(JSONKeys.IMG_AVAILABLE))
                imgAvailable = json.getInt(JSONKeys.IMG_AVAILABLE);

            // The view button appears only for a saved plan with an image flag of 0 or 1; a
            // missing flag counts as 0.
            if(selectedPlan>0 && (imgAvailable == 1 || imgAvailable == 0))
                viewBtn.setVisibility(View.VISIBLE);
            else
                viewBtn.setVisibility(View.GONE);

            //Setting Bank Details
            if(bankDetails.length > 1){
                chequeNoET.setText(bankDetails[0]);
                bankNameET.setText(bankDetails[1]);
                dateET.setText(bankDetails.length > 2 ? bankDetails[2] : "");

            }else
                bankNameET.setText(json.getString("bankname"));


            marginET.setText(this.selectedPlan+"");


            // Stops one short of the end so that the settings object is not added as a plan.
            for (int i = 0; i < data.length() - 1; i++) {
                JSONObject object = data.getJSONObject(i);
                valuesAl.add(object);
            }

            if (valuesAl.size() > 0) {
                CustomAdapter adapter = new CustomAdapter(GlobalClass.mainContext, R.layout.brokerage_plan_row);
                schemeListView.setAdapter(adapter);
                setListViewHeightBasedOnChildren(schemeListView);
            }

            schemeListView.smoothScrollToPosition(4);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks the getDocumentMaster servlet for the document with the given id and this PAN. The
     * reply reaches process and, since it carries neither handled code, is passed to displayImage.
     */
    private void fetchData(int docNo) {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("imgid", "" + docNo));
        nameValuePairs.add(new BasicNameValuePair("pan", GlobalClass.Pan));
        new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs)
                .execute(Config.HTTP_URL + Servlets.getDocumentMaster);
    }
    /**
     * Rejects only the exact strings "0" and empty. Because this is a text comparison, "0.0" or
     * "00" pass.
     */
    private boolean validateinput() {

        String totalpayamt = marginET.getText().toString();
        if (totalpayamt.equalsIgnoreCase("0") || totalpayamt.equalsIgnoreCase("")) {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Amount or Select Scheme");
            return false;
        }
        return true;
    }

    /**
     * Posts form 134 with the payment and plan data under SAVE_BROKERAGE_AMT. The reply returns as
     * code 13522 through processData. It reads valuesAl at listpos, so it depends on displayData
     * having loaded the plans; otherwise the exception goes to GlobalClass.error and nothing is
     * sent.
     */
    public void sendData() {
        try {
            // A blank cheque date defaults to today in dd/MM/yyyy and is written back into the
            // field, so the user sees the date that was sent.
            if(dateET.getText().toString().equalsIgnoreCase("")){
                Date c = Calendar.getInstance().getTime();

                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = df.format(c);
                dateET.setText(formattedDate);
            }
            String chequenumber = chequeNoET.getText().toString();
            String bankname = bankNameET.getText().toString();
            String chequedate = dateET.getText().toString();
            String totalpayamt = marginET.getText().toString().trim();
            // The local variable totalpayamt hides the field of the same name, so this line
            // reaches the EditText through this.
            String totalpayamtAmount = this.totalpayamt.getText().toString().trim();
            String youPayAmount = youPay.getText().toString().trim();
            String margin = addMarginAmt.getText().toString().trim();
            if (totalpayamt.equalsIgnoreCase(""))
                totalpayamt = "0";

            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.FORMID, 134);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.BROKTAG, "EQ");
            // When the total layout is visible, the combined total from totalpayamt is sent as the
            // margin; otherwise the plain amount from marginET is sent, with empty already
            // replaced by "0".
            if (totalamtlayout.getVisibility() == View.VISIBLE)
                formJsonData.add(JSONKeys.MARGIN, totalpayamtAmount);
            else
                formJsonData.add(JSONKeys.MARGIN, totalpayamt);


            // Payment mode is sent as 1 for online and 0 otherwise, and bank details as cheque
            // number, bank name and cheque date joined by pipes.
            formJsonData.add(JSONKeys.PAYMENT_MODE, onlineRB.isChecked() ? 1 : 0);
            formJsonData.add(JSONKeys.BANK_DET, chequenumber + "|" + bankname + "|" + chequedate);
            // listpos follows the tapped row, or the row matching the saved plan when it is drawn.
            // Its delivery, intraday and options values are sent.
            formJsonData.add(JSONKeys.DELIVERY, valuesAl.get(listpos).get("delivery").toString());
            formJsonData.add(JSONKeys.INTRADAY, valuesAl.get(listpos).get("intraday").toString());
            formJsonData.add(JSONKeys.OPTION, valuesAl.get(listpos).get("options").toString());


            SendDataToServer task = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_BROKERAGE_AMT, formJsonData.getByteArr(), progressDialog);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The capture button opens the camera only once cheque number, date and amount are all filled.
     * The view button shows the cached bitmap, or fetches it from the server first when none is
     * held.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == captureBtn.getId()) {
            if (chequeNoET.getText().toString().trim().isEmpty() || dateET.getText().toString().trim().isEmpty() ||
                    marginET.getText().toString().trim().isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill cheque details");
            } else {
                openImageChooser(cheque, SELECT_CHEQUE);
            }
        } else if (v.getId() == viewBtn.getId()) {
            if (chequeBitmap == null) {
                fetchData(IMG_ID);
            } else
                showImage();
        }
    }

    /**
     * Shows chequeBitmap full-size in a titleless dialog whose Done button just dismisses it.
     */
    private void showImage() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(GlobalClass.mainContext);
            alertDialog.setPositiveButton("Done",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = alertDialog.create();
            LayoutInflater inflater = ((Activity) GlobalClass.mainContext).getLayoutInflater();
            View view = inflater
                    .inflate(R.layout.alertboxpopupimage, null);

            ((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(chequeBitmap);
            dialog.setView(view);
            // Window features must be requested before the dialog's content is installed, so this
            // comes before show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Launches the camera to write a full-size JPEG named from the PAN and document name in
     * GlobalClass.dir, recording the file and the launch time for onActivityResult.
     */
    void openImageChooser(String documentName, int requestCode) {
        try {
            Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(GlobalClass.dir, GlobalClass.Pan + "_" + documentName + ".jpg");
            String authorities = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
            // The camera receives a content URI from the FileProvider with the authority
            // "<package>.provider", since a file URI cannot be shared with another app.
            photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(GlobalClass.mainContext, authorities, photo));

            // A plain file URI to the same file is kept for ImageCompression to read after
            // capture.
            imageUri = Uri.fromFile(photo);
            Date currentDate = new Date();
            captureTime = currentDate.getTime();

            // Started from the activity, so the result is delivered there and reaches this
            // fragment through the MainActivity.activityResult registration.
            getActivity().startActivityForResult(photoCaptureIntent, requestCode);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Accepts the photo only when a capture was started in this fragment and the camera reported
     * RESULT_OK. The image is compressed, stored and flagged for upload, and the recent capture is
     * then deleted by its time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (imageUri != null && resultCode == Activity.RESULT_OK) {
                Bitmap compressedBitmap = new ImageCompression(GlobalClass.mainContext, imageUri).getCompressedImageBitMap();
                setBitMap(requestCode, compressedBitmap);//sending back to display in image view
                isImgChanged = true;
                EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Only SELECT_CHEQUE is handled; it keeps the compressed bitmap and shows the view button.
     * Other request codes store nothing.
     */
    private void setBitMap(int requestCode, Bitmap compressedBitmap) {


        switch (requestCode) {
            case SELECT_CHEQUE:
                try {
                    chequeBitmap = compressedBitmap;
                    viewBtn.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    GlobalClass.error(e);
                }
                break;

        }
    }
    @Override
    public void reqSent(int id) {

    }

    /**
     * Records the tapped row as listpos and its access charge as selectedPlan, then copies the
     * charge into the amount field. For example, a row with accesscharges "999" sets the field to
     * "999".
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        try
        {
            if(!disableCheckBox)
            {
                listpos=position;
                //condition to select checkbox
                selectedPlan = Integer.parseInt(valuesAl.get(position).get("accesscharges").toString());
                marginET.setText(selectedPlan+"");
                resetSelection((AdapterView<CustomAdapter>) adapterView);
                CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
                // resetSelection has just unchecked every row, so the tapped box is normally
                // unchecked here and this toggle checks it.
                if(box.isChecked())
                    box.setChecked(false);
                else
                    box.setChecked(true);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Walks the list's child views by index, which relies on each row being laid out as a child;
     * the full-height sizing in displayData provides that. Any exception is printed and stops the
     * loop.
     */
    private void resetSelection(AdapterView<CustomAdapter> adapterView) {

        try {
            for (int i = 0; i < valuesAl.size(); i++) {
                CheckBox box = adapterView.getChildAt(i).findViewById(R.id.checkbox);
                box.setChecked(false);

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Serves rows straight from valuesAl instead of from the ArrayAdapter's own item list, which
     * stays empty; this is why getCount and getItem are overridden.
     */
    private class CustomAdapter extends ArrayAdapter{

        private Context mContext;

        private final int resource;

        private int selected_pos = -1;


        private int NO_POS = -1;

        public CustomAdapter(Context context, int resource){
            super(context, resource);

            this.mContext = context;
            this.resource = resource;


        }

        /**
         * Follows valuesAl, so the list reflects whatever displayData last loaded.
         */
        @Override
        public int getCount() {
            return valuesAl.size();
        }


        public void setSelectedPosition(int pos){
            selected_pos = pos;
        }


        /**
         * Returns the position itself, not the row's JSON; the JSON is read from valuesAl inside
         * getView.
         */
        @Override
        public Object getItem(int position){
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given, fills every text field from the row's JSON, and checks
         * the box when the row's access charge equals selectedPlan. Exceptions are printed and the
         * row is returned partly filled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View eqRow = convertView;
            int accessCharges = 0;
            try {

                if (eqRow == null) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    eqRow = inflater.inflate(resource, null);
                }

                eqRow.findViewById(R.id.row1).setVisibility(View.GONE);
                JSONObject jsonObject = valuesAl.get(position);
                // accesscharges must be a whole number; a value such as "499.00" throws here and
                // leaves the rest of the row unfilled.
                accessCharges = Integer.parseInt(jsonObject.getString("accesscharges"));

                 String accCharges= jsonObject.getString("accesscharges");
                 String delivery= jsonObject.getString("delivery");
                 String intraday= jsonObject.getString("intraday");
                 String options= jsonObject.getString("options");
                 String periodyears= jsonObject.getString("periodyears");
                 String mobilemarket = jsonObject.getString("mobilemarkets");
                 String maxRefAmt = jsonObject.getString("incgst");

                final CheckBox box = (CheckBox) eqRow.findViewById(R.id.checkbox);
                TextView tvaccessCharges =  eqRow.findViewById(R.id.accessCharges);
                TextView tvmobilemarket =  eqRow.findViewById(R.id.mobileMarket);

                TextView tvmaxRefAmt =  eqRow.findViewById(R.id.maxRefAmt);
                TextView tvperiodyears =  eqRow.findViewById(R.id.period);
                TextView tvdelivery =  eqRow.findViewById(R.id.delivery);
                TextView tvintraday =  eqRow.findViewById(R.id.intraday);
                TextView tvoptions =  eqRow.findViewById(R.id.options);


                tvaccessCharges.setText(accCharges);
                // Overwritten on every row drawn, so the global holds the charge of the last row
                // rendered, not of the chosen one.
                GlobalClass.accesscharges = tvaccessCharges.getText().toString().trim();
                tvmobilemarket.setText(mobilemarket);
                tvmaxRefAmt.setText(maxRefAmt);
                tvperiodyears.setText(periodyears);
                tvdelivery.setText(delivery);
                tvintraday.setText(intraday);
                tvoptions.setText(options);

                if(disableCheckBox) {
                    box.setVisibility(View.GONE);
                    box.setChecked(false);
                }
                else
                    box.setVisibility(View.VISIBLE);

                box.setTag(position);
                //condition to select checkbox
                if(selectedPlan == accessCharges)
                {
                    // Drawing the saved plan's row moves listpos to it, so sendData posts that
                    // plan even if no row is tapped.
                    box.setChecked(true);
                    selectedPosition = position;
                    listpos = position;
                }
                else {
                    box.setChecked(false);
                }
                // The row view is tagged with its access charge as a string; the checkbox above is
                // tagged with the position.
                eqRow.setTag(""+accessCharges);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return eqRow;
        }
    }



}
