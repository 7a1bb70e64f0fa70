/* Stand-in for the Lenovo ID SDK's account lookup (the SDK and the account app are not here): finds
 * the local account that LenovoIDApi signed in. */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.content.Context;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

final class PackageChecker {

    static Account findAccount(Context context, String accountType) {
        String name = LenovoIDApi.getUserName(context);
        return name == null ? null : new Account(name, accountType);
    }
}
