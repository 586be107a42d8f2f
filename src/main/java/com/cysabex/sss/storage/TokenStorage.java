/*
 * Holds an access token, its type and its expiry in static fields, so every instance from any
 * Context shares one set of values, kept in memory only. getToken returns the type and token
 * joined by a space while all three are set and the expiry lies ahead; otherwise it returns null.
 */
package com.cysabex.sss.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class TokenStorage {

    @NonNull
    public static TokenStorage of(@NonNull Context context) {
        return new TokenStorage(context);
    }

    private static String token;
    private static String tokenType;
    private static Date expiresDate;
    private static volatile boolean isUpdatedNow = false;


    private final Context context;

    private TokenStorage(Context context) {
        this.context = context.getApplicationContext();
    }


    public String getToken() {
        if (token != null && tokenType != null && expiresDate != null
                && new Date().getTime() < expiresDate.getTime()) {
            return tokenType + " " + token;
        } else {
            return null;
        }
    }

    public void setToken(String token) {
        TokenStorage.token = token;

    }

    public void setTokenType(String tokenType) {
        TokenStorage.tokenType = tokenType;
    }

    public void setExpiresDate(int expiresIn) {
        Date date = new Date();
        // Five seconds are taken off: expiresIn 3600 adds 3595 seconds, which is 3,595,000 ms, so
        // the token counts as expired slightly early.
        date.setTime(date.getTime() + TimeUnit.SECONDS.toMillis((expiresIn - 5)));
        TokenStorage.expiresDate = date;
    }


    public boolean isUpdatedNow() {
        return isUpdatedNow;
    }

    public void setUpdateNow(boolean isUpdatedNow) {
        TokenStorage.isUpdatedNow = isUpdatedNow;
    }
}
