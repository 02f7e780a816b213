/*
 * Drives fingerprint capture through an Aadhaar RD service app using Android intents.
 * getDeviceInfo launches the INFO action with request code 1. The capture button launches the
 * CAPTURE action with request code 2, after building a PID options XML string. Results come back
 * through onActivityResult, which the constructor wires up by storing this object in
 * PanVerfication.activityResult. A successful capture keeps the PID XML in pid_data and shows a
 * dialog whose outcome goes to the OnDialogueDismiss callback. Input and output text is only
 * printed to standard output.
 */
package com.bridafen.ekyc_sajag.biometric;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.biometric.model.DeviceInfo;
import com.bridafen.ekyc_sajag.biometric.model.Opts;
import com.bridafen.ekyc_sajag.biometric.model.PidOptions;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.PanVerfication;

import java.io.StringWriter;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class BiometricAuthNew implements View.OnClickListener , ActivityResult {

    private static final String pidVersion = "2.0";
    private static final String timeOut = "10000";
    private static final String POSITION ="UNKNOWN";
    private String pid_data = "";
    private Context context;
    private View view;
    private int fingerCount = 0;
    /**
     * Finger position names that are joined into the posh option; onResetClicked resets the list
     * to a single "UNKNOWN" entry.
     */
    private ArrayList<String> positions;
    private OnDialogueDismiss onDialogueDismiss;


    public BiometricAuthNew(Context context, View view , OnDialogueDismiss onDialogueDismiss){
        // This is a static field, so each new instance overwrites it and only the latest one is
        // stored there.
        PanVerfication.activityResult = this;
        this.context = context;
        this.view = view;
        this.onDialogueDismiss = onDialogueDismiss;

        // Runs the reset so that positions is non-null before getPIDOptions reads it.
        onResetClicked();
    }


    public void getDeviceInfo() {
        try {
            setInputText("");
            setOutputText("");

            // The context must be an Activity; otherwise the cast below throws and the exception
            // goes to GlobalClass.error.
            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.fp.INFO");

            // request code 1: RD service device info
            ((Activity)context).startActivityForResult(intent, 1);

        } catch (Exception ex) {
            GlobalClass.error(ex);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bioCaptureBtn:
                try {

                    EditText editText = view.findViewById(R.id.aadharNumber);
                    String aadharNumber = editText.getText().toString().trim();

                    // Only the length of the trimmed text is checked, so any 12 characters pass;
                    // any other length shows the invalid-number toast instead.
                    if(aadharNumber.length() ==12) {
                        String pidOptions = getPIDOptions();

                        // getPIDOptions returns null when serialization fails; in that case no
                        // capture is launched and no message is shown.
                        if (pidOptions != null) {
                            setInputText(pidOptions);
                            setOutputText("");
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.putExtra("PID_OPTIONS", pidOptions);
                            // request code 2: fingerprint capture
                            ((Activity) context).startActivityForResult(intent, 2);
                        }
                    }else {
                        GlobalClass.showCustomToast(context,context.getResources().getString(R.string.invalid_aadhar_num));
                    }
                }catch (Exception e){
                    Log.e("Error", e.toString());
                }
                break;
            case R.id.bioResetBtn:
                onResetClicked();
                break;
        }

    }

    /**
     * Sets a count of one finger and a single "UNKNOWN" position. Clearing the list instead of
     * recreating it keeps the same list object.
     */
    public void onResetClicked() {
        fingerCount = 1;
        if (positions == null) {
            positions = new ArrayList<>();
        }
        positions.clear();
        positions.add("UNKNOWN");
    }

    private String getPIDOptions() {
        try {
            String pos = POSITION;
            if (positions.size() > 0) {
                // Turns the list text into a comma-separated string. For example, [UNKNOWN, LEFT]
                // becomes UNKNOWN,LEFT, since the character class strips whitespace and '+'
                // characters.
                pos = positions.toString().replace("[", "").replace("]", "").replaceAll("[\\s+]", "");
            }

            // Requests one fingerprint of type 0, with iris and face counts at 0, format 0, the
            // fixed PID version and timeout, and environment "P".
            Opts opts = new Opts();
            opts.fCount = String.valueOf(1);
            opts.fType = String.valueOf(0);
            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = String.valueOf(0);
            opts.pidVer = pidVersion;
            opts.timeout = timeOut;
            opts.posh = pos;
            opts.wadh = "Qks7UygOsvuP4j+JtIJgHGZ5qksBAJo8Q9J5gKloQlo=";
            opts.env = "P";

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = pidVersion;
            pidOptions.Opts = opts;
            // Simple XML writes PidOptions and its nested Opts as an XML document; any exception
            // here makes the method return null.
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
        return null;
    }


        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with a code other than 1 or 2, a result code other than RESULT_OK, or null data
        // are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            String result = data.getStringExtra("DEVICE_INFO");
                            String rdService = data.getStringExtra("RD_SERVICE_INFO");
                            String display = "";
                            if (rdService != null) {
                                display = rdService + "\n\n";
                            }
                            if (result != null) {
                                // DEVICE_INFO is XML parsed into DeviceInfo. A parse error is
                                // logged and nothing is printed, even when RD_SERVICE_INFO was
                                // present.
                                Serializer serializer = new Persister();
                                DeviceInfo deviceInfo = serializer.read(DeviceInfo.class, result);
                                display += "Device Code: " + deviceInfo.dc + "\n\nSerial No: " + deviceInfo.srno + "\n\ndpId: " + deviceInfo.dpId + "\n\nMC: " + deviceInfo.mc + "\n\nMI: " + deviceInfo.mi + "\n\nrdsId: " + deviceInfo.rdsId + "\n\nrdsVer: " + deviceInfo.rdsVer;
                                setOutputText(display);
                            }
                        } catch (Exception ex) {
                            Log.e("Error", "Error while deserialze device info", ex);
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            // A missing PID_DATA extra sets pid_data to null, and then no dialog
                            // appears.
                            pid_data = data.getStringExtra("PID_DATA");
                            if(pid_data!=null) {
                                setOutputText(pid_data);
                                // The callback is passed along with the value 2 to the two-button
                                // alert, so its handler receives that code when the dialog ends.
                                GlobalClass.showAlertDialogWithInterface(context, "Finger print captured", "Submit", "Cancel",onDialogueDismiss,2);
                            }
                        } catch (Exception ex) {
                            Log.e("Error", "Error while deserialize pid data", ex);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns the empty string before any capture, and null if the last successful capture result
     * carried no PID_DATA.
     */
    public String getPid_data() {
        return pid_data;

    }

    /**
     * Both text helpers only print to standard output.
     */
    private  void setInputText(String string){
        System.out.println(string);
    }

    private  void setOutputText(String string){
        System.out.println(string);
    }
}
