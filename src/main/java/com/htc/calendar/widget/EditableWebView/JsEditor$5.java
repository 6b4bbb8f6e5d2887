/*
 * A Runnable that evaluates the script text held in a StringBuilder on an EditableWebView and
 * ignores the result.
 */
package com.htc.calendar.widget.EditableWebView;

class JsEditor$5 implements Runnable {
    final StringBuilder val$sb;
    final JsEditor this$0;
    final EditableWebView val$view;

    JsEditor$5(JsEditor this$0, EditableWebView editableWebView, StringBuilder stringBuilder) {
        this.this$0 = this$0;
        this.val$view = editableWebView;
        this.val$sb = stringBuilder;
    }

    @Override
    public void run() {
        // The builder is turned into a string only when run, so text added after construction is
        // still included.
        this.val$view.evaluateJavascript(this.val$sb.toString(), null);
    }
}
