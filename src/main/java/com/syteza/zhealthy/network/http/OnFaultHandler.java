/*
 * Callback interface whose single method receives a RemoteException.
 */
package com.syteza.zhealthy.network.http;

public interface OnFaultHandler {
    void onFault(RemoteException e);
}
