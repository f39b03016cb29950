package com.cyvaria.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage in one shared preferences file. Values are committed, so they are on disk
 * when save returns.
 */
public class SharedPrefsHelper {

    private static final String PREFS_NAME = "app_preferences";

    public static void init(Context context) {
        Initializer.setAppContext(context);
    }

    private static SharedPreferences getPrefs() {
        return Initializer.getsAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static void save(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }
}
