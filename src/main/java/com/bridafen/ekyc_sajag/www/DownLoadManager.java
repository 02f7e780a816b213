/*
 * Downloads a URL into the public Downloads folder through the system DownloadManager, then offers
 * to open the file. The constructor takes the file name from the URL, checks
 * ObjectHolder.pdfFilesMap to decide whether to fetch, and registers a completion receiver.
 * startDownload then either shows a spinner and enqueues the request, or reports that the file
 * already exists. When the broadcast for the enqueued id arrives, the receiver closes the spinner,
 * marks the name false in the map on success, shows an alert whose Open button views the file, and
 * unregisters itself.
 */
package com.bridafen.ekyc_sajag.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.MobileInfo;

import java.io.File;
import java.net.URL;

public class DownLoadManager {

    /**
     * Set only in startDownload; the receiver ignores completions while it is null.
     */
    private DownloadManager dm;
    /**
     * The id returned by enqueue; the receiver compares each completion broadcast against it.
     */
    private long enqueue ;
    private CustomProgressDialog progressDialog;
    /**
     * Whether startDownload fetches. It stays at its default false if the constructor throws
     * before assigning it.
     */
    private boolean download ;
    private String fileName;
    private String appName;
    private String url;
    private Context context;
    private String filePath;
    private BroadcastReceiver onComplete;

    /**
     * The context must be an Activity for the alert dialog. The receiver registered here is
     * removed only by a matching completion or by startDownload's no-download branch.
     */
    public DownLoadManager(Context context, String url,boolean force){
        try {
            this.context = context;
            this.url = url;
            appName = MobileInfo.getAppName(context);
            URL urlInfo = new URL(url);
            String[] fileInfo = urlInfo.getFile().split("\\/");
            // Takes the last path segment as the name; for example, a path /files/form.pdf gives
            // form.pdf.
            fileName = fileInfo[fileInfo.length-1];

            // checking set to download or not
            if (!ObjectHolder.pdfFilesMap.containsKey(fileName)) download = true;
            else download = ObjectHolder.pdfFilesMap.get(fileName);
            // A name missing from the map has never been fetched, so it downloads. A stored false,
            // written after a successful download, skips the fetch unless force is true.
            if (force) download = true;

            progressDialog = new CustomProgressDialog();

            onComplete = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        long downloadId = intent.getLongExtra(
                                DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                        // Completions for other downloads, or any that arrive before startDownload
                        // sets dm, return here without unregistering, so the receiver keeps
                        // waiting for its own id.
                        if (dm == null || downloadId != enqueue) return;
                        query.setFilterById(enqueue);
                        Cursor c = dm.query(query);

                        // Statuses other than successful or failed fall through to the unregister
                        // below without closing the spinner.
                        if (c.moveToFirst()) {
                            int columnIndex = c
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (DownloadManager.STATUS_SUCCESSFUL == c
                                    .getInt(columnIndex)) {
                                String uriString = c
                                        .getString(c
                                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                                // Closes the spinner first. Storing false for this name next makes
                                // later instances built without force skip the download and show
                                // the existing-file alert instead.
                                if (progressDialog != null) progressDialog.closeProgressDialog();
                                // if downloaded replace with false
                                ObjectHolder.pdfFilesMap.put(fileName,false);
                                showAlertDialog("Download Complete");
                            }
                            else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                                if (progressDialog != null) progressDialog.closeProgressDialog();
                                GlobalClass.showCustomToast(DownLoadManager.this.context, "Download failed");
                            }
                        }
                        c.close();
                        // Unregisters after handling its own id, so one instance handles a single
                        // completion.
                        DownLoadManager.this.context.unregisterReceiver(this);
                    }
                }
            };

            context.registerReceiver(onComplete, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startDownload(){
        try {
            if (download) {
                // Uses the overload that builds the spinner on the calling thread.
                if(progressDialog!=null)progressDialog.showProgressDialog(context,"Downloading "+fileName+"...");
                dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                request.setTitle("Downloading");
                request.setDescription("Downloading "+fileName);
                // Deletes any earlier copy at the target path before enqueueing. The Open button
                // later looks up this same path.
                File actualFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                if (actualFile.exists()) actualFile.delete();
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/"+fileName);
                // Stores the id so the receiver can pick out this download's broadcast.
                enqueue = dm.enqueue(request);

            }
            else {
                showAlertDialog("File already exists");
                // No download will complete, so the receiver registered in the constructor is
                // removed here.
                context.unregisterReceiver(onComplete);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            // Only the spinner is closed on failure; the receiver stays registered.
            if(progressDialog!=null)progressDialog.closeProgressDialog();
        }
    }



    /**
     * Opens the system list of downloads. Failures, such as no activity handling the action, are
     * only logged.
     */
    public void showDownload(){
        try {
            Intent intent = new Intent();
            intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first alert. Once it is set, later showAlertDialog calls on this instance do
     * nothing.
     */
    android.app.AlertDialog.Builder builder;

    /**
     * Inflates R.layout.alert_layout with msg shown and the logo hidden, using the context cast to
     * Activity for the inflater.
     */
    private void showAlertDialog(String msg) {

        try {

                if (builder == null) {
                    builder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    View dialogView;
                    dialogView = inflater.inflate(R.layout.alert_layout, null);
                    builder.setView(dialogView);

                    TextView msgTxt = dialogView.findViewById(R.id.msg);
                    msgTxt.setText(msg);
                        dialogView.findViewById(R.id.logo).setVisibility(View.GONE);

                    builder.setCancelable(false)
                            .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface alertBox, int id) {

                                    try {

                                        alertBox.dismiss();

                                        // Rebuilds the Downloads path that startDownload used. It
                                        // shares the file through a FileProvider content URI whose
                                        // authority is the package name plus .provider, grants the
                                        // viewer read permission, and sets NO_HISTORY so the
                                        // viewer is not kept in the back stack.
                                        File actualFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                                        if(actualFile.exists()) {
                                            String applicationId = GlobalClass.mainContext.getApplicationContext().getPackageName();
                                            Uri apkURI = FileProvider.getUriForFile(GlobalClass.mainContext, applicationId + ".provider", actualFile);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, apkURI);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            context.startActivity(intent);

                                        }
                                        else GlobalClass.showCustomToast(context, context.getResources().getString(R.string.file_not_found));
                                    }
                                    catch (Exception ex){
                                        GlobalClass.onError("",ex);
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface alertBox, int id) {

                                    alertBox.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
