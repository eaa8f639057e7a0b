/*
 * Robolectric tests of PyWebViewActivity's pay page. setUp has a plain host activity call
 * startPay, takes the Intent that call started, adds a cutout height of 30, builds the activity
 * from it, then keeps the WebView, its shadow and its WebViewClient. Each test drives that client,
 * the page's Pay bridge or the back button, then checks what the WebView loaded, whether the
 * activity is finishing, and the last message the game got through UnityPlayer.MESSAGES, read with
 * SaveAccountActivityTest.game.
 */
package com.valrovan.official.activity;

import static com.valrovan.official.activity.SaveAccountActivityTest.game;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.valrovan.official.common.WebViewJS;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PyWebViewActivityTest {
    private static final String URL = "https://pay.example/order";
    private Activity host;
    private PyWebViewActivity a;
    private WebView web;
    private ShadowWebView sweb;
    private WebViewClient client;

    @Before
    public void setUp() {
        // MESSAGES is static, so it is cleared before each test; otherwise an earlier test's
        // message would be what game() and the isEmpty checks see.
        UnityPlayer.MESSAGES.clear();
        host = buildActivity(Activity.class).setup().get();
        PyWebViewActivity.startPay(host, URL, "https://cdn.example/hack.js", 600);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The extra goes onto the started Intent before the activity is built, so the title
        // layout's top margin can be checked against 30.
        intent.putExtra(PyWebViewActivity.CUTOUT_HEIGHT, 30);
        a = buildActivity(PyWebViewActivity.class, intent).setup().get();
        web = a.findViewById(a.id("ln4_webview"));
        sweb = shadowOf(web);
        client = sweb.getWebViewClient();
    }

    private WebViewJS.Pay page() {
        // The page's JavaScript bridge is registered under the name Pay; calling its methods here
        // acts as a call from the page's script.
        return (WebViewJS.Pay) sweb.getJavascriptInterface("Pay");
    }

    @Test
    public void startPayLoadsPageInjectsScriptAndPaidGivesSuccess() throws Exception {
        assertEquals(URL, sweb.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("支付", ((TextView) a.findViewById(a.id("ln4_webview_title"))).getText().toString());
        assertEquals(30, ((ViewGroup.MarginLayoutParams) a.findViewById(a.id("ln4_webview_title_layout")).getLayoutParams()).topMargin);
        // The script is injected only once the page finishes, as a javascript: URL whose
        // script.src is the third startPay argument.
        client.onPageFinished(web, URL);
        assertTrue(sweb.getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(sweb.getLastLoadedUrl().contains("script.src  = 'https://cdn.example/hack.js'"));
        page().payCallback(0);
        // Idles the main looper so work queued by payCallback runs before the finish and the
        // onChargeSuccess amount of 600 are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals(600, game("onChargeSuccess").getLong("amount"));
    }

    /** Assets whose every file says isNeedFull=false. */
    @Implements(AssetManager.class)
    public static class NotFullAssets extends org.robolectric.shadows.ShadowArscAssetManager14 {
        @Implementation
        protected InputStream open(String name) {
            return new ByteArrayInputStream("isNeedFull=false".getBytes());
        }
    }

    @Test
    @Config(shadows = NotFullAssets.class)
    public void notNeedFullSkipsCutoutMargin() {
        // setUp still passed a cutout height of 30, so a margin of 0 here shows the height is
        // applied only when the asset config does not say isNeedFull=false.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) a.findViewById(a.id("ln4_webview_title_layout")).getLayoutParams()).topMargin);
    }

    @Test
    public void linksLoadInPlaceAndBackReturnsToOrder() {
        // Returning true means the client loads the link into the same WebView itself instead of
        // leaving it to the system.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://pay.example/next"));
        assertEquals("https://pay.example/next", sweb.getLastLoadedUrl());
        // With history present, back goes back to the order page rather than closing, and the game
        // is sent nothing.
        a.onBackPressed();
        assertEquals(URL, sweb.getLastLoadedUrl());
        assertFalse(a.isFinishing());
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void weixinWithoutWeChatGivesNotInstalled() throws Exception {
        // weixin: links are intercepted; when no app resolves them the page closes and reports
        // failure with ret -106.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?p=1"));
        assertTrue(a.isFinishing());
        JSONObject r = game("onChargeFailure");
        assertEquals(-106, r.getInt("ret"));
        assertEquals("未安装微信", r.getString("msg"));
    }

    @Test
    public void weixinAfterCoinPageKeepsPageOpenWithoutResult() {
        // Visiting the coin-api host first changes how the later weixin link is handled: the page
        // stays open and sends no result, even though nothing resolves the weixin Intent.
        client.shouldOverrideUrlLoading(web, "https://coin-api.pay.example/qr");
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?p=1");
        assertFalse(a.isFinishing());
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void weixinWithWeChatOpensIt() {
        Intent wx = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://wap/pay?p=1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "WXPay";
        // Registers an activity for this exact ACTION_VIEW Intent so it resolves; the page then
        // starts it with the same data and stays open.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(wx, info);
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?p=1");
        assertEquals(wx.getData(), shadowOf(a).getNextStartedActivity().getData());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backUnpaidIsCancelOtherStateIsFail() throws Exception {
        // With no status reported, back counts as a cancel with ret -102; after payStatus(7), back
        // reports a failure with ret 7, so the page's last status is passed on as ret.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        JSONObject r = game("onChargeFailure");
        assertEquals(-102, r.getInt("ret"));
        assertEquals("支付已取消", r.getString("msg"));
        page().payStatus(7);
        a.onBackPressed();
        r = game("onChargeFailure");
        assertEquals(7, r.getInt("ret"));
        assertEquals("支付失败", r.getString("msg"));
    }
}
