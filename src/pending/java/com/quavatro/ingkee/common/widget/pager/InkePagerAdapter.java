/*
 * Supplies ViewPager pages from a list of PageItem entries, creating each page's view once and
 * reusing it from a position-keyed cache. instantiateItem builds a view through ViewFactory from
 * the item's class and parameters, wires in its parameter and parent, and adds it to the container
 * when it is not already a child. Data loads at creation only for the initial position, or for
 * every page when preloadAll is set. Since destroyItem leaves pages in place, a created page stays
 * attached and cached.
 */
package com.quavatro.ingkee.common.widget.pager;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.ingkee.common.util.ViewFactory;
import com.quavatro.ingkee.common.widget.ViewParam;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// pager adapter
public class InkePagerAdapter extends PagerAdapter {

    // pager item
    public static class PageItem {
        /**
         * Concrete view type given to ViewFactory; the result is used as an IngKeeBaseView.
         */
        public Class<?> viewClass;
        public ViewParam viewParam;
    }

    private ArrayList<String> pageTitles;
    private List<PageItem> pageItems;
    /**
     * When true, each newly created page loads its data immediately, not only the one at
     * initialPosition.
     */
    private boolean preloadAll;
    private int initialPosition;
    private IngKeeBaseView parentView;

    /**
     * Keyed by page position and never cleared here, so a position gets the same view instance on
     * every instantiateItem call.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, IngKeeBaseView> viewCache = new HashMap<>();

    @Override
    public int getCount() {
        // A null item list reports zero pages instead of failing.
        return this.pageItems == null ? 0 : this.pageItems.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IngKeeBaseView view = null;

        PageItem pageItem = this.pageItems.get(position);
        // A cached view skips creation and loadData, so each position loads its data at most once.
        if (this.viewCache.containsKey(position)) {
            view = this.viewCache.get(position);
        } else {
            view = ViewFactory.createView(container.getContext(), pageItem.viewClass, pageItem.viewParam);
            view.setViewParam(pageItem.viewParam);
            view.setParentView(this.parentView);

            if (position == this.initialPosition) {
                view.loadData();
            } else if (this.preloadAll) {
                view.loadData();
            }

            this.viewCache.put(position, view);
        }

        // Cached views stay children because destroyItem never removes them, and adding a view
        // that already has a parent would throw.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are cached and stay attached to the container
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // A null or empty list gives every page an empty title; otherwise the list must hold a
        // title for each page index passed to get.
        if (this.pageTitles != null && this.pageTitles.size() != 0) {
            title = this.pageTitles.get(position);
        }
        return title;
    }

}
