/* The Lenovo ID SDK's account lookup (the SDK's class is not served; written from its callers): the
 * Android account of the given type that the Lenovo account app keeps, or null. */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

final class PackageChecker {

    static Account findAccount(Context context, String accountType) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
        return accounts.length == 0 ? null : accounts[0];
    }
}
