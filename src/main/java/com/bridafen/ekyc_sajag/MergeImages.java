/*
 * Lets the user fill two image slots from the camera or the gallery, passes each picture through
 * the cropper, and joins the two crops side by side into one bitmap. A capture button records its
 * slot in clicked_btn and opens a choice dialog, whose callbacks start a camera (1001) or gallery
 * (1002) request. onActivityResult then loads the bitmap, optionally paints red boxes over digit
 * groups found by text recognition when GlobalClass.ismasking is 1, and opens the cropper. Its
 * result (203) is placed into the slot that clicked_btn names. The merged bitmap is published
 * through GlobalClass.merger_bitmap, and finishing returns result 1000 once a merge produced one.
 */
package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.utils.AppException;
import com.bridafen.ekyc_sajag.utils.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MergeImages extends AppCompatActivity implements OnDialogueDismiss {
        Button CaptureButton1;
        Button CaptureButton2;
        Button mergeButton,doneButton;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        /**
         * Set by the merge button; finishActivity sends result 1000 only while this is non-null.
         */
        Bitmap mergedImages;

        // input image1 & image2
        Bitmap image1_final_bitmap,image2_final_bitmap;


        /**
         * The camera writes to this name in the cache "camera" folder and ProcessCameraBitmap
         * reads the same name back, so each capture overwrites the previous one.
         */
        public static final String IMAGE_NAME = "ekyc_temp_image.jpg";
    private final boolean CROP_NEEDED = true;

    /**
     * Slot the next cropped bitmap goes to: 2 fills the second slot and resets to 0, while any
     * other value, including 0, fills the first.
     */
    int clicked_btn=0;



    @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_merge_images);
            image1 = findViewById(R.id.img1);
            image2 = findViewById(R.id.img2);
            image3 = findViewById(R.id.img3);
            doneButton=findViewById(R.id.done_button);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishActivity();
                }
            });
            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishActivity();
                }
            });

            mergeButton = findViewById(R.id.merge_button);
            mergeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        // combineImages returns null if either slot is still empty, because its
                        // exception is caught inside it.
                        mergedImages = combineImages(image1_final_bitmap,image2_final_bitmap);
                        image3.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.alert_dialog_height);
                        image3.setImageDrawable(new BitmapDrawable(getResources(), mergedImages));
                        // Hands the merged bitmap to the caller through shared static state rather
                        // than the result Intent.
                        GlobalClass.merger_bitmap = mergedImages;
                        doneButton.setVisibility(View.VISIBLE);

                    }
                    catch (Exception e)
                {
                    e.printStackTrace();
                }

                }
            });

            CaptureButton1 =  findViewById(R.id.imgbtn1);
            CaptureButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clicked_btn=1;
                    // Marks slot 1 before the dialog, so the later cropper result (203) is routed
                    // to image1 by ProcessBitmapToBase64.
                    GlobalClass.showAlertDialogWithInterface(MergeImages.this, "Choose Image by ?", "CAMERA", "GALLERY", MergeImages.this, 0);
                }
            });

        CaptureButton2 =  findViewById(R.id.imgbtn2);
        CaptureButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked_btn=2;
                GlobalClass.showAlertDialogWithInterface(MergeImages.this, "Choose Image by ?", "CAMERA", "GALLERY", MergeImages.this, 0);
            }
        });
        }

    /**
     * Used by both the done and close buttons; without a merge no result code is set, so the
     * caller gets the default result.
     */
    private void finishActivity() {
        if(mergedImages!=null)
        {
            setResult(1000);
        }
        finish();
    }

    private void saveBitmap(Bitmap bitmap) {
            // Writes a JPEG at quality 100 under the fixed IMAGE_NAME in the public Downloads
            // folder, replacing any earlier file of that name.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), IMAGE_NAME);
            try {

                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                Toast.makeText(this, "Images Merged !!!", Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled camera, gallery or crop results are ignored, leaving both slots unchanged.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    // gallery pick
                    case 1002:
                        if (CROP_NEEDED)
                            ProcessGalleryBitmap(data);
                        break;
                    // camera capture
                    case 1001:
                        if (CROP_NEEDED)
                            ProcessCameraBitmap();

                        break;
                    // cropper result
                    case 203:
                        // The crop result is read from the static CropImage.cropedBitmap, not from
                        // the returned Intent.
                        ProcessBitmapToBase64(CropImage.cropedBitmap);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                GlobalClass.error(e);
            }
        }
    }

    private void ProcessGalleryBitmap(Intent data) {
        Bitmap bitmap = null;
        try {
            Uri filePath = data.getData();
            // The picked content Uri is resolved through the MediaStore DATA column to a file
            // path, which is then decoded. If that yields no bitmap, the Uri itself is decoded.
            // Any failure here ends in AppException.print, and the cropper is not opened.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(filePath, filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // An empty cursor (moveToFirst false) or a missing DATA column (index -1)
                    // leaves picturePath null, which triggers the Uri fallback below.
                    if (cursor.moveToFirst() && columnIndex >= 0)
                        picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }

            if (picturePath != null)
                bitmap = BitmapFactory.decodeFile(picturePath);
            if (bitmap == null)
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

            // Masking runs on the full decoded image before cropping; if the recognizer is
            // unavailable it returns null and OpenImageCroper then does nothing.
            if (GlobalClass.ismasking == 1) {
                bitmap = inspectFromBitmap(bitmap);
            }

            OpenImageCroper(bitmap);

        } catch (Exception ex) {
            AppException.print(ex);
        }
    }

    private void ProcessBitmapToBase64(Bitmap bitmap) {
            if (bitmap != null) {
                try {
                    // A null crop is skipped by the check above, so a failed crop never clears a
                    // slot.
                    if(clicked_btn ==2)
                    {
                        // bitmap 2
                        image2_final_bitmap = bitmap;
                        image2.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                        clicked_btn=0;
                        mergeButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        // bitmap 1
                        image1_final_bitmap = bitmap;
                        image1.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                        // The second slot can only be filled after the first has a bitmap; the
                        // merge button appears once the second is set.
                        CaptureButton2.setEnabled(true);

                    }

                } catch (Exception ex) {
                    AppException.print(ex);
                }
            }
        }

        /**
         * Scales so the longer side equals maxSize; e.g. 4000x3000 with maxSize 1000 gives aspect
         * 1.333, so 1000x750. A square image takes the else branch and becomes maxSize by maxSize.
         */
        public static Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
            Bitmap resized = null;
            try {
                int width = bm.getWidth();
                int height = bm.getHeight();
                float aspectRatio = (float) width / (float) height;
                int newWidth;
                int newHeight;
                // the longer side gets maxSize, the other keeps the aspect ratio
                if (aspectRatio > 1) {
                    newWidth = maxSize;
                    newHeight = (int) (maxSize / aspectRatio);
                } else {
                    newHeight = maxSize;
                    newWidth = (int) (maxSize * aspectRatio);
                }

                resized = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
            } catch (Exception ex) {
                AppException.print(ex);
                // On any failure, such as a null bm, the input is returned unscaled.
                resized = bm;
            }
            return resized;
        }

        private void ProcessCameraBitmap() {
            try {
                Uri file = getCacheImagePath(IMAGE_NAME);
                // Reads back the full-size photo the camera intent wrote to the same FileProvider
                // Uri in onOKClickListener.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);

                if (GlobalClass.ismasking == 1) {
                    bitmap = inspectFromBitmap(bitmap);
                }

                OpenImageCroper(bitmap);

            } catch (Exception ex) {
                AppException.print(ex);
                Toast.makeText(this, "Error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        private void OpenImageCroper(Bitmap bitmap) {
            // A null bitmap, from a failed decode or an unavailable recognizer, silently skips the
            // cropper, so no 203 result follows.
            if (bitmap != null) {
                try {
                    CropImage.activity(bitmap)
                            .start(this);

                } catch (Exception ex) {
                    AppException.print(ex);
                    Toast.makeText(this, "Error_crop: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Runs text recognition on the bitmap and returns a copy in which, on the first line whose
         * first three words join into exactly 12 digits, the first two words that are 4 digits
         * each are painted over with filled red boxes. Returns null when the recognizer is not
         * operational. The detector is released on every path, including the early return.
         */
        private Bitmap inspectFromBitmap(Bitmap bitmap) {
            TextRecognizer detector = new TextRecognizer.Builder(this).build();
            try {
                if (!detector.isOperational()) {
                    new AlertDialog.Builder(this)
                            .setMessage("Text recognizer could not be set up on your device")
                            .show();
                    return null;
                }
                Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                SparseArray<TextBlock> blocks = detector.detect(frame);

                List<TextBlock> elementList = new ArrayList<>();

                for (int index = 0; index < blocks.size(); index++) {
                    //extract scanned text blocks here
                    TextBlock tBlock = blocks.valueAt(index);
                    elementList.add(tBlock);
                }

                Paint myRectPaint = new Paint();
                myRectPaint.setColor(Color.WHITE);
                myRectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                myRectPaint.setStrokeWidth(4);

                // RGB_565 copy so the original bitmap is not drawn on; any transparency is lost in
                // the returned image.
                Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas tempCanvas = new Canvas(tempBitmap);
                tempCanvas.drawBitmap(bitmap, 0, 0, null);



                // Once one line is masked, every later line is skipped, so at most one number is
                // masked per image.
                boolean isMasked = false;

                for (TextBlock items : elementList) {
                    List<? extends Text> aadhaarElements = items.getComponents();

                    for(Text aadhaarline : aadhaarElements)
                    {
                        List<? extends Text> components =  aadhaarline.getComponents();
                        if(components.size()>=3 && !isMasked)
                        {
                            String numeric = "";
                            // Only the first three words are joined; e.g. "1234", "5678", "9012"
                            // give "123456789012", which passes the 12-digit test below.
                            for(int i=0;i<3;i++){
                                numeric += components.get(i).getValue();
                            }

                            try{
                                // parse throws ParseException when the text does not start with a
                                // number, which the outer catch absorbs; the regex then requires
                                // that every character be a digit.
                                NumberFormat.getInstance().parse(numeric);
                                if (numeric.matches("[0-9]+") && numeric.length() == 12)
                                {
                                    //AADHAAR FOUND

                                    for(int pos = 0; pos<components.size(); pos++)
                                    {
                                        Text text = components.get(pos);

                                        String aadhaarEl = text.getValue();
                                        // mask the first two 4-digit groups
                                        if(pos < 2)
                                        {
                                            try
                                            {
                                                NumberFormat.getInstance().parse(aadhaarEl);
                                                if (aadhaarEl.matches("[0-9]+") && aadhaarEl.length() == 4)
                                                {
                                                    RectF rect = new RectF(text.getBoundingBox());
                                                    // Overrides the WHITE set above, so every box is
                                                    // drawn in red.
                                                    myRectPaint.setColor(Color.RED);
                                                    tempCanvas.drawRect(rect, myRectPaint);
                                                    isMasked = true;
                                                }
                                            }
                                            catch (ParseException ex)
                                            {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }


                }

                return tempBitmap;
            } finally {
                detector.release();
            }
        }

        /**
         * Returns a content Uri for a file in the camera cache directory
         */
        public Uri getCacheImagePath(String fileName) {
            // Creates the cache "camera" folder on first use so the camera app has a place to
            // write the file.
            File imagePath = new File(getExternalCacheDir(), "camera");
            if (!imagePath.exists())
                imagePath.mkdirs();
            File newFile = new File(imagePath, fileName);
            // The authority must match a FileProvider declared for package name plus ".provider",
            // otherwise getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
            return uri;
        }


    /**
     * Places bitmap1 on the left and bitmap2 on the right, each stretched to a shared size without
     * keeping aspect ratio. Returns null if either input is null or any step fails.
     */
    public Bitmap combineImages(Bitmap bitmap1, Bitmap bitmap2)
    {
        Bitmap cs = null;

        int width, height = 0;

        try{

            if(bitmap1.getWidth() > bitmap2.getWidth()) {
                width = bitmap1.getWidth();

                System.err.println("ani : "+bitmap1.getWidth()+" : "+bitmap1.getHeight()+" : "+bitmap2.getWidth()+" : "+bitmap2.getHeight());

            }
            else {
                width = bitmap2.getWidth();

                System.err.println("ani1 : "+bitmap1.getWidth()+" : "+bitmap1.getHeight()+" : "+bitmap2.getWidth()+" : "+bitmap2.getHeight());

            }

            if(bitmap1.getHeight() > bitmap2.getHeight()) {
                // Height is the taller input plus a quarter; e.g. 800x600 and 1000x500 give width
                // 1000 and height 600 + 150 = 750.
                height = bitmap1.getHeight() + bitmap1.getHeight() / 4;
            }
            else {
                height = bitmap2.getHeight() + bitmap2.getHeight() / 4;
            }

            // Both are stretched to width by height, so in the example above the 1000x500 image is
            // stretched vertically to 1000x750.
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, width, height, true);
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, width, height, true);

            // Twice the width holds both images; the example gives a 2000x750 output, with bitmap2
            // drawn from x = width.
            cs = Bitmap.createBitmap(width + width, height, Bitmap.Config.RGB_565);

            Canvas comboImage = new Canvas(cs);

            comboImage.drawBitmap(bitmap1, 0, 0, null);
            comboImage.drawBitmap(bitmap2, width, 0, null);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return cs;
    }

    @Override
    public void onOKClickListener(int whichIsClicked) {
        // The camera saves the full-size photo at the cache Uri instead of returning a thumbnail;
        // request code 1001 sends the result to ProcessCameraBitmap.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCacheImagePath(IMAGE_NAME));
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onCancelClickListener(int whichIsClicked) {
        // Gallery picks return under request code 1002, handled by ProcessGalleryBitmap.
        launchGalleryIntent();
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1002);
    }

}
