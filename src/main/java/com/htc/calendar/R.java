package com.htc.calendar;

public final class R {

}
