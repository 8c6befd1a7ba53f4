/*
 * Every read and write goes through the application's single preferences file, app_config. Writes
 * use apply, so the values are in memory at once. The auth token has its own key, and being logged
 * in means that token is not empty.
 */
package app.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.base.core.BaseApplication;

/**
 * The app's one key-value store.
 */
public class SpUtils {

    public static SharedPreferences prefs() {
        // getSharedPreferences returns the same cached instance for a given name, so calling this
        // each time costs little.
        return BaseApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * Never null: an unset key reads as "".
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String get(String key) {
        // Unlike getString, this returns null for an unset key, which separates unset from a
        // stored empty string.
        return prefs().getString(key, null);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void saveToken(String token) {
        // Storing null removes the key, and getAuthToken then reads back an empty string.
        putString("AUTH_TOKEN", token);
    }

    /**
     * Sent as a header on every request, so never null.
     */
    public static String getAuthToken() {
        return getString("AUTH_TOKEN");
    }

    public static boolean isLogin() {
        // An empty or missing token counts as logged out.
        return !TextUtils.isEmpty(getAuthToken());
    }
}
