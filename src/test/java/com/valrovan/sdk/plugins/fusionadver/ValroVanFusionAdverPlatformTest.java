package com.valrovan.sdk.plugins.fusionadver;

import static org.junit.Assert.*;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.valrovan.sdk.common.core.ModuleCoreSdkTest;
import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.common.core.base.moudle.ModuleCoreSdk;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.stubs.StandInAdverModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ValroVanFusionAdverPlatformTest {
    private Activity activity;
    private ValroVanFusionAdverPlatform platform;
    private StandInAdverModule module;

    @Before
    public void start() throws Exception {
        // The module core and the message list outlive a single test, so both are cleared first;
        // otherwise modules or messages from an earlier test would leak into these assertions.
        ModuleCoreSdkTest.reset();
        UnityPlayer.MESSAGES.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As AssistSdkManager: the module core gets the context before the platform is created.
        ModuleCoreSdk.initialize(activity);
        platform = new ValroVanFusionAdverPlatform();
        // Fetched before onCreate and init run, so its call record starts with create then init,
        // which unknownMethodIsOnlyLogged asserts.
        module = ModuleCoreSdk.getInstance(IAdverModule.class).getModule(StandInAdverModule.class);
        platform.onCreate(activity);
        // The fallback values a call uses when its param has no unit, 945001 and reward_video, are
        // read from this config.
        ConfigWrapper.getInstance().init(activity);
        LogUtil.setDebug(true);
        platform.init(activity, new Properties());
    }

    /** What the game got from one call, as {object, method, message}. */
    private String[] call(String method, String param) {
        platform.invokeMethod(activity, method, param);
        // The reply reaches UnityPlayer through the main looper, so the looper is idled before the
        // list is read.
        ShadowLooper.idleMainLooper();
        // Exactly one message is expected per call; removing it leaves the list empty, so the next
        // call sees only its own reply.
        assertEquals(1, UnityPlayer.MESSAGES.size());
        return UnityPlayer.MESSAGES.remove(0);
    }

    private static String logs(String tag) {
        // Robolectric keeps logs by tag, and the SDK's tags carry the ln-sdk- prefix, so callers
        // pass only the suffix, such as CallbackHandler.
        return ShadowLog.getLogsForTag("ln-sdk-" + tag).toString();
    }

    @Test
    public void initRewardVideoAnswersTheGameWithParamOrConfigValues() throws Exception {
        // Param values win: unit 777 and name box appear in msg, ad_appid_id is not echoed, and
        // the reply holds only ret and msg.
        String[] got = call("initRewardVideo", "{\"ad_appid_id\":\"9\",\"ad_unit_id\":\"777\",\"ad_unit_name\":\"box\"}");
        assertEquals("[LnFusionAd, initRewardVideo]", Arrays.toString(Arrays.copyOf(got, 2)));
        JSONObject json = new JSONObject(got[2]);
        assertEquals(0, json.getInt("ret"));
        assertEquals("loaded 777 (box)", json.getString("msg"));
        assertEquals(2, json.length());

        // An empty param falls back to the config values, unit 945001 and name reward_video.
        json = new JSONObject(call("initRewardVideo", "")[2]);
        assertEquals("loaded 945001 (reward_video)", json.getString("msg"));
        // The callback handler logs the channel together with the object and method it answered.
        assertTrue(logs("CallbackHandler"), logs("CallbackHandler").contains("channel:valrovan LnFusionAd.initRewardVideo"));
    }

    @Test
    public void showRewardVideoAnswersTheGame() throws Exception {
        call("initRewardVideo", "{}");
        String[] got = call("showRewardVideo", "{\"ad_slot\":\"3\",\"role_id\":\"r1\"}");
        assertEquals("showRewardVideo", got[1]);
        JSONObject json = new JSONObject(got[2]);
        assertEquals(0, json.getInt("ret"));
        // ad_slot and role_id from the param appear in msg; the unit, absent from the param, is
        // 945001.
        assertEquals("shown 945001 at slot 3 to role r1", json.getString("msg"));
        assertTrue(json.getBoolean("isRewardValid"));
        // No param at all: the unit and slot come from config.
        call("initRewardVideo", "{}");
        assertEquals(0, new JSONObject(call("showRewardVideo", null)[2]).getInt("ret"));
    }

    @Test
    public void unknownMethodIsOnlyLogged() {
        // An unknown method sends nothing to the game and adds no call on the module beyond create
        // and init.
        platform.invokeMethod(activity, "playMovie", "{}");
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
        assertEquals("[create, init]", module.calls.toString());
        assertTrue(logs("ValroVanFusionAdver").contains("Unknown method: playMovie"));
    }

    @Test
    public void lifecycleReachesTheModuleAndTheNextActivityGetsFreshModules() throws Exception {
        platform.onStart(activity);
        platform.onResume(activity);
        platform.onPause(activity);
        platform.onStop(activity);
        platform.onDestroy(activity);
        // Each lifecycle call reaches the module in order, and onDestroy is recorded as
        // activityDestroy followed by destroy.
        assertEquals("[create, init, start, resume, pause, stop, activityDestroy, destroy]", module.calls.toString());
        StandInAdverModule fresh = ModuleCoreSdk.getInstance(IAdverModule.class).getModule(StandInAdverModule.class);
        // After destroy, the module core gives a new module instance, not the one captured in
        // start.
        assertNotSame(module, fresh);
        // The next Activity, whose init comes before its onCreate: the game hears each result once,
        // on its channel.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform.init(activity, new Properties());
        platform.onCreate(activity);
        // The fresh module records init before create, the order in which the platform received
        // them.
        assertEquals("[init, create]", fresh.calls.toString());
        assertEquals("loaded 945001 (reward_video)", new JSONObject(call("initRewardVideo", "{}")[2]).getString("msg"));
        assertTrue(logs("CallbackHandler"), logs("CallbackHandler").contains("channel:valrovan"));
    }
}
