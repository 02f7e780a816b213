/*
 * Turns raw credential bytes into a request object for the vendor and keeps a step counter that
 * decides whether processing may go ahead.
 */
package com.bridafen.ekyc_sajag;

import java.util.ArrayList;

public class FundTransferHandler {
	private int count;
	private FundtransferCredentials credentials;
	private FTReqToVendorData ftReqToVendorData = new FTReqToVendorData();
	private ArrayList<String> segmentList;

	/**
	 * Parses the bytes into FundtransferCredentials, then copies each value into
	 * ftReqToVendorData, turning the integer amount into text (0 becomes "0"), and sets count to
	 * 1.
	 */
	public void setCredentials(byte[] data) {
		credentials = new FundtransferCredentials(data);
		ftReqToVendorData.setLoginId(credentials.loginId.getValue());
		ftReqToVendorData.setPwd(credentials.pwd.getValue());
		ftReqToVendorData.setTxnscAmt(credentials.txnscAmt.getValue() + "");
		ftReqToVendorData.setTxnCurr(credentials.txnCurr.getValue());
		ftReqToVendorData.setUrl(credentials.url.getValue());
		ftReqToVendorData.setAppIdentifier(credentials.appIdentifier.getValue());
		 count=1;
	}
	
	/**
	 * True only when count is exactly 2; setCredentials leaves it at 1.
	 */
	public boolean isProcess() {
		if(count==2){
			return true;
		}
		else{
			return false;
		}
		
	}


	public ArrayList<String> getSegmentList() {
		return segmentList;
	}

}
