// Stand-in for Razorpay's Checkout (payment page). No payment can be made here: open() always
// reports the payment as declined to the Activity, through PaymentResultListener.onPaymentError,
// with an error JSON shaped like Razorpay's.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Checkout {

    private int image;

    /** Nothing to load ahead: the stand-in has no payment page. */
    public static void preload(Context context) {
    }

    /** The stand-in keeps no card or contact data. */
    public static void clearUserData(Context context) {
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            Log.e("Razorpay", "Activity does not implement PaymentResultListener");
            return;
        }
        final String response = "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"Payment declined\","
                + "\"source\":\"bank\",\"step\":\"payment_authorization\",\"reason\":\"payment_failed\",\"metadata\":{}}}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(0, response);
            }
        });
    }
}
