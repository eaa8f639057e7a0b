package com.valrovan.stubs;

import android.os.RemoteException;

import com.kptech.vms.aidl.IVmsMessenger;
import com.kptech.vms.aidl.IVmsMessengerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the cloud phone's message service (package com.kptech.cloudservice, action
 * com.kptech.vms.VmsMessengerService), bound in-process: it keeps the registered callback, grants
 * it an auth, takes each message sent with that auth and answers it; push sends its own message.
 */
public class StandInVmsMessenger extends IVmsMessenger.Stub {
    public final List<String> received = new ArrayList<>();
    private IVmsMessengerCallback callback;
    private String auth;

    @Override
    public void register(String pkg, IVmsMessengerCallback cb) throws RemoteException {
        callback = cb;
        auth = pkg + "/" + UUID.randomUUID();
        System.out.println("[cloud] register " + pkg + ", auth " + auth);
        cb.onAuthSucc(auth);
    }

    @Override
    public void unregister(IVmsMessengerCallback cb) {
        System.out.println("[cloud] unregister");
        if (callback != null && callback.asBinder() == cb.asBinder()) {
            callback = null;
            auth = null;
        }
    }

    @Override
    public void send(String auth, String msg) throws RemoteException {
        if (this.auth == null || !this.auth.equals(auth)) {
            System.out.println("[cloud] refused, bad auth " + auth + ": " + msg);
            return;
        }
        System.out.println("[cloud] got " + msg);
        received.add(msg);
        push("{\"ack\":" + msg + "}");
    }

    public void push(String message) throws RemoteException {
        if (callback != null) {
            callback.onMessageReceived(message);
        }
    }
}
