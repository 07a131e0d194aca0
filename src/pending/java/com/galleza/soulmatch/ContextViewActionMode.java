/*
 * An action mode that shows its title, subtitle and custom view on an ActionBarContextView and
 * keeps its items in a MenuBuilder. The builder's callback is this object, so item selection and
 * menu mode changes are forwarded to the ActionModeCallback. Ending the mode through finish or
 * close runs its teardown once: a guard flag makes later calls return at once. The custom view is
 * held only weakly, so the mode does not keep it alive.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ContextViewActionMode extends BaseActionMode implements MenuBuilder.Callback {

    private Context context;
    private ActionBarContextView actionBarView;
    private ActionModeCallback callback;
    private WeakReference<View> customViewRef;
    private boolean finished;
    private boolean titleOptional;

    private MenuBuilder menu;

    public ContextViewActionMode(Context context, ActionBarContextView actionBarView, ActionModeCallback callback,
                boolean isFloating) {
        this.context = context;
        this.actionBarView = actionBarView;
        this.callback = callback;
        // The menu is built with the bar view's context, not the constructor context.
        MenuBuilder menu = new MenuBuilder(actionBarView.getContext())
                .setDefaultShowAsAction(1);
        this.menu = menu;
        // Without this, onMenuItemSelected and onMenuModeChange would never be called, and clicks
        // would not reach the callback.
        menu.setCallback(this);
        this.titleOptional = isFloating;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBarView.setTitle(title);
    }

    @Override
    public void setSubtitleResource(int resId) {
        // String ids are resolved with the constructor context, then shown through setSubtitle.
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setTitleResource(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        super.setTitleOptional(titleOptional);
        // Updates both the base-class state and the bar view, so both report the same setting.
        actionBarView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return actionBarView.handleMessage();
    }

    @Override
    public void setCustomView(View view) {
        actionBarView.setCustomView(view);
        // Passing null clears the reference, so getCustomView then returns null.
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void finish() {
        close();
    }

    @Override
    public void close() {
        // The first call sets the flag, so the accessibility event and onDestroyActionMode happen
        // at most once per instance.
        if (finished) {
            return;
        }
        finished = true;
        // The window-state event is sent from the bar view before the callback tears the mode
        // down.
        actionBarView.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return actionBarView.getTitle();
    }

    @Override
    public View getCustomView() {
        // Returns null if no view was set or if the view has since been garbage-collected.
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is made on each call, bound to the bar view's context.
        return new SupportMenuInflater(actionBarView.getContext());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // The callback prepares the mode again before the bar view is called.
        callback.onPrepareActionMode(this, menu);
        actionBarView.K0();
    }
}
