/*
 * Tests how the SDK's networking code builds, signs, encrypts and sends requests, and how results
 * reach listeners or the game, against StandInServer. setUp fills FusionSdkContext's static app
 * id, app key, version, init token and context, and registers OaidServiceProvider under the
 * authority device.oaid. data() undoes a mode=1 body so tests can assert on the fields actually
 * sent. The other tests cover red package view calls, order status checks and timed retries, event
 * reports, OAID caching, RetryInterceptor retry counts, signing rules, response data shapes and
 * device identifiers.
 */
package com.valrovan.sdk.oknet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.GetPcLoginCodeRequest;
import com.valrovan.sdk.dto.InitResult;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oaid.OaidGetterHelper;
import com.valrovan.sdk.plugin.red_package_view.CustomRedPackageViewPlatform;
import com.valrovan.sdk.plugin.red_package_view.response.CustomRedPackageViewResponse;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.MCrypt;
import com.valrovan.sdk.util.Md5Util;
import com.valrovan.sdk.zhitou.common.OrderCheckManager;
import com.valrovan.sdk.zhitou.common.RetryInterceptor;
import com.valrovan.sdk.zhitou.common.RetryManager;
import com.valrovan.sdk.zhitou.event.ReportEventModel;
import com.valrovan.stubs.OaidServiceProvider;
import com.valrovan.stubs.StandInServer;

import okhttp3.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FusionRequestTest {
    /**
     * Server paths for the red package gateway and the order status API.
     */
    static final String GATE = "/sdk/youyanRebate/gateway", ORDER = "/api/order/status";
    StandInServer server;
    Activity act;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        UnityPlayer.MESSAGES.clear();
        FusionSdkContext.fusionAppId = "3001";
        FusionSdkContext.fusionAppKey = "k1";
        FusionSdkContext.fusionVer = "9";
        FusionSdkContext.initResult = new Gson().fromJson("{\"data\":{\"access_token\":\"tok\"}}", InitResult.class);
        act = Robolectric.setupActivity(Activity.class);
        FusionSdkContext.initContext = act;
        Robolectric.setupContentProvider(OaidServiceProvider.class, "device.oaid");
    }

    /**
     * Fails with "timed out" once ms pass. Each round idles the main looper so posted results get
     * delivered.
     */
    static void await(long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Reads a private static String from MCrypt and returns its UTF-8 bytes.
     */
    static byte[] key(String name) throws Exception {
        Field f = MCrypt.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((String) f.get(null)).getBytes("UTF-8");
    }

    /** The JSON inside a mode=1 body, read as a server's form parser reads it. */
    static JSONObject data(String body) throws Exception {
        assertTrue(body, body.startsWith("mode=1&data="));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key("SECRET_KEY"), "AES"), new IvParameterSpec(key("IV")));
        // substring(12) skips "mode=1&data=", which is 12 characters. The rest is URL-decoded the
        // way a form parser would.
        String form = java.net.URLDecoder.decode(body.substring(12), "UTF-8");
        // URL-safe Base64 decode, then AES/CBC/PKCS5 decrypt, then parse the UTF-8 JSON.
        return new JSONObject(new String(c.doFinal(Base64.decode(form, Base64.URL_SAFE)), "UTF-8"));
    }

    String gameGets(int i) throws InterruptedException {
        // Waits until message i exists, then checks it went to SdkAgent.customRedPackageView.
        await(5000, () -> UnityPlayer.MESSAGES.size() > i);
        String[] m = UnityPlayer.MESSAGES.get(i);
        assertEquals("SdkAgent.customRedPackageView", m[0] + "." + m[1]);
        return m[2];
    }

    @Test
    public void redPackageView() throws Exception {
        CustomRedPackageViewPlatform p = new CustomRedPackageViewPlatform();
        p.init(act, new Properties());
        // The space in info makes URL encoding visible: URLEncoder turns it into +.
        String info = "{\"method\":\"open\",\"n\":\"a b\"}", enc = java.net.URLEncoder.encode(info, "UTF-8");
        String reply = "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"url\":\"u\"}}";
        server.answer(GATE, reply);
        p.invokeMethod(act, "customRedPackageView", info);
        // A ret 0 reply is handed to the game verbatim.
        assertEquals(reply, gameGets(0));
        JSONObject sent = data(server.bodies(GATE).get(0));
        assertEquals("tok", sent.get("access_token"));
        assertEquals(enc, sent.get("info"));
        // The sign is the MD5 of the fields as key=value pairs in key order joined by &, followed
        // by & and the app key. Here that is access_token=tok&info=<encoded info>&k1.
        assertEquals(Md5Util.getMd5("access_token=tok&info=" + enc + "&k1"), sent.get("sign"));

        server.answer(GATE, "{\"ret\":7,\"msg\":\"no\"}");
        p.invokeMethod(act, "customRedPackageView", info);
        // On a non-zero ret the game gets ret and msg, the method name taken from info, and data
        // as the string "{}".
        assertEquals("{\"ret\":7,\"msg\":\"no\",\"method\":\"open\",\"data\":\"{}\"}", gameGets(1));
        server.answer(GATE, 502, "down");
        p.invokeMethod(act, "customRedPackageView", info);
        // An HTTP 502 reaches the game as ret 502.
        assertEquals(502, new JSONObject(gameGets(2)).getInt("ret"));

        // Any other method name sends no request and no message. The sleep and idle give stray
        // work time to show.
        p.invokeMethod(act, "other", info);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(3, server.requests().size());
        assertEquals(3, UnityPlayer.MESSAGES.size());
    }

    @Test
    public void orderStatusFlagsAndError() throws Exception {
        List<String> got = new ArrayList<>();
        OrderCheckManager.OrderStatusListener l = new OrderCheckManager.OrderStatusListener() {
            public void onStatus(boolean pay, boolean send) { got.add(pay + "," + send); }
            public void onError(ValroVanFusionException e) { got.add(e.getErrorCode() + e.getMessage()); }
        };
        // pay_status 1 maps to pay true and 2 to false; send_status 1 maps to true and 0 to false.
        // The first reply gives "true,true".
        String[] replies = {"1,\"send_status\":1", "1,\"send_status\":0", "2,\"send_status\":1"};
        for (int i = 0; i < 3; i++) {
            server.answer(ORDER, "{\"ret\":0,\"msg\":\"\",\"data\":{\"pay_status\":" + replies[i] + "}}");
            OrderCheckManager.getInstance().checkOrderStatus(act, "sn1", l);
            // A final copy of the count for the lambda.
            int n = i + 1;
            await(5000, () -> got.size() == n);
        }
        server.answer(ORDER, "{\"ret\":5,\"msg\":\"bad\"}");
        OrderCheckManager.getInstance().checkOrderStatus(act, "sn1", l);
        // ret 5 calls onError with code 5 and message "bad", recorded as "5bad".
        await(5000, () -> got.size() == 4);
        assertEquals(Arrays.asList("true,true", "true,false", "false,true", "5bad"), got);
        JSONObject sent = data(server.bodies(ORDER).get(0));
        assertEquals("sn1", sent.get("order_sn"));
        // The order body carries the order number and the app id from FusionSdkContext.
        assertEquals("3001", sent.get("appid"));
    }

    /** Takes 31 s: the checks run on a Timer, 30 s apart, in real time. */
    @Test
    public void orderStatusRetryAndCancel() throws Exception {
        List<Long> at = Collections.synchronizedList(new ArrayList<>());
        long t0 = System.currentTimeMillis();
        OrderCheckManager.OrderStatusListener l = new OrderCheckManager.OrderStatusListener() {
            public void onStatus(boolean pay, boolean send) { at.add(System.currentTimeMillis() - t0); }
            public void onError(ValroVanFusionException e) { fail(); }
        };
        server.answer(ORDER, "{\"ret\":0,\"data\":{\"pay_status\":1}}");
        // Clears any timers left over, so only this test's checks are scheduled.
        RetryManager.getInstance().destroy();
        OrderCheckManager.getInstance().checkOrderStatusRetry(act, "a", "snA", 1, l);
        OrderCheckManager.getInstance().checkOrderStatusRetry(act, "b", "snB", 1, l);
        // Cancelling "b" before its timer fires must stop its check entirely.
        OrderCheckManager.getInstance().cancel("b");
        await(40000, () -> at.size() == 1);
        // The one status arrives only after the 30 s delay.
        assertTrue(at.get(0) >= 30000);
        // One more second shows that no request for snB follows.
        Thread.sleep(1000);
        assertEquals(1, server.requests().size());
        assertEquals("snA", data(server.bodies(ORDER).get(0)).get("order_sn"));
    }

    @Test
    public void eventReportCarriesOaid() throws Exception {
        // money is 600, virtually_money 6, event_type 3, asserted below together with appid and
        // campaign_id.
        ReportEventModel.reportEventLog(act, "o1", 600, "v1", 6, "1", 3, "ext");
        await(5000, () -> server.bodies("/api/stat/eventNew").size() == 1);
        JSONObject d = data(server.bodies("/api/stat/eventNew").get(0));
        assertEquals(OaidServiceProvider.oaid(), d.get("oaid"));
        // campaign_id matches the "9" set as fusionVer in setUp.
        assertEquals("600|6|3|3001|9", d.get("money") + "|" + d.get("virtually_money") + "|"
                + d.get("event_type") + "|" + d.get("appid") + "|" + d.get("campaign_id"));
    }

    @Test
    public void oaidIsCached() {
        String first = OaidGetterHelper.getOaid(act);
        assertEquals(OaidServiceProvider.oaid(), first);
        // The provider is reset, so the equal values below must come from the SDK's cache.
        OaidServiceProvider.reset();
        String[] got = {null};
        // The callback form gets the cached value too, and here it arrives before the next line.
        OaidGetterHelper.getOaid(act, o -> got[0] = o);
        assertEquals(first, got[0]);
        assertEquals(first, OaidGetterHelper.getOaid(act));
    }

    static Request get(String path) {
        // Since these requests reach StandInServer, getDomain("fusion") resolves to it in this
        // setup.
        return new Request.Builder().url(AndroidUtil.getDomain("fusion") + path).build();
    }

    /** Takes 10 s: one retry, after the interceptor's delay. */
    @Test
    public void retryInterceptorOnClient() throws Exception {
        OkHttpClient c = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor()).build();
        c.newCall(get("/ok")).execute().close();
        assertEquals(1, server.bodies("/ok").size());
        // /flaky answers 503 until a Timer switches it to a 200 "{}" after 5 s, which is before
        // the interceptor's one retry.
        server.answer("/flaky", 503, "busy");
        new Timer().schedule(new TimerTask() {
            public void run() { server.answer("/flaky", "{}"); }
        }, 5000);
        try (Response r = c.newCall(get("/flaky")).execute()) {
            assertEquals(200, r.code());
        }
        // Two requests: the failed first attempt and the successful retry.
        assertEquals(2, server.bodies("/flaky").size());
    }

    /** Calls intercept on a chain that gives these answers in turn (a code or an IOException). */
    static String retry(Object... answers) {
        // A proxy chain: request() returns req, and any other call returns the next answer,
        // repeating the last one once the list runs out.
        Request req = get("/");
        int[] n = {0};
        Interceptor.Chain chain = (Interceptor.Chain) Proxy.newProxyInstance(Interceptor.Chain.class.getClassLoader(),
                new Class<?>[]{Interceptor.Chain.class}, (proxy, m, args) -> {
                    if (m.getName().equals("request")) return req;
                    // Math.min pins the index to the last answer, and n counts every call.
                    Object a = answers[Math.min(n[0]++, answers.length - 1)];
                    if (a instanceof IOException) throw (IOException) a;
                    return new Response.Builder().request(req).protocol(Protocol.HTTP_1_1).code((int) a).message("")
                            .body(ResponseBody.create(null, "")).build();
                });
        // Interrupted, the interceptor's sleeps end at once.
        Thread.currentThread().interrupt();
        try {
            // Gives the final code plus the number of chain calls, or "thrown" if the interceptor
            // gave up with an IOException.
            return new RetryInterceptor().intercept(chain).code() + " after " + n[0];
        } catch (IOException e) {
            return "thrown after " + n[0];
        } finally {
            // Clears the interrupt flag so it doesn't leak into later code on this thread.
            Thread.interrupted();
        }
    }

    @Test
    public void retryCounts() {
        // Four calls with 500 every time: one attempt and three retries, and the last 500 is
        // returned.
        assertEquals("500 after 4", retry(500));
        assertEquals("200 after 2", retry(500, 200));
        // Four IOExceptions, then the last is thrown on.
        assertEquals("thrown after 4", retry(new IOException()));
        // IOException, then 500, then 200: success on the third call.
        assertEquals("200 after 3", retry(new IOException(), 500, 200));
    }

    @Test
    public void signedBodies() throws Exception {
        // The standard MD5 of "abc", as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMd5("abc"));
        GetPcLoginCodeRequest pc = new GetPcLoginCodeRequest();
        pc.setAccess_token("t");
        pc.setCp_extension("c");
        pc.setSdk_login_token("s");
        String s = "access_token=t&cp_extension=c&sdk_login_token=s";
        // For this request the sign is the MD5 of the joined fields plus "|YOUR_SIGN_KEY",
        // appended as &sign=.
        assertEquals(s + "&sign=" + Md5Util.getMd5(s + "|YOUR_SIGN_KEY"), pc.getHttpPostContent());
        pc.setAccess_token("a b&c");
        pc.setCp_extension(null);
        // In the body, values are URL encoded (space to +, & to %26) and null becomes empty, but
        // the sign is taken over the raw values.
        assertEquals("access_token=a+b%26c&cp_extension=&sdk_login_token=s&sign="
                + Md5Util.getMd5("access_token=a b&c&cp_extension=&sdk_login_token=s|YOUR_SIGN_KEY"), pc.getHttpPostContent());

        BaseRequest b = new BaseRequest() {
            public TreeMap<String, String> makeUpKeyValueMap() {
                TreeMap<String, String> m = new TreeMap<>();
                m.put("k", "a b&c");
                m.put("n", null);
                return m;
            }
        };
        b.setAppsecret("k1");
        // Encrypted by default, so data() recovers the JSON that was sent.
        JSONObject plain = data(b.getHttpPostContent());
        b.setNeedEncrypt(false);
        String body = b.getHttpPostContent();
        // With encryption off, the same JSON follows mode=0&data= as plain text.
        assertEquals("mode=0&data=" + plain, body);
        assertEquals("a+b%26c", plain.get("k"));
        // BaseRequest signs the already-encoded values, null as empty, then & and the appsecret:
        // k=a+b%26c&n=&k1.
        assertEquals(Md5Util.getMd5("k=a+b%26c&n=&k1"), plain.get("sign"));
    }

    @Test
    public void redPackageResponseData() {
        Gson g = new Gson();
        Class<CustomRedPackageViewResponse> c = CustomRedPackageViewResponse.class;
        // data given as an escaped JSON string still reads back as an object.
        assertEquals(1, g.fromJson("{\"data\":\"{\\\"a\\\":1}\"}", c).getDataAsJsonObject().get("a").getAsInt());
        assertEquals("{\"a\":1}", g.fromJson("{\"data\":{\"a\":1}}", c).getDataAsString());
        CustomRedPackageViewResponse arr = g.fromJson("{\"data\":[1,2]}", c);
        assertEquals(2, arr.getDataAsJsonArray().size());
        // Array data reads as an array, and getDataAsJsonObject returns null for it.
        assertNull(arr.getDataAsJsonObject());
    }

    @Test
    public void deviceIds() {
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        assertEquals("aid1", LNDeviceInfoSDK.androidId());
        TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("46001");
        shadowOf(tm).setReadPhoneStatePermission(false);
        // Without READ_PHONE_STATE, imsi gives an empty string, not the subscriber id.
        assertEquals("", LNDeviceInfoSDK.imsi());
        shadowOf(tm).setReadPhoneStatePermission(true);
        assertEquals("46001", LNDeviceInfoSDK.imsi());
    }
}
