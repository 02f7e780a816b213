package com.bridafen.ekyc_sajag;

/**
 * Payment gateway credentials to be sent to the vendor with a fund transfer request.
 */
public class FTReqToVendorData {
	private String loginId;
	private String pwd;
	private String txnscAmt;
	private String txnCurr;
	private String url;
	private String appIdentifier;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setTxnscAmt(String txnscAmt) {
		this.txnscAmt = txnscAmt;
	}

	public void setTxnCurr(String txnCurr) {
		this.txnCurr = txnCurr;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAppIdentifier(String appIdentifier) {
		this.appIdentifier = appIdentifier;
	}

}
