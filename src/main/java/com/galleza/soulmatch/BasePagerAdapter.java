package com.galleza.soulmatch;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter whose pages are made by createItem and counted by getItemCount. A subclass that
 * overrides instantiateItem and getCount itself (LoopBannerAdapter) need not supply either.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    protected Object createItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("createItem is not implemented by " + getClass().getName());
    }

    public int getItemCount() {
        return 0;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItem(container, position);
    }
}
