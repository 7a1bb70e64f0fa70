/* Stand-in for the Lenovo ID SDK's alias record (the SDK is not served): the account bound to a
 * user (its name) and whether it is verified ("1"). */
package com.lenovo.lsf.lenovoid.net;

public final class AliasInfo {
    private String aliasName;
    private String aliasVerified;

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setAliasVerified(String aliasVerified) {
        this.aliasVerified = aliasVerified;
    }

    public String getAccountName() {
        return aliasName;
    }

    public String getStatus() {
        return aliasVerified;
    }
}
