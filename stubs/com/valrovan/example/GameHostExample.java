package com.valrovan.example;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.reactive.IWebViewJavaScriptFunction;
import com.valrovan.sdk.logic.LnWebViewDialogManger;
import com.valrovan.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example, run by the README's start command (mvn test -Dtest=GameHostExample): the game
 * stand-in starts the SDK against the stand-in server and makes a few calls of each kind, then
 * opens an SDK page and plays one bridge call; it prints what the server received and what the
 * game got back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        server.answer("/sdk/init", "{\"ret\":0,\"msg\":\"success\",\"data\":{\"access_token\":\"token-42\"}}");
        server.answer("/sdk/youyanRebate/gateway", "{\"ret\":0,\"msg\":\"success\",\"data\":{\"packets\":3}}");

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> messages("init") > 0);
        // Robolectric's network info has no type name, which a device's always has.
        ReflectionHelpers.setField(game.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "WIFI");

        game.sdk().reportMethod(game, "setUid", "{\"fu_uid\":\"f-1\",\"ln_uid\":\"l-1\",\"ouid\":\"o-1\"}");
        game.sdk().reportMethod(game, "selectServer", "{}");
        game.sdk().invokeMethod(game, "customRedPackageView", "{\"method\":\"list\",\"role_id\":\"r-7\"}");
        waitFor(() -> messages("customRedPackageView") > 0);

        server.answer("/sdk/youyanRebate/gateway", 500, "server error");
        game.sdk().invokeMethod(game, "customRedPackageView", "{\"method\":\"draw\",\"role_id\":\"r-7\"}");
        waitFor(() -> messages("customRedPackageView") > 1);

        game.sdk().invokeMethod(game, "initRewardVideo", "{\"ad_unit_id\":\"945002\"}");
        game.sdk().invokeMethod(game, "showRewardVideo", "{\"ad_unit_id\":\"945002\",\"role_id\":\"r-7\",\"server_id\":\"s-1\"}");
        waitFor(() -> messages("showRewardVideo") > 0);

        // The game opens an SDK page; the page's script asks the SDK to open a URL.
        String site = "http://127.0.0.1:" + StandInServer.PORT;
        LnWebViewDialogManger.getInstance().show(game, site + "/page");
        LnJsWebView page = (LnJsWebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("== the game opened the page " + shadowOf(page).getLastLoadedUrl());
        ((IWebViewJavaScriptFunction) shadowOf(page).getJavascriptInterface("LnJsBridge"))
                .onNativeMethods("{\"funcName\":\"openUrl\",\"params\":[\"" + site + "/news\"]}");
        System.out.println("== the page's openUrl asked the Activity to view " + shadowOf(game).getNextStartedActivity().getDataString());

        System.out.println("== the server received");
        for (String[] request : server.requests()) {
            System.out.println(request[0] + " " + request[1]);
        }
        System.out.println("== the game got");
        for (String[] message : UnityPlayer.MESSAGES) {
            System.out.println(message[0] + "." + message[1] + " " + message[2]);
        }
    }

    private static int messages(String method) {
        int count = 0;
        for (String[] message : UnityPlayer.MESSAGES) {
            count += message[1].equals(method) ? 1 : 0;
        }
        return count;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
