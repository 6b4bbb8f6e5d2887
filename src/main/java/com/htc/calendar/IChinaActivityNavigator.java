/*
 * Callback for receiving updated action bar text to display.
 */
package com.htc.calendar;

public abstract interface IChinaActivityNavigator {
    public abstract void onActionBarCurrentTextUpdate(String text);
}
