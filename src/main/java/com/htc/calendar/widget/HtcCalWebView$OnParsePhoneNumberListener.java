package com.htc.calendar.widget;

public interface HtcCalWebView$OnParsePhoneNumberListener
{

    /**
     * Receives the top and bottom of the range to parse, relative to the view.
     */
    public abstract void onParse(HtcCalWebView htccalwebview, int i, int j);

    public abstract void onScaleChange(HtcCalWebView htccalwebview);

	public abstract void onFindPhoneAddress(HtcCalWebView htccalwebview, String myText);
}
