/*
 * Base ViewPager adapter for a looping banner. It reports a huge page count when it holds two or
 * more items, and toRealPosition maps any page position back onto the stored list. setData
 * replaces the list and refreshes the pager.
 */
package com.quavatro.ingkee.base.ui.banner;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环banner
 */
public abstract class BannerBasePagerAdapter<T> extends PagerAdapter {

    private final static String TAG = BannerBasePagerAdapter.class.getSimpleName();

    private ArrayList<T> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    
    public interface OnItemClickListener {

    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    @Override
    public int getCount() {
        int size = items.size();
        // With one item or none, the real count is returned, so a single banner does not loop.
        return size > 1 ? Integer.MAX_VALUE : size;
    }
    
    /**
     * get real position
     */
    public int toRealPosition(int position) {
        // Example with 3 items: position 7 gives 1, while position -1 gives -1, which the next
        // step corrects to 2.
        int realPosition = position % items.size();
        if (realPosition < 0) {
            realPosition += items.size();
        }
        return realPosition;
    }
    
    public void setData(List<T> data) {
        items.clear();
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
    
}
