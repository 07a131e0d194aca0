package com.galleza.soulmatch;

import android.view.Menu;
import android.view.Window;

import androidx.annotation.RestrictTo;

/**
 * Contract for showing, hiding and querying an overflow menu and dismissing popups. It also sets a
 * menu with its callback, a navigation icon, a window callback and a window title. RestrictTo
 * limits its use to the same library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface onError {
    boolean canShowOverflowMenu();

    void setNavigationIcon(int i);

    boolean hideOverflowMenu();

    boolean isOverflowMenuShowing();

    boolean showOverflowMenu();

    void dismissPopups();

    boolean onChange();

    void setMenu(Menu menu, getNotifyChildrenChangedOptions.handleMessage callback);

    void setMenuPrepared();

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence charSequence);
}
