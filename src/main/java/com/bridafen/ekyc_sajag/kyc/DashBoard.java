/*
 * Home screen that requests per-status application counts for the logged-in RO when it is created.
 * It shows the counts as numbers and as a pie chart. Tapping a count tile opens Reports filtered
 * by that status, and the new-account tile opens the account form. The activity registers itself
 * as GlobalClass.connectionProcess, so that connected() can call GlobalClass.sendReq(), and it
 * clears that registration on destroy. The request is sent through SendDataToServer with null for
 * its progress dialog, so fetchdatafromserver shows its own ProgressDialog and process dismisses
 * it on the UI thread before it touches any views.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoard extends AppCompatActivity implements ReqSent, View.OnClickListener, NetProcess, OnDialogueDismiss, ConnectionProcess {
    /**
     * Hidden when no status has a non-zero count, and shown again when one has.
     */
    PieChart mChart;
    private LinearLayout dashlayout;
    private ImageView logout;
    private LinearLayout apprpending, incomplete, openneAcc, esignedll, rectifiedll, approvedll, onholdll, accountopenedll;
    private TextView esigned_text, approved_text, onhold_text, rectified_text, accountopened_text, approvalpending_text, incomplete_text;
    /**
     * Raw count strings from the last reply. optString gives an empty string for a missing key,
     * except for incompl, which defaults to "0".
     */
    private String esigned, approved, onhold, rectified, accountopened, approvalpending, incompl;

    /**
     * Created anew in fetchdatafromserver before each request and dismissed in process. It is
     * cancelable, so the user can close it before the reply arrives.
     */
    private ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dash_board);
        dashlayout = (LinearLayout) findViewById(R.id.dashlayout);
        // Shared reference that lets connection events reach this screen; onDestroy clears it
        // again.
        GlobalClass.connectionProcess = this;
        mChart = (PieChart) findViewById(R.id.idPieChart);
        esigned_text = (TextView) findViewById(R.id.esign_text);
        approved_text = (TextView) findViewById(R.id.approved_text);
        onhold_text = (TextView) findViewById(R.id.onhold_text);
        rectified_text = (TextView) findViewById(R.id.rectified_text);
        accountopened_text = (TextView) findViewById(R.id.accountopen_text);
        approvalpending_text = (TextView) findViewById(R.id.approvalpending_text);
        incomplete_text = (TextView) findViewById(R.id.incomplete_text);
        //buttons
        openneAcc = (LinearLayout) findViewById(R.id.opennewAcc);
        esignedll = (LinearLayout) findViewById(R.id.esigned);
        approvedll = (LinearLayout) findViewById(R.id.approved);
        onholdll = (LinearLayout) findViewById(R.id.onholdll);
        rectifiedll = (LinearLayout) findViewById(R.id.rectifiedll);
        accountopenedll = (LinearLayout) findViewById(R.id.accountopened);
        apprpending = (LinearLayout) findViewById(R.id.apprpending);
        incomplete = (LinearLayout) findViewById(R.id.incomplete);
        logout = (ImageView) findViewById(R.id.logoutd);


        openneAcc.setOnClickListener(this);
        approvedll.setOnClickListener(this);
        onholdll.setOnClickListener(this);
        rectifiedll.setOnClickListener(this);
        accountopenedll.setOnClickListener(this);
        apprpending.setOnClickListener(this);
        incomplete.setOnClickListener(this);
        esignedll.setOnClickListener(this);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLogoutLogic();
            }
        });
        // Counts are requested once per creation, so returning to this screen without it being
        // recreated does not refresh them.
        fetchdatafromserver();

    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only if it still points here, so a screen that registered
        // later keeps its registration.
        if (GlobalClass.connectionProcess == this) {
            GlobalClass.connectionProcess = null;
        }
        super.onDestroy();
    }

    private void setLogoutLogic() {
        // Logout is handled entirely by the GlobalClass dialog.
        GlobalClass.showAlertDialogWithLogoutButton(DashBoard.this);
    }


    /**
     * Shows the wait dialog, then sends the RO id from GlobalClass.ROId and the device IMEI as
     * FETCH_DASHBOARDDATA on the thread pool executor. If building or starting the request throws,
     * the error goes to GlobalClass.error, and the dialog stays open until the user cancels it.
     */
    private void fetchdatafromserver() {
        dialog = new ProgressDialog(DashBoard.this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();

        try {
            FormJsonData f = new FormJsonData();
            f.add(JSONKeys.ROID, GlobalClass.ROId);
            f.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(DashBoard.this));
            new SendDataToServer(this, this, DashBoard.this, MsgConstants.FETCH_DASHBOARDDATA, f.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onCancelClickListener(int tag) {

    }

    @Override
    public void onOKClickListener(int tag) {

    }

    @Override
    public void process(final String result, final int msgCode) {
        // Moves to the UI thread because the work updates views and the dialog; the parameters are
        // final so the Runnable can read them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    JSONArray jsonArray = new JSONArray(result);
                    // Only a reply with msgCode 403 that holds exactly one object is shown. Any
                    // other reply just dismisses the dialog and leaves the tiles and chart
                    // unchanged.
                    if (msgCode == 403 && jsonArray.length() == 1) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        esigned = jsonObject.optString("esigned");
                        approved = jsonObject.optString("approved");
                        onhold = jsonObject.optString("onhold");
                        rectified = jsonObject.optString("rectified");
                        accountopened = jsonObject.optString("accountopened");
                        approvalpending = jsonObject.optString("approvalpending");
                        // Defaults to "0" when the key is absent, so the tile shows 0 and no slice
                        // is added for it.
                        if (jsonObject.has("incomplete")) {
                            incompl = jsonObject.optString("incomplete");
                        } else {
                            incompl = "0";
                        }

                        esigned_text.setText(esigned);
                        approved_text.setText(approved);
                        onhold_text.setText(onhold);
                        rectified_text.setText(rectified);
                        accountopened_text.setText(accountopened);
                        approvalpending_text.setText(approvalpending);
                        incomplete_text.setText(incompl);
                        // The count panel is made visible only once a valid reply has filled it.
                        dashlayout.setVisibility(View.VISIBLE);
                        // Entries and colors are added in pairs, so the n-th color belongs to the
                        // n-th slice. Example: esigned "5", approved "0", onhold "3" and the rest
                        // "0" give slices [5, 3] with colors [esigned, onhold]. The counter i
                        // counts the added slices and is passed as each entry's second argument.
                        ArrayList<PieEntry> yValues = new ArrayList<>();
                        int i = 0;
                        ArrayList<Integer> colors = new ArrayList<Integer>();
                        // A zero count is skipped by an exact string comparison with "0", so it
                        // gets neither a slice nor a color.
                        if (!esigned.equalsIgnoreCase("0")) {
                            yValues.add(new PieEntry(Integer.parseInt(esigned), i++));
                            colors.add(ContextCompat.getColor(getApplicationContext(), R.color.esigned));
                        }
                        if (!approved.equalsIgnoreCase("0")) {
                            yValues.add(new PieEntry(Integer.parseInt(approved), i++));
                            colors.add(ContextCompat.getColor(getApplicationContext(), R.color.approved));
                        }
                        if (!onhold.equalsIgnoreCase("0")) {
                            yValues.add(new PieEntry(Integer.parseInt(onhold), i++));
                            colors.add(ContextCompat.getColor(getApplicationContext(), R.color.onhold));
                        }
                        if (!rectified.equalsIgnoreCase("0")) {
                            yValues.add(new PieEntry(Integer.parseInt(rectified), i++));
                            colors.add(ContextCompat.getColor(getApplicationContext(), R.color.rectified));
                        }
                        if (!accountopened.equalsIgnoreCase("0")) {
                            yValues.add(new PieEntry(Integer.parseInt(accountopened), i++));
                            colors.add(ContextCompat.getColor(getApplicationContext(), R.color.accountopened));
                        }
                        if (!approvalpending.equalsIgnoreCase("0")) {
                            yValues.add(new PieEntry(Integer.parseInt(approvalpending), i++));
                            colors.add(ContextCompat.getColor(getApplicationContext(), R.color.approvedpending));
                        }
                        if (!incompl.equalsIgnoreCase("0")) {
                            yValues.add(new PieEntry(Integer.parseInt(incompl), i++));
                            colors.add(ContextCompat.getColor(getApplicationContext(), R.color.incomplete));

                        }

                        // With at least one non-zero count the chart is shown and filled; with
                        // none it is hidden, and only the numeric tiles remain.
                        if (yValues .size() > 0) {

                            if (mChart.getVisibility() == View.GONE)
                                mChart.setVisibility(View.VISIBLE);
                            PieDataSet dataSet = new PieDataSet(yValues, "");
                            // Prints slice values as whole numbers, since they are counts; for
                            // example, 3.0 becomes "3".
                            dataSet.setValueFormatter(new ValueFormatter() {
                                @Override
                                public String getFormattedValue(float value) {
                                    return "" + (int) value;
                                }
                            });
                            PieData pdata = new PieData(dataSet);
                            mChart.setData(pdata);
                            // A transparent hole lets the layout background show through the
                            // centre of the chart.
                            mChart.setHoleColor(Color.TRANSPARENT);
                            mChart.getDescription().setEnabled(false);
                            // The colors come from the same pass that built the entries, so their
                            // order matches the slices.
                            dataSet.setColors(colors);
                            mChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
                        } else if (mChart.getVisibility() == View.VISIBLE)
                            mChart.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Invalid JSON is printed and reported with a toast, and the tiles and chart
                    // keep their previous contents.
                    e.printStackTrace();
                    GlobalClass.showCustomToast(DashBoard.this, "Unable to load dashboard data");
                }

            }
        });
    }


    @Override
    public void serverNotAvailable() {

    }

    @Override
    public void connected() {
        // On reconnection, control passes to GlobalClass.sendReq.
        GlobalClass.sendReq();

    }

    @Override
    public void reqSent(int tag) {

    }


    /**
     * Each status tile opens Reports with a "tag" extra that names the status to list. The
     * new-account tile opens AccountOpenForm instead and leaves the prepared intent unused. Any
     * exception from starting an activity is caught and ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent i = new Intent(DashBoard.this, Reports.class);
            switch (v.getId()) {
                case R.id.esigned:
                    i.putExtra("tag", "Esigned");
                    startActivity(i);
                    break;
                case R.id.approved:
                    i.putExtra("tag", "Approved");
                    startActivity(i);
                    break;
                case R.id.onholdll:
                    i.putExtra("tag", "On Hold");
                    startActivity(i);
                    break;
                case R.id.rectifiedll:
                    i.putExtra("tag", "Rectified");
                    startActivity(i);
                    break;
                case R.id.opennewAcc:
                    startActivity(new Intent(DashBoard.this, AccountOpenForm.class));
                    break;
                case R.id.accountopened:
                    i.putExtra("tag", "Esigned");
                    startActivity(i);
                    break;
                case R.id.apprpending:
                    i.putExtra("tag", "Pending");
                    startActivity(i);
                    break;
                case R.id.incomplete:
                    i.putExtra("tag", "Incomplete");
                    startActivity(i);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
