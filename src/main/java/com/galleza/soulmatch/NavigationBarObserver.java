/*
 * Process-wide single observer of the system setting navigationbar_is_min. register subscribes it
 * once through the application's content resolver, and each change re-reads the setting and pushes
 * hasNav to every added listener in insertion order. Callbacks arrive on the main thread because
 * the handler is bound to the main looper. Nothing is delivered until an application is registered
 * and at least one listener is added.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Watches the system setting that minimizes the navigation bar and notifies the registered listeners.
 */
final class NavigationBarObserver extends ContentObserver {

    /**
     * Created lazily by the first addObserver; while null or empty, onChange returns without
     * reading the setting.
     */
    private ArrayList<NavigationBarListener> observers;
    /**
     * Overwritten by every register call, including with null and when already registered;
     * onChange does nothing while it is null.
     */
    private Application application;
    private Boolean registered = false;

    private NavigationBarObserver() {
        // A handler on the main looper makes the resolver deliver onChange on the main thread.
        super(new Handler(Looper.getMainLooper()));
    }

    static NavigationBarObserver getInstance() {
        return Holder.getInstance();
    }

    void register(Application application) {
        this.application = application;
        // On API below 17 or without a resolver, nothing is registered, though the stored
        // application has already been replaced.
        if (Build.VERSION.SDK_INT >= 17 && application != null && application.getContentResolver() != null) {
            if (registered) {
                return;
            }
            // A null URI leaves registered false, so a later register call can try again.
            Uri uri = Settings.System.getUriFor("navigationbar_is_min");
            if (uri != null) {
                this.application.getContentResolver().registerContentObserver(uri, true, this);
                registered = true;
            }
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (Build.VERSION.SDK_INT >= 17 && application != null && application.getContentResolver() != null) {
            if (observers == null || observers.isEmpty()) {
                return;
            }
            boolean hasNav = true;
            // A missing setting reads as 0; only the value 1 means the bar is minimized, giving
            // hasNav false, while any other value such as 0 or 2 gives true.
            int navigationBarIsMin = Settings.System.getInt(application.getContentResolver(), "navigationbar_is_min", 0);
            if (navigationBarIsMin == 1) {
                hasNav = false;
            }
            for (NavigationBarListener observer : observers) {
                observer.onNavigationBarChange(hasNav);
            }
        }
    }

    void addObserver(NavigationBarListener observer) {
        if (observer == null) {
            return;
        }
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Duplicates are decided by equals, so one listener is notified once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    void removeObserver(NavigationBarListener observer) {
        if (observer == null) {
            return;
        }
        if (observers == null || observers.isEmpty()) {
            return;
        }
        observers.remove(observer);
    }

    static class Holder {

        /**
         * Holder's static field is built when Holder is first used, so the single instance is
         * created on the first getInstance call.
         */
        private static final NavigationBarObserver INSTANCE = new NavigationBarObserver();

        static NavigationBarObserver getInstance() {
            return INSTANCE;
        }
    }
}
