package com.htc.calendar.widget.EditableWebView;

public class SpellCheckUtils$SpellCheckItem
{
  String mWord = "";
  float mShowAtX = 0.0F;
  float mShowAtY = 0.0F;
  boolean mMarkTypo = false;
  int mOffsetInWord = 0;
  int mWordOffsetInNode = 0;
  int mPostOffsetInWord = 0;
  int mPostWordOffsetInNode = 0;
  int mCursorPosition = 0;

  public SpellCheckUtils$SpellCheckItem(String word, float showAtX, float showAtY, boolean markTypo, int offsetInWord, int wordOffsetInNode, int cursorPosition)
  {
    this.mWord = word;
    this.mShowAtX = showAtX;
    this.mShowAtY = showAtY;
    this.mMarkTypo = markTypo;
    this.mOffsetInWord = offsetInWord;
    this.mWordOffsetInNode = wordOffsetInNode;
    // Chars in the word after the cursor offset, for example "hello" with offset 2 gives 3.
    this.mPostOffsetInWord = (this.mWord.length() - this.mOffsetInWord);
    // Equals wordOffsetInNode plus the word length, the word's end in the node: 10 + 5 = 15. A
    // null word throws above.
    this.mPostWordOffsetInNode = (this.mOffsetInWord + wordOffsetInNode + this.mPostOffsetInWord);
    this.mCursorPosition = cursorPosition;
  }
}
