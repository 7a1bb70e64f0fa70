/* Stand-in for the Lenovo ID SDK's sign-in state (the SDK is not served). */
package com.lenovo.lsf.lenovoid;

public enum LOGIN_STATUS {
    ONLINE, OFFLINE
}
