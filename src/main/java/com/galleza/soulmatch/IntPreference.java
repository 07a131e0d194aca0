/*
 * Wraps one integer SharedPreferences entry with a default and a validator: save skips values the
 * validator rejects, and load returns the default when the stored value is absent or rejected.
 */
package com.galleza.soulmatch;

import android.content.SharedPreferences;

public class IntPreference {

    private final String prefKey;

    private final int defaultValue;

    private final EntityPredicate<Integer> validator;

    private final SharedPreferences prefs =
            PreferenceStore.preferencesSupplier.get();

    public IntPreference(String prefKey, int defaultValue, EntityPredicate<Integer> validator) {
        this.prefKey = prefKey;
        this.defaultValue = defaultValue;
        this.validator = validator;
    }

    public void save(int newValue) {
        if (!validator.matches(newValue)) return;
        // apply writes asynchronously without reporting failure.
        prefs.edit().putInt(prefKey, newValue).apply();
    }

    public int load() {
        int val = prefs.getInt(prefKey, defaultValue);
        if (!validator.matches(val)) return defaultValue;
        return val;
    }
}
