package com.valrovan.sdk.jsbridge.filechoose;

import android.content.Intent;
import android.net.Uri;

/**
 * The image picker's intent and its result.
 */
public class ImageUtil {

    /** A chooser over the apps that give an image (gallery, files). */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }

    /** The picked image's Uri, carried by the result data of the pickIntent that choosePicture gave. */
    public static Uri getPickImageUri(Intent data, Intent pickIntent) {
        return data == null ? null : data.getData();
    }
}
