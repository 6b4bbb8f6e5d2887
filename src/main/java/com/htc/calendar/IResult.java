/*
 * Holder of single-method callbacks that deliver a boolean, int or String result.
 */
package com.htc.calendar;

public class IResult {

    public abstract interface IBooleanResult {
        public abstract void onBooleanResult(boolean result);
    }

    public abstract interface IIntResult {
        public abstract void onIntResult(int result);
    }

    public abstract interface IStringResult {
        public abstract void onStringResult(String result);
    }
}
