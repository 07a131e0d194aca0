/*
 * Keeps one session id for the app, stored through PreferenceStore, and starts a new one when a
 * page is shown after at least a minute with no page showing. Activity resume and pause callbacks,
 * registered once by initializeIfNot, add and remove page keys in a shared list and record the
 * last hide time, which onPageShow checks when the list was empty. setSessionGenerator must run
 * before the first getSessionId, because generating an id throws without a generator and the
 * callbacks are registered only if the application context is already set.
 */
package com.quavatro.ingkee.autotrack.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于管理会话。->SessionId
 * <p>
 *     从后台切换到前台（后台超过1分钟）时切换会话。
 * </p>
 */
public class  SessionManager {
    /**
     * 前=>后台超过此时长，才切换session
     */
    private static final long THRESHOLD_FOR_CHANGE_SESSION_FROM_BG_2_FG = TimeUnit.MINUTES.toMillis(1);

    private static Context sContext;

    private static final PreferenceStore.StringStore sessionIdStore = PreferenceStore.ofString("track.session.manager.SESSION_ID", "");
    private static final PreferenceStore.LongStore lastHideTimestamp = PreferenceStore.ofLong("track.session.manager.LAST_HIDE_TIMESTAMP", 0);
    private static final AtomicBoolean hasInitialize = new AtomicBoolean(false);
    private static final List<String> showingPages = new ArrayList<>();

    private static volatile SessionGenerator sessionGenerator = null;

    public static void initializeIfNot() {
        if (hasInitialize.compareAndSet(false, true)) {
            if (TextUtils.isEmpty(sessionIdStore.get())) {
                sessionIdStore.set(genSession());
            }
            // With no context yet, the callbacks are skipped, and because hasInitialize is already
            // true, later calls do not register them either.
            if (sContext != null) {
                ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        onPageShow(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        onPageHide(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
            }
        }
    }

    public interface SessionGenerator {
        String newSession();
    }

    static void onPageHide(Object activity) {
        showingPages.remove(getPageKey(activity));
        long current = System.currentTimeMillis();
        lastHideTimestamp.set(current);
    }

    static void onPageShow(Object activity) {
        // This is read before adding, so only a show that follows a moment with no page visible
        // can start a new session. A direct switch between activities also passes through an empty
        // list, but usually within the threshold.
        boolean lastIsEmpty = showingPages.isEmpty();

        String pageKey = getPageKey(activity);
        showingPages.add(pageKey);
        // Example: a page hidden at t=0 and a page shown at 90 s gives 90000 ≥ 60000, so a new id
        // is made; a page shown at 30 s keeps the old id. While the stored hide time is still its
        // default 0, the first page shown creates a new id.
        if (lastIsEmpty && System.currentTimeMillis() - lastHideTimestamp.get() >= THRESHOLD_FOR_CHANGE_SESSION_FROM_BG_2_FG) {
            sessionIdStore.set(genSession());
        }
    }

    private static String getPageKey(Object activity) {
        // The identity hash tells apart two live instances of the same activity class.
        return activity.getClass().getCanonicalName() + '@' + System.identityHashCode(activity);
    }

    public static String getSessionId() {
        initializeIfNot();

        return sessionIdStore.get();
    }

    private static String genSession() {
        if (sessionGenerator == null) {
            throw new IllegalStateException("没有sessionGenerator");
        }
        return sessionGenerator.newSession();
    }

    public static void setSessionGenerator(Context context, SessionGenerator sessionGenerator) {
        sContext = context.getApplicationContext();
        SessionManager.sessionGenerator = sessionGenerator;
    }
}
