package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.retrofit.ApiClient;
import com.bridafen.ekyc_sajag.retrofit.ApiInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * In-person verification of the client named in the arguments: records a video of at most
 * GlobalClass.ipvvideotimer seconds with the camera app and uploads it ("uploadvideo"), or takes
 * a photo that ImagePreviewActivity shows and uploads. Each capture notes its time and the
 * address last located (GlobalClass.address), sent along with the upload.
 */
public class Camera2VideoFragment extends Fragment implements View.OnClickListener {
    private static final int REQUEST_VIDEO = 1, REQUEST_PICTURE = 2;
    private static final String ARG_NAME = "name";
    private static String captureAddress = "", captureTime = "";
    private TextView statusTV;

    public static Camera2VideoFragment newInstance(String name) {
        Camera2VideoFragment fragment = new Camera2VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera2_video, container, false);
        ((TextView) rootView.findViewById(R.id.ipvClientName)).setText(getArguments().getString(ARG_NAME));
        statusTV = rootView.findViewById(R.id.ipvStatus);
        rootView.findViewById(R.id.ipvRecord).setOnClickListener(this);
        rootView.findViewById(R.id.ipvPhoto).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ipvRecord:
                    Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, GlobalClass.ipvvideotimer);
                    video.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(getVideoFilePath(getActivity())));
                    startActivityForResult(video, REQUEST_VIDEO);
                    break;
                case R.id.ipvPhoto:
                    Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photo.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(getImageFilePath(getActivity())));
                    startActivityForResult(photo, REQUEST_PICTURE);
                    break;
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        captureTime = getCurrentDateTime();
        captureAddress = GlobalClass.address;
        if (requestCode == REQUEST_PICTURE) {
            startActivity(new Intent(getActivity(), ImagePreviewActivity.class));
        } else if (requestCode == REQUEST_VIDEO) {
            uploadVideo(new File(getVideoFilePath(getActivity())));
        }
    }

    private void uploadVideo(File file) {
        statusTV.setText("Uploading IPV video...");
        MultipartBody.Part video = MultipartBody.Part.createFormData("video", file.getName(),
                RequestBody.create(MediaType.parse("video/mp4"), file));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.updateVideo(video, getCaptureAddress(), getCaptureTime()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                statusTV.setText(response.isSuccessful() ? "IPV video uploaded successfully" : "IPV video upload failed");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                statusTV.setText("IPV video upload failed");
            }
        });
    }

    private Uri getFileUri(String path) {
        return FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(path));
    }

    /**
     * "<external files dir>/<Pan>.jpg", the same file ImagePreviewActivity.getImageFilePath
     * names.
     */
    public static String getImageFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        String dirPath = dir == null ? "" : dir.getAbsolutePath() + "/";
        return dirPath + GlobalClass.Pan + ".jpg";
    }

    private static String getVideoFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        String dirPath = dir == null ? "" : dir.getAbsolutePath() + "/";
        return dirPath + GlobalClass.Pan + ".mp4";
    }

    public static String getCaptureAddress() {
        return captureAddress;
    }

    public static String getCaptureTime() {
        return captureTime;
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }
}
