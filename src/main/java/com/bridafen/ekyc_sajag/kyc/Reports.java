/*
 * Lists KYC report rows fetched from the server and lets the user act on a row. onCreate picks the
 * starting radio button from the "tag" extra and sends a REPORTS request. Every server reply comes
 * through process, which closes the progress dialog and hands the JSON text to processData on the
 * UI thread. processData branches on the message code: the report list is stored in dataList and
 * filtered by showData into templist, which CustomAdapter draws, while other codes open the next
 * form screen or show a message. templist is shared between showData and the adapter, so showData
 * runs again whenever the checked button changes.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.ReportDataFromJson;
import com.bridafen.ekyc_sajag.Struct.ReportRowDataFromJson;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reports extends AppCompatActivity implements NetProcess, ReqSent, ConnectionProcess ,AdapterView.OnItemSelectedListener {

    private ListView listView;
    /**
     * Full row list from the last REPORTS reply; null until that reply has been processed.
     */
    private ArrayList<ReportRowDataFromJson> dataList;
    private CustomProgressDialog progressDialog;
    private ReportDataFromJson reportDataFromJSON;
    /**
     * Filtered rows currently on screen, shared with CustomAdapter.getCount and getView, and
     * cleared and refilled in place by showData.
     */
    private ArrayList<ReportRowDataFromJson> templist = new ArrayList<>();
    private CustomAdapter customAdapter;
    private TextView mobileno;
    private LinearLayout reportslayout;
    private RadioButton completed, pending;
    private RadioGroup status;
    private ImageView logout;
    /**
     * onCreate always overwrites this with the intent extra or "all" before it is read, so the
     * initial "Pending" is never used.
     */
    String tag="Pending";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        try {
            // Stores this activity in GlobalClass.connectionProcess; connected() answers through
            // GlobalClass.sendReq().
            GlobalClass.connectionProcess = this;


            reportslayout = findViewById(R.id.reportslayout);
            progressDialog = new CustomProgressDialog();
            listView = findViewById(R.id.listView);
            status = findViewById(R.id.statusradiobtn);
            completed = findViewById(R.id.completeradiobtn);
            pending = findViewById(R.id.pendingradiobtn);

            logout = findViewById(R.id.logoutd);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setLogoutLogic();
                }
            });

            // A missing extra becomes "all". Only "Esigned", in any case, starts on the completed
            // list; every other value, including "all", starts on pending.
            tag=getIntent().getStringExtra("tag");
            if (tag==null)
                tag="all";
            if(tag.equalsIgnoreCase("Esigned"))
                completed.setChecked(true);
            else
                pending.setChecked(true);



            // The listener is attached after the initial setChecked, so that check does not run
            // showData while dataList is still null. Both branches pass the same intent tag, and
            // the tag narrows only the pending list.
            status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (completed.isChecked()) {
                        showData(false, tag);
                    } else  if (pending.isChecked()) {
                        showData(true, tag);
                    }
                }
            });

            // The reply arrives in process with MsgConstants.REPORTS and ends in displayData.
            fetchDataFromServer();
        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }

    }

    private void setLogoutLogic() {
        GlobalClass.showAlertDialogWithLogoutButton(this);
    }

    /**
     * Rebuilds templist from dataList. tag true keeps rows whose status is not "100", and tag
     * false keeps rows whose status is "100". In the pending case, a tagName other than "all"
     * keeps only rows whose getVeriStatus label contains tagName, case-sensitively. For example,
     * "Esigned" keeps veristatus 8 with store_back 2 or 3 ("Esigned") and veristatus 15
     * ("RM-Esigned"). tagName is ignored for the completed list.
     */
    private void showData(boolean tag, String tagName) {
        try {
            templist.clear();
            for (int i = 0; i < dataList.size(); i++) {
                ReportRowDataFromJson reportRowDataFromJSONObj = dataList.get(i);
                String status = reportRowDataFromJSONObj.getStatus().toString();
                int veriStatus = reportRowDataFromJSONObj.getVeristatus();
                int store_back = reportRowDataFromJSONObj.getCate4code();

                if ((tag && !status.equals("100") && tagName.equalsIgnoreCase("all")) || (!tag && status.equals("100")))
                    templist.add(reportRowDataFromJSONObj);
                 else if (tag && !status.equals("100") && (getVeriStatus(veriStatus, store_back).contains(tagName))) {
                    templist.add(reportRowDataFromJSONObj);
                }
            }
            if (dataList != null) {
                // A fresh adapter is set on each call so the ListView redraws from the refilled
                // templist.
                customAdapter = new CustomAdapter(getApplicationContext(), R.layout.report_rows);
                listView.setAdapter(customAdapter);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    /**
     * Sends ROID and the device IMEI under REPORTS on the thread pool; progressDialog is passed
     * along and closed again in process.
     */
    private void fetchDataFromServer() {
        try {
            FormJsonData fdjson=new FormJsonData();
            fdjson.add(JSONKeys.ROID, GlobalClass.ROId);
            fdjson.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(this));
            new SendDataToServer(this,this,this, MsgConstants.REPORTS,fdjson.getByteArr(),progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void displayData(ReportDataFromJson reportDataFromJSONObj) {

        try {
            // The parsed list replaces dataList and is filtered for whichever button is checked at
            // the time the reply arrives.
            dataList = reportDataFromJSONObj.getList();
            if (pending.isChecked()) {
                showData(true, tag);
            } else {
                showData(false, tag);
            }


            reportslayout.setVisibility(View.VISIBLE);
            // A tap reads the row object that getView stored as the view tag, because getItem
            // returns only the position. It then sends that row's mobile number and relation, with
            // ROID and IMEI, under MOBILE_REL_VERIFY, and the reply comes back through process.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ReportRowDataFromJson reprowdatajson=(ReportRowDataFromJson)view.getTag();
                    String mobno=reprowdatajson.getMobileno();
                    String relation=reprowdatajson.getRelation();

                    FormJsonData fdjson=new FormJsonData();
                    fdjson.add(JSONKeys.MOBILE_P,mobno);
                    fdjson.add(JSONKeys.RELATION,relation);
                    fdjson.add(JSONKeys.ROID,GlobalClass.ROId);
                    fdjson.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(Reports.this));
                    new SendDataToServer(Reports.this,Reports.this,Reports.this,MsgConstants.MOBILE_REL_VERIFY,fdjson.getByteArr(),progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    @Override
    public void reqSent(int reqCode) {

    }


    /**
     * Parses the reply as a JSON array and branches on msgCode. A parse error or a missing
     * required key lands in the catch and is passed to GlobalClass.error. It runs on the UI thread
     * because process posts it there.
     */
    private void processData(String result, int msgCode) {
        try {
            JSONArray jsonArray = new JSONArray(result);

            if (msgCode == MsgConstants.REPORTS) {
                reportDataFromJSON = new ReportDataFromJson(jsonArray);
                displayData(reportDataFromJSON);
            }
            else if(msgCode==205)
            {
                // Only a single-object reply is handled here; a reply of any other length is
                // ignored.
                if(jsonArray.length()==1)
                {

                    JSONObject jsnObj=jsonArray.getJSONObject(0);
                    // A missing status counts as 1 and a missing message as "", so a reply without
                    // status is treated as success.
                    int status=1;
                    if(jsnObj.has(JSONKeys.STATUS))
                        status=jsnObj.getInt(JSONKeys.STATUS);

                    String msg="";
                    if(jsnObj.has(JSONKeys.MESSAGE))
                        msg=jsnObj.getString(JSONKeys.MESSAGE);

                    if(status == 1)
                    {
                        // NEXT_FORM is required here. If it is absent, getInt throws and the rest
                        // of the reply is dropped to the outer catch.
                        int next_form_no=jsnObj.getInt(JSONKeys.NEXT_FORM);

                        try {
                            // Falls back to "aua" when the key is missing, so a reply without it
                            // still moves on.
                            GlobalClass.AUA_SUBAUA = jsnObj.getString(JSONKeys.AUA_SUBAUA);
                        } catch (Exception e) {
                            GlobalClass.AUA_SUBAUA = "aua";
                        }

                        // With 0, EMAIL is saved and PAN verification opens. A positive number
                        // opens MainActivity at that form. A negative number does nothing.
                        if(next_form_no == 0) {
                            GlobalClass.EMAIL = jsnObj.getString(JSONKeys.EMAIL);
                            startActivity(new Intent(Reports.this, PanVerfication.class));
                        }
                        else if(next_form_no > 0) {
                            int add_bank_yn = jsnObj.getInt(JSONKeys.ADDBANKYN);
                            int gaurdian_required = jsnObj.getInt(JSONKeys.GAURDIAN_REQUIRED);
                            int form_complete = jsnObj.getInt(JSONKeys.FORMCOMPLETE);

                            GlobalClass.Pan = jsnObj.getString(JSONKeys.PAN);
                            GlobalClass.aadharNum = jsnObj.getString(JSONKeys.AADHAR);

                            // The flags read above are passed through as extras, and
                            // ALLOW_BACK_NAVIGATION is set to true.
                            Intent intent = new Intent(Reports.this,MainActivity.class);
                            intent.putExtra(JSONKeys.NEXT_FORM, next_form_no);
                            intent.putExtra(JSONKeys.ADDBANKYN, add_bank_yn);
                            intent.putExtra(JSONKeys.GAURDIAN_REQUIRED, gaurdian_required);
                            intent.putExtra(JSONKeys.FORMCOMPLETE, form_complete);
                            intent.putExtra(JSONKeys.ALLOW_BACK_NAVIGATION,true);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        GlobalClass.showCustomToast(this,msg);
                    }
                }
            }

            // This check stands apart from the chain above and runs after it. A non-blank message
            // shows an alert; on Consts.SUCCESS the toast shows the reason, or nothing after the
            // prefix when "reason" is absent.
            if (msgCode == 135) {
                JSONObject jObj = jsonArray.getJSONObject(0);
                int status = jObj.getInt(JSONKeys.STATUS);
                String message = jObj.getString(JSONKeys.MESSAGE);

                if (message.trim().length() > 0)
                    GlobalClass.showAlertDialog(this,message);

                if (status == Consts.SUCCESS.value)
                    GlobalClass.showCustomToast(this,"Rejected By admin..\n Reason : " + (jObj.has("reason") ? jObj.getString("reason") : ""));
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    @Override
    public void serverNotAvailable() {

    }

    @Override
    public void connected() {
        GlobalClass.sendReq();
    }

    /**
     * Closes the dialog first, then copies the arguments into final locals and posts processData
     * with runOnUiThread, since processData updates views and starts activities.
     */
    @Override
    public void process(String result, final int msgCode) {


        try {
            if (progressDialog != null)
                progressDialog.closeProgressDialog();


            final String str_result = result;
            final int str_msgCode = msgCode;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(str_result, str_msgCode);
                }
            });


        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }

    }

    /**
     * Sends PAN, ROID and IMEI under FETCH_REVIEW_DET with the application context and no progress
     * dialog; the reply is handled in process like the others.
     */
    private void fetchRejectReasonFromServer(String p) {
        FormJsonData fdjson=new FormJsonData();
        fdjson.add(JSONKeys.PAN,p);
        fdjson.add(JSONKeys.ROID,GlobalClass.ROId);
        fdjson.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(getApplicationContext()));
        new SendDataToServer(getApplicationContext(),this,this,MsgConstants.FETCH_REVIEW_DET,fdjson.getByteArr(),null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Draws templist instead of the ArrayAdapter's own item list, which stays empty. getCount
     * reads templist.size() and getView fetches rows from templist by position. getItem returns
     * the position itself, so code that needs the row object takes it from the view tag.
     */
    class CustomAdapter extends ArrayAdapter {
        private int NO_POS = -1;

        private int selected_pos = NO_POS;
        private Context mContext;
        private final int resource;

        public CustomAdapter(Context context, int resource) {
            super(context, resource);
            mContext = context;
            this.resource = resource;

        }

        @Override
        public int getCount() {
            return templist.size();
        }

        public void setSelectedPosition(int pos) {
            selected_pos = pos;
        }


        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            try {


                // Reuses a recycled row when one is given; otherwise it inflates with no parent
                // and sets a minimum height of 60 pixels on rowLayout.
                if (convertView == null) {
                    // LayoutInflater used to insert the contents of
                    // a layout XML into the corresponding ViewGroup

                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    rowView = inflater.inflate(resource, null);
                    rowView.findViewById(R.id.rowLayout).setMinimumHeight(60);

                }

                TextView status = (TextView) rowView.findViewById(R.id.statuspercent);
                TextView ipv = (TextView) rowView.findViewById(R.id.ipvtxt);
                // The IPV and live-photo labels are hidden on every bind, including reused rows,
                // and setIPVstatus or setLIVEPHOTOstatus shows them again only when their
                // conditions hold.
                ipv.setVisibility(View.GONE);
                TextView livephoto = (TextView) rowView.findViewById(R.id.livephototxt);
                livephoto.setVisibility(View.GONE);
                TextView filledfrom = (TextView) rowView.findViewById(R.id.filledfrom);
                mobileno = (TextView) rowView.findViewById(R.id.mobileno);
                TextView panno = (TextView) rowView.findViewById(R.id.panno);
                TextView date = (TextView) rowView.findViewById(R.id.date);
                ReportRowDataFromJson rowd = (ReportRowDataFromJson) templist.get(position);
                String status_of_acc = rowd.getStatus().toString();
                // showData filtered templist for the checked button, so each row falls into the
                // branch that matches it; both branches bind the same fields.
                if (completed.isChecked() && status_of_acc.equals("100")) {

                    panno.setText(rowd.getPanno());
                    mobileno.setText(rowd.getMobileno());
                    status.setText(rowd.getStatus());
                    date.setText(rowd.getDate());
                    setVeriStatusmethod(rowd, status);
                    setIPVstatus(rowd, ipv);
                    setLIVEPHOTOstatus(rowd, livephoto);
                    setFilledFrom(rowd, filledfrom);

                } else if (pending.isChecked() && !status_of_acc.equals("100")) {

                    panno.setText(rowd.getPanno());
                    mobileno.setText(rowd.getMobileno());
                    status.setText(rowd.getStatus());
                    date.setText(rowd.getDate());
                    setVeriStatusmethod(rowd, status);
                    setIPVstatus(rowd, ipv);
                    setLIVEPHOTOstatus(rowd, livephoto);
                    setFilledFrom(rowd, filledfrom);

                }

                // Stored so the item click listener in displayData can get the row back.
                rowView.setTag(rowd);

            } catch (Exception e) {
                GlobalClass.onError("Error ", e);

            }

            return rowView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    /**
     * Starts from getVeriStatus. For package names containing "ekyc_bnr", veristatus 8 with
     * cate4code not 1 shows "Both Esigned" when cate4code_temp is 201, else "Main Esigned" for
     * cate4code 2 or 3. Veristatus below 8 with both codes at 201 shows "KRA Esigned". For
     * example, veristatus 8, cate4code 2 and temp 201 read "Both Esigned" instead of "Esigned".
     */
    private void setVeriStatusmethod(ReportRowDataFromJson dataFromJSON, TextView status) {

        status.setText(getVeriStatus(dataFromJSON.getVeristatus(), dataFromJSON.getCate4code()));

        if (GlobalClass.pkgName.contains("ekyc_bnr")) {
            if (dataFromJSON.getVeristatus() == 8 && dataFromJSON.getCate4code() != 1) {
                if (dataFromJSON.getCate4code_temp() == 201) {
                    status.setText("Both Esigned");
                } else if (dataFromJSON.getCate4code() == 2 || dataFromJSON.getCate4code() == 3) {

                    status.setText("Main Esigned");
                }

            } else if (dataFromJSON.getCate4code_temp() == 201 && (dataFromJSON.getCate4code() == 201) && (dataFromJSON.getVeristatus() < 8)) {
                status.setText("KRA Esigned");
            }
        }

        // Only a final "On Hold" label is clickable, fetching the reject reason for that PAN.
        // Other labels clear the listener because row views are reused and would otherwise keep an
        // earlier row's listener.
        if (status.getText().toString().equalsIgnoreCase("On Hold")) {
            status.setOnClickListener(v -> {
                fetchRejectReasonFromServer(dataFromJSON.getPanno());

            });
        } else {
            status.setOnClickListener(null);
        }
    }

    /**
     * Shown when the package name contains "ekyc_bnr" or showipvreport is 1, and never for
     * veristatus 9. Each ipv value from 0 to 3 maps to a label; any other value leaves the text as
     * it was.
     */
    private void setIPVstatus(ReportRowDataFromJson rowd, TextView ipv) {

        if ((GlobalClass.pkgName.contains("ekyc_bnr") || (GlobalClass.showipvreport == 1)) && (rowd.getVeristatus() != 9)) {
            ipv.setVisibility(View.VISIBLE);

            if (rowd.getIpv() == 1) {
                ipv.setText("(IPV done)");
            } else if (rowd.getIpv() == 0) {
                ipv.setText("(IPV not done)");
            } else if (rowd.getIpv() == 2) {
                ipv.setText("(KRA Fetched)");
            } else if (rowd.getIpv() == 3) {
                ipv.setText("(IPV Link sent)");
            }
        } else {
            ipv.setVisibility(View.GONE);

        }
    }


    /**
     * The label appears only when showlivephotoreport is 1 and veristatus is not 9.
     */
    private void setLIVEPHOTOstatus(ReportRowDataFromJson rowd, TextView livephoto) {

        // Livephoto value 2 has no text of its own, so the label is left empty.
        if ((GlobalClass.showlivephotoreport == 1) && (rowd.getVeristatus() != 9)) {
            livephoto.setVisibility(View.VISIBLE);

            if (rowd.getLivephoto() == 1) {
                livephoto.setText("(LIVE PHOTO done)");
            } else if (rowd.getLivephoto() == 0) {
                livephoto.setText("(LIVE PHOTO not done)");
            } else if (rowd.getLivephoto() == 3) {
                livephoto.setText("(LIVE PHOTO Link sent)");
            } else {
                livephoto.setText("");
            }
        } else {
            livephoto.setVisibility(View.GONE);
        }
    }

    /**
     * Shown for "ekyc_bnr" packages or when showfilledfrom is 1, and only for a non-empty value;
     * "X" becomes "-X".
     */
    private void setFilledFrom(ReportRowDataFromJson row, TextView filledfrom) {

        // Prefixed with "-" so it reads as a suffix. When the condition fails, the text is
        // cleared.
        if ((GlobalClass.pkgName.contains("ekyc_bnr") || GlobalClass.showfilledfrom == 1) && (!row.getFilledform().equalsIgnoreCase(""))) {
            filledfrom.setText("-" + row.getFilledform());
        } else {
            filledfrom.setText("");
        }
    }

    /**
     * The conditions are checked top-down, so veristatus 8 gets its own label only with store_back
     * 1, 2 or 3. Veristatus 8 with store_back 0 matches no branch and reads "Incomplete", as does
     * an unlisted code such as 5.
     */
    private String getVeriStatus(int veristatus, int store_back) {
        return veristatus == 8 && (store_back == 2 || store_back == 3) ? "Esigned" :
                veristatus == 8 && store_back == 1 ? "Phys. Signed" :
                        veristatus == 1 ? "Approved" :
                                veristatus == 2 ? "On Hold" :
                                        veristatus == 3 ? "Rectified" :
                                                veristatus == 9 ? "Acc. opened" :
                                                        veristatus == -1 ? "Pending" :
                                                                veristatus == 15 ? "RM-Esigned" : "Incomplete";


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
