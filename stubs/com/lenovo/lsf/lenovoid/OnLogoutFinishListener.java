/* Stand-in for the Lenovo ID SDK's sign-out callback (the SDK is not served). */
package com.lenovo.lsf.lenovoid;

public interface OnLogoutFinishListener {
    void onLogoutFinish();
}
