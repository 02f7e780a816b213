/*
 * Reads one report row from a JSON object into fixed fields, using defaults for absent keys, and
 * exposes them through getters.
 */
package com.bridafen.ekyc_sajag.Struct;

import com.bridafen.ekyc_sajag.constants.JSONKeys;

import org.json.JSONObject;

public class    ReportRowDataFromJson {

	private String Panno,mobileno,Status,Relation,Date;
	private int Veristatus,Cate4code, Cate4code_temp, ipv, livephoto;
    private String Filledform;
	/**
	 * The five string keys are required. If one is missing, it is read as an empty string
	 * and the later assignments still run.
	 */
	public ReportRowDataFromJson(JSONObject jsonObject){
		
		try {
			
			Panno = jsonObject.optString(JSONKeys.PAN, "");
			mobileno = jsonObject.optString(JSONKeys.MOBILE, "");
			Status = jsonObject.optString(JSONKeys.STATUS_PERCENT, "");
			Relation = jsonObject.optString(JSONKeys.MOB_RELATION, "");
			Date = jsonObject.optString(JSONKeys.DATE, "");
			// optInt gives 0 when the key is absent or its value is not a number, so a row without
			// veristatus or cate4code reads as 0.
			Veristatus = jsonObject.optInt("veristatus");
			Cate4code = jsonObject.optInt("cate4code");
			// The has checks give the same default optInt would give alone. A missing
			// cate4codetemp, ipv or livephoto reads as 0, and a missing filledfrom reads as an
			// empty string.
			Cate4code_temp = jsonObject.has("cate4codetemp")? jsonObject.optInt("cate4codetemp"):0;
			ipv = jsonObject.has("ipv")? jsonObject.optInt("ipv"):0;
			Filledform = jsonObject.has("filledfrom")? jsonObject.optString("filledfrom"):"";
			livephoto = jsonObject.has("livephoto")? jsonObject.optInt("livephoto"):0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getCate4code() {
		return Cate4code;
	}
	public int getVeristatus() {
		return Veristatus;
	}
	
	/**
	 * These getters trim the stored value. getDate returns the stored
	 * value untrimmed.
	 */
	public String getPanno() {
		return Panno.trim();
	}
	public String getMobileno() {
		return mobileno.trim();
	}
	public String getStatus() {
		return Status.trim();
	}
	public String getRelation() {
		return Relation.trim();
	}
	public String getDate(){
		return Date;
	}

	public int getCate4code_temp() {
		return Cate4code_temp;
	}

	public int getIpv() {
		return ipv;
	}

	/**
	 * Returned exactly as read, without trimming.
	 */
	public String getFilledform() {
		return Filledform;
	}

	public int getLivephoto() {
		return livephoto;
	}
}
