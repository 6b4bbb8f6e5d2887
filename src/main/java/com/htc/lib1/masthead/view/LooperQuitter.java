/*
 * A Runnable that quits the stored Looper when run, ending that thread's message loop and dropping
 * its pending messages.
 */
package com.htc.lib1.masthead.view;

import android.os.Looper;

class LooperQuitter implements Runnable
{
	final WeatherTimeKeeper mKeeper;
	final Looper mLooper;

	LooperQuitter(WeatherTimeKeeper keeper, Looper looper)
	{
		mKeeper = keeper;
		mLooper = looper;
	}

	@Override
	public void run()
	{
		mLooper.quit();
	}
}
