/*
 * Stores and reads string values in the app's default SharedPreferences, one key per call.
 */
package com.pelvonix.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写
 */
public class PreferenceHelper {

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but a getString right after it already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        // defaultValue comes back only when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
