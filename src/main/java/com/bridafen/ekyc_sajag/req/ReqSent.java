/*
 * Callback told the message code once a request has been sent.
 */
package com.bridafen.ekyc_sajag.req;

public interface ReqSent {
    void reqSent(int msgCode);
}
