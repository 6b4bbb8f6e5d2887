/*
 * Passes a phone number found by the web view's script interface to the web view's parse listener,
 * and logs the click when debugging is on.
 */
package com.htc.calendar.widget;

import android.util.Log;

class FindPhoneRunnable implements Runnable {
    final HtcCalWebView.findPhoneJavaScriptInterface owner;
    final String phoneNumber;
    
    FindPhoneRunnable(HtcCalWebView.findPhoneJavaScriptInterface obj, String phone) {
        owner = obj;
        phoneNumber = phone;
    }
    
    public void run() {
        if (HtcCalWebView.debugEnabled) {
            Log.d("HtcCalWebView", "[CLICK]<");
        }
        owner.htcCalWebView.parseListener.onFindPhoneAddress(owner.htcCalWebView, phoneNumber);
    }
};
