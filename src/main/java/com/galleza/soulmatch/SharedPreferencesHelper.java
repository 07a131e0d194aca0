/*
 * Wraps one private SharedPreferences file behind a lazily created singleton bound to the
 * application context from GlobalContext. Reads query the file directly. The set methods only
 * stage values in a single shared editor guarded by lock, and nothing reaches storage until
 * commitEdits runs. Values staged by different setters and threads therefore land in one batch.
 * That batch is readable through getString or getInt only after a successful commit.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

@Deprecated
public final class SharedPreferencesHelper {

    // Pending writes share one editor until commitEdits() is called.
    private SharedPreferences.Editor editor = null;
    /**
     * When this is null, every read returns its default and every write is skipped.
     */
    private Context context;
    private static SharedPreferencesHelper instance;
    private static final Object lock = new Object();

    private SharedPreferencesHelper(Context context) {
        this.context = context;
    }

    public static SharedPreferencesHelper getInstance() {
        // The null check and creation both run under the class lock, so concurrent first calls
        // still produce a single instance.
        synchronized (SharedPreferencesHelper.class) {
            if (instance == null) {
                synchronized (SharedPreferencesHelper.class) {
                    if (instance == null) {
                        instance = new SharedPreferencesHelper(GlobalContext.getAppContext());
                    }
                }
            }
        }

        return instance;
    }

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("duomi_share_preference", Context.MODE_PRIVATE);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns false when no edits are pending, when commit reports failure, or when it throws. The
     * editor is kept after a failure, so the next call retries the same staged values.
     */
    public boolean commitEdits() {
        boolean committed = false;
        try {
            synchronized (lock) {
                if (editor != null) {
                    committed = editor.commit();
                    if (committed) {
                        editor = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return committed;
    }

    public String getString(String key, String defaultValue) {
        if (getContext() == null) {
            return defaultValue;
        }
        SharedPreferences preferences = getPreferences();
        String result = preferences.getString(key, defaultValue);

        // A stored empty string is treated as missing and yields defaultValue.
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        }

        return result;
    }

    public int getInt(String key, int defaultValue) {
        if (getContext() == null) {
            return defaultValue;
        }
        SharedPreferences preferences = getPreferences();

        return preferences.getInt(key, defaultValue);
    }

    /**
     * Returning true means the value was staged, not that it was persisted.
     */
    public boolean setInt(String key, int value) {
        if (getContext() == null) {
            return false;
        }
        synchronized (lock) {
            // The editor is created only when none is pending, so consecutive setters add to the
            // same uncommitted batch.
            if (editor == null) {
                editor = getPreferences().edit();
            }
            editor.putInt(key, value);
        }
        return true;

    }

    public void setLong(String key, long value) {
        if (getContext() == null) {
            return;
        }
        synchronized (lock) {
            if (editor == null) {
                editor = getPreferences().edit();
            }
            editor.putLong(key, value);
        }
    }

    public void setString(String key, String value) {
        if (getContext() == null) {
            return;
        }
        synchronized (lock) {
            if (editor == null) {
                editor = getPreferences().edit();
            }
            editor.putString(key, value);
        }
    }
}
