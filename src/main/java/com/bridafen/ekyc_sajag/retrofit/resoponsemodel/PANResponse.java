/*
 * Parses the PAN lookup reply and flattens its personal details into name–value pairs. The reply
 * holds a message and status beside a DATA object, and the PERSONAL_DETAILS block inside it holds
 * the applicant's fields as strings. Gson fills the public fields from the JSON keys named in
 * @SerializedName. getDataList then reads data.personalDetails and wraps each chosen field in a
 * StructNameValueData keyed by its JSON name. Nothing is cached, so each call builds a new list
 * from the current field values.
 */
package com.bridafen.ekyc_sajag.retrofit.resoponsemodel;

import com.google.gson.annotations.SerializedName;
import com.bridafen.ekyc_sajag.Struct.StructNameValueData;

import java.util.ArrayList;

public class PANResponse {

    /**
     * STATUS is kept as a string here, unlike the int status of the bank replies and of the other
     * PAN verification reply.
     */
    @SerializedName("MSG")
    public String msg;
    @SerializedName("STATUS")
    public String status;
    @SerializedName("DATA")
    public DataObj data;

    /**
     * Precondition: DATA and PERSONAL_DETAILS must both have been present, or the first add
     * dereferences null and throws NullPointerException. Single values may still be null when
     * their key was absent, and the entry then carries a null value. The list holds 29 entries in
     * the order of the add calls: CORRES_COUNTRY first, then the rest alphabetically by key.
     * CORRES_LINE2, CORRES_LINE3 and MARITAL_STATUS are parsed but not copied.
     */
    public ArrayList<StructNameValueData> getDataList() {
        ArrayList<StructNameValueData> dataList = new ArrayList<>();
        // Keys repeat the JSON names, so a reply with "GENDER":"M" yields the pair ("GENDER",
        // "M"). corresCountry is the one field whose Java name differs from its JSON name, and its
        // key is still CORRES_COUNTRY.
        dataList.add(new StructNameValueData("CORRES_COUNTRY", data.personalDetails.corresCountry));
        dataList.add(new StructNameValueData("CORRES_CITY", data.personalDetails.CORRES_CITY));
        dataList.add(new StructNameValueData("CORRES_DIST", data.personalDetails.CORRES_DIST));
        dataList.add(new StructNameValueData("CORRES_LINE1", data.personalDetails.CORRES_LINE1));
        dataList.add(new StructNameValueData("CORRES_PIN", data.personalDetails.CORRES_PIN));
        dataList.add(new StructNameValueData("CORRES_STATE", data.personalDetails.CORRES_STATE));
        dataList.add(new StructNameValueData("DEC_DATE", data.personalDetails.DEC_DATE));
        dataList.add(new StructNameValueData("DEC_PLACE", data.personalDetails.DEC_PLACE));
        dataList.add(new StructNameValueData("DOB", data.personalDetails.DOB));
        dataList.add(new StructNameValueData("EMAIL", data.personalDetails.EMAIL));
        dataList.add(new StructNameValueData("FATHER_FNAME", data.personalDetails.FATHER_FNAME));
        dataList.add(new StructNameValueData("FATHER_FULLNAME", data.personalDetails.FATHER_FULLNAME));
        dataList.add(new StructNameValueData("FATHER_PREFIX", data.personalDetails.FATHER_PREFIX));
        dataList.add(new StructNameValueData("FNAME", data.personalDetails.FNAME));
        dataList.add(new StructNameValueData("FULLNAME", data.personalDetails.FULLNAME));
        dataList.add(new StructNameValueData("GENDER", data.personalDetails.GENDER));
        dataList.add(new StructNameValueData("MOB_NUM", data.personalDetails.MOB_NUM));
        dataList.add(new StructNameValueData("MOTHER_FNAME", data.personalDetails.MOTHER_FNAME));
        dataList.add(new StructNameValueData("MOTHER_FULLNAME", data.personalDetails.MOTHER_FULLNAME));
        dataList.add(new StructNameValueData("MOTHER_PREFIX", data.personalDetails.MOTHER_PREFIX));
        dataList.add(new StructNameValueData("NATIONALITY", data.personalDetails.NATIONALITY));
        dataList.add(new StructNameValueData("OCCUPATION", data.personalDetails.OCCUPATION));
        dataList.add(new StructNameValueData("ORG_NAME", data.personalDetails.ORG_NAME));
        dataList.add(new StructNameValueData("PERM_CITY", data.personalDetails.PERM_CITY));
        dataList.add(new StructNameValueData("PERM_DIST", data.personalDetails.PERM_DIST));
        dataList.add(new StructNameValueData("PERM_LINE1", data.personalDetails.PERM_LINE1));
        dataList.add(new StructNameValueData("PERM_PIN", data.personalDetails.PERM_PIN));
        dataList.add(new StructNameValueData("PERM_STATE", data.personalDetails.PERM_STATE));
        dataList.add(new StructNameValueData("PREFIX", data.personalDetails.PREFIX));
        return dataList;
    }

    /**
     * Wrapper for the DATA object; only its PERSONAL_DETAILS member is read, and Gson skips any
     * other keys.
     */
    public class DataObj {
        @SerializedName("PERSONAL_DETAILS")
        public PersonalDetails personalDetails;

    }

    /**
     * Every value, dates and PIN codes included, is kept as the raw JSON string, with no parsing
     * or checks.
     */
    public class PersonalDetails {

        @SerializedName("CORRES_COUNTRY")
        public String corresCountry;
        @SerializedName("CORRES_CITY")
        public String CORRES_CITY;
        @SerializedName("CORRES_DIST")
        public String CORRES_DIST;
        @SerializedName("CORRES_LINE1")
        public String CORRES_LINE1;
        @SerializedName("CORRES_LINE2")
        public String CORRES_LINE2;
        @SerializedName("CORRES_LINE3")
        public String CORRES_LINE3;
        @SerializedName("CORRES_PIN")
        public String CORRES_PIN;
        @SerializedName("CORRES_STATE")
        public String CORRES_STATE;
        @SerializedName("DEC_DATE")
        public String DEC_DATE;
        @SerializedName("DEC_PLACE")
        public String DEC_PLACE;
        @SerializedName("DOB")
        public String DOB;
        @SerializedName("EMAIL")
        public String EMAIL;
        @SerializedName("FATHER_FNAME")
        public String FATHER_FNAME;
        @SerializedName("FATHER_FULLNAME")
        public String FATHER_FULLNAME;
        @SerializedName("FATHER_PREFIX")
        public String FATHER_PREFIX;
        @SerializedName("FNAME")
        public String FNAME;
        @SerializedName("FULLNAME")
        public String FULLNAME;
        @SerializedName("GENDER")
        public String GENDER;
        @SerializedName("MARITAL_STATUS")
        public String MARITAL_STATUS;
        @SerializedName("MOB_NUM")
        public String MOB_NUM;
        @SerializedName("MOTHER_FNAME")
        public String MOTHER_FNAME;
        @SerializedName("MOTHER_FULLNAME")
        public String MOTHER_FULLNAME;
        @SerializedName("MOTHER_PREFIX")
        public String MOTHER_PREFIX;
        @SerializedName("NATIONALITY")
        public String NATIONALITY;
        @SerializedName("OCCUPATION")
        public String OCCUPATION;
        @SerializedName("ORG_NAME")
        public String ORG_NAME;
        @SerializedName("PERM_CITY")
        public String PERM_CITY;
        @SerializedName("PERM_DIST")
        public String PERM_DIST;
        @SerializedName("PERM_LINE1")
        public String PERM_LINE1;
        @SerializedName("PERM_PIN")
        public String PERM_PIN;
        @SerializedName("PERM_STATE")
        public String PERM_STATE;
        @SerializedName("PREFIX")
        public String PREFIX;
    }
}
