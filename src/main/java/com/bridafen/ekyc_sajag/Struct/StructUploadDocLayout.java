/*
 * Holds the settings and view references for one document-upload section. The constructor fills
 * the proof id, category id, mandatory, crop, single-image and short file name values from a JSON
 * object. Callers attach the views, spinner items and image map afterwards through setters. Every
 * field is plain mutable state with no checks, so the caller is responsible for keeping the views
 * and the image map in step.
 */
package com.bridafen.ekyc_sajag.Struct;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class StructUploadDocLayout {
    private View parentView, proofLayout, imageLayout;
    private Button captureBtn;
    private HashMap<Integer, String> layoutTagHM;
    /**
     * Starts false and changes only through setChangeImage.
     */
    private boolean changeImage = false;
    private ArrayList<String> spinnerItems;
    /**
     * These defaults stay in place when JSON parsing stops early: manditory 1, crop 1, singleImage
     * 2, and categoryId keeps the int default 0.
     */
    private int categoryId, manditory = 1, crop = 1, singleImage = 2;
    private TextView fileCountTV, category;
    private Spinner proofTypeSpinner;
    private String proofId, shortFileName = "";
    /**
     * Null until setImageBitmapHM is called; the getter hands back the same map object, so changes
     * made through it affect this holder.
     */
    private HashMap<String, StructImageDet> imageBitmapHM;

    /**
     * Reads the keys in a fixed order and stops at the first missing key or bad value, because one
     * catch covers every read. Fields set before the failure keep their parsed values and the rest
     * keep their defaults. For example, a non-numeric "catid" leaves proofId set but categoryId at
     * 0, with mandatory, crop, singleImage and shortFileName at their defaults.
     */
    public StructUploadDocLayout(JSONObject jsonObject) {
        try {
            proofId = jsonObject.getString("proofid");
            // A missing "catname" key still throws here and ends parsing before "catid" is read.
            jsonObject.getString("catname").trim();
            // "catid" arrives as a string and is parsed, so a value like "7" gives 7 while "x"
            // throws NumberFormatException.
            categoryId = Integer.parseInt(jsonObject.getString("catid"));
            manditory = jsonObject.getInt("mandatory");
            crop = jsonObject.getInt("crop");
            // Only this key is optional; when it is absent, singleImage becomes 2, the same as its
            // field default.
            singleImage = jsonObject.has("singleimage") ? jsonObject.getInt("singleimage") : 2;
            shortFileName = jsonObject.getString("shortfilename");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getProofId() {
        return proofId;
    }

    public void setProofId(String proofId) {
        this.proofId = proofId;
    }

    public int getManditory() {
        return manditory;
    }

    public void setManditory(int manditory) {
        this.manditory = manditory;
    }

    public View getProofLayout() {
        return proofLayout;
    }

    public void setProofLayout(View proofLayout) {
        this.proofLayout = proofLayout;
    }

    public Button getCaptureBtn() {
        return captureBtn;
    }

    public void setCaptureBtn(Button captureBtn) {
        this.captureBtn = captureBtn;
    }

    public Spinner getProofTypeSpinner() {
        return proofTypeSpinner;
    }

    public void setProofTypeSpinner(Spinner proofTypeSpinner) {
        this.proofTypeSpinner = proofTypeSpinner;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public TextView getFileCountTV() {
        return fileCountTV;
    }

    public void setFileCountTV(TextView fileCountTV) {
        this.fileCountTV = fileCountTV;
    }

    public TextView getCategory() {
        return category;
    }

    public void setCategory(TextView category) {
        this.category = category;
    }

    public View getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(View imageLayout) {
        this.imageLayout = imageLayout;
    }

    public HashMap<String, StructImageDet> getImageBitmapHM() {
        return imageBitmapHM;
    }

    public void setImageBitmapHM(HashMap<String, StructImageDet> imageBitmapHM) {
        this.imageBitmapHM = imageBitmapHM;
    }

    public ArrayList<String> getSpinnerItems() {
        return spinnerItems;
    }

    public void setSpinnerItems(ArrayList<String> spinnerItems) {
        this.spinnerItems = spinnerItems;
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public int getCrop() {
        return crop;
    }

    public void setCrop(int crop) {
        this.crop = crop;
    }

    public int getSingleImage() {
        return singleImage;
    }

    public void setSingleImage(int singleImage) {
        this.singleImage = singleImage;
    }

    public void setChangeImage(boolean changeImage) {
        this.changeImage = changeImage;
    }

    public boolean isChangeImage() {
        return changeImage;
    }

    public String getShortFileName() {
        return shortFileName;
    }

    public void setShortFileName(String shortFileName) {
        this.shortFileName = shortFileName;
    }
}
