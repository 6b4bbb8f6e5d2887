package com.htc.calendar.widget.EditableWebView;

/**
 * Plain holder for one checked word and where to show its popup. The constructor sets all fields.
 */
public class SpellCheckUtils$SpellCheckData
{
  public String mWord = null;
  public int mOffsetInWord = 0;
  public int mShowAtX = 0;
  public int mShowAtY = 0;
  public int mWordOffsetInNode = 0;
  public boolean mMarkTypo = false;

  public SpellCheckUtils$SpellCheckData(String word, int offsetInWord, int showAtX, int showAtY, int wordOffsetInNode, boolean markTypo)
  {
    this.mWord = word;
    this.mOffsetInWord = offsetInWord;
    this.mShowAtX = showAtX;
    this.mShowAtY = showAtY;
    this.mWordOffsetInNode = wordOffsetInNode;
    this.mMarkTypo = markTypo;
  }
}
