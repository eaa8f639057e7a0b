/*
 * Keeps one process-wide binding to an external messenger service and relays JSON-wrapped messages
 * to it. init stores the application context, builds the handler, callback stub and connection,
 * then binds. When the service connects, the stub is registered under this app's package name and
 * the weakly held ICallback gets onConnected. Until then, or after the service drops, the
 * main-looper handler retries the bind every three seconds. destory unregisters, unbinds and
 * clears state so that init can run again.
 */
package com.valrovan.official.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.kptech.vms.aidl.IVmsMessenger;
import com.kptech.vms.aidl.IVmsMessengerCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * vms消息通道传输管理。
 */
@Deprecated
public class MsgManager {
    private static final String TAG = "MsgManager";
    /**
     * Delay in milliseconds (3 * 1000 = 3000) between bind attempts while the connection is down.
     */
    private static final long HEART_BEAT_RATE = 3 * 1000;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MsgManager manager;
    private HeartHandler mHandler;
    private Context context;
    private MessagerConnection messagerConnection;
    private VmsMessengerCallback messengerCallback;
    /**
     * Makes a second init a no-op, and once cleared by destory it stops bindPipeService and
     * reconnect from running.
     */
    private boolean isInited;
    /**
     * Held weakly, so the manager does not keep the listener alive; once the caller drops it,
     * events stop silently.
     */
    private WeakReference<ICallback> callbackRef;


    public static MsgManager getInstance() {
        if (manager == null) {
            synchronized (MsgManager.class) {
                if (manager == null) {
                    manager = new MsgManager();
                }
            }
        }
        return manager;
    }

    private MsgManager() {

    }

    public void setCallback(ICallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public ICallback getCallback() {
        if (callbackRef != null && callbackRef.get() != null) {
            return callbackRef.get();
        }

        return null;
    }

    public synchronized void init(Application application) {
        if (isInited) {
            LogUtil.Info.e(TAG, "Return is inited");
            return;
        }

        context = application;
        mHandler = new HeartHandler(this);
        messengerCallback = new VmsMessengerCallback(this);
        messagerConnection = new MessagerConnection(this);
        isInited = true;
        LogUtil.Info.i(TAG, "Inited");
        bindPipeService();
    }

    public synchronized void destory() {
        LogUtil.Info.i(TAG, "destory");
        unbindPipeService();
        mHandler = null;
        messengerCallback = null;
        context = null;
        isInited = false;
    }

    /**
     * Returns false only before init or after destory, when the connection is null. It returns
     * true even while unbound, because send does nothing until the messenger arrives. A
     * RemoteException from the service propagates to the caller.
     */
    public boolean sendMsg(String data) throws RemoteException {
        if (messagerConnection == null) {
            return false;
        }

        String msg = buildMsg(data);
        messagerConnection.send(msg);
        return true;
    }

    /**
     * Wraps the payload with a fixed "c" code, the current time in milliseconds as a string under
     * "t", and the package name under "p". "d" is omitted when data is null.
     */
    private String buildMsg(String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("c", "100061");
            jsonObject.put("t", "" + System.currentTimeMillis());
            jsonObject.put("p", getPackageName());
            if (data != null) {
                jsonObject.put("d", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns "" before init or after destory, so buildMsg still produces a message.
     */
    public String getPackageName() {
        if (context == null) {
            return "";
        }

        return context.getPackageName();
    }

    private void bindPipeService() {
        if (!isInited) {
            LogUtil.Info.e(TAG, "Bind service return, uninited");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.kptech.vms.VmsMessengerService");
        intent.setPackage("com.kptech.cloudservice");
        context.bindService(intent, messagerConnection, Context.BIND_AUTO_CREATE);
        LogUtil.Info.i(TAG, "Start bind service");

        // retry the binding later if it has not connected yet
        if (!messagerConnection.isConnected && !mHandler.hasMessages(1)) {
            // hasMessages keeps at most one retry with what 1 queued, so repeated bind attempts do
            // not stack up timers.
            mHandler.sendEmptyMessageDelayed(1, HEART_BEAT_RATE);
        }
    }

    /**
     * Unregisters before unbinding so that the service still receives the unregister call, then
     * drops any queued retry so no rebind fires after teardown.
     */
    private void unbindPipeService() {
        if (messagerConnection != null) {
            if (context != null) {
                messagerConnection.disconnect();
                context.unbindService(messagerConnection);
                messagerConnection = null;
            }
        }

        if (mHandler != null && mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }

        LogUtil.Info.i(TAG, "Unbind service");
    }

    /**
     * Reached from handler ticks and from onServiceDisconnected. The isInited check stops retries
     * after destory, when messagerConnection is already null.
     */
    private void reconnect() {
        if (!isInited) {
            LogUtil.Info.e(TAG, "Reconnect return, uninited");
            return;
        }

        if (!messagerConnection.isConnected) {
            bindPipeService();
        }
    }

    /**
     * Runs on the main looper and treats any message as a reconnect request. The weak reference
     * lets queued messages outlive the manager without keeping it alive.
     */
    private static class HeartHandler extends Handler {
        WeakReference<MsgManager> ref;

        public HeartHandler(MsgManager manager) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref != null && ref.get() != null) {
                ref.get().reconnect();
            }
        }
    }

    /**
     * Binder stub handed to the service at register. The service delivers the auth token through
     * onAuthSucc, and send passes that token back with every message; it stays null until then.
     */
    static class VmsMessengerCallback extends IVmsMessengerCallback.Stub {
        private String auth;
        WeakReference<MsgManager> ref;

        public VmsMessengerCallback(MsgManager manager) {
            ref = new WeakReference<>(manager);
        }

        @Override
        public void onMessageReceived(String message) throws RemoteException {
            LogUtil.Info.i(TAG, "Message received: " + message);

            if (ref != null && ref.get() != null) {

                ICallback callback = ref.get().getCallback();
                if (callback != null) {
                    callback.onMessageReceived(message);
                }
            }
        }

        @Override
        public void onAuthSucc(String auth) throws RemoteException {
            this.auth = auth;
        }

        @Override
        public String getAuth() throws RemoteException {
            return auth;
        }
    }

    /**
     * isConnected turns true only after register succeeds. If register throws, the messenger is
     * still kept, so send keeps calling it while reconnect keeps rebinding.
     */
    static class MessagerConnection implements ServiceConnection {
        private IVmsMessenger messenger;
        private boolean isConnected;
        private WeakReference<MsgManager> ref;

        public MessagerConnection(MsgManager manager) {
            ref = new WeakReference<>(manager);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtil.Info.i(TAG, "Service connected");

            messenger = IVmsMessenger.Stub.asInterface(iBinder);

            try {
                messenger.register(ref.get().getPackageName(), ref.get().messengerCallback);
                LogUtil.Info.i(TAG, "Messenger register");
                isConnected = true;

                if (ref != null && ref.get() != null) {

                    ICallback callback = ref.get().getCallback();
                    if (callback != null) {
                        callback.onConnected();
                    }
                }

            } catch (RemoteException e) {
                LogUtil.Info.e(TAG, "Messenger register  " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.Info.i(TAG, "Service disconnected");
            // After the service dies, the unregister call inside disconnect can throw. It is
            // caught and logged, and the listener still gets onDisconnected before the rebind
            // starts.
            disconnect();
            isConnected = false;
            if (ref != null && ref.get() != null) {
                ref.get().reconnect();
            }
        }

        /**
         * Notifies the listener whether or not unregister succeeded, and also when the service
         * never connected.
         */
        public void disconnect() {
            if (messenger != null) {
                try {
                    messenger.unregister(ref.get().messengerCallback);
                    LogUtil.Info.i(TAG, "Messenger unregister");
                } catch (RemoteException e) {
                    LogUtil.Info.e(TAG, "Messenger unregister  " + e.getMessage());
                }
            }

            if (ref != null && ref.get() != null) {

                ICallback callback = ref.get().getCallback();
                if (callback != null) {
                    callback.onDisconnected();
                }
            }
        }

        public void send(String msg) throws RemoteException {
            LogUtil.Info.i(TAG, "Send: " + msg);
            if (messenger != null) {
                messenger.send(ref.get().messengerCallback.getAuth(), msg);
            }
        }
    }

    /**
     * onMessageReceived is invoked from an incoming Binder call, while onConnected and
     * onDisconnected come from the ServiceConnection callbacks.
     */
    public interface ICallback {
        void onConnected();

        void onDisconnected();

        void onMessageReceived(String message);
    }
}
