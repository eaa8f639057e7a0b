/*
 * Keeps report events that failed to send in a local store opened through SPUtil under the name
 * report_msg, with one list of JSON strings per event key, and resends them later. retryReport
 * reads the ln_login, fusion_login and create_role lists and resends fusion_login and create_role
 * one entry at a time. ln_login entries go through retryLnLoginMethod, which spaces the sends
 * apart and pairs each one with a TimerUtil retry loop. Once every ln_login entry has reached an
 * outcome, setLnLoginReport writes back only the entries that gave up and resets the shared retry
 * flag and request_md5 in ValroVanReportContext.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;
import com.valrovan.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetryUtil {
    private static String TAG = "RetryUtil";
    private boolean isSuccess = false;

    /**
     * Returns true when no digest is stored or when the stored one differs from md5. For example,
     * a stored value equal to md5 gives false.
     */
    public static boolean isDifferentMd5(String md5){
        if(ValroVanReportContext.request_md5.isEmpty()){
            return true;
        }else {
            if(ValroVanReportContext.request_md5.equals(md5)){
                return false;
            }else{
                return true;
            }
        }
    }

    public static void saveReportValue(Context context, String key, String value){
        // Removes every square bracket anywhere in the value, not just an outer pair, so "[{...}]"
        // is stored as "{...}".
        String strValue= value.replace("]","").replace("[","");
        LogUtil.e(TAG, "单个存储-value-" + strValue);

        SPUtil sp = new SPUtil(context, "report_msg");

        // Reads the stored list, appends to it and writes the whole list back. Nothing is
        // deduplicated, so saving the same value twice keeps two copies.
        List<String> list = sp.getDataList(key, String.class);
        list.add(strValue);
        sp.setDataList(key, list);

        LogUtil.i(TAG, "存储未成功上报事件-" + key + "/" + strValue);
        LogUtil.i(TAG, "存储未成功上报事件列表-" + list.size());
    }

    public static void saveReportList(Context context, String key, List<String> value) {
        LogUtil.e(TAG, "数组存储-value-" + value.toString());

        SPUtil sp = new SPUtil(context, "report_msg");

        List<String> list = sp.getDataList(key, String.class);
        // Appends the given strings unchanged, without the bracket stripping that saveReportValue
        // applies.
        list.addAll(value);
        sp.setDataList(key, list);

        LogUtil.i(TAG, "存储未成功上报事件-" + key + "/" + list.toString());
        LogUtil.i(TAG, "存储未成功上报事件列表-" + list.size());
    }

    public static void removeValue(Context context, String key){
        SPUtil sp = new SPUtil(context, "report_msg");
        // Drops the whole list stored under the key, not a single entry.
        sp.removeValue(key);
        LogUtil.i(TAG, "删除存储未成功上报事件-" + key);
    }

    /**
     * If a cached entry is not a JSON object, parsing it throws JSONException out of this method,
     * and the remaining entries of that list and of any later list are not sent in this call.
     */
    public static void retryReport(Context context) throws JSONException {
            SPUtil sp = new SPUtil(context, "report_msg");
            String type = "ln_login";
            List<String> lnLoginList = sp.getDataList(type, String.class);
            List<String> fusionLoginList = sp.getDataList("fusion_login", String.class);
            List<String> clientEventList = sp.getDataList("create_role", String.class);
            // ln_login goes to retryLnLoginMethod only when it has entries, since with none no
            // callback would run to rewrite the cache.
            if(lnLoginList.size() > 0){
                retryLnLoginMethod(context, type, lnLoginList);
            }

                LogUtil.i(TAG, "获取本地未上报的融合登录事件-");
                // Each cached entry is sent on its own, as a one-element array.
                for (int j = 0; j < fusionLoginList.size(); j++) {
                    LogUtil.i(TAG, "获取本地未上报的融合登录事件-" + fusionLoginList.get(j));
                    JSONObject value = new JSONObject(fusionLoginList.get(j));

                    JSONArray fusionLogin = new JSONArray().put(value);
                    LogUtil.e(TAG, "fusionLogin-" + fusionLogin.toString());

                    ReportManager.getInstance().fusionLoginReport(context, fusionLogin);
                }

                Log.i(TAG, "获取本地未上报的创角事件-");
                // create_role entries follow the same one-element array pattern and are sent with
                // "create_role" as the event type.
                for (int j = 0; j < clientEventList.size(); j++) {
                    Log.i(TAG,"获取本地未上报的创角事件-" + clientEventList.get(j));
                    JSONObject createRoleEvent = new JSONObject(clientEventList.get(j));
                    JSONArray clientEvent = new JSONArray().put(createRoleEvent);
                    Log.e(TAG,"createRole-" + clientEvent.toString());
                    ReportManager.getInstance().clientEventReport(context, "create_role", clientEvent);
                }
        }

        /**
         * Each cached login is resent on its own. Failed entries are gathered in failedEntries, and
         * once every entry has finished they replace the ln_login cache.
         */
        private static void retryLnLoginMethod(Context context, String type, List<String> lnLoginList) throws JSONException{
            // Handler() binds to the calling thread's Looper, so this method must run on a thread
            // that has one. Every delayed send is posted to that thread.
            final Handler handler = new Handler();
            // Every entry's callbacks share these two collections: failedEntries gathers the
            // strings to keep, and finished holds each index that has reached an outcome.
            List<String> failedEntries = new ArrayList<>();
            Set<Integer> finished = new HashSet<>();

            Log.i(TAG, "缓存重试-获取本地未上报的乐牛登录事件-" +lnLoginList.size() + "/" + lnLoginList.toString());
            for (int j = 0; j < lnLoginList.size(); j++) {
                Log.i(TAG, "缓存重试-获取本地未上报的乐牛登录事件-" + lnLoginList.get(j));
                JSONObject loginEvent = new JSONObject(lnLoginList.get(j));
                JSONArray lnsdkLogin = new JSONArray();
                lnsdkLogin.put(loginEvent);
                Log.e(TAG, "缓存重试-lnsdkLogin-" + lnsdkLogin.toString());

                // The bracket-stripped form matches what saveReportValue stores, so an entry that
                // is given up is cached again in the same shape.
                String cacheEntry = lnLoginList.get(j).replace("]","").replace("[","");

                // Each entry gets its own TimerUtil. The callbacks below cancel it once the entry
                // has an outcome, or restart it through startRecycle after a failed send.
                TimerUtil timerUtil = new TimerUtil(context, "lnsdkLogin", lnsdkLogin);
                timerUtil.setDelay(0L);
                timerUtil.setDelayTime(1000L);
                // total is the last index and is used only in log lines.
                int total = lnLoginList.size()-1;
                // j changes on each pass, so an effectively final copy is taken for the anonymous
                // classes to capture.
                int currentIndex = j;
                Log.i(TAG, "缓存重试i-" + j + "/" + total);

                timerUtil.setTimerListener(new TimerListener.OnTimerListener() {
                    @Override
                    public void onRetrySuccess(int count, int ret) {

                        // A count of 8 or less with ret 0 counts as sent. Count exactly 8 with any
                        // other ret gives up and keeps cacheEntry for the cache.
                        if(count <= 8 && ret == 0){
                                if(timerUtil != null){
                                    timerUtil.cancel();
                                }
                                // finished.add returns false for an index already recorded, so
                                // repeated callbacks for one entry count only once. With three
                                // entries, the cache is rewritten when the third distinct index is
                                // added, and never if some entry reaches no outcome.
                                if(finished.add(currentIndex) && finished.size() == lnLoginList.size()) {
                                    setLnLoginReport(context, failedEntries);
                                }
                        }else if(count == 8){
                            if(timerUtil != null){
                                timerUtil.cancel();
                            }
                            failedEntries.add(cacheEntry);
                            if(finished.add(currentIndex) && finished.size() == lnLoginList.size()) {
                                setLnLoginReport(context, failedEntries);
                            }
                        }
                    }

                    @Override
                    public void onRetryFailure(int count) {
                        // Failures below count 8 leave the timer running; at 8 the entry is given
                        // up and kept for the cache.
                        if(count == 8){
                            if(timerUtil != null){
                                timerUtil.cancel();
                            }
                            failedEntries.add(cacheEntry);
                            Log.i(TAG, "缓存重试-添加缓存失败的数据-" + cacheEntry + "/" + failedEntries.size() + "/" + currentIndex + "/" + total);

                            if(finished.add(currentIndex) && finished.size() == lnLoginList.size()){
                                setLnLoginReport(context, failedEntries);
                            }
                        }
                    }
                });

                // Sends are spaced by index: entry 0 goes at once, and entry 2 goes after 2000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "缓存重试-" + lnsdkLogin.toString());
                        ReportManager.getInstance().lnsdkLoginReport(true, context, lnsdkLogin, new IResponse<BaseResponse>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(BaseResponse response) {
                                Log.e(TAG, "缓存重试-lnsdkLogin-onStart-" + response.ret);
                                // If the first send returns ret 0, the entry ends as sent without
                                // starting retries and is not added to failedEntries.
                                if (response.ret == 0) {
                                    if (timerUtil != null) {
                                        timerUtil.cancel();
                                    }
                                    if(finished.add(currentIndex) && finished.size() == lnLoginList.size()) {
                                        setLnLoginReport(context, failedEntries);
                                    }
                                }else{
                                    // Any other ret starts the entry's retry loop and marks
                                    // ln_login as retrying in the shared context until
                                    // setLnLoginReport clears the flag.
                                    if (timerUtil != null) {
                                        timerUtil.startRecycle();
                                    }
                                    ValroVanReportContext.isLnLoginRetrying = true;
                                }
                            }

                            @Override
                            public void onError(Pair<Integer, String> error) {
                                Log.e(TAG, "缓存重试-lnsdkLogin-onError-" + error.toString());
                                // A send error is handled the same way as a non-zero ret.
                                if (timerUtil != null) {
                                    timerUtil.startRecycle();
                                }
                                ValroVanReportContext.isLnLoginRetrying = true;
                            }
                        });
                    }
                }, j * 1000);
            }
        }

        /**
         * Clears the retry flag and request_md5, so isDifferentMd5 returns true again, then rewrites
         * the ln_login cache.
         */
        public static void setLnLoginReport(Context context, List<String> failedEntries){
            ValroVanReportContext.isLnLoginRetrying = false;
            ValroVanReportContext.request_md5 = "";
            // The key is removed before the save because saveReportList appends to whatever list
            // is already stored under that key.
            removeValue(context,"ln_login");
            saveReportList(context,"ln_login", failedEntries);
            Log.e(TAG, "缓存重试-最后一轮轮询-" + failedEntries.size() + "/" + failedEntries.toString());
        }
}
