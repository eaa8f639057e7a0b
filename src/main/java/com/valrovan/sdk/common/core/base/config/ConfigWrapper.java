/*
 * Holds the SDK's key-value configuration as strings in one process-wide instance. init reads
 * channel.properties and then ln_version.properties from the app's assets and copies every entry
 * into a shared map. A key that appears in both files ends up with the ln_version value. put calls
 * add or overwrite entries afterwards, and get reads them back with a fallback.
 */
package com.valrovan.sdk.common.core.base.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valrovan.sdk.common.core.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigWrapper {
    /**
     * These are static and are created before loading, so after init has run they stay non-null
     * even when an asset is missing or fails to load, and later init calls skip that file.
     */
    private static Properties mChannelProperties;
    private static Properties mLnVersionProperties;

    private final ConcurrentHashMap<String, String> mMap = new ConcurrentHashMap<>();

    private static class ConfigWrapperHolder {
        private static final ConfigWrapper INSTANCE = new ConfigWrapper();
    }

    private ConfigWrapper() {
    }

    public static ConfigWrapper getInstance() {
        return ConfigWrapperHolder.INSTANCE;
    }

    public void init(Context context) {
        if (mChannelProperties == null) {
            mChannelProperties = new Properties();
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("channel.properties");

                mChannelProperties.load(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (String key : mChannelProperties.stringPropertyNames()) {
                String value = mChannelProperties.getProperty(key);
                mMap.put(key, value);
            }
        }

        if (mLnVersionProperties == null) {
            mLnVersionProperties = new Properties();
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("ln_version.properties");

                mLnVersionProperties.load(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (String key : mLnVersionProperties.stringPropertyNames()) {
                String value = mLnVersionProperties.getProperty(key);
                mMap.put(key, value);
            }
        }

        LogUtil.d("ConfigWrapper", "init:" + new Gson().toJson(mMap));
    }

    public Properties getChannelProperties() {
        return mChannelProperties;
    }

    public Properties getLnVersionProperties() {
        return mLnVersionProperties;
    }

    /**
     * Booleans are stored as "1" or "0", so get returns those strings rather than "true" or
     * "false".
     */
    public void put(String key, boolean value) {
        synchronized (this) {
            mMap.put(key, value ? "1" : "0");
        }
    }

    public void put(String key, int value) {
        synchronized (this) {
            mMap.put(key, value + "");
        }
    }

    public void put(String key, String value) {
        synchronized (this) {
            // ConcurrentHashMap rejects null values, so a null or empty string is stored as ""
            // instead of throwing.
            if (TextUtils.isEmpty(value)) {
                mMap.put(key, "");
            } else {
                mMap.put(key, value);
            }
        }
    }

    public String get(String key, String defaultValue) {
        synchronized (this) {
            // Only an absent key yields defaultValue; a key stored as "" by put returns "", not
            // the default.
            if (!mMap.containsKey(key)) {
                return defaultValue;
            }
            return mMap.get(key);
        }
    }
}
