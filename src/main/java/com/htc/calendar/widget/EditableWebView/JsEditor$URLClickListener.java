package com.htc.calendar.widget.EditableWebView;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

class JsEditor$URLClickListener implements DialogInterface.OnClickListener {
    final JsEditor this$0;
    String mUrl;

    public JsEditor$URLClickListener(JsEditor this$0, String url) {
        this.this$0 = this$0;
        this.mUrl = url;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            if (!TextUtils.isEmpty(this.mUrl)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.mUrl));
                this.this$0.mContext.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("JsEditor", "ActivityNotFoundException: " + e.getMessage());
        }
    }
}
