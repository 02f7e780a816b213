/*
 * Submits a brokerage form with fixed default values when the save button is pressed, then acts on
 * the server's answer. onCreateView creates the progress dialog, registers this fragment in
 * MainActivity.activityResult and wires the button through initViews. sendData builds the payload
 * from PAN, ROId, form id 131, the device IMEI and zero or "0" values for every brokerage field.
 * It sends the payload under MsgConstants.SAVE_BROKERADE_DET along with the dialog. process moves
 * each reply to the UI thread, runs processData, and only then closes the dialog. For reply code
 * 132, a success status navigates to the form number the server returns; otherwise any non-blank
 * message is shown.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.bridafen.ekyc_sajag.GlobalClass.Pan;
import static com.bridafen.ekyc_sajag.GlobalClass.ROId;
import static com.bridafen.ekyc_sajag.GlobalClass.error;
import static com.bridafen.ekyc_sajag.GlobalClass.getDeviceIMEI;
import static com.bridafen.ekyc_sajag.GlobalClass.mainContext;
import static com.bridafen.ekyc_sajag.GlobalClass.onError;
import static com.bridafen.ekyc_sajag.GlobalClass.showAlertDialog;
import static com.bridafen.ekyc_sajag.GlobalClass.showAlertDialogWithNavigation;
import static com.bridafen.ekyc_sajag.constants.JSONKeys.*;

public class BrokerageDetails_lakshmishree extends Fragment  implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {

    private View rootView;
    private Button save;
    /**
     * Created in onCreateView and handed to SendDataToServer. process closes it after each reply
     * has been handled.
     */
    private CustomProgressDialog progressDialog;

    public static BrokerageDetails_lakshmishree newInstance(int sectionNumber) {
        BrokerageDetails_lakshmishree fragment = new BrokerageDetails_lakshmishree();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_brokerage_details_lakshmishree, null);
        progressDialog = new CustomProgressDialog();
        // Static field: the fragment that sets it last is the one held there.
        MainActivity.activityResult = this;

        initViews();

        return rootView;
    }

    private void initViews() {
        try {
            save = rootView.findViewById(R.id.save);
            // Clicks go to this anonymous listener, not to the fragment's own onClick.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendData();
                }
            });
        } catch (Exception e) {
            error(e);
        }
    }

    @Override
    public void reqSent(int reqCode) {

    }

    @Override
    public void process(final String netReply, final int replyCode) {
        // A ClassCastException from a non-Activity mainContext is caught here and passed to
        // onError.
        try {
            ((Activity) mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(netReply, replyCode);
                    // Closing after processData keeps the dialog up until the reply's dialog or
                    // navigation has been started. The null check covers a reply arriving before
                    // onCreateView has created the dialog.
                    if (progressDialog != null) progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception e) {
            onError("", e);
        }
    }

    public void processData(String netReply, int replyCode) {
        try {

            JSONArray jsonArray = new JSONArray(netReply);

            switch (replyCode) {
                // Only reply code 132 is handled; any other code is parsed as an array and then
                // ignored.
                case 132:
                    JSONObject rObj = jsonArray.getJSONObject(0);

                    int status = rObj.getInt(JSONKeys.STATUS);
                    String strMsg = rObj.getString(JSONKeys.MESSAGE);

                    // The status is compared with Consts.SUCCESS.value. Any other value counts as
                    // a failure.
                    if (status == Consts.SUCCESS.value) {

                        // The server decides which form comes next. A success reply with no
                        // NEXT_FORM throws and goes to onError.
                        int nextForm = rObj.getInt(JSONKeys.NEXT_FORM);

                        showAlertDialogWithNavigation(mainContext, strMsg, nextForm);
                    } else if (strMsg.trim().length() > 0) {
                        showAlertDialog(mainContext, strMsg);
                    }
                    break;
            }
        } catch (Exception e) {
            onError("", e);
        }

    }

    public void sendData() {
        try {

            FormJsonData data = new FormJsonData();

            data.add(PAN, Pan);
            data.add(JSONKeys.ROID, ROId);
            data.add(FORMID, 131);
            // The IMEI is read again on every save, not cached.
            data.add(IMEI, getDeviceIMEI(mainContext));
            // Every rate, minimum, per-lot and brokerage-type field is sent as numeric 0. Contract
            // note, margin and bank details are sent as the string "0", payment mode as 3, and
            // scheme as 0. No value comes from user input.
            data.add(E_INTRA_PERC1, 0);
            data.add(E_INTRA_MIN1, 0);
            data.add(E_DELIVERY_PERC1, 0);
            data.add(E_DELIVERY_MIN1, 0);
            data.add(E_INTRA_BROKTYPE, 0);
            data.add(DF_INTRA_PERC1, 0);
            data.add(DF_INTRA_MIN1, 0);
            data.add(DO_PERLOT, 0);
            data.add(DF_BROKTYPE, 0);
            data.add(DO_BROKTYPE, 0);
            data.add(CF_INTRA_PERC1, 0);
            data.add(CF_INTRA_MIN1, 0);
            data.add(CF_PERLOT, 0);
            data.add(CO_PERLOT, 0);
            data.add(CF_BROKTYPE, 0);
            data.add(CO_BROKTYPE, 0);
            data.add(M_PERC, 0);
            data.add(N_PERC, 0);
            data.add(MF_BROKTYPE, 0);
            data.add(NF_BROKTYPE, 0);
            data.add(BROK_CONTRACT_NOTE, "0");
            data.add(MARGIN, "0");
            data.add(PAYMENT_MODE, 3);
            data.add(BANK_DET, "0");
            data.add(SCHEME, 0);

            // Any exception during building or serialising is passed to error, and then no request
            // is sent.
            byte[] byteArr = data.getByteArr();
            // progressDialog is passed in, and process later closes it.
            new SendDataToServer(mainContext, BrokerageDetails_lakshmishree.this, this
                    , MsgConstants.SAVE_BROKERADE_DET, byteArr, progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * Save clicks are handled by the listener set in initViews, so this override has nothing to
     * dispatch.
     */
    @Override
    public void onClick(View v) {

    }
}
