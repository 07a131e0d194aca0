/*
 * A ViewPager adapter that builds one BaseTabView per page through TabViewFactory and caches it,
 * so a page's view can be detached and later reattached without being rebuilt. setPages swaps the
 * data and forces every current item to be rebuilt: notifyDataSetChanged arms a counter, and
 * getItemPosition answers POSITION_NONE that many times. destroyItem only detaches views from the
 * container, and the cache keeps them.
 */
package com.quavatro.ingkee.mechanism.tabsdk;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galleza.soulmatch.CollectionUtils;
import com.quavatro.ingkee.common.factory.TabViewFactory;
import com.quavatro.ingkee.common.widget.ViewParam;
import com.galleza.soulmatch.AppLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter {
    private ArrayList<TabCategory> categories;
    private List<PageInfo> pages;
    @SuppressLint("UseSparseArrays")
    private HashMap<String, BaseTabView> tabViews = new HashMap<>();
    private BaseTabView parentTabView;
    private int topPadding;
    private int currentPosition;
    /**
     * Number of getItemPosition calls still due to answer POSITION_NONE after the last data
     * change.
     */
    private int pendingRefreshes;
    private ViewGroup container;

    /**
     * pages and categories must be index-aligned, as instantiateItem reads both at one position.
     */
    public void setPages(List<PageInfo> pages, ArrayList<TabCategory> categories) {
        this.pages = pages;
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (pages == null)
            return 0;

        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The object returned by instantiateItem is the view itself, so an identity check is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        this.container = container;
        BaseTabView view;
        PageInfo pageInfo = pages.get(position);
        String tab_key = categories.get(position).getTab_key();

        String tab_id = categories.get(position).getTab_id();
        // Any category whose tab_id is samecity reuses the one cached samecity view, whatever its
        // tab_key.
        if ("samecity".equals(tab_id) && tabViews.containsKey(tab_id)) {
            view = tabViews.get(tab_id);
        } else if (tabViews.containsKey(tab_key)) {
            view = tabViews.get(tab_key);
        } else {
            view = TabViewFactory.createView(container.getContext(), pageInfo.viewClass,
                    pageInfo.viewParam);

            view.setViewParam(pageInfo.viewParam);
            view.setParentView(parentTabView);
            // The current page always has init called, and other pages only when they are not yet
            // initialized.
            if (position == currentPosition) {
                view.init();
            } else if (!view.initialized) {
                view.init();
            }


            if ("samecity".equals(tab_id)) {
                tabViews.put(tab_id, view);
            } else {
                tabViews.put(tab_key, view);
            }
        }


        // Every tab except feed gets the top padding each time it is instantiated, including when
        // it comes from the cache.
        if (!"feed".equals(tab_id)) {
            view.setPadding(0, topPadding, 0, 0);
        }

        // A cached view may still be attached to the container, and adding a child that already
        // has a parent would throw IllegalStateException.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Positions are looked up in the current categories list, so after setPages shrinks it,
        // out-of-range positions are ignored. The object argument is not used.
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        if (position < 0 || position >= categories.size()) {
            return;
        }
        String tab_id = categories.get(position).getTab_id();
        if ("samecity".equals(tab_id)) {
            try {
                container.removeView(tabViews.get("samecity"));
            } catch (Exception e) {
                // Failures while removing the view are logged at debug level and otherwise
                // ignored.
                AppLog.debug(e.getMessage());
            }
        } else {
            try {
                container.removeView(tabViews.get(categories.get(position).getTab_key()));
            } catch (Exception e) {
                AppLog.debug(e.getMessage());
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when categories is null or empty.
        String title = "";
        if (categories != null && categories.size() != 0) {
            title = categories.get(position).getTab_title();
        }
        return title;
    }

    @Override
    public void notifyDataSetChanged() {
        // Armed before super so that when the pager re-queries each item, all of them get rebuilt.
        // With 4 pages, the next 4 calls return POSITION_NONE and later calls fall back to the
        // default.
        pendingRefreshes = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshes > 0) {
            pendingRefreshes--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * Describes one page: the view class passed to TabViewFactory and the parameters given to both
     * the factory and setViewParam.
     */
    public static class PageInfo {
        public Class<?> viewClass;
        public ViewParam viewParam;
    }
}
