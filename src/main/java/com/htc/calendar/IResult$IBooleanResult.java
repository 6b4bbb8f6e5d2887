package com.htc.calendar;

/**
 * Callback that receives a boolean result from an operation.
 */
public abstract interface IResult$IBooleanResult {
    public abstract void onBooleanResult(boolean result);
}
