package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;

/**
 * Presents a menu as a small, simple popup anchored to another view.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MenuPopupHelper {
    private final Context context;
    private final MenuBuilder menu;
    private final boolean overflowOnly;
    private final int defStyleAttr;
    private final int defStyleRes;

    private View anchorView;
    private AnchoredMenuPopup popup;
    private PopupWindow.OnDismissListener dismissListener;

    private int gravity = Gravity.START;
    private boolean overlapAnchor;

    private PopupPresenter.Callback callback;

    /**
     * Construct a new menu popup helper.
     *
     * @param context  Popup content will be built from this context.
     * @param menu     Menu content that will be displayed in the popup.
     * @param anchorView View for anchoring the popup menu
     */
    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView,
                           boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.defStyleAttr = popupStyleAttr;
        this.defStyleRes = popupStyleRes;
    }

    /**
     * Construct a new menu popup helper.
     *
     * @param context  Popup content will be built from this context.
     * @param menu     Menu content that will be displayed in the popup.
     */
    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView,
                           boolean overflowOnly, int popupStyleAttr) {
        this(context, menu, anchorView, overflowOnly, popupStyleAttr, 0);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }

    /**
     * The flag is stored so a popup created later receives it in createPopup, and it is also
     * forwarded at once to an existing popup.
     */
    public void setForceShowIcon(boolean overlapAnchor) {
        this.overlapAnchor = overlapAnchor;
        if (popup != null) {
            popup.setForceShowIcon(overlapAnchor);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Throws only when show() returns false, which happens when no anchor view is set. A popup
     * that is already showing counts as success.
     */
    public void requireAnchor() {
        if (!show()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    /**
     * Returns the popup associated with this helper, creating it on first use.
     *
     * @return The relevant popup
     */
    public AnchoredMenuPopup getPopup() {
        if (popup == null) {
            popup = createPopup();
        }
        return popup;
    }

    /**
     * Does not re-show a visible popup. Returns false only when there is no anchor view.
     */
    public boolean show() {
        if (isShowing()) {
            return true;
        }

        if (anchorView == null) {
            return false;
        }

        showPopup(0, 0, false, false);
        return true;
    }

    /**
     * x and y are applied as offsets, and touch events are transferred to the popup.
     */
    public boolean showAt(int x, int y) {
        if (isShowing()) {
            return true;
        }

        if (anchorView == null) {
            return false;
        }

        showPopup(x, y, true, true);
        return true;
    }

    /**
     * Creates a popup menu and sets its listeners and data. Does not actually show the popup.
     */
    private AnchoredMenuPopup createPopup() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point displaySize = new Point();

        // getRealSize (API 17+) includes system decoration areas, while getSize excludes them.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(displaySize);
        } else {
            display.getSize(displaySize);
        }

        // Taking the smaller dimension makes the cascading choice independent of orientation.
        final int smallestWidth = Math.min(displaySize.x, displaySize.y);
        final int minSmallestWidthCascading = context.getResources().getDimensionPixelSize(
                androidx.appcompat.R.dimen.abc_cascading_menus_min_smallest_width);

        // Different popup style depend on device smallest width.
        final boolean enableCascadingSubmenus = smallestWidth >= minSmallestWidthCascading;

        AnchoredMenuPopup popup = enableCascadingSubmenus
                ? new MediaBrowserCompat(context, anchorView, defStyleAttr, defStyleRes,
                overflowOnly)
                : new SingleMenuPopup(context, menu, anchorView, defStyleAttr,
                defStyleRes, overflowOnly);

        popup.addMenu(menu);
        // The internal listener clears the popup reference on dismiss, so the next show builds a
        // fresh popup with the current settings.
        popup.setOnDismissListener(internalDismissListener);
        popup.setAnchorView(anchorView);
        popup.setCallback(callback);
        popup.setForceShowIcon(overlapAnchor);
        popup.setGravity(gravity);
        return popup;
    }

    /**
     * Shows the popup menu.
     *
     * @param x the X offset, applied only when useOffsets is true.
     * @param y the Y offset, applied only when useOffsets is true.
     * @param useOffsets whether x and y and an epicenter around them are set on the popup.
     * @param transferTouchEvents flag passed on to the popup before it is shown.
     */
    private void showPopup(
            int x, int y, boolean useOffsets, boolean transferTouchEvents) {
        final AnchoredMenuPopup popup = getPopup();
        popup.setTransferTouchEvents(transferTouchEvents);

        if (useOffsets) {
            int hgrav = GravityHelper.toAbsoluteGravity(gravity,
                    ViewCompat.getLayoutDirection(anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            // When absolute horizontal gravity resolves to RIGHT (for example END in left-to-right
            // layout), the offset is shifted by the anchor width. With an anchor 200px wide and x
            // = 150, the offset becomes -50.
            if (hgrav == Gravity.RIGHT) {
                x -= anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);

            final float dpi = context.getResources().getDisplayMetrics().density;
            // The epicenter is a 48dp square centred on (x, y). At density 2.0, halfSize = 48, so
            // the rect spans x-48..x+48.
            final int halfSize = (int) (48 /* dps */ * dpi / 2);
            final Rect epicenter = new Rect(x - halfSize, y - halfSize,
                    x + halfSize, y + halfSize);
            popup.setEpicenter(epicenter);
        }

        popup.show();
    }

    public void dismissPopup() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Dropping the popup makes isShowing() false and makes getPopup() create a new one. The
     * external listener is notified after that.
     */
    public void onDismiss2() {
        popup = null;

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        // A null popup means it was never created or has been dismissed.
        return popup != null && popup.isShowing();
    }

    /**
     * Set a listener to receive menu callback events.
     *
     * @param cb the new popup menu callback.
     */
    public void setCallback(final PopupPresenter.Callback cb) {
        callback = cb;
        // Also forwarded to an existing popup; a popup created later receives it in createPopup.
        if (popup != null) {
            popup.setCallback(cb);
        }
    }

    private final PopupWindow.OnDismissListener internalDismissListener =
            new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onDismiss2();
                }
            };
}
