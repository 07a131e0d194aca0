package com.galleza.soulmatch;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Base for an action-mode style bar. Subclasses supply title, subtitle, custom view, menu and
 * lifecycle. Callbacks get this object back as the mode argument.
 */
public abstract class BaseActionMode {
    private Object tag;
    private boolean titleOptional;

    /**
     * The tag is arbitrary caller data; this class only stores it.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    /**
     * Set a custom view
     *
     * @param view Custom view to use
     */
    public abstract void setCustomView(View view);

    /**
     * Only a stored flag; nothing in this class reads it.
     */
    public boolean isTitleOptional() {
        return titleOptional;
    }

    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    /**
     * Overlay is off here; a subclass that supports it has to override this method.
     */
    public boolean isOverlayEnabled() {
        return false;
    }

    /**
     * Invalidate the action mode and refresh menu content.
     */
    public abstract void invalidate();

    /**
     * Finish and close this action mode.
     */
    public abstract void finish();

    /**
     * Returns the menu of actions of this mode.
     * @return the Menu of actions
     */
    public abstract Menu getMenu();

    /**
     * Returns the current title.
     * @return the current title
     */
    public abstract CharSequence getTitle();

    /**
     * Returns the current subtitle.
     * @return the current subtitle
     */
    public abstract CharSequence getSubtitle();

    /**
     * Retrieve a MenuInflater that can make new menus for this mode.
     *
     * @return a MenuInflater
     */
    public abstract MenuInflater getMenuInflater();

    /** Return the current custom view for this mode */
    public abstract View getCustomView();

    /**
     * Callbacks for the lifecycle of an action mode.
     */
    public interface ActionModeCallback {
        /**
         * Called when action mode is first created. The menu supplied will be used to
         * generate action buttons for the action mode.
         *
         * @param mode ActionMode being created
         * @param menu Menu used to populate action buttons
         * @return true if the action mode should be created, false if entering this
         *         mode should be aborted.
         */
        public boolean onCreateActionMode(BaseActionMode mode, Menu menu);

        /**
         * Called to refresh an action mode's action menu whenever it is invalidated.
         *
         * @param mode ActionMode being prepared
         * @param menu Menu used to populate action buttons
         * @return true if the menu or action mode was updated, false otherwise.
         */
        public boolean onPrepareActionMode(BaseActionMode mode, Menu menu);

        /**
         * Called to report a user click on an action button.
         *
         * @param mode The current ActionMode
         * @param item The item that was clicked
         * @return true if this callback handled the event, false if the standard MenuItem
         *         invocation should continue.
         */
        public boolean onActionItemClicked(BaseActionMode mode, MenuItem item);

        /**
         * Called when an action mode is about to be exited and destroyed.
         *
         * @param mode The current ActionMode being destroyed
         */
        public void onDestroyActionMode(BaseActionMode mode);
    }

}
