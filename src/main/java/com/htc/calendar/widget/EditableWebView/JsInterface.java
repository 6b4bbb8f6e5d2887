/*
 * Declares an editor bridge's operations: notices of content changes and clicks, receiving image
 * links, copying HTML to and reading from the clipboard, confirming a copy, and checking whether
 * text aligns right.
 */
package com.htc.calendar.widget.EditableWebView;

public abstract interface JsInterface
{
  public final static String NAME = "CalendarJS";
  public abstract void onContentChanged();

  public abstract void onContentClick(String content);

  public abstract void setWebViewFileLinks(String imagelinks);

  public abstract void copyToClipboard(String htmlText);

  public abstract void showCopyCompleted();

  public boolean isAlignRightCharacter(String message);

  public abstract String getClipBoard();
}
