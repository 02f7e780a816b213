/*
 * Loads a server-supplied image into the fragment and then sends a save request when the Next
 * button is pressed. onCreateView binds the views first and only then calls fetchDataFromServer,
 * because the 401 reply writes into brokerageimage. Both requests go through SendDataToServer on
 * the thread-pool executor. Replies come back through process, which dismisses the progress
 * indicator and runs processData on the UI thread. processData picks a branch by reply code: 401
 * decodes and shows the image, and 402 shows a success dialog that navigates on.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.utils.StaticMethods;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.bridafen.ekyc_sajag.GlobalClass.Pan;
import static com.bridafen.ekyc_sajag.GlobalClass.mainContext;
import static com.bridafen.ekyc_sajag.GlobalClass.showAlertDialogWithNavigation;

public class BrokerageDetails_Acagarwal extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {

    private ImageView brokerageimage;
    private View rootview;
    private Button next;

    /**
     * Stores the section number in the argument bundle under GlobalClass.ARG_SECTION_NUMBER, so it
     * survives the fragment being recreated.
     */
    public static BrokerageDetails_Acagarwal newInstance(int sectionNumber) {
        BrokerageDetails_Acagarwal fragment = new BrokerageDetails_Acagarwal();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootview = inflater.inflate(R.layout.brokeragedetails_agarwal, container, false);

        next = rootview.findViewById(R.id.next);
        brokerageimage = rootview.findViewById(R.id.brokerageimage);


        next.setOnClickListener(this);

        fetchDataFromServer();

        return rootview;
    }

    private void fetchDataFromServer() {
        try {
            // Request code 401 matches the case in processData that reads the image from the first
            // element of the reply array.
            int Formid = 401;

            // Shown here and dismissed in process, whichever reply arrives.
            StaticMethods.showProgress();

            // No fields are added, so the request carries an empty payload.
            FormJsonData jsonData = new FormJsonData();
            byte[] byteArr = jsonData.getByteArr();
            // Running on the thread-pool executor keeps the network call off the UI thread.
            new SendDataToServer(mainContext, BrokerageDetails_Acagarwal.this, this, Formid, byteArr,
                    null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                try {
                    // Request code 402 matches the case in processData that shows the success
                    // dialog.
                    int Formid = 402;

                    FormJsonData jsonData = new FormJsonData();
                    jsonData.add(JSONKeys.PAN,Pan);
                    // The form id sent in the payload is 13, separate from the request code 402.
                    jsonData.add(JSONKeys.FORMID,13);

                    byte[] byteArr = jsonData.getByteArr();
                    new SendDataToServer(mainContext, BrokerageDetails_Acagarwal.this, this, Formid, byteArr,
                            null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception e) {
                    GlobalClass.error(e);
                }
                break;
        }
    }

    @Override
    public void reqSent(int reqCode) {

    }

    @Override
    public void process(final String netReply, final int replyCode) {

        StaticMethods.dissmissProgress();

        ((Activity) mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processData(netReply, replyCode);
            }
        });
    }

    private void processData(String netReply, int replyCode) {
        try {
            // A reply that is not a JSON array throws here and is passed to GlobalClass.error, so
            // nothing is displayed.
            JSONArray array = new JSONArray(netReply);

            switch (replyCode)
            {
                case 401:
                    JSONObject object = array.getJSONObject(0);

                    displayData(object);

                    break;
                case 402:
                    showAlertDialogWithNavigation(mainContext,"Data Saved Successfully",14);
                    break;
            }
        }catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    private void displayData(JSONObject object) {


        // Starts empty so that a missing "image" key still leads to a decode, of zero bytes.
        // BitmapFactory returns null for bytes it cannot decode, so setImageBitmap then clears the
        // view. Malformed Base64 throws out of this method and is caught in processData.
        String encodedimage= "";

        try
        {
            encodedimage = object.getString("image");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        byte[] decodedString = Base64.decode(encodedimage.getBytes(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        brokerageimage.setImageBitmap(decodedByte);
    }


}
