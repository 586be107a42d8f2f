/*
 * A plain stand-in for Google Play services' InstanceID, written for this project (the real
 * library is not available here). It has only what the app calls: getInstance and getToken.
 * The token is a random UUID made once per app install and kept in the app's SharedPreferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFERENCES = "instance_id";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * The same token for every call within one install; authorizedEntity, scope and extras are
     * not used.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras)
            throws IOException {
        // This never blocks or throws, unlike Play services, whose getToken fetches the token from
        // a server and may throw IOException.
        synchronized (InstanceID.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
