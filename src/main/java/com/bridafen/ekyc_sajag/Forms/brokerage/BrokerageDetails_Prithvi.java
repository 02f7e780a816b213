/*
 * Shows a brokerage-rate form for four trading segments and collects an opening payment by online
 * gateway, cheque or no payment. onCreateView builds the views, initViews wires the listeners and
 * initTable gathers the editable rate fields and side radio buttons into two arrays.
 * FetchDataFromServer then requests the stored details. Replies come back through process on the
 * UI thread, and processData routes them by request code to displayData, to save-result handling
 * or to displayImage. Save first runs validateinput, then either sendData or an online payment,
 * chosen by the button's current text. A cheque photo goes from camera to compression, crop and
 * chequeBitmap, and sendImg uploads it after a successful save.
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
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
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
import com.bridafen.ekyc_sajag.utils.AppException;
import com.bridafen.ekyc_sajag.utils.cropper.CropImage;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for server replies (process), for request notifications (reqSent) and
 * for the capture and view buttons (onClick). onCreateView also registers it with MainActivity so
 * activity results are routed here.
 */
public class BrokerageDetails_Prithvi extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {

    private Spinner ScheameSpinner;
    /**
     * One entry per segment in segmentArr order, split on "<>" with limit -1 so trailing empty
     * entries survive. An empty entry hides and disables that segment row in displayData, and
     * sendData sends zeros for it.
     */
    private String TRADEPREFS[];
    private View rootView;
    private LinearLayout brokLayout;
    /**
     * Packed by initBrokTypeView: four side buttons per segment plus two more for derivative and
     * currency, so 4 + 6 + 6 + 4 = 20 slots.
     */
    private RadioButton[] brokTypeRBArr;
    private TextView broknote;
    private View cashLayoutstruct, derivativeLayoutstruct, currencyLayoutstruct, commodityLayoutstruct, brkContractNoteLayout;
    private String cheque = "cheque";
    /**
     * Filled by initTable in segment order: cash 0-3, derivative 4-8 (its slabVal4 added last),
     * currency 9-13, commodity 14-17. sendData reads values back by these positions.
     */
    private EditText[] valueTVArr;
    /**
     * Segment order is cash, derivative, currency, commodity. The loop index i is used everywhere
     * as a segment number, e.g. i == 1 || i == 2 for derivative and currency and i == 3 for
     * commodity.
     */
    private int[] segmentArr;
    private EditText brokContractNoteVal;
    private RadioButton chequeRB, onlineRB,nopayment;
    private View chequeDateLayout, BankNameCaptureLayout;
    private EditText marginET, chequeNoET, dateET, bankNameET;
    private TextInputLayout marginlayout;
    /**
     * Set once a new cheque photo is taken. A successful save then triggers sendImg to upload it.
     */
    boolean isImgChanged = false;

    /**
     * Stored as each segment row's tag. validateinput only checks rows whose tag is true.
     */
    private final boolean ENABLED = !false;
    /**
     * Written into the paired field by the watchers in setOnTextChangeListeners.
     */
    private String DEFAULT_VALUE = "0.00";
    /**
     * Request code that onActivityResult forwards to the OnlinePayment instance instead of
     * handling it as an image.
     */
    public static int RESULT_CODE = 301;
    /**
     * Because this is true, OpenImageCroper always opens the cropper rather than using the bitmap
     * directly.
     */
    private final boolean CROP_NEEDED = true;

    private DatePickerDialog datePickerDialog;
    private Button viewBtn, captureBtn, save;

    /**
     * Request code for the camera intent, and the key setBitMap checks before storing the cheque
     * bitmap.
     */
    private static final int SELECT_CHEQUE = 201;
    /**
     * Image name and category id come from the server reply. They are used in the upload payload
     * and when fetching a stored image.
     */
    private String IMG_NAME;
    private int IMG_ID;
    private Bitmap chequeBitmap;

    /**
     * Timestamp taken just before the camera starts, passed to deleteLastPhotoTaken once the photo
     * is read.
     */
    private long captureTime = 0;

    /**
     * Plain file URI of the photo target, kept so the compressed image can be read back after the
     * camera returns.
     */
    private Uri imageUri;
    private LinearLayout amountSplitLayout, totalamtlayout;
    private LinearLayout paymentLayout1, brokSchemeView;
    /**
     * allowedPaymentMode 2 disables the online option and 1 disables cheque. paymentStatus 1 means
     * already paid: payment controls lock and the online option shows "Save & Continue".
     */
    private int allowedPaymentMode = 2, paymentStatus = 0;
    /**
     * Sent as the scheme in every fetch request; empty until the spinner reports a selection.
     */
    private String selected_scheme = "", SELECTED_SCHEME = "";
    /**
     * Set by displayData; the value 2 disables every segment row.
     */
    private int editable = 1;
    /**
     * Comma-separated scheme names. The addMarginAmt focus handler swaps the spinner to Schemelist
     * when the amount passes 25000.
     */
    private String Schemelist, Schemelist1;

    private ArrayAdapter schemespin;

    private EditText accOpenCharges, dpCharges, POACharges, perLotVal1, amount, totalpayamt, addMarginAmt, youPay, dpmargin, commSlab1, commMin1, commSlab2, commMin2, cashSlab1, cashMin1, cashSlab2, cashMin2, currSlab1, currMin1, currSlab2, currMin2, derivativeSlab1, derivativeMin1, derivativeSlab2, derivativeMin2;
    /**
     * Gateway parameters passed to OnlinePayment. Each displayData call resets them to "" and
     * fills them from the reply when present.
     */
    private String loginid, password, bankid, clientAccNo, hashreqkey, hashreskey, prodId;
    OnlinePayment onlinePayment;
    View futPerLot;

    /**
     * Defaults for the second gateway constructor; displayData overwrites each of them with "" or
     * a server value.
     */
    String companyname = "Pay", desc = "Pay", emailid = "", mobileno = "";

    public BrokerageDetails_Prithvi() {

    }

    /**
     * Stores the section number in the fragment's arguments bundle under
     * GlobalClass.ARG_SECTION_NUMBER.
     */
    public static BrokerageDetails_Prithvi newInstance(int sectionNumber) {
        BrokerageDetails_Prithvi fragment = new BrokerageDetails_Prithvi();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private CustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before the fetch because the reply handlers write into the views it
        // looks up.
        rootView = inflater.inflate(R.layout.activity_brokerage_details_prithvi, null);

        progressDialog = new CustomProgressDialog();
        MainActivity.activityResult = this;

        initViews();
        FetchDataFromServer(0);
        return rootView;
    }

    /**
     * Finds all views, applies the GlobalClass display flags and attaches the listeners. The whole
     * form stays hidden until processData receives the first fetch reply. Any exception is passed
     * to GlobalClass.error, which leaves later listeners unattached.
     */
    private void initViews() {
        try {
            brokLayout = (LinearLayout) rootView.findViewById(R.id.brokLayout);
            brokLayout.setVisibility(View.GONE);

            segmentArr = new int[]{R.id.cashLayout, R.id.derivativeLayout,
                    R.id.currencyLayout, R.id.commodityLayout};

            brokContractNoteVal = (EditText) rootView.findViewById(R.id.brokContractNoteVal);
            brkContractNoteLayout = (View) rootView.findViewById(R.id.brkContractNoteLayout);
            ScheameSpinner = (Spinner) rootView.findViewById(R.id.brokScheme).findViewById(R.id.spinner);
            cashLayoutstruct = (View) rootView.findViewById(R.id.cashLayout);
            derivativeLayoutstruct = (View) rootView.findViewById(R.id.derivativeLayout);
            currencyLayoutstruct = (View) rootView.findViewById(R.id.currencyLayout);
            commodityLayoutstruct = (View) rootView.findViewById(R.id.commodityLayout);

            paymentLayout1 = (LinearLayout) rootView.findViewById(R.id.paymentLayout1);
            // initTable needs segmentArr and brokContractNoteVal already assigned, so it has to
            // run after both.
            initTable();
            onlineRB = (RadioButton) rootView.findViewById(R.id.online);
            chequeRB = (RadioButton) rootView.findViewById(R.id.cheque);
            nopayment = (RadioButton) rootView.findViewById(R.id.nopayment);

            // The no-payment radio is shown for a fixed set of package-name matches or when
            // GlobalClass.shownopaymentoption is 1. displayData repeats the same test when
            // choosing the checked payment radio.
            if ( (GlobalClass.pkgName.contains("ekyc_bnr") || GlobalClass.pkgName.contains("ekyc_indbank") || GlobalClass.pkgName.contains("ekyc_shilpa") || GlobalClass.pkgName.contains("ekyc_sajag") || (GlobalClass.shownopaymentoption == 1))) {
                nopayment.setVisibility(View.VISIBLE);
            } else {
                nopayment.setVisibility(View.GONE);
            }

            marginlayout = (TextInputLayout) rootView.findViewById(R.id.marginlayout);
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
            chequeDateLayout = (View) rootView.findViewById(R.id.chequeDateLayout);
            BankNameCaptureLayout = (View) rootView.findViewById(R.id.bankNamecapturelayout);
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

            // These GlobalClass flags only reveal optional sections here. The scheme spinner and
            // the total-amount block stay as the layout defines them unless the flag is 1.
            if (GlobalClass.showBrokSchemeSpin == 1) {
                brokSchemeView.setVisibility(View.VISIBLE);
            }


            if (GlobalClass.showdpcharges == 1) {
                totalamtlayout.setVisibility(View.VISIBLE);
            }

            if (GlobalClass.showinitialinvestmentamount == 1) {
                marginlayout.setVisibility(View.VISIBLE);
            } else {
                marginlayout.setVisibility(View.GONE);
            }

            // The note is taken from GlobalClass and hidden when it is empty.
            if (GlobalClass.broknote.equals("")) {
                broknote.setVisibility(View.GONE);
            } else {
                broknote.setVisibility(View.VISIBLE);
                broknote.setText(GlobalClass.broknote);
            }
            // The picker's allowed range comes from the back and front cheque-day constants;
            // tapping the date field opens it.
            datePickerDialog = new DateDialog(GlobalClass.mainContext, dateET).initChequeDatePicker(Consts.BACK_CHQ_DAYS.value, Consts.FRONT_CHQ_DAYS.value);
            dateET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.show();
                }
            });
            captureBtn.setOnClickListener(this);
            // The branch depends on the button text, which the payment radio listeners set. "Save
            // & Continue" saves the form; any other text starts an online payment for totalpayamt.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing focus first fires the margin focus listener, so totalpayamt is
                    // recomputed before it is read.
                    marginET.clearFocus();
                    if (validateinput()) {
                        if (save.getText().equals("Save & Continue")) {
                            sendData();
                        } else {
                            String amountval = totalpayamt.getText().toString().trim();
                            if (!amountval.isEmpty()) {
                                // Only a positive amount starts a payment, and each package
                                // routes to its own gateway call. The result is forwarded to
                                // onlinePayment when it carries RESULT_CODE.
                                if (Double.parseDouble(amountval) > 0) {
                                    if (GlobalClass.pkgName.contains("ekyc_indbank")) {
                                        onlinePayment = new OnlinePayment(getContext(), amountval, loginid, password, bankid, progressDialog, BrokerageDetails_Prithvi.this, clientAccNo, hashreqkey, hashreskey, prodId);
                                        onlinePayment.atompayment();
                                    } else if (GlobalClass.pkgName.contains("ekyc_iss")) {
                                        onlinePayment = new OnlinePayment(getContext(), amountval, companyname, desc, emailid, mobileno, progressDialog, BrokerageDetails_Prithvi.this);
                                        onlinePayment.RazorPayPayment(getActivity());
                                    } else {
                                        onlinePayment = new OnlinePayment(getContext(), amountval, loginid, password, bankid, progressDialog, BrokerageDetails_Prithvi.this, clientAccNo, hashreqkey, hashreskey, prodId);
                                        onlinePayment.netPayment();
                                    }
                                } else {
                                    // A zero or negative amount gets the same message as an empty
                                    // one, and no payment starts.
                                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");
                                }
                            } else {
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");
                            }
                        }
                    }
                }
            });

            // Choosing online needs a bank id other than "0"; an empty bankid passes this test.
            // When the id is "0" an alert shows and the choice falls back to cheque, which fires
            // the cheque listener.
            onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!"0".equals(bankid)) {
                            paymentLayout1.setVisibility(View.VISIBLE);
                            chequeDateLayout.setVisibility(View.GONE);
                            BankNameCaptureLayout.setVisibility(View.GONE);

                            // After payment (paymentStatus 1) the button saves instead of paying
                            // again.
                            if (paymentStatus != 1) {
                                save.setText("Pay Online");
                            } else {
                                save.setText("Save & Continue");
                            }
                        } else {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Selected bank is not available for online payment.");
                            chequeRB.setChecked(true);
                        }
                    }
                }
            });

            // Cheque shows the payment block with the date and bank/capture rows and always
            // switches the button to saving.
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

            // No payment forces margin and youPay to "0" and hides the payment block. Because
            // margin is then non-empty, validateinput's "Please enter Details" branch does not
            // fire.
            nopayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        marginET.setText("0");
                        youPay.setText("0");
                        save.setText("Save & Continue");
                        paymentLayout1.setVisibility(View.GONE);
                    }
                }
            });

            // Runs on both gaining and losing focus, since hasFocus is not checked. youPay becomes
            // addMarginAmt plus amount, e.g. "5000" + "21000" gives "26000.0". Anything over 25000
            // shows the scheme hint and replaces the spinner's adapter with the Schemelist
            // entries.
            addMarginAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String addMarginVal = addMarginAmt.getText().toString();
                    String amountVal = amount.getText().toString();

                    if (!addMarginVal.equalsIgnoreCase("")) {
                        double totalamt = Double.parseDouble(addMarginVal) + Double.parseDouble(amountVal);
                        youPay.setText(String.valueOf(totalamt));
                        youPay.setEnabled(false);
                    }

                    if (Double.parseDouble(youPay.getText().toString()) > 25000) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Client can also select Scheme 2 or Scheme 3");
                        String selectedval[] = Schemelist.split(",", -1);
                        schemespin = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item, selectedval);
                        schemespin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ScheameSpinner.setAdapter(schemespin);
                    }
                }
            });

            // Only when the total block is shown and the initial-investment flag is 1: totalpayamt
            // becomes margin plus DP charge, with an empty DP charge counted as 0. For example
            // "10000" and "500" give "10500.0". totalpayamt is then locked.
            marginET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (totalamtlayout.getVisibility() == View.VISIBLE) {
                        String dpmarginval = dpmargin.getText().toString();
                        String marginVal = marginET.getText().toString();
                        if (GlobalClass.showinitialinvestmentamount == 1) {
                            if (!marginVal.equalsIgnoreCase("")) {
                                double totalamt = Double.parseDouble(marginVal) + Double.parseDouble(dpmarginval.trim().isEmpty() ? "0" : dpmarginval);
                                totalpayamt.setText(String.valueOf(totalamt));
                                totalpayamt.setEnabled(false);
                            }
                        }
                    }
                }
            });

            // Each selection refetches details with tag 1 for the chosen scheme. displayData
            // leaves the existing adapter in place because schemespin is no longer null, so the
            // refetch does not rebuild the spinner.
            ScheameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selected_scheme = ScheameSpinner.getSelectedItem().toString();
                    FetchDataFromServer(1);

                    // Only one package gets these scheme summaries. The names are compared
                    // case-insensitively exactly as written, including "platinume".
                    if (GlobalClass.pkgName.contains("ekyc_archFinance")) {
                        if (selected_scheme.equalsIgnoreCase("silver")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Silver \nInitial Deposit Amount Rs. : Rs.1 To Rs.25000 \nMinimum Brokerage : 0.03 \nMaximum Brokerage : 0.30");
                        } else if (selected_scheme.equalsIgnoreCase("gold")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Gold \nInitial Deposit Amount Rs. : Rs.25001 To Rs.50000 \nMinimum Brokerage : 0.025 \nMaximum Brokerage : 0.25");
                        } else if (selected_scheme.equalsIgnoreCase("diamond")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Diamond \nInitial Deposit Amount Rs. : Rs.50001 To Rs.100000 \nMinimum Brokerage : 0.02 \nMaximum Brokerage : 0.20");
                        } else if (selected_scheme.equalsIgnoreCase("platinume")) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Platinum \nInitial Deposit Amount Rs. : Above Rs.100000 \nMinimum Brokerage : 0.01 \nMaximum Brokerage : 0.10");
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

    /**
     * Walks the four segments in order, storing each row's rate fields in valueTVArr and applying
     * DecimalDigitsInputFilter(1, 4). For derivative and currency a fifth field is added at the
     * end of that segment's block. The running index keeps the blocks contiguous, giving 18
     * entries.
     */
    private void initTable() {
        try {
            int index = 0;
            valueTVArr = new EditText[20];
            brokTypeRBArr = new RadioButton[20];

            int index1 = 0;

            for (int i = 0; i < segmentArr.length; i++) {
                View segmentLayout = rootView.findViewById(segmentArr[i]);
                valueTVArr[index++] = segmentLayout.findViewById(R.id.slabVal1);
                valueTVArr[index++] = segmentLayout.findViewById(R.id.minPSVal1);
                valueTVArr[index++] = segmentLayout.findViewById(R.id.slabVal2);
                valueTVArr[index++] = segmentLayout.findViewById(R.id.minPSVal2);

                EditextProperties.decimalDigitInputFilter(segmentLayout.findViewById(R.id.slabVal1),new DecimalDigitsInputFilter(1, 4));
                EditextProperties.decimalDigitInputFilter(segmentLayout.findViewById(R.id.minPSVal1),new DecimalDigitsInputFilter(1, 4));
                EditextProperties.decimalDigitInputFilter(segmentLayout.findViewById(R.id.minPSVal2),new DecimalDigitsInputFilter(1, 4));


                // In derivative and currency rows slabVal2 becomes a plain decimal number field
                // with no digit filter. The contract-note field gets the same input type; it is
                // set twice but the result is the same.
                if(i==1||i==2) { // Derivative and Currency segment Lot Max
                    EditText v=segmentLayout.findViewById(R.id.slabVal2);
                    v.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    brokContractNoteVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    valueTVArr[index++] = segmentLayout.findViewById(R.id.slabVal4);

                    EditextProperties.decimalDigitInputFilter(segmentLayout.findViewById(R.id.slabVal4),new DecimalDigitsInputFilter(1, 4));

                }else{
                    EditextProperties.decimalDigitInputFilter(segmentLayout.findViewById(R.id.slabVal2),new DecimalDigitsInputFilter(1, 4));
                }
                // index1 carries the next free radio slot from one segment to the next, so the
                // radio buttons are packed without gaps.
                index1 = initBrokTypeView(segmentLayout, i, index1);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Adds one segment's side radio buttons to brokTypeRBArr starting at index and returns the
     * next free slot. Cash rows hide their second side group. On an exception it returns 0, so the
     * next segment would start writing from the beginning.
     */
    private int initBrokTypeView(View segmentLayout, int j, int index) {
        try {
            View brokTypeView = (View) segmentLayout.findViewById(R.id.brokTypeView);

            if (segmentArr[j] == R.id.cashLayout) {
                View signleSide = segmentLayout.findViewById(R.id.sideRG2);
                signleSide.setVisibility(View.GONE);
            }

            brokTypeRBArr[index++] = (RadioButton) segmentLayout.findViewById(R.id.oneSideRB1);
            brokTypeRBArr[index++] = (RadioButton) segmentLayout.findViewById(R.id.bothSide1);
            brokTypeRBArr[index++] = (RadioButton) segmentLayout.findViewById(R.id.oneSideRB2);
            brokTypeRBArr[index++] = (RadioButton) segmentLayout.findViewById(R.id.bothSide2);

            // Derivative and currency have a third side pair, matching the extra slabVal4 field
            // added in initTable.
            if (j == 1 || j == 2) {
                brokTypeRBArr[index++] = (RadioButton) segmentLayout.findViewById(R.id.oneSideRB4);
                brokTypeRBArr[index++] = (RadioButton) segmentLayout.findViewById(R.id.bothSide4);
            }

            return index;
        } catch (Exception e) {
            GlobalClass.error(e);
            return 0;
        }

    }

    /**
     * servicecalling is sent as "tag": 0 on the first load, 1 after a scheme change. No progress
     * dialog is passed, so the fetch runs without one.
     */
    private void FetchDataFromServer(int servicecalling) {
        try {
            FormJsonData data = new FormJsonData();
            data.add(JSONKeys.PAN, GlobalClass.Pan);
            data.add(JSONKeys.ROID, GlobalClass.ROId);
            data.add(JSONKeys.IMEI, GlobalClass.IMEI_NUMBER);
            data.add(JSONKeys.SCHEME, selected_scheme);
            data.add("tag",servicecalling);
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_BROKERAGE_DET, data.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void process(final String res, final int reqCode) {

        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(res, reqCode);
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
     * Parses the reply as a JSON array whose first element carries status and message. Code 131 is
     * the fetch reply: any message is shown, success fills the form, and the form is made visible
     * either way. Codes 132 and 1322 are save replies. Every other code is treated as an image
     * reply.
     */
    public void processData(String result, int requestCode) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (requestCode == 131) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                if (msg.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }

                brokLayout.setVisibility(View.VISIBLE);
            } else if (requestCode == 132 || requestCode == 1322) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int keyMode = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    // Navigation and the image upload happen only on success with a non-empty
                    // message. A successful save with an empty message does neither.
                    if (msg.trim().length() > 0) {
                        if(isImgChanged){
                            sendImg();
                        }
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, keyMode);
                    }
                } else {
                    if (msg.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    }
                }
            } else {
                displayImage(result);
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Decodes the "image" of every array element into chequeBitmap and opens a viewer for each, so
     * with several elements the last one stays in chequeBitmap.
     */
    private void displayImage(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String imageString = jsonObject.getString("image");
                chequeBitmap =new EncodeDecodeImage(imageString).getBitMapFromBase64String();
                showImage();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * Uploads only when a margin is entered and a cheque bitmap exists. The image goes as base64
     * text run through encodeBase64String, with IMG_NAME and IMG_ID plus fixed count, size and
     * form-number fields. PAN and device IMEI are sent as separate form pairs.
     */
    private void sendImg() {
        try {

            if (marginET.length() > 0 && chequeBitmap != null) {
                JSONObject jsonObject = new JSONObject();

                String base64StringofImage=new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();

                jsonObject.put("imagename", IMG_NAME);
                jsonObject.put("image", new EncodeDecodeImage(base64StringofImage).encodeBase64String());
                jsonObject.put("catid", IMG_ID + "");
                jsonObject.put("imgcount","1");
                jsonObject.put("proofcount","1");
                jsonObject.put("proofname",IMG_NAME);
                jsonObject.put("proofid","1");
                jsonObject.put("width","0");
                jsonObject.put("height","0");
                jsonObject.put("formno","13");

                List<BasicNameValuePair> pair = new ArrayList<>();
                pair.add(new BasicNameValuePair("jsonstring", jsonObject.toString()));
                pair.add(new BasicNameValuePair("tag", IMG_ID + ""));
                pair.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                pair.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
                new ReadTaskPost(GlobalClass.mainContext, this, pair).execute(Config.HTTP_URL + Servlets.uploadSingleDocument);

            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the form from the fetch reply. Segment lists are separated by "<>", sub-items by "|"
     * and values by ",". For example a cash VALUE part "0.03,0.02|0.3,0.2" gives slabVal1 0.03,
     * minPSVal1 0.02, slabVal2 0.3 and minPSVal2 0.2. Optional keys fall back to the defaults set
     * below, and any parse or index failure goes to GlobalClass.onError with the form partly
     * filled.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            String segment, valType, valTitle, valVal, valbrokTypeVal;
            String[] brokTypeValArr, valValArr, valTitleArr, valTypeArr;
            String schemeVal = "";

            segment = jsonObject.getString(JSONKeys.SEGMENT);
            valType = jsonObject.getString(JSONKeys.SUBSEGMENT);
            valTitle = jsonObject.getString(JSONKeys.VALUE_TITLE);
            valVal = jsonObject.getString(JSONKeys.VALUE);

            valbrokTypeVal = jsonObject.getString(JSONKeys.BROK_TYPE);
            // Defaults to 1, which shows the side radios. Any other value forces both-side and
            // hides the groups.
            int showBrokType = 1;
            if (jsonObject.has(JSONKeys.SHOW_BROK_TYPE)) {
                showBrokType = jsonObject.getInt(JSONKeys.SHOW_BROK_TYPE);
            }

            // -1 marks an absent contract-note value and hides that input. Any value of 0 or more
            // shows it, with the text copied as the server sent it.
            double brokContractNote = -1.0;
            if (jsonObject.has(JSONKeys.BROK_CONTRACT_NOTE)) {
                brokContractNote = jsonObject.getDouble(JSONKeys.BROK_CONTRACT_NOTE);
            }

            valTypeArr = valType.split("<>");
            valTitleArr = valTitle.split("<>");
            valValArr = valVal.split("<>");
            brokTypeValArr = valbrokTypeVal.split("<>");

            TRADEPREFS = jsonObject.getString(JSONKeys.TRADE_PREF).split("<>", -1);

            String accopencharge = "";
            if (jsonObject.has(JSONKeys.ACC_OPEN_CHARGES)) {
                accopencharge = jsonObject.getString(JSONKeys.ACC_OPEN_CHARGES);
            }

            String dpcharge = "";
            if (jsonObject.has(JSONKeys.DP_CHARGES)) {
                dpcharge = jsonObject.getString(JSONKeys.DP_CHARGES);
            }

            String POAcharge = "";
            if (jsonObject.has(JSONKeys.POA_CHARGES)) {
                POAcharge = jsonObject.getString(JSONKeys.POA_CHARGES);
            }

            Schemelist = "";
            if (jsonObject.has(JSONKeys.SCHEME_LIST)) {
                Schemelist = jsonObject.getString(JSONKeys.SCHEME_LIST);
            }

            Schemelist1 = "";
            if (jsonObject.has(JSONKeys.SCHEME_LIST_1)) {
                Schemelist1 = jsonObject.getString(JSONKeys.SCHEME_LIST_1);
            }

            if (jsonObject.has(JSONKeys.SCHEME)) {
                schemeVal = jsonObject.getString(JSONKeys.SCHEME);
            }

            // Used only to preselect the spinner when it is first built.
            String selectedScheme = "SILVER";
            if (jsonObject.has(JSONKeys.SELECTED_SCHEME)) {
                selectedScheme = jsonObject.getString(JSONKeys.SELECTED_SCHEME);
            }

            // If the reply has no EDITABLE key the default 2 applies, which disables every segment
            // row.
            editable = 2;
            if (jsonObject.has(JSONKeys.EDITABLE)) {
                editable = jsonObject.getInt(JSONKeys.EDITABLE);
            }

            String margin = jsonObject.getString(JSONKeys.MARGIN);
            int paymentMode = jsonObject.getInt(JSONKeys.PAYMENT_MODE);

            allowedPaymentMode = 2;
            if (jsonObject.has(JSONKeys.ALLOWED_PAYMENT_MODE)) {
                allowedPaymentMode = jsonObject.getInt(JSONKeys.ALLOWED_PAYMENT_MODE);
            }

            paymentStatus = 0;
            if (jsonObject.has(JSONKeys.PAYMENT_STATUS)) {
                paymentStatus = jsonObject.getInt(JSONKeys.PAYMENT_STATUS);
            }

            // Expects "chequeNo|bankName|date", the same layout sendData builds.
            String[] bankDet = jsonObject.getString(JSONKeys.BANK_DET).split("\\|");
            IMG_ID = jsonObject.getInt(JSONKeys.IMG_ID);
            IMG_NAME = jsonObject.getString(JSONKeys.IMG_NAME);
            String bankname = jsonObject.getString(JSONKeys.BANKNAME);
            loginid = "";
            if (jsonObject.has(JSONKeys.LOGINID)) {
                loginid = jsonObject.getString(JSONKeys.LOGINID);
            }

            password = "";
            if (jsonObject.has(JSONKeys.PWD)) {
                password = jsonObject.getString(JSONKeys.PWD);
            }

            bankid = "";
            if (jsonObject.has(JSONKeys.BANKID)) {
                bankid = jsonObject.getString(JSONKeys.BANKID);
            }

            clientAccNo = "";
            if (jsonObject.has(JSONKeys.BANKACCNo)) {
                clientAccNo = jsonObject.getString(JSONKeys.BANKACCNo);
            }

            hashreqkey = "";
            if (jsonObject.has(JSONKeys.HASHREQKEY)) {
                hashreqkey = jsonObject.getString(JSONKeys.HASHREQKEY);
            }

            hashreskey = "";
            if (jsonObject.has(JSONKeys.HASHRESKEY)) {
                hashreskey = jsonObject.getString(JSONKeys.HASHRESKEY);
            }

            prodId = "";
            if (jsonObject.has(JSONKeys.PRODID)) {
                prodId = jsonObject.getString(JSONKeys.PRODID);
            }

            int img_availavel = 0;
            if (jsonObject.has(JSONKeys.IMG_AVAILABLE)) {
                img_availavel = jsonObject.getInt(JSONKeys.IMG_AVAILABLE);
            }

            companyname = "";
            if (jsonObject.has(JSONKeys.COMPANY_NAME)) {
                companyname = jsonObject.getString(JSONKeys.COMPANY_NAME);
            }

            desc = "";
            if (jsonObject.has(JSONKeys.RAZORPAY_DESCRIPTION)) {
                desc = jsonObject.getString(JSONKeys.RAZORPAY_DESCRIPTION);
            }

            emailid = "";
            if (jsonObject.has(JSONKeys.EMAIL)) {
                emailid = jsonObject.getString(JSONKeys.EMAIL);
            }

            mobileno = "";
            if (jsonObject.has(JSONKeys.MOBILE_P)) {
                mobileno = jsonObject.getString(JSONKeys.MOBILE_P);
            }

            // The -1 limit keeps trailing empty names, so the spinner can show empty entries.
            String[] scheme = schemeVal.split(",", -1);

            // Each '<>' list must have at least four parts, one per segment. A shorter list throws
            // on indexing and aborts the rest of the fill.
            for (int i = 0; i < segmentArr.length; i++) {
                View segmentRow = rootView.findViewById(segmentArr[i]);
                LinearLayout slabLayout = (LinearLayout) segmentRow.findViewById(R.id.slabLayoutcomm);
                TextView segmentTV = (TextView) segmentRow.findViewById(R.id.segmentName);
                TextView segmentSubTV1 = (TextView) segmentRow.findViewById(R.id.segmentSub1);
                TextView segmentSubTV2 = (TextView) segmentRow.findViewById(R.id.segmentSub2);
                TextView valTypeTV1 = (TextView) segmentRow.findViewById(R.id.slabTitle1);
                TextView valTypeTV2 = (TextView) segmentRow.findViewById(R.id.slabTitle2);
                EditText valTitleET1 = (EditText) segmentRow.findViewById(R.id.slabVal1);
                EditText valTitleET2 = (EditText) segmentRow.findViewById(R.id.slabVal2);
                EditText valTitleET3 = (EditText) segmentRow.findViewById(R.id.slabVal3);
                EditText minPSVal1ET = (EditText) segmentRow.findViewById(R.id.minPSVal1);
                EditText minPSVal2ET = (EditText) segmentRow.findViewById(R.id.minPSVal2);
                // futPerLot and perLotVal1 are fields reassigned on every pass, so after the loop
                // they refer to the last row's views. The package check near the end acts on
                // those.
                futPerLot = (View) segmentRow.findViewById(R.id.futPerLot);
                perLotVal1 = (EditText) segmentRow.findViewById(R.id.perLotVal1);

                View valLayout2 = (View) segmentRow.findViewById(R.id.rightValLayout2);
                View valLayout1 = (View) segmentRow.findViewById(R.id.rightValLayout1);
                RadioGroup oneSideRG = (RadioGroup) segmentRow.findViewById(R.id.sideRG1);
                RadioButton oneSideRB1 = (RadioButton) segmentRow.findViewById(R.id.oneSideRB1);
                RadioButton bothSideRB1 = (RadioButton) segmentRow.findViewById(R.id.bothSide1);
                RadioGroup bothSideRG = (RadioGroup) segmentRow.findViewById(R.id.sideRG2);
                RadioButton oneSideRB2 = (RadioButton) segmentRow.findViewById(R.id.oneSideRB2);
                RadioButton bothSideRB2 = (RadioButton) segmentRow.findViewById(R.id.bothSide2);

                segmentTV.setText(segment.split("<>")[i]);
                segmentSubTV1.setText(valTypeArr[i].split("\\|")[0]);
                segmentSubTV2.setText(valTypeArr[i].split("\\|")[1]);
                valTypeTV1.setText(valTitleArr[i].split("\\|")[0].split(",")[0]);


                // The commodity row never shows the two right-hand value layouts.
                if (i == 3) {
                    valLayout2.setVisibility(View.GONE);
                    valLayout1.setVisibility(View.GONE);
                }

                String valValSubArr[] = valValArr[i].split("\\|");
                String brokTypeValSubArr[] = brokTypeValArr[i].split("\\|");

                // Side codes 1 (one side) and 2 (both sides) match the values getBrokTypeValue
                // sends back. Any other code leaves the pair unchecked.
                if (showBrokType == 1) {
                    if (Integer.parseInt(brokTypeValSubArr[0]) == 1) {
                        oneSideRB1.setChecked(true);
                    } else if (Integer.parseInt(brokTypeValSubArr[0]) == 2) {
                        bothSideRB1.setChecked(true);
                    }

                    if (Integer.parseInt(brokTypeValSubArr[1]) == 1) {
                        oneSideRB2.setChecked(true);
                    } else if (Integer.parseInt(brokTypeValSubArr[1]) == 2) {
                        bothSideRB2.setChecked(true);
                    }
                } else {
                    bothSideRB1.setChecked(true);
                    bothSideRB2.setChecked(true);
                    oneSideRG.setVisibility(View.GONE);
                    bothSideRG.setVisibility(View.GONE);
                }

                // The same contract-note visibility is set on each pass; the result does not
                // depend on i.
                if (brokContractNote < 0) {
                    brkContractNoteLayout.setVisibility(View.GONE);
                } else {
                    brkContractNoteLayout.setVisibility(View.VISIBLE);
                    brokContractNoteVal.setText(jsonObject.getString(JSONKeys.BROK_CONTRACT_NOTE));
                }

                // Cash keeps slabVal3 hidden and its slab layout invisible. Both "rate,minimum"
                // pairs are shown.
                if (i == 0) {
                    valTitleET1.setText(valValSubArr[0].split(",")[0]);
                    minPSVal1ET.setText(valValSubArr[0].split(",")[1]);
                    slabLayout.setVisibility(View.INVISIBLE);
                    valTitleET2.setText(valValSubArr[1].split(",")[0]);
                    valTitleET2.setText(valValSubArr[1].split(",")[0]);
                    minPSVal2ET.setText(valValSubArr[1].split(",")[1]);
                    valTitleET3.setVisibility(View.GONE);
                }


                // Derivative and currency fill only the first pair and slabVal2 from the reply.
                // The option-on-premium row is shown for one package only, where a third "|" part
                // also replaces minPSVal2. Errors in that part are printed and skipped, so the
                // rest of the row still fills.
                if (i == 1 || i == 2) {
                    LinearLayout optLayout = (LinearLayout) segmentRow.findViewById(R.id.optionsPercOnPrem);
                    TextView segmentSubTV4 = (TextView) segmentRow.findViewById(R.id.segmentSub4);
                    EditText valTitleET4 = (EditText) segmentRow.findViewById(R.id.slabVal4);
                    RadioGroup onPremRG = (RadioGroup) segmentRow.findViewById(R.id.sideRG4);
                    RadioButton onPremRB = (RadioButton) segmentRow.findViewById(R.id.oneSideRB4);
                    RadioButton percOnPremRB = (RadioButton) segmentRow.findViewById(R.id.bothSide4);

                    valTitleET1.setText(valValSubArr[0].split(",")[0]);
                    minPSVal1ET.setText(valValSubArr[0].split(",")[1]);
                    valTitleET2.setText(valValSubArr[1].split(",")[0]);

                    if (GlobalClass.pkgName.contains("pcs")) {
                        futPerLot.setVisibility(View.GONE);
                    }

                    if (showBrokType == 1) {
                        if (Integer.parseInt(brokTypeValSubArr[2]) == 1) {
                            onPremRB.setChecked(true);
                        } else if (Integer.parseInt(brokTypeValSubArr[2]) == 2) {
                            percOnPremRB.setChecked(true);
                        }
                    } else {
                        onPremRG.setVisibility(View.GONE);
                    }

                    if (GlobalClass.pkgName.contains("ekyc_iss")) {
                        try {
                            segmentSubTV4.setText(valTypeArr[i].split("\\|")[2]);
                            optLayout.setVisibility(View.VISIBLE);
                            segmentSubTV4.setVisibility(View.VISIBLE);
                            valTitleET4.setText(valValSubArr[2].split(",")[0]);
                            minPSVal2ET.setText(valValSubArr[2].split(",")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        optLayout.setVisibility(View.GONE);
                        segmentSubTV4.setVisibility(View.GONE);
                        onPremRG.setVisibility(View.GONE);
                    }

                    // A third comma value in the first pair is the per-lot amount. For example
                    // "0.02,20" hides the per-lot row, "0.02,20,-1" hides it too, and "0.02,20,15"
                    // shows 15.
                    if (valValSubArr[0].split(",").length < 3) {
                        futPerLot.setVisibility(View.GONE);
                    } else if (Double.parseDouble(valValSubArr[0].split(",")[2]) < 0) {
                        futPerLot.setVisibility(View.GONE);
                    } else {
                        perLotVal1.setText(valValSubArr[0].split(",")[2]);
                    }
                }

                // Commodity values are not comma-split, so the whole first and second "|" parts
                // are shown. The visibility set here is overridden just below by the TRADEPREFS
                // check. One package instead shows the slab layout with slabVal3 fixed at "50.00".
                if (i == 3) {
                    if (!valValSubArr[0].contains("-1") && !valValSubArr[1].contains("-1")) {
                        segmentRow.setVisibility(View.VISIBLE);
                    }
                    valTitleET1.setText(valValSubArr[0]);
                    if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                        slabLayout.setVisibility(View.VISIBLE);
                        valTypeTV2.setVisibility(View.INVISIBLE);
                        valTitleET2.setVisibility(View.GONE);
                        valTitleET3.setText("50.00");
                    } else {
                        valTypeTV2.setVisibility(View.VISIBLE);
                        valTitleET2.setVisibility(View.VISIBLE);
                        valTitleET2.setText(valValSubArr[1]);
                    }
                }
                // A segment with no trade preference is disabled, greyed, tagged false and hidden.
                // validateinput skips it and sendData sends zeros for it.
                if (TRADEPREFS[i].isEmpty()) {
                    GlobalClass.disableViews(segmentRow);
                    segmentRow.setBackgroundColor(getResources().getColor(R.color.gray));
                    segmentRow.setTag(!ENABLED);
                    segmentRow.setVisibility(View.GONE);
                } else {
                    segmentRow.setTag(ENABLED);
                    segmentRow.setVisibility(View.VISIBLE);
                }
                if (editable == 2) {
                    GlobalClass.disableViews(segmentRow);
                }

            }

            // Payment mode codes are 1 online and 2 cheque; anything else means no payment where
            // that option exists, and cheque where it does not. Checking a radio fires its
            // listener, which sets the layouts and button text. One package shows only the radio
            // that matches the mode.
            if ((GlobalClass.pkgName.contains("ekyc_bnr")) || (GlobalClass.pkgName.contains("ekyc_indbank")) || (GlobalClass.pkgName.contains("ekyc_shilpa")) || (GlobalClass.pkgName.contains("ekyc_sajag")) || (GlobalClass.shownopaymentoption == 1)) {


                if (GlobalClass.pkgName.contains("ekyc_indbank")) {
                    if (paymentMode == 1) {
                        onlineRB.setChecked(true);
                        chequeRB.setVisibility(View.GONE);
                        nopayment.setVisibility(View.GONE);
                    } else if (paymentMode == 2){
                        chequeRB.setChecked(true);
                        onlineRB.setVisibility(View.GONE);
                        nopayment.setVisibility(View.GONE);
                    }else {
                        nopayment.setChecked(true);
                        chequeRB.setVisibility(View.GONE);
                        onlineRB.setVisibility(View.GONE);
                    }

                } else if (paymentMode == 1) {
                    onlineRB.setChecked(true);
                } else if (paymentMode == 2){
                    chequeRB.setChecked(true);
                } else {
                    nopayment.setChecked(true);
                }

            } else {
                if (paymentMode == 1) {
                    onlineRB.setChecked(true);
                } else {
                    chequeRB.setChecked(true);
                }
            }


            // Values other than 1 or 2 enable both options. This runs after the radios are
            // checked, so a disabled option may still be the checked one.
            if (allowedPaymentMode == 2) {
                onlineRB.setEnabled(false);
            } else if (allowedPaymentMode == 1) {
                chequeRB.setEnabled(false);
            } else {
                onlineRB.setEnabled(true);
                chequeRB.setEnabled(true);
            }

            // Once paid, nothing payment-related can change, though save stays usable.
            if (paymentStatus == 1) {
                onlineRB.setEnabled(false);
                chequeRB.setEnabled(false);
                marginET.setEnabled(false);
                nopayment.setEnabled(false);
                totalpayamt.setEnabled(false);
                dpmargin.setEnabled(false);

            }

            // This hides the per-lot views left from the last loop pass, not those of every
            // segment.
            if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                onlineRB.setEnabled(false);
                perLotVal1.setVisibility(View.GONE);
                futPerLot.setVisibility(View.GONE);
            }

            // When the total block is shown, DP charge prefills dpmargin and totalpayamt. With the
            // initial-investment flag and a non-empty margin, the total is margin plus DP charge,
            // e.g. "10000" and "" give "10000.0". In that case marginET itself is left unchanged.
            // In every other case the margin goes into marginET.
            if (totalamtlayout.getVisibility() == View.VISIBLE) {
                dpmargin.setText(dpcharge);
                dpmargin.setEnabled(false);
                totalpayamt.setText(dpcharge);
                if (GlobalClass.showinitialinvestmentamount == 1) {
                    if (!margin.equalsIgnoreCase("")) {
                        String totalVal;
                        if (!dpcharge.equalsIgnoreCase("")) {
                            double totalamt = Double.parseDouble(margin) + Double.parseDouble(dpcharge);
                            totalVal = String.valueOf(totalamt);
                        } else {
                            double totalamt = Double.parseDouble(margin) + Double.parseDouble("0");
                            totalVal = String.valueOf(totalamt);
                        }

                        // String.valueOf of a zero double gives "0.0". It is shortened to "0"
                        // before being shown in totalpayamt.
                        if (totalVal.trim().equalsIgnoreCase("0.0")) {
                            totalVal = "0";
                        }
                        totalpayamt.setText(totalVal);
                    } else {
                        marginET.setText(margin);
                    }
                } else {
                    marginET.setText(margin);
                }
            } else {
                marginET.setText(margin);
            }

            // The adapter is built only once, so later refetches from spinner changes keep the
            // current list. The selection moves only for position > 0; position 0 is already
            // selected and -1 means the scheme was not found.
            if (schemespin == null) {
                schemespin = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item, scheme);
                schemespin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ScheameSpinner.setAdapter(schemespin);

                int spinnerPosition = schemespin.getPosition(selectedScheme);
                if (spinnerPosition > 0) {
                    ScheameSpinner.setSelection(spinnerPosition);
                }
            }


            // With at least two parts, cheque number and bank name are filled and the date is
            // optional. Otherwise only the bank name from the reply is shown.
            if (bankDet.length > 1) {
                chequeNoET.setText(bankDet[0]);
                bankNameET.setText(bankDet[1]);
                dateET.setText(bankDet.length > 2 ? bankDet[2] : "");
            } else {
                bankNameET.setText(bankname);
            }

            // The view button appears only for a positive total and an image flag of 0 or 1. Being
            // visible also satisfies validateinput's cheque image check without a local bitmap.
            String totalPayVal = totalpayamt.getText().toString().trim();
            if (!totalPayVal.isEmpty() && Double.parseDouble(totalPayVal) > 0) {
                if (img_availavel == 1 || img_availavel == 0) {
                    viewBtn.setVisibility(View.VISIBLE);
                } else {
                    viewBtn.setVisibility(View.GONE);
                }
            } else {
                viewBtn.setVisibility(View.GONE);
            }

            // Moves focus to the cash slab field.
            valueTVArr[0].requestFocus();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Makes a per-lot field and a slab/minimum pair reset each other. Editing the slab or minimum
     * sets the per-lot value to DEFAULT_VALUE, and editing the per-lot value sets both others to
     * DEFAULT_VALUE.
     */
    private void setOnTextChangeListeners(final EditText slabVal1ET, final EditText minPSVal1ET, final EditText perLotVal) {

        slabVal1ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                perLotVal.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        minPSVal1ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                perLotVal.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        perLotVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                slabVal1ET.setText(DEFAULT_VALUE);
                minPSVal1ET.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests a stored document by image id and PAN. processData hands any reply whose code is
     * not 131, 132 or 1322 to displayImage.
     */
    private void fetchData(int imgId) {
        List<BasicNameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("imgid", imgId + ""));
        pair.add(new BasicNameValuePair("pan", GlobalClass.Pan));
        new ReadTaskPost(GlobalClass.mainContext, this, pair).execute(Config.HTTP_URL + Servlets.getDocumentMaster);
    }


    /**
     * Returns false, after showing a message, at the first failing rule. It checks the visible
     * enabled segment rows, requires a contract note of at most 100 when that input is shown, and
     * requires full cheque details when cheque is chosen with an amount. For example a contract
     * note of "150" fails. Any exception also returns false.
     */
    private boolean validateinput() {
        try {
            View segmentLayout;
            boolean isTAGSet;

            for (int i = 0; i < segmentArr.length; i++) {
                segmentLayout = (View) rootView.findViewById(segmentArr[i]);
                if (segmentLayout.getVisibility() == View.VISIBLE) {
                    isTAGSet = (boolean) segmentLayout.getTag();
                    if (isTAGSet && !validateValues(i, segmentLayout)) {//i- row no. of segmentArr
                        return false;
                    }
                }
            }

            String contractNoteVal = brokContractNoteVal.getText().toString().trim();
            if (brkContractNoteLayout.getVisibility() == View.VISIBLE && contractNoteVal.equalsIgnoreCase("")) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter brokerage for contract note.");
                return false;
            }

            if (!contractNoteVal.equalsIgnoreCase("") && Double.parseDouble(contractNoteVal) > 100) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "brokerage per contract note cannot be greater than Rs.100");
                return false;
            }

            String marginVal = marginET.getText().toString().trim();
            String youpayval = youPay.getText().toString().trim();
            String dpmarginval = dpmargin.getText().toString().trim();

            // Online payment needs no field checks here. No payment sets margin to "0", so it
            // lands in this branch and passes. If both margin and youPay are empty the form fails
            // with "Please enter Details", except for packages whose name contains "pcs".
            if (marginVal.length() > 0 || youpayval.length() > 0) {
                if (!onlineRB.isChecked()) {
                    if (chequeRB.isChecked()) {

                        // With margin empty but youPay filled, the cheque fields and image are
                        // cleared and the check passes.
                        if (marginVal.equalsIgnoreCase("") || ((marginVal.length() == 0 && youpayval.length() == 0))) {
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
                            GlobalClass.showCustomToast(GlobalClass.mainContext, "Cheque image is not captured");
                            return false;
                        }
                    }
                }
            }else {
                if (!GlobalClass.pkgName.contains("pcs")) {
                    chequeNoET.setText("");
                    dateET.setText("");
                    chequeBitmap = null;
                    viewBtn.setVisibility(View.GONE);
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Details");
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
     * Range checks apply only to three package names; every other package passes. The rule is
     * chosen by the segment name shown on the row, which comes from the server. A
     * NumberFormatException from an empty or non-numeric field lands here and returns false.
     */
    private boolean validateValues(int rowno, View segmentLayout) {
        try {
            String segmenttag = ((TextView) segmentLayout.findViewById(R.id.segmentName)).getText().toString().trim();

            if (GlobalClass.pkgName.contains("ekyc_manumangal") || GlobalClass.pkgName.contains("ekyc_zebutrade") || GlobalClass.pkgName.contains("ekyc_smifs")) {
                boolean data = validedupperlowerlimit(segmenttag, segmentLayout);
                return data;
            }

            return true;

        } catch (Exception e) {
            GlobalClass.error(e);
            return false;
        }
    }

    /**
     * Matches the displayed segment name case-insensitively; unknown names pass. Cash needs all
     * four fields in 0.02-0.05. Derivative needs slab and minimum 1 in 0.02-0.05 and slabVal2 in
     * 20-100, currency the same with 20-150. Commodity checks slabVal1 and slabVal2 only. For
     * example derivative 0.03, 0.02, 150 fails the second rule.
     */
    private boolean validedupperlowerlimit(String segmenttag, View segmentLayout) {

        if (segmenttag.equalsIgnoreCase("Cash Segment")) {
            double upperlimit1 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.slabVal1)).getText().toString().trim());
            double lowerlimit1 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.minPSVal1)).getText().toString().trim());
            double upperlimit2 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.slabVal2)).getText().toString().trim());
            double lowerlimit2 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.minPSVal2)).getText().toString().trim());

            if (upperlimit1 < 0.02 || upperlimit1 > 0.05 || lowerlimit1 < 0.02 || lowerlimit1 > 0.05 || upperlimit2 < 0.02 || upperlimit2 > 0.05 || lowerlimit2 < 0.02 || lowerlimit2 > 0.05) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 0.02 to 0.05");
                return false;
            } else {
                return true;
            }
        } else if (segmenttag.equalsIgnoreCase("Derivative Segment")) {
            double upperlimit1 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.slabVal1)).getText().toString().trim());
            double lowerlimit1 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.minPSVal1)).getText().toString().trim());
            double upperlimit2 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.slabVal2)).getText().toString().trim());

            if (upperlimit1 < 0.02 || upperlimit1 > 0.05 || lowerlimit1 < 0.02 || lowerlimit1 > 0.05) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 0.02 to 0.05");
                return false;
            } else if (upperlimit2 < 20 || upperlimit2 > 100) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Upper limit and Lower limit in between 20 to 100");
                return false;
            } else {
                return true;
            }
        } else if (segmenttag.equalsIgnoreCase("Currency Segment")) {
            double upperlimit1 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.slabVal1)).getText().toString().trim());
            double lowerlimit1 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.minPSVal1)).getText().toString().trim());
            double upperlimit2 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.slabVal2)).getText().toString().trim());

            if (upperlimit1 < 0.02 || upperlimit1 > 0.05 || lowerlimit1 < 0.02 || lowerlimit1 > 0.05) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 0.02 to 0.05");
                return false;
            } else if (upperlimit2 < 20 || upperlimit2 > 150) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 20 to 150");
                return false;
            } else {
                return true;
            }

        } else if (segmenttag.equalsIgnoreCase("Commodity Segment")) {
            double upperlimit1 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.slabVal1)).getText().toString().trim());
            double lowerlimit1 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.minPSVal1)).getText().toString().trim());
            double upperlimit2 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.slabVal2)).getText().toString().trim());
            double lowerlimit2 = Double.parseDouble(((EditText) segmentLayout.findViewById(R.id.minPSVal2)).getText().toString().trim());

            if (upperlimit1 < 0.02 || upperlimit1 > 0.05 || upperlimit2 < 0.02 || upperlimit2 > 0.05) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Lower limit and Upper limit in between 0.02 to 0.05");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns true when the value is outside its allowed range. Rows other than 1 and 2 need slab
     * values strictly between 0.03 and 0.06, and rows 1 and 2 need slabVal2 above 25 and at most
     * 100. A null field returns false, and so does a value that cannot be parsed.
     */
    private boolean isBlankOrZeroValue(EditText ET, int rowno, View segmentLayout) {
        if (ET == null)
            return false;

        try {
            if (ET.getText().toString().trim().length() < 0) {
                return true;
            } else {
                double value = Double.parseDouble(ET.getText().toString());
                if (rowno != 1 && rowno != 2) {
                    if (ET == segmentLayout.findViewById(R.id.slabVal1) || ET == segmentLayout.findViewById(R.id.slabVal2)) {
                        if (value <= 0.03 || value >= 0.06) {
                            return true;
                        }
                    } else if (ET == segmentLayout.findViewById(R.id.minPSVal1) || ET == segmentLayout.findViewById(R.id.slabVal2)) {
                        if (value <= 0.03 || value >= 0.06) {
                            return true;
                        }
                    }
                } else {
                    if (ET == segmentLayout.findViewById(R.id.slabVal2)) {
                        if (value <= 25 || value > 100) {
                            return true;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            GlobalClass.error(e);
        }
        return false;
    }

    /**
     * Builds the save request in segment order from valueTVArr positions and the packed radio
     * pairs. Segments with an empty TRADEPREFS entry send zeros. A missing cheque date becomes
     * today's date in dd/MM/yyyy, so BANK_DET always has three "|" parts. Any parse failure logs
     * the error and sends nothing.
     */
    public void sendData() {

        try {

            if (dateET.getText().toString().equalsIgnoreCase("")) {
                Date dNow = Calendar.getInstance().getTime();
                SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy");
                String CurrentDate = ft.format(dNow);
                dateET.setText(CurrentDate);
            }

            String bankDetails = chequeNoET.getText().toString() + "|" +
                    bankNameET.getText().toString() + "|" +
                    dateET.getText().toString();

            String margvalue = marginET.getText().toString().trim();
            String totalamtval = totalpayamt.getText().toString().trim();
            String youpayvalue = youPay.getText().toString().trim();
            String addMarginval = addMarginAmt.getText().toString().trim();

            if (margvalue.equalsIgnoreCase("")) {
                margvalue = "0";
            }

            FormJsonData data = new FormJsonData();
            data.add(JSONKeys.PAN, GlobalClass.Pan);
            data.add(JSONKeys.ROID, GlobalClass.ROId);
            data.add(JSONKeys.FORMID, 131);
            data.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            // If TRADEPREFS is shorter than the segment count, the guard fails and the field
            // values are sent.
            if (TRADEPREFS.length > 0 && TRADEPREFS[0].isEmpty()) {
                data.add(JSONKeys.E_INTRA_PERC1, 0);
                data.add(JSONKeys.E_INTRA_MIN1, 0);
                data.add(JSONKeys.E_DELIVERY_PERC1, 0);
                data.add(JSONKeys.E_DELIVERY_MIN1, 0);
                data.add(JSONKeys.E_INTRA_BROKTYPE, 0);
            } else {
                data.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(valueTVArr[0].getText().toString()));
                data.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(valueTVArr[1].getText().toString()));
                data.add(JSONKeys.E_DELIVERY_PERC1, Double.parseDouble(valueTVArr[2].getText().toString()));
                data.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(valueTVArr[3].getText().toString()));
                data.add(JSONKeys.E_INTRA_BROKTYPE, getBrokTypeValue(brokTypeRBArr[0], brokTypeRBArr[1]));
            }

            if (TRADEPREFS.length > 1 && TRADEPREFS[1].isEmpty()) {
                data.add(JSONKeys.DF_INTRA_PERC1, 0);
                data.add(JSONKeys.DF_INTRA_MIN1, 0);
                data.add(JSONKeys.DO_PERLOT, 0);
                data.add(JSONKeys.DF_BROKTYPE, 0);
                data.add(JSONKeys.DO_BROKTYPE, 0);
            } else {
                data.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(valueTVArr[4].getText().toString()));
                data.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(valueTVArr[5].getText().toString()));
                data.add(JSONKeys.DO_PERLOT, Double.parseDouble(valueTVArr[6].getText().toString()));
                data.add(JSONKeys.DO_ONPREMIUM_MIN1, Double.parseDouble(valueTVArr[7].getText().toString()));
                data.add(JSONKeys.DO_ONPREMIUM_PERC1, Double.parseDouble(valueTVArr[8].getText().toString()));
                data.add(JSONKeys.DF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[4], brokTypeRBArr[5]));
                data.add(JSONKeys.DO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[6], brokTypeRBArr[7]));
                data.add(JSONKeys.DO_ONPREMIUM_BROKTYPE, getBrokTypeValue(brokTypeRBArr[8], brokTypeRBArr[9]));
            }

            if (TRADEPREFS.length > 2 && TRADEPREFS[2].isEmpty()) {
                data.add(JSONKeys.CF_INTRA_PERC1, 0);
                data.add(JSONKeys.CF_INTRA_MIN1, 0);
                data.add(JSONKeys.CF_PERLOT, 0);
                data.add(JSONKeys.CO_PERLOT, 0);
                data.add(JSONKeys.CF_BROKTYPE, 0);
                data.add(JSONKeys.CO_BROKTYPE, 0);
            } else {
                data.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(valueTVArr[9].getText().toString()));
                data.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(valueTVArr[10].getText().toString()));
                // The currency per-lot value is read from its row directly, and an empty value
                // sends 0.
                String cfPerLot = ((EditText) currencyLayoutstruct.findViewById(R.id.perLotVal1)).getText().toString().trim();
                data.add(JSONKeys.CF_PERLOT, cfPerLot.isEmpty() ? 0 : Double.parseDouble(cfPerLot));
                data.add(JSONKeys.CO_PERLOT, Double.parseDouble(valueTVArr[11].getText().toString()));
                data.add(JSONKeys.CO_ONPREMIUM_MIN1, Double.parseDouble(valueTVArr[12].getText().toString()));
                data.add(JSONKeys.CO_ONPREMIUM_PERC1, Double.parseDouble(valueTVArr[13].getText().toString()));
                data.add(JSONKeys.CF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[10], brokTypeRBArr[11]));
                data.add(JSONKeys.CO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[12], brokTypeRBArr[13]));
                data.add(JSONKeys.CO_ONPREMIUM_BROKTYPE, getBrokTypeValue(brokTypeRBArr[14], brokTypeRBArr[15]));
            }

            if (TRADEPREFS.length > 3 && TRADEPREFS[3].isEmpty()) {
                data.add(JSONKeys.M_PERC, 0);
                data.add(JSONKeys.N_PERC, 0);
                data.add(JSONKeys.MF_BROKTYPE, 0);
                data.add(JSONKeys.NF_BROKTYPE, 0);
            } else {
                data.add(JSONKeys.M_PERC, Double.parseDouble(valueTVArr[14].getText().toString()));

                try {
                    // This field is always sent as the fixed string "10", whatever the row shows.
                    data.add(JSONKeys.N_PERC, "10");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                data.add(JSONKeys.MF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[16], brokTypeRBArr[17]));
                data.add(JSONKeys.NF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[18], brokTypeRBArr[19]));
            }

            String contractNoteVal = brokContractNoteVal.getText().toString().trim();
            data.add(JSONKeys.BROK_CONTRACT_NOTE, contractNoteVal);
            data.add(JSONKeys.MARGIN, margvalue);
            // 1 online, 2 cheque, 3 no payment. displayData treats any mode other than 1 or 2 as
            // no payment.
            data.add(JSONKeys.PAYMENT_MODE, (onlineRB.isChecked() ? 1 : (chequeRB.isChecked()? 2 : 3)));
            data.add(JSONKeys.BANK_DET, bankDetails);
            // The scheme is sent only when the spinner is configured to show.
            if (GlobalClass.showBrokSchemeSpin == 1) {
                String schemeName = ScheameSpinner.getSelectedItem().toString();
                data.add(JSONKeys.SCHEME, ScheameSpinner.getSelectedItem().toString());
            }

            // One package saves through its own message constant. Either way the reply returns to
            // processData with the progress dialog shown.
            if (GlobalClass.pkgName.contains("ekyc_iss")) {
                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_BROKERADE_DET_ISS, data.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_BROKERADE_DET, data.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Encodes a side pair as 1 (one side checked), 2 (both sides checked) or 0 (neither).
     */
    private int getBrokTypeValue(RadioButton oneSideRB, RadioButton bothSideRB) {

        if (oneSideRB.isChecked()) {
            return 1;
        } else if (bothSideRB.isChecked()) {
            return 2;
        }
        return 0;
    }

    /**
     * Capture requires cheque number, date and margin before opening the camera. View shows the
     * local bitmap, or fetches the stored image when there is none.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == captureBtn.getId()) {

            if (chequeNoET.getText().toString().trim().isEmpty() || dateET.getText().toString().trim().isEmpty() || marginET.getText().toString().trim().isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill cheque details");
            } else
                openImageChooser(cheque, SELECT_CHEQUE);

        } else if (v.getId() == viewBtn.getId()) {
            if (chequeBitmap == null) {
                fetchData(IMG_ID);
            } else {
                showImage();
            }
        }
    }

    /**
     * Opens a title-less dialog showing chequeBitmap; Done dismisses it.
     */
    private void showImage() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(GlobalClass.mainContext);
            alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alert.create();
            LayoutInflater inflater = ((Activity) GlobalClass.mainContext).getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.alertboxpopupimage, null);

            ImageView customerImg = (ImageView) dialoglayout.findViewById(R.id.imageView);
            customerImg.setImageBitmap(chequeBitmap);
            alertDialog.setView(dialoglayout);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The camera writes to "<PAN>_<filename>.jpg" in a "camera" folder of the external cache, so
     * each capture overwrites the last. The camera gets a FileProvider URI with authority package
     * name + ".provider". The plain file URI is kept in imageUri for reading the result back, and
     * the capture time is recorded for cleanup.
     */
    void openImageChooser(String filename, int reqCode) {
        try {
            MainActivity mainActivity = (MainActivity) GlobalClass.mainContext;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imagesFolder = new File(mainActivity.getApplicationContext().getExternalCacheDir(), "camera");

            if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
            }

            File image = new File(imagesFolder, GlobalClass.Pan + "_" + filename + ".jpg");

            Uri uriSavedImage = FileProvider.getUriForFile(GlobalClass.mainContext, mainActivity.getApplicationContext().getPackageName() + ".provider", image);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            imageUri = Uri.fromFile(image);

            captureTime = new Date().getTime();
            startActivityForResult(takePictureIntent, reqCode);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            if (requestCode == RESULT_CODE) {
                onlinePayment.onActivityResult(requestCode, resultCode, data);
            } else if (imageUri != null && resultCode == Activity.RESULT_OK && requestCode == SELECT_CHEQUE) {
                ImageCompression com = new ImageCompression(GlobalClass.mainContext, imageUri);
                Bitmap bitmap = com.getCompressedImageBitMap();
                OpenImageCroper(requestCode, bitmap);
                isImgChanged=true;
                EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
            } else if (resultCode == Activity.RESULT_OK && requestCode == 203) {
                // result of the crop screen
                ProcessBitmapToBase64(CropImage.cropedBitmap);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * A null bitmap is ignored. With CROP_NEEDED true the cropper starts and its result returns as
     * request code 203. A failure to start shows a toast with the error text.
     */
    private void OpenImageCroper(int requestCode, Bitmap bitmap) {
        if (bitmap != null) {
            if (CROP_NEEDED) {
                try {
                    CropImage.activity(bitmap).start(getActivity());
                } catch (Exception e) {
                    AppException.print(e);
                    Toast.makeText(GlobalClass.mainContext, "Error_crop: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                ProcessBitmapToBase64(bitmap);
            }
        }
    }

    /**
     * The resized copy is only tested for null; setBitMap receives the bitmap as passed in.
     */
    private void ProcessBitmapToBase64(Bitmap bitmap) {
        try {
            if (getResizedBitmap(bitmap, 1000) != null) {
                setBitMap(SELECT_CHEQUE, bitmap);
            }
        } catch (Exception e) {
            AppException.print(e);
        }
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. 4000x3000 gives ratio
     * 1.33 and 1000x750. 3000x4000 gives 750x1000, and a square goes through the else branch to
     * 1000x1000. On any exception the input bitmap is returned.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float ratio = (float) width / (float) height;

            if (ratio > 1) {
                width = maxSize;
                height = (int) (width / ratio);
            } else {
                height = maxSize;
                width = (int) (height * ratio);
            }
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, width, height, true);
            return resizedBitmap;
        } catch (Exception e) {
            AppException.print(e);
            return bm;
        }
    }

    /**
     * Only SELECT_CHEQUE stores the bitmap. Showing the view button also satisfies validateinput's
     * cheque image check.
     */
    private void setBitMap(int reqCode, Bitmap bitmap) {
        if (reqCode == SELECT_CHEQUE) {
            try {
                chequeBitmap = bitmap;
                viewBtn.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                GlobalClass.error(e);
            }
        }
    }

    @Override
    public void reqSent(int reqCode) {

    }
}
