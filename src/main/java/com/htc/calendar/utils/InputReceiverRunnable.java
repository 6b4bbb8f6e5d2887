/*
 * Posted work for RecipientBlockHelper that calls inputReceiverList only when the action code is 0
 * or 3; any other code does nothing.
 */
package com.htc.calendar.utils;

class InputReceiverRunnable implements Runnable {
    final RecipientBlockHelper helper;
    final int action;

    InputReceiverRunnable(RecipientBlockHelper helper, int action) {
        this.helper = helper;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0
                || action == 3) {
            helper.inputReceiverList();
        }
    }
}
