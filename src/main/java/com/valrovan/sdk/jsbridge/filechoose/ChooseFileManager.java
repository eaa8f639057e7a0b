/*
 * Connects a WebView's file-input requests to the system pickers. ReWebChromeClient hands over a
 * ValueCallback, which is stored as the pending result. A dialog then offers an image or file
 * choice, the matching read permission is requested through PermissionManager, and a picker
 * activity is started. The host activity must forward its onActivityResult here, where the request
 * code decides how the returned Uri is extracted and delivered. Cancelling the dialog, a denied
 * permission, a failed launch or an empty picker result each pass null to the pending callback and
 * clear it.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.permission.PermissionManager;
import com.valrovan.sdk.permission.RequestPermissionInfo;

import java.util.ArrayList;

/**
 * Implements ReWebChromeClient's callback interface, so the chrome client's chooser events arrive
 * here and are held in the two pending-callback fields below until answered.
 */
public class ChooseFileManager implements ReWebChromeClient.WebChromeClientCallBack {

    private static final String TAG = "ImageUtil";
    /**
     * 权限请求码
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x1234;

    /**
     * 相册权限
     */
    private static final int REQUEST_PERMISSIONS_ALBUM = 0x101;
    /**
     * 相机权限
     */
    private static final int REQUEST_PERMISSIONS_CAMERA = 0x102;

    /**
     * 打开文件
     */
    private static final int REQUEST_PERMISSIONS_FILE = 0x103;

    /**
     * 调用系统的相册程序获取图片
     */
    private final static int REQUEST_CODE_PICK_IMAGE = 0x0001;

    /**
     * 拍照
     */
    private final static int REQUEST_CODE_TAKE_PHOTO = 0x0002;

    /**
     * 打开文件管理器
     */
    private final static int REQUEST_CODE_PICK_FILE = 0x0003;


    private Uri imageUri;

    /**
     * Read only in the take-photo result branch, where it is delivered as the photo Uri when the
     * result carries no data.
     */
    private Uri captureImageUri;

    /**
     * 调用相册时,获取选择相册图片的Uri
     */
    private Intent pickImageIntent;

    private Intent mSourceIntent;

    /**
     * Pending callback from the pre-5.0 openFileChooser entry points; it takes a single Uri and is
     * set to null once answered, so later deliveries skip it.
     */
    private ValueCallback<Uri> mUploadMsg;

    /**
     * Pending callback from onShowFileChooser; it takes a Uri array and is checked before
     * mUploadMsg in every result branch of onActivityResult, so when both are set this one is
     * answered.
     */
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;

    /**
     * Serves as the dialog context, the permission host and the activity that starts the pickers,
     * so its onActivityResult must be routed back into this object.
     */
    private Activity mActivity;

    public ChooseFileManager(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onJsAlert(String message) {

    }

    /**
     * Android Version < 5.0
     *
     * @param uploadMsg
     */
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stored before the dialog opens because the answer comes later, from onActivityResult or
        // from a cancel or denial path.
        this.mUploadMsg = uploadMsg;
        try {

            // The legacy path offers only the file choice; acceptType is not consulted.
            showFileOptions();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Android Version > 5.0
     *
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */
    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        LogUtil.i(TAG, "openFileChooserCallBackAndroid5");
        mUploadMsgForAndroid5 = filePathCallback;
        // MODE_OPEN (single file) gets the image-or-file dialog, and any other mode gets the
        // file-only dialog; either way at most one Uri is delivered back.
        int mode = fileChooserParams.getMode();
        if (mode == WebChromeClient.FileChooserParams.MODE_OPEN) {

            showPicOptions();
        } else {
            showFileOptions();
        }
        // Returning true tells WebView that this object has taken filePathCallback and will answer
        // it later.
        return true;
    }

    public void showPicOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        // Cancelling by back key or outside tap answers null; choosing an item dismisses rather
        // than cancels, so the request method started from that item must answer instead.
        builder.setOnCancelListener(new DialogOnCancelListener());

        builder.setTitle("选择");
        builder.setItems(new String[]{"图片", "文件"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the image entry and any other index is the file entry, matching the
                // array order above.
                if (which == 0) {
                    requestPickImage();
                } else {
                    requestPickFile();
                }
            }
        })
                .show();
    }

    public void showFileOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setOnCancelListener(new DialogOnCancelListener());
        builder.setTitle("选择");
        builder.setItems(new String[]{"文件"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    requestPickFile();
                }
            }
        })
                .show();
    }

    /**
     * 调用系统图片
     */
    private void requestPickImage() {
        final RequestPermissionInfo permissionInfo = new RequestPermissionInfo();
        ArrayList<RequestPermissionInfo.Info> permissionInfoList = new ArrayList<>();
        // From Android 13 images need READ_MEDIA_IMAGES, and below that READ_EXTERNAL_STORAGE, so
        // exactly one permission entry is requested on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RequestPermissionInfo.Info readImagesInfo = new RequestPermissionInfo.Info();
            readImagesInfo.setPermission(Manifest.permission.READ_MEDIA_IMAGES);
            readImagesInfo.setPermissionDocs("图片媒体文件的访问权限（客服上传图片功能需要使用）");
            readImagesInfo.setPermissionDeniedMsg("请转到“设置”以启用此应用程序的媒体文件读取权限。");
            permissionInfoList.add(readImagesInfo);
        } else {
            RequestPermissionInfo.Info readExternalStorageInfo = new RequestPermissionInfo.Info();
            readExternalStorageInfo.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            readExternalStorageInfo.setPermissionDocs("媒体文件的访问权限（客服上传图片功能需要使用）");
            readExternalStorageInfo.setPermissionDeniedMsg("请转到“设置”以启用此应用程序的媒体文件读取权限。");
            permissionInfoList.add(readExternalStorageInfo);
        }
        permissionInfo.setPermissionsInfos(permissionInfoList);
        permissionInfo.setRequestCode(REQUEST_PERMISSIONS_CODE);
        PermissionManager.getInstance().requestPermissions(mActivity, permissionInfo, true, new PermissionManager.PermissionResultListener() {
            @Override
            public void onPermissionDenied(String[] permissions, Boolean[] canReCheck) {
                Toast.makeText(mActivity, "请转到“设置”以启用此应用程序的媒体文件读取权限。", Toast.LENGTH_SHORT).show();
                // Answering null on denial releases the page's file input instead of leaving it
                // waiting.
                restoreUploadMsg();


            }

            @Override
            public void onPermissionGranted() {
                try {
                    // Kept in a field because onActivityResult passes this same intent to
                    // ImageUtil.getPickImageUri when it decodes the result.
                    pickImageIntent = ImageUtil.choosePicture();
                    mActivity.startActivityForResult(pickImageIntent, REQUEST_CODE_PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, e.getLocalizedMessage());
                    // If the intent cannot be built or no activity handles it, the callback is
                    // answered with null.
                    restoreUploadMsg();
                }

            }
        });
    }

    private void requestPickFile() {
        final RequestPermissionInfo permissionInfo = new RequestPermissionInfo();
        final RequestPermissionInfo.Info readExternalStorageInfo = new RequestPermissionInfo.Info();
        readExternalStorageInfo.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        readExternalStorageInfo.setPermissionDocs("读取外部存储权限（客服上传文件功能需要使用）");
        readExternalStorageInfo.setPermissionDeniedMsg("请转到“设置”以启用此应用程序的读取外部存储权限。");
        ArrayList<RequestPermissionInfo.Info> permissionInfoList = new ArrayList<>();
        // From Android 13 the storage permission is never granted; the picker needs none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionInfoList.add(readExternalStorageInfo);
        }
        permissionInfo.setPermissionsInfos(permissionInfoList);
        permissionInfo.setRequestCode(REQUEST_PERMISSIONS_CODE);
        PermissionManager.getInstance().requestPermissions(mActivity, permissionInfo, true, new PermissionManager.PermissionResultListener() {
            @Override
            public void onPermissionDenied(String[] permissions, Boolean[] canReCheck) {
                Toast.makeText(mActivity, "请转到“设置”以启用此应用程序的读取外部存储权限。", Toast.LENGTH_SHORT).show();
                restoreUploadMsg();
            }

            @Override
            public void onPermissionGranted() {
                try {
                    Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    fileIntent.setType("*/*");
                    fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    mActivity.startActivityForResult(fileIntent, REQUEST_CODE_PICK_FILE);
                } catch (Exception e) {
                    e.printStackTrace();
                    restoreUploadMsg();
                }

            }
        });
    }


    /**
     * Answers each pending callback with null and clears it; a null field is skipped, so calling
     * this twice, or with nothing pending, has no further effect.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * 在onActivityResult中调用此方法
     * 根据requestCode判断返回的操作结果
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as backing out of the picker, answers both pending callbacks
        // with null whatever the requestCode is, then returns.
        if (resultCode != Activity.RESULT_OK) {
            try {
                restoreUploadMsg();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                try {
                    // The result data and the stored pickImageIntent both go to ImageUtil; if it
                    // yields no Uri, a toast is shown and null is answered.
                    Uri uri = ImageUtil.getPickImageUri(data, pickImageIntent);
                    if (null != uri) {
                        if (mUploadMsgForAndroid5 != null) {
                            LogUtil.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                            mUploadMsgForAndroid5 = null;
                        } else if (mUploadMsg != null) {
                            LogUtil.i(TAG, "mUploadMsg.onReceiveValue");
                            mUploadMsg.onReceiveValue(uri);
                            mUploadMsg = null;
                        }
                    } else {
                        Toast.makeText(mActivity, "Failed to get image.", Toast.LENGTH_LONG).show();

                        restoreUploadMsg();

                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;

            case REQUEST_CODE_TAKE_PHOTO:
                try {
                    // For example, a 5.0+ caller gets a one-element array holding captureImageUri,
                    // while a legacy caller gets data.getData() when data exists and
                    // captureImageUri otherwise.
                    if (mUploadMsgForAndroid5 != null) {
                        Uri[] v5Uris = new Uri[1];
                        v5Uris[0] = captureImageUri;
                        LogUtil.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                        mUploadMsgForAndroid5.onReceiveValue(v5Uris);
                        mUploadMsgForAndroid5 = null;
                    } else if (mUploadMsg != null) {
                        LogUtil.i(TAG, "mUploadMsg.onReceiveValue");
                        Uri result = data == null ? captureImageUri : data.getData();
                        mUploadMsg.onReceiveValue(result);
                        mUploadMsg = null;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case REQUEST_CODE_PICK_FILE:
                try {
                    // A missing data intent, or a data intent without a Uri, answers null, so the
                    // file input is released rather than left waiting.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            LogUtil.i(TAG, "Uri path: " + uri.getPath());
                            if (mUploadMsgForAndroid5 != null) {
                                LogUtil.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                                mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                                mUploadMsgForAndroid5 = null;
                            } else if (mUploadMsg != null) {
                                LogUtil.i(TAG, "mUploadMsg.onReceiveValue");
                                mUploadMsg.onReceiveValue(uri);
                                mUploadMsg = null;
                            }
                        } else {
                            restoreUploadMsg();
                        }
                    } else {
                        restoreUploadMsg();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;

            // An OK result with a request code not listed above leaves the pending callbacks
            // untouched.
            default:
                break;
        }
    }

    /**
     * Attached to both dialogs as their cancel listener.
     */
    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            restoreUploadMsg();
        }
    }
}
