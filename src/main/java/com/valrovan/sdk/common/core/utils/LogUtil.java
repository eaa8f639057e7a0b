/*
 * Wraps android.util.Log behind one static switch, mDebuggable, which every output method checks
 * before writing, so nothing is logged until setDebug turns it on from configuration. getTag
 * prefixes the caller's tag with "ln-sdk", and the one-argument overloads call the tagged ones
 * with an empty tag. msgStartTime and elapsed share one static timestamp to report intervals
 * between calls. The print and log helpers dump lists, arrays and string maps one entry per line
 * at info level.
 */
package com.valrovan.sdk.common.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.valrovan.sdk.common.core.base.config.ConfigWrapper;

import java.util.List;
import java.util.Map;

public class LogUtil {

    //生产环境是否开启log，可以减少性能损耗
    public static boolean mDebuggable = false;

    /**
     * Last mark set by msgStartTime or elapsed; it starts at 0, so an elapsed call with no earlier
     * mark reports the full epoch time in milliseconds.
     */
    private static long mTimestamp = 0;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    public static final String TAG_PREFIX = "ln-sdk";

    /**
     * A null or empty tag gives just "ln-sdk"; "net" gives "ln-sdk-net".
     */
    private static String getTag(String tag) {
        if(TextUtils.isEmpty(tag)) {
            return TAG_PREFIX;
        }
        return TAG_PREFIX + "-" + tag;
    }

    //最终是否输出日志由配置项 ln_fusion_enable_debug 决定
    public static void setDebug(boolean isDebug) {
        mDebuggable = isDebug;
        // If the config lookup throws, isShown stays false and logging ends up off; the isDebug
        // argument is overwritten just below either way.
        boolean isShown = false;
        try {
            isShown = Boolean.parseBoolean(ConfigWrapper.getInstance().get("ln_fusion_enable_debug","false"));
        }catch (Exception e){
            e.printStackTrace();
        }

        mDebuggable = isShown;
    }

    public static void v(String tag, String msg) {
        if (mDebuggable) {
            Log.v(getTag(tag), msg);
        }
    }

    public static void v(String msg) {
        v("", msg);
    }

    public static void d(String tag, String msg) {
        if (mDebuggable) {
            Log.d(getTag(tag), msg);
        }
    }

    public static void d(String msg) {
        d("", msg);
    }

    public static void i(String tag, String msg) {
        if (mDebuggable) {
            Log.i(getTag(tag), msg);
        }
    }

    public static void i(String msg) {
        i("", msg);
    }

    public static void w(String tag, String msg) {
        if (mDebuggable) {
            Log.w(getTag(tag), msg);
        }
    }

    public static void w(String msg) {
        w("", msg);
    }

    public static void w(String tag, Throwable tr) {
        w(tag, "", tr);
    }

    public static void w(Throwable tr) {
        w("", tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        // A null message suppresses the entry even when a throwable is given; the throwable-only
        // overloads pass an empty message so the stack trace still prints.
        if (mDebuggable&&msg != null) {
            Log.w(getTag(tag), msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String msg) {
        e("", msg);
    }

    public static void e(String tag, Throwable tr) {
        e(tag, "", tr);
    }

    public static void e(Throwable tr) {
        e("", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (mDebuggable&&msg != null) {
            Log.e(getTag(tag), msg, tr);
        }
    }

    public static void msgStartTime(String tag, String msg) {
        // The mark is reset even when msg is empty and nothing is logged; the start and elapsed
        // lines are written at error level.
        mTimestamp = System.currentTimeMillis();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        LogUtil.e(tag, "[Started：" + mTimestamp + "]" + msg);
    }

    public static void msgStartTime(String msg) {
        msgStartTime("", msg);
    }

    public static void elapsed(String tag, String msg) {
        long timestamp = System.currentTimeMillis();
        // Measures from the previous mark and then moves the mark, so consecutive calls give lap
        // times: with the mark at 1000, a call at 1250 logs "[Elapsed：250]" and the next interval
        // counts from 1250.
        long elapsed = timestamp - mTimestamp;
        mTimestamp = timestamp;
        LogUtil.e(tag, "[Elapsed：" + elapsed + "]" + msg);
    }

    public static void elapsed(String msg) {
        elapsed("", msg);
    }

    public static <T> void printList(String tag, List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        int size = list.size();
        LogUtil.i(tag, "---begin---");
        for (int i = 0; i < size; i++) {
            // Item lines use the untagged overload, so they appear under plain "ln-sdk" while the
            // begin and end markers carry the given tag; each item's toString runs even when
            // logging is off.
            LogUtil.i(i + ":" + list.get(i).toString());
        }
        LogUtil.i(tag, "---end---");
    }

    public static <T> void printList(List<T> list) {
        printList("", list);
    }

    public static <T> void printArray(String tag, T[] array) {
        if (array == null || array.length < 1) {
            return;
        }

        int size = array.length;
        LogUtil.i(tag,"---begin---");
        for (int i = 0; i < size; i++) {
            LogUtil.i(i + ":" + array[i].toString());
        }
        LogUtil.i(tag,"---end---");
    }

    public static <T> void printArray(T[] array) {
        printArray("", array);
    }

    public static void logMap(String tag, Map<String, String> map) {

        // Checking the switch first avoids walking the map when logging is off.
        if(!mDebuggable){
            return;
        }
        if (null == map) {
            return;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            LogUtil.i(tag,"key=" + key + "&value=" + value);
        }
    }

    public static void logMap(Map<String, String> map) {
        logMap("", map);
    }
}
