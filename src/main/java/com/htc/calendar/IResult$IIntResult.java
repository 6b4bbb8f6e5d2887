package com.htc.calendar;

/**
 * Callback that receives an int result from an operation.
 */
public abstract interface IResult$IIntResult {
    public abstract void onIntResult(int result);
}
