package com.valrovan.sdk.jsbridge.filechoose;

import android.content.Intent;
import android.net.Uri;

/**
 * The image picker's intent and its result. TODO(issue 7).
 */
public class ImageUtil {

    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }

    public static Uri getPickImageUri(Intent data, Intent pickIntent) {
        return data == null ? null : data.getData();
    }
}
