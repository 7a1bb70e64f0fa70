/* Stand-in for the Lenovo ID SDK's sign-in callback (the SDK is not served): ret tells whether a
 * token came back, data holds the token or an error code. */
package com.lenovo.lsf.lenovoid;

public interface OnAuthenListener {
    void onFinished(boolean ret, String data);
}
