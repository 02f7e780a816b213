/*
 * Maps a PAN verification reply: a message, an int status and a kradata object. The kradata object
 * nests APP_RES_ROOT, which holds APP_PAN_INQ with the applicant record and APP_SUMM_REC with a
 * single code. Each nested class is an inner class of the one that holds it. Each getter returns
 * its field directly, so a chain such as getData().getRoot().getPanInq() works only when every
 * level was present in the JSON.
 */
package com.bridafen.ekyc_sajag.retrofit.resoponsemodel;

import com.google.gson.annotations.SerializedName;

public class PanVerifyNSDLKRA {

    @SerializedName("msg")
    public String msg;

    @SerializedName("kradata")
    public DataObj data;

    /**
     * A missing status key leaves the int at 0, so a missing key looks the same as a sent 0. A
     * non-numeric value makes Gson fail the parse.
     */
    @SerializedName("status")
    public int status;

    public String getMsg() {
        return msg;
    }

    public DataObj getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public class DataObj {
        @SerializedName("APP_RES_ROOT")
        public Root root;

        public Root getRoot() {
            return root;
        }

        /**
         * These getters, like the public fields, return null for any block missing from the reply
         * rather than an empty object.
         */
        public class Root {

            @SerializedName("APP_PAN_INQ")
            public PanInq panInq;
            @SerializedName("APP_SUMM_REC")
            public SummReq summReq;

            public PanInq getPanInq() {
                return panInq;
            }

            public SummReq getSummReq() {
                return summReq;
            }

            public class SummReq {
                @SerializedName("APP_OTHKRA_CODE")
                public String othKraCode;

            }

            /**
             * All values stay raw JSON strings, dates and PIN codes included. Only the first line
             * of each address (APP_COR_ADD1, APP_PER_ADD1) is mapped, and Gson skips keys that
             * have no matching field.
             */
            public class PanInq {

                @SerializedName("APP_REGNO")
                public String regno;
                @SerializedName("APP_NAME")
                public String name;
                @SerializedName("APP_F_NAME")
                public String fname;
                @SerializedName("APP_DATE")
                public String appldate;
                @SerializedName("APP_DNLDDT")
                public String appldnldt;
                @SerializedName("APP_DOB_DT")
                public String dob;
                @SerializedName("APP_COR_CITY")
                public String corraddcity;
                @SerializedName("APP_PER_CITY")
                public String permaddcity;
                @SerializedName("APP_GEN")
                public String gender;
                @SerializedName("APP_IPV_DATE")
                public String ipvdate;
                @SerializedName("APP_KRA_INFO")
                public String krainfo;
                @SerializedName("APP_COR_STATE")
                public String corraddstate;
                @SerializedName("APP_PER_PINCD")
                public String permaddpin;
                @SerializedName("APP_EMAIL")
                public String email;
                @SerializedName("APP_COR_PINCD")
                public String corraddpin;
                @SerializedName("APP_DUMP_TYPE")
                public String dumptype;
                @SerializedName("APP_NO")
                public String appno;
                @SerializedName("APP_PAN_NO")
                public String panno;
                @SerializedName("APP_MOB_NO")
                public String mobno;
                @SerializedName("APP_POS_CODE")
                public String poscode;
                @SerializedName("APP_COR_ADD1")
                public String corradd;
                @SerializedName("APP_PER_ADD1")
                public String permadd;
                @SerializedName("APP_DOC_PROOF")
                public String docproof;
                @SerializedName("APP_COR_ADD_PROOF")
                public String corraddprof;
                @SerializedName("APP_PER_ADD_PROOF")
                public String permaddproof;

            }


        }
    }
}
