// The cloud phone message service's callback interface, the client's copy.
package com.kptech.vms.aidl;

interface IVmsMessengerCallback {
    void onMessageReceived(String message);
    void onAuthSucc(String auth);
    String getAuth();
}
