/*
 * An activity base that wraps its content in a swipe-back layout through SwipeBackHelper. The
 * helper is created and set up in onCreate, and finishSwipeBack runs in onPostCreate, after the
 * subclass has set its content. getSwipeBackLayout only works after onCreate, because swipeHelper
 * is null until then.
 */
package com.quavatro.ingkee.common.widget.base;

import android.os.Bundle;
import android.view.View;

import com.galleza.soulmatch.SwipeBackHelper;
import com.quavatro.ingkee.common.widget.swipelayout.SwipeBackLayout;

public class SwipeBackActivity extends IngKeeBaseActivity {
    private SwipeBackHelper swipeHelper;

    public SwipeBackActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.swipeHelper = new SwipeBackHelper(this);
        this.swipeHelper.setupSwipeBack();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.swipeHelper.finishSwipeBack();
    }

    public View findViewById(int id) {
        View v = super.findViewById(id);
        // If the normal lookup finds nothing, the helper is searched; the null check covers calls
        // made before onCreate has created the helper.
        return v == null && this.swipeHelper != null?this.swipeHelper.findViewById(id):v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return this.swipeHelper.getSwipeBackLayout();
    }


    public void onDestroy() {
        super.onDestroy();
    }

}
