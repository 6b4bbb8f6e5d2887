package com.htc.calendar.widget.EditableWebView;

import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;

/**
 * Listener that discards all results. It exists only because opening a session requires one.
 */
class SpellCheckUtils$MySpellCheckerSessionListener
  implements SpellCheckerSession.SpellCheckerSessionListener
{
  @Override
  public void onGetSuggestions(SuggestionsInfo[] results)
  {
  }

  @Override
  public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results)
  {
  }
}
