/*
 * Translates style bar taps into formatting actions for the editor's rich description view. Each
 * callback picks an Action value, chosen by position for sizes and colors, and forwards its
 * integer to clickActionMode. This happens only while focus is in that editable web view;
 * otherwise the tap does nothing.
 */
package com.htc.calendar;

import com.htc.calendar.widget.EditableWebView.ComposeStyleBar.StyleBarCallBack;
import com.htc.calendar.widget.EditableWebView.SelActionModeCallback.Action;

class StyleBarCallbackImpl implements StyleBarCallBack{
    final EditEvent editEvent;

    StyleBarCallbackImpl(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    /**
     * The position is logged before mapping, which shows which style bar row was tapped.
     */
    public void onFontSizeClick(int position)
    {
      editEvent.debugLog("onFontSizeClick> " + position);
      // Positions run from largest (0) to small (3). Example: tapping the third row passes 2,
      // which maps to FONT_SIZE_MEDIUM. Any other position leaves -1, and -1 is still forwarded.
      int action = -1;
      switch (position) {
      case 0:
        action = Action.FONT_SIZE_LARGEST.getValue();
        break;
      case 1:
        action = Action.FONT_SIZE_LARGE.getValue();
        break;
      case 2:
        action = Action.FONT_SIZE_MEDIUM.getValue();
        break;
      case 3:
        action = Action.FONT_SIZE_SMALL.getValue();
        break;
      }
      // When focus is elsewhere the action is dropped, so the tap has no effect.
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onFontColorClick(int position)
    {
      editEvent.debugLog("onFontColorClick> " + position);
      // Positions 0 to 6 map to red, green, blue, yellow, black, gray and white in that order. The
      // mapping therefore relies on the style bar listing its colors in this same order. An
      // unmapped position forwards -1.
      int action = -1;
      switch (position) {
      case 0:
        action = Action.FONT_COLOR_RED.getValue();
        break;
      case 1:
        action = Action.FONT_COLOR_GREEN.getValue();
        break;
      case 2:
        action = Action.FONT_COLOR_BLUE.getValue();
        break;
      case 3:
        action = Action.FONT_COLOR_YELLOW.getValue();
        break;
      case 4:
        action =  Action.FONT_COLOR_BLACK.getValue();
        break;
      case 5:
        action =  Action.FONT_COLOR_GRAY.getValue();
        break;
      case 6:
        action =  Action.FONT_COLOR_WHITE.getValue();
        break;
      }

      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onFontBoldfaceClick()
    {
      // Bold, underline and italic take no position; each sends one fixed action under the same
      // focus check.
      int action = Action.FONT_FORMAT_BOLD.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onFontUnderlineClick()
    {
      int action = Action.FONT_FORMAT_UNDERLINE.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onFontItalicClick()
    {
      int action = Action.FONT_FORMAT_ITALIC.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onAlignmentLeftClick()
    {
      // The three alignment callbacks send left, justify or right the same way.
      int action = Action.FONT_ALIGNMENT_LEFT.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onAlignmentJustifyClick()
    {
      int action = Action.FONT_ALIGNMENT_JUSTIFY.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onAlignmentRightClick()
    {
      int action = Action.FONT_ALIGNMENT_RIGHT.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onHighlightColorClick(int position) {
      editEvent.debugLog("onHighlightColorClick> " + position);
      // Positions 0 to 3 set a red, green, blue or yellow highlight, and position 4 removes it.
      // Other positions forward -1.
      int action = -1;
      switch (position)
      {
      case 0:
        action = Action.HIGHLIGHT_RED.getValue();
        break;
      case 1:
        action = Action.HIGHLIGHT_GREEN.getValue();
        break;
      case 2:
        action = Action.HIGHLIGHT_BLUE.getValue();
        break;
      case 3:
        action = Action.HIGHLIGHT_YELLOW.getValue();
        break;
      case 4:
        action = Action.HIGHLIGHT_NONE.getValue();
      }
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onOrderListClick() {
      // The list callbacks send ordered, unordered, indent and outdent actions with the same focus
      // check as the others.
      int action = Action.ORDER_LIST.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onUnorderListClick() {
      int action = Action.UNORDER_LIST.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onIndentListClick() {
      int action = Action.INDENT_LIST.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }

    public void onOutdentListClick() {
      int action = Action.OUTDENT_LIST.getValue();
      if (editEvent.isFoucsInEditableWebView()) {
        editEvent.editableWebView.clickActionMode(action);
      }
    }
}
