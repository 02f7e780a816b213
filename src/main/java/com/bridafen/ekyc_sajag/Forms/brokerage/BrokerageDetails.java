/*
 * Fragment that loads a client's brokerage slab rates, margin and cheque details from the server,
 * lets the user edit them and capture a cheque photo, and saves them back. On creation it binds
 * four segment layouts into a sixteen-entry EditText table and then posts a fetch. The JSON reply
 * comes back through process, which moves to the UI thread and routes by message code: 131 fills
 * the form, 132 handles the save reply, and any other code is decoded as a cheque image. Saving
 * runs validateinput and then sendData, and a successful save reply triggers sendImg when a new
 * photo was taken. The camera path runs openImageChooser, then onActivityResult, then setBitMap,
 * and these share imageUri, captureTime, chequeBitmap and isImgChanged.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;
import com.bridafen.ekyc_sajag.www.imageProcessing.ImageCompression;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is passed as the callback target to SendDataToServer and ReadTaskPost, and it handles the
 * capture and view button clicks itself.
 */
public class BrokerageDetails extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {
    private View rootView;
    private CustomProgressDialog progressDialog;
    private Spinner occupationSpn, incomeSpn, pepStatusSpn;
    private EditText tradingExpET, actionDetET;
    private RadioGroup actionRG;
    private RadioButton yesRB, noRB;
    private Button edit;
    private CheckBox tacCB;
    private RadioButton chequeRB, onlineRB;
    private EditText marginET, chequeNoET, dateET, bankNameET;
    private Button viewBtn, captureBtn;
    private DatePickerDialog datePickerDialog;
    private Bitmap chequeBitmap;

    /**
     * Layout ids of the four segment blocks in display order. Index i here is entry i in the
     * server's "<>"-separated lists and block i of four entries in valueTVArr.
     */
    private int[] segmentArr;
    /**
     * Sixteen rate inputs, four per segment in the order slab1, min1, slab2, min2, so segment s
     * occupies indices 4s to 4s+3. validateinput and sendData address entries by these fixed
     * indices.
     */
    private EditText[] valueTVArr;
    private EditText cashSlab1, cashSlab2, cashMin1, cashMin2;
    private EditText derivativeSlab1, derivativeSlab2, derivativeMin1, derivativeMin2;
    private EditText currSlab1, currSlab2, currMin1, currMin2;
    private EditText commSlab1, commSlab2, commMin1, commMin2;
    private int selectedMenu;
    int requestData = 0;
    int saveData = 1;
    private boolean proceedWithExperiance0 = false;


    /**
     * Stores the section number under GlobalClass.ARG_SECTION_NUMBER in the fragment's arguments
     * bundle.
     */
    public static BrokerageDetails newInstance(int sectionNumber) {
        BrokerageDetails fragment = new BrokerageDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params declared on the layout root are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.activity_brokerage_details, null);
        progressDialog = new CustomProgressDialog();
        // Registers this fragment as the ActivityResult listener held statically by MainActivity.
        // Each new view creation replaces it.
        MainActivity.activityResult = this;
        // Views and the rate table must be bound before the fetch, because displayData writes the
        // reply straight into them.
        initViews();

        FetchDataFromServer();
        return rootView;
    }

    private void initViews() {

        try {

            // Must be set before initTable, which walks these ids to fill valueTVArr.
            segmentArr = new int[]{R.id.cashLayout, R.id.derivativeLayout, R.id.currencyLayout, R.id.commodityLayout};
            initTable();
            onlineRB = (RadioButton) rootView.findViewById(R.id.online);
            // The user cannot pick online payment. It only appears checked when the server reports
            // payment mode 1.
            onlineRB.setEnabled(false);
            chequeRB = (RadioButton) rootView.findViewById(R.id.cheque);
            marginET = (EditText) rootView.findViewById(R.id.margin);
            chequeNoET = (EditText) rootView.findViewById(R.id.chequeNo);

            dateET = (EditText) rootView.findViewById(R.id.date);
            dateET.clearFocus();

            bankNameET = (EditText) rootView.findViewById(R.id.bankName);

            captureBtn = (Button) rootView.findViewById(R.id.captureBtn);
            viewBtn = (Button) rootView.findViewById(R.id.viewBtn);

            viewBtn.setOnClickListener(this);

            // The picker writes the chosen date into dateET and is built with the back and front
            // cheque-day limits from Consts.
            datePickerDialog = new DateDialog(GlobalClass.mainContext, dateET).initChequeDatePicker(Consts.BACK_CHQ_DAYS.value, Consts.FRONT_CHQ_DAYS.value);
            dateET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.show();
                }
            });
            captureBtn.setOnClickListener(this);

            // Saving is gated by validateinput, so nothing is sent if any check fails.
            rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateinput()) {
                        sendData();
                    }
                }
            });
        } catch (Exception ex) {
            // A failure while binding aborts the rest of this method and leaves the later views
            // unbound.
            GlobalClass.error(ex);
        }


    }


    /**
     * Checks the rate table and then the margin and cheque fields, showing one message and
     * stopping at the first problem. Slots 7, 11, 13 and 15 may be blank or zero; these are the
     * derivative, currency and commodity second minimums and the commodity first minimum, the same
     * slots sendData leaves out. A positive margin requires a cheque number, bank name, date and
     * image. A blank margin, or one below 1, clears every cheque input and the held bitmap and
     * passes. Unparseable numbers throw and land in the catch, which returns false.
     */
    private boolean validateinput() {
        try {
            for (int i = 0; i < valueTVArr.length; i++) {
                if (isBlankOrZeroValue(valueTVArr[i])) {
                    // Example: a blank commodity min1 (index 13) is allowed, but a blank cash min1
                    // (index 1) shows the alert and moves focus to that field.
                    if (!(i == 7 || i == 11 || i == 13 || i == 15)) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Cannot enter 0 or blank");
                        valueTVArr[i].requestFocus();
                        return false;
                    }
                }
            }
            String strmargin = marginET.getText().toString().trim();
            if (strmargin.length() > 0) {
                // Parsed as an int, so a margin such as 1.5 throws NumberFormatException, and
                // validation ends through the catch.
                int margin = Integer.parseInt(strmargin);
                // Example: margin 0 takes this branch, so a zero margin saves with empty cheque
                // details and no image.
                if (margin < 1) {
                    chequeNoET.setText("");
                    bankNameET.setText("");
                    dateET.setText("");
                    chequeBitmap = null;
                    viewBtn.setVisibility(View.GONE);
                    return true;
                }
                if (chequeNoET.length() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Number");
                    return false;
                }
                if (bankNameET.length() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Bank Name");
                    return false;
                }
                if (dateET.length() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Date");
                    return false;
                }
                // This check passes when a bitmap is held or when the view button is VISIBLE.
                // displayData makes the button VISIBLE when the stored margin is positive,
                // so an image already on the server satisfies this without being downloaded.
                if (chequeBitmap == null && viewBtn.getVisibility() != View.VISIBLE) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Cheque image is not captured");
                    return false;
                }
            } else {
                chequeNoET.setText("");
                bankNameET.setText("");
                dateET.setText("");
                chequeBitmap = null;
                viewBtn.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception ex) {
            GlobalClass.error(ex);
            return false;
        }
        return true;
    }

    /**
     * Returns true for an empty or whitespace-only field or any value at or below zero, such as
     * "0", "0.00" or "-2". Text that is not a number makes parseDouble throw to the caller.
     */
    private boolean isBlankOrZeroValue(EditText et1) {
        if ((et1.getText().toString().trim().length()) == 0) {
            return true;
        }
        if (Double.parseDouble(et1.getText().toString()) <= 0) {
            return true;
        }
        return false;
    }


    private void initTable() {
        // The named fields are still unassigned here, so this array starts as sixteen nulls and
        // only fixes its length. The loop below puts the real views into every slot.
        valueTVArr = new EditText[]{
                cashSlab1,
                cashMin1,
                cashSlab2,
                cashMin2,
                derivativeSlab1,
                derivativeMin1,
                derivativeSlab2,
                derivativeMin2,
                currSlab1,
                currMin1,
                currSlab2,
                currMin2,
                commSlab1,
                commMin1,
                commSlab2,
                commMin2,
        };


        // Each segment layout contributes slab1, min1, slab2, min2 in that order
        int valPos = 0;
        for (int i = 0; i < segmentArr.length; i++) {
            View view1 = rootView.findViewById(segmentArr[i]);
            // Every segment layout must contain all four ids; a missing id stores null, and a
            // later getText on that slot fails.
            valueTVArr[valPos++] = (EditText) view1.findViewById(R.id.slabVal1);
            valueTVArr[valPos++] = (EditText) view1.findViewById(R.id.minPSVal1);
            valueTVArr[valPos++] = (EditText) view1.findViewById(R.id.slabVal2);
            valueTVArr[valPos++] = (EditText) view1.findViewById(R.id.minPSVal2);
        }

    }

    /**
     * Requests the saved brokerage details for the current PAN, and the reply arrives
     * asynchronously in process. The thread-pool executor lets this task run alongside other
     * AsyncTasks instead of queuing on the serial default.
     */
    private void FetchDataFromServer() {
        FormJsonData jsonData = new FormJsonData();
        jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_BROKERAGE_DET, jsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the JSON array returned by the server.
     *
     * @param result JSONArray
     * @param msgCode Identifies the request the JSON array belongs to
     */
    @Override
    public void process(final String result, final int msgCode) {
        // The callback switches to the UI thread because processData and displayImage touch views.
        // The progress dialog is closed after any result is handled, whichever request produced
        // it.
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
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
     * Parses result as a JSON array and reads its first object by msgCode. Code 131 shows any
     * server message and fills the form on success. Code 132, on success, may upload a new cheque
     * image and then shows the message with navigation to NEXT_FORM; on failure it shows the
     * message. Every other code treats the whole array as image data. Parse or key errors go to
     * GlobalClass.onError.
     */
    public void processData(String result, int msgCode) {

        try {
            JSONArray jsonArray = new JSONArray(result);
            if (msgCode == 131) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }

            } else if (msgCode == 132) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        // The image upload starts only after the form save has succeeded and only
                        // when the reply carries a non-empty message. isImgChanged is set in
                        // onActivityResult.
                        if (isImgChanged) {
                            sendImg();
                        }
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }

                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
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
     * Every array element must carry an "image" key holding base64 text. Each element replaces
     * chequeBitmap and opens a viewer, so several elements open several dialogs and the last
     * decoded image is kept.
     */
    private void displayImage(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String base64String = jsonObject.getString("image");
                chequeBitmap = new EncodeDecodeImage(base64String).getBitMapFromBase64String();
                showImage();
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Uploads the held cheque bitmap as a single document under the IMG_ID and IMG_NAME taken from
     * the fetch reply, with form number 13 matching FORMID in sendData. Nothing is sent when the
     * margin field is empty or no bitmap is held.
     */
    private void sendImg() {
        try {
            if (marginET.length() > 0 && chequeBitmap != null) {
                JSONObject object = new JSONObject();
                String base64String = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();
                object.put("imagename", IMG_NAME);
                // The base64 text taken from the bitmap is passed through encodeBase64String of a
                // second EncodeDecodeImage before being stored under "image".
                object.put("image", new EncodeDecodeImage(base64String).encodeBase64String());
                object.put("catid", ""+IMG_ID);
                object.put("imgcount", "1");
                object.put("proofcount", "1");
                object.put("proofname", IMG_NAME);
                object.put("proofid", "1");
                object.put("width", "0");
                object.put("height", "0");
                object.put("formno", 13);
                ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
                parameters.add(new BasicNameValuePair("jsonstring", object.toString()));
                parameters.add(new BasicNameValuePair("tag", "" + IMG_ID));
                parameters.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                parameters.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));

                ReadTaskPost readTaskPost = new ReadTaskPost(GlobalClass.mainContext, this, parameters);
                readTaskPost.execute(new String[]{Config.HTTP_URL + Servlets.uploadSingleDocument});
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }


    /**
     * Document id and name of the cheque image, set by displayData from the fetch reply. fetchData
     * uses them to download and sendImg to upload; before displayData runs they are 0 and null.
     */
    private int IMG_ID;
    private String IMG_NAME;

    /**
     * Fills the form from the fetch reply. Segment names, sub-names, titles and values each hold
     * four entries separated by "<>", one per entry of segmentArr. Within an entry, "|" separates
     * the two slabs and "," separates a rate from its minimum. Fewer entries or a missing part
     * throws ArrayIndexOutOfBoundsException, which skips the remaining segments and the margin and
     * cheque fields.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            String segment = jsonObject.getString(JSONKeys.SEGMENT);
            String subsegment = jsonObject.getString(JSONKeys.SUBSEGMENT);
            String valueTitle = jsonObject.getString(JSONKeys.VALUE_TITLE);
            String value = jsonObject.getString(JSONKeys.VALUE);
            String getMargin = jsonObject.getString(JSONKeys.MARGIN);
            int paymentMode = jsonObject.getInt(JSONKeys.PAYMENT_MODE);
            String bankDet = jsonObject.getString(JSONKeys.BANK_DET);
            // BANK_DET holds the cheque number, bank name and date joined by "|", the same format
            // sendData builds.
            String [] bankArr = bankDet.split("\\|");
            IMG_ID = jsonObject.getInt(JSONKeys.IMG_ID);
            IMG_NAME = jsonObject.getString(JSONKeys.IMG_NAME);
            String strbankName = jsonObject.getString(JSONKeys.BANKNAME);


            String[] segmentNameArr = segment.split("<>");
            String[] subsegmentNameArr = subsegment.split("<>");
            String[] valueTitleArr = valueTitle.split("<>");
            String[] valueArr = value.split("<>");

            for (int i = 0; i < segmentArr.length; i++) {
                View view1 = rootView.findViewById(segmentArr[i]);
                TextView segmentNameTV = (TextView) view1.findViewById(R.id.segmentName);
                TextView segmentSubNameTV1 = (TextView) view1.findViewById(R.id.segmentSub1);
                TextView segmentSubNameTV2 = (TextView) view1.findViewById(R.id.segmentSub2);
                TextView value1Title = (TextView) view1.findViewById(R.id.slabTitle1);

                EditText value1 = (EditText) view1.findViewById(R.id.slabVal1);
                EditText value2 = (EditText) view1.findViewById(R.id.slabVal2);
                EditText minPs1 = (EditText) view1.findViewById(R.id.minPSVal1);
                EditText minPs2 = (EditText) view1.findViewById(R.id.minPSVal2);
                View rightLayout2 = view1.findViewById(R.id.rightValLayout2);
                View rightLayout1 = view1.findViewById(R.id.rightValLayout1);
                String [] dataValues;


                segmentNameTV.setText(segmentNameArr[i]);
                segmentSubNameTV1.setText(subsegmentNameArr[i].split("\\|")[0]);
                segmentSubNameTV2.setText(subsegmentNameArr[i].split("\\|")[1]);
                // Only the first slab title's text before the comma is set. The other title views
                // keep their layout text.
                value1Title.setText(valueTitleArr[i].split("\\|")[0].split(",")[0]);

                // The fourth segment has no minimum columns, so both right-hand value layouts are
                // hidden.
                if(i == 3){
                    rightLayout2.setVisibility(View.GONE);
                    rightLayout1.setVisibility(View.GONE);
                }

                dataValues = valueArr[i].split("\\|");
                if(i == 0) {
                    // Example: an entry "0.05,20|0.5,25" gives slab1 0.05, min1 20, slab2 0.5 and
                    // min2 25.
                    value1.setText(dataValues[0].split(",")[0]);
                    minPs1.setText(dataValues[0].split(",")[1]);
                    value2.setText(dataValues[1].split(",")[0]);
                    minPs2.setText(dataValues[1].split(",")[1]);
                }

                //for segment index 1 & 2 only the first slab has a minimum value
                if(i == 1 || i == 2){
                    // For these segments the second part is read only up to its comma, so
                    // "0.02,20|0.03" fills slab1, min1 and slab2 and leaves min2 empty.
                    value1.setText(dataValues[0].split(",")[0]);
                    minPs1.setText(dataValues[0].split(",")[1]);
                    value2.setText(dataValues[1].split(",")[0]);
                }

                //for segment index 3 no minimum value is present
                if(i == 3){
                    // Entries here are plain "slab1|slab2", for example "0.02|0.03". A comma
                    // inside a part would be shown as part of the text.
                    value1.setText(dataValues[0]);
                    value2.setText(dataValues[1]);
                }




            }

            // Any payment mode other than 1 checks the cheque option.
            if(paymentMode == 1){
                onlineRB.setChecked(true);
            }else{
                chequeRB.setChecked(true);
            }

            marginET.setText(getMargin);
            // String.split drops trailing empty parts. "123|ABC|" yields two parts and a blank
            // date. "123||" yields one part, so the code falls back to the separate BANKNAME value
            // and leaves the cheque number unchanged.
            if(bankArr.length > 1) {
                chequeNoET.setText(bankArr[0]);
                bankNameET.setText(bankArr[1]);
                dateET.setText(bankArr.length > 2 ? bankArr[2] : "");
            }else {
                bankNameET.setText(strbankName);
            }

            // A blank margin counts as 0. A non-integer margin throws here and skips the focus
            // request below.
            int margin = Integer.parseInt((getMargin.trim().length() == 0)?"0":getMargin);
            if(margin > 0){
                viewBtn.setVisibility(View.VISIBLE);
            }

            valueTVArr[0].requestFocus();

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Asks the server for the stored cheque image by its id. The reply goes through process to
     * displayImage, which decodes it and opens the viewer. The parameter shadows the field of the
     * same name.
     */
    private void fetchData(int IMG_ID) {
        ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("imgid", IMG_ID+""));
        parameters.add(new BasicNameValuePair("pan", GlobalClass.Pan));
        ReadTaskPost readTaskPost = new ReadTaskPost(GlobalClass.mainContext, this, parameters);
        readTaskPost.execute(new String[]{Config.HTTP_URL + Servlets.getDocumentMaster});
    }

    private void displayData_notUsed(JSONObject jsonObject) {
        try {
            String segment = jsonObject.getString(JSONKeys.SEGMENT);
            String subsegment = jsonObject.getString(JSONKeys.SUBSEGMENT);
            String valueTitle = jsonObject.getString(JSONKeys.VALUE_TITLE);
            String value = jsonObject.getString(JSONKeys.VALUE);
            jsonObject.getDouble(JSONKeys.MARGIN);
            jsonObject.getDouble(JSONKeys.PAYMENT_MODE);
            jsonObject.getDouble(JSONKeys.BANK_DET);

            String[] segmentNameArr = segment.split("<>");
            String[] subsegmentNameArr = subsegment.split("<>");
            String[] valueTitleArr = valueTitle.split("<>");
            String[] valueArr = value.split("<>");

            for (int i = 0; i < segmentArr.length; i++) {
                View view1 = rootView.findViewById(segmentArr[i]);
                TextView segmentNameTV = (TextView) view1.findViewById(R.id.segmentName);
                TextView segmentSubNameTV1 = (TextView) view1.findViewById(R.id.segmentSub1);
                TextView segmentSubNameTV2 = (TextView) view1.findViewById(R.id.segmentSub2);
                TextView value1Title = (TextView) view1.findViewById(R.id.slabTitle1);
                TextView value2Title = (TextView) view1.findViewById(R.id.slabTitle2);
                TextView minPSTitle1 = (TextView) view1.findViewById(R.id.minPSTitle1);
                TextView minPSTitle2 = (TextView) view1.findViewById(R.id.minPSTitle2);

                EditText value1 = (EditText) view1.findViewById(R.id.slabVal1);
                EditText value2 = (EditText) view1.findViewById(R.id.slabVal2);
                EditText minPs1 = (EditText) view1.findViewById(R.id.minPSVal1);
                EditText minPs2 = (EditText) view1.findViewById(R.id.minPSVal2);

                String[] dataValues;


                segmentNameTV.setText(segmentNameArr[i]);
                segmentSubNameTV1.setText(subsegmentNameArr[i].split("\\|")[0]);
                segmentSubNameTV2.setText(subsegmentNameArr[i].split("\\|")[1]);
                String[] valKeyArr = valueTitleArr[i].split("\\|");

                value1Title.setText(valKeyArr[0].split(",")[0]);
                if (valKeyArr[0].split(",").length > 1) {
                    minPSTitle1.setText(valKeyArr[0].split(",")[1]);
                } else {
                    minPSTitle1.setVisibility(View.GONE);
                    minPs1.setVisibility(View.GONE);
                }

                value2Title.setText(valKeyArr[1].split(",")[0]);
                if (valKeyArr[1].split(",").length > 1) {
                    minPSTitle2.setText(valKeyArr[0].split(",")[1]);
                } else {
                    minPSTitle2.setVisibility(View.GONE);
                    minPs2.setVisibility(View.GONE);
                }

                if (valKeyArr.length == 1) {
                    value2Title.setVisibility(View.INVISIBLE);
                    minPSTitle2.setVisibility(View.INVISIBLE);
                    minPs2.setVisibility(View.GONE);

                }

                dataValues = valueArr[i].split("\\|");
                value1.setText(dataValues[0].split(",")[0]);
                if (dataValues[0].split(",").length > 1) {
                    minPs2.setText(valKeyArr[0].split(",")[1]);
                } else {
                    minPSTitle1.setVisibility(View.GONE);
                    minPs1.setVisibility(View.GONE);
                }

                value2Title.setText(dataValues[1].split(",")[0]);
                if (dataValues[1].split(",").length > 1) {
                    minPSTitle2.setText(dataValues[0].split(",")[1]);
                } else {
                    minPSTitle2.setVisibility(View.GONE);
                    minPs2.setVisibility(View.GONE);
                }

                if (dataValues.length == 1) {
                    value2Title.setVisibility(View.INVISIBLE);
                    minPSTitle2.setVisibility(View.INVISIBLE);
                    minPs2.setVisibility(View.GONE);
                }


            }


        } catch (JSONException e) {
            GlobalClass.onError("", e);
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }

    private void sendData() {
        try {
            FormJsonData jsonData = new FormJsonData();

            // Joined with "|" so displayData can split it back. With a zero margin, validateinput
            // has already cleared the three fields, giving "||".
            String strBankDet = chequeNoET.getText().toString() + "|"
                    + bankNameET.getText().toString() + "|"
                    + dateET.getText().toString();

            String strMgn = marginET.getText().toString().trim();
            // A blank margin is sent as "0".
            strMgn = strMgn.equalsIgnoreCase("")?"0":strMgn;

            jsonData.add(JSONKeys.PAN, GlobalClass.Pan);//1
            jsonData.add(JSONKeys.ROID, GlobalClass.ROId);//2
            jsonData.add(JSONKeys.FORMID, 13);//3
            jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));//4
            // Indices follow valueTVArr's order of slab1, min1, slab2, min2 per segment. Slots 7,
            // 11, 13 and 15 are not sent, matching the slots validateinput lets stay blank. Every
            // slot sent here has already passed the blank-or-zero check and a parseDouble in
            // validateinput.
            jsonData.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(valueTVArr[0].getText().toString()));//5
            jsonData.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(valueTVArr[1].getText().toString()));//6
            jsonData.add(JSONKeys.E_DELIVERY_PERC1, Double.parseDouble(valueTVArr[2].getText().toString()));//7
            jsonData.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(valueTVArr[3].getText().toString()));//8
            jsonData.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(valueTVArr[4].getText().toString()));//9
            jsonData.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(valueTVArr[5].getText().toString()));//10
            jsonData.add(JSONKeys.DO_PERLOT, Double.parseDouble(valueTVArr[6].getText().toString()));//11
            jsonData.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(valueTVArr[8].getText().toString()));//12
            jsonData.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(valueTVArr[9].getText().toString()));//13
            jsonData.add(JSONKeys.CO_PERLOT, Double.parseDouble(valueTVArr[10].getText().toString()));//14
            jsonData.add(JSONKeys.M_PERC, Double.parseDouble(valueTVArr[12].getText().toString()));//15
            jsonData.add(JSONKeys.N_PERC, Double.parseDouble(valueTVArr[14].getText().toString()));//16
            jsonData.add(JSONKeys.MARGIN, strMgn);
            // Online maps to 1 and everything else to 2, matching displayData, which checks online
            // only for 1.
            jsonData.add(JSONKeys.PAYMENT_MODE, (onlineRB.isChecked())? 1 : 2);
            jsonData.add(JSONKeys.BANK_DET, strBankDet);

            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_BROKERADE_DET, jsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }

    /**
     * Request code for the cheque capture. setBitMap ignores results carrying any other code.
     */
    private static final int SELECT_CHEQUE = 201;

    /**
     * File URI of the capture target, set by openImageChooser and used to read the photo back
     * after the camera returns.
     */
    private Uri imageUri;
    private String cheque="cheque";
    /**
     * Set once a photo is captured. processData checks it to decide whether to upload after a
     * successful save.
     */
    private boolean isImgChanged = false;
    /**
     * Time the camera was launched, passed to deleteLastPhotoTaken after the capture returns.
     */
    private long captureTime = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == captureBtn.getId()) {
            openImageChooser(cheque, SELECT_CHEQUE);
        } else if (v.getId() == viewBtn.getId()) {
            // When no bitmap is held, as when the image exists only on the server, the view button
            // downloads it first, and the reply opens the viewer through displayImage.
            if(chequeBitmap == null) {
                fetchData(IMG_ID);
            }else {
                showImage();
            }
        }

    }

    /**
     * Shows chequeBitmap in a dialog without a title. requestWindowFeature has to be called before
     * show for the no-title feature to apply.
     */
    private void showImage() {
        try {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(GlobalClass.mainContext);
            dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    dialog1.dismiss();
                }
            });
            AlertDialog dlg = dialog.create();

            LayoutInflater li = ((Activity) GlobalClass.mainContext).getLayoutInflater();
            View view = li.inflate(R.layout.alertboxpopupimage, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageBitmap(chequeBitmap);

            dlg.setView(view);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlg.show();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Launches the camera to write into GlobalClass.dir as PAN_tag.jpg, so repeated captures for
     * the same PAN and tag reuse one file. The camera gets a FileProvider content URI under the
     * package's ".provider" authority, while a file URI is kept for reading the photo back. The
     * activity starts the capture, so the result arrives at the activity's onActivityResult, not
     * directly at this fragment.
     */
    void openImageChooser(String imageTag, int requestCode) {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File image = new File(GlobalClass.dir, GlobalClass.Pan + "_" + imageTag + ".jpg");
            String authorities = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(GlobalClass.mainContext, authorities, image));
            imageUri = Uri.fromFile(image);
            captureTime = new Date().getTime();
            getActivity().startActivityForResult(takePictureIntent, requestCode);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Runs whenever a capture target has been set. It compresses the image at imageUri, hands it
     * to setBitMap, marks the image as changed and asks EncodeDecodeImage to remove the photo
     * taken since captureTime.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        try {
            if (imageUri != null) {
                Bitmap bitmap = new ImageCompression(GlobalClass.mainContext, imageUri).getCompressedImageBitMap();
                setBitMap(requestCode, bitmap);
                isImgChanged = true;
                EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Stores only SELECT_CHEQUE results. Making the view button visible is what lets validateinput
     * accept the image.
     */
    private void setBitMap(int requestCode, Bitmap bitmap) {
        if (requestCode == SELECT_CHEQUE) {
            try {
                chequeBitmap = bitmap;
                viewBtn.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                GlobalClass.error(e);
            }
        }
    }
}
