/*
 * A Runnable that evaluates the script text in a StringBuilder on a WebView and discards any
 * result.
 */
package com.htc.calendar.widget.EditableWebView;

import android.webkit.WebView;

class JsEditor$6 implements Runnable {
    final StringBuilder val$sb;
    final JsEditor this$0;
    final WebView val$view;

    JsEditor$6(JsEditor this$0, WebView webView, StringBuilder stringBuilder) {
        this.this$0 = this$0;
        this.val$view = webView;
        this.val$sb = stringBuilder;
    }

    @Override
    public void run() {
        // toString is called at run time, so the script is whatever the builder holds at that
        // moment.
        this.val$view.evaluateJavascript(this.val$sb.toString(), null);
    }
}
