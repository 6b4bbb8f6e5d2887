/*
 * Hands each message on this handler's looper to the alert service for processing. It then calls
 * AlertReceiver.finishStartingService with the message's arg1.
 */
package com.htc.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AlertServiceHandler extends Handler {


    final AlertService service;

    public AlertServiceHandler(AlertService alertService, Looper looper)
    {
        super(looper);
        service = alertService;
    }

    @Override
    public void handleMessage(Message msg)
    {
        service.processMessage(msg);
        AlertReceiver.finishStartingService(service, msg.arg1);
    }
}
