/*
 * A callback that receives a bitmap with its ImageView and key, and can be serialized.
 */
package com.bridafen.ekyc_sajag.www;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageProcess extends Serializable {
    void process(Bitmap bitmap, ImageView v, String Key);
}
