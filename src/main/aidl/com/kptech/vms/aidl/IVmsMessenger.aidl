// The cloud phone message service's interface, the client's copy.
package com.kptech.vms.aidl;

import com.kptech.vms.aidl.IVmsMessengerCallback;

interface IVmsMessenger {
    void register(String pkg, IVmsMessengerCallback cb);
    void unregister(IVmsMessengerCallback cb);
    void send(String auth, String msg);
}
