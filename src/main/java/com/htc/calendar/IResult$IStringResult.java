package com.htc.calendar;

/**
 * Callback that receives a String result from an operation.
 */
public abstract interface IResult$IStringResult {
    public abstract void onStringResult(String result);
}
