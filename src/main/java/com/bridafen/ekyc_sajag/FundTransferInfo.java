/*
 * Describes one fund transfer record as a fixed sequence of typed structure fields, from client
 * code and transaction ids through amount, surcharge, bank code, status, date and bank name, and
 * hands that sequence with the raw bytes to StructValueSetter.
 */
package com.bridafen.ekyc_sajag;

import java.util.Date;

import structure.BaseStructure;
import structure.StructBigMoney;
import structure.StructDate;
import structure.StructInt;
import structure.StructMoney;
import structure.StructString;
import structure.StructValueSetter;

public class FundTransferInfo extends StructBase {
	 
	public StructString clientCode;
	public StructString bank_Txn;
	public StructString mmp_Txn;
	public StructString f_Code;
	public StructString merchantId;
	public StructString mer_Txn;
	public StructBigMoney amt;
	public StructMoney surCharge;
	public StructString prodId;
	public StructInt bankCode;
	public StructString txnStatus;
	public StructDate txnDate;
	public StructString bankName;
	
	/**
	 * Passes null as the raw bytes, so the record is built without input data.
	 */
	public FundTransferInfo() {
		this(null);
	}
	
	public FundTransferInfo(byte [] dataOfStruct){
		try {
		 clientCode = new StructString("", 10, "");
		 bank_Txn = new StructString("", 30, "");
		 mmp_Txn = new StructString("", 30, "");
		 f_Code = new StructString("", 50, "");
		 merchantId = new StructString("", 50, "");
		 mer_Txn = new StructString("", 30, "");
		 amt = new StructBigMoney("", 0.0d);
		 surCharge = new StructMoney("", 0.0f);
		 prodId = new StructString("", 7,"");
		 bankCode = new StructInt("", 0);
		 txnStatus = new StructString("", 50, "");
		 // Defaults to the moment the record is constructed.
		 txnDate = new StructDate("", new Date());
		 bankName = new StructString("", 50, "");
					
			// The order of this array is the order handed to StructValueSetter, so moving or
			// inserting an entry changes the layout applied to the same bytes.
			fields = new BaseStructure []{
				 clientCode,
				 bank_Txn,
				 mmp_Txn,
				 f_Code,
				 merchantId,
				 mer_Txn,
				 amt,
				 surCharge,
				 prodId,
				 bankCode,
				 txnStatus,
				 txnDate,
				 bankName

			};
			data = new StructValueSetter(fields, dataOfStruct);
		}catch(Exception e) {
			// A failure is reported with this class name and not rethrown, so the object can be
			// left with some fields unset.
			GlobalClass.onError("Error in "+getClass().getName(),e);
		}
	}
	
}
