/*
 * Drives a document-upload form: it groups server rows into per-category SingleCategoryDetails,
 * turns camera, gallery, crop and PDF results into images for the category in currentCategoryID,
 * and uploads everything once every image is verified and every mandatory category is filled.
 * Images pass through optional on-device or remote number masking, then the cropper, and come back
 * through onActivityResult. The upload posts the image-less entries first, then one image per
 * request, with the index dc advanced in process() as each response returns, and ends with a
 * form-number update whose response picks the next screen. A separate path asks for high-accuracy
 * location settings and waits, with a countdown dialog, for a GPS fix that is reverse-geocoded
 * into GlobalClass.
 */
package com.bridafen.ekyc_sajag.handler;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.StructImageDet;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.customviews.TextViewMedium;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.retrofit.ApiClient;
import com.bridafen.ekyc_sajag.retrofit.ApiInterface;
import com.bridafen.ekyc_sajag.retrofit.reqmodel.MaskingReqBody;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.MaskingRespBody;
import com.bridafen.ekyc_sajag.utils.AppException;
import com.bridafen.ekyc_sajag.utils.StaticMethods;
import com.bridafen.ekyc_sajag.utils.cropper.CropImage;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadDocHandler implements ActivityResult, NetProcess, ReqSent, ConnectionProcess {
    /**
     * Request code handed to startResolutionForResult; onActivityResult matches it to react to the
     * user's answer in the location-settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 214;
    public LocationManager manager = null;
    public final int PDF_REQ_CODE = 4;
    public final int CROP_PIC = 2;
    /**
     * Used both as the ReadTaskPost tag and as the "tag" form value of every sendData request;
     * process() routes responses carrying this tag to saveImages(dc, msg).
     */
    private final int sendDataTag = 2;
    private AlertDialog dialog;
    /**
     * Taken from the last row passed to displayData; a value of 2 makes saveImages open form 14
     * instead of the id of the form named "b".
     */
    private int approvStatus = 0;
    public LocationListener locationListener;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    public String proofName;
    private final boolean CROP_NEEDED=true;
    /**
     * Cached by getTotalImageSize; submitDocs compares this cached value against the upload limit,
     * so the total must be recomputed after images change.
     */
    private double totalimagesize;
    /**
     * Category whose SingleCategoryDetails receives the next cropped bitmap or PDF result; it must
     * be set before the camera, gallery or PDF picker is launched, because onActivityResult looks
     * it up in categoryDetails_HM.
     */
    public   int currentCategoryID;
    /**
     * Index into docImgjsonArray of the image being uploaded. It persists between submitDocs
     * calls, so a second submit with dc above zero resumes at that image instead of rebuilding the
     * payload; only a failed tag 307 response resets it to 0.
     */
    private int dc=0;
    /**
     * Keys of the two arrays built by formJSONArray: entries carrying a Base64 image, and entries
     * whose image string is empty.
     */
    private String JArrWithImage="JArrWithImage";
    private String JArrWithNoImage="JArrWithNoImage";
    private TextView totalImageSizeView;
    /**
     * Images to upload one request at a time, taken from docJsonObject when dc is 0.
     */
    private JSONArray docImgjsonArray;
    private JSONObject docJsonObject;
    /**
     * Horizontal bar shown during the image upload, with its max set to the image count;
     * progressDialog below is a separate spinner for the form-number and masking requests.
     */
    private ProgressDialog progressBar;
    private final int sendDocTag = 3;
    private CustomProgressDialog progressDialog;
    /**
     * Category ids in first-seen order; every loop over categories (views, sizes, payload) follows
     * this list, while categoryDetails_HM holds the objects themselves.
     */
    private ArrayList<Integer> categoryList = new ArrayList<>();
    private HashMap<Integer, SingleCategoryDetails> categoryDetails_HM = new HashMap<>();
    private CountDownTimer count_uploadhandler;
    /**
     * Set only by the two-argument constructor; showalerttimer unchecks it after the last tracking
     * attempt, so that path needs this constructor.
     */
    private SwitchCompat switchCompat;

    /**
     * Registering in MainActivity.activityResult makes this the ActivityResult receiver;
     * constructing another handler replaces it.
     */
    public UploadDocHandler(TextView totalImageSizeView) {
        MainActivity.activityResult = this;
        this.totalImageSizeView = totalImageSizeView;
        this.progressDialog = new CustomProgressDialog();
    }

    public UploadDocHandler(TextView totalImageSizeView, SwitchCompat switchCompat) {
        MainActivity.activityResult = this;
        this.totalImageSizeView = totalImageSizeView;
        this.progressDialog = new CustomProgressDialog();
        this.switchCompat = switchCompat;
    }

    /**
     * Recomputes the total over all categories, which also refreshes the cached value submitDocs
     * checks, and shows it formatted by StaticMethods.getFileSize.
     */
    public void setTotalImageSizeInView() {
        totalImageSizeView.setText(StaticMethods.getFileSize(getTotalImageSize()));
    }

    /**
     * Each row carries catid and catname; the first row of a category creates its
     * SingleCategoryDetails, and every row, the first included, adds one layout to it. A parse
     * failure stops at that row and keeps the rows already handled.
     */
    public void handleDataForDocumentType(JSONArray jsonArray) {
        int x;
        try {
        for (x = 0; x < jsonArray.length(); x++) {
            JSONObject jo = jsonArray.getJSONObject(x);
            int catid = Integer.parseInt(jo.getString("catid"));
            String categoryName = jo.getString("catname").trim();
            if (!categoryList.contains(catid)) {
                categoryList.add(catid);
            }
            SingleCategoryDetails categoryDetails = categoryDetails_HM.get(catid);
            if (categoryDetails == null) {
                categoryDetails = new SingleCategoryDetails(catid, categoryName,this);
                categoryDetails_HM.put(catid, categoryDetails);
            }
            categoryDetails.addOneLayout(jo);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds stored images into categories already created by handleDataForDocumentType; a catid
     * not seen there gives a null lookup, the exception goes to GlobalClass.error and the
     * remaining rows are skipped.
     */
    public void displayData(JSONArray jsonArray){
        int x;
        try {
        for (x = 0; x < jsonArray.length(); x++) {
            JSONObject jo = jsonArray.getJSONObject(x);
            int catid = Integer.parseInt(jo.getString("catid"));
            // Overwritten on every row, so the last row's status is the one kept; a missing key
            // counts as 0.
            approvStatus=jo.has("approvstatus")?jo.getInt("approvstatus"):0;
            if(approvStatus==2)
            {
                GlobalClass.isUploadSaveClicked=1;
            }
            SingleCategoryDetails categoryDetails = categoryDetails_HM.get(catid);
            categoryDetails.handleDisplaySingleImage(new StructImageDet(jo));
        }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Becomes false once any image in any category has change flag 1; the break only leaves the
     * current category, but nothing sets the flag back to true.
     */
    public boolean isAllVerified() {
        boolean allVerified=true;
        try {
        for (int catIndex = 0; catIndex < categoryList.size(); catIndex++) {
            SingleCategoryDetails categoryDetails = categoryDetails_HM.get(categoryList.get(catIndex));
            ArrayList<StructImageDet> imageBitmapList = new ArrayList<StructImageDet>(categoryDetails.getImageBitmapHM().values());
            for (StructImageDet data : imageBitmapList) {
                if(data.getChange()==1)
                {
                    allVerified=false;
                    break;
                }
            }
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return allVerified;
    }

    //Add category view on UI
    public void addAllCategoryView(final LinearLayout dataLayout) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because views are added to dataLayout;
                // GlobalClass.mainContext must be an Activity for the cast. Rows appear in
                // categoryList order.
                for (int catIndex = 0; catIndex < categoryList.size(); catIndex++) {
                    int categoryID = categoryList.get(catIndex);
                    SingleCategoryDetails categoryDetails = categoryDetails_HM.get(categoryID);
                    dataLayout.addView(categoryDetails.getCategoyViewRow());
                }
            }
        });
    }

    /**
     * Sums each category's own total and, as a side effect, stores it in totalimagesize.
     */
    public double getTotalImageSize() {
        totalimagesize=0;
        for (int catIndex = 0; catIndex < categoryList.size(); catIndex++) {
            SingleCategoryDetails categoryDetails = categoryDetails_HM.get(categoryList.get(catIndex));
            totalimagesize+=categoryDetails.getTotalImageSize();
        }
        return totalimagesize;
    }

    //Send data on server for saveUpdate doucments
    public void submitDocs() {
        try {

            // An unverified image blocks the upload: the alert shows GlobalClass.isReason with a
            // line break after each comma, or nothing after "Reason : " when it is blank.
            boolean isAll_Verified = isAllVerified();
            if (!isAll_Verified) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext
                    , "Reason : "+
                    (!GlobalClass.isReason.trim().equalsIgnoreCase("")
                    ? GlobalClass.isReason.replaceAll(",",",\n")
                    : ""));
                GlobalClass.isUploadSaveClicked=1;
            } else {

                // Package names containing this substring skip the total-size check; otherwise
                // both branches take the same steps.
                if (GlobalClass.pkgName.contains("ekyc_bnr")) {
                    if (isImgsAvailable()) {
                        // First submit: builds the payload, posts the image-less entries and opens
                        // the progress bar; the image uploads start in process() when that post
                        // answers with sendDataTag. A later submit with dc above zero re-sends
                        // image dc directly.
                        if (dc == 0) {
                            docJsonObject = formJSONArray();
                            docImgjsonArray = docJsonObject.getJSONArray(JArrWithImage);
                                sendData(dc, JArrWithNoImage, null);
                            progressBar = new ProgressDialog(GlobalClass.mainContext);
                            progressBar.setCancelable(false);
                            progressBar.setMessage("File uploading ...");
                            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressBar.setProgress(dc);
                            progressBar.setMax(docImgjsonArray.length());
                            progressBar.show();
                        } else {
                            saveImages(dc);
                        }
                    }

                }else{

                    // Uses the total cached by the last getTotalImageSize call, not a fresh sum.
                    if (totalimagesize <= GlobalClass.maxfileuploadsize) {
                        if (isImgsAvailable()) {
                            if (dc == 0) {
                                docJsonObject = formJSONArray();
                                docImgjsonArray = docJsonObject.getJSONArray(JArrWithImage);
                                sendData(dc, JArrWithNoImage, null);
                                progressBar = new ProgressDialog(GlobalClass.mainContext);
                                progressBar.setCancelable(false);
                                progressBar.setMessage("File uploading ...");
                                progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressBar.setProgress(dc);
                                progressBar.setMax(docImgjsonArray.length());
                                progressBar.show();
                            } else {
                                saveImages(dc);
                            }
                        }
                    } else {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Total size of the documents should not be exceed " + GlobalClass.maxfileuploadsize + " mb");
                    }

                }
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }


    /**
     * Two transports: the image-less array goes as one form-encoded POST to the saveDocDetails
     * servlet through ReadTaskPost; a single image object goes as a FormJsonData byte payload
     * through SendDataToServer with SAVE_SINGLE_IMAGE, together with imgcountud, the number of
     * images in the upload. Both carry the PAN, the device IMEI, sendDataTag and the position dc.
     */
    private void sendData(int dcPosition, String jarrname, JSONObject jo){
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("tag", "" + sendDataTag));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
            nameValuePairs.add(new BasicNameValuePair("dc", dcPosition + ""));
            if(jarrname.equalsIgnoreCase(JArrWithNoImage)){
                // Reads from docJsonObject, so formJSONArray must have run first.
                nameValuePairs.add(new BasicNameValuePair("jsonstring", docJsonObject.getJSONArray(jarrname).toString()));
                ReadTaskPost client_pic = new ReadTaskPost(sendDataTag, GlobalClass.mainContext
                        ,this, nameValuePairs, "Saving Data...");
                client_pic.execute(Config.HTTP_URL + Servlets.saveDocDetails);
            }else{
                FormJsonData f1=new  FormJsonData();
                f1.add("tag", "" + sendDataTag);
                f1.add(JSONKeys.PAN, GlobalClass.Pan);
                f1.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                f1.add("dc", dcPosition + "");
                f1.add("jsonstring", jo.toString());
                f1.add("imgcountud", docImgjsonArray.length());
                // Points the shared client at this handler so its responses reach process().
                ObjectHolder.client.netProcess=this;
                SendDataToServer client = new SendDataToServer(GlobalClass.mainContext,
                        this, this, MsgConstants.SAVE_SINGLE_IMAGE, f1.getByteArr(), null);
                client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }


    /**
     * Walks categories in categoryList order and each category's images in map order. A non-empty
     * image string is re-encoded to Base64 and its entry goes to JArrWithImage; an empty one goes
     * to JArrWithNoImage. An exception inside the loop is reported, and the arrays built so far
     * are still returned.
     */
    private JSONObject formJSONArray() throws JSONException {
        JSONObject jcompObj = new JSONObject();
        JSONArray jGroupImagesArr = new JSONArray();
        JSONArray jGroupTodayImagesArr = new JSONArray();
        try {
        for (int catIndex = 0; catIndex < categoryList.size(); catIndex++) {
            SingleCategoryDetails categoryDetails = categoryDetails_HM.get(categoryList.get(catIndex));
            LinkedHashMap<String, StructImageDet> imageBitmapHM = categoryDetails.getImageBitmapHM();
            if (imageBitmapHM != null && imageBitmapHM.size() > 0) {

                String[] imgNames = imageBitmapHM.keySet().toArray(new String[0]);
                for (int nameIndex = 0; nameIndex < imageBitmapHM.size(); nameIndex++) {
                    StructImageDet ssid = imageBitmapHM.get(imgNames[nameIndex]);
                    String img = ssid.getImage();
                    if (!img.equalsIgnoreCase("")) {
                        EncodeDecodeImage edi = new EncodeDecodeImage(img);
                        img = edi.encodeBase64String();
                    }
                    JSONObject jo = new JSONObject();
                    jo.put("imagename", ssid.getImageName());
                    jo.put("image", img);
                    jo.put("catid", "" + ssid.getCatId());
                    jo.put("width", "" + ssid.getWidth());
                    jo.put("height", "" + ssid.getHeight());

                    // Both counts are the image total of this entry's category, e.g. 3 on each of
                    // a category's three images, not a count over the whole upload.
                    jo.put("imgcount", "" + imageBitmapHM.size());
                    jo.put("proofcount", "" + imageBitmapHM.size());
                    jo.put("proofname", categoryDetails.getSelectedProofName());
                    jo.put("proofid", categoryDetails.getSelectedProofID());
                    jo.put("formno", "12");

                    jo.put("typetag", ssid.getTypetag());
                    jo.put("imagesize",""+ssid.getImagesizeFloat());

                    // img is the encoded string here, empty only when the stored image was empty.
                    if (img.isEmpty()) {
                        jGroupTodayImagesArr.put(jo);
                    } else {
                        jGroupImagesArr.put(jo);
                    }
                }
            }
        }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        jcompObj.put(JArrWithImage, jGroupImagesArr);
        jcompObj.put(JArrWithNoImage, jGroupTodayImagesArr);
        return jcompObj;
    }


    /**
     * Stops at the first mandatory category with no images and names it in a toast; empty optional
     * categories pass.
     */
    public boolean isImgsAvailable() {
        try {
        for (int catIndex = 0; catIndex < categoryList.size(); catIndex++) {
            SingleCategoryDetails categoryDetails = categoryDetails_HM.get(categoryList.get(catIndex));
            if (categoryDetails.getTotalImageCount() == 0 && categoryDetails.isMandetory()) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "" + categoryDetails.getCategoryName() + " proof is missing");
                return false;
            }
        }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return true;
    }

    /**
     * With images in the payload, sends the one at dcPosition. With none, opens the next form
     * directly: the id of the formInfoList entry named "b" (the last match wins), 14 when
     * approvStatus is 2, or 0 when no entry matches.
     */
    private void saveImages(int dcPosition) {
        progressBar.setProgress(dcPosition);
        try {
            if(docImgjsonArray.length()>0) {
                // getJSONObject throws when dcPosition is past the end; the catch hands that to
                // GlobalClass.error.
                JSONObject jo=docImgjsonArray.getJSONObject(dcPosition);
                sendData(dcPosition, JArrWithImage, jo);
            } else {
                int next_form= 0;
                for(int k=0; k<ObjectHolder.formInfoList.size(); k++) {
                    if(ObjectHolder.formInfoList.get(k).getName().equalsIgnoreCase("b") && approvStatus != 2) {
                        next_form = ObjectHolder.formInfoList.get(k).getId();
                    }
                    if(ObjectHolder.formInfoList.get(k).getName().equalsIgnoreCase("b") && approvStatus == 2) {
                        next_form = 14;
                    }
                }
                GlobalClass.displayForm(next_form, GlobalClass.mainContext);
                if (progressBar != null) {
                    progressBar.dismiss();
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    /**
     * Posts the PAN, the device IMEI and form number "12" with SAVE_FORM_NO, showing the spinner
     * that the tag 307 branch of process() closes.
     */
    private void sendDataToUpdateFormNo() {
        try {
            if (progressDialog != null) {
                progressDialog.showProgressDialog(GlobalClass.mainContext);
            }
            FormJsonData f = new FormJsonData();
            f.add(JSONKeys.PAN, GlobalClass.Pan);
            f.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            f.add("formno", "12");
            ObjectHolder.client.netProcess = this;
            SendDataToServer client = new SendDataToServer(GlobalClass.mainContext,
                this, this, MsgConstants.SAVE_FORM_NO, f.getByteArr(), null);
            client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
            System.err.println("STUCK ERROR MRA => "+e);
        }
    }

    /**
     * True when the id contains a letter in any case, or whenever the package name lacks the given
     * substring. So only inside that package does an id without letters, such as "12345", give
     * false, and the 307 branch of process() then takes next_form from the server instead of using
     * 131.
     */
    public boolean isloginidalphanumeric(String loginid) {
        if (loginid.toLowerCase().matches(".*[a-z].*") || !(GlobalClass.pkgName.contains("ekyc_madrashstockexachange"))) {
            return true;
        }
        return false;
    }

    /**
     * Drops any earlier listener before replacing the manager, so only one listener receives
     * updates. Updates come from the GPS provider at most every 1000 ms and 1 m, and only when
     * fine or coarse location permission is granted; without either, nothing is requested.
     */
    public void activeLocation(){

        if (manager != null && locationListener != null) manager.removeUpdates(locationListener);
        manager = (LocationManager) GlobalClass.mainContext.getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(GlobalClass.mainContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(GlobalClass.mainContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED )
        {
            locationListener = new MyLocationListener();
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
        }
    }

    /**
     * Asks Play services whether the device settings allow high-accuracy location, with
     * setAlwaysShow so the prompt appears. If they do, updates start at once; if the user can
     * resolve it, the system dialog is launched on MainActivity with REQUEST_CHECK_SETTINGS and
     * its answer returns to onActivityResult. A status that cannot be resolved is only logged.
     */
    public void checkGPSandStart(){
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(
                new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)).setAlwaysShow(true)
                .build();
        mSettingsClient = LocationServices.getSettingsClient(GlobalClass.mainContext);
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
            .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                activeLocation();
            }
        })
            .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            int statusCode = ((ApiException) e).getStatusCode();
            switch (statusCode) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                    ResolvableApiException rae = (ResolvableApiException) e;
                    rae.startResolutionForResult((MainActivity) GlobalClass.mainContext, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sie) {
                    Log.e("GPS", "Unable to execute request.");
                }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                    Log.e("GPS", errorMessage);
                    break;
                } }})
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
            public void onCanceled() {
                Log.e("GPS", "checkLocationSettings -> onCanceled");
                    } });
    }

    /**
     * resultCode 1000 is tested first, whatever the request code, and passes
     * GlobalClass.merger_bitmap to the current category, clearing it so it is used once. Next
     * comes the location-settings answer, and last the RESULT_OK image sources: crop result,
     * camera, gallery and PDF picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
        if(resultCode==1000) {
            try {
                if (GlobalClass.merger_bitmap != null) {
                    ProcessBitmapToBase64(GlobalClass.merger_bitmap);
                    GlobalClass.merger_bitmap = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else  if(requestCode == REQUEST_CHECK_SETTINGS) {

            switch (resultCode) {

                case Activity.RESULT_OK:
                    activeLocation();
                    // The current latitude is passed as the message: when it is empty,
                    // showalerttimer substitutes its own text and starts waiting; when a fix
                    // already exists, it reports success at once.
                    showalerttimer(GlobalClass.latitude,0);
                    break;

                case Activity.RESULT_CANCELED:
                    Log.e("GPS", "User denied to access location");
                    // The dialog cannot be cancelled, and both the layout and its text view re-run
                    // the settings check, so the user is asked again after each refusal.
                    final android.app.Dialog d1 = new android.app.Dialog(GlobalClass.mainContext);
                    d1.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                    d1.setCancelable(false);
                    d1.setContentView(R.layout.adddialog);
                    d1.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
                    d1.show();

                    LinearLayout done = (LinearLayout) d1.findViewById(R.id.donelayout);
                    TextViewMedium msg1 = (TextViewMedium) d1.findViewById(R.id.msg1);
                msg1.setText("Please Activate GPS Location Tracking Service to save your Current Location !!!");
                    TextViewMedium txtdone = (TextViewMedium) d1.findViewById(R.id.done);
                    done.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            checkGPSandStart();
                            d1.dismiss();
                        }
                    });
                    txtdone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            checkGPSandStart();
                            d1.dismiss();
                        }
                    });

                    break;
            }

        }

        else if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // cropped image
                case 203:
                    ProcessBitmapToBase64(CropImage.cropedBitmap);
                    break;
                // camera capture
                case 1001:
                    ProcessCameraBitmap();
                    break;
                // gallery pick
                case 1002:
                    ProcessGalleryBitmap(data);
                    break;
                case PDF_REQ_CODE:
                    // PDF results go straight to the current category; images first go through
                    // masking and the cropper.
                    categoryDetails_HM.get(currentCategoryID).handlePDFReqCode(data);
                    break;
            }
        }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * count_tracking counts attempts: 0 and 1 each show a 30 s dialog, so a missing fix gets two
     * waits before the method gives up at 2. Example: called with 0 and no fix, the dialog times
     * out and calls again with 1 and the "final time" text; a second timeout calls with 2, which
     * unchecks switchCompat and tells the user to save without location.
     */
    public void showalerttimer(String msgstr, int count_tracking) {

        if(msgstr.equalsIgnoreCase(""))
        {
            msgstr = (count_tracking == 1) ?  "We are trying for the final time !!! Please Keep Patience..." : "We are tracking !!! Please wait...";
        }

        if(GlobalClass.latitude.equalsIgnoreCase("") && count_tracking<=1)
        {
            // Re-runs the settings check on each attempt; activeLocation replaces any listener
            // already registered.
            checkGPSandStart();

            if (dialog != null)
                dialog.cancel();
            dialog = new AlertDialog.Builder(GlobalClass.mainContext)
            .setTitle("!!! Live Location Tracking !!!")
            .setMessage(msgstr)
            .setNegativeButton(android.R.string.no, null).create();
            int finalCount_tracking = count_tracking + 1;
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                private static final int AUTO_DISMISS_MILLIS = 30000;

                @Override
                public void onShow(final DialogInterface dialog) {
                    final Button defaultButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                    final CharSequence negativeButtonText = defaultButton.getText();
                    // The button only serves as a countdown label and cannot be pressed, so the
                    // dialog closes on a fix or on timeout.
                    defaultButton.setClickable(false);

                    new CountDownTimer(AUTO_DISMISS_MILLIS, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks every 100 ms and shows whole seconds plus one, so 29950 ms
                            // left shows "HOLD (30)" and 400 ms shows "HOLD (1)".
                            defaultButton.setText(String.format(
                                    Locale.getDefault(), "%s (%d)", "HOLD",
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));

                            // A fix written by MyLocationListener ends the wait early with a
                            // success message.
                            if (!GlobalClass.latitude.equalsIgnoreCase("")) {
                                cancel();
                                dialog.dismiss();
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Location tracked successfully...!!!");
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Only a dialog that is still showing leads to the next attempt, so
                            // one already dismissed by a fix does not retry.
                            if (((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                                showalerttimer(GlobalClass.latitude, finalCount_tracking);
                            }
                        }
                    }.start();
                }
            });
            dialog.show();
        }else if(GlobalClass.latitude.equalsIgnoreCase("") && count_tracking > 1)
        {
            switchCompat.setChecked(false);
            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Live Location tracking service is too slow !!! Please proceed with save documents !!! You are able to save Live Location later !!!");
        }else
        {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Location tracked successfully...!!!");
        }
    }

    /**
     * ConnectionProcess callback; it hands off to GlobalClass.sendReq.
     */
    @Override
    public void connected() {
        GlobalClass.sendReq();
    }

    /**
     * Stores each fix in GlobalClass until longitude, latitude and address are all set; the first
     * callback after that stops updates and drops the manager. While the address is empty, each
     * fix overwrites the coordinates and geocodes again.
     */
    public class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {

            // The check reads the globals before this fix is stored, so updates stop one callback
            // after the address is found.
            if(!(GlobalClass.longitude.equalsIgnoreCase("")) && !(GlobalClass.latitude.equalsIgnoreCase("")) && !(GlobalClass.address.equalsIgnoreCase(""))) {
                try {
                    manager.removeUpdates(locationListener);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                manager = null;
            }
            else {
            String longitude = "Longitude: " +loc.getLongitude();
            String latitude = "Latitude: " +loc.getLatitude();
            GlobalClass.longitude = loc.getLongitude()+"";
            GlobalClass.latitude = loc.getLatitude()+"";

            System.out.println("location "+ longitude);
            System.out.println("location "+ latitude);

            // Reverse geocoding may fail or return nothing; either way the address stays as it was
            // and the next fix tries again.
            Geocoder geocoder = new Geocoder(GlobalClass.mainContext, Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(
                        loc.getLatitude(),
                        loc.getLongitude(),
                        1);
            } catch (Exception ioException) {
                Log.e("", "Error in getting address for the location");
            }
            // Handle case where no address was found.
            if (addresses == null || addresses.size() == 0) {

            } else {
                Address address = addresses.get(0);

                // StringBuffer appends a missing part as the text "null", so a partial address
                // still makes the string non-empty and stops further updates.
                StringBuffer addr = new StringBuffer();

                addr.append(address.getLocality()).append(", ");
                addr.append(address.getSubAdminArea()).append(", ");
                addr.append(address.getAdminArea()).append(", ");
                addr.append(address.getPostalCode());
                System.out.println(addr.toString());
                GlobalClass.address = addr.toString();
                GlobalClass.state = address.getAdminArea();

            }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    /**
     * Reads the full capture from the cache file ekyc_temp_image.jpg and masks numbers on-device
     * when ismasking is 1. When apimasking is 1 and the proof is named aadhaarcard (spaces
     * removed, case ignored), a copy scaled to 1000 pixels goes to the masking service; otherwise
     * the image goes straight to the cropper. Errors appear as a toast.
     */
    private void ProcessCameraBitmap() {
    try {
        final Uri filePath = SingleCategoryDetails.getCacheImagePath("ekyc_temp_image.jpg");
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(GlobalClass.mainContext.getContentResolver(), filePath);
        if(GlobalClass.ismasking==1) {
            bitmap = inspectFromBitmap(bitmap);
        }
        // Stored back into proofName, so the field loses its spaces; "Aadhaar Card" becomes
        // "AadhaarCard", which then matches.
        proofName = proofName.replaceAll("\\s", "");
        if (GlobalClass.apimasking==1 && proofName.trim().toLowerCase().equalsIgnoreCase("aadhaarcard")) {
            maskingAPI(getResizedBitmap(bitmap, 1000));
        } else {
            OpenImageCroper(bitmap);
        }
    } catch (Exception ex) {
        AppException.print(ex);
        Toast.makeText(GlobalClass.mainContext, "Error: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
    }
    }

    /**
     * Returns a copy of the bitmap with number groups covered, or null with an alert when the
     * recognizer cannot run. For each recognized line whose first three words join into digits
     * only, those of the first two words that are exactly four digits are filled red; the third
     * and later words stay visible. Example: words "1234", "5678", "9012" join to "123456789012",
     * so the first two boxes are covered.
     */
    private Bitmap inspectFromBitmap(Bitmap bitmap) {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(GlobalClass.mainContext).build();

        try {
            if (!textRecognizer.isOperational()) {
                new android.app.AlertDialog.Builder(GlobalClass.mainContext)
                        .setMessage("Text recognizer could not be set up on your device").show();
                return null;
            }

            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<TextBlock> origTextBlocks = textRecognizer.detect(frame);
            List<TextBlock> textBlocks = new ArrayList<>();
            for (int i = 0; i < origTextBlocks.size(); i++) {
                TextBlock textBlock = origTextBlocks.valueAt(i);
                textBlocks.add(textBlock);
            }

            Paint pen = new Paint();
            pen.setColor(Color.WHITE);
            pen.setStyle(Paint.Style.FILL_AND_STROKE);
            pen.setStrokeWidth(4.0f);

            // Drawing into a new RGB_565 bitmap leaves the input unmodified and drops alpha.
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas tempCanvas = new Canvas(tempBitmap);
            tempCanvas.drawBitmap(bitmap, 0, 0, null);


            for (TextBlock textBlock : textBlocks) {
                List<? extends Text> textComponents = textBlock.getComponents();
                for (Text currentText : textComponents) {
                    List<? extends Text> aachild = currentText.getComponents();
                    String childvalue = "";
                    String regexp = "[0-9]+";
                    int aachildsize = aachild.size();
                    if (aachildsize >= 3) {
                        for (int a = 0; a < 3; a++) {
                            Text atext = aachild.get(a);
                            childvalue += atext.getValue();
                        }
                        try {
                            // NumberFormat.parse throws ParseException unless the text starts with
                            // a number, and the catch then skips the line; the regex next rejects
                            // text holding anything but digits.
                            NumberFormat parser = NumberFormat.getInstance();
                            parser.parse(childvalue);

                            if (childvalue.matches(regexp)) {
                                for (int j = 0; j < aachild.size(); j++) {

                                    Text text = aachild.get(j);

                                    String maskvalue = text.getValue();

                                    if (j < 2) {
                                        try {
                                            NumberFormat nf = NumberFormat.getInstance();
                                            nf.parse(maskvalue);

                                            if (maskvalue.matches(regexp) && maskvalue.length() == 4) {
                                                // Mask the aadhaar number
                                                RectF rect = new RectF(text.getBoundingBox());
                                                pen.setColor(Color.RED);
                                                tempCanvas.drawRect(rect, pen);
                                            }
                                        } catch (ParseException eparse) {
                                            eparse.printStackTrace();
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            return tempBitmap;
        }
        finally {
            // Released on every path, the early return included.
            textRecognizer.release();
        }
    }

    /**
     * Resolves the picked item to a file path through the MediaStore DATA column, then follows the
     * same masking and cropping steps as a camera capture. If there is no path or it does not
     * decode, the URI itself is decoded. A null cursor throws and is caught.
     */
    private void ProcessGalleryBitmap(Intent data) {
    try {
        Uri uri = data.getData();
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor c = GlobalClass.mainContext.getContentResolver().query(uri, filePath, null, null, null);
        String imagePath = null;
        try {
            int columnIndex = c.getColumnIndex(filePath[0]);
            if (c.moveToFirst() && columnIndex >= 0)
                imagePath = c.getString(columnIndex);
        } finally {
            c.close();
        }
        Bitmap bitmap = null;
        if (imagePath != null)
            bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null)
            bitmap = MediaStore.Images.Media.getBitmap(GlobalClass.mainContext.getContentResolver(), uri);
        if(GlobalClass.ismasking==1) {
            bitmap = inspectFromBitmap(bitmap);
        }
        proofName = proofName.replaceAll("\\s", "");
        if (GlobalClass.apimasking==1 && proofName.equalsIgnoreCase("aadhaarcard")) {
            maskingAPI(getResizedBitmap(bitmap, 1000));
        } else {
            OpenImageCroper(bitmap);
        }
    } catch (Exception ex) {
        AppException.print(ex);
    }
    }

    /**
     * Scales the longer side to 1000 pixels and gives the result to the category in
     * currentCategoryID; if that lookup fails, the exception is only printed.
     */
    private void ProcessBitmapToBase64(Bitmap bitmap) {
    try {
        Bitmap[] scaledbm = {getResizedBitmap(bitmap, 1000)};
        if (scaledbm[0] != null) {
            categoryDetails_HM.get(currentCategoryID).setBitMap(scaledbm[0]);
        }
    } catch (Exception ex) {
        AppException.print(ex);
    }
    }

    /**
     * The one-element array lets the anonymous callback swap in the masked image. Every path ends
     * in OpenImageCroper: with the masked bitmap after a response with a body, otherwise with the
     * bitmap passed in. The request's file name and unique id are the PAN followed by the current
     * epoch milliseconds.
     */
    private void maskingAPI(Bitmap bitmapdata) {
        final Bitmap[] scaledbm = {bitmapdata};

        try {

        String data = new EncodeDecodeImage(scaledbm[0]).getBase64StringofImage();
        String tm = new Date().getTime()+"";

        MaskingReqBody reqBody = new MaskingReqBody();
        reqBody.setConsent(GlobalClass.masking_consent);
        reqBody.setFile_name(GlobalClass.Pan+tm);
        reqBody.setUnique_request_id(GlobalClass.Pan+tm);
        reqBody.setData(data);

        Gson gson = new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .create();

        // Builds a new Retrofit client for masking_url on each call and stores it in the shared
        // ObjectHolder.apiInterface, replacing the one there.
        ObjectHolder.apiInterface = new Retrofit.Builder()
                .baseUrl(GlobalClass.masking_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiInterface.class);
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        Call<MaskingRespBody> call = ObjectHolder.apiInterface.masking(GlobalClass.masking_header, reqBody);

        call.enqueue(new Callback<MaskingRespBody>() {
            @Override
            public void onResponse(Call<MaskingRespBody> call, Response<MaskingRespBody> response) {

            try {

            if(response.body()!=null) {
                MaskingRespBody respBody = response.body();
                String maskedData = respBody.getData();
                String file_name = respBody.getFile_name();
                // The masked Base64 is also posted to the app server before it is decoded for
                // cropping.
                savemaskingAPIdata(maskedData,file_name);
                scaledbm[0] = new EncodeDecodeImage(maskedData).getBitMapFromBase64String();
            }else{
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Error !!! Not Masked !!!");
            }

                progressDialog.closeProgressDialog();

            } catch (Exception e) {
                progressDialog.closeProgressDialog();
                e.printStackTrace();
            }

                OpenImageCroper(scaledbm[0]);
            }

            @Override
            public void onFailure(Call<MaskingRespBody> call, Throwable t) {
                progressDialog.closeProgressDialog();
                call.cancel();
                OpenImageCroper(scaledbm[0]);
            }
        });

        }catch (Exception e){
            e.printStackTrace();
            OpenImageCroper(scaledbm[0]);
        }
    }

    /**
     * Posts the PAN, ROID, tag 1, the masked Base64 data and the service's file name with
     * MASKING_API_DATA; failures are only printed.
     */
    private void savemaskingAPIdata(String masking_data,String masking_filename) {
        try {

            FormJsonData formdata = new FormJsonData();
            formdata.add(JSONKeys.PAN, GlobalClass.Pan);
            formdata.add(JSONKeys.ROID, GlobalClass.ROId);
            formdata.add("tag",1);
            formdata.add(JSONKeys.DATA, masking_data);
            formdata.add(JSONKeys.FILE_NAME, masking_filename);
            ObjectHolder.client.netProcess = this;
            SendDataToServer client = new SendDataToServer(GlobalClass.mainContext,
                    this, this, MsgConstants.MASKING_API_DATA, formdata.getByteArr(), null);
            client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private SSLSocketFactory setupHttpsRequest() {
        try {
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(new KeyManager[0], new TrustManager[]{new DummyTrustManager()},
                    new SecureRandom());

            return sslcontext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return null;
    }
    /**
     * A null bitmap, such as one from on-device masking when the recognizer cannot run, is ignored
     * and no cropper opens. The cropper's result comes back to onActivityResult, where the 203
     * case stores it.
     */
    private void OpenImageCroper(Bitmap bitmap) {
        if(bitmap!=null) {
            try {
                Activity act = (Activity) GlobalClass.mainContext;
                CropImage.activity(bitmap).start(act);
            } catch (Exception ex) {
                AppException.print(ex);
                Toast.makeText(GlobalClass.mainContext, "Error_crop: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Delegates every check to the first X509TrustManager of the default TrustManagerFactory
     * initialised with a null KeyStore, which selects the platform's default trust store.
     * Construction throws IllegalStateException when the factory fails or offers no X509 manager.
     */
    public static class DummyTrustManager implements X509TrustManager {

        private final X509TrustManager platformTrustManager = defaultTrustManager();

        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        /**
         * Boolean forms of the platform checks with auth type "RSA": true when the check passes,
         * false for any exception.
         */
        public boolean isClientTrusted(X509Certificate[] cert) {
            try {
                platformTrustManager.checkClientTrusted(cert, "RSA");
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public boolean isServerTrusted(X509Certificate[] cert) {
            try {
                platformTrustManager.checkServerTrusted(cert, "RSA");
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            platformTrustManager.checkServerTrusted(chain, authType);
        }

    }

    public static class DummyHostnameVerifier implements HostnameVerifier {
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        public boolean verify(String hostname, String sslSession) {
            return false;
        }

        /**
         * Defers to the HttpsURLConnection default verifier, captured when the class loads.
         */
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return PLATFORM_VERIFIER.verify(s, sslSession);
        }

    }

    /**
     * Scales so that the longer side equals maxSize and the aspect ratio is kept; a square takes
     * the else branch. Example: 4000x3000 with 1000 gives ratio 1.333, so 1000x750; 3000x4000
     * gives 750x1000. Smaller images are enlarged: 500x250 becomes 1000x500. On any exception the
     * input is returned unchanged.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();

            float bitmapRatio = (float) width / (float) height;
            if (bitmapRatio > 1) {
                width = maxSize;
                height = (int) (width / bitmapRatio);
            } else {
                height = maxSize;
                width = (int) (height * bitmapRatio);
            }
            return Bitmap.createScaledBitmap(image, width, height, true);
        } catch (Exception ex) {
            AppException.print(ex);
            return image;
        }
    }

    /**
     * Round-trips through JPEG at quality 20, returning a bitmap of the same size that carries the
     * compression loss; on failure the input is returned.
     */
    public static Bitmap getCompressedBitmap(Bitmap bitmap)
    {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            byte[] imageBytes = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (Exception ex) {
            AppException.print(ex);
        }
        return bitmap;
    }

    /**
     * Called from process() for sendDataTag responses; the progress update is guarded because
     * progressBar may not exist. With images, it sends image dc; with none, it moves to the
     * form-number update instead of opening a form directly as the one-argument overload does.
     */
    private void saveImages(int dc, String msg) {
        try {
            progressBar.setProgress(dc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(docImgjsonArray.length()>0) {
                JSONObject jo=docImgjsonArray.getJSONObject(dc);
                sendData(dc, JArrWithImage, jo);
            } else {
                int next_form= 0;
                for(int k=0; k<ObjectHolder.formInfoList.size(); k++) {
                    if(ObjectHolder.formInfoList.get(k).getName().equalsIgnoreCase("b") && approvStatus != 2) {
                        next_form = ObjectHolder.formInfoList.get(k).getId();
                    }
                }

                sendDataToUpdateFormNo();
                if (progressBar != null) {
                    progressBar.dismiss();
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int tag) {

    }

    /**
     * Dispatches server responses by tag. The result is parsed once up front; if that fails, jo
     * stays null, and branches that parse again throw into the outer catch, which only prints.
     * Tags 3 and 304 step dc through the images.
     */
    @Override
    public void process(String result, int tag) {
    JSONObject jo = null;
    try {
        jo = new JSONObject(result);
    } catch (Exception e) {
        e.printStackTrace();
    }
    try {
        // Response to the image-less post: clears the save flag and starts uploading from dc.
        if (tag == sendDataTag) {

            GlobalClass.isUploadSaveClicked = 0;

            String msg = jo != null ? jo.getString(JSONKeys.MSG) : "";
            saveImages(dc, msg);
            return;
        }
        else if(tag == sendDocTag) {
            // On success, steps to the next image; after the last index, e.g. dc 2 of 3 images,
            // the bar closes and the form-number update is sent.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt(JSONKeys.RESULT) == 1) {
                if(dc==docImgjsonArray.length()-1) {
                    progressBar.dismiss();
                    sendDataToUpdateFormNo();
                }else{
                    dc=dc+1;
                    saveImages(dc);
                }
            } else {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, new JSONObject(result).getString("msg"));
            }

            return;
        } else if (tag == 212) {
            saveImages(dc);
        }
        else if (tag == 304) {
            // Like the branch above, but it also clears the save flag and leaves the bar open on
            // the last image for the 307 branch to close; a failure shows the server message and
            // closes the bar. Example with 3 images: dc 0 and 1 each step forward, and dc 2
            // triggers sendDataToUpdateFormNo.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt(JSONKeys.RESULT) == 1) {
                GlobalClass.isUploadSaveClicked = 0;
                if (dc == docImgjsonArray.length() - 1) {
                    sendDataToUpdateFormNo();
                } else {
                    dc = dc + 1;
                    saveImages(dc);
                }
            } else {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, new JSONObject(result).getString("msg"));
                progressBar.dismiss();
            }
            return;


        } else if (tag == 307) {

            // Closes the spinner opened by sendDataToUpdateFormNo. On success the next form is 131
            // when isloginidalphanumeric holds for ROId, else the server's NEXT_FORM; on failure
            // dc returns to 0, so the next submit rebuilds the payload.
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt(JSONKeys.RESULT) == 1) {
                progressBar.dismiss();
                int next_form = isloginidalphanumeric(GlobalClass.ROId) ? 131 : new JSONObject(result).getInt(JSONKeys.NEXT_FORM);
                String msg =new JSONObject(result).getString(JSONKeys.MSG);
                GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, next_form);
            } else {
                dc= 0;
                GlobalClass.showAlertDialog(GlobalClass.mainContext, new JSONObject(result).getString("msg"));
                progressBar.dismiss();
            }
        } else if (tag == 406) {
            // Expects a JSON array whose first object holds status and message; any status other
            // than Consts.SUCCESS prompts the user to check network and GPS.
            JSONArray j = new JSONArray(result);
            JSONObject jsonObject = j.getJSONObject(0);
            int status = jsonObject.getInt(JSONKeys.STATUS);
            String msg = jsonObject.getString(JSONKeys.MSG);
            if (status == Consts.SUCCESS.value) {

            } else {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please check your network and GPS");
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        }
    }

    @Override
    public void serverNotAvailable() {

    }


}
