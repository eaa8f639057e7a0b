/*
 * Wraps one MODE_PRIVATE preferences file opened by name in the constructor; getters return the
 * given default when a key is absent, and setters write through apply(), which updates memory at
 * once and saves to disk in the background.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file.
 */
public class PreferencesHelper {
    private final SharedPreferences mPreference;

    public PreferencesHelper(Context context, String name) {
        mPreference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreference() {
        return mPreference;
    }

    public String getString(String key, String defValue) {
        return mPreference.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPreference.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreference.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreference.edit().putBoolean(key, value).apply();
    }
}
