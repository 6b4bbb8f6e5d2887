/*
 * Turns the page script's JSON selection state into a JsEditor$JsSelectionInfo and hands it to the
 * caller's ValueCallback. It records the selection mode. When the selection is only an image, it
 * also records the image id, source and rectangle, mapped from page coordinates to view
 * coordinates using the EditableWebView's scale and scroll. The caller's callback runs once for
 * each result, even when the JSON is null or fails to parse.
 */
package com.htc.calendar.widget.EditableWebView;

import android.graphics.Rect;
import android.util.Log;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class JsEditor$4 implements ValueCallback {
    final ValueCallback val$callback;
    final JsEditor this$0;
    final EditableWebView val$view;

    JsEditor$4(JsEditor this$0, EditableWebView editableWebView, ValueCallback valueCallback) {
        this.this$0 = this$0;
        this.val$view = editableWebView;
        this.val$callback = valueCallback;
    }

    @Override
    public void onReceiveValue(Object obj) {
        onReceiveValue((String) obj);
    }

    public void onReceiveValue(String jsonText) {
        if (JsEditor.DEBUG) {
            Log.d("JsEditor", "onReceiveValue: " + jsonText);
        }
        JsEditor$JsSelectionInfo info = new JsEditor$JsSelectionInfo();
        // -1 means the mode is unknown; it stays when jsonText is null or "mode" is missing.
        info.selMode = -1;
        if (jsonText != null) {
            try {
                JSONObject obj = new JSONObject(jsonText);
                int selMode = obj.getInt("mode");
                info.selMode = selMode;
                boolean isOnlyImage = obj.getBoolean("onlyImage");
                if (isOnlyImage) {
                    // The id is read as a long and stored as its decimal string.
                    info.imageNodeId = String.valueOf(obj.getLong("imageId"));
                    info.imageSrc = obj.getString("imageSrc");
                    int rectLeft = obj.getInt("imageRectLeft");
                    int rectTop = obj.getInt("imageRectTop");
                    int rectRight = obj.getInt("imageRectRight");
                    int rectBottom = obj.getInt("imageRectBottom");
                    float scale = this.val$view.getScale();
                    int scrollX = this.val$view.getScrollX();
                    int scrollY = this.val$view.getScrollY();
                    // Each edge is scaled, cut down to an int, then shifted by the scroll; for
                    // example, left 100 at scale 1.5 with scrollX 20 gives 150 + 20 = 170.
                    info.imageRect = new Rect(((int) (((float) rectLeft) * scale)) + scrollX, ((int) (((float) rectTop) * scale)) + scrollY, ((int) (((float) rectRight) * scale)) + scrollX, ((int) (((float) rectBottom) * scale)) + scrollY);
                }
            } catch (JSONException e) {
                if (JsEditor.DEBUG) {
                    Log.e("JsEditor", e.getMessage());
                }
            }
        } else if (JsEditor.DEBUG) {
            Log.e("JsEditor", "jsonText is null");
        }
        try {
            // Exceptions thrown by the caller's callback are caught here and do not leave this
            // method.
            this.val$callback.onReceiveValue(info);
        } catch (Exception e2) {
            if (JsEditor.DEBUG) {
                Log.e("JsEditor", e2.getMessage());
            }
        }
    }
}
