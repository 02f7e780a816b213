package com.bridafen.ekyc_sajag.www.apkInstaller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Struct.DownloadAppStruct;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Makes sure the companion apps the server lists are installed: each app (package name, link,
 * minimum version code) that is missing or older is downloaded and handed to the package
 * installer. When done, netProcess.process("", APPS_INSTALLED) lets the caller move on.
 */
public class DownloadAPK extends AsyncTask<Void, String, Void> {

    private Context context;
    private ArrayList<DownloadAppStruct> appList;
    private NetProcess netProcess;
    private TextView statusView;

    public DownloadAPK(Context context, ArrayList<DownloadAppStruct> appList, NetProcess netProcess, TextView statusView) {
        this.context = context;
        this.appList = new ArrayList<>(appList);
        this.netProcess = netProcess;
        this.statusView = statusView;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (DownloadAppStruct app : appList) {
            try {
                if (isInstalled(app)) {
                    continue;
                }
                publishProgress("Downloading " + app.getAppName() + "...");
                File apk = download(app);
                publishProgress("Installing " + app.getAppName() + "...");
                install(apk);
            } catch (Exception e) {
                GlobalClass.onError("Error in DownloadAPK: " + app.getAppName(), e);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (statusView != null)
            statusView.setText(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        netProcess.process("", MsgConstants.APPS_INSTALLED);
    }

    private boolean isInstalled(DownloadAppStruct app) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(app.getAppName(), 0);
            return info.versionCode >= app.getAppVersion();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private File download(DownloadAppStruct app) throws Exception {
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getAppName() + ".apk");
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getAppLink()).openConnection();
        try {
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(apk, false)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        return apk;
    }

    private void install(File apk) {
        Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
