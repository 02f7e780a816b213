/*
 * Stores the application context and the screen's display metrics in static fields when the
 * process starts, so other code can read them without holding a Context.
 */
package com.bridafen.ekyc_sajag;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public class EkycApplication extends Application {
    public static Context mContext;
    private static DisplayMetrics dMatrix;

    @Override
    public void onCreate() {
        super.onCreate();
        EkycApplication.mContext = getApplicationContext();
       setdMatrix();
    }

    public static Context getContext(){
        return mContext;
    }

    private void setdMatrix() {
        dMatrix = getResources().getDisplayMetrics();
    }


    public static DisplayMetrics getdMatrix() {
        return dMatrix;
    }

    /**
     * Like getHight, this reads dMatrix, so it throws NullPointerException if called before
     * onCreate has run.
     */
    public static int getWidth() {
        return dMatrix.widthPixels;
    }

    public static int getHight() {
        return dMatrix.heightPixels;
    }

}
