/*
 * Describes fund transfer credentials as six typed structure fields, namely login id, password,
 * amount, currency, url and app identifier, passed with raw bytes to StructValueSetter;
 * FundTransferHandler reads each value back from them.
 */
package com.bridafen.ekyc_sajag;

import structure.BaseStructure;
import structure.StructInt;
import structure.StructString;
import structure.StructValueSetter;

public class FundtransferCredentials extends StructBase {
      
	public StructString loginId;
	public StructString pwd;
	public StructInt txnscAmt;
	public StructString txnCurr;
	public StructString url;
	public StructString appIdentifier;
	
	public FundtransferCredentials() {
		this(null);
	}
	
	public FundtransferCredentials(byte [] dataOfStruct){
		try {
			loginId = new StructString("",20,"");
			pwd = new StructString("", 50, "");
			txnscAmt = new StructInt("", 0);
			txnCurr = new StructString("", 5, "");
			url = new StructString("", 300, "");
			appIdentifier = new StructString("", 300, "");
			fields = new BaseStructure []{
				loginId, 
				pwd,
				txnscAmt,
				txnCurr,
				url,
				appIdentifier
			};
			data = new StructValueSetter(fields, dataOfStruct);
		}catch(Exception e) {
			// Errors are reported, not thrown, so a caller such as FundTransferHandler may then
			// meet fields that were never assigned.
			GlobalClass.onError("Error in "+getClass().getName(), e);
		}
	}
	
}
