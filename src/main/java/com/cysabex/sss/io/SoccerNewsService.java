/*
 * Retrofit description of the news back end. It covers push subscription by type, device token and
 * tags, and removing a subscription by registration id. It also covers the unread count, the
 * message list and single messages, and marking a message read. Paths are relative to the news
 * base URL chosen in ApiFactory, whose interceptor adds the auth headers.
 */
package com.cysabex.sss.io;

import com.cysabex.sss.io.model.MarkAsReadBody;
import com.cysabex.sss.io.model.RegistrationResponse;
import com.cysabex.sss.io.model.SubscribeBody;
import com.cysabex.sss.io.model.UnreadMessageCountResponse;
import com.cysabex.sss.storage.model.DBNews;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SoccerNewsService {

    @POST("news/subscriptions")
    Call<RegistrationResponse> subscribePushId(@Body SubscribeBody body);

    @DELETE("news/subscriptions/{id}")
    Call<ResponseBody> unsubscribe(@Path("id") String registrationId);

    @GET("news/unreadcount")
    Call<UnreadMessageCountResponse> getUnreadMessageCount();

    @GET("news/messages")
    Call<ArrayList<DBNews>> getMessages();

    @GET("news/messages/{id}")
    Call<DBNews> getMessage(@Path("id") String id);

    @POST("news/messages/read")
    Call<ResponseBody> marksMessageRead(@Body MarkAsReadBody body);
}
