/*
 * Passes each lifecycle, result and permission callback to the SDK singleton fetched in onCreate,
 * after super when starting and before super when pausing, stopping or destroying.
 */
package com.valrovan.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.sdk.logic.AssistSdkManager;

/**
 * Stand-in for the game (the host program): its main Activity starts the SDK and hands its
 * lifecycle on, as a game's Activity does.
 */
public class GameActivity extends Activity {
    private AssistSdkManager mSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSdk = AssistSdkManager.getInstance(this);
        mSdk.onCreate(this);
        mSdk.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        mSdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mSdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mSdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public AssistSdkManager sdk() {
        return mSdk;
    }
}
