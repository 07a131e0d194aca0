/*
 * Shows a View2 as a full-screen application panel added straight to the WindowManager, wrapped in
 * a FrameLayout subclass that turns the back key and outside touches into onBackPressed. attach
 * must be called first: it injects this presenter into the view, wraps the view and fetches the
 * WindowManager, while setData only forwards to the view. show adds the wrapper with flags built
 * from the boolean fields and notifies an action host if one is set; dismiss removes the wrapper.
 * onBackPressed dismisses unless that host chooses to intercept back.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

public class IKPhotoPresent implements PhotoPresenter {
    private Context context;
    private FrameLayout decorView;
    private WindowManager windowManager;
    private PhotoPresenter.ContentActionHost actionHost;
    private PhotoContract.View2 view;
    private boolean touchable = true;
    private boolean secure = false;
    private boolean modal = true;
    private boolean notTouchModal;
    private int animationStyle = -1;
    private boolean layoutInScreen = true;
    private boolean dimmed;
    private boolean enabled = true;
    private boolean fitsSystemWindows = false;
    private boolean compat = true;
    private boolean focusable = true;
    private int windowType = 1;
    private boolean resumed = false;

    public IKPhotoPresent attach(Context context, PhotoContract.View2 view) {
        this.context = context;
        this.view = view;
        this.view.setPresent(this);
        try {
            // The cast happens before attachView runs, so a view that is not a View leaves
            // decorView null, and show later just logs and returns.
            attachView((View) this.view);
        } catch (ClassCastException ignore) {
            Log.e("IKPhotoPresent", "请检查 view 是否继承于 View");
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return this;
    }

    public IKPhotoPresent setData(List<PhotoContract.ImageMediaItem> images, int selectedIndex) {
        if (view != null) {
            view.setData(images, selectedIndex);
        } else {
            Log.e("IKPhotoPresent", "PhotoView 为空 请检查是否已经调用 setData()");
        }
        return this;
    }

    private void attachView(View view) {
        decorView = new MDecorView(context);
        // Read at attach time, so setFitsSystemWindows2 must come before attach to affect the
        // wrapper; applyFlags reads it again at show.
        decorView.setFitsSystemWindows(fitsSystemWindows);
        decorView.addView(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public IKPhotoPresent setFitsSystemWindows2(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    public void show() {
        if (decorView != null) {
            try {
                // Any failure here is swallowed, and onViewerShown still runs.
                windowManager.addView(decorView, createLayoutParams());
            } catch (Exception ignore) {
            }
        } else {
            Log.e("IKPhotoPresent", "mDecorView 为空 请检查是否已经调用 setData()");
            return;
        }

        if (actionHost != null) {
            actionHost.onViewerShown();
        }
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = applyFlags(params.flags);
        return params;
    }

    private int applyFlags(int flags) {
        // Clears a fixed bit mask, then each field ORs in its own flag. With the field defaults,
        // only FLAG_LAYOUT_IN_SCREEN and the 0x40000000 bit are added.
        flags = flags & ~0x860218;
        if (!focusable) {
            flags = flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (!touchable) {
            flags = flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (secure) {
            flags = flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
        if (!modal || dimmed) {
            flags = flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        if (layoutInScreen) {
            flags = flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        if (fitsSystemWindows) {
            flags = flags | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        }
        if (notTouchModal) {
            flags = flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        if (compat) {
            flags = flags | 0x40000000;
        }
        return flags;
    }

    @Override
    public void onBackPressed() {
        // A host that returns true from shouldInterceptBack keeps the panel open; with no host,
        // back always dismisses.
        final boolean interceptBack = actionHost != null && actionHost.shouldInterceptBack();
        if (!interceptBack) {
            dismiss();
        }
    }

    public void dismiss() {
        if (decorView != null) {
            try {
                // Removes the wrapper synchronously. The IllegalArgumentException raised when the
                // wrapper is not attached, e.g. dismiss before show or a second dismiss, is
                // ignored.
                windowManager.removeViewImmediate(decorView);
            } catch (IllegalArgumentException ignore) {
            }
        } else {
            Log.e("IKPhotoPresent", "mDecorView 为空 请检查是否已经调用 setData()");
        }
    }

    class MDecorView extends FrameLayout {

        public MDecorView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back is consumed on the first down, which starts tracking, and acted on only for an
            // up that was tracked and not canceled, so key repeats or a stray up do not dismiss.
            // Without a dispatcher state the event gets default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (getKeyDispatcherState() == null) {
                    return super.dispatchKeyEvent(event);
                } else if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    final KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null && state.isTracking(event) && !event.isCanceled()) {
                        // This is the enclosing IKPhotoPresent's onBackPressed, so host
                        // interception applies.
                        onBackPressed();
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // A down at or past the view's bounds, e.g. x equal to getWidth(), counts as an
            // outside touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
                onBackPressed();
                return true;
            }
            // ACTION_OUTSIDE arrives only when the window has FLAG_WATCH_OUTSIDE_TOUCH, which
            // applyFlags sets only when secure is true.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                onBackPressed();
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
