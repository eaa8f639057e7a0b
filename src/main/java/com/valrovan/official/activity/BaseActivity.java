package com.valrovan.official.activity;

import android.app.Activity;
import android.view.View;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

import java.io.File;

public class BaseActivity extends Activity {

    public int layout(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }

    public int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    public static void checkCert(UserBean user) {
        CallbackHelper.onLogin(user);
    }

    public void systemScreenshot(File file, View view) {
    }
}
