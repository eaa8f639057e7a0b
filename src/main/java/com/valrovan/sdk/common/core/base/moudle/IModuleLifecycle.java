/*
 * Declares one callback for each host Activity event. Only onActivityCreate gets the Activity, so
 * a module that needs it in a later callback has to keep the reference from there.
 */
package com.valrovan.sdk.common.core.base.moudle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The host Activity's lifecycle, as ModuleManager hands it on to a module.
 */
public interface IModuleLifecycle {
    void onActivityCreate(Activity activity);

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityBackPressed();

    void onNewIntent(Intent intent);

    void onActivitySaveInstanceState(Bundle outState);

    /**
     * Gets the arrays from the host's onRequestPermissionsResult, which match up index by index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityDestroy();
}
