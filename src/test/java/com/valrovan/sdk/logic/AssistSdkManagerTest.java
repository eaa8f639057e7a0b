/*
 * Starts GameActivity under Robolectric against StandInServer. The tests check the SDK's init
 * outcome in two places: as stored in FusionSdkContext, and as sent to the game through
 * UnityPlayer.MESSAGES, where each message is an array of object, method and JSON. A further test
 * checks that ReflexUtil rebinds to the newest activity and sends its report to the report path.
 * waitFor polls because the server replies arrive off the main thread.
 */
package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valrovan.example.GameActivity;
import com.valrovan.official.util.ReflexUtil;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.stubs.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AssistSdkManagerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // MESSAGES is static, so it is cleared and index 0 is this test's first message.
        UnityPlayer.MESSAGES.clear();
    }

    @Test
    public void startInitialisesFromConfigAndServerAndTellsTheGame() throws Exception {
        server.answer("/sdk/init", "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"access_token\":\"token-42\"}}");
        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> !UnityPlayer.MESSAGES.isEmpty());

        // The init body is form encoded with mode=1 and an encrypted data field.
        assertTrue(server.bodies("/sdk/init").get(0).startsWith("mode=1&data="));
        assertEquals("token-42", FusionSdkContext.initResult.getAccessToken());
        // The server reply holds only the token, so the app id and channel must come from the
        // app's own configuration.
        assertEquals("3001", FusionSdkContext.fusionAppId);
        assertEquals("valrovan", FusionSdkContext.channel);
        String[] message = UnityPlayer.MESSAGES.get(0);
        // Object and method name joined, so init reaches SdkAgent's init handler.
        assertEquals("SdkAgent.init", message[0] + "." + message[1]);
        assertEquals(0, new JSONObject(message[2]).getInt("ret"));
    }

    @Test
    public void failedInitReachesTheGame() throws Exception {
        server.answer("/sdk/init", "{\"ret\":1001,\"msg\":\"bad app\"}");
        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> !UnityPlayer.MESSAGES.isEmpty());

        JSONObject result = new JSONObject(UnityPlayer.MESSAGES.get(0)[2]);
        // A failing ret and msg from the server reach the game unchanged.
        assertEquals(1001, result.getInt("ret"));
        assertEquals("bad app", result.getString("msg"));
    }

    @Test
    public void officialReportCallReachesTheReportServerWithTheCurrentActivity() throws Exception {
        // ReflexUtil is first bound to an activity that is then destroyed, so the getInstance call
        // below has to switch to the new one.
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        ReflexUtil.getInstance(first.get());
        first.destroy();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Waits for a second message to reach the game before reporting.
        waitFor(() -> UnityPlayer.MESSAGES.size() > 1);
        // Robolectric's network info has no type name, which a device's always has.
        ReflectionHelpers.setField(game.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "WIFI");
        // Requests already seen, so the report's request is the one at this index.
        int before = server.requests().size();

        ReflexUtil official = ReflexUtil.getInstance(game);
        assertSame(game, ReflectionHelpers.getField(official, "activity"));
        official.reportMethod("selectServer", "{}");
        waitFor(() -> server.requests().size() > before);

        // The report goes to /report/ followed by the method name.
        assertEquals("/report/selectServer", server.requests().get(before)[0]);
    }

    /**
     * Idles the main looper and sleeps 20 ms per round, for up to 10 s. It does not fail on
     * timeout; the following asserts report the failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
