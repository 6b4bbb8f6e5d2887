// Stand-in for the outside UI library's HtcPagerAdapter: supplies the pages of an HtcViewPager
package com.htc.lib1.cc.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

/**
 * instantiateItem adds the page to the container and returns a key object for it; isViewFromObject
 * tells which child view belongs to a key; destroyItem takes the page away again.
 */
public abstract class HtcPagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem not implemented");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem not implemented");
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
