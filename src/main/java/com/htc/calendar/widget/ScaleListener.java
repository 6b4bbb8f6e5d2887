package com.htc.calendar.widget;

import android.util.Log;
import android.view.ScaleGestureDetector;

/**
 * Follows pinch zoom on the web view: when a pinch ends, the new zoom is cached and the parse
 * listener is told, so numbers in the newly visible band get parsed.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final HtcCalWebView webView;

    ScaleListener(HtcCalWebView view) {
        webView = view;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (HtcCalWebView.debugEnabled) {
            Log.d("HtcCalWebView", "onScaleEnd scale: " + webView.getScale());
        }
        webView.scale = webView.getScale();
        if (webView.parseListener != null) {
            webView.parseListener.onScaleChange(webView);
        }
    }
}
