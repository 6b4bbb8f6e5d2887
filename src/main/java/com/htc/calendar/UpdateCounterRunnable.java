/*
 * Pushes the captured count into the main activity's drop-down counter. It does nothing if the
 * menu has not been created.
 */
package com.htc.calendar;

class UpdateCounterRunnable implements Runnable {
    final ActionBarCounterCallback owner;

    final int count;

    UpdateCounterRunnable(ActionBarCounterCallback callback, int count)
    {
        owner = callback;
        this.count = count;
    }

    @Override
    public void run()
    {
        if(owner.activity.dropDownMenu != null)
            owner.activity.dropDownMenu.updateActionBarCounter(count);
    }
}
