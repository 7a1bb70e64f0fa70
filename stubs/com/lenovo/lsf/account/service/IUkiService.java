/* Stand-in for the Lenovo account app's user-info (UKI) service interface (the account app is not
 * here): asks for the user's info, answered through the callback. */
package com.lenovo.lsf.account.service;

import android.os.RemoteException;

public interface IUkiService {
    void requestUkiInfo(IUkiCallback callback) throws RemoteException;
}
