/*
 * Gives the SDK's Activities lookups of layout and view ids by resource name in the app's own
 * package, a static hand-off of a logged-in user to the game through CallbackHelper, and a copy of
 * a view's drawing saved as a PNG file.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.vo.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    /**
     * The name is resolved at run time in this app's package; getIdentifier gives 0 when no such
     * resource exists.
     */
    public int layout(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }

    public int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    /**
     * Hands the logged-in user on to the game.
     */
    public static void checkCert(UserBean user) {
        CallbackHelper.onLogin(user);
    }

    /**
     * Draws the view into a PNG at file, making its folders first. A failure is only logged.
     */
    public void systemScreenshot(File file, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The result of mkdirs is not checked: if the folders cannot be made, opening the stream
        // throws and the catch logs it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.Info.e(TAG, "screenshot failed: " + e.getMessage());
        }
    }
}
