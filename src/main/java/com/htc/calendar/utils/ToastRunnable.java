/*
 * When run, shows one toast with the stored text and duration using ToastUtil's application
 * context. Any exception from creating or showing the toast is swallowed and is logged only when
 * ToastUtil.DEBUG is set.
 */
package com.htc.calendar.utils;

import android.util.Log;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final CharSequence text;
    final int duration;
    final ToastUtil util;

    ToastRunnable(ToastUtil util, CharSequence text, int duration) {
        this.util = util;
        this.text= text;
        this.duration = duration;
    }

    @Override
    public void run() {
        try{
            Toast.makeText(util.context, text, duration).show();
        }catch (Exception ex){
            if (ToastUtil.DEBUG) Log.d("ToastUtil","toast exception: " + ex);
        }
    }
}
