package com.htc.calendar.widget.EditableWebView;

import android.graphics.Rect;

public class JsEditor$JsSelectionInfo {
    public String imageNodeId;
    public Rect imageRect;
    public String imageSrc;
    /**
     * -1 means no selection mode was parsed.
     */
    public int selMode = -1;
}
