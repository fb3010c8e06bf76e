/*
 * Wraps one private SharedPreferences file named exhibit, fetched again from the App instance on
 * each call. Each typed getter returns the given default when the key is absent, and each putter
 * saves with apply.
 */
package com.solnolia.exhibit.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnolia.exhibit.app.App;

/**
 * The app's stored settings: token, user id, consent flag, city and push switches.
 */
public class SpUtil {
    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences("exhibit", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a later get in the same process already sees
        // the new value.
        sp().edit().putString(key, value).apply();
    }

    public static int getInteger(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putInteger(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key, the token included, so later requests send an empty token header.
     */
    public static void clearSp() {
        sp().edit().clear().apply();
    }
}
