package com.htc.calendar;

/**
 * Finishes the listener's dispatcher; it is posted with a one-second delay.
 */
class FinishRunnable
  implements Runnable
{
  final DispatcherDataListener dispatcherListener;

  FinishRunnable(DispatcherDataListener dispatcherListener)
  {
    this.dispatcherListener = dispatcherListener;
  }

  @Override
  public void run()
  {
    this.dispatcherListener.dispatcher.finish();
  }
}
