/*
 * Worker thread, started with start(), that drops its own priority to the platform's background
 * level and then runs Utils.queryExchangeLogin with the stored context; exceptions are caught and
 * logged so they do not escape run.
 */
package com.htc.calendar;

import android.content.Context;
import android.util.Log;

public class QueryExchangeLogin extends Thread {

    Context context;

    public QueryExchangeLogin(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Log.d("QueryExchangeLogin", "QueryExchangeLogin");
            android.os.Process
                    .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Utils.queryExchangeLogin(this.context);
        } catch (Exception e) {
            Log.e("QueryExchangeLogin", "QueryExchangeLogin() failed", e);
        }
    }
}
