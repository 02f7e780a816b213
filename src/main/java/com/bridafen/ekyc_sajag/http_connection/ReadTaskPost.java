package com.bridafen.ekyc_sajag.http_connection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts the name/value pairs form-encoded to the URL given to execute, and hands the reply text
 * (empty when the request failed) to netProcess with the tag, 200 unless one is given.
 */
public class ReadTaskPost extends AsyncTask<String, Void, String> {

    public static final int HTTP_RESP = 200;

    private final String className = this.getClass().getName();
    private Context context;
    private NetProcess netProcess;
    private List<? extends NameValuePair> nameValuePairs;
    private int tag = HTTP_RESP;
    private String progressMsg;
    private ProgressDialog mDialog;

    public ReadTaskPost(Context context, NetProcess netProcess, List<? extends NameValuePair> nameValuePairs) {
        this.context = context;
        this.netProcess = netProcess;
        this.nameValuePairs = nameValuePairs;
    }

    /**
     * showProgress 1 shows "Please Wait..." while the request runs; 0 shows nothing.
     */
    public ReadTaskPost(Context context, NetProcess netProcess, List<? extends NameValuePair> nameValuePairs, int showProgress) {
        this(context, netProcess, nameValuePairs);
        if (showProgress == 1)
            this.progressMsg = "Please Wait...";
    }

    public ReadTaskPost(int tag, Context context, NetProcess netProcess, List<? extends NameValuePair> nameValuePairs) {
        this(context, netProcess, nameValuePairs);
        this.tag = tag;
    }

    public ReadTaskPost(int tag, Context context, NetProcess netProcess, List<? extends NameValuePair> nameValuePairs, String progressMsg) {
        this(tag, context, netProcess, nameValuePairs);
        this.progressMsg = progressMsg;
    }

    /**
     * The pairs as an application/x-www-form-urlencoded body, e.g. "pan=ABCDE1234F&tag=1".
     */
    public static String getReqData(List<? extends NameValuePair> nameValuePairs) {
        StringBuilder reqData = new StringBuilder();
        try {
            for (NameValuePair pair : nameValuePairs) {
                if (reqData.length() > 0)
                    reqData.append('&');
                reqData.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                reqData.append('=');
                reqData.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in getReqData", e);
        }
        return reqData.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (progressMsg != null && context instanceof Activity) {
                mDialog = new ProgressDialog(context);
                mDialog.setMessage(progressMsg);
                mDialog.setCancelable(false);
                mDialog.show();
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in " + className, e);
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            byte[] body = getReqData(nameValuePairs).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream resp = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                resp.write(buf, 0, n);
            }
            in.close();
            return resp.toString("UTF-8");
        } catch (Exception e) {
            GlobalClass.onError("Error in " + className, e);
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception e) {
            GlobalClass.onError("Error in " + className, e);
        }
        netProcess.process(result, tag);
    }
}
