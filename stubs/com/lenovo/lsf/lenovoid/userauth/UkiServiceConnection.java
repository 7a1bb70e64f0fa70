/* Stand-in for the Lenovo ID SDK's binding to the account app's user-info (UKI) service (the
 * account app is not here): on connect it keeps the service and asks it for the user's info. */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lenovo.lsf.account.service.IUkiService;
import com.lenovo.lsf.lenovoid.device.LogUtil;

class UkiServiceConnection implements ServiceConnection {
    private final UserAuthManager manager;

    UkiServiceConnection(UserAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (!(service instanceof IUkiService)) {
            LogUtil.warn("UkiServiceConnection", "not a UKI service: " + name);
            return;
        }
        synchronized (manager) {
            manager.remoteService = (IUkiService) service;
            try {
                manager.remoteService.requestUkiInfo(manager.serviceCallback);
            } catch (RemoteException e) {
                LogUtil.logException("UkiServiceConnection", "onServiceConnected", e);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (manager) {
            manager.remoteService = null;
        }
    }
}
