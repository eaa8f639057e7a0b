/*
 * Robolectric tests that call ReportPlatform.reportMethod with a method name and JSON text and
 * check the request bodies StandInServer recorded per path. setUp starts the server, resets the
 * static ValroVanReportContext state, gives the network a type name, initialises config and the
 * platform, and sets fu_uid, ln_uid and ouid for later reports to carry. Requests go out off the
 * test thread, so tests wait with until, which polls while idling the main looper, and read
 * results with prop, body and n. The tests cover per-event paths, duplicate checks, the online
 * timer, login retries and caching, RetryReport and the two signatures.
 */
package com.valrovan.reportsdk;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.reportsdk.manager.ReportOnlineTimeManager;
import com.valrovan.reportsdk.oknet.NetMsgHandler;
import com.valrovan.reportsdk.platform.ReportPlatform;
import com.valrovan.reportsdk.util.SPUtil;
import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.Md5Util;
import com.valrovan.stubs.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReportPlatformTest {
    /**
     * The two paths the tests check most: client events and login reports.
     */
    static final String CE = "/report/clientEvent", LOGIN = "/report/lnsdkLogin";
    StandInServer server;
    Activity a;
    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh platform.
     */
    ReportPlatform p = new ReportPlatform();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // These fields are static and outlive a test: request_md5 holds the hash the login
        // duplicate check compares, and a leftover retry flag or zone id would leak into the next
        // test.
        ValroVanReportContext.request_md5 = "";
        ValroVanReportContext.isLnLoginRetrying = false;
        ValroVanReportContext.game_zone_id = null;
        a = Robolectric.buildActivity(Activity.class).setup().get();
        // A device's network has a type name; Robolectric's default one has none.
        setField(a.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "MOBILE");
        ConfigWrapper.getInstance().init(a);
        LogUtil.setDebug(true);
        p.init(a, new Properties());
        // Sets the ids later reports are expected to carry; the unquoted keys and values are
        // accepted by the lenient org.json parser.
        r("setUid", "{fu_uid:f1,ln_uid:l1,ouid:o1}");
    }

    void r(String name, String json) {
        p.reportMethod(a, name, json);
    }

    static void until(long ms, BooleanSupplier done) throws Exception {
        // Polls done until it is true and fails once ms have passed; each pass idles the main
        // looper so posted callbacks run, then sleeps 10 ms so other threads can progress.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Waits for n requests on path and returns the first one's properties[i]. */
    JSONObject prop(String path, int n, int i) throws Exception {
        // Waits for at least n bodies, then reads the first; e.g. prop(CE, 3, 0) waits for three
        // client events and returns the first one's first properties entry.
        until(3000, () -> server.bodies(path).size() >= n);
        return body(path, 0).getJSONArray("properties").getJSONObject(i);
    }

    JSONObject body(String path, int i) throws Exception {
        return new JSONObject(server.bodies(path).get(i));
    }

    int n(String path) {
        return server.bodies(path).size();
    }

    @Test
    public void gameProgressReportsReachTheServerOnceEach() throws Exception {
        // Every later client event carries this zone as game_zone_id, s9 in the check below.
        r("sendGameZoneId", "{game_zone_id:s9}");
        String pay = "{event:pay,data:{level:'12',power:300}}";
        r("clientEvent", pay);
        // The same pay twice in a row reaches the server once; the pay at the end is sent again
        // because a different client event came between.
        r("clientEvent", pay);
        // A data array gives one properties entry per element; the string '3' arrives as the
        // number 3 and each entry gains a time field.
        r("clientEvent", "{event:create_role,data:[{level:1,power:2},{level:'3',power:4}]}");
        // The method name roleCeatePage reports to /report/roleCreatePage, as checked below.
        for (String n : new String[]{"roleCeatePage", "initialize", "selectServer", "finishServer",
                "enterGame", "finishRoleNovice", "finishRoleNovice", "gameCert", "gameCert"}) {
            r(n, "{}");
        }
        r("clientEvent", pay);
        // Three client events are expected: pay, create_role and the final pay; the string level
        // '12' arrives as 12, followed by the three ids from setUp.
        JSONObject p0 = prop(CE, 3, 0);
        // BaseGameReportMethods' clientEvent wins the shared name (the jlsy one would drop "pay").
        assertEquals("{\"level\":12,\"power\":300,\"fu_uid\":\"f1\",\"ln_uid\":\"l1\",\"ouid\":\"o1\"}", p0.toString());
        JSONObject b = body(CE, 0);
        // Fixed fields of the event: the zone from sendGameZoneId, then game id, fu_appid,
        // channel, package name and version, none of which the call passed.
        assertEquals("pay s9 1001 2001 valrovan com.valrovan.shjx.aligames 102", b.getString("event") + " "
                + b.get("game_zone_id") + " " + b.get("game_id") + " " + b.get("fu_appid") + " "
                + b.get("sdk_channel") + " " + b.get("package_name") + " " + b.get("package_version"));
        JSONArray roles = body(CE, 1).getJSONArray("properties");
        assertEquals(3, roles.getJSONObject(1).getInt("level"));
        assertTrue(roles.getJSONObject(1).has("time"));
        assertEquals("o1", roles.getJSONObject(0).get("ouid"));
        assertEquals("pay", body(CE, 2).get("event"));
        for (String path : new String[]{"roleCreatePage", "selectServer", "finishServer", "enterGame"}) {
            assertEquals("l1", prop("/report/" + path, 1, 0).get("ln_uid"));
        }
        // initialize sends an empty properties array, without the ids the reports above carry.
        assertEquals("[]", body("/report/initialize", 0).get("properties") + "");
        // gameCert reports to /report/cert with cert_type 2; sdkCert in another test sends
        // cert_type 1 to the same path.
        assertEquals(2, prop("/report/cert", 1, 0).get("cert_type"));
        // Same content twice in a row: gameCert once; finishRoleNovice has no check.
        assertEquals("[1, 2, 1]", "[" + n("/report/cert") + ", " + n("/report/finishRoleNovice") + ", "
                + n("/report/enterGame") + "]");
    }

    @Test
    public void enterGameStartsTheOnlineReportUntilLogoutAndDestroy() throws Exception {
        // The online report uses the last element of data, role b.
        r("clientEvent", "{event:enter_game,data:[{level:1,power:2,role:a},{level:5,power:6,role:b}]}");
        assertEquals("b", prop("/report/sdkOnline", 1, 0).get("role"));
        // mTimer is a private static field, read by reflection so the test can check each Timer
        // gets cancelled.
        Field f = ReportOnlineTimeManager.class.getDeclaredField("mTimer");
        f.setAccessible(true);
        Timer first = (Timer) f.get(null);
        // Logout cancels the timer; a new enter_game starts another, and the second sdkOnline
        // request shows it reported again.
        p.onLogout(a);
        assertCancelled(first);
        r("clientEvent", "{event:enter_game,data:[{level:1,power:2}]}");
        until(3000, () -> n("/report/sdkOnline") == 2);
        Timer second = (Timer) f.get(null);
        // Destroy cancels the second timer and also sets the field back to null.
        p.onDestroy(a);
        assertCancelled(second);
        assertNull(f.get(null));
    }

    /** A cancelled Timer takes no more tasks. */
    static void assertCancelled(Timer t) {
        // The zero-delay task is never meant to run; only the IllegalStateException that a
        // cancelled Timer throws matters.
        assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void accountAndChannelReports() throws Exception {
        // Each call goes to its own path: activate, fusionLogin, sdkCert to /report/cert,
        // gameLoadReportEvent to /report/gameLoad with the raw string as event, and
        // clearCacheReport to /report/clearCache.
        r("activate", "{}");
        r("fusionLogin", "{token:t1}");
        r("sdkCert", "{}");
        // From here on reports carry ln_uid l2, as gameLoad shows, while cert keeps l1 in its
        // properties.
        r("setLnUid", "{ln_uid:l2}");
        r("gameLoadReportEvent", "load_end");
        r("clearCacheReport", "{}");
        r("clientEvent", "{event:peak_purchase,data:{level:'5',power:9}}");
        until(3000, () -> n("/report/activate") == 1);
        assertEquals("[]", body("/report/activate", 0).get("properties") + "");
        assertEquals("t1", prop("/report/fusionLogin", 1, 0).get("token"));
        // cert's properties hold only ln_uid and cert_type, not fu_uid or ouid.
        assertEquals("{\"ln_uid\":\"l1\",\"cert_type\":1}", prop("/report/cert", 1, 0).toString());
        assertEquals("l2", prop("/report/gameLoad", 1, 0).get("ln_uid"));
        assertEquals("load_end", body("/report/gameLoad", 0).get("event"));
        assertEquals("f1", prop("/report/clearCache", 1, 0).get("fu_uid"));
        // Like pay, peak_purchase turns level '5' into the number 5.
        assertEquals(5, prop(CE, 1, 0).get("level"));
        assertEquals("peak_purchase", body(CE, 0).get("event"));
    }

    @Test
    public void aMistakeSendsNothingAndTheHostGoesOn() throws Exception {
        // '12a' cannot become a number, so this event sends nothing, and the error does not reach
        // the caller since the test goes on.
        r("clientEvent", "{event:pay,data:{level:'12a',power:1}}");
        // setUid without ouid keeps the earlier o1 rather than clearing it.
        r("setUid", "{fu_uid:f2,ln_uid:l2}");
        // An unknown method name sends nothing and throws nothing.
        r("nosuch", "{}");
        r("selectServer", "{}");
        assertEquals("f2", prop("/report/selectServer", 1, 0).get("fu_uid"));
        // Of the four calls only selectServer reached the server.
        assertEquals(1, server.requests().size());
        assertEquals("o1", ValroVanReportContext.ouid);
    }

    @Test
    public void loginAnsweredZeroIsSentOnceAndIsOpenRetryIsStored() throws Exception {
        // The server answers isOpenRetry with ret 0 and switch 1, which ends up in
        // retry_report_switch.
        server.answer("/report/isOpenRetry", "{ret:0,data:{retry_report_switch:1}}");
        r("lnsdkLogin", "{account:u1}");
        // The game id given as text 1009 is sent as the number 1009.
        r("isOpenRetry", "1009");
        until(3000, () -> ValroVanReportContext.retry_report_switch == 1);
        assertEquals(1009, body("/report/isOpenRetry", 0).get("game_id"));
        until(3000, () -> ValroVanReportContext.request_md5.isEmpty());
        // ret 0 clears the stored md5, so the same login goes out again.
        r("lnsdkLogin", "{account:u1}");
        until(3000, () -> n(LOGIN) == 2);
        // A ret 0 answer never set the retry flag.
        assertFalse(ValroVanReportContext.isLnLoginRetrying);
    }

    @Test
    public void failedLoginIsRetriedFourTimesThenCachedAndRetryReportResendsIt() throws Exception {
        // An HTTP 500 fails the first send and starts the retry loop.
        server.answer(LOGIN, 500, "");
        long t0 = System.currentTimeMillis();
        r("lnsdkLogin", "{account:u1}");
        until(3000, () -> ValroVanReportContext.isLnLoginRetrying);
        // Retries now get ret 1, which still counts as a failure, so they go on until the limit.
        server.answer(LOGIN, "{ret:1}");
        until(9000, () -> !ValroVanReportContext.isLnLoginRetrying);
        // Retries at counts 2, 4, 6 and 8: about 1, 3, 5 and 7 s after the first reply.
        assertTrue(System.currentTimeMillis() - t0 > 6500);
        // One first send plus four retries, after which the login's JSON text is cached in
        // report_msg under ln_login.
        assertEquals(5, n(LOGIN));
        SPUtil sp = new SPUtil(a, "report_msg");
        assertEquals("[{\"account\":\"u1\"}]", sp.getDataList("ln_login", String.class).toString());
        server.answer(LOGIN, "{ret:0}");
        // With the server answering ret 0, RetryReport resends the cached login once and removes
        // it from the cache.
        r("RetryReport", "{}");
        until(3000, () -> sp.getDataList("ln_login", String.class).isEmpty());
        assertEquals("u1", prop(LOGIN, 6, 0).get("account"));
        assertEquals(6, n(LOGIN));
    }

    @Test
    public void aCachedLoginThatFailsAfterTheLastOneFinishesStaysCached() throws Exception {
        SPUtil sp = new SPUtil(a, "report_msg");
        // Two cached logins; u1 goes first, fails and starts retrying.
        sp.setDataList("ln_login", Arrays.asList("{\"account\":\"u1\"}", "{\"account\":\"u2\"}"));
        server.answer(LOGIN, 500, "");
        r("RetryReport", "{}");
        until(3000, () -> ValroVanReportContext.isLnLoginRetrying);
        // u2 goes out a second after u1 and gets through; u1's retries from then on are refused.
        server.answer(LOGIN, "{ret:0}");
        // Idling one second of looper time makes u2's delayed send due.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        until(3000, () -> n(LOGIN) == 2);
        // The short sleep and extra idle let u2's ret 0 reply be handled before the server goes
        // back to ret 1.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        server.answer(LOGIN, "{ret:1}");
        until(9000, () -> !ValroVanReportContext.isLnLoginRetrying);
        assertEquals("u2", body(LOGIN, 1).getJSONArray("properties").getJSONObject(0).get("account"));
        // u2 was removed on success, while u1, which kept failing after that, stays cached.
        assertEquals("[{\"account\":\"u1\"}]", sp.getDataList("ln_login", String.class).toString());
    }

    @Test
    public void retryReportSendsEachCachedEventOnceAndRemovedKeysReadAsDefaults() throws Exception {
        SPUtil sp = new SPUtil(a, "report_msg");
        // Two cached fusion logins and one cached create_role event; RetryReport sends each as its
        // own request with one properties entry.
        sp.setDataList("fusion_login", Arrays.asList("{\"token\":\"t1\"}", "{\"token\":\"t2\"}"));
        sp.setDataList("create_role", Arrays.asList("{\"level\":7}"));
        r("RetryReport", "{}");
        until(3000, () -> n("/report/fusionLogin") == 2 && n(CE) == 1);
        String tokens = "";
        for (int i = 0; i < 2; i++) {
            JSONArray props = body("/report/fusionLogin", i).getJSONArray("properties");
            assertEquals(1, props.length());
            tokens += props.getJSONObject(0).get("token");
        }
        // Either order is accepted because the two sends are not ordered relative to each other.
        assertTrue(tokens, tokens.equals("t1t2") || tokens.equals("t2t1"));
        // A cached create_role entry goes out as a client event with event create_role.
        assertEquals("create_role", body(CE, 0).get("event"));
        assertEquals(7, prop(CE, 1, 0).get("level"));

        // After removeValue, getValue gives the type's default, 0 for Integer, and getHashMapData
        // an empty map.
        sp.setValue("n", 5);
        sp.removeValue("n");
        assertEquals(0, (int) sp.getValue("n", Integer.class));
        assertTrue(sp.getHashMapData("n", String.class).isEmpty());
    }

    @Test
    public void theTwoSignatures() throws Exception {
        JSONArray props = new JSONArray("[{a:1}]");
        BaseRequest q = NetMsgHandler.clientEventReport(a, "pay", props);
        // The signed text is the request's fields as key=value pairs in key order joined by &,
        // empty values kept, followed directly by demo_report_sign_key; getSignContent is its MD5.
        // Network and time zone are read from the request because they depend on the device.
        String plain = "campaign=&event=pay&fu_appid=2001&game_id=1001&game_zone_id=&is_charge=0&network="
                + q.getNetwork() + "&package_name=com.valrovan.shjx.aligames&package_version=102&request_id=r1"
                + "&sdk_channel=valrovan&series_id=&time_zone=" + q.getTime_zone() + "demo_report_sign_key";
        assertEquals(Md5Util.getMd5(plain), q.getSignContent("r1"));
        BaseRequest other = NetMsgHandler.clientEventReport(a, "pay", new JSONArray());
        // Properties and device are out of the request signature, in the kv one (the duplicate check).
        assertEquals(q.getSignContent("r1"), other.getSignContent("r1"));
        assertNotEquals(q.getKvSignContent(), other.getKvSignContent());
        // Building the same request again gives the same kv signature, which is how equal content
        // is recognised as a repeat.
        assertEquals(q.getKvSignContent(), NetMsgHandler.clientEventReport(a, "pay", props).getKvSignContent());
    }
}
