/*
 * Shows a captured JPEG full-size and offers two buttons: retake, which simply closes the screen,
 * and upload. The preview reads its path from Camera2VideoFragment.getImageFilePath, while upload
 * uses this class's own getImageFilePath, built from GlobalClass.Pan. Upload streams the file
 * through a ProgressRequestBody whose progress, error and finish events go to _onUpload. It then
 * sends the file with the capture address and time through Retrofit, and answers with a success
 * dialog or a retry alert.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.retrofit.ApiClient;
import com.bridafen.ekyc_sajag.retrofit.ApiInterface;
import com.bridafen.ekyc_sajag.utils.CustomProgress;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImagePreviewActivity extends Activity implements View.OnClickListener  {
	public ImageView imageView;
	public Button imgReCapture;
	public Button imgUpload;
	/**
	 * Shared by the upload callbacks; each use is null-checked and dismissPD clears it, so
	 * callbacks arriving after dismissal do nothing.
	 */
	private CustomProgress _pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_layout);

		imageView= (ImageView)findViewById(R.id.imageview);
		imgReCapture=(Button)findViewById(R.id.imgrecapture);
		imgReCapture.setOnClickListener(this);
		imgUpload=(Button)findViewById(R.id.imgupload);
		imgUpload.setOnClickListener(this);

		try{
			File imgFile = new  File(Camera2VideoFragment.getImageFilePath(this));
			if(imgFile.exists()){
				// decodeFile returns null for data it cannot decode, which leaves the view blank;
				// a missing file also skips this step without any message.
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				imageView.setImageBitmap(myBitmap);
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.imgrecapture:
				finish();
				break;
			case R.id.imgupload:
				UploadProcess(new File(getImageFilePath(this)));
				break;
		}
	}

	private void dismissPD() {
		if (_pd != null) {
			_pd.dismiss();
			_pd = null;
		}
	}

	/**
	 * Builds <app external files dir>/<Pan>.jpg, so a Pan of ABC gives .../ABC.jpg. When external
	 * storage is unavailable the directory is null and only the bare name ABC.jpg is returned,
	 * which File resolves against the process working directory.
	 */
	public static String getImageFilePath(Context context) {
		File externalFilesDir = context
				.getExternalFilesDir(null);
		String destinationDirectory = externalFilesDir == null ? ""
				: externalFilesDir.getAbsolutePath() + "/";
		return destinationDirectory + GlobalClass.Pan + ".jpg";
	}

	ProgressRequestBody.UploadCallbacks _onUpload = new ProgressRequestBody.UploadCallbacks() {
		@Override
		public void onProgressUpdate(int i) {
			if (_pd != null)
				_pd.OnProgressUpdate(i + "% uploaded..");
		}

		@Override
		public void onError() {
			dismissPD();
		}

		@Override
		public void onFinish() {
			dismissPD();
		}
	};

	private void UploadProcess(File file) {

		final ProgressRequestBody requestBody1 = new ProgressRequestBody(
				file, "image", _onUpload);

		// The multipart field is named image and carries the file's own name, e.g. ABC.jpg.
		final MultipartBody.Part image = MultipartBody.Part.createFormData(
				"image", file.getName(), requestBody1);

		ApiInterface apiInterface = ApiClient.getClient().create(
				ApiInterface.class);

		try {
			Call<ResponseBody> call = apiInterface.updateImage(image,
					Camera2VideoFragment.getCaptureAddress(),
					Camera2VideoFragment.getCaptureTime());
			// enqueue runs the request off the calling thread; Retrofit on Android delivers these
			// callbacks on the main thread, so dialogs can be shown directly from them.
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(final Call<ResponseBody> call,
									   final Response<ResponseBody> response) {
					try {
						// Only a successful HTTP response shows the alert. Other responses give
						// the user no message; failures show a message.
						if (response.isSuccessful()) {
							ShowSuccessAleart_image();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(final Call<ResponseBody> call,
									  final Throwable t) {
					System.out.println(t.getMessage());
					GlobalClass.showAlertDialog(ImagePreviewActivity.this, "Upload failed, please try again");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ShowSuccessAleart_image() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("your image is Uploaded Successfully");
		alertDialog.setTitle("Uploaded Successfully");
		alertDialog.setIcon(R.drawable.camera_app);
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
