/*
 * Declares the Retrofit endpoints of the backend: PAN lookups at caller-built URLs, a colour and
 * logo fetch, four bank account checks, a post of the PAN alone, photo and video uploads, and a
 * masking request. Each method only describes a request. Retrofit builds the implementation, and
 * the caller runs the returned Call with execute or enqueue. A Call runs at most once unless
 * cloned. Relative paths resolve against the base URL of the Retrofit instance.
 */
package com.bridafen.ekyc_sajag.retrofit;

import com.bridafen.ekyc_sajag.Forms.ColorResponse;
import com.bridafen.ekyc_sajag.retrofit.reqmodel.MaskingReqBody;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.MaskingRespBody;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PANResponse;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PanValidationResponse;
import com.bridafen.ekyc_sajag.retrofit.resoponsemodel.PanVerifyNSDLKRA;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET
    Call<PANResponse> getPanData(@Url String url);

    @GET
    Call<PanValidationResponse> getPanInfo(@Url String endUrl);

    @GET
    Call<PanVerifyNSDLKRA> getPanInfoNDML(@Url String endUrl);

    @GET("getcolorlogo")
    Call<ColorResponse> getColorLogo();

    /**
     * The four bank verification calls below send the same form fields and share
     * TorvenorBankResponce; only the endpoint path differs. The int tag is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("digiobank")
    Call<TorvenorBankResponce> digiobankveri(@Field("pan") String pan, @Field("ifsc") String ifsc, @Field("accno") String accno, @Field("tag") int tag);

    @FormUrlEncoded
    @POST("accuauthBankAPI")
    Call<TorvenorBankResponce>accuauthbankveri(@Field("pan") String pan, @Field("ifsc") String ifsc, @Field("accno") String accno, @Field("tag") int tag);

    @FormUrlEncoded
    @POST("surepassBankAPI")
    Call<TorvenorBankResponce>surepassbankveri(@Field("pan") String pan, @Field("ifsc") String ifsc, @Field("accno") String accno, @Field("tag") int tag);

    @FormUrlEncoded
    @POST("razorpayBankAPI")
    Call<TorvenorBankResponce>razorpaybankveri(@Field("pan") String pan, @Field("ifsc") String ifsc, @Field("accno") String accno, @Field("tag") int tag);

    @FormUrlEncoded
    @POST("digilocker")
    Call<String>digilocker(@Field("pan") String pan);

    /**
     * The file part has no name in its annotation because a MultipartBody.Part carries its own
     * part name and file name; mlocation and capdate go as separate named parts.
     */
    @Multipart
    @POST("uploadimagefile")
    Call<ResponseBody> updateImage(@Part MultipartBody.Part file, @Part("mlocation") String
            mlocation, @Part("capdate") String capdate);

    /**
     * The upload replies come back as a raw ResponseBody, which the caller reads and then closes.
     */
    @Multipart
    @POST("uploadvideo")
    Call<ResponseBody> updateVideo(@Part MultipartBody.Part file, @Part("mlocation") String
            mlocation, @Part("capdate") String capdate);

    /**
     * The fixed query resp_json=true rides in the path, and the token goes into the Authorization
     * header exactly as passed, so the caller supplies any scheme prefix.
     */
    @Headers("Content-Type:application/json")
    @POST("mask?resp_json=true")
    Call<MaskingRespBody>masking(@Header("Authorization")String token, @Body MaskingReqBody maskingReqBody);

}
