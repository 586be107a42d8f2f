/*
 * Retrofit description of the account back end. The token call and forgot-password are
 * form-encoded, while the other writes send JSON bodies through the Gson converter. Those writes
 * return a raw ResponseBody, so callers get only the status and the raw or error body. Whether a
 * call carries a login depends on which ApiFactory method built the service, not on this
 * interface.
 */
package com.cysabex.sss.io;

import com.cysabex.sss.io.model.AuthResponse;
import com.cysabex.sss.io.model.ChangePasswordBody;
import com.cysabex.sss.io.model.RegisterBody;
import com.cysabex.sss.io.model.UserDataBody;
import com.cysabex.sss.io.model.UserDataResponse;
import com.cysabex.sss.storage.model.DBRegion;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SoccerToolService {

    /**
     * Password grant (username, password) or refresh grant (refresh_token), with Client_Id,
     * grant_type and device_id.
     */
    @FormUrlEncoded
    @POST("token")
    Call<AuthResponse> getAccessToken(@FieldMap Map<String, String> parameters);

    @GET("api/regions")
    Call<List<DBRegion>> getRegions();

    @POST("api/account/register")
    Call<ResponseBody> register(@Body RegisterBody body);

    /**
     * GET and POST share this path: GET reads the profile, while POST sends a replacement.
     */
    @GET("api/account/userdata")
    Call<UserDataResponse> getUserData();

    @POST("api/account/userdata")
    Call<ResponseBody> setUserData(@Body UserDataBody body);

    @POST("api/account/changepassword")
    Call<ResponseBody> updatePassword(@Body ChangePasswordBody body);

    @FormUrlEncoded
    @POST("api/account/forgotpassword")
    Call<ResponseBody> forgotPassword(@Field("Email") String email);
}
