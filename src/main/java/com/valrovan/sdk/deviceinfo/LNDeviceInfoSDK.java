/*
 * Reads device identifiers through the Application that AndroidUtil.getCurApplication() returns:
 * the OAID from a content provider, the Android ID from secure settings, the IMSI from telephony,
 * and the MAC from Wi-Fi or else the wlan0 interface. Every getter catches its own exceptions and
 * logs them through LogUtils, and none returns null.
 */
package com.valrovan.sdk.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valrovan.sdk.deviceinfo.utils.LogUtils;
import com.valrovan.sdk.util.AndroidUtil;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's identifiers, read through the application context. Each gives "" when the device
 * does not tell it.
 */
public class LNDeviceInfoSDK {
    /**
     * The device's OAID service offers the OAID as a content provider: one row, column "value".
     */
    private static final Uri OAID_URI = Uri.parse("content://device.oaid/oaid");
    /** What Android gives in place of the MAC address from 6.0 on. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    public interface OAIDGetterListener {
        void onOAIDResult(String oaid);
    }

    public static String oaid() {
        // try-with-resources closes the cursor and also accepts a null one from query, which is
        // then treated as no result.
        try (Cursor cursor = AndroidUtil.getCurApplication().getContentResolver()
                .query(OAID_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no "value" column, and the
                // catch turns that into "".
                String oaid = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                return oaid == null ? "" : oaid;
            }
        } catch (Exception e) {
            LogUtils.e("oaid: " + e);
        }
        return "";
    }

    /**
     * Calls the listener at once, on the caller's thread, with the same value as oaid(); a null
     * listener throws.
     */
    public static void oaid(OAIDGetterListener listener) {
        listener.onOAIDResult(oaid());
    }

    public static String androidId() {
        try {
            String id = Settings.Secure.getString(AndroidUtil.getCurApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            LogUtils.e("androidId: " + e);
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String imsi() {
        try {
            TelephonyManager tm = (TelephonyManager) AndroidUtil.getCurApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            // A SecurityException when the app may not read it.
            LogUtils.e("imsi: " + e);
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String macAddress() {
        try {
            WifiManager wifi = (WifiManager) AndroidUtil.getCurApplication()
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // A real address from the Wi-Fi info is returned as it is; null or the placeholder
            // goes on to the interface scan.
            if (mac != null && !HIDDEN_MAC.equals(mac)) {
                return mac;
            }
            // getNetworkInterfaces may give null, and the NullPointerException from
            // Collections.list lands in the catch. Only an interface named wlan0, in any letter
            // case, that has a hardware address counts.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(ni.getName()) && hw != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hw) {
                        // Each byte is masked to 0..255 and printed as two lowercase hex digits,
                        // joined by colons: the bytes 0x0A and 0xFF give "0a:ff".
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            LogUtils.e("macAddress: " + e);
        }
        return "";
    }
}
