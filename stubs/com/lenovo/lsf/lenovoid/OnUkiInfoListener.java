/* Stand-in for the Lenovo ID SDK's user-info (UKI) callback (the SDK is not served). */
package com.lenovo.lsf.lenovoid;

public interface OnUkiInfoListener {
    void onResult(UkiInfo ukiInfo);
}
