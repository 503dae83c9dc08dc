/*
 * Looks up the device's accounts of type "com.google" through AccountManager and returns the name
 * of the first one that matches Android's email address pattern, or null if none does.
 */
package com.pritato.library.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.regex.Pattern;

public class GoogleAccountUtils {

    public static String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Returns null when there are no such accounts or none matches; the loop stops at the first
     * match, so the result follows the order AccountManager returns.
     */
    public static String getFirstGoogleAccounts(Context ctx) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        String bestMatch = null;
        Account[] accounts = getAccountsByType(ctx, GOOGLE_ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                if (possibleEmail != null) {
                    bestMatch = possibleEmail;
                    break;
                }
            }
        }
        return bestMatch;
    }

    public static Account[] getAccountsByType(Context ctx, String accountType) {
        return AccountManager.get(ctx).getAccountsByType(accountType);
    }
}
