/*
 * Builds and drives one category row of a document upload screen. The row offers the category's
 * proof types in a spinner, adds images from the camera or gallery or a picked PDF, and lists each
 * added file with view and remove actions. Added files live in an insertion-ordered map keyed by a
 * generated name. The constructor inflates the row, addOneLayout fills the spinner, and the
 * capture button goes through ismergerequired to a merge prompt or the camera/gallery/PDF menu.
 * The public setBitMap and handlePDFReqCode take picked content. Viewing checks the shared
 * ObjectHolder caches before asking the server, whose reply arrives in process.
 */
package com.bridafen.ekyc_sajag.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.MergeImages;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.StructImageDet;
import com.bridafen.ekyc_sajag.Struct.StructUploadDocLayout;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.utils.AppException;
import com.bridafen.ekyc_sajag.utils.StaticMethods;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.mina.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleCategoryDetails implements NetProcess, OnDialogueDismiss {

    /**
     * Index-aligned with proofNameList: an id and its name are appended together, and only when
     * the id is new, so the two lists never drift apart; proofNameList is what the spinner shows.
     */
    private ArrayList<String> proofIDList;
    private ArrayList<String> proofNameList;

    // K : proofname
    private HashMap<String, StructUploadDocLayout> proofNameDetails_HM;
    /**
     * Keyed by generated image name; insertion order is kept, so getImageBitmapHM and
     * getTotalImageSize walk the files in the order they were added, and its size is both the
     * on-screen count and the input to the 5-file limit.
     */
    private LinkedHashMap<String, StructImageDet> imageDetails_HM;

    /**
     * Views inside upload_doc_row, each looked up once in the constructor and reused for the row's
     * whole life.
     */
    private TextView fileCountTV;
    private TextView categoryTV;
    private Spinner proofTypeSpinner;
    private LinearLayout imageNameListLayout;

    /**
     * Rebuilt on every temp_imagecount call with the number parsed from each stored image name.
     */
    private ArrayList<Integer> namelastinteger;

    private int categoryID;
    private String categoryName;
    private View upload_doc_row;
    private Button captureBtnArr;
    private TextView alert;

    /**
     * Fixed file name inside the external cache "camera" folder; every camera capture writes to
     * this same file, replacing the previous one.
     */
    public final static String IMAGE_NAME = "ekyc_temp_image.jpg";

    /**
     * Used both as the "tag" form value sent to the server and as the ReadTaskPost request id;
     * process only reacts to fetchImage, so delete replies are not acted on.
     */
    final int fetchImage = 4;
    final int deleteImage = 5;

    /**
     * Parent handler shared by all rows; before a picker starts it is given this row's proof name
     * and category id, and it recomputes totals whenever the file count changes.
     */
    private UploadDocHandler uploadDocHandler;

    /**
     * Inflates the row from GlobalClass.mainContext, so that context must already be set; all view
     * lookups and listeners are wired here, and the spinner stays empty until addOneLayout is
     * called.
     */
    public SingleCategoryDetails(int categoryID, String categoryName, UploadDocHandler uploadDocHandler) {
        this.categoryID = categoryID;
        this.categoryName = categoryName;
        this.uploadDocHandler = uploadDocHandler;
        proofIDList = new ArrayList<String>();
        proofNameList = new ArrayList<String>();
        proofNameDetails_HM = new HashMap<String, StructUploadDocLayout>();
        imageDetails_HM = new LinkedHashMap<String, StructImageDet>();

        upload_doc_row = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.upload_doc_row_new, null);

        captureBtnArr = (Button) upload_doc_row.findViewById(R.id.capture);
        alert = (TextView) upload_doc_row.findViewById(R.id.alert);
        // The alert text is only changed when the package name contains "ekyc_bnr"; in every other
        // package the alert keeps whatever visibility the layout gives it.
        if (GlobalClass.pkgName.contains("ekyc_bnr")) {
            if (categoryID == 4 || categoryID == 5) {
                alert.setText(R.string.alert);
                alert.setVisibility(View.VISIBLE);
            } else if (categoryID == 8) {
                alert.setText(R.string.alert_live_photo);
                alert.setVisibility(View.VISIBLE);
            } else {
                alert.setVisibility(View.GONE);
            }
        }
        // The capture button does not open a picker directly; ismergerequired first decides
        // whether the merge prompt or the source menu comes up.
        captureBtnArr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ismergerequired();
            }
        });

        proofTypeSpinner = (Spinner) upload_doc_row.findViewById(R.id.spinner);
        proofTypeSpinner.setTag(categoryID);
        fileCountTV = (TextView) upload_doc_row.findViewById(R.id.fileCount);

        categoryTV = (TextView) upload_doc_row.findViewById(R.id.category);
        categoryTV.setText(getMarkedImpText(categoryName).toString().toUpperCase());

        imageNameListLayout = (LinearLayout) upload_doc_row.findViewById(R.id.uploadImgLayout);

    }

    /**
     * Reads "proofid" and "proofname"; a missing key throws before any state changes, so the
     * property is skipped and only a stack trace is printed. A repeated proof id adds no new
     * spinner entry but still replaces the details stored under that proof name, e.g. two calls
     * with the same id and name leave one entry holding the second property. The spinner adapter
     * is rebuilt on each call.
     */
    public void addOneLayout(JSONObject property) {

        try {

            String proofID = property.getString("proofid");
            String proofName = property.getString("proofname");

            if (!proofIDList.contains(proofID)) {
                proofIDList.add(proofID);
                proofNameList.add(proofName);
            }

            StructUploadDocLayout structUploadDoc = new StructUploadDocLayout(property);
            proofNameDetails_HM.put(proofName, structUploadDoc);

            setSpinnerContent();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an existing file record under its name, replacing any entry with the same name,
     * then refreshes the count, appends a file row and passes the record's edit visibility to the
     * overlay. A repeated name replaces the map entry but still appends a second row.
     */
    public void handleDisplaySingleImage(StructImageDet imgDet) {
        try {
            imageDetails_HM.put(imgDet.getImageName(), imgDet);

            setFileCount();

            setImageName(null, imgDet);
            enableDisableEdit(imgDet.getEditVisibility());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The value goes straight to setVisibility, so it must be one of View.VISIBLE, View.INVISIBLE
     * or View.GONE.
     */
    private void enableDisableEdit(int isEnable) {
        try {
            View disableView = upload_doc_row.findViewById(R.id.disableView);
            disableView.setVisibility(isEnable);
        } catch (Exception e) {
            AppException.print(e);
        }
    }


    /**
     * GlobalClass.showGallary chooses the flow: 0 is rewritten to 1 in the global itself, 1 shows
     * the popup menu, and 2 opens the camera at once. In packages containing "ekyc_iss", category
     * 8 also goes straight to the camera. The PDF item is hidden for categories 8 and 13, and for
     * packages containing "ekyc_indbank", "ekyc_iss" or "ekyc_shilpa" also for 1, 3 and 4;
     * showPdfUpload == 2 hides it in every case. For example, category 3 shows PDF in other
     * packages but not in one containing "ekyc_shilpa".
     */
    private void onCameraBtnClick() {

        PopupMenu opt = new PopupMenu(GlobalClass.mainContext, captureBtnArr);
        if (GlobalClass.showGallary == 0)
            GlobalClass.showGallary = 1;
        if (GlobalClass.showGallary == 1) {
            opt.getMenuInflater().inflate(R.menu.menu_home_screen, opt.getMenu());
        } else if (GlobalClass.showGallary == 2) {

            initCapture(R.id.camera);
            return;
        }


        if (GlobalClass.pkgName.contains("ekyc_iss") && categoryID == 8) {
            initCapture(R.id.camera);
        } else {

            boolean show = true;

            if (categoryID == 13 || categoryID == 8) {
                show = false;
            }
            if (GlobalClass.pkgName.contains("ekyc_indbank") || GlobalClass.pkgName.contains("ekyc_iss") || GlobalClass.pkgName.contains("ekyc_shilpa")) {
                if (categoryID == 13 || categoryID == 8 || categoryID == 1 || categoryID == 3 || categoryID == 4) {
                    show = false;
                }
            }

            if (!show) {
                opt.getMenu().findItem(R.id.pdf).setVisible(false);
            } else {
                opt.getMenu().findItem(R.id.pdf).setVisible(true);
            }

            if (GlobalClass.showPdfUpload == 2) {
                opt.getMenu().findItem(R.id.pdf).setVisible(false);
            }

            opt.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        int id = item.getItemId();
                        initCapture(id);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            opt.show();

        }
    }

    /**
     * Uses the proof type currently selected in the spinner; if the spinner is empty,
     * getSelectedItem returns null, the exception is only printed and nothing opens.
     */
    public void initCapture(int id) {
        try {

            String proofName = proofTypeSpinner.getSelectedItem().toString();
            openImageChooser(proofName, id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when isImgsAvailable refuses, apart from the toast shown there. Otherwise it
     * writes the proof name and category id into the shared handler before starting an activity.
     * Request codes are 1001 for camera, 1002 for gallery and 4 for the PDF chooser.
     */
    private void openImageChooser(String proofName, int id) {

        try {
            if (isImgsAvailable()) {
                uploadDocHandler.proofName = proofName;
                uploadDocHandler.currentCategoryID = categoryID;
                if (id == R.id.camera) {

                    launchCameraIntent();
                } else if (id == R.id.gallery) {

                    launchGalleryIntent();
                } else if (id == R.id.pdf) {

                    Intent intent = new Intent();
                    intent.setType("application/pdf");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    ((Activity) GlobalClass.mainContext).startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 4);
                }

            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full image to the cache file behind the
     * FileProvider Uri rather than return it in the result intent.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCacheImagePath(IMAGE_NAME));
        // start the image capture Intent
        ((Activity) GlobalClass.mainContext).startActivityForResult(intent, 1001);
    }

    /**
     * Passes this class as the listener with request type 0; YES reaches onOKClickListener, which
     * only acts on type 0, and NO falls back to the normal source menu.
     */
    private void showchooser() {

        GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, "Want to Merge two images ?", "YES", "NO", this, 0);

    }

    /**
     * Creates the external cache "camera" folder on first use and returns a content Uri for the
     * file in it. The authority is the package name plus ".provider", which must match a
     * FileProvider declared by the app. GlobalClass.mainContext must be an Activity, or the cast
     * throws.
     */
    public static Uri getCacheImagePath(String fileName) {
        Activity mainContext = (Activity) GlobalClass.mainContext;
        File path = new File(mainContext.getExternalCacheDir(), "camera");
        if (!path.exists()) {
            path.mkdirs();
        }
        File image = new File(path, fileName);
        Uri imagePath = FileProvider.getUriForFile(mainContext, mainContext.getPackageName() + ".provider", image);
        return imagePath;
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // start intent for result in gallery mode
        ((Activity) GlobalClass.mainContext).startActivityForResult(intent, 1002);
    }


    /**
     * An empty map always allows a new file. With at least one file, a selected proof marked
     * single-image refuses. Otherwise, exactly 5 files refuses; e.g. 3 files allow, 5 refuse. The
     * limit is judged by the proof now selected, not by the proofs of stored files. Any exception
     * is reported and the method still returns true.
     */
    private boolean isImgsAvailable() {
        try {
            String proofName = proofTypeSpinner.getSelectedItem().toString();
            StructUploadDocLayout uploadDocDetails = proofNameDetails_HM.get(proofName);

            if (imageDetails_HM != null && imageDetails_HM.size() > 0) {

                if (uploadDocDetails.getSingleImage() == 1) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "You can select only one image for " + categoryName);
                    return false;
                } else {
                    if (imageDetails_HM.size() == 5) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "You can select only 5 image for " + categoryName);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return true;
    }

    /**
     * Removes every space character; other whitespace, including line breaks, is kept.
     */
    private String stringWithNoLineBreak(String s) {
        String s1 = s.replace(" ", "");
        return s1;
    }


    /**
     * Appends a file row whose root, remove button and view button carry the image name or record
     * as tags, so the click handlers can find the entry again. The size label stays blank when the
     * size text contains "nan" or equals "0 bytes". The spinner is moved to this file's proof when
     * that name is in the adapter; a position of -1 leaves the selection alone.
     */
    private void setImageName(Bitmap imageBM, StructImageDet imgDet) {

        try {
            View singleLayout = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.upload_file_name_layout, null);
            imageNameListLayout.addView(singleLayout);

            imgDet.setFileNameLayout(singleLayout);

            singleLayout.setTag(imgDet.getImageName());

            TextView fileName = (TextView) singleLayout.findViewById(R.id.fileName);

            LinearLayout linr = (LinearLayout) singleLayout.findViewById(R.id.imagedisplay);
            fileName.setText(imgDet.getImageName());
            fileName.setTag(singleLayout);

            TextView photosize = (TextView) singleLayout.findViewById(R.id.photosize);

            if (photosize != null) {
                if (imgDet.getFileSizeString().toLowerCase().contains("nan") || imgDet.getFileSizeString().equalsIgnoreCase("0 bytes")) {
                    photosize.setText("");
                } else {
                    photosize.setText(imgDet.getFileSizeString());
                }
            }

            TextView delete = (TextView) singleLayout.findViewById(R.id.remove);
            delete.setTag(imgDet.getImageName());

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteImageDialog(GlobalClass.mainContext, v);
                }
            });

            TextView viewimage = (TextView) singleLayout.findViewById(R.id.viewimage);

            viewimage.setTag(imgDet);

            viewimage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        // Viewing prefers the local caches: a cached PDF is opened from the app
                        // files folder, with ".pdf" added when the name lacks it; a cached image
                        // is decoded from its Base64 text. Only when neither cache has the name is
                        // the file requested from the server.
                        StructImageDet imageDet = (StructImageDet) view.getTag();

                        String imgKey = imageDet.getImageName();
                        if (ObjectHolder.DOC_PDF.containsKey(imgKey)) {
                            String path = ((MainActivity) GlobalClass.mainContext).getFilesDir().getAbsolutePath() + File.separator + imageDet.getImageName();

                            String filepath = path;
                            if (!path.trim().toLowerCase().contains(".pdf")) {
                                filepath = path + ".pdf";
                            }
                            File file = new File(filepath);

                            ViewPdf(file);
                        } else if (ObjectHolder.DOC_IMG.containsKey(imgKey)) {
                            String image = ObjectHolder.DOC_IMG.get(imgKey);
                            displayImage(image, imageDet.getCatId());
                        } else {
                            sendRequestForImage(imageDet);
                        }
                    } catch (Exception e) {
                        GlobalClass.error(e);
                    }
                }


            });

            int selectPosition = ((ArrayAdapter) proofTypeSpinner.getAdapter()).getPosition(imgDet.getProofName());

            if (selectPosition >= 0) {

                proofTypeSpinner.setSelection(selectPosition);

            }
            // Only when GlobalClass.alleditableafterrej is 2 and the file's approval status is 2
            // or 3: change 2 disables both the capture and remove buttons, change 1 turns the
            // remove text red, and either change value makes MainActivity disable tabs through
            // enableDisableTabs_reject.
            if (GlobalClass.alleditableafterrej == 2) {
                if (imgDet.getApprovStatus() == 2 || imgDet.getApprovStatus() == 3) {
                    if (imgDet.getChange() == 2) {
                        captureBtnArr.setEnabled(false);
                        delete.setEnabled(false);
                    } else if (imgDet.getChange() == 1) {
                        delete.setTextColor(ContextCompat.getColor(GlobalClass.mainContext, R.color.red_color));
                    }
                    if (imgDet.getChange() == 1 || imgDet.getChange() == 2) {
                        ((MainActivity) GlobalClass.mainContext).enableDisableTabs_reject(false);
                    }
                }

            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void ViewPdf(File file) {

        if (file != null) {
            try {

                MainActivity mainActivity = (MainActivity) GlobalClass.mainContext;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri apkUri = FileProvider.getUriForFile(
                            mainActivity, mainActivity.getApplicationContext()
                                    .getPackageName()
                                    + ".provider", file);

                    intent.setDataAndType(apkUri, "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {

                    intent.setDataAndType(uri, "application/pdf");

                }

                mainActivity.startActivity(intent);
            } catch (Exception e) {
                AppException.print(e);
            }
        }
    }

    public static boolean isFilePath(Uri uri) {
        return uri.toString().startsWith("file://");
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }


    /**
     * Both branches decode the Base64 text into the same ImageView, so catID does not change what
     * is shown; the dialog has no title and one Done button that dismisses it.
     */
    private void displayImage(String image, int catID) {

        try {

            AlertDialog.Builder alertAppDown = new AlertDialog.Builder(GlobalClass.mainContext);

            alertAppDown.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertWorker = alertAppDown.create();
            LayoutInflater factory = ((Activity) GlobalClass.mainContext).getLayoutInflater();
            View alertDialogWorker = factory.inflate(R.layout.alertboxpopupimage, null);

            if (catID == 8 || catID == 13) {
                ImageView imageview1 = (ImageView) alertDialogWorker.findViewById(R.id.imageView);

                EncodeDecodeImage imgObj = new EncodeDecodeImage(image);
                Bitmap decodedByte = imgObj.getBitMapFromBase64String();
                imageview1.setImageBitmap(decodedByte);
            } else {


                ImageView imageview1 = (ImageView) alertDialogWorker.findViewById(R.id.imageView);

                Bitmap decodedByte = new EncodeDecodeImage(image).getBitMapFromBase64String();
                imageview1.setImageBitmap(decodedByte);

            }

            alertWorker.setView(alertDialogWorker);
            alertWorker.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertWorker.show();

        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * The view passed in is the remove button, whose tag is the image name. On "yes" the row is
     * removed, the entry is dropped and the count refreshed. The server delete request is sent
     * even if that local removal threw, for example when no entry has that name.
     */
    private void showDeleteImageDialog(Context context, final View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to remove?").setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                LinearLayout IMAGENAME_LL = (LinearLayout) v.getParent();

                String imgName = (String) v.getTag();
                StructImageDet layout = imageDetails_HM.get(imgName);

                try {

                    View singleLayout = layout.getFileNameLayout();
                    imageNameListLayout.removeView(singleLayout);
                    imageDetails_HM.remove(imgName);
                    setFileCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SendReqToDeleteDoc(imgName, categoryID);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Send Req to Delete Image from Db
     *
     * @param imgName
     */

    private void SendReqToDeleteDoc(String imgName, int catID) {

        try {

            String page = Servlets.processDocument;

            List<NameValuePair> param = new ArrayList<NameValuePair>();


            param.add(new BasicNameValuePair("tag", deleteImage + ""));
            param.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            param.add(new BasicNameValuePair("imagename", imgName));
            param.add(new BasicNameValuePair("catid", catID + ""));


            ReadTaskPost p = new ReadTaskPost(deleteImage, GlobalClass.mainContext, this, param);
            p.execute(Config.HTTP_URL + page);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Posts tag "4" with the PAN, image name and category id; ReadTaskPost hands the reply to
     * process with request id fetchImage, which leads to displayDocImage.
     */
    private void sendRequestForImage(StructImageDet imgDet) {

        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {

            String page = Servlets.processDocument;

            param.add(new BasicNameValuePair("tag", fetchImage + ""));
            param.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));

            param.add(new BasicNameValuePair("imagename", imgDet.getImageName() + ""));
            param.add(new BasicNameValuePair("catid", imgDet.getCatId() + ""));


            ReadTaskPost p = new ReadTaskPost(fetchImage, GlobalClass.mainContext, this, param);
            p.execute(Config.HTTP_URL + page);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The update is posted with runOnUiThread so callers need not be on the main thread. The
     * counter is hidden when the map is empty and shows the size otherwise; the parent handler
     * then recomputes the overall size view.
     */
    private void setFileCount() {

        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {

                public void run() {

                    fileCountTV.setText(imageDetails_HM.size() + "");
                    if (imageDetails_HM.size() == 0) {
                        fileCountTV.setVisibility(View.GONE);
                    } else {
                        fileCountTV.setVisibility(View.VISIBLE);
                    }
                    uploadDocHandler.setTotalImageSizeInView();

                }
            });
        } catch (Exception e) {

            GlobalClass.error(e);
        }
    }

    /**
     * A fresh adapter is set on every call; with one or no proof names the spinner is made
     * non-clickable, so a single proof type cannot be changed.
     */
    private void setSpinnerContent() {

        CustomArrayAdapter_new adapter = new CustomArrayAdapter_new(GlobalClass.mainContext, proofNameList);
        proofTypeSpinner.setAdapter(adapter);

        if (proofNameList.size() <= 1) {
            proofTypeSpinner.setClickable(false);
        } else {
            proofTypeSpinner.setClickable(true);
        }
    }

    /**
     * Wraps each asterisk in a red font tag before parsing the text as HTML.
     */
    private Spanned getMarkedImpText(String text) {
        String formattedText = text.replace("*", "<font color='#FE0000'>*</font>");
        return Html.fromHtml(formattedText);
    }


    public View getCategoyViewRow() {
        return upload_doc_row;
    }

    /**
     * Expects a JSON array whose first object holds "catid" and "proofid" as numeric strings plus
     * "imagename" and Base64 "image". A ".pdf" extension routes to SavePdf, which caches and opens
     * the file. Any other extension caches the Base64 text in DOC_IMG so later views skip the
     * network, then shows it. An empty array or missing key ends in the JSONException handler.
     */
    private void displayDocImage(String result) {

        try {

            JSONArray jsonarr = new JSONArray(result);
            JSONObject data = jsonarr.getJSONObject(0);

            int catId = Integer.parseInt(data.getString("catid"));
            int proofId = Integer.parseInt(data.getString("proofid"));
            String imageName = data.getString("imagename");
            String imageBase64 = data.getString("image");

            String ext = getFileExtension(imageName);

            if (ext.equals(".pdf")) {

                SavePdf(imageBase64, imageName);
            } else {


                // image
                ObjectHolder.DOC_IMG.put(imageName, imageBase64);
                displayImage(imageBase64, catId);

            }

        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Returns the lower-cased text from the last dot on, dot included, e.g. "Scan.PDF" gives
     * ".pdf"; a name without a dot gives "".
     */
    private String getFileExtension(String file) {

        int i = file.lastIndexOf(".");
        if (i == -1) {
            return "";
        }

        String extenstion = file.toLowerCase().substring(i).toLowerCase();
        return extenstion;
    }

    /**
     * The canonical-path check keeps the write inside the app files folder: a name such as "../x"
     * resolves outside it and is rejected before anything is decoded or written. The file is
     * overwritten, its Uri is cached in DOC_PDF and it is opened; any failure is only printed.
     */
    private void SavePdf(String image, String imageName) {

        try {

            MainActivity mainaActivity = (MainActivity) GlobalClass.mainContext;

            String path = mainaActivity.getFilesDir().getAbsolutePath() + File.separator + imageName;

            String baseDir = mainaActivity.getFilesDir().getCanonicalPath();
            if (!new File(path).getCanonicalPath().startsWith(baseDir + File.separator)) {
                throw new IOException("Invalid document name: " + imageName);
            }

            byte[] bytes = Base64.decodeBase64(image.getBytes());

            FileOutputStream fos = new FileOutputStream(path, false);
            fos.write(bytes);
            fos.close();

            File file = new File(path);
            ObjectHolder.DOC_PDF.put(imageName, Uri.fromFile(file));

            ViewPdf(file);

        } catch (Exception e) {
            AppException.print(e);
        }
    }

    /**
     * Only fetchImage replies are handled; other tags, including deleteImage, are ignored.
     */
    @Override
    public void process(String result, int tag) {

        if (tag == fetchImage) {
            displayDocImage(result);
        }
    }

    /**
     * Reads the whole picked document into memory in 8 KB chunks and closes the stream in the
     * finally block even if a read fails. A missing Uri or unreadable stream ends in the printed
     * exception and nothing is added.
     */
    public void handlePDFReqCode(Intent data) {

        try {
            Uri uri = data.getData();

            InputStream iStream = ((Activity) GlobalClass.mainContext).getContentResolver().openInputStream(uri);

            byte[] inputData;
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = iStream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                inputData = buffer.toByteArray();
            } finally {
                iStream.close();
            }

            setPDFbytes(inputData, uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same naming steps as setBitMap: the first file gets number 1, later ones the
     * lowest free number from temp_imagecount. The file is only added if ispdfprotected accepts
     * it. A PDF has no pixel size, so a fixed 200 by 230 is stored. The bytes are written to the
     * files folder as the image name plus ".pdf", where the view handler looks for them, before
     * the entry is registered and its row shown.
     */
    private void setPDFbytes(byte[] inputData, Uri documentPDFfileUri) {

        try {

            String proofName = proofTypeSpinner.getSelectedItem().toString().trim();
            StructUploadDocLayout uploadDocDetails = proofNameDetails_HM.get(proofName);

            int proofId = Integer.parseInt(uploadDocDetails.getProofId());


            int nextImageID = imageDetails_HM.size() + 1;

            if (imageDetails_HM.size() > 0) {
                nextImageID = temp_imagecount();
            }

            String imageName = getImageName(uploadDocDetails, nextImageID);

            boolean ispdfprotected = ispdfprotected(inputData, imageName);

            if (ispdfprotected) {

                StructImageDet imgDet = new StructImageDet();
                EncodeDecodeImage object = new EncodeDecodeImage(inputData);
                imgDet.setImage(object.getBase64StringofImage());
                imgDet.setCatId(categoryID);
                imgDet.setProofId(proofId);
                imgDet.setProofName(proofName);
                imgDet.setImageName(imageName);
                imgDet.setTypetag("PDF");
                imgDet.setImagesizeByte(StaticMethods.bytesToMB(inputData));
                imgDet.setChangeImage(true);
                imgDet.setHeight(230); // for PDF , since no height and Width is there we are setting the dimention here.
                imgDet.setWidth(200); // for PDF , since no height and Width is there we are setting the dimention here.


                ObjectHolder.DOC_PDF.put(imageName, documentPDFfileUri);

                // save file


                MainActivity mainaActivity = (MainActivity) GlobalClass.mainContext;

                String path = mainaActivity.getFilesDir().getAbsolutePath() + File.separator + imageName + ".pdf";

                byte[] decodedString = Base64.decodeBase64(new EncodeDecodeImage(inputData).getBase64StringofImage().getBytes());

                FileOutputStream fos = new FileOutputStream(path, false);
                fos.write(decodedString);
                fos.close();


                imageDetails_HM.put(imageName, imgDet);

                setFileCount();

                setImageName(null, imgDet);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Returns what PDFBox's COSDocument.isDecrypted reports for the loaded bytes; when that is
     * false, or loading throws an IOException, a toast is shown and false is returned, so the
     * caller adds nothing. The document is closed after the check.
     */
    private boolean ispdfprotected(byte[] inputData, String imageName) {

        boolean decripted = false;
        try {
            PDDocument document = PDDocument.load(Base64.decodeBase64(new EncodeDecodeImage(inputData).getBase64StringofImage().getBytes()));
            decripted = document.getDocument().isDecrypted();
            try {
                document.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (!decripted) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Encrypted/ Bad Formatted PDF not Allowed");
            return false;
        }

        return decripted;
    }

    /**
     * Get file length of uri
     */
    private float getRealSizeFromUri(Context context, Uri uri) {

        Cursor cursor = null;

        try {

            cursor = context.getContentResolver().query(uri, null, null, null, null);

            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

            cursor.moveToFirst();

            float size = cursor.getLong(sizeIndex);

            cursor.close();

            return size;

        } finally {

            if (cursor != null)

                cursor.close();

        }


    }

    /**
     * Entry point for a captured or picked bitmap. The file number is 1 for an empty row,
     * otherwise the lowest free number from temp_imagecount. The bitmap is Base64-encoded once,
     * and the text is both stored on the record and cached in DOC_IMG, so viewing it later needs
     * no server call. Height and width come from the bitmap; any failure, such as no spinner
     * selection, is reported and nothing is added.
     */
    public void setBitMap(Bitmap bitMap) {

        try {

            String proofName = proofTypeSpinner.getSelectedItem().toString().trim();
            StructUploadDocLayout uploadDocDetails = proofNameDetails_HM.get(proofName);

            int proofId = Integer.parseInt(uploadDocDetails.getProofId());

            int nextImageID = imageDetails_HM.size() + 1;

            if (imageDetails_HM.size() > 0) {
                nextImageID = temp_imagecount();
            }

            String imageName = getImageName(uploadDocDetails, nextImageID);

            StructImageDet imgDet = new StructImageDet();
            EncodeDecodeImage object = new EncodeDecodeImage(bitMap);
            imgDet.setImage(object.getBase64StringofImage());

            imgDet.setCatId(categoryID);
            imgDet.setProofId(proofId);
            imgDet.setProofName(proofName);
            imgDet.setImageName(imageName);
            imgDet.setTypetag("IMAGE");
            imgDet.setChangeImage(true);

            imgDet.setImagesizeByte(StaticMethods.bytesToMB(bitMap));
            imgDet.setHeight(bitMap.getHeight());
            imgDet.setWidth(bitMap.getWidth());

            ObjectHolder.DOC_IMG.put(imageName, imgDet.getImage());

            imageDetails_HM.put(imageName, imgDet);

            setFileCount();

            setImageName(bitMap, imgDet);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    // Returns the lowest image number not yet used by the existing image names
    private int temp_imagecount() {
        int nextImageID = 1;

        if (imageDetails_HM.size() > 0) {
            ArrayList<StructImageDet> imgDetArrayList = new ArrayList<StructImageDet>(
                    imageDetails_HM.values());
            namelastinteger = new ArrayList<Integer>();
            if (imgDetArrayList.size() > 0) {
                for (int i = 0; i < imgDetArrayList.size(); i++) {
                    String name = imgDetArrayList.get(i).getImageName();
                    String[] subStrings = name.split("_");
                    // Takes the piece after the first underscore and keeps only its digits, e.g.
                    // "A_P12" gives 12; a name without an underscore or without digits there
                    // throws, and the caller's catch stops the file from being added.
                    String lastintvalue = subStrings[1].replaceAll("\\D+", "");
                    int lastinteger;
                    lastinteger = Integer.parseInt(lastintvalue);
                    namelastinteger.add(lastinteger);
                }
            }

            // Counts up from 1 until a number is missing, e.g. stored numbers [1, 3] give 2; if 1
            // to n are all taken the loop ends at n + 1.
            for (nextImageID = 1; nextImageID <= imgDetArrayList.size(); nextImageID++) {
                if (!namelastinteger.contains(nextImageID)) {
                    break;
                }
            }
        }
        return nextImageID;
    }


    /**
     * Concatenates the PAN, the proof's short file name and the number, then drops asterisks, e.g.
     * PAN "P", short name "_ID" and 2 give "P_ID2". On an exception the result is "".
     */
    private String getImageName(StructUploadDocLayout uploadDocDetails, int nextImageID) {

        String imageName = "";
        try {

            imageName = GlobalClass.Pan + uploadDocDetails.getShortFileName() + nextImageID;
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return imageName.replace("*", "");
    }

    private String getFilePath(Uri documentPDFfileUri) {

        try {

            String name = documentPDFfileUri.toString().split("file://")[1];
            return name;

        } catch (Exception e) {
        }

        return "";
    }


    /**
     * Sums each stored file's size as reported by getImagesizeFloat; an empty row gives 0.0.
     */
    public double getTotalImageSize() {
        double totImgSize = 0.0;

        ArrayList<StructImageDet> imgDetArrayList = new ArrayList<StructImageDet>(imageDetails_HM.values());

        for (int i = 0; i < imgDetArrayList.size(); i++) {
            totImgSize = totImgSize + imgDetArrayList.get(i).getImagesizeFloat();
        }
        return totImgSize;
    }


    public int getTotalImageCount() {
        int sizeall = imageDetails_HM.size();
        return sizeall;
    }


    /**
     * Judged only by the proof type now selected: a mandatory flag of 1 gives true, anything else
     * false. If the lookup fails, for example with an empty spinner, it stays true.
     */
    public boolean isMandetory() {

        boolean isneedToSend = true;
        try {

            String proofName = proofTypeSpinner.getSelectedItem().toString();
            StructUploadDocLayout uploadDocDetails = proofNameDetails_HM.get(proofName);
            if (uploadDocDetails.getManditory() == 1) {
                isneedToSend = true;
            } else {
                isneedToSend = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isneedToSend;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Hands out the internal map itself, so a caller's changes alter this row's count and totals
     * without refreshing the counter.
     */
    public LinkedHashMap<String, StructImageDet> getImageBitmapHM() {
        return imageDetails_HM;
    }


    public String getSelectedProofName() {

        String proofName = proofTypeSpinner.getSelectedItem().toString();
        return proofName;
    }

    /**
     * Unlike isMandetory there is no catch here, so an empty spinner or a name missing from the
     * details map throws to the caller.
     */
    public String getSelectedProofID() {
        String proofName = getSelectedProofName();
        StructUploadDocLayout uploadDocDetails = proofNameDetails_HM.get(proofName);
        String proofid = uploadDocDetails.getProofId();
        return proofid;
    }

    /**
     * Records this category on the shared handler, then opens MergeImages with request code 1000;
     * other request types do nothing.
     */
    @Override
    public void onOKClickListener(int requestType) {

        if (requestType == 0) {
            uploadDocHandler.currentCategoryID = categoryID;
            Intent intent = new Intent(GlobalClass.mainContext, MergeImages.class);
            ((Activity) GlobalClass.mainContext).startActivityForResult(intent, 1000);
        }
    }

    /**
     * Declining the merge prompt, whatever the request type, falls back to the normal source menu.
     */
    @Override
    public void onCancelClickListener(int requestType) {

        onCameraBtnClick();

    }

    /**
     * GlobalClass.mergetwoimageCategory is a comma list whose items are trimmed, e.g. "4, 8" gives
     * ["4", "8"]; an empty string leaves the list empty, and a null value throws inside the try,
     * which also leaves it empty. The merge prompt appears only when mergetwoimage is 1 and this
     * category id is in the list; otherwise the source menu opens.
     */
    private void ismergerequired() {

        List<String> imagecat = new ArrayList<>();

        try {

            String mergearr = GlobalClass.mergetwoimageCategory;
            String[] parts = mergearr.split("\\s*,\\s*");
            if (!mergearr.equalsIgnoreCase("")) {
                imagecat = Arrays.asList(parts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (GlobalClass.mergetwoimage == 1 && imagecat != null && !imagecat.isEmpty() && imagecat.contains(categoryID + "")) {
            showchooser();
        } else {
            onCameraBtnClick();
        }

    }
}
