/*
 * Looks up the device's Google account name through AccountManager. It returns null when no
 * account of type com.google exists, and an empty string when the name fails
 * EmailValidator.isValidEmail.
 */
package com.dalromex.dbtel.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {

    public static String getGoogleAccountName(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = findGoogleAccount(accountManager);
        if (account == null){
            return null;
        }
        String accountName = account.name;
        return EmailValidator.isValidEmail(accountName) ? accountName : "";
    }

    private static Account findGoogleAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        // When several Google accounts exist, only the first one in the returned array is used.
        return accounts.length > 0 ? accounts[0] : null;
    }
}
