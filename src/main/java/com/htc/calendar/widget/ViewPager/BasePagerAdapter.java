/*
 * Pager adapter that forwards page count, page views, titles, the current tab position and tab
 * clicks to an IPagerManager. Each page's key is the manager's own View, and pages are never
 * removed in destroyItem, so the manager owns and recycles them. After release the manager
 * reference is null, and the null-checked methods fall back to defaults or log.
 */
package com.htc.calendar.widget.ViewPager;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.view.viewpager.HtcPagerAdapter;

public class BasePagerAdapter extends HtcPagerAdapter {
    private IPagerManager pagerManager;
   
    public BasePagerAdapter(IPagerManager manager) {
        pagerManager = manager;
    }
    
    public int getCount() {
        return pagerManager.getToalPageCount();
    }
    
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return view == object;
    }
    
    /**
     * Left empty so recycled views stay in the container for reuse.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
    
    public Object instantiateItem(ViewGroup container, int position) {
        Log.v("BasePagerAdapter", "==============================================================");
        Log.v("BasePagerAdapter", " instantiateItem >>>>>>>> :" + position );
        View page = pagerManager.instantiateItem(position);
        if (page != null) {
            // A recycled view may already be a child of this container; removing it first stops
            // addView from throwing because the child already has a parent.
            container.removeView(page);
            container.addView(page);
        } else {
            Log.d("BasePagerAdapter", "instantiateItem() - page is null");
        }
        return page;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title= "";
        if (pagerManager != null) {
            title = pagerManager.getPageTitle(position);
        } else {
            Log.d("BasePagerAdapter", "[unexpected] getPageTitle(), mManager is null, position:"
                    + position);
        }
        return title;
    }
    
    public void release() {
        // After this, getPageTitle returns "", getCurrentTabPos returns 0 and tab clicks only log.
        pagerManager = null;
    }

    public int getCurrentTabPos() {
        int result = 0;
        if (pagerManager != null) {
            result = pagerManager.getCurrentTabPos();
        } else {
            Log.d("BasePagerAdapter", "[unexpected] getCurrentPos(), mManager is null, return 0");
        }
        return result;
    }
    
    public void doRightTabClick() {
        if (pagerManager != null) {
            pagerManager.doRightTabClick();
        } else {
            Log.d("BasePagerAdapter", "[unexpected] doRightTabClick(), mManager is null");
        }
    }
    
    public void doLeftTabClick() {
        if (pagerManager != null) {
            pagerManager.doLeftTabClick();
        } else {
            Log.d("BasePagerAdapter", "[unexpected] doLeftTabClick(), mManager is null");
        }
    }

    /**
     * Contract a manager implements so this adapter can get counts, titles, views and tab
     * handling.
     */
    public interface IPagerManager {
        //pager adapter
        int getToalPageCount();
        String getPageTitle(int position);
        int getCurrentTabPos();
        void doRightTabClick();
        void doLeftTabClick();
        View instantiateItem(int position);
    }
}
