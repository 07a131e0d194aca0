/*
 * Supplies the home pager's pages from a list of fragments and takes each page title from the
 * fragment, which must be a BaseFragment.
 */
package com.galleza.soulmatch;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galleza.soulmatch.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 FragmentPagerAdapter
 */
public class HomeGroupAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public HomeGroupAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to the current list rather than replacing it, so a second call keeps the earlier
     * pages ahead of the new ones.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Any fragment that is not a BaseFragment makes this cast throw ClassCastException.
        BaseFragment fragment = (BaseFragment) this.fragments.get(position);
        return fragment.getTitle();
    }
}
