package com.htc.calendar.search;

import java.util.ArrayList;

/**
 * Receives either the result list or a failure, each together with a cookie.
 */
public abstract interface SearchDataAsyncQuery$OnDataReadyListener
{
  public abstract void onDataFailed(Object cookie);

  public abstract void onDataReady(ArrayList results, Object cookie);
}
