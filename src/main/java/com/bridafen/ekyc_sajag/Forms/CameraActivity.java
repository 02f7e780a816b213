package com.bridafen.ekyc_sajag.Forms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.R;

/**
 * In-person verification screen for the client named in the "name" extra; the capture itself
 * is Camera2VideoFragment's.
 */
public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cameraContainer, Camera2VideoFragment.newInstance(getIntent().getStringExtra("name")))
                    .commit();
        }
    }
}
