package com.ralrinex.youfangku.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Key-value settings of the app (city, province, user_phone, guide flags, loginBean). The file is
 * "location", the one HomeRecommendActivity reads province and city from directly.
 */
public class PreferenceStore {

    private static SharedPreferences preferences() {
        return AppUtils.context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Stores the object as JSON; getObject reads it back, or null when the key is absent.
     */
    public static boolean putObject(String key, Object value) {
        return preferences().edit().putString(key, new Gson().toJson(value)).commit();
    }

    public static <T> T getObject(String key, Class<T> type) {
        return new Gson().fromJson(preferences().getString(key, null), type);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
