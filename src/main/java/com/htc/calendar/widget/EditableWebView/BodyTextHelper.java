/*
 * Declares the operations a body-text editor must offer. These include View-style focus,
 * visibility, enabling and size controls, along with loading, setting and inserting text, cursor
 * requests and adjustments passed as Message objects, spell-check marking, font sizing, scale and
 * teardown. Callers depend only on this contract, not on any one implementation.
 */
package com.htc.calendar.widget.EditableWebView;

import android.os.Message;

public interface BodyTextHelper {

    public boolean hasFocus();

    public int getHeight();

    public void setVisibility(int visibility);

    public int getVisibility();

    public void setFocusableInTouchMode(boolean mode);

    public void setFocusable(boolean focus);

    public void setEnabled(boolean enabled);

    public void setNextFocusUp(int viewId);

    public void setMinimumHeight(int height);

    public boolean requestFocus();

    public void loadMailFormatData(String bodyText);

    public void requestKeyboard(boolean enable);

    public boolean isModified();

    public void setFirstFocus(boolean focus);

    public boolean getFirstFocus();

    public boolean getHasFocus();

    public void clickActionMode(int mode);

    public void setText(String text);

    /**
     * Returns nothing, so any body text it produces must reach callers by some path other than a
     * return value.
     */
    public void requestBodyText();

    public void unMarkSpellCheck(boolean enable);

    public void setCaretPosInBeginning();

    public void destroy();

    public void setupFontSize();

    public void requestCursorPosition(Message msg);

    public void adjustCursorPostion(Message msg);

    public void insertText(String text);

    public void setPictureListener();

    public void clearFocus();

    public float getScale();

}
