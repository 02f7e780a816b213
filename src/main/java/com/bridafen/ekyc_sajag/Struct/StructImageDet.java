/*
 * Holds one proof image entry: its category and proof ids, names, image string, size and flags,
 * and the EditTexts for its registration id and expiry. It is filled either from a server JSON
 * object or field by field through setters. Callers read the typed text back through getRegidET
 * and getExpiryET.
 */
package com.bridafen.ekyc_sajag.Struct;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.utils.StaticMethods;

import org.json.JSONObject;

public class StructImageDet {

    private String typetag;
    /**
     * height and width are set only through setters; the JSON constructor leaves them at 0.
     */
    private int catId, proofId, height, width;
    private String proofName, imageName, image;
    private EditText regidET, expiryET;
    private boolean changeImage = false;
    private int change;
    private View fileNameLayout;
    private int approvStatus;

    private double imagesize = 0.0;

    /**
     * Leaves every field at its default for callers to fill through setters.
     */
    public StructImageDet(){

    }

    public StructImageDet(JSONObject obj) {
        try {
            // catid and proofid arrive as strings and are parsed. A missing key or non-numeric
            // value ends the outer try and leaves this and every later field at its default,
            // including change and approvStatus.
            catId = Integer.parseInt(obj.getString("catid"));
            proofId = Integer.parseInt(obj.getString("proofid"));
            imageName = obj.getString("imagename");
            proofName = obj.getString("proofname");
            image = obj.getString("image");
            // optDouble gives NaN when imagesize is present but not numeric; a missing key gives
            // 0.0.
            imagesize = obj.has("imagesize") ? obj.optDouble("imagesize") : 0.0;

            Log.e("Size from Server:  ", obj.optString("imagesize") + " :: " + imagesize);

            try {
                // An absent or empty change leaves change at 0. A non-numeric one throws, is
                // printed and also leaves 0, and approvStatus is still read afterwards.
                String chk = obj.has("change") ? obj.getString("change") : "";

                if (!chk.equalsIgnoreCase(""))
                    change = Integer.parseInt(chk);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // getInt throws if approvstatus is not numeric, which leaves it at 0.
                approvStatus = obj.has("approvstatus") ? obj.getInt("approvstatus") : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getFileNameLayout() {
        return fileNameLayout;
    }

    public void setFileNameLayout(View fileNameLayout) {
        this.fileNameLayout = fileNameLayout;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public int getApprovStatus() {
        return approvStatus;
    }

    public void setApprovStatus(int approvStatus) {
        this.approvStatus = approvStatus;
    }

    /**
     * Writes the same field that the JSON constructor fills and getImagesizeFloat returns, storing
     * the value unchanged.
     */
    public void setImagesizeByte(double imagesize) {
        Log.e("Float Byte:  ", " " + imagesize);
        this.imagesize = imagesize;
    }

    public double getImagesizeFloat() {
        return imagesize;
    }

    /**
     * Only change == 2 gives VISIBLE. For example, an entry whose JSON had no change key keeps 0
     * and gets GONE.
     */
    public int getEditVisibility() {
        if (change == 2)
            return View.VISIBLE;
        else
            return View.GONE;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getProofId() {
        return proofId;
    }

    public void setProofId(int proofId) {
        this.proofId = proofId;
    }

    public String getProofName() {
        return proofName;
    }

    public void setProofName(String proofName) {
        this.proofName = proofName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Reads the current trimmed text of the EditText given to setRegidET; calling this before that
     * setter throws NullPointerException.
     */
    public String getRegidET() {
        return regidET.getText().toString().trim();
    }

    public void setRegidET(EditText regidET) {
        this.regidET = regidET;
    }

    /**
     * Same as getRegidET, but for the expiry EditText.
     */
    public String getExpiryET() {
        return expiryET.getText().toString().trim();
    }

    public void setExpiryET(EditText expiryET) {
        this.expiryET = expiryET;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * A flag separate from the integer change read from JSON; neither one updates the other.
     */
    public void setChangeImage(boolean isChanged) {
        this.changeImage = isChanged;
    }

    public boolean isChangeImage() {
        return changeImage;
    }

    public String getTypetag() {
        return typetag;
    }

    public void setTypetag(String typetag) {
        this.typetag = typetag;
    }

    public String getFileSizeString() {
        // getFileSize runs twice, once for the log and once for the return value.
        Log.e("FILE SIZE STR", ": " + StaticMethods.getFileSize(imagesize));
        return StaticMethods.getFileSize(imagesize);
    }
}
