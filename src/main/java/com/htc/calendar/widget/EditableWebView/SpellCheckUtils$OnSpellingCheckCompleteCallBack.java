package com.htc.calendar.widget.EditableWebView;

import android.os.Bundle;

/**
 * Implementers receive results in a Bundle. The constants are the key and event codes shared with
 * callers.
 */
public interface SpellCheckUtils$OnSpellingCheckCompleteCallBack
{
  public static final String STR_ISMARKED = "isMarked";
  public static final int NEW_LINE_EVENT = 5800;
  public static final int DEFAULT_EVENT = -1;

  public abstract void onSpellingCheckComplete(Bundle bundle);
}
