/*
 * Exercises AndroidUtil and the helpers around it (ConfigWrapper, both LogUtil classes and SPUtil)
 * against Robolectric shadows of the Android services they use: preferences and files for the
 * device id, connectivity, alarms and notifications, the package manager, the content resolver and
 * Build. Fields hold the Robolectric application, a launcher component for the game, and the
 * shadow alarm manager shared by the notification and restart tests. Tests that change the default
 * Locale or FusionSdkContext.channel rely on restore, which writes back the values captured when
 * the test instance was built.
 */
package com.valrovan.sdk.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.valrovan.reportsdk.util.SPUtil;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.core.base.config.ConfigWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * addLauncher registers this component; the notification's content intent and the restart
     * alarm are both expected to target it.
     */
    private final ComponentName game = new ComponentName(app, "com.valrovan.Game");
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Captured when the instance is built, before any test changes them, so restore can put them
     * back after each test.
     */
    private final Locale locale = Locale.getDefault();
    private final String channel = FusionSdkContext.channel;

    @After
    public void restore() {
        Locale.setDefault(locale);
        FusionSdkContext.channel = channel;
    }

    private void addLauncher() throws Exception {
        // Gives game a MAIN/LAUNCHER intent filter, so code that looks up the package's launcher
        // activity finds it; without this, the notification and restart tests would have no
        // component to compare.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, f);
    }

    @Test
    public void uniqueIdIsKeptInPreferencesAndTheExternalFileWins() {
        SharedPreferences sp = app.getSharedPreferences("deviceId", 0);
        String id = AndroidUtil.getUniqueID(app);
        // The id is stored in the deviceId preferences under ln_uuid as Base64 of its text, and a
        // second call returns that stored id instead of making a new one.
        assertEquals(id, new String(Base64.decode(sp.getString("ln_uuid", ""), 0)));
        assertEquals(id, AndroidUtil.getUniqueID(app));
        assertEquals(id, AndroidUtil.getOverSeaUniqueID(app));
        // No external file exists before saveUniqueID, so reading it gives an empty string.
        assertEquals("", AndroidUtil.getUniqueIDByFile());
        AndroidUtil.saveUniqueID(app);
        assertEquals(id, AndroidUtil.getUniqueIDByFile());

        sp.edit().clear().commit();
        // With the preferences cleared, the overseas call makes a new 32-character lowercase hex
        // id.
        assertTrue(AndroidUtil.getOverSeaUniqueID(app).matches("[0-9a-f]{32}"));
        // getUniqueID still returns the original id from the file saved earlier, even though the
        // overseas call just produced a different one.
        assertEquals(id, AndroidUtil.getUniqueID(app));
        AndroidUtil.saveUniqueID(app);
        assertEquals(id, AndroidUtil.getUniqueIDByFile());
    }

    @Test
    public void networkTypeForWifiMobileProxyAndNone() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI));
        // A wifi network gives "wifi" as a string; a mobile network gives "4g" as a string but
        // NETWORKTYPE_3G as a number.
        assertEquals("wifi", AndroidUtil.getNetWorkType(app));
        assertEquals(AndroidUtil.NETWORKTYPE_WIFI, AndroidUtil.getNetWork(app));
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE));
        assertEquals("4g", AndroidUtil.getNetWorkType(app));
        assertEquals(AndroidUtil.NETWORKTYPE_3G, AndroidUtil.getNetWork(app));
        // Setting http.proxyHost while on mobile turns both forms into wap; finally clears it so
        // later checks and tests see no proxy.
        System.setProperty("http.proxyHost", "10.0.0.172");
        try {
            assertEquals("wap", AndroidUtil.getNetWorkType(app));
            assertEquals(AndroidUtil.NETWORKTYPE_WAP, AndroidUtil.getNetWork(app));
        } finally {
            System.clearProperty("http.proxyHost");
        }
        cm.setActiveNetworkInfo(null);
        // With no active network, the string form is the constant's own name.
        assertEquals("NETWORKTYPE_INVALID", AndroidUtil.getNetWorkType(app));
        assertEquals(AndroidUtil.NETWORKTYPE_INVALID, AndroidUtil.getNetWork(app));
    }

    private static NetworkInfo net(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
        // Robolectric's NetworkInfo carries no type name by default, so mTypeName is set by
        // reflection to WIFI or MOBILE to match the type.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        return info;
    }

    @Test
    public void notificationsAreScheduledShownAndCancelled() throws Exception {
        addLauncher();
        long day = 86400000L, start = System.currentTimeMillis() + day;
        // The second call covers the same window and time as the first and replaces it: three
        // alarms remain rather than six, and the fired one shows Title, not Old.
        AndroidUtil.setNotification(app, "Old", "Old", start, start + 2 * day, AndroidUtil.changeTimeToMs("08:30"));
        AndroidUtil.setNotification(app, "Title", "Text", start, start + 2 * day, AndroidUtil.changeTimeToMs("08:30"));
        assertEquals(3, alarms.getScheduledAlarms().size());
        // The earliest trigger is start plus 08:30 in milliseconds: 8*3600000 + 30*60000 =
        // 30600000.
        assertEquals(start + 30600000L, alarms.peekNextScheduledAlarm().triggerAtTime);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // Work started by the fired alarm runs on the main looper, so the looper is idled before
        // the notification list is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel must exist in the manager, and its content intent opens the
        // launcher component game.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals(game, shadowOf(n.contentIntent).getSavedIntent().getComponent());

        int before = alarms.getScheduledAlarms().size();
        AndroidUtil.setOneTimeNotification(app, "T", "C", start, 7);
        AndroidUtil.setOneTimeNotification(app, "T", "C", start + day, 8);
        AndroidUtil.setOneTimeNotification(app, "T2", "C2", start + day, 8);
        AndroidUtil.setRepeatNotification(app, "T", "C", start, day, 9);
        AndroidUtil.setRepeatNotification(app, "T", "C", start, day, 10);
        // Request codes 7 to 10: the second code-8 call replaces the first, and the repeat calls
        // use codes 9 and 10, so five calls add four alarms.
        assertEquals(before + 4, alarms.getScheduledAlarms().size());
        // The code-8 alarm is found by its trigger time, start + day; the notification it posts
        // under id 8 shows T2 and C2, the last text set for that code.
        alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(a -> a.triggerAtTime == start + day).findFirst().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T2", shadowOf(nm).getNotification(8).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("C2", shadowOf(nm).getNotification(8).extras.getString(Notification.EXTRA_TEXT));
        for (int code = 7; code <= 10; code++) {
            // Cancelling by request code removes each of the four alarms, so the count returns to
            // before.
            AndroidUtil.cancelAlarmPush(app, code);
        }
        assertEquals(before, alarms.getScheduledAlarms().size());

        // A zero start time or a negative interval is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AndroidUtil.setNotification(app, "T", "C", 0, start, 0));
        assertThrows(IllegalArgumentException.class, () -> AndroidUtil.setOneTimeNotification(app, "T", "C", 0, 1));
        assertThrows(IllegalArgumentException.class, () -> AndroidUtil.setRepeatNotification(app, "T", "C", start, -1, 0));
    }

    @Test
    public void installApkGoesThroughTheProviderAndRestartSchedulesTheLaunch() throws Exception {
        File apk = new File(app.getFilesDir(), "game.apk");
        Files.write(apk.toPath(), "apk".getBytes());
        AndroidUtil.installApk(app, apk.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // installApk starts an activity whose type is the package-archive MIME type and whose data
        // is a content URI under this file provider authority.
        assertEquals("com.valrovan.shjx.aligames.fileprovider", install.getData().getAuthority());
        // Not closed: closing a ParcelFileDescriptor under Robolectric on JDK 17 needs java.io opened.
        assertEquals("apk", new String(app.getContentResolver().openInputStream(install.getData()).readAllBytes()));

        addLauncher();
        // restartSelf ends by exiting the process, so this security manager throws on checkExit to
        // stop it there; every other permission is allowed, and finally removes the manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            AndroidUtil.restartSelf(app);
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, restartSelf scheduled an alarm whose pending intent launches game, and
        // it started an activity with the home category.
        assertEquals(game, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void acceptLanguageFollowsTheLocaleAndTheOverseasChannel() {
        // Each case is {locale tag, language expected on the valrovan channel, language expected
        // on hwleniu}: zh-Hant-CN and zh-TW give zh_HK, vi-VN gives vi, and ja stays ja on
        // valrovan but becomes en on hwleniu.
        String[][] cases = {{"zh-CN", "zh_CN", "zh_CN"}, {"zh-Hant-CN", "zh_HK", "zh_HK"}, {"zh-TW", "zh_HK", "zh_HK"},
                {"vi-VN", "vi", "vi"}, {"ja", "ja", "en"}};
        for (String[] c : cases) {
            Locale.setDefault(Locale.forLanguageTag(c[0]));
            FusionSdkContext.channel = "valrovan";
            assertEquals(c[1], AndroidUtil.getHttpAcceptLanguage());
            FusionSdkContext.channel = "hwleniu";
            assertEquals(c[2], AndroidUtil.getHttpAcceptLanguage());
        }
    }

    @Test
    public void domainComesFromTheAssets() {
        // Domains are read from the assets by key; report maps to a local address there, and a
        // missing key gives an empty string.
        assertEquals("http://127.0.0.1:18765", AndroidUtil.getDomain("report"));
        assertEquals("", AndroidUtil.getDomain("missing"));
    }

    @Test
    public void requestIdTimesDeviceChecksAndBitmaps() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // A request id is today's date as yyyyMMdd followed by eight lowercase letters.
        assertTrue(AndroidUtil.generateRequestId().matches(today + "[a-z]{8}"));
        // HH:mm is turned into milliseconds from midnight: 8*3600000 + 30*60000 = 30600000.
        assertEquals(30600000L, AndroidUtil.changeTimeToMs("08:30"));
        // Parsing and formatting with the same pattern gives back the same minute, and text that
        // does not parse gives 0.
        long ms = AndroidUtil.changeDataToMs("2024-05-06 07:08", "yyyy-MM-dd HH:mm");
        assertEquals("2024-05-06 07:08", AndroidUtil.changeMsToTime(ms, "yyyy-MM-dd HH:mm"));
        assertEquals(0, AndroidUtil.changeDataToMs("bad", "yyyy-MM-dd"));

        // Build tags of test-keys count as rooted; release-keys do not.
        ShadowBuild.setTags("test-keys");
        assertTrue(AndroidUtil.isDeviceRooted());
        ShadowBuild.setTags("release-keys");
        assertFalse(AndroidUtil.isDeviceRooted());

        // The Robolectric device counts as an emulator until the Bluetooth adapter is named and an
        // activity is registered for ACTION_DIAL on a tel: URI; after both, it no longer does.
        assertTrue(AndroidUtil.isEmulator(app));
        BluetoothAdapter.getDefaultAdapter().setName("phone");
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, "Dialer"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
        assertFalse(AndroidUtil.isEmulator(app));

        File png = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap b = AndroidUtil.decodeSampledBitmapFromFile(png, 100, 100);
        // A 400x300 PNG decoded for 100x100 keeps its aspect ratio: height 100 and width
        // 400*100/300 = 133.3, which comes back as 133.
        assertEquals(133, b.getWidth());
        assertEquals(100, b.getHeight());
    }

    @Test
    public void configJoinsTheAssetsAndLoggingFollowsIt() {
        ConfigWrapper config = ConfigWrapper.getInstance();
        config.init(app);
        // After init, ln_channel and ln_version are read from the assets, and an absent key
        // returns the default passed in.
        assertEquals("valrovan", config.get("ln_channel", ""));
        assertEquals("1.1", config.get("ln_version", ""));
        assertEquals("d", config.get("absent", "d"));
        config.put("flag", true);
        // Booleans are stored as 1 or 0, and a null string is stored as empty, so the default d is
        // not returned for it.
        assertEquals("1", config.get("flag", ""));
        config.put("flag", false);
        assertEquals("0", config.get("flag", ""));
        config.put("empty", (String) null);
        assertEquals("", config.get("empty", "d"));

        try {
            LogUtil.setDebug(false);
            LogUtil.Info.i("t", "a");
            com.valrovan.official.util.LogUtil.Info.e("t", "b");
            // Even with setDebug(false), an info line and an error line from the two LogUtil
            // classes are both written under ln-sdk-t.
            assertEquals(2, ShadowLog.getLogsForTag("ln-sdk-t").size());
            config.put("ln_fusion_enable_debug", "false");
            LogUtil.setDebug(true);
            LogUtil.Info.i("t", "c");
            // Once ln_fusion_enable_debug is false in the config, setDebug(true) still lets no
            // info line through, so the count stays at 2.
            assertEquals(2, ShadowLog.getLogsForTag("ln-sdk-t").size());
        } finally {
            // ConfigWrapper is a single shared instance that other tests read, so finally puts the
            // flag back to true and re-enables debug.
            config.put("ln_fusion_enable_debug", "true");
            LogUtil.setDebug(true);
        }
    }

    static class Item implements Serializable {
        String name;
        Item(String name) { this.name = name; }
    }

    @Test
    public void spUtilKeepsTypedValuesListsMapsAndObjects() {
        SPUtil sp = new SPUtil(app, "test");
        sp.setValue("i", 7);
        sp.setValue("s", "x");
        sp.setValue("b", true);
        sp.setValue("l", 8L);
        sp.setValue("f", 1.5f);
        // Each primitive comes back as the same boxed type it was stored as.
        assertEquals(Arrays.asList(7, "x", true, 8L, 1.5f), Arrays.asList(sp.getValue("i", Integer.class),
                sp.getValue("s", String.class), sp.getValue("b", Boolean.class), sp.getValue("l", Long.class), sp.getValue("f", Float.class)));
        // A missing key gives the type's zero, 0 for Integer; reading a stored key as another type
        // gives null.
        assertEquals(Integer.valueOf(0), sp.getValue("none", Integer.class));
        assertNull(sp.getValue("i", Double.class));

        sp.setDataList("list", Arrays.asList(new Item("a"), new Item("b")));
        // Lists and maps of Item come back by key, with the element class given on read.
        assertEquals("b", sp.getDataList("list", Item.class).get(1).name);
        sp.setHashMapData("map", Collections.singletonMap("k", new Item("v")));
        assertEquals("v", sp.getHashMapData("map", Item.class).get("k").name);
        sp.setObject("obj", new ArrayList<>(List.of("o")));
        assertEquals(List.of("o"), sp.getObject("obj"));
        sp.removeValue("list");
        // After removeValue the list reads back empty rather than null, while getObject on the
        // removed key gives null.
        assertTrue(sp.getDataList("list", Item.class).isEmpty());
        assertNull(sp.getObject("list"));
    }
}
