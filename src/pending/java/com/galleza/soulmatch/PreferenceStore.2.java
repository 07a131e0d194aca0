package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

public class PreferenceStore {

    /**
     * loadPreferences needs AppContextHolder to hold a context whenever this supplier is asked for
     * its value.
     */
    public static final ValueSupplier<SharedPreferences> preferences = Suppliers.K0(new ValueSupplier<SharedPreferences>() {
        @Override
        public SharedPreferences get() {
            return loadPreferences();
        }

        public SharedPreferences loadPreferences() {
            // Every store shares this one private file, so keys must differ across callers.
            return GlobalContext.getAppContext().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
        }
    });

    public static LongStore longPref(String key, long defaultValue) {
        // A new store per call; stores hold no cached value, so two for the same key see the same
        // data.
        return new LongStore(preferences.get(), key, defaultValue);
    }

    public static StringStore stringPref(String key, String defaultValue) {
        return new StringStore(preferences.get(), key, defaultValue);
    }

    public static class LongStore {

        public LongStore(SharedPreferences pref, String key, long defaultValue) {
            this.pref = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        final SharedPreferences pref;
        final String key;
        final long defaultValue;

        public void setValue(long value) {
            long v = getValue();
            // Unchanged values skip the write; if the key is absent and value equals the default,
            // nothing is stored.
            if (value == v) return;
            // apply updates memory at once and writes to disk in the background.
            pref.edit().putLong(key, value).apply();
        }

        public long getValue() {
            return pref.getLong(key, defaultValue);
        }

        @Override
        public String toString() {
            return "LongStore{" +
                    "defaultValue=" + defaultValue +
                    ", pref=" + pref +
                    ", key='" + key + '\'' +
                    '}';
        }
    }


    public static class StringStore {

        public StringStore(SharedPreferences pref, String key, String defaultValue) {
            this.pref = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        final SharedPreferences pref;
        final String key;
        final String defaultValue;

        public void setValue(String value) {
            String v = getValue();
            // TextUtils.equals treats two nulls as equal, so storing null over a null default is
            // skipped.
            if (TextUtils.equals(value, v)) return;
            pref.edit().putString(key, value).apply();
        }

        public String getValue() {
            return pref.getString(key, defaultValue);
        }

        @Override
        public String toString() {
            return "StringStore{" +
                    "defaultValue='" + defaultValue + '\'' +
                    ", pref=" + pref +
                    ", key='" + key + '\'' +
                    '}';
        }
    }
}
