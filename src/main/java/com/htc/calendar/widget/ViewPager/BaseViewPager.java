/*
 * ViewPager subclass whose constructor reads a page-margin size and drawable from resources, so
 * every instance gets the same gap between pages; the one-argument constructor passes null
 * attributes.
 */
package com.htc.calendar.widget.ViewPager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.htc.calendar.R;
import com.htc.lib1.cc.view.viewpager.HtcViewPager;

public class BaseViewPager extends HtcViewPager {

    public BaseViewPager(Context context) {
        this(context, null);
    }
    
    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        // The cast drops the fractional part of the pixel dimension.
        int pageMargin = (int) resources.getDimension(R.dimen.view_pager_page_margin);
        Drawable marginDrawable = resources.getDrawable(R.drawable.view_pager_page_margin);     
        setPageMargin(pageMargin);
        setPageMarginDrawable(marginDrawable);
    }
}
