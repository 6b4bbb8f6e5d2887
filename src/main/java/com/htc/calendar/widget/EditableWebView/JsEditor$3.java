/*
 * Reads a rectangle from a JavaScript JSON result and delivers it through a Message, with
 * rectBottom in arg1 and rectLeft in arg2, then sends the message to its target.
 */
package com.htc.calendar.widget.EditableWebView;

import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class JsEditor$3 implements ValueCallback {
    final JsEditor this$0;
    final Message val$callback;

    JsEditor$3(JsEditor this$0, Message message) {
        this.this$0 = this$0;
        this.val$callback = message;
    }

    @Override
    public void onReceiveValue(Object obj) {
        onReceiveValue((String) obj);
    }

    public void onReceiveValue(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            int rectBottom = jsonObject.getInt("rectBottom");
            int rectLeft = jsonObject.getInt("rectLeft");
            // Both fields are read before either is stored, so a missing rectLeft leaves arg1 and
            // arg2 at their previous values.
            this.val$callback.arg1 = rectBottom;
            this.val$callback.arg2 = rectLeft;
        } catch (JSONException e) {
            if (JsEditor.DEBUG) {
                Log.e("JsEditor", e.getMessage());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // The send happens in finally, so the message still goes out after a parse failure,
            // with its args unchanged.
            this.val$callback.sendToTarget();
        }
    }
}
