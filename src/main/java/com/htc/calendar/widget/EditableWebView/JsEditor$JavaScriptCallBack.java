/*
 * An owner implements this to be told when the editor's content is clicked.
 */
package com.htc.calendar.widget.EditableWebView;

public interface JsEditor$JavaScriptCallBack {
    void onContentClick();
}
