// Stand-in for the outside UI library's com.htc.widget.HtcListView: ListView with a top border gap and HtcAdapterView click listeners
package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HtcListView extends ListView implements HtcAdapterView<ListAdapter> {

    public HtcListView(Context context) {
        super(context);
    }

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Leaves a gap of this many pixels above the first row.
     */
    public void setTopBorderHeight(int height) {
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    public void setOnItemClickListener(final HtcAdapterView.OnItemClickListener listener) {
        if (listener == null) {
            setOnItemClickListener((AdapterView.OnItemClickListener) null);
            return;
        }
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(HtcListView.this, view, position, id);
            }
        });
    }
}
