/*
 * Stores and reads string values in a private preferences file through one lazily created shared
 * instance.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that a page stores, kept across restarts.
 */
public class ConfigManager {
    private static ConfigManager sInstance;
    private final SharedPreferences mPreferences;

    private ConfigManager(Context context) {
        mPreferences = context.getSharedPreferences("ln_js_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Activity activity) {
        if (sInstance == null) {
            // Keeping the application context means the shared instance does not hold on to the
            // Activity that first asked for it.
            sInstance = new ConfigManager(activity.getApplicationContext());
        }
        return sInstance;
    }

    public boolean saveData(String key, String value) {
        // commit writes at once and returns false if the write failed.
        return mPreferences.edit().putString(key, value).commit();
    }

    public String getData(String key) {
        // A missing key reads as an empty string, so an absent key and a stored empty value look
        // the same.
        return mPreferences.getString(key, "");
    }
}
