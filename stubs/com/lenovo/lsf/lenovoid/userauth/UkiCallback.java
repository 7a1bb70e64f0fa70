/* Stand-in for the Lenovo ID SDK's user-info (UKI) callback (the SDK is not served): bound to the
 * UserAuthManager that asked. */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.account.service.IUkiCallback;

class UkiCallback implements IUkiCallback {
    private final UserAuthManager manager;

    UkiCallback(UserAuthManager manager) {
        this.manager = manager;
    }
}
