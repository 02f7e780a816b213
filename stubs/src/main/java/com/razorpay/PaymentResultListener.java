// Stand-in for Razorpay Checkout's PaymentResultListener: the Activity given to Checkout.open
// implements it to hear how the payment ended.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
