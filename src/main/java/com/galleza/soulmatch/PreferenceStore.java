package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

/**
 * Typed wrappers around the shared "PreferenceStore" preferences
 *
 */
public class PreferenceStore {
    /**
     * Caches the preferences store
     */
    public static final ValueSupplier<SharedPreferences> preferencesSupplier = Suppliers.memoize(new ValueSupplier() {
        // Memoized, so getSharedPreferences runs only once, on the first get(). The app context
        // must be available before the first store is created.
        @Override
        public SharedPreferences get() {
            return getPreferences();
        }

        public SharedPreferences getPreferences() {
            return GlobalContext.getAppContext().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
        }
    });

    /**
     * Creates a new BooleanStore instance for boolean values
     *
     * @param key Preference key
     * @param defaultValue Default preference value
     *
     * @return BooleanStore instance for the Boolean value
     */
    public static BooleanStore booleanStore(String key, boolean defaultValue) {
        // Each call creates a new wrapper over the same file, so two stores with the same key see
        // the same value.
        return new BooleanStore(preferencesSupplier.get(), key, defaultValue);
    }

    /**
     * Creates a new StringStore for string values
     *
     * @param key Preference key
     * @param defaultValue Default preference value
     *
     * @return String preference wrapper
     */
    public static StringStore stringStore(String key, String defaultValue) {
        return new StringStore(preferencesSupplier.get(), key, defaultValue);
    }

    public static class BooleanStore {
        final SharedPreferences preferences;
        final String key;
        final boolean defaultValue;

        public BooleanStore(SharedPreferences preferences, String key, boolean defaultValue) {
            this.preferences = preferences;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        /**
         * Stores a new value, skipping the write when it is unchanged
         *
         * @param value new value
         */
        public void setValue(boolean value) {
            // This compares against the value including the default. Setting the default while the
            // key is absent writes nothing, so the key stays absent.
            if (value == getValue()) return;
            // apply() makes the new value readable at once and writes it to disk asynchronously.
            preferences.edit().putBoolean(key, value).apply();
        }

        /**
         * Returns current store value
         *
         * @return current store value
         */
        public boolean getValue() {
            return preferences.getBoolean(key, defaultValue);
        }

        @Override
        public String toString() {
            return "BooleanStore{" +
                    "defaultValue=" + defaultValue +
                    ", pref=" + preferences +
                    ", key='" + key + '\'' +
                    '}';
        }
    }

    /**
     * String preference wrapper
     */
    public static class StringStore {
        final SharedPreferences preferences;
        final String key;
        final String defaultValue;

        public StringStore(SharedPreferences preferences, String key, String defaultValue) {
            this.preferences = preferences;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        /**
         * Stores a new String value, skipping the write when it is unchanged
         *
         * @param value new string value
         */
        public void setValue(String value) {
            // TextUtils.equals treats two nulls as equal, so setting null over a null value or
            // default skips the write.
            if (TextUtils.equals(value, getValue())) return;
            preferences.edit().putString(key, value).apply();
        }

        /**
         * Gets current value
         *
         * @return stored value
         */
        public String getValue() {
            return preferences.getString(key, defaultValue);
        }

        /**
         * Removes stored value
         */
        public void clear() {
            // After removal, getValue returns defaultValue again.
            preferences.edit().remove(key).apply();
        }

        @Override
        public String toString() {
            return "StringStore{" +
                    "defaultValue='" + defaultValue + '\'' +
                    ", pref=" + preferences +
                    ", key='" + key + '\'' +
                    '}';
        }
    }
}
