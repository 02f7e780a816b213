/*
 * Wraps the app's private SharedPreferences file, named after the package, with typed getters and
 * setters and Gson storage for lists and objects. Instance methods read and write through the
 * sharedPref field. The static trade-preference helpers go through ObjectHolder.sharedPref, so
 * that instance must exist first. storeSharedPref writes with apply, while storeData and
 * storeArrListInPref use commit.
 */
package com.bridafen.ekyc_sajag.www;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridafen.ekyc_sajag.Struct.TradePreferenceStruct;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.notification_gcm.NotificationStruct;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SharedPref {

    public SharedPreferences sharedPref;

    public SharedPref(Context context){
        // MODE_PRIVATE limits the file to this app.
        sharedPref = context.getSharedPreferences(MobileInfo.getPackageName(context), Context.MODE_PRIVATE);
    }

    /**
     * These constants are the stored key names, and some differ from the constant's name; for
     * example, GUEST_MOB_NO is stored under gmobno.
     */
    public static String clientLogin = "clientLogin";
    public static String GUESTNAME = "GUESTNAME";
    public static String REG_STATUS = "REG_STATUS";
    public static String GUEST_MOB_NO = "gmobno";
    public static String MWSORT = "MWSORT";
    public static String PORTFOLIOSORT = "PORTFOLIOSORT";
    public static String PORTFOLIO_DATA = "PORTFOLIO__DATA";
    public static String MOBILE_NO = "MOBILE_NO";
    public static String CNAME = "CNAME";
    public static String CLIENT_CODE = "CLIENT_CODE";
    public static String SELECTED_CLIENT_CODE = "SELECTED_CLIENT_CODE";
    public static String CLIENTCODE_SENT = "CLIENTCODE_SENT";
    public static String FIREBASE_REG_TOKEN = "fcmtoken";
    public static String TRADES_COUNT = "TRADES_COUNT";
    public static String RATE_ALERT_COUNT = "RATE_ALERT_COUNT";
    public static String RESEARCH_CALLS_COUNT = "RESEARCH_CALLS_COUNT";
    public static String NOTIFICATION = "notification";
    public static String TRADEPREFERENCES_NEW = "TRADEPREFERENCESNEW";
    public static String SMSCODE = "SMSCODE";
    public static String SMSCOUNT = "SMSCOUNT";
    public static String FAMILY_CLIENT_CODES = "FAMILY_CLIENT_CODES";


    /**
     * A null map is stored as an empty string, which getTradePreferencesData turns back into null.
     */
    public static void saveTradePreferencesData(HashMap<String,ArrayList<TradePreferenceStruct>> list) {

        String json="";
        if (list==null) json ="";
        else json = new Gson().toJson(list);
        ObjectHolder.sharedPref.storeSharedPref(TRADEPREFERENCES_NEW, json);
    }

    /**
     * Returns null when nothing or an empty string is stored, and also when parsing fails, because
     * the exception is caught.
     */
    public static HashMap<String, ArrayList<TradePreferenceStruct>> getTradePreferencesData() {
        HashMap<String, ArrayList<TradePreferenceStruct>> list = null;
        try {
            String json = ObjectHolder.sharedPref.getSharedPrefFromTag(TRADEPREFERENCES_NEW, "");
            if (TextUtils.isEmpty(json)) return list;

            // The TypeToken keeps the generic types, so Gson rebuilds TradePreferenceStruct
            // elements rather than plain maps.
            Type type = new TypeToken<HashMap<String, ArrayList<TradePreferenceStruct>>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public  static String HOME_JSONDATA="HOME_JSONDATA";

    /**
     * apply writes in the background and returns at once; failures are only logged.
     */
    public void storeSharedPref( String key ,String value){
        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also returns defaultValue when reading throws, for example when the key holds a non-string
     * value.
     */
    public String getSharedPrefFromTag(String TAG, String defaultValue){
        try {
            return sharedPref.getString(TAG,defaultValue);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * commit writes synchronously before returning; its success result is ignored.
     */
    public void storeData(String key,String value){

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key,value);
        editor.commit();
    }

    // overloaded
    public void storeData(String key,int value){

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public void storeData(String key,boolean value){

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    /**
     * A String argument selects the String overload, so strings are stored as they are; other
     * objects are stored as Gson JSON.
     */
    public void storeData(String key,Object value){

        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(key,json);
        editor.commit();
    }

    /**
     * On a read error this returns "" rather than defaultValue; the boolean and int versions fall
     * back to false and 0.
     */
    public String getValue(String key,String defaultValue){
        try {
            return sharedPref.getString(key, defaultValue);
        }
        catch (Exception e){
            return "";
        }
    }

    // overloaded
    public boolean getValue(String key,boolean defaultValue){
        try {
            return sharedPref.getBoolean(key, defaultValue);
        }
        catch (Exception e){
            return false;
        }
    }

    public int getValue(String key,int defaultValue){
        try {
            return sharedPref.getInt(key, defaultValue);
        }
        catch (Exception e){
            return 0;
        }
    }

    public void storeArrListInPref( String key ,ArrayList arrayList){
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString(key,json);
        editor.commit();
    }
    /**
     * Uses the raw ArrayList type, so Gson does not restore element classes: JSON objects come
     * back as maps and numbers as Double. A key holding an empty string gives null, because Gson
     * returns null for empty input.
     */
    public ArrayList getArrListFromPref(String key){

        Gson gson;
        String json ;
        ArrayList arrayList;

        if (sharedPref.contains(key)){
            json = sharedPref.getString(key, "");
            gson = new Gson();
            Type type = new TypeToken<ArrayList>(){}.getType();
            arrayList = gson.fromJson(json, type);
            return arrayList;
        }
        return new ArrayList();
    }

    /**
     * Like getArrListFromPref, but typed, so elements come back as NotificationStruct. An absent
     * key gives an empty list.
     */
    public ArrayList<NotificationStruct> getNotifListFromPref(String key){

        Gson gson;
        String json ;
        ArrayList<NotificationStruct> arrayList;

        if (sharedPref.contains(key)){
            json = sharedPref.getString(key, "");
            gson = new Gson();
            Type type = new TypeToken<ArrayList<NotificationStruct>>(){}.getType();
            arrayList = gson.fromJson(json, type);
            return arrayList;
        }
        return new ArrayList();
    }

    /**
     * Returns null when the key is absent. Otherwise it parses the stored JSON into class c, and
     * the caller must cast the result.
     */
    public Object getObjectFromPref( String key,Class<?> c){

        Gson gson;
        String json ;

        if (sharedPref.contains(key)){
            json = sharedPref.getString(key, "");
            gson = new Gson();
            return gson.fromJson(json, c);
        }
        return null;
    }
}
