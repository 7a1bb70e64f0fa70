/* Stand-in for the Lenovo account app (package com.lenovo.lsf), which a Lenovo phone has
 * preinstalled and which is not here. It keeps the signed-in Lenovo ID as an Android account of type
 * com.lenovo.lsf.account in AccountManager, with the ID server's token as the account's auth token.
 * Its login page signs in the account that a run sets with setLocalAccount (what a user types
 * there): it asks the ID server for a token (found through the SDK's ServerAddressResolver, as the
 * SDK finds it), adds the account and sends android.intent.action.LENOVOUSER_STATUS with status
 * "2". Signing out (its settings page, PsUserSettingActivity) removes the account and sends status
 * "1". Its user-info provider is UkiProvider. */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.net.HttpClient;
import com.lenovo.lsf.lenovoid.net.HttpException;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.HttpResponse2;
import com.lenovo.lsf.lenovoid.net.ServerAddressResolver;

public final class AccountApp {
    public static final String PACKAGE = "com.lenovo.lsf";
    public static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";
    public static final String TOKEN_TYPE = "st";

    private static String sLocalAccount;

    private AccountApp() {
    }

    /** The account name that the login page signs in next. */
    public static synchronized void setLocalAccount(String name) {
        sLocalAccount = name;
    }

    /** The login page: signs the local account in; the token, or null when the ID server refuses. */
    public static String login(Context context) {
        String name;
        synchronized (AccountApp.class) {
            name = sLocalAccount;
        }
        String server = ServerAddressResolver.getServerUrl(context, "uss");
        if (name == null || server == null) {
            return null;
        }
        HttpResponse2 response;
        try {
            response = HttpClient.request(HttpMethod.POST, server, "authen/1.2/st/get",
                    new String[] {"account", name}, null);
        } catch (HttpException e) {
            return null;
        }
        if (response.statusCode != 200) {
            return null;
        }
        String token = response.bodyAsString();
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(name, ACCOUNT_TYPE);
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, TOKEN_TYPE, token);
        sendStatus(context, LenovoIDApi.LENOVOUSER_ONLINE);
        return token;
    }

    /** Removes the signed-in account, as its settings page's sign-out does. */
    public static void signOut(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return;
        }
        for (Account account : accounts) {
            accountManager.removeAccountExplicitly(account);
        }
        sendStatus(context, LenovoIDApi.LENOVOUSER_OFFLINE);
    }

    private static void sendStatus(Context context, String status) {
        Intent intent = new Intent("android.intent.action.LENOVOUSER_STATUS");
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }
}
