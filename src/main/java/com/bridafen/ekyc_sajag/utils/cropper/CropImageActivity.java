package com.bridafen.ekyc_sajag.utils.cropper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bridafen.ekyc_sajag.R;

/**
 * Shows CropImage's bitmap; dragging on it marks the rectangle to keep (the whole image until
 * then). Crop stores the cut in CropImage.cropedBitmap and returns RESULT_OK; Cancel or back
 * returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(CropImage.sourceBitmap);
        findViewById(R.id.cropDone).setOnClickListener(this);
        findViewById(R.id.cropCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropDone:
                CropImage.cropedBitmap = cropImageView.getCroppedImage();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.cropCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
