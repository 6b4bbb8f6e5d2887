/*
 * Takes the JSON string that a JavaScript evaluation returns, reads its innerHTML field and
 * delivers that text as obj on the waiting Message.
 */
package com.htc.calendar.widget.EditableWebView;

import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;

import org.json.JSONObject;

class JsEditor$2 implements ValueCallback {
    final JsEditor this$0;
    final Message val$callback;

    JsEditor$2(JsEditor this$0, Message message) {
        this.this$0 = this$0;
        this.val$callback = message;
    }

    @Override
    public void onReceiveValue(Object obj) {
        onReceiveValue((String) obj);
    }

    public void onReceiveValue(String value) {
        try {
            // A value that is not JSON, or a missing innerHTML field, throws here and goes to the
            // catch path.
            String html = new JSONObject(value).getString("innerHTML");
            if (JsEditor.DEBUG) {
                Log.d("JsEditor", "getHTML> onReceiveValue: " + html);
            }
            this.val$callback.obj = html;
        } catch (Exception e) {
            e.printStackTrace();
            this.val$callback.obj = "";
        } finally {
            // The send happens in finally, so the receiver gets the message whether or not parsing
            // worked, with "" as obj on failure.
            this.val$callback.sendToTarget();
        }
    }
}
