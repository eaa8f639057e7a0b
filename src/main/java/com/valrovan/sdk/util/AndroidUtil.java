/*
 * Static Android helpers for the SDK: device and install identifiers, package and signature
 * lookups, network classification, bitmap downsampling, emulator and root heuristics, alarm-driven
 * notifications, locale mapping and asset-based domain lookup. Persistent state lives in the
 * "deviceId" SharedPreferences and in a file under external storage. The unique-ID methods share
 * both: getUniqueID prefers the file value, and saveUniqueID writes the preference-backed ID to
 * that file only when the file is empty or unreadable. The notification methods build the same
 * broadcast Intent aimed at AndroidNotificator with action UNITY_NOTIFICATOR, so cancelAlarmPush
 * can match an alarm by its request code. getDomain reads assets through getCurApplication, which
 * finds the running Application by reflection.
 */
package com.valrovan.sdk.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.official.util.CloudUtils;
import com.valrovan.official.util.MockInfo;
import com.valrovan.official.util.MockInfoUtils;
import com.valrovan.sdk.util.plugin.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AndroidUtil {
    private static final String TAG = "AndroidUtil";

    private static FutureTask<String> sMd5Task;

    /**
     * Codes returned by getNetWork. WAP and 2G share the value 4, so a caller sees the same code
     * for either. Because isFastMobileNetwork returns true, an unproxied mobile link reports
     * NETWORKTYPE_3G.
     */
    public final static int NETWORKTYPE_INVALID = 0;
    public final static int NETWORKTYPE_WIFI = 1;
    public final static int NETWORKTYPE_WAP = 4;
    public final static int NETWORKTYPE_2G = 4;
    public final static int NETWORKTYPE_3G = 2;

    @SuppressWarnings("deprecation")
    public static String getApkName(Context context) {
        String name = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The missing telephony service and a null device ID both give the literal string "null", not
     * Java null. If getDeviceId throws, for example a SecurityException without the phone-state
     * permission, deviceId keeps its initial empty string, so the result is "".
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "null";
        }
        String deviceId = "";
        try {
            deviceId = tm.getDeviceId();
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (deviceId != null) {
            LogUtil.i("devices-id", deviceId);
        } else {
            LogUtil.i("devices-id", "null");
        }
        return deviceId != null ? deviceId : "null";
    }

    public static String getSourceMd5(final Context context, boolean async) {
        return "";
    }

    public static String getUniqueID(Context context) {
        // The ID is kept Base64-encoded under key ln_uuid in the deviceId preferences. A blank
        // entry makes a new random UUID, which is stored at once so later calls reuse it.
        PreferencesHelper preferencesHelper = new PreferencesHelper(context, "deviceId");
        String uuid = preferencesHelper.getString("ln_uuid", "");
        if (!StringUtils.isBlank(uuid)) {
            uuid = Base64Coder.decodeString(uuid);
        } else {
            uuid = UUID.randomUUID().toString();
            preferencesHelper.setString("ln_uuid", Base64Coder.encodeString(uuid));
        }

        // A non-blank value from the external-storage file overrides the preference value,
        // including a UUID generated just above. An ID once written by saveUniqueID therefore
        // takes precedence.
        String uuidFromFile = getUniqueIDByFile();
        if (!StringUtils.isBlank(uuidFromFile)) {
            uuid = uuidFromFile;
        }

        return uuid;
    }

    public static void saveUniqueID(Context context) {
        // Writes to valrovan/deviceId under the external storage root, the same path
        // getUniqueIDByFile reads.
        File rootFile = new File(Environment.getExternalStorageDirectory(), "valrovan");
        File uuidFile = new File(rootFile, "deviceId");
        // 已存在不再保存
        if (!StringUtils.isBlank(getUniqueIDByFile())) {
            LogUtil.d("uuid", "已存在外部存储，不保存新 uuid");
            return;
        }
        // The file check above found nothing, so getUniqueID here returns the preference-based ID,
        // creating and storing one if needed.
        String uuid = getUniqueID(context);
        if (!"".equals(uuid)) {
            try {
                // The result of mkdirs is not checked. If the directory is missing,
                // FileOutputStream throws, and the catch below logs the failure.
                rootFile.mkdirs();
                FileOutputStream write = new FileOutputStream(uuidFile);
                // getBytes uses the platform default charset, and getUniqueIDByFile decodes with
                // the same default, so the ID round-trips unchanged.
                byte[] bytes = uuid.getBytes();
                try {
                    write.write(bytes);
                } finally {
                    write.close();
                }
                LogUtil.d("uuid", "保存 uuid 成功");
            } catch (Exception e) {
                LogUtil.d("uuid", "保存 uuid 失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the whole file content, or an empty string when the file is missing or any read
     * fails. The content is not trimmed, so a trailing newline in the file would become part of
     * the ID.
     */
    public static String getUniqueIDByFile() {
        String uuid = "";
        File rootFile = new File(Environment.getExternalStorageDirectory(), "valrovan");
        File uuidFile = new File(rootFile, "deviceId");
        try {
            FileInputStream read = new FileInputStream(uuidFile);
            byte[] bytes = new byte[1024];
            int len = 0;
            StringBuilder sb = new StringBuilder("");
            try {
                // Reads in 1024-byte chunks and decodes each chunk on its own. This is exact for
                // ASCII content such as a UUID.
                while ((len = read.read(bytes)) > 0) {
                    sb.append(new String(bytes,0,len));
                }
            } finally {
                read.close();
            }
            uuid = sb.toString();
            LogUtil.d("uuid", "读取 uuid 成功:" + uuid);
        } catch (Exception e) {
            LogUtil.d("uuid", "读取 uuid 失败");
            e.printStackTrace();
        }
        return uuid;
    }

    public static String getOverSeaUniqueID(Context context) {
        // Shares the ln_uuid preference with getUniqueID, so whichever method runs first fixes the
        // stored value for both.
        PreferencesHelper preferencesHelper = new PreferencesHelper(context, "deviceId");
        String uuid = preferencesHelper.getString("ln_uuid", "");
        if (!StringUtils.isBlank(uuid)) {
            uuid = Base64Coder.decodeString(uuid);
        } else {
            // With no stored value, builds a digest input from "99", one digit per Build field
            // (its length mod 10) and the Android ID. For example, a MODEL of length 12
            // contributes 2. The MD5 of that string is stored, so the ID stays stable later.
            String longId = "99";
            longId += Build.BOARD.length() % 10;
            longId += Build.BRAND.length() % 10;
            longId += Build.CPU_ABI.length() % 10;
            longId += Build.DEVICE.length() % 10;
            longId += Build.DISPLAY.length() % 10;
            longId += Build.HOST.length() % 10;
            longId += Build.ID.length() % 10;
            longId += Build.MANUFACTURER.length() % 10;
            longId += Build.MODEL.length() % 10;
            longId += Build.PRODUCT.length() % 10;
            longId += Build.TAGS.length() % 10;
            longId += Build.TYPE.length() % 10;
            longId += Build.USER.length() % 10;

            String androidId = LNDeviceInfoSDK.androidId();
            longId += androidId;

            // If hashing throws, uuid keeps the blank value read from preferences, and that blank
            // value is what gets encoded and stored. The next call then sees a blank entry and
            // computes again.
            try {
                uuid = Md5Util.getMd5(longId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            preferencesHelper.setString("ln_uuid", Base64Coder.encodeString(uuid));
        }
        return uuid;
    }

    public static String getDeviceName(Context context) {
        // Joins manufacturer, brand and model with single spaces. The context argument is not
        // used.
        return Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 手机型号
     */
    public static String getDeviceProduct(Context context) {
        return Build.PRODUCT;
    }

    public static String getIMSI(Context context) {
        return LNDeviceInfoSDK.imsi();
    }

    public static String getAndroid_ID(Context context) {
        String androidId = LNDeviceInfoSDK.androidId();
        LogUtil.d(TAG, "androidId:" + androidId);
        return androidId;
    }

    /**
     * 云游戏 oaid
     */
    public static String getCloudOaid(Context context) {
        // The OAID is read from the mock info only in a cloud-phone environment. Elsewhere the
        // result is an empty string.
        if (CloudUtils.isCloudPhone()) {
            MockInfo mockInfo = MockInfoUtils.readMockInfo();
            LogUtil.e("CloudGame", "云机环境:" + mockInfo.toString());
            return mockInfo.getOaid();
        } else {
            return "";
        }
    }

    /**
     * 云游戏 渠道
     */
    public static String getCloudHumeChannel() {
        // Like getCloudOaid, the channel comes from the mock info only on a cloud phone, and is ""
        // otherwise.
        if (CloudUtils.isCloudPhone()) {
            MockInfo mockInfo = MockInfoUtils.readMockInfo();
            LogUtil.e("CloudGame", "云机环境:" + mockInfo.toString());
            return mockInfo.getHumeChannel();
        } else {
            return "";
        }
    }

    public static String getSysversion() {
        // API level as a decimal string, e.g. "29". getAndroidApiLevel returns the same number
        // prefixed with Android_.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    // 判断是否存在sd卡
    public static boolean isExistSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    public static void exitApp(Context activity) {
        // Brings the home screen forward before killing the process. FLAG_ACTIVITY_NEW_TASK is
        // needed because the context need not be an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // System.exit ends the whole process, so no code after this call in any caller runs.
        System.exit(0);
    }

    public static void restartSelf(Context activity) {
        // Schedules the app's launcher Intent 200 ms ahead as a one-shot PendingIntent. The alarm
        // must be set before exitApp, because exitApp terminates the process.
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(activity.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent); // 0.2秒钟后重启应用
        exitApp(activity);
    }

    public static String getSourceDir(Context context) {
        // Tries, in order, ApplicationInfo.sourceDir, publicSourceDir and
        // Context.getPackageCodePath through reflection. It moves on whenever a step throws or
        // yields null. Only a failure outside those inner tries, such as the class lookup or the
        // getApplicationInfo call, falls back to reading sourceDir directly.
        String sourceDir = null;
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            Class<?> applicationInfoClass = Class.forName("android.content.pm.ApplicationInfo");
            Method getAppInfo = contextClass.getMethod("getApplicationInfo");
            getAppInfo.setAccessible(true);
            Object appInfo = getAppInfo.invoke(context);
            try {
                Field sourceDirField = applicationInfoClass
                        .getField("sourceDir");
                sourceDirField.setAccessible(true);
                sourceDir = (String) sourceDirField.get(appInfo);
            } catch (Exception e0) {
            }
            if (sourceDir == null) {
                try {
                    Field sourceDirField = applicationInfoClass
                            .getField("publicSourceDir");
                    sourceDirField.setAccessible(true);
                    sourceDir = (String) sourceDirField.get(appInfo);
                } catch (Exception e1) {
                }
            }
            if (sourceDir == null) {
                try {
                    Method getPkgCodePath = contextClass
                            .getMethod("getPackageCodePath");
                    getPkgCodePath.setAccessible(true);
                    sourceDir = (String) getPkgCodePath.invoke(context);
                } catch (Exception e1) {
                }
            }
        } catch (Exception e) {
            sourceDir = context.getApplicationInfo().sourceDir;
        }
        return sourceDir;
    }

    public static String getApkSource(Context context, String pkName) {
        // Returns null for an empty package name or for a package that is not installed.
        if (TextUtils.isEmpty(pkName))
            return null;
        String ret = null;
        try {
            ret = context.getPackageManager().getApplicationInfo(pkName, 0).sourceDir;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getSourceSignature(Context context) {
        // Hashes only the first signing certificate. Returns null if the app's own package cannot
        // be found.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] signs = info.signatures[0].toByteArray();
            return Md5Util.getMd5(signs);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isInstalled(Context context, String pkName) {
        PackageManager pm = context.getPackageManager();
        // Any exception from the lookup, not only NameNotFoundException, counts as not installed.
        try {
            pm.getPackageInfo(pkName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0 以上版本打开 apk
            String authority = FileProvider.getAuthorities(context);
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }

    public static String getNetWorkType(Context context) {
        // Classifies the active connection by type name. WIFI gives "wifi". Mobile gives "wap"
        // when a system proxy host is set, otherwise "4g", because isFastMobileNetwork returns
        // true. Other connected types such as ethernet leave "", and no connection gives the
        // string NETWORKTYPE_INVALID.
        String netWorkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI"))
                netWorkType = "wifi";
            else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                netWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? "4g" : "2g")
                        : "wap";
            }
        } else {
            netWorkType = "NETWORKTYPE_INVALID";
        }
        return netWorkType;
    }

    public static int getNetWork(Context context) {
        // Integer form of the same classification: WIFI gives 1, proxied mobile 4, unproxied
        // mobile 2. Other connected types and no connection keep the initial 0.
        int netWorkType = NETWORKTYPE_INVALID;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI"))
                netWorkType = NETWORKTYPE_WIFI;
            else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                netWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? NETWORKTYPE_3G
                        : NETWORKTYPE_2G)
                        : NETWORKTYPE_WAP;
            }
        } else {
            netWorkType = NETWORKTYPE_INVALID;
        }
        return netWorkType;
    }

    private static boolean isFastMobileNetwork(Context context) {
        // 移动网络一律视为快速网络
        return true;
    }

    public static String getMacAddress(Context context) {
        return LNDeviceInfoSDK.macAddress();
    }

    /**
     * 获取屏幕的宽度 - Pix
     */
    public static int getScreenPixWidth(Context pContext) {
        return ScreenUtil.getScreenWidth(pContext);
    }

    /**
     * 获取屏幕的高度 - Pix
     */
    public static int getScreenPixHeight(Context pContext) {
        return ScreenUtil.getScreenHeight(pContext);
    }

    /**
     * 获取系统的版本号
     */
    public static String getAndroidVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备序列号
     */
    public static String getSerial(Context context) {
        return Build.SERIAL;
    }


    /**
     * 获取操作系统的API版本
     */
    public static String getAndroidApiLevel(Context context) {
        return "Android_" + Build.VERSION.SDK_INT;
    }

    /**
     * 判断字符串是否包含中文
     *
     * @param str
     * @return
     */
    public static boolean isChinese(String str) {
        // Returns true as soon as any character falls in U+4E00 to U+9FA5. Null, empty or
        // whitespace-only input gives false.
        if (str == null || "".equals(str.trim())) {
            return false;
        } else {
            char[] temp = str.toCharArray();
            for (int i = 0; i < temp.length; i++) {
                String regex = "[\\u4e00-\\u9fa5]";
                // Each char is matched on its own, so characters stored as surrogate pairs never
                // match.
                if (Pattern.matches(regex, temp[i] + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将字符串转成unicode
     *
     * @param str 待转字符串
     * @return unicode字符串
     */
    public static String string2Unicode(String str) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            // 取出每一个字符
            char c = str.charAt(i);
            // 转换为unicode
            unicode.append("\\u" + Integer.toHexString(c));
        }
        return unicode.toString();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        try {
            // Reads the framework's internal dimen ID for status_bar_height through reflection and
            // converts it to pixels for this context. Any failure in that chain gives 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Bitmap压缩方式有两种方式：
     * 自己写代码压缩，调用Bitmap.compress来进行图片压缩！
     * <p>
     * 设置BitmapFactory.Options的属性inSampleSize来进行图片的二次采样！
     * <p>
     * 推荐使用inSampleSize方式，调用Bitmap.compress压缩内存开销仍然很大！
     *
     * @param file      文件
     * @param reqWidth  目标宽度，等比例缩放
     * @param reqHeight 目标高度，等比例缩放
     * @return 图片
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth,
                                                     int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels. If the file cannot be decoded, outWidth is -1, the sample size stays 1, and
        // the second decode returns null.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(),
                options);
    }

    /**
     * Downsamples an in-memory bitmap by round-tripping it through lossless PNG bytes and decoding
     * them with the computed inSampleSize.
     */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap src, int reqWidth,
                                                       int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(src.getWidth(), src.getHeight(), reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;

        byte[] bytes = bitmap2Bytes(src);
        if (bytes != null) {
            // The source is recycled only after its bytes were captured, so callers must use the
            // returned bitmap, not the one passed in. If PNG encoding fails, the original bitmap
            // is returned unrecycled.
            src.recycle();
            src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return src;
    }

    private static byte[] bitmap2Bytes(Bitmap bm) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            baos.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        return calculateInSampleSize(options.outWidth, options.outHeight, reqWidth,
                reqHeight);
    }

    private static int calculateInSampleSize(int width, int height,
                                             int reqWidth, int reqHeight) {
        // Starts at 1 and, only when either side exceeds its target, divides the shorter side by
        // its own target and rounds. For example, 4000x3000 toward 1000x1000 gives
        // round(3000/1000) = 3, which BitmapFactory rounds down to 2. The result can round to 0:
        // 1200x300 toward 1000x1000 gives round(0.3) = 0, which the decoder treats as 1.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * 判断是否安装sim卡，当前固定返回 false
     *
     * @param context
     * @return false
     */
    public static boolean isHaveSim(Context context) {
        return false;
    }

    /**
     * 不能拨号、没有摄像头、没有蓝牙，满足两项及以上即视为模拟器
     */
    public static boolean isEmulator(Context context) {
        // Each check runs twice, once for the log lines and once for the count.
        // isNotLightSensorManager is not part of this score.
        LogUtil.e("lnsdk", "isNotCall-" + isNotCall(context));
        LogUtil.e("lnsdk", "isNotCamera-" + isNotCamera(context));
        LogUtil.e("lnsdk", "isNotBlueTooth-" + isNotBlueTooth());
        int i = 0;
        if (isNotCall(context)) {
            i++;
        }
        if (isNotCamera(context)) {
            i++;
        }
        if (isNotBlueTooth()) {
            i++;
        }
        if (i >= 2) {
            return true;
        }
        return false;
    }

    /**
     * 检测是否既没有光线传感器也没有距离传感器
     *
     * @param context
     * @return
     */
    public static Boolean isNotLightSensorManager(Context context) {
        // A single light or proximity sensor is enough for false.
        SensorManager sensorManager = (SensorManager) (context.getSystemService(Context.SENSOR_SERVICE));  //获取传感器管理器
        Sensor LightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);  //光线传感器
        Sensor ProximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);  //距离传感器
        if (LightSensor == null && ProximitySensor == null) {// 两者都不支持
            return true;
        } else {
            return false;
        }
    }


    /**
     * 检测是否能通讯通话
     *
     * @param context
     * @return
     */
    public static Boolean isNotCall(Context context) {
        Intent intent = new Intent();
        // The number only gives the Intent a tel: URI to resolve. Nothing is dialled, because the
        // Intent is resolved and never started.
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName == null) {// 设备不支持拨打电话
            return true;
        }
        return false;
    }


    /**
     * 检测蓝牙
     *
     * @return
     */
    public static Boolean isNotBlueTooth() {
        // A missing adapter or an empty adapter name counts as no Bluetooth. An exception, such as
        // a SecurityException from getName without the Bluetooth permission, counts as having
        // Bluetooth.
        try {
            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            if (bt == null || TextUtils.isEmpty(bt.getName())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * 检测媒体录制摄像头
     *
     * @param context
     * @return
     */
    public static Boolean isNotCamera(Context context) {
        // True when no installed activity handles an image-capture Intent, which stands here for a
        // missing camera.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName == null) {
            return true;
        }
        return false;
    }


    /**
     * 启动一个每天定时的通知推送
     *
     * @param context       上下文
     * @param title         标题
     * @param content       内容
     * @param startTime     开始推送的时间
     * @param endTime       结束推送的时间
     * @param PushTimeMS    指定的推送时间 - 毫秒数
     * @throws IllegalArgumentException 传入时间有问题
     */
    public static void setNotification(Context context, String title,
                                       String content, long startTime, long endTime, long PushTimeMS)
            throws IllegalArgumentException {
        // 参数检查
        if (startTime <= 0 || endTime <= 0)
            throw new IllegalArgumentException("传入时间错误，startTime或endTime <= 0");
        // ONE_DAY_MS is computed in int arithmetic; 86,400,000 fits in an int, and the value is
        // then widened to long. totalDay counts days inclusively: endTime exactly two days after
        // startTime gives 2 + 1 = 3. An endTime less than a day before startTime also gives 1,
        // because long division truncates toward zero.
        long ONE_DAY_MS = 24 * 60 * 60 * 1000;
        // 总天数
        int totalDay = (int) ((endTime - startTime) / ONE_DAY_MS) + 1;
        LogUtil.Info.i("推送定时任务", "总天数有：" + totalDay);
        // Each pass targets startTime + PushTimeMS + i days. Times already past are skipped, so a
        // range that began earlier schedules only the remaining days. The current time is re-read
        // on every pass.
        for (int i = 0; i < totalDay; i++) {
            // 当前时间
            long currentMs = System.currentTimeMillis();
            // 本次推送的时间
            long finalPushTime = startTime + PushTimeMS + i * ONE_DAY_MS;
            // 作比较，本次的时间如果合理，就执行
            if (finalPushTime > currentMs) {
                Intent intent = new Intent(context, AndroidNotificator.class);
                intent.putExtra("appname", context
                        .getPackageName());
                intent.putExtra("title",
                        title);
                intent.putExtra(
                        "content", content);
                intent.putExtra("requestCode", 1);
                intent.setAction("UNITY_NOTIFICATOR");
                // Each day's alarm uses its push time cast to int as the request code. Different
                // days therefore get separate PendingIntents, and FLAG_UPDATE_CURRENT does not
                // merge them. To cancel one, pass that same cast value to cancelAlarmPush.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
                        (int) finalPushTime, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                // setExactAndAllowWhileIdle fires at the exact time even in Doze. From API 19
                // plain set may be deferred, hence setExact for API 19 to 22.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // API 23 及以上
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            finalPushTime, alarmIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // API 19 及以上
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                            finalPushTime, alarmIntent);
                } else {
                    // API 19 以下
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            finalPushTime, alarmIntent);
                }
                LogUtil.Info.i("推送定时任务", "设置了一个定时推送：" + (changeMsToTime(finalPushTime, "yyyy-MM-dd HH:mm")));
                LogUtil.Info.i("推送定时任务", "时间 long - int 输出查看：" + ("finalPushTime(long)：" + finalPushTime + " ---finalPushTime(int)：" + (int) finalPushTime));
            }
        }
    }

    /**
     * 启动一个一次性的通知推送
     *
     * @param context
     * @param pTitle
     * @param pContent
     * @param startTime 推送的绝对时间
     * @throws IllegalArgumentException
     */
    public static void setOneTimeNotification(Context context, String pTitle,
                                              String pContent, long startTime, int requestCode) throws IllegalArgumentException {
        // Only positive times are accepted. A time already in the past makes AlarmManager deliver
        // the alarm right away.
        if (startTime <= 0)
            throw new IllegalArgumentException("The param: pDelaySecond < 0");
        Intent intent = new Intent(context, AndroidNotificator.class);
        intent.putExtra("appname", context
                .getPackageName());
        intent.putExtra("title", pTitle);
        intent
                .putExtra("content",
                        pContent);
        intent.putExtra("requestCode", requestCode);
        intent.setAction("UNITY_NOTIFICATOR");
        // A new one-time alarm replaces the one with the same requestCode, and
        // cancelAlarmPush(context, requestCode) removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 及以上
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    startTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 及以上
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    startTime, pendingIntent);
        } else {
            // API 19 以下
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    startTime, pendingIntent);
        }
    }

    /**
     * 启动一个周期性的通知推送（使用重复推送函数）
     *
     * @param context
     * @param pTitle
     * @param pContent
     * @param startTime    启动周期性推送的开始时间，绝对时间
     * @param intervalTime 周期性推送的间隔时间
     * @throws IllegalArgumentException
     */
    public static void setRepeatNotification(Context context, String pTitle,
                                             String pContent, long startTime, long intervalTime, int requestCode) throws IllegalArgumentException {
        // startTime is absolute wall-clock milliseconds and intervalTime is also in milliseconds.
        // From API 19 setRepeating alarms are inexact, so delivery can drift from the exact
        // interval.
        if (startTime <= 0 || intervalTime < 0)
            throw new IllegalArgumentException("The param: pDelaySecond < 0");
        Intent intent = new Intent(context, AndroidNotificator.class);
        intent.putExtra("appname", context
                .getPackageName());
        intent.putExtra("title", pTitle);
        intent
                .putExtra("content",
                        pContent);
        intent.putExtra("requestCode", requestCode);
        intent.setAction("UNITY_NOTIFICATOR");
        // cancelAlarmPush(context, requestCode) stops the repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        //重复推送任务
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime,
                intervalTime, pendingIntent);
    }


    /**
     * 取消定时推送
     *
     * @param pRequestCode 用于取消的定时任务的请求码，取消定时任务通过任务请求码取消的
     */
    public static void cancelAlarmPush(Context context, int pRequestCode) {
        // Rebuilds an Intent with the same component and action but no extras. PendingIntent
        // matching ignores extras, so the request code picks which alarm is cancelled. With flags
        // 0, a matching PendingIntent is created if none exists, and cancel then has nothing to
        // remove.
        Intent intent = new Intent(context, AndroidNotificator.class);
        intent.setAction("UNITY_NOTIFICATOR");
        PendingIntent pIntent = PendingIntent.getBroadcast(context,
                pRequestCode, intent, 0);
        AlarmManager aManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        aManager.cancel(pIntent);
    }

    /**
     * 将 日期（特定格式）转换为毫秒数
     *
     * @param times    日期字符串
     * @param timeKind 日期格式
     * @return 毫秒数，解析失败返回 0
     */
    public static long changeDataToMs(String times, String timeKind) {
        // Parses in the device's default time zone and locale, so the same string gives different
        // millisecond values on devices in different zones. An invalid pattern throws
        // IllegalArgumentException instead of returning 0.
        SimpleDateFormat sd = new SimpleDateFormat(timeKind);
        Date date;
        try {
            date = sd.parse(times); // 目标时间
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 将时间（例：HH:mm）转为毫秒数
     *
     * @param timeStr
     * @return
     */
    public static long changeTimeToMs(String timeStr) {
        // Gives an offset from midnight, not an absolute time, which suits setNotification's
        // PushTimeMS since it is added to startTime. For example, "08:30" gives (8*3600 +
        // 30*60)*1000 = 30,600,000. Input without a colon throws ArrayIndexOutOfBoundsException,
        // and non-numeric parts throw NumberFormatException.
        String[] times = timeStr.split(":");
        int hours = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        return (hours * 60 * 60 + minute * 60) * 1000;
    }


    /**
     * 将毫秒数按指定格式转为日期字符串
     *
     * @param timeMS
     * @param timeKind
     * @return
     */
    public static String changeMsToTime(long timeMS, String timeKind) {
        // Formats in the default time zone and locale, matching changeDataToMs.
        return new SimpleDateFormat(timeKind).format(timeMS);
    }


    /**
     * 判断手机是否Root
     *
     * @return 是 true 不是 false
     */
    public static boolean isDeviceRooted() {
        // Short-circuits: the build-tag check runs first, and the su process is started only if no
        // listed su file exists.
        return hasTestKeysTag() || hasSuFile() || isSuOnPath();
    }

    /**
     * 读取build信息
     *
     * @return
     */
    private static boolean hasTestKeysTag() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * 读取Bin文件
     *
     * @return
     */
    private static boolean hasSuFile() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            // Any one of these paths existing is enough to report the device as rooted.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /**
     * 查看su属性
     *
     * @return
     */
    private static boolean isSuOnPath() {
        Process process = null;
        try {
            // Runs "which su" and treats any output line as su being on the path. A missing which
            // binary or any other error counts as not rooted. The process is destroyed in finally
            // on every path.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }


    /**
     * 获取请求头使用的语言标识
     *
     * @return 语言标识，海外渠道下不支持的语言返回 en
     */
    public static String getHttpAcceptLanguage() {
        String accpetLanguage = "en";
        String toString = Locale.getDefault().toString();// 例如 zh_CN_#Hans
        LogUtil.e("lnsdk", "1getHttpAcceptLanguage:" + toString);
        // zh_CN with the Hant script maps to zh_HK and with Hans to zh_CN. A zh_CN locale with
        // neither suffix stays unchanged.
        if (toString.startsWith("zh_CN")) {
            LogUtil.e("lnsdk", "2toString.startsWith-zh_CN-" + toString);
            if (toString.endsWith("Hant")) {// 繁体
                toString = "zh_HK";
            } else if (toString.endsWith("Hans")) {
                toString = Locale.CHINA.toString();//zh_CN
            }
            LogUtil.e("lnsdk", "3toString.startsWith-zh_CN-" + toString);
        } else if (toString.startsWith("zh_TW")) {
            toString = "zh_HK";
            LogUtil.e("lnsdk", "5!toString.startsWith-zh_CN-" + toString);
        } else {
            // Other locales drop everything after the last underscore. For example, vi_VN becomes
            // vi, th_TH becomes th, and sr_RS_#Latn becomes sr_RS.
            int index = toString.lastIndexOf("_");
            if (index > 0) {
                toString = toString.substring(0, index);
            }
            LogUtil.e("lnsdk", "4!toString.startsWith-zh_CN-" + toString);
        }
        HashSet<String> mHashSet = new HashSet<>();
        mHashSet.add("zh_CN");
        mHashSet.add("zh_HK");
        mHashSet.add("vi");//越南语
        mHashSet.add("th");//泰语
        // Only in the two listed channels is a language outside the set replaced by en. In any
        // other channel the reduced locale string is returned unchanged, e.g. de for de_DE.
        if (!mHashSet.contains(toString) && ("hwleniu".equals(FusionSdkContext.channel) || "google".equals(FusionSdkContext.channel))) {
            LogUtil.e("lnsdk", "4HashSet-" + mHashSet.toString());
            accpetLanguage = Locale.ENGLISH.toString();
        } else {
            LogUtil.e("lnsdk", "6HashSet-" + toString);
            accpetLanguage = toString;
        }
        return accpetLanguage;
    }


    /**
     * 生成请求ID-老版
     *
     * @return
     */
    public static String generateRequestId() {
        // Returns the local date as yyyyMMdd followed by 8 random lowercase letters, 16 characters
        // in all. 97 is 'a', and multiplying by 26 spans a to z.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date();
        String date = formatter.format(curDate);
        int count = 8;
        for (int i = 0; i < count; i++) {
            char randomChar = (char) (97 + (int) (Math.random() * 26));
            date += randomChar;
        }
        return date;
    }

    /**
     * 从 assets 的配置文件中读取 domain 配置，并取出指定键对应的域名
     *
     * @param domainKey 域名键
     * @return url
     */
    public static String getDomain(String domainKey) {
        // Loads channel.properties and then ln_version.properties into one Properties object. A
        // key present in both files takes its value from the version file.
        final String versionFile = "ln_version.properties";
        String temp_url = "";
        Properties props = new Properties();
        try {
            AssetManager assetManager = AndroidUtil.getCurApplication().getAssets();
            InputStream in = assetManager.open("channel.properties");
            props.load(in);
            in.close();
            InputStream in2 = AndroidUtil.getCurApplication().getAssets().open(versionFile);
            props.load(in2);
            in2.close();
            String domain = props.getProperty("domain", "");// 域名
            // "domain" must hold a JSON object keyed by domainKey. A missing asset, a null
            // application, bad JSON or a missing key all give "".
            JSONObject obj = new JSONObject(domain);
            temp_url = obj.getString(domainKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp_url;
    }

    /**
     * The current time in whole seconds.
     */
    public static int getSecondTimestampTwo() {
        // Unix seconds fit in the int only while they stay at or below Integer.MAX_VALUE
        // (2,147,483,647). Past that the cast wraps to a negative number.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /* * 反射获取 Application */
    @SuppressLint("PrivateApi")
    public static Application getCurApplication() {
        // Tries ActivityThread.currentApplication first and AppGlobals.getInitialApplication
        // second. Both are internal static methods invoked with a null receiver. If both fail the
        // result is null, and getDomain's catch turns that into an empty result.
        Application application = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
            currentApplication.setAccessible(true);
            application = (Application) currentApplication.invoke(null);
            LogUtil.d("report_sdk", "curApp class1:" + application);
        } catch (Exception e) {
            LogUtil.d("report_sdk", "e:" + e.toString());
        }
        if (application == null) {
            try {
                Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                Method getInitialApplication = appGlobals.getDeclaredMethod("getInitialApplication");
                getInitialApplication.setAccessible(true);
                application = (Application) getInitialApplication.invoke(null);
                LogUtil.d("report_sdk", "curApp class2:" + application);
            } catch (Exception e) {
                LogUtil.d("report_sdk", "e:" + e.toString());
            }
        }
        return application;
    }

    public static String getIMEI(final Context ctx){
        return "";

    }
}
