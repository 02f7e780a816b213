/*
 * Fragment screen that lists document categories from the server, shows documents already uploaded
 * for the current PAN and submits new uploads through UploadDocHandler. When live photo is
 * required, it can also record the device location. Requests run asynchronously, and every reply
 * comes back through process(), which tells them apart by tag. The document-type request runs
 * first, and its reply triggers the request for uploaded data. Location and masking settings live
 * in static GlobalClass fields shared with the handler and other screens, so values filled in
 * earlier are reused rather than fetched again.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.handler.UploadDocHandler;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadMutipleDocsNew extends Fragment implements NetProcess, ReqSent {

    /**
     * Tags 0 and 1 are also sent as request parameters ("tag", "imgid" and "catid") and are used
     * to route replies in process(), so changing either value changes both the request and how its
     * reply is read.
     */
    private final int fetchDocMasterTag = 0; // Document Type fetch Tag
    private final int fetchDataTag = 1; // fetch Uploaded Data
    /**
     * Passed to UploadDocHandler together with the switch, so the handler updates this label
     * itself.
     */
    private TextView totalImageSize;
    private LinearLayout dataLayout, udLayout, location_layout;
    private CustomProgressDialog progressDialog;
    private Button savebtn;
    private UploadDocHandler uploadDocHandler;
    private SwitchCompat switchCompat;
    /**
     * Created in onCreateView from GlobalClass.mainContext and used only by getlocation().
     */
    FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Stores the section number in the arguments bundle under GlobalClass.ARG_SECTION_NUMBER, so
     * the value survives when the fragment is recreated.
     */
    public static UploadMutipleDocsNew newInstance(int sectionNumber) {
        UploadMutipleDocsNew fragment = new UploadMutipleDocsNew();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_upload_multi_docs, container,
                false);

        progressDialog = new CustomProgressDialog();

        dataLayout = rootView.findViewById(R.id.dataLayout);

        totalImageSize = rootView.findViewById(R.id.totalimagesize);

        udLayout = rootView.findViewById(R.id.udLayout);
        // Hidden until displayData() has parsed the uploaded-data reply successfully.
        udLayout.setVisibility(View.GONE);

        location_layout = rootView.findViewById(R.id.location_layout);
        switchCompat = rootView.findViewById(R.id.switchcompat);
        uploadDocHandler = new UploadDocHandler(totalImageSize, switchCompat);

        // Turning the switch on starts GPS through the handler. Turning it off only shows a
        // warning, and only when live photo is required. Saved coordinates are not cleared.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    uploadDocHandler.checkGPSandStart();
                } else {
                    if (GlobalClass.livephotorequired == 1) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Live Location tracking off !!! You are able to save Live Location later !!!");
                    }
                }
            }
        });

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(GlobalClass.mainContext);

        // A location capture starts automatically only when live photo is required and any one of
        // latitude, longitude or address is still empty. A location filled in by an earlier visit
        // is reused.
        if (GlobalClass.livephotorequired == 1) {
            location_layout.setVisibility(View.VISIBLE);
            if (GlobalClass.longitude.equalsIgnoreCase("") || GlobalClass.latitude.equalsIgnoreCase("") || GlobalClass.address.equalsIgnoreCase("")) {
                uploadDocHandler.checkGPSandStart();
            }

        }

        // Starts the request chain. The reply to tag 0 builds the category views and then requests
        // tag 1.
        fetchData(fetchDocMasterTag);

        savebtn = rootView.findViewById(R.id.save);
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When location is required and tracking is on but incomplete, nothing is
                // submitted and the handler shows a timed alert instead. When the location is
                // complete, saveLocation() starts an asynchronous post, and submitDocs() runs
                // immediately without waiting for that reply.
                if (GlobalClass.livephotorequired == 1 && switchCompat.isChecked()) {
                    if (GlobalClass.latitude.equalsIgnoreCase("") || GlobalClass.longitude.equalsIgnoreCase("") || GlobalClass.address.equalsIgnoreCase("")) {
                        Toast.makeText(GlobalClass.mainContext, "GPS tracking on process...", Toast.LENGTH_LONG).show();
                        uploadDocHandler.showalerttimer("", 0);
                    } else {
                        saveLocation();
                        uploadDocHandler.submitDocs();
                    }
                } else {
                    uploadDocHandler.submitDocs();
                }
            }
        });

        // Masking settings are fetched once and kept in GlobalClass. If consent, URL and header
        // are all non-empty, later visits skip the request.
        if (GlobalClass.apimasking == 1) {

            if (GlobalClass.masking_consent.equalsIgnoreCase("") || GlobalClass.masking_url.equalsIgnoreCase("") || GlobalClass.masking_header.equalsIgnoreCase("")) {
                fetchmaskingAPIdata();
            }
        }

        return rootView;
    }

    /**
     * Both fine and coarse permission must already be granted before the location is read.
     * Otherwise the system is asked for both under request code 44, and the result arrives in
     * onRequestPermissionsResult.
     */
    public void statusCheck() {
        if (ActivityCompat.checkSelfPermission(GlobalClass.mainContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(GlobalClass.mainContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getlocation();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 44);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals
        // PERMISSION_GRANTED only when both entries are 0. For example, granted plus denied is 0 +
        // -1 = -1, which is rejected.
        if (requestCode == 44 && grantResults.length > 0 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            getlocation();
        } else {
            Toast.makeText(GlobalClass.mainContext, "Permission Denied", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("MissingPermission")
    private void getlocation() {
        // If neither the GPS provider nor the network provider is enabled, the system location
        // settings screen is opened instead of requesting a fix.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // A failed task is treated the same as a task with no last known location, so
                    // both fall through to a fresh location request.
                    Location location = task.isSuccessful() ? task.getResult() : null;
                    if (location != null) {
                        try {
                            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                            // Reverse-geocodes only the best match. Latitude and longitude are
                            // taken from the returned Address rather than the raw fix, and the
                            // address is its first line. If no address is found, or the geocoder
                            // throws IOException, the globals are left unchanged.
                            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                            if (addresses != null && !addresses.isEmpty()) {
                                GlobalClass.longitude = "" + addresses.get(0).getLongitude();
                                GlobalClass.latitude = "" + addresses.get(0).getLatitude();
                                GlobalClass.address = addresses.get(0).getAddressLine(0);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Single high-accuracy update: setNumUpdates(1) stops after the first
                        // result, with a 10000 ms normal interval and a 1000 ms fastest interval.
                        LocationRequest locationRequest = new LocationRequest()
                                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                .setInterval(10000)
                                .setFastestInterval(1000)
                                .setNumUpdates(1); // Example:- For Single shot
                        // This path stores only latitude and longitude. GlobalClass.address stays
                        // as it was, so the save button's check for an empty address can still
                        // fail after a fix.
                        LocationCallback locationCallback = new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                Location location1 = locationResult.getLastLocation();
                                if (location1 != null) {
                                    GlobalClass.latitude = "" + location1.getLatitude();
                                    GlobalClass.longitude = "" + location1.getLongitude();
                                }
                            }
                        };
                        // Callbacks are delivered on the looper of the thread running this
                        // completion listener.
                        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    }
                }
            });
        } else {
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    /**
     * Posts PAN, coordinates, address and state from GlobalClass. The progress dialog shown here
     * is closed in process() when any reply arrives.
     */
    private void saveLocation() {
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.LATITUDE, GlobalClass.latitude);
        formJsonData.add(JSONKeys.LONGITUDE, GlobalClass.longitude);
        formJsonData.add(JSONKeys.ADDRESS, GlobalClass.address);
        formJsonData.add(JSONKeys.STATE, GlobalClass.state);
        SendDataToServer server = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_LOCATION, formJsonData.getByteArr(), null);
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void fetchmaskingAPIdata() {
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        // The numeric tag 0 is sent inside the JSON body. It is separate from the request's
        // MsgConstants tag, which decides how process() handles the reply.
        formJsonData.add("tag", 0);
        SendDataToServer server = new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.MASKING_API_DATA, formJsonData.getByteArr(), null);
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every request carries the tag, the PAN and an empty image name. Tag 0 adds "imgid" and goes
     * to the document master servlet. Any other tag adds "catid" and goes to the process-document
     * servlet. Both parameters carry the tag value itself.
     */
    private void fetchData(int tag) {
        ArrayList<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("tag", "" + tag));
        parameters.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
        parameters.add(new BasicNameValuePair("imagename", ""));
        if (tag == fetchDocMasterTag) {
            parameters.add(new BasicNameValuePair("imgid", "" + tag));
            new ReadTaskPost(tag, GlobalClass.mainContext, this, parameters).execute(Config.HTTP_URL + Servlets.getDocumentMaster);
        } else {
            parameters.add(new BasicNameValuePair("catid", "" + tag));
            new ReadTaskPost(tag, GlobalClass.mainContext, this, parameters).execute(Config.HTTP_URL + Servlets.processDocument);
        }
    }

    /**
     * Called for every network reply. The progress dialog is closed first, whichever request
     * produced the reply.
     */
    @Override
    public void process(String result, int tag) {

        if (progressDialog != null) {
            progressDialog.closeProgressDialog();
        }
        try {
            // Reply 0 or 210 builds the category views first. Only after that is the uploaded data
            // (tag 1) requested, so displayData() runs on views that already exist.
            if (tag == fetchDocMasterTag || tag == 210) {  // Fetch Document Types
                initDocumentTypes(result);
                fetchData(fetchDataTag);
            } else if (tag == fetchDataTag) {  // Fetch Uploaded Data
                displayData(result);
            } else if (tag == 406) {  // Location saved
                // The location-save reply is read as an array, and only its first object's status
                // is checked. A non-success status shows a network and GPS alert, while success
                // gives no feedback.
                JSONArray ja = new JSONArray(result);
                JSONObject jo = ja.getJSONObject(0);
                int status = jo.getInt(JSONKeys.STATUS);
                String msg = jo.getString(JSONKeys.MSG);
                if (status != Consts.SUCCESS.value) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please check your network and GPS");
                }
            } else if (tag == 410) {  // Masking API data
                JSONObject jo = null;
                // A reply that is not a JSON object shows the masking alert and returns early, so
                // the settings remain empty and will be fetched again on the next onCreateView.
                try {
                    jo = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Masking API data not fetched !!!");
                    return;
                }
                int status = jo.getInt(JSONKeys.STATUS);
                if (status == Consts.SUCCESS.value) {
                    // optString stores an empty string for a missing key, so a partial reply
                    // leaves a field empty and triggers a refetch later.
                    GlobalClass.masking_consent = jo.optString(JSONKeys.CONSENT);
                    GlobalClass.masking_url = jo.optString(JSONKeys.URL);
                    GlobalClass.masking_header = jo.optString(JSONKeys.HEADER);
                } else {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Masking API data not fetched !!!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reqSent(int tag) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initDocumentTypes(String result) {
        try {
            // The raw JSON is cached in ObjectHolder before parsing, so the cache is set even if
            // parsing or view building fails afterwards.
            ObjectHolder.documentTypes = result;
            JSONArray jarr = new JSONArray(result);
            uploadDocHandler.handleDataForDocumentType(jarr);
            // Category views are added to dataLayout after the handler has processed the document
            // types.
            uploadDocHandler.addAllCategoryView(dataLayout);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void displayData(String result) {
        try {
            JSONArray jarr = new JSONArray(result);
            uploadDocHandler.displayData(jarr);
            // The uploaded-data section becomes visible only after both parsing and the handler's
            // display succeed. On failure, the error goes to GlobalClass.error and the section
            // stays hidden.
            udLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

}
