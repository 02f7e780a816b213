package com.torvenor.in.esign2sdk;

/**
 * Outcome of Torvenor.esign: success when the gateway closed with result code 1, failure with
 * the result code otherwise.
 */
public interface TorvenorResponseListener {

    void onSigningSuccess(String documentId, String message);

    void onSigningFailure(String documentId, int code, String message);
}
