/*
 * Turns a JSON array of report rows into a list of row objects.
 */
package com.bridafen.ekyc_sajag.Struct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataFromJson {

	ArrayList<ReportRowDataFromJson> list;

	int dc = 0 ;
	
	public ReportDataFromJson(JSONArray jArr) {
		
		list = new ArrayList<ReportRowDataFromJson>();
		
		try {
			list.clear();
			// A null array fails inside processData and that failure is swallowed here, leaving
			// the list empty.
			processData(jArr);
		} catch (Exception e) {
			
		}
	}
	
	public void processData(JSONArray jArr) {
		try {
			
			// An element that is not an object ends the loop, and rows parsed before it stay.
			// Calling processData again appends to the list rather than replacing it.
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jsonObject = jArr.getJSONObject(i);
				
				list.add(new ReportRowDataFromJson(jsonObject));
				
			}
			
		} catch (JSONException e) {
			
		}
		
	}

	public ArrayList<ReportRowDataFromJson> getList(){
		return list;
	}
	
}
