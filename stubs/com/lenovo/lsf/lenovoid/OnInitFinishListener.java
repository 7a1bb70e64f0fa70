/* Stand-in for the Lenovo ID SDK's init callback (the SDK is not served). */
package com.lenovo.lsf.lenovoid;

public interface OnInitFinishListener {
    void onInitFinish(boolean success);
}
