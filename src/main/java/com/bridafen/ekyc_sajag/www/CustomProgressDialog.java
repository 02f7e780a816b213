/*
 * Shows and dismisses a modal flower-style progress spinner. Each show builds a new dialog and
 * stores it in the progress field. closeProgressDialog dismisses whatever that field last held, so
 * each show needs its own close.
 */
package com.bridafen.ekyc_sajag.www;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.bridafen.ekyc_sajag.GlobalClass;

public class CustomProgressDialog {

    /**
     * Holds the most recently shown dialog. A second show before a close replaces it, and only the
     * newest dialog can then be reached by closeProgressDialog.
     */
    private ACProgressFlower progress;


    /**
     * Builds and shows the dialog on the calling thread, so the caller must already be on the UI
     * thread. Any exception is swallowed and no dialog appears.
     */
    public void showProgressDialog(Context context, String msg){
        try {
            progress = null;
            progress = new ACProgressFlower.Builder(context)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(msg)
                    .fadeColor(Color.DKGRAY).build();
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }
        catch (Exception e){ }
    }

    /**
     * Posts the build to the UI thread, so it can be called from a background thread. The context
     * must be an Activity; otherwise the cast fails and the error goes to GlobalClass.error.
     */
    public void showProgressDialog(final Context context){
        try {
            Activity activity= (Activity) context;
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            progress = null;
                            progress = new ACProgressFlower.Builder(context)
                                    .direction(100)
                                    .themeColor(Color.WHITE)
                                    .text("Please wait...")
                                    .fadeColor(Color.DKGRAY).build();
                            progress.setCanceledOnTouchOutside(false);
                            progress.show();
                        }
                    }
            );
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }


    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void closeProgressDialog(){
        try {
            if(progress !=null)progress.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
