/*
 * Runs the brokerage and payment step of the KYC form as a Fragment. On creation it asks the
 * server for the saved plan choices, charge split, margin, payment mode and cheque record, and
 * fills the widgets from the reply. The user then picks a payment mode, may photograph a cheque,
 * and saves. Every network reply comes back through process, which moves to the UI thread and
 * routes the reply by request id to displayData, to the save handling, or to displayImage. State
 * such as bankid, IMG_ID, IMG_NAME, chequeBitmap and isImgChanged is filled by one callback and
 * read by later ones, so the details must be loaded before a save or upload makes sense.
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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * Serves as the network callback (NetProcess, ReqSent), the click listener for the capture and
 * view buttons, and the camera result receiver (ActivityResult) for the same screen.
 */
public class Brokerage_Navia extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {
    private RadioGroup paymentModeRG;
    private RadioButton chequeRB, nopayRB, onlineRB;
    private EditText marginET, chequeNoET, dateET, bankNameET;
    private Button captureBtn, viewBtn, save;
    private View chequeDateLayout, BankNameCaptureLayout;
    /**
     * Request code passed with the camera intent; setBitMap keeps the returned photo as the cheque
     * image only when the result carries this code.
     */
    private static final int SELECT_CHEQUE = 201;
    private String cheque = "cheque";
    private CustomProgressDialog progressDialog;
    private Bitmap chequeBitmap;
    private TextView broknote;
    /**
     * Image category id and file name taken from the details reply; they are used to fetch the
     * stored cheque image and to tag the uploaded one.
     */
    private int IMG_ID;
    private String IMG_NAME;
    /**
     * Set after a new cheque photo has been captured; a successful save then triggers sendImg, so
     * an unchanged image is not uploaded again.
     */
    private boolean isImgChanged = false;
    /**
     * Request code whose result reports the outcome of an online payment; a result code of 1 is
     * treated as success in onActivityResult.
     */
    private static final int PAYMENT_ID = 301;
    private View rootView;
    private boolean ENABLED = true;
    /**
     * File Uri of the photo the camera writes to; onActivityResult reads and compresses the image
     * from here.
     */
    private Uri imageUri;
    private String DEFAULT_VALUE = "0.00";
    /**
     * Time the camera was launched, in epoch milliseconds; it is passed to deleteLastPhotoTaken
     * once the photo has been read.
     */
    private long captureTime = 0;
    /**
     * Payment modes the server permits: 2 disables online and 1 disables cheque. The default of 2
     * applies when the reply omits the key.
     */
    private int allowedPaymentMode = 2;
    /**
     * Server-side payment state; a value of 1 locks the payment choice and the margin field in
     * displayData.
     */
    private int paymentStatus = 0;
    private EditText brokContractNoteVal;
    private View brkContractNoteLayout;
    private int editable = 1;
    private String bankid , clientAccNo, hashreqkey, hashreskey, loginid, password, prodId;
    private String[] TRADEPREFS;
    private String Schemelist;
    private String selected_scheme = "";
    private RadioGroup eq, eqop, currfo, commfo;
    private RadioButton infinityeq, fexieq, infinityeqop, fexieqop, infinitycurrfo, fexicurrfo, infinitycommfo, fexicommfo;
    private EditText brokeragecharges, fanccycodecharges, DPcharges;
    private CheckBox fanncycode;
    private EditText fanccycodetxt;
    /**
     * Fancy-code charge, the third "|" part of the amount details. It is added to the margin only
     * while the fancy-code box is ticked.
     */
    private int fanncycodechrges = 0;
    private OnlinePayment onlinePayment;
    private DatePickerDialog datePickerDialog;

    /**
     * Standard fragment factory; the section number travels in the arguments Bundle, so it
     * survives the fragment being recreated.
     */
    public static Brokerage_Navia newInstance(int sectionNumber) {
        Brokerage_Navia fragment = new Brokerage_Navia();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public Brokerage_Navia() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brokerage__navia, null);
        progressDialog = new CustomProgressDialog();
        // Registers this fragment as the activity's result receiver. The camera intent is started
        // from the activity, so its result reaches this fragment's onActivityResult only through
        // that hook.
        MainActivity.activityResult = this;
        initViews();
        // Starts the details load as soon as the views exist; displayData writes into the widgets
        // that initViews has just looked up.
        FetchDataFromServer(0);
        return rootView;
    }

    /**
     * Looks up every widget and attaches the listeners that keep the button label, the visible
     * cheque fields and the margin total in step with the user's choices. Any exception is passed
     * to GlobalClass.error, so a missing view stops the remaining setup silently.
     */
    private void initViews() {
        try {

            brokContractNoteVal = rootView.findViewById(R.id.brokContractNoteVal);
            brkContractNoteLayout = rootView.findViewById(R.id.brkContractNoteLayout);
            onlineRB = rootView.findViewById(R.id.online);
            chequeRB = rootView.findViewById(R.id.cheque);
            nopayRB = rootView.findViewById(R.id.nopayment);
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
            paymentModeRG = rootView.findViewById(R.id.paymentModeRG);
            chequeDateLayout = rootView.findViewById(R.id.chequeDateLayout);
            BankNameCaptureLayout = rootView.findViewById(R.id.bankNamecapturelayout);
            eq = rootView.findViewById(R.id.eq);
            eqop = rootView.findViewById(R.id.eqop);
            currfo= rootView.findViewById(R.id.currfo);
            commfo=rootView.findViewById(R.id.commfo);
            infinityeq=rootView.findViewById(R.id.infinityeq);
            fexieq=rootView.findViewById(R.id.fexieq);
            infinityeqop=rootView.findViewById(R.id.infinityeqop);
            fexieqop=rootView.findViewById(R.id.fexieqop);
            infinitycurrfo=rootView.findViewById(R.id.infinitycurrfo);
            fexicurrfo=rootView.findViewById(R.id.fexicurrfo);
            infinitycommfo=rootView.findViewById(R.id.infinitycommfo);
            fexicommfo=rootView.findViewById(R.id.fexicommfo);
            fanncycode=rootView.findViewById(R.id.fanncycode);
            fanccycodetxt=rootView.findViewById(R.id.fanccycodetxt);
            // The fancy-code charge field and the other charge fields are looked up below this
            // listener, but they are read only when the box changes, by which time all three
            // exist.
            fanncycode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b== true)
                    {
                        fanccycodetxt.setVisibility(View.VISIBLE);
                        fanccycodecharges.setText(""+fanncycodechrges);
                        fanccycodecharges.setEnabled(false);
                    }
                    else
                    {
                        fanccycodetxt.setVisibility(View.GONE);
                        fanccycodecharges.setText(""+0);
                        fanccycodecharges.setEnabled(false);
                    }
                    // Recomputes the margin as brokerage plus DP plus fancy-code charge. For
                    // example, 200 + 500 + 100 gives 800 when ticked and 200 + 500 + 0 gives 700
                    // when not. Non-numeric text in any field makes parseInt throw, and the margin
                    // is then left unchanged.
                    int finalmargin=0;
                    finalmargin = Integer.parseInt(brokeragecharges.getText().toString().trim())+
                    Integer.parseInt(DPcharges.getText().toString())+Integer.parseInt(fanccycodecharges.getText().toString().trim());
                    marginET.setText(""+finalmargin);
            }
            });
            brokeragecharges=rootView.findViewById(R.id.brokeragecharges);
            DPcharges=rootView.findViewById(R.id.DPcharges);
            fanccycodecharges=rootView.findViewById(R.id.fanccycodecharges);
            // Default charges of 200 and 500 that stay in place until displayData overwrites them
            // with the server's split; the fields stay read-only.
            brokeragecharges.setText("200");
            brokeragecharges.setEnabled(false);
            DPcharges.setText("500");
            DPcharges.setEnabled(false);
            marginET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(marginET.getText().toString().length() > 0) {

                    }else{

            }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // The brokerage note comes from global state; an empty string hides the label rather
            // than showing a blank line.
            if (GlobalClass.broknote.equals("")) {
                broknote.setVisibility(View.GONE);
            } else {
                broknote.setVisibility(View.VISIBLE);
                broknote.setText(GlobalClass.broknote);
            }
            // Only the button label is changed here. The label later decides in the save handler
            // whether a tap saves or is treated as an online payment.
            paymentModeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                      case R.id.nopayment:
                            save.setText("Save & Continue");
                            break;

                        case R.id.cheque:
                            save.setText("Save & Continue");
                            break;

                        case R.id.online:
                            save.setText("Pay Online");
                            break;
                    }
                }
            });

            // The cheque date picker is bound to dateET and limited by the BACK_CHQ_DAYS and
            // FRONT_CHQ_DAYS values; tapping the date field opens it.
            datePickerDialog = new DateDialog(GlobalClass.mainContext, dateET)
                    .initChequeDatePicker(Consts.BACK_CHQ_DAYS.value,
                            Consts.FRONT_CHQ_DAYS.value);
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
                    if (validateinput()) {
                        sendData();
                    }
                }
            });
            // Validation runs first. With the "Save & Continue" label the form is sent; any other
            // label only checks that the margin parses to a positive whole number and alerts
            // otherwise.
            save.setOnClickListener(view -> {
                if (validateinput()) {
                    if ((save.getText().equals("Save & Continue"))) {
                        sendData();
                    }

                    else {
                        String amt = marginET.getText().toString().trim();
                        if (amt.isEmpty() || Integer.parseInt(amt) <= 0) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");
                        }
                    }
                }
            });

            // Choosing online payment hides the cheque fields. A bankid of "0" comes from the
            // details reply and marks a bank without online payment; the choice is then refused by
            // switching the group back to cheque.
            onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {

                        if ("0".equals(bankid)) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Selected bank is not available for online payment.");
                            chequeRB.setChecked(true);
                        } else {
                            chequeDateLayout.setVisibility(View.GONE);
                            BankNameCaptureLayout.setVisibility(View.GONE);
                            if (paymentStatus != 1) {
                                save.setText("Pay Online");
                            }
                            else {
                                save.setText("Pay Online");
                            }
                        }
                    }
                }
            });
            // Cheque is the only mode that shows the cheque number, date, bank name and capture
            // controls.
            chequeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        chequeDateLayout.setVisibility(View.VISIBLE);
                        BankNameCaptureLayout.setVisibility(View.VISIBLE);
                        save.setText("Save & Continue");

                    }
                }
            });
            // Fires for both check and uncheck; the early return keeps the uncheck event from
            // hiding the cheque fields that the newly chosen button has just shown.
            nopayRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b) return;
                    chequeDateLayout.setVisibility(View.GONE);
                    BankNameCaptureLayout.setVisibility(View.GONE);
                    save.setText("Save & Continue");
                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Sends PAN, RO id and device IMEI as the details request; the reply returns through process
     * into processData. The rqid argument is not read.
     */
    private void FetchDataFromServer(int rqid) {
        try {
            FormJsonData obj = new FormJsonData();
            obj.add(JSONKeys.PAN, GlobalClass.Pan);
            obj.add(JSONKeys.ROID, GlobalClass.ROId);
            obj.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            (new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.FETCH_BROKERADE_DET_NAVIA, obj.getByteArr(), progressDialog)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int reqid) {

    }

    /**
     * Replies can arrive on a worker thread, so parsing and all widget updates are posted to the
     * UI thread. The progress dialog is closed only after processData has run.
     */
    @Override
    public void process(final String result, final int rqid) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(result, rqid);
                    if (progressDialog != null) progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Every reply is parsed as a JSON array whose first element carries the status and message. A
     * parse failure goes to GlobalClass.onError and nothing on screen changes.
     */
    public void processData(String result, int rqid) {
        try {
            JSONArray jArr = new JSONArray(result);
            // Id 1361 is handled as the details load: any non-empty message is shown, and the
            // widgets are filled only when the status equals Consts.SUCCESS.
            if (rqid == 1361) {
                JSONObject job = jArr.getJSONObject(0);
                int status = job.getInt(JSONKeys.STATUS);
                String msg = job.getString(JSONKeys.MESSAGE);
                if (msg.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }

                if (status == Consts.SUCCESS.value) {
                    displayData(job);
                }
            } else if (rqid == 1362) {
                // Id 1362 is handled as the save reply. On success NEXT_FORM names the form the
                // navigation dialog should move to; on failure only the message is shown.
                JSONObject jsonObject = jArr.getJSONObject(0);
                int succ = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                if (succ == Consts.SUCCESS.value) {
                    int formId = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (msg.trim().length() > 0) {
                        // The upload and the navigation dialog both depend on a non-empty message.
                        // A successful save with an empty message therefore neither uploads a
                        // changed image nor moves on.
                        if (isImgChanged) {
                            sendImg();
                        }
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, formId);
                    }
                } else {
                    if (msg.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    }
                }
            } else {
                // Any other id is treated as an image reply, which covers the posts made by
                // fetchData and sendImg.
                displayImage(result);
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }

    }

    /**
     * Decodes each element's "image" field from Base64 into chequeBitmap and shows it. With
     * several elements, each one is shown in turn and the last becomes the kept bitmap.
     */
    private void displayImage(String res) {
        try {
            JSONArray jArr = new JSONArray(res);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jsonObject = jArr.getJSONObject(i);
                String img = jsonObject.getString("image");
                EncodeDecodeImage decodeImage = new EncodeDecodeImage(img);
                chequeBitmap = decodeImage.getBitMapFromBase64String();
                showImage();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Uploads the captured cheque photo as one document under the server-given category id and
     * name. The JSON payload goes in the "jsonstring" field, and the reply comes back through
     * process.
     */
    private void sendImg() {
        try {
            // Skipped when there is no margin text or no photo, so a save without a capture sends
            // no upload.
            if (marginET.length() > 0 && chequeBitmap != null) {
                JSONObject file = new JSONObject();
                // The bitmap is first turned into a Base64 string, and that string is then passed
                // through encodeBase64String before being placed in the payload.
                String base64StringofImage = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();
                file.put("imagename", IMG_NAME);
                file.put("image", new EncodeDecodeImage(base64StringofImage).encodeBase64String());
                file.put("catid", IMG_ID + "");
                file.put("imgcount", "1");
                file.put("proofcount", "1");
                file.put("proofname", IMG_NAME);
                file.put("proofid", "1");
                file.put("width", "0");
                file.put("height", "0");
                file.put("formno", "13");
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("jsonstring", file.toString()));
                nameValuePairs.add(new BasicNameValuePair("tag", IMG_ID + ""));
                nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                nameValuePairs.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
                (new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs)).execute(Config.HTTP_URL + Servlets.uploadSingleDocument);
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Copies the details reply into the widgets. The amount details must hold at least three "|"
     * parts and every numeric key must parse; otherwise the exception goes to onError and the
     * later steps, including the margin, payment mode and cheque fields, are skipped.
     */
    private void displayData(JSONObject job) {

        try {
            int eq = 0, eqop = 0, comm = 0, curr = 0, fanncycodeCheck=0;
            eq = job.getInt(JSONKeys.EQ);
            eqop = job.getInt(JSONKeys.EQOPT);
            curr = job.getInt(JSONKeys.CURR);
            comm = job.getInt(JSONKeys.COMM);

            fanncycodeCheck = job.getInt(JSONKeys.FANNCYCODE_CHECK);
           String fanncode = job.getString(JSONKeys.FANNCYCODE);
           // Expected as "brokerage|DP|fancy", for example "200|500|100"; a missing part makes the
           // index access throw.
           String amtDet[]= job.getString(JSONKeys.AMTDET).split("\\|");

           int brokcharges=Integer.parseInt(amtDet[0]);
           int DPcheges=Integer.parseInt(amtDet[1]);
            fanncycodechrges=Integer.parseInt(amtDet[2]);
            String margin = job.optString(JSONKeys.MARGIN);
            int paymentModeValue = job.getInt(JSONKeys.PAYMENT_MODE);
            // Optional keys fall back to defaults so that older replies still load: mode 2, status
            // 0, and empty strings for the bank and login fields.
            allowedPaymentMode = job.has(JSONKeys.ALLOWED_PAYMENT_MODE) ? job.getInt(JSONKeys.ALLOWED_PAYMENT_MODE) : 2;
            paymentStatus = job.has(JSONKeys.PAYMENT_STATUS) ? job.getInt(JSONKeys.PAYMENT_STATUS) : 0;
            String bankDetails[] = job.getString(JSONKeys.BANK_DET).split("\\|");
            IMG_ID = job.getInt(JSONKeys.IMG_ID);
            IMG_NAME = job.getString(JSONKeys.IMG_NAME);
            String bankname = job.getString(JSONKeys.BANKNAME);
            loginid = job.has(JSONKeys.LOGINID) ? job.getString(JSONKeys.LOGINID) : "";
            password = job.has(JSONKeys.PWD) ? job.getString(JSONKeys.PWD) : "";
            // bankid is assigned before the payment radio is set below, so the online listener
            // checks the bank from this reply rather than the previous one.
            bankid = job.has(JSONKeys.BANKID) ? job.getString(JSONKeys.BANKID) : "";
            clientAccNo = job.has(JSONKeys.BANKACCNo) ? job.getString(JSONKeys.BANKACCNo) : "";
            hashreqkey = job.has(JSONKeys.HASHREQKEY) ? job.getString(JSONKeys.HASHREQKEY) : "";
            hashreskey = job.has(JSONKeys.HASHRESKEY) ? job.getString(JSONKeys.HASHRESKEY) : "";
            prodId = job.has(JSONKeys.PRODID) ? job.getString(JSONKeys.PRODID) : "";
            int imgAvailable = job.has(JSONKeys.IMG_AVAILABLE) ? job.getInt(JSONKeys.IMG_AVAILABLE) : 0;
            // Each segment flag maps 1 to the "infinity" button and any other value to the "fexi"
            // button, so exactly one of each pair ends up checked.
            if (eq == 1) {
                infinityeq.setChecked(true);
            } else {
                fexieq.setChecked(true);
            }
            if (eqop == 1) {
                infinityeqop.setChecked(true);
            } else {
                fexieqop.setChecked(true);
            }
            if (curr == 1) {
                infinitycurrfo.setChecked(true);
            } else {
                fexicurrfo.setChecked(true);
            }
            if (comm== 1) {
                infinitycommfo.setChecked(true);
            } else {
                fexicommfo.setChecked(true);
            }
            // Ticking the box fires its listener, which briefly computes a margin from the current
            // charge fields. That value is overwritten further down once the server's charges and
            // margin are in place.
            if (fanncycodeCheck== 1) {
                fanncycode.setChecked(true);
                fanccycodetxt.setVisibility(View.VISIBLE);
                fanccycodetxt.setText(fanncode);
                fanccycodecharges.setText(""+fanncycodechrges);
            } else {
                fanncycode.setChecked(false);
                fanccycodetxt.setVisibility(View.GONE);
                fanccycodetxt.setText("");
                fanccycodecharges.setText("" + 0);
            }

            brokeragecharges.setText("" + brokcharges);
            DPcharges.setText("" + DPcheges);

            int innermargin=0;
            // A stored margin of "0" means no amount was saved yet, so the total of the three
            // charges is shown instead. With amounts "200|500|100" and the fancy code ticked, that
            // gives 800. An empty margin makes parseInt throw and ends the method here.
            if (margin.equalsIgnoreCase("0"))
            {
                innermargin=Integer.parseInt(brokeragecharges.getText().toString().trim())+
                        Integer.parseInt(DPcharges.getText().toString())+
                        Integer.parseInt(fanccycodecharges.getText().toString().trim());
            }
            else
            {
                innermargin=Integer.parseInt(margin);
            }
            marginET.setText(""+innermargin);

            brokeragecharges.setEnabled(false);
            DPcharges.setEnabled(false);
            fanccycodecharges.setEnabled(false);
            marginET.setEnabled(false);
            // Only a stored mode of 1 selects online; any other value selects no payment. The
            // cheque button is never chosen here unless the online listener redirects to it.
            if (paymentModeValue == 1) {
                onlineRB.setChecked(true);
            } else {
                nopayRB.setChecked(true);
            }
            // Applied after the mode is set, so a reply with mode 1 and allowed mode 2 leaves
            // online checked but disabled.
            if (allowedPaymentMode == 2) {
                onlineRB.setEnabled(false);
            } else if (allowedPaymentMode == 1) {
                chequeRB.setEnabled(false);
            }
            // Once paid, both payment choices are locked, whatever the allowed mode says.
            if (paymentStatus == 1) {
                onlineRB.setEnabled(false);
                chequeRB.setEnabled(false);
                marginET.setEnabled(false);
            }
            // Reads "chequeNo|bank|date", the same layout sendData writes. split drops trailing
            // empty parts, so an empty record such as "||" yields no parts and falls back to the
            // bank name alone.
            if (bankDetails.length > 1) {
                chequeNoET.setText(bankDetails[0]);
                bankNameET.setText(bankDetails[1]);
                dateET.setText(bankDetails.length > 2 ? bankDetails[2] : "");
            } else {
                bankNameET.setText(bankname);
            }
            // The view button appears only for a positive stored margin with an image flag of 0 or
            // 1. The flag defaults to 0 when absent, so the margin alone usually decides.
            int margin1 = Integer.parseInt(margin);
            if (margin1 > 0 && (imgAvailable == 1 || imgAvailable == 0)) {
                viewBtn.setVisibility(View.VISIBLE);
            } else {
                viewBtn.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Makes the per-lot field and the slab and minimum fields exclude each other: editing either
     * of the first two resets per-lot to DEFAULT_VALUE, and editing per-lot resets both of the
     * others.
     */
    private void setOnTextChangeListeners(EditText slabVal1ET, EditText minPSVal1ET, EditText perLotVal1) {
        slabVal1ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, including text set by code, so any change to the slab
                // value resets per-lot to "0.00".
                perLotVal1.setText(DEFAULT_VALUE);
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
                // Editing the per-lot value clears both the slab and the minimum values back to
                // the default.
                slabVal1ET.setText(DEFAULT_VALUE);
                minPSVal1ET.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Requests the stored image for the given id and PAN; the reply falls into the image branch of
     * processData.
     */
    private void fetchData(int id) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("imgid", id + ""));
        nameValuePairs.add(new BasicNameValuePair("pan", GlobalClass.Pan));
        (new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs)).execute(Config.HTTP_URL + Servlets.getDocumentMaster);
    }

    /**
     * Returns true only when the margin text is a usable amount and the chosen payment mode has
     * what it needs. Every false return shows an alert or toast explaining why.
     */
    private boolean validateinput() {
        try {
            String amt = marginET.getText().toString().trim();
           // An empty margin fails unless the package name contains "pcs". In the failing case the
           // cheque number, date and photo are cleared before the alert.
           if (amt.length() > 0) {
               if (amt.equalsIgnoreCase("") || amt.equalsIgnoreCase("0")) {
                   GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Amount");
                   return false;
               } else {
                   // Online and no-payment modes need nothing beyond a non-zero amount.
                   if (onlineRB.isChecked()) {
                       return true;
                   } else if (nopayRB.isChecked()) {
                       return true;
                   } else {
                       if (amt.equalsIgnoreCase("0") || amt.equalsIgnoreCase("")) {
                           chequeNoET.setText("");
                           bankNameET.setText("");
                           dateET.setText("");
                           chequeBitmap = null;
                           viewBtn.setVisibility(View.GONE);
                       } else {
                           // Cheque mode needs the number, bank name and date, checked in that
                           // order, and only the first missing one is reported.
                           if (chequeNoET.length() == 0) {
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
                   return true;
               }

           } else {
               if (GlobalClass.pkgName.contains("pcs")) {
                   return true;
               }
               chequeNoET.setText("");
               dateET.setText("");
               chequeBitmap = null;
               viewBtn.setVisibility(View.GONE);
               GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Details");
           }
           return false;
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return false;
    }
    /**
     * Builds the save request for form 136 and sends it; the reply is handled in processData.
     */
    public void sendData() {
        try {
            // An empty cheque date is filled with today in dd/MM/yyyy, so the bank record always
            // has three parts, even for online or no-payment modes.
            if (dateET.getText().toString().equalsIgnoreCase("")) {
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDateandTime = sdf.format(date);
                dateET.setText(currentDateandTime);
            }
             String inputValue;
            // Joined as "chequeNo|bank|date", the layout displayData splits on reload.
            String bankDetails = chequeNoET.getText().toString() + "|" +
                    bankNameET.getText().toString() + "|" +
                    dateET.getText().toString();
            // Normalises the margin through parseInt, so " 0800 " is sent as "800". Text that is
            // not a whole number throws, and nothing is sent.
            String margin = "" + Integer.parseInt(marginET.getText().toString().trim());
            if (margin.equalsIgnoreCase("")) {
                margin = "0";
            }
            FormJsonData obj = new FormJsonData();
            obj.add(JSONKeys.PAN, GlobalClass.Pan);
            obj.add(JSONKeys.ROID, GlobalClass.ROId);
            obj.add(JSONKeys.FORMID, 136);
            obj.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            inputValue = brokContractNoteVal.getText().toString().trim();
            obj.add(JSONKeys.BROK_CONTRACT_NOTE, inputValue);

            // Flags use 1 for yes and 2 for no. Payment mode is 1 only for online, so cheque and
            // no-payment are both sent as 2.
            obj.add(JSONKeys.PAYMENT_MODE, onlineRB.isChecked() ? 1 : 2);
            obj.add(JSONKeys.FANNCYCODE_CHECK, fanncycode.isChecked()? 1 : 2);
            obj.add(JSONKeys.FANNCYCODE, fanccycodetxt.getText().toString().trim());
            obj.add(JSONKeys.EQ, infinityeq.isChecked() ? 1 : 2);
            obj.add(JSONKeys.EQOPT, infinityeqop.isChecked() ? 1 : 2);
            obj.add(JSONKeys.CURR, infinitycurrfo.isChecked() ? 1 : 2);
            obj.add(JSONKeys.COMM, infinitycommfo.isChecked() ?  1 : 2 );
            obj.add(JSONKeys.BANK_DET, bankDetails);
            obj.add(JSONKeys.MARGIN, margin);
            (new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.SAVE_BROKERADE_DET_NAVIA, obj.getByteArr(), progressDialog)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
    /**
     * Capture opens the camera for the cheque photo. View shows the photo already in memory, or
     * first fetches the stored one from the server.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == captureBtn.getId()) {

            // The camera opens only once the cheque number, date and margin are filled, so the
            // photo is taken after the details it belongs to.
            if (! chequeNoET.getText().toString().trim().isEmpty() && ! dateET.getText().toString().trim().isEmpty()  && !marginET.getText().toString().trim().isEmpty() ) {
                openImageChooser(cheque, SELECT_CHEQUE);
            } else {
                GlobalClass.showAlertDialog(GlobalClass.mainContext,"Please fill cheque details");
            }
        } else if (view.getId() == viewBtn.getId()) {
            // Without a bitmap in memory the stored image is requested; it is shown when the reply
            // arrives through displayImage.
            if (chequeBitmap == null) {
                fetchData(IMG_ID);
            } else {
                showImage();
            }
        }

    }

    /**
     * Shows chequeBitmap in a dialog with a single Done button. A null bitmap simply leaves the
     * image view empty.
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
            AlertDialog dialog = builder.create();
            View dialogView = ((Activity) GlobalClass.mainContext).getLayoutInflater().inflate(R.layout.alertboxpopupimage, null);
            ImageView imageView = dialogView.findViewById(R.id.imageView);
            imageView.setImageBitmap(chequeBitmap);
            dialog.setView(dialogView);
            // The no-title feature has to be requested before show; after the dialog is shown the
            // request would fail.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Launches the camera to write a full-size photo to a file named from the PAN and type, for
     * example "<PAN>_cheque.jpg" in GlobalClass.dir. Each capture therefore overwrites the
     * previous photo of the same type.
     */
    void openImageChooser(String type, int resultcode) {
        try {
            Intent PickImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app receives a content Uri from the FileProvider registered as
            // "<package>.provider", since it cannot be handed a raw file path.
            File myFile = new File(GlobalClass.dir, GlobalClass.Pan + "_" + type + ".jpg");
            String authorities = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
            PickImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(GlobalClass.mainContext, authorities, myFile));
            // A plain file Uri of the same file is kept for reading the photo back in
            // onActivityResult.
            imageUri = Uri.fromFile(myFile);
            // Captured in milliseconds right before launch and handed to deleteLastPhotoTaken
            // after the result is read.
            captureTime = new Date().getTime();
            // Started from the activity, not the fragment, so the result arrives through the
            // activity hook set in onCreateView, with the request code unchanged.
            getActivity().startActivityForResult(PickImageIntent, resultcode);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
    /**
     * Handles both camera and payment results. The camera branch is chosen by imageUri and
     * RESULT_OK alone, and setBitMap then filters by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled capture leaves the old bitmap and isImgChanged untouched. After a
            // success the compressed image replaces the bitmap and is marked for upload on the
            // next successful save.
            if (imageUri != null && resultCode == Activity.RESULT_OK) {
                ImageCompression compression = new ImageCompression(GlobalClass.mainContext, imageUri);
                Bitmap compressedBitMap = compression.getCompressedImageBitMap();
                setBitMap(requestCode, compressedBitMap);
                isImgChanged = true;
                // Called after compression has read the file, with the time recorded at launch.
                EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
            }
            else if (requestCode == PAYMENT_ID && resultCode == 1) {
               // A payment result code of 1 counts as paid and switches the button to saving; any
               // other payment result leaves the button on paying.
               GlobalClass.showAlertDialog(getActivity(),"Tranjaction Successfull");
                save.setText("Save & Continue");
            }
            else if (requestCode == PAYMENT_ID) {
                // A payment that did not report success keeps the Pay Online label so the user can
                // try again.
                save.setText("Pay Online");
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
    /**
     * Only the cheque request code stores the photo and shows the view button; other codes are
     * ignored.
     */
    private void setBitMap(int requestCode, Bitmap bitmap) {
        switch (requestCode) {
            case SELECT_CHEQUE:
                try {
                    chequeBitmap = bitmap;
                    viewBtn.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    GlobalClass.error(e);
                }

        }

    }


}
