/*
 * Declares the HTTP endpoints the app calls on its backend as Retrofit methods, each returning a
 * Call whose response body is read as a Gson JsonObject. The paths are relative, so they resolve
 * against the base URL of whichever Retrofit instance builds the implementation. Most calls are
 * form-encoded POSTs that send accesstoken and userid first, followed by the call's own fields.
 * Every value is sent as a string, including prices, coordinates and dates. Three multipart
 * methods post to two endpoints for profile image and user info uploads, and one method is a GET
 * with a query parameter.
 */
package com.belmedex.carwashapp.interfaces;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface APIService {

    /**
     * lat and lng are plain strings, so the coordinate text the caller builds is sent unchanged,
     * for example lat=12.97. Form values are URL-encoded on the way out.
     */
    @POST("addaddress.php")
    @FormUrlEncoded
    Call<JsonObject> addaddress(@Field("accesstoken") String accesstoken,
                                @Field("userid") String userid,
                                @Field("lat") String lat,
                                @Field("lng") String lng,
                                @Field("address") String address,
                                @Field("houseno") String houseno,
                                @Field("landmark") String landmark,
                                @Field("type") String type);

    /**
     * The caller supplies the order_status value, so this call does not fix which status a
     * cancelled order gets.
     */
    @POST("cancelorder.php")
    @FormUrlEncoded
    Call<JsonObject> cancelorder(@Field("accesstoken") String accesstoken,
                                 @Field("userid") String userid,
                                 @Field("orderid") String orderid,
                                 @Field("order_status") String order_status);

    @POST("checkfirstorder.php")
    @FormUrlEncoded
    Call<JsonObject> checkfirstorder(@Field("accesstoken") String accesstoken,
                                     @Field("userid") String userid);

    @POST("checkpromocode.php")
    @FormUrlEncoded
    Call<JsonObject> checkpromocode(@Field("accesstoken") String accesstoken,
                                    @Field("userid") String userid,
                                    @Field("promocode") String promocode);

    @POST("deleteaddress.php")
    @FormUrlEncoded
    Call<JsonObject> deleteaddress(@Field("accesstoken") String accesstoken,
                                   @Field("userid") String userid,
                                   @Field("id") String id);

    /**
     * This is the only form post without an accesstoken field. It identifies the caller by
     * device_id, device_type, accountid and phone instead.
     */
    @POST("fbaccountkitlogin.php")
    @FormUrlEncoded
    Call<JsonObject> fbaccountkitlogin(@Field("device_id") String device_id,
                                       @Field("device_type") String device_type,
                                       @Field("accountid") String accountid,
                                       @Field("phone") String phone);

    @POST("getaddress.php")
    @FormUrlEncoded
    Call<JsonObject> getaddress(@Field("accesstoken") String accesstoken,
                                @Field("userid") String userid);

    /**
     * This is the only GET method. userid is appended to the URL, as in
     * getallstores2.php?userid=42, and no accesstoken is sent.
     */
    @GET("getallstores2.php")
    Call<JsonObject> getallstores2(@Query("userid") String userid);

    @POST("getmodelwithprice.php")
    @FormUrlEncoded
    Call<JsonObject> getmodelwithprice(@Field("accesstoken") String accesstoken,
                                       @Field("userid") String userid,
                                       @Field("type") String type,
                                       @Field("service_type") String service_type);

    @POST("getmyorders.php")
    @FormUrlEncoded
    Call<JsonObject> getmyorders(@Field("accesstoken") String accesstoken,
                                 @Field("userid") String userid);

    @POST("getpromoimages.php")
    @FormUrlEncoded
    Call<JsonObject> getpromoimages(@Field("accesstoken") String accesstoken,
                                    @Field("userid") String userid);

    @POST("getsettings.php")
    @FormUrlEncoded
    Call<JsonObject> getsettings(@Field("accesstoken") String accesstoken,
                                 @Field("userid") String userid);

    @POST("logout.php")
    @FormUrlEncoded
    Call<JsonObject> logout(@Field("accesstoken") String accesstoken,
                            @Field("userid") String userid);

    /**
     * The totals arrive as separate, already computed strings (totalprice, sub_total, discount,
     * tax), and nothing here checks that they add up. All sixteen parameters are Strings, so
     * swapping two arguments still compiles and sends the wrong values under the wrong names. data
     * carries whatever text the caller serializes into it.
     */
    @POST("neworder.php")
    @FormUrlEncoded
    Call<JsonObject> neworder(@Field("accesstoken") String accesstoken,
                              @Field("userid") String userid,
                              @Field("totalprice") String totalprice,
                              @Field("sub_total") String sub_total,
                              @Field("discount") String discount,
                              @Field("tax") String tax,
                              @Field("type") String type,
                              @Field("service_type") String service_type,
                              @Field("choosed_date") String choosed_date,
                              @Field("choosed_slot") String choosed_slot,
                              @Field("address") String address,
                              @Field("status") String status,
                              @Field("payment_option") String payment_option,
                              @Field("payment_status") String payment_status,
                              @Field("promocode") String promocode,
                              @Field("data") String data);

    /**
     * versioncode and osname go with this request, as they do with updateprofile and the multipart
     * image upload.
     */
    @POST("removeprofilepicture.php")
    @FormUrlEncoded
    Call<JsonObject> removeprofilepicture(@Field("accesstoken") String accesstoken,
                                          @Field("userid") String userid,
                                          @Field("versioncode") String versioncode,
                                          @Field("osname") String osname);

    /**
     * This reports a payment_status for an existing orderid, separately from the payment_status
     * sent when neworder creates the order.
     */
    @POST("updatepaymentstatus.php")
    @FormUrlEncoded
    Call<JsonObject> updatepaymentstatus(@Field("accesstoken") String accesstoken,
                                         @Field("userid") String userid,
                                         @Field("orderid") String orderid,
                                         @Field("payment_status") String payment_status);

    @POST("updateprofile.php")
    @FormUrlEncoded
    Call<JsonObject> updateprofile(@Field("accesstoken") String accesstoken,
                                   @Field("userid") String userid,
                                   @Field("name") String name,
                                   @Field("phone") String phone,
                                   @Field("email") String email,
                                   @Field("versioncode") String versioncode,
                                   @Field("osname") String osname);

    @POST("updateprofileimage.php")
    @Multipart
    Call<JsonObject> updateprofileimage(@Part("accesstoken") RequestBody accesstoken,
                                        @Part("userid") RequestBody userid,
                                        @Part("versioncode") RequestBody versioncode,
                                        @Part("osname") RequestBody osname,
                                        @Part MultipartBody.Part image);

    /**
     * This overload posts to the same endpoint, but each part is named by its map key, so the
     * caller decides which fields are sent. A null key or value in the map makes Retrofit throw
     * when the request is built.
     */
    @POST("updateprofileimage.php")
    @Multipart
    Call<JsonObject> updateprofileimage(@PartMap Map<String, RequestBody> map);

    /**
     * It uses the same map form, so the fields posted to updateuserinfo.php are exactly the keys
     * the caller puts in the map.
     */
    @POST("updateuserinfo.php")
    @Multipart
    Call<JsonObject> updateuserinfo(@PartMap Map<String, RequestBody> map);

}
