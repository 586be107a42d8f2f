/*
 * Wraps the app's private preference file named by Locations.GENERAL, giving typed reads with
 * fixed fallbacks and typed writes. Each of call builds a new wrapper, but every wrapper opens the
 * same file by that name. Keys lists the names callers pass. Change listeners are handed straight
 * to the underlying SharedPreferences.
 */
package com.cysabex.sss.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public final class GeneralStorage {

    @NonNull
    public static GeneralStorage of(@NonNull Context context) {
        return new GeneralStorage(context);
    }

    private final SharedPreferences preferences;

    private GeneralStorage(Context context) {
        preferences = context.getSharedPreferences(Locations.GENERAL, Context.MODE_PRIVATE);
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public int readInt(@NonNull String key) {
        // A missing key yields the matching Defaults value instead of an error, so a stored 0 and
        // an absent key read alike; the same holds for false in readBoolean.
        return preferences.getInt(key, Defaults.INT);
    }

    public String readString(@NonNull String key) {
        return preferences.getString(key, Defaults.STRING);
    }

    public boolean readBoolean(@NonNull String key) {
        return preferences.getBoolean(key, Defaults.BOOLEAN);
    }

    public void write(@NonNull String key, int value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so the
        // caller gets no report of a failed disk write.
        preferences.edit().putInt(key, value).apply();
    }

    public void write(@NonNull String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void write(@NonNull String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private static final class Locations {
        public static final String GENERAL = "general";
    }

    /**
     * Preference names shared by callers; renaming a value here leaves data already stored under
     * the old name unread.
     */
    public static final class Keys {
        public static final String EMAIL_ADDRESS = "email_address";
        public static final String IS_LOGINED = "is_logined";

        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String EXPIRES_AT = "expires_at";

        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        public static final String ZIP_CODE = "zip_code";

        public static final String RECEIVE_NOTIFICATIONS = "receive_notifications";


        public static final String REGION = "region";
        public static final String REGION_KEY = "region_key";

        public static final String GCM_REG_CODE = "gcm_reg_code";
        public static final String UNREAD_NEWS_COUNT = "unread_news_count";

        private Keys() {
        }
    }

    /**
     * Fallbacks the read methods return when a key is absent.
     */
    private static final class Defaults {
        public static final int INT = 0;
        public static final String STRING = "";
        public static final boolean BOOLEAN = false;
    }
}
