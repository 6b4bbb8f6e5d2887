package com.htc.calendar.widget;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * The timer that notifies the page change listener when time is out.
 */
public class PageChangeTimer extends CountDownTimer {

	/* Singleton Instance */
	private static PageChangeTimer instance = null;

	/* Listener */
	private IPageChange pageChangeListener;

	/**
	 * Create PageChangeTimer instance.
	 */
	private PageChangeTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Get singleton instance of PageChangeTimer.
	 */
	public synchronized static PageChangeTimer getInstance() {
		if (instance == null) {
			// One shared countdown of 1 second. The 250 ms ticks do nothing; only onFinish
			// notifies.
			instance = new PageChangeTimer(1000, 250);
		}

		return instance;
	}

	/**
	 * Only one listener is held, and a new one replaces the old.
	 */
	public void setPageChangeListener(IPageChange lsnr) {
		pageChangeListener = lsnr;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {		
		Log.d("PageChangeTimer", "PageChangeTimer - onFinish()");
		
		if (pageChangeListener != null) {
			pageChangeListener.onPageChange();
		}		
	}

	public interface IPageChange {
		public void onPageChange();
	}

}
