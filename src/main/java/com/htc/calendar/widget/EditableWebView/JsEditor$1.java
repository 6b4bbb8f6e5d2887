/*
 * Copies HTML text to the system clipboard as an HTML clip, taking the owning JsEditor and the
 * text when it is built. It does nothing when the editor's context is null, and it logs the result
 * only when JsEditor.DEBUG is set.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Log;

class JsEditor$1 implements Runnable {
    final JsEditor this$0;
    final String val$htmlText;

    JsEditor$1(JsEditor this$0, String str) {
        this.this$0 = this$0;
        this.val$htmlText = str;
    }

    @Override
    public void run() {
        boolean isHtmlText = false;
        if (this.this$0.mContext != null) {
            // Null or empty text leaves isHtmlText false, so the clipboard is left unchanged.
            if (this.val$htmlText != null && !this.val$htmlText.isEmpty()) {
                isHtmlText = true;
            }
            if (isHtmlText) {
                ClipboardManager clipboard = (ClipboardManager) this.this$0.mContext.getSystemService("clipboard");
                if (clipboard != null) {
                    // The plain-text part of the clip is empty, so only the HTML part holds the
                    // content.
                    ClipData clip = ClipData.newHtmlText("HTC HTML Text", "", this.val$htmlText);
                    clipboard.setPrimaryClip(clip);
                }
            }
            if (JsEditor.DEBUG) {
                Log.d("JsEditor", "finish copyToClipboardThread> " + isHtmlText);
            }
        }
    }
}
