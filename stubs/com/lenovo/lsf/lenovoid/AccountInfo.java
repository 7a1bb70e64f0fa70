/* Stand-in for the Lenovo ID SDK's account info (the SDK is not served): the user id or an error
 * code, with the members the app and the in-tree UserAuthManager use. */
package com.lenovo.lsf.lenovoid;

public class AccountInfo {
    private String userId;
    private String errorMessage;
    private boolean activated;
    private boolean binded;
    private String phoneNumber;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
