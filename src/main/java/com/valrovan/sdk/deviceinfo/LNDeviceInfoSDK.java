package com.valrovan.sdk.deviceinfo;

/**
 * The device's identifiers. TODO(issue 5).
 */
public class LNDeviceInfoSDK {

    public interface OAIDGetterListener {
        void onOAIDResult(String oaid);
    }

    public static String oaid() {
        return "";
    }

    public static void oaid(OAIDGetterListener listener) {
        listener.onOAIDResult(oaid());
    }

    public static String androidId() {
        return "";
    }

    public static String imsi() {
        return "";
    }

    public static String macAddress() {
        return "";
    }
}
