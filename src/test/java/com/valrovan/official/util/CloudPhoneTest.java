/*
 * Robolectric tests of MsgManager's binding to the com.kptech.cloudservice messenger service, and
 * of the defaults read when no mock info file exists. The first test registers the test's
 * messenger as the service for the bind Intent, then follows the MsgManager singleton through
 * connect, send, reply, receive, a lost connection with rebind, and destory. The callback appends
 * each event to events in arrival order, so the checks read it by index.
 */
package com.valrovan.official.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.stubs.StandInVmsMessenger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudPhoneTest {
    private final List<String> events = new ArrayList<>();
    private final MsgManager.ICallback callback = new MsgManager.ICallback() {
        public void onConnected() { events.add("connected"); }
        public void onDisconnected() { events.add("disconnected"); }
        public void onMessageReceived(String message) { events.add(message); }
    };

    @Test
    public void msgManagerBindsSendsReceivesReconnectsAndUnbinds() throws Exception {
        MsgManager m = MsgManager.getInstance();
        // Before init binds anything, sendMsg returns false instead of sending.
        assertFalse(m.sendMsg("early"));
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication sapp = shadowOf(app);
        StandInVmsMessenger service = new StandInVmsMessenger();
        Intent intent = new Intent("com.kptech.vms.VmsMessengerService").setPackage("com.kptech.cloudservice");
        ComponentName name = new ComponentName("com.kptech.cloudservice", "VmsMessengerService");
        sapp.setComponentNameAndServiceForBindServiceForIntent(intent, name, service);
        m.setCallback(callback);
        m.init(app);
        // The connection callback arrives through the main looper, so it is idled before checking
        // for connected.
        ShadowLooper.idleMainLooper();
        assertEquals("connected", events.get(0));

        assertTrue(m.sendMsg("hello"));
        // The text goes out wrapped in JSON: c is 100061, p the package name, d the text and t the
        // send time in ms, checked to be within a minute of now.
        JSONObject sent = new JSONObject(service.received.get(0));
        assertEquals("100061", sent.getString("c"));
        assertEquals(app.getPackageName(), sent.getString("p"));
        assertEquals("hello", sent.getString("d"));
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(sent.getString("t"))) < 60000);
        // The second event is the reply {"ack": ...} wrapping the exact JSON that was sent,
        // delivered through onMessageReceived.
        assertEquals("{\"ack\":" + service.received.get(0) + "}", events.get(1));
        service.push("from-cloud");
        assertEquals("from-cloud", events.get(2));

        ServiceConnection conn = sapp.getBoundServiceConnections().get(0);
        // On a lost service MsgManager reports disconnected, then binds again and reports
        // connected, leaving two bound connections.
        conn.onServiceDisconnected(name);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("disconnected", "connected"), events.subList(3, 5));
        assertEquals(2, sapp.getBoundServiceConnections().size());

        // destory unbinds the original connection, after which sendMsg returns false.
        m.destory();
        assertTrue(sapp.getUnboundServiceConnections().contains(conn));
        assertFalse(m.sendMsg("late"));
    }

    @Test
    public void noMockInfoFileMeansNoCloudPhoneAndDefaults() {
        // Without a mock info file the device is not a cloud phone and the values read here come
        // back as empty strings.
        assertFalse(CloudUtils.isCloudPhone());
        MockInfo info = MockInfoUtils.readMockInfo();
        assertEquals("", info.getOaid());
        assertEquals("", info.getHumeChannel());
        assertEquals("", AndroidUtil.getCloudOaid(RuntimeEnvironment.getApplication()));
    }
}
