/*
 * Drives the SDK's web-view dialog under Robolectric. The test plays the page by calling the
 * JavaScript interface objects the web view registers, and plays the host Activity by handing
 * permission and activity results to PermissionManager and the choose-file manager. setUp shows
 * the dialog for the /sdk page and keeps its LnJsWebView for the tests. The tests follow the
 * page's calls to opened intents, toasts, saved images, new dialogs, RxUtil's registered web view,
 * and the values given to the file chooser's callback or the page's callback function.
 */
package com.valrovan.sdk.jsbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.jsbridge.filechoose.JSAndroid;
import com.valrovan.sdk.jsbridge.logic.CallJsHandler;
import com.valrovan.sdk.jsbridge.reactive.IWebViewJavaScriptFunction;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.LnWebViewDialogManger;
import com.valrovan.sdk.permission.PermissionManager;
import com.valrovan.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The page's script is played by calling the objects the SDK's web view registers. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Page base URL on loopback at StandInServer's port. Only saveImgDownloadsAndSaves starts the
     * server.
     */
    static final String PAGE = "http://127.0.0.1:" + StandInServer.PORT;
    Activity activity;
    LnJsWebView web;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the dialog is shown, so the SDK's static context is this activity.
        FusionSdkContext.initContext = activity;
        LnWebViewDialogManger.getInstance().show(activity, PAGE + "/sdk");
        web = webIn(ShadowDialog.getLatestDialog());
    }

    static LnJsWebView webIn(Dialog dialog) {
        // The SDK's web view is the first child of the dialog's content frame.
        return (LnJsWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Stands in for the page script calling LnJsBridge.onNativeMethods with JSON that holds
     * funcName, params and an optional callbackFunc.
     */
    void page(String json) {
        ((IWebViewJavaScriptFunction) shadowOf(web).getJavascriptInterface("LnJsBridge")).onNativeMethods(json);
    }

    /**
     * Checks that the last request used the expected code, then answers every asked permission
     * with the same result: 0 grants, -1 denies.
     */
    void answerPermission(int code, int result) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        // As the host Activity's onRequestPermissionsResult hands it on.
        PermissionManager.getInstance().onRequestPermissionsResult(code, asked, results);
    }

    @Test
    public void openUrlStartsView() {
        // openUrl sends an ACTION_VIEW intent whose data is its first param.
        page("{\"funcName\":\"openUrl\",\"params\":[\"" + PAGE + "/a\"]}");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(PAGE + "/a", i.getDataString());
    }

    @Test
    public void saveImgDownloadsAndSaves() throws Exception {
        StandInServer server = StandInServer.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG (type 1 is BufferedImage.TYPE_INT_RGB), so the download has image bytes
        // to decode and save.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, 1), "png", png);
        server.answer("/vip.png", 200, png.toByteArray());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Robolectric gives the first insert into the images table id 1, so whatever the SDK
        // writes there lands in saved.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        page("{\"funcName\":\"saveImg\",\"params\":[\"" + PAGE + "/vip.png\"]}");
        // saveImg asks for storage with request code 10015, and 0 grants it, which lets the
        // download start.
        answerPermission(10015, 0);
        // Download and save happen off the test thread, so the main looper is idled every 20 ms,
        // for at most 10 s, until a toast shows.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("二维码已保存到相册中"));
        assertEquals("/vip.png", server.requests().get(0)[0]);
        // The image is stored under the display name ln_vip.jpg, whatever the downloaded file is
        // called.
        assertEquals("ln_vip.jpg", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(saved.size() > 0);
    }

    @Test
    public void saveImgDeniedShowsSettingsHint() {
        // The rationale flag is set before the request, and the denial below (-1) then ends in the
        // toast checked next.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        page("{\"funcName\":\"saveImg\",\"params\":[\"" + PAGE + "/vip.png\"]}");
        answerPermission(10015, -1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您还尚未授予存储权限"));
    }

    @Test
    public void centerPageShowsAndClosingReRegisters() throws Exception {
        // openCenterWebView shows a second dialog whose web view loads the given URL and becomes
        // the one RxUtil holds.
        page("{\"funcName\":\"openCenterWebView\",\"params\":[\"" + PAGE + "/center\"]}");
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center.isShowing());
        LnJsWebView centerWeb = webIn(center);
        assertEquals(PAGE + "/center", shadowOf(centerWeb).getLastLoadedUrl());
        assertSame(centerWeb, rxWebView());
        center.dismiss();
        // Idling lets the dismiss handling run. After it, RxUtil again holds the outer web view
        // and its choose-file manager.
        ShadowLooper.idleMainLooper();
        assertSame(web, rxWebView());
        assertSame(web.getChooseFileManager(), RxUtil.get().getChooseManager());
    }

    static Object rxWebView() throws Exception {
        // mWebView is private in RxUtil, so it is read by reflection.
        Field f = RxUtil.class.getDeclaredField("mWebView");
        f.setAccessible(true);
        return f.get(RxUtil.get());
    }

    /**
     * Every value the chooser's callback receives, nulls included, in order.
     */
    List<Object> results = new ArrayList<>();

    AlertDialog chooseFile(int mode) {
        ValueCallback<Uri[]> cb = results::add;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, cb, new FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The SDK answers onShowFileChooser with an options dialog, and that dialog is returned so
        // the test can click an item.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void forwardResult(int resultCode, Intent data) {
        // This takes the started intent off Robolectric's queue, and its request code is passed
        // back the way the host Activity would pass it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // As the host Activity's onActivityResult hands it on.
        RxUtil.get().getChooseManager().onActivityResult(started.requestCode, resultCode, data);
    }

    @Test
    public void pickedImageReachesPage() {
        AlertDialog options = chooseFile(FileChooserParams.MODE_OPEN);
        // In MODE_OPEN the options are image and file. Choosing image asks permission with code
        // 0x1234 before any picker starts.
        assertArrayEquals(new CharSequence[]{"图片", "文件"}, shadowOf(options).getItems());
        shadowOf(options).clickOnItem(0);
        answerPermission(0x1234, 0);
        // peek leaves the intent queued, so forwardResult can take it and read its request code.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        forwardResult(Activity.RESULT_OK, new Intent().setData(picked));
        // The picked URI reaches the callback as a one-element array.
        assertArrayEquals(new Uri[]{picked}, (Uri[]) results.get(0));
    }

    @Test
    public void chooserGivesNullOnCancelDenialOrNoData() {
        AlertDialog options = chooseFile(FileChooserParams.MODE_OPEN_MULTIPLE);
        // MODE_OPEN_MULTIPLE offers only the file option.
        assertArrayEquals(new CharSequence[]{"文件"}, shadowOf(options).getItems());
        // Cancelling the options dialog sends the first null.
        options.cancel();
        ShadowLooper.idleMainLooper();
        shadowOf(chooseFile(FileChooserParams.MODE_OPEN)).clickOnItem(0); // image, denied
        // A denied image permission sends the second null.
        answerPermission(0x1234, -1);
        // The file picker asks for no permission on this Android.
        shadowOf(chooseFile(FileChooserParams.MODE_OPEN)).clickOnItem(1); // file, picker cancelled
        // The file option starts a picker for any type. Cancelling it sends the third null.
        assertEquals("*/*", shadowOf(activity).peekNextStartedActivityForResult().intent.getType());
        forwardResult(Activity.RESULT_CANCELED, null);
        shadowOf(chooseFile(FileChooserParams.MODE_OPEN)).clickOnItem(1); // file, no data
        // RESULT_OK with no data sends the fourth null.
        forwardResult(Activity.RESULT_OK, null);
        // Each of the four paths gives null, not an empty array.
        assertEquals(java.util.Arrays.asList(null, null, null, null), results);
    }

    @Test
    public void jsAndroidKeepsVisitorIdAndCloses() {
        JSAndroid js = (JSAndroid) shadowOf(web).getJavascriptInterface("JSAndroid");
        js.writeData("visitor-42");
        // giveInformation returns what writeData stored; its argument plays no part here.
        assertEquals("visitor-42", js.giveInformation(""));
        js.openAndroid("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heldPermissionsAreGrantedWithoutAsking() {
        // With READ_MEDIA_IMAGES already held, choosing image asks nothing and starts the picker
        // at once.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(chooseFile(FileChooserParams.MODE_OPEN)).clickOnItem(0);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * greet is marked as callable from the page and hidden is not. Reply, marked as the callback
     * type, is filled in as greet's last parameter.
     */
    public static class Listener {
        final List<String> got = new ArrayList<>();

        @ValroVanJavascriptInterface
        public void greet(String name, Reply reply) {
            got.add(name);
            // callJs evaluates the page's callbackFunc with its argument as a JSON string, giving
            // onGreet("hi Ann").
            reply.callJs("hi " + name);
        }

        public void hidden(String s) {
            got.add(s);
        }

        @ValroVanJavascriptCallback
        public static class Reply extends CallJsHandler {
        }
    }

    @Test
    public void callbackHandlerAnswersThePage() {
        Listener listener = new Listener();
        // Makes the listener's marked methods callable by funcName from pages in this web view.
        RxUtil.get().register(web, listener);
        page("{\"funcName\":\"greet\",\"params\":[\"Ann\"],\"callbackFunc\":\"onGreet\"}");
        // Idling lets the posted work run before the asserts: the method call and the JavaScript
        // evaluation.
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("Ann"), listener.got);
        assertEquals("onGreet(\"hi Ann\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void callsNamingNoMarkedMethodRunNothing() {
        Listener listener = new Listener();
        RxUtil.get().register(web, listener);
        // No funcName, so even a URL param opens nothing.
        page("{\"params\":[\"" + PAGE + "/a\"]}");
        // A blank funcName matches no method.
        page("{\"funcName\":\" \",\"params\":[\"x\"]}");
        // hidden exists but is unmarked, so it must not run.
        page("{\"funcName\":\"hidden\",\"params\":[\"x\"]}");
        page("{\"funcName\":\"nope\"}");
        assertTrue(listener.got.isEmpty());
        // No intent started, so the built-in openUrl was not reached either.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
