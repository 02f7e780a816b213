/*
 * Shows the stored notifications as a list of rows and lets the user delete one or all of them.
 * FetchMsgs reads the list from SharedPref off the main thread while a progress dialog is shown.
 * Its onPostExecute then replaces msgList, and display() rebuilds mainLayout from it. A long press
 * on a row remembers that row's view and its NotificationStruct tag. The popup's delete choices
 * then remove those from both the layout and msgList and write msgList back to the preference.
 * While the activity is resumed, the static uiHandler lets any message trigger a fresh reload.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.dateutil.DateUtil;
import com.bridafen.ekyc_sajag.notification_gcm.NotificationStruct;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity implements View.OnLongClickListener,PopupMenu.OnMenuItemClickListener {
    /**
     * Static so other code can reach the visible screen. It is non-null only between onResume and
     * onPause, so messages sent while paused find no handler and cause no reload.
     */
    public static Handler uiHandler;
    private LinearLayout mainLayout;
    /**
     * Set together with selectedNotification in onLongClick and read by the single-delete
     * confirmation. A later long press overwrites both.
     */
    private View notificationpopupview;
    /**
     * The list last loaded by FetchMsgs. Deletions edit it and then persist it whole, so it must
     * stay in step with the rows in mainLayout.
     */
    private ArrayList<NotificationStruct> msgList;
    private NotificationStruct selectedNotification;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_notification);

        mainLayout = findViewById(R.id.mainLayout);
        // The first load happens here. Later reloads come only through uiHandler.
        new FetchMsgs(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHandler=new UIHandler();
    }

    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Every message, whatever its content, just reloads the full list from the
                // preference.
                new FetchMsgs(NotificationActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                super.handleMessage(msg);
            }catch (Exception e) {   GlobalClass.onError("",e);
            }
        }
    }
    @Override
    public boolean onLongClick(View view) {
        PopupMenu popup = new PopupMenu(this,view);
        //Inflating the Popup using xml file
        MenuInflater menuinflater= popup.getMenuInflater();
        menuinflater.inflate(R.menu.popup_menu, popup.getMenu());
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
        notificationpopupview=view;
       // display() sets each row's tag to its NotificationStruct, which may be null.
       selectedNotification = (NotificationStruct) view.getTag();
        popup.show();
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.delete:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Confirmation");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mainLayout.removeView(notificationpopupview);
                        // List.remove(Object) drops the first element equal to the tag, matching
                        // the row removed from the layout above.
                        msgList.remove(selectedNotification);
                        // Persists the shortened list so the deletion survives the next reload.
                        ObjectHolder.sharedPref.storeArrListInPref(SharedPref.NOTIFICATION, msgList);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.delete_all:
                final AlertDialog.Builder deleteAllBuilder = new AlertDialog.Builder(this);
                deleteAllBuilder.setTitle("Confirmation");
                deleteAllBuilder.setMessage("Are you sure you want to delete all messages?");
                deleteAllBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mainLayout.removeAllViews();
                        msgList.clear();
                        // Stores the now-empty list, so the next FetchMsgs returns no entries.
                        ObjectHolder.sharedPref.storeArrListInPref(SharedPref.NOTIFICATION, msgList);
                    }
                });
                deleteAllBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                deleteAllBuilder.show();
                break;
        }
        return false;
    }


    private class FetchMsgs extends AsyncTask<String, Void, ArrayList<NotificationStruct>> {
        private Context context;
        private ProgressDialog mDialog;
        private int notificationType;

        FetchMsgs(Context context){
            this.context=context;
        }

        @Override
        protected ArrayList<NotificationStruct> doInBackground(String... strings) {
            try {
                // Creates the shared preference holder from the application context if nothing has
                // set it yet.
                if(ObjectHolder.sharedPref==null){
                    ObjectHolder.sharedPref = new SharedPref(getApplicationContext());
                }
                return ObjectHolder.sharedPref.getNotifListFromPref(SharedPref.NOTIFICATION);
            } catch (Exception e) {  GlobalClass.onError("",e);
            }
            // Reached on any exception. onPostExecute then sets msgList to null and display()
            // shows no rows.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<NotificationStruct> result) {
            if(context!=null){
                // The constructor always receives the activity, so the dialog created in
                // onPreExecute exists here.
                mDialog.dismiss();
            }
            if(msgList!=null){
                // Empties the previous list before the reference is replaced by the new result.
                msgList.clear();
            }
            msgList=result;
             display();
        }

        @Override
        protected void onPreExecute() {
            if(context!=null){
                mDialog = new ProgressDialog(context);
                mDialog.setMessage("Please wait...");
                mDialog.show();
            }
        }
    }
    private void display(){
        mainLayout.removeAllViews();
        if(msgList!=null){
            // Walks from the last index down to 0, so the last stored entry appears at the top.
            // For example, size 3 adds rows for indexes 2, 1, then 0.
            for(int i=msgList.size()-1;i>=0;i--){
                //Inflating the layout
                View view = LayoutInflater.from(this).inflate(R.layout.notificationlayout, null);
                NotificationStruct msg=msgList.get(i);
                String message = "";
                String time = "";
                // A null entry still gets a row, shown with an empty message and time.
                if(msg!=null){
                    message = msg.getMsg();
                    // Formats the stored time as day, short month name and two-digit year,
                    // followed by 24-hour hours and minutes.
                    time = DateUtil.getDateTime1970(msg.getTime(),"ddMMMyy HH:mm" );
                }
                ((TextView)view.findViewById(R.id.message)).setText(message);
                ((TextView)view.findViewById(R.id.time)).setText(time);
                view.setTag(msg);
                //Setting tag on our view in order to get it later while deleting it
                view.setTag(msg);
                //Adding long click listener
                view.setOnLongClickListener(this);
                mainLayout.addView(view);
            }
        }
    }
}
