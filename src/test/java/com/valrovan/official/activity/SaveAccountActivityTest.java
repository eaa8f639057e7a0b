/*
 * Robolectric tests of SaveAccountActivity, shown through showSaveAccountNotice from a plain host
 * activity, plus the game() helper that PyWebViewActivityTest also imports. The notice shows only
 * while the ln5_show_account preferences file is empty: on a first showing it displays account and
 * password and, whichever of the two buttons closes it, sends onLogin with the token; later calls
 * start no activity and send onLogin at once. Saving asks for storage permission and writes a PNG
 * of the notice only when granted.
 */
package com.valrovan.official.activity;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveAccountActivityTest {
    private Activity host;

    @Before
    public void setUp() {
        UnityPlayer.MESSAGES.clear();
        host = buildActivity(Activity.class).setup().get();
    }

    /** The method the game got last, and the JSON it got. */
    static JSONObject game(String method) throws Exception {
        // Reads the newest entry, laid out as receiver, method name and JSON text; a different
        // receiver or method fails the test.
        String[] m = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertEquals("SdkAgent", m[0]);
        assertEquals(method, m[1]);
        return new JSONObject(m[2]);
    }

    private SaveAccountActivity show() {
        SaveAccountActivity.showSaveAccountNotice(host, "u1", "p1", "9", "tk", false);
        Intent shown = shadowOf(host).getNextStartedActivity();
        // null when showSaveAccountNotice started no activity, as happens once the notice has been
        // shown.
        return shown == null ? null : buildActivity(SaveAccountActivity.class, shown).setup().get();
    }

    @Test
    public void shownFirstTimeEachButtonLeavesWithLoginThenSkipped() throws Exception {
        for (String button : new String[]{"ln5_bind_notice_account_back_ibtn", "ln5_bind_notice_next_btn"}) {
            // Clearing the file makes each loop pass behave as a first showing.
            host.getSharedPreferences("ln5_show_account", 0).edit().clear().commit();
            SaveAccountActivity a = show();
            assertEquals("u1", ((TextView) a.findViewById(a.id("ln5_bind_notice_account_txt"))).getText().toString());
            assertEquals("p1", ((TextView) a.findViewById(a.id("ln5_bind_notice_password_txt"))).getText().toString());
            // The game hears nothing while the notice is open; onLogin comes only when a button
            // closes it.
            assertTrue(UnityPlayer.MESSAGES.isEmpty());
            a.findViewById(a.id(button)).performClick();
            assertTrue(button, a.isFinishing());
            assertEquals("tk", game("onLogin").getString("login_token"));
            UnityPlayer.MESSAGES.clear();
        }
        // The last pass left the file as the activity wrote it, so this call starts nothing yet
        // still sends onLogin with account and union_uid.
        assertNull(show());
        JSONObject login = game("onLogin");
        assertEquals("u1", login.getString("account"));
        assertEquals("9", login.getString("union_uid"));
    }

    /** Clicks save and answers the storage permission request it makes. */
    private SaveAccountActivity save(int result) {
        host.getSharedPreferences("ln5_show_account", 0).edit().clear().commit();
        SaveAccountActivity a = show();
        a.findViewById(a.id("ln5_bind_notice_save_btn")).performClick();
        assertFalse(a.isFinishing());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The request code is 1 and WRITE_EXTERNAL_STORAGE is the second permission asked; the
        // same result is given for both.
        assertEquals(1, asked.requestCode);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked.requestedPermissions[1]);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result, result});
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void saveButtonAsksStoragePermissionAndGrantedWritesScreenshot() throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "acmegame/save/u1.png");
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED: denial writes no file but still
        // closes the notice with onLogin.
        save(-1);
        assertFalse(png.exists());
        game("onLogin");
        save(0);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            in.read(head);
        }
        // Bytes 1 to 3 of every PNG signature spell PNG, so this shows the file is a real PNG and
        // not merely present.
        assertEquals("PNG", new String(head, 1, 3));
        game("onLogin");
    }
}
