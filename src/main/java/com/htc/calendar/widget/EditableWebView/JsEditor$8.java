/*
 * Handles spell-check messages for the editor's web view. Code 4321 carries a
 * SpellCheckUtils$SpellCheckData, whose show position is scaled by the web view's scale and
 * passed, with the word and its offsets, to the input connection's spell-check helper. After 4321,
 * and on 4322 alone, marks are cleared through cleanUnMark; other codes are ignored.
 */
package com.htc.calendar.widget.EditableWebView;

import android.os.Handler;
import android.os.Message;

class JsEditor$8 extends Handler {
    final JsEditor this$0;

    JsEditor$8(JsEditor this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4321:
                SpellCheckUtils$SpellCheckData spellCheckData = (SpellCheckUtils$SpellCheckData) msg.obj;
                String misspelled = spellCheckData.mWord;
                int offset = spellCheckData.mOffsetInWord;
                int textOffset = spellCheckData.mWordOffsetInNode;
                boolean markTypo = spellCheckData.mMarkTypo;
                // Scaling turns page coordinates into view pixels; for example, mShowAtX 40 at
                // scale 2.0 gives x = 80.
                int x = (int) (this.this$0.mWebView.getScale() * spellCheckData.mShowAtX);
                int y = (int) (spellCheckData.mShowAtY * this.this$0.mWebView.getScale());
                // mWebView must be an EditableWebView for this cast to succeed.
                WVInputConnection inputConnection = ((EditableWebView) this.this$0.mWebView).getInputConnection();
                if (inputConnection != null && inputConnection.getSpellCheckHelper() != null) {
                    inputConnection.getSpellCheckHelper().doSpellCheck(misspelled, true, x, y, offset, textOffset, markTypo, -1, null);
                }
                // falls through
            case 4322:
                // Reached for 4321 after the spell check and for 4322 by itself.
                this.this$0.cleanUnMark(this.this$0.mWebView);
                break;
            default:
                return;
        }
    }
}
