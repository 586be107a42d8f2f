/*
 * Each call builds a new Retrofit instance over a shared OkHttpClient. The authenticated variants
 * derive their client from it with newBuilder, so they share its connection pool and dispatcher.
 * They also add a HeaderInterceptor that sets the Authorization header and, for news, the news-key
 * header on every request. Nothing is cached between calls.
 */
package com.cysabex.sss.io;

import com.cysabex.sss.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The Java system property "sss.api.endpoint", when set, replaces
 * both base URLs; unset, BuildConfig's endpoints are used.
 */
public final class ApiFactory {

    private static final String ENDPOINT_PROPERTY = "sss.api.endpoint";

    /**
     * Base client; each per-token client is derived from it rather than built from scratch.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    private ApiFactory() {
    }

    public static SoccerToolService getSoccerToolService() {
        return getRetrofit(getEndpoint(BuildConfig.API_ENDPOINT), sClient)
                .create(SoccerToolService.class);
    }

    /**
     * The token goes in the Authorization header as given, e.g. "bearer abc".
     */
    public static SoccerToolService getSoccerToolService(String token) {
        // Each call makes a new client and service, so a service a caller keeps goes on sending
        // the token it was built with.
        OkHttpClient client = sClient.newBuilder()
                .addInterceptor(new HeaderInterceptor(token, null))
                .build();
        return getRetrofit(getEndpoint(BuildConfig.API_ENDPOINT), client)
                .create(SoccerToolService.class);
    }

    /**
     * News requests carry the token and the news key.
     */
    public static SoccerNewsService getSoccerNewsService(String token) {
        OkHttpClient client = sClient.newBuilder()
                .addInterceptor(new HeaderInterceptor(token, BuildConfig.API_NEWS_AUTHORIZATION_KEY))
                .build();
        return getRetrofit(getEndpoint(BuildConfig.API_NEWS_ENDPOINT), client)
                .create(SoccerNewsService.class);
    }

    private static String getEndpoint(String defaultEndpoint) {
        return System.getProperty(ENDPOINT_PROPERTY, defaultEndpoint);
    }

    private static Retrofit getRetrofit(String baseUrl, OkHttpClient client) {
        // Retrofit requires the base URL to end in "/", and relative paths such as "api/regions"
        // are resolved against it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static final class HeaderInterceptor implements Interceptor {

        private final String token;
        private final String newsKey;

        HeaderInterceptor(String token, String newsKey) {
            this.token = token;
            this.newsKey = newsKey;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // header() replaces any value of the same name already on the request instead of
            // adding a second one.
            Request.Builder builder = chain.request().newBuilder();
            // A null token or key leaves that header out, so one interceptor class serves both the
            // plain-token and the news variant.
            if (token != null) {
                builder.header("Authorization", token);
            }
            if (newsKey != null) {
                builder.header("X-News-Key", newsKey);
            }
            return chain.proceed(builder.build());
        }
    }
}
