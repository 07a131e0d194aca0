package com.galleza.soulmatch;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the screens that are open, so that a change of the app language can reach them. A screen
 * registers when it is created and unregisters when it is destroyed; the set holds them weakly.
 */
public final class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
