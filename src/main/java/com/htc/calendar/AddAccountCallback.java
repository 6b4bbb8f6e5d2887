/*
 * Logs whether an AccountManager account-creation request finished or failed, and does nothing
 * else with the result.
 */
package com.htc.calendar;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.util.Log;

class AddAccountCallback implements AccountManagerCallback {
    final AddAccountActivity activity;

    AddAccountCallback(AddAccountActivity activity) {
        this.activity = activity;
    }

    public void run(AccountManagerFuture future) {
        try {
            // getResult blocks until the request completes and throws if it was cancelled or
            // failed. Any such exception is caught, logged and swallowed, so run returns normally
            // either way.
            future.getResult();
            Log.v("AddAccountActivity", "Account created");
        } catch (Exception e) {
            Log.v("AddAccountActivity", "Exception during account creation: ");
        }
    }

}
