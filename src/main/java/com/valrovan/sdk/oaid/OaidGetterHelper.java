/*
 * Supplies an OAID, first from the "oaid" preferences store under key "ln_oaid", otherwise from
 * LNDeviceInfoSDK, and saves a fetched value under that key. The listener variant asks the SDK on
 * the main looper and posts the answer back to it before saving and calling back. The direct
 * variant queries the SDK on the caller's thread. Both share one store and key, so whichever
 * fetches first fills the cache for the other.
 */
package com.valrovan.sdk.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.PreferencesHelper;

public class OaidGetterHelper {
    private static final String TAG = "OaidGetterHelper";
    /**
     * Bound to the main looper, so the SDK request, the save and the callback run on the main
     * thread whatever thread calls in.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OaidGetterListener {
        public void callback(String oaid);
    }

    public static void getOaid(final Context context, final OaidGetterListener oaidGetterListener) {
        LogUtil.d(TAG, "getOaid start");

        final PreferencesHelper pHelper = new PreferencesHelper(context, "oaid");
        // Only the key's presence is checked, so any stored value is returned as is and never
        // refetched.
        if (pHelper.getPreference().contains("ln_oaid")) {
            LogUtil.d(TAG, "OaidGetHelper local oaid");
            // On a cache hit, the listener is called at once on the caller's thread, not through
            // the handler.
            oaidGetterListener.callback(pHelper.getString("ln_oaid", ""));
        } else {
            LogUtil.d(TAG, "OaidGetHelper remote oaid");

            // 在主线程获取
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LNDeviceInfoSDK.oaid(new LNDeviceInfoSDK.OAIDGetterListener() {

                        @Override
                        public void onOAIDResult(final String result) {
                            LogUtil.Info.e(TAG, "OaidGetHelper onOAIDResult :" + result + " thread=" + Looper.myLooper());
                            // Reposting keeps the save and callback on the main thread even if the
                            // SDK answers on another thread, which the log line above records.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    LogUtil.d(TAG, "OaidGetHelper onOAIDResult :" + result);
                                    pHelper.setString("ln_oaid", result);
                                    oaidGetterListener.callback(result);
                                }
                            });
                        }
                    });
                }
            });
        }
    }


    public static String getOaid(Context context) {
        final PreferencesHelper pHelper = new PreferencesHelper(context, "oaid");
        if (pHelper.getPreference().contains("ln_oaid")) {
            LogUtil.d(TAG, "OaidGetHelper local oaid");
            return pHelper.getString("ln_oaid", "");
        } else {
            // The SDK result is stored without any check.
            String oaid = LNDeviceInfoSDK.oaid();
            pHelper.setString("ln_oaid", oaid);
            return oaid;
        }
    }
}
