/*
 * Lists the keys of a fund transfer response, each pairing a position (0 to 19, matching
 * declaration order) with the exact key string.
 */
package com.bridafen.ekyc_sajag;

public enum FTRespKey {

		UDF9(0 , "udf9"),
		UDF6(1 , "udf6"),
		UDF5(2 , "udf5"),
		UDF4(3 , "udf4"),
		UDF3(4 , "udf3"),
		UDF2(5 , "udf2"),
		DISCRIMINATOR(6 , "discriminator"),
		UDF1(7 , "udf1"),
		CARDNUMBER(8 , "CardNumber"),
        BANKTXN(9 , "bank_txn"),
        DATE(10 , "date"),
        MMPTXN(11 , "mmp_txn"),
        FCODE(12 , "f_code"),
        MERCHANTID(13 , "merchant_id"),
        CLIENTCODE(14 , "clientcode"),
        MERTXN(15 , "mer_txn"),
        AMT(16 , "amt"),
        SURCHARGE(17 , "surcharge"),
        PROD(18 , "prod"),
        BANKNAME(19 , "bank_name");

	
	public short index;
	/**
	 * Holds the key string with its own casing, such as "CardNumber", while the inherited name()
	 * still returns the constant name, such as CARDNUMBER.
	 */
	public String name;
	 private FTRespKey(int i, String string) {
		 this.index = (short) i;
		 this.name = string;
	}

}
