package com.bridafen.ekyc_sajag.retrofit;

import com.bridafen.ekyc_sajag.connection.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the web API at Config.WEBAPI_HTTP_URL; built again when that URL has changed.
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Config.WEBAPI_HTTP_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.WEBAPI_HTTP_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
