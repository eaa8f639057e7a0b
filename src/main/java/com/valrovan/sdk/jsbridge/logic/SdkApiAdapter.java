/*
 * Exposes native actions to web pages through bridge-annotated methods, all acting on the Activity
 * passed to the constructor. saveImg first requests external storage permissions. Once they are
 * granted, it downloads the image with OkHttp on a worker thread and decodes it. It then writes
 * the image as a JPEG into the shared MediaStore image collection and shows a toast on the UI
 * thread. openUrl hands a link to the system, and openCenterWebView shows the raffle center view
 * on the UI thread, re-registering the web view dialog manager when that view closes.
 */
package com.valrovan.sdk.jsbridge.logic;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.LnWebViewDialogManger;
import com.valrovan.sdk.logic.RaffleManger;
import com.valrovan.sdk.permission.PermissionManager;
import com.valrovan.sdk.permission.RequestPermissionInfo;
import com.valrovan.sdk.util.LogUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 描述: 供js调用的接口
 */
public class SdkApiAdapter {
    /**
     * Log tag shared by every bridge method here; protected so subclasses can log under the same
     * tag.
     */
    protected static final String TAG = "js.method";

    /**
     * Activity used to request permissions, start intents, post to the UI thread and show toasts;
     * set once by the constructor.
     */
    protected Activity mActivity;

    public SdkApiAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Called from JavaScript with the image address; nothing is downloaded until the permission
     * listener reports a grant, so a denial ends the flow without any network request.
     */
    @ValroVanJavascriptInterface
    public void saveImg(final String imgUrl) {
        LogUtil.d(TAG, "saveImg:" + imgUrl);
        RequestPermissionInfo requestPermissionInfo = getRequestPermissionInfo();
        PermissionManager.getInstance().requestPermissions(mActivity, requestPermissionInfo, true, new PermissionManager.PermissionResultListener() {
            @Override
            public void onPermissionDenied(String[] permissions, Boolean[] shouldShowRequests) {
                if (shouldShowRequests[0])
                    Toast.makeText(mActivity, "您还尚未授予存储权限，无法获取专属客服二维码，您可以在【设置】-【隐私】-【权限管理】-【存储】应用列表中选择该应用并打开存储权限。", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPermissionGranted() {
                // downloadImage starts its own thread, so this callback returns at once.
                downloadImage(imgUrl);
            }
        });
    }

    /**
     * Builds one request for writing and then reading external storage, each with the text shown
     * to the user, under request code 10015.
     */
    private static RequestPermissionInfo getRequestPermissionInfo() {
        RequestPermissionInfo requestPermissionInfo = new RequestPermissionInfo();
        ArrayList<RequestPermissionInfo.Info> permissonsInfos = new ArrayList<>();
        RequestPermissionInfo.Info writeExternalStorage = new RequestPermissionInfo.Info();
        writeExternalStorage.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writeExternalStorage.setPermissionDocs("写入外部存储，用于保存vip客服二维码到本地。");
        permissonsInfos.add(writeExternalStorage);
        RequestPermissionInfo.Info readExternalStorage = new RequestPermissionInfo.Info();
        readExternalStorage.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        readExternalStorage.setPermissionDocs("读取外部存储。");
        permissonsInfos.add(readExternalStorage);
        requestPermissionInfo.setPermissionsInfos(permissonsInfos);
        requestPermissionInfo.setRequestCode(10015);
        return requestPermissionInfo;
    }


    /**
     * Starts an ACTION_VIEW intent for the parsed address so the system picks the app that opens
     * it; this runs on the calling thread.
     */
    @ValroVanJavascriptInterface
    public void openUrl(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        mActivity.startActivity(intent);
    }

    @ValroVanJavascriptInterface
    public void openCenterWebView(final String url) {
        LogUtil.d(TAG, "openCenterWebView");
        if (mActivity != null) {
            // JavaScript bridge calls arrive off the UI thread, so showing the center view is
            // posted to the Activity's UI thread; with a null Activity the call does nothing.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RaffleManger.getInstance().showCenter(mActivity, url, new RaffleManger
                            .OnRaffleListener() {
                        @Override
                        public void show() {

                        }

                        @Override
                        public void dismiss() {
                            // When the center view closes, the dialog manager re-registers against
                            // this Activity; opening the view needs no action.
                            LnWebViewDialogManger.getInstance().reRegister(mActivity);
                        }
                    });
                }
            });
        }
    }


    /**
     * Runs the blocking OkHttp call on a new thread for every request, keeping network work off
     * the UI thread. A non-success status closes the response and stops; any exception, including
     * one thrown while decoding or saving, is only printed.
     */
    private void downloadImage(final String imgUrl) {
        LogUtil.d(TAG, "downloadImage");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(imgUrl).build();
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    byte[] bytes = response.body().bytes();
                    // Saves through FusionSdkContext.initContext rather than mActivity, so the
                    // content resolver and toast come from that shared Activity.
                    saveImageToGallery(FusionSdkContext.initContext, bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Decodes the downloaded bytes into a Bitmap, creates a MediaStore row with the fixed display
     * name ln_vip.jpg, and re-encodes the bitmap as JPEG at quality 100 into that row.
     */
    private void saveImageToGallery(final Activity activity, byte[] imageData) {
        LogUtil.d(TAG, "saveImageToGallery");
        final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        ContentResolver contentResolver = activity.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "ln_vip.jpg");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // MediaStore date columns hold seconds, so milliseconds are divided by 1000, e.g. 1500 ms
        // becomes 1.
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        OutputStream outputStream = null;
        try {
            outputStream = contentResolver.openOutputStream(imageUri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Still on the download thread, so the success toast is posted to the UI thread; it is
            // reached only after the stream was written and closed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "二维码已保存到相册中,请使用微信扫一扫添加客服。", Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on the failure path as well.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
