package com.htc.calendar.widget.ViewPager;

import android.view.View;

/**
 * Page data that BasePagerAdapter and the tabs pull from. instantiateItem must return the view
 * itself.
 */
public interface BasePagerAdapter$IPagerManager {
    //pager adapter
    int getToalPageCount();
    String getPageTitle(int position);
    int getCurrentTabPos();
    void doRightTabClick();
    void doLeftTabClick();
    View instantiateItem(int position);
}
