package com.htc.calendar;

/**
 * Empty holder that groups the single-method result callback interfaces.
 */
public class IResult {
}
