/*
 * Callback that delivers a payment gateway response string with its request and result codes.
 */
package com.bridafen.ekyc_sajag.interfaces;

public interface PaymentResult {
    public void onPaymentResp(int requestCode, int resultCode, String pgResponse);
}
