/*
 * Builds one PickleStore for the whole app on first request and hands back that same store
 * afterwards. Three adapters feed it: the converter turns values into JSON and back with the app's
 * shared Gson, the cipher Base64-wraps the JSON as UTF-8 bytes without using the key, and the
 * store reads and writes the wrapped strings in the preferences.
 */
package com.quavatro.ingkee.mechanism.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.GsonExtKt;
import com.galleza.soulmatch.JsonConverter;
import com.galleza.soulmatch.PickleStore;
import com.galleza.soulmatch.ValueCipher;
import com.galleza.soulmatch.ValueStore;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * The app's default pickle: a PickleStore over the "pickles" shared preferences, each value as the
 * app's Gson JSON. The tree holds no key for the pickle's cipher, so values are kept Base64-wrapped.
 */
public final class Pickles {
    /**
     * Volatile, so a thread reading it outside the lock sees a fully built store once another
     * thread has published it.
     */
    private static volatile PickleStore defaultPickle;

    private Pickles() {
    }

    public static PickleStore getDefaultPickle() {
        if (defaultPickle == null) {
            synchronized (Pickles.class) {
                // The second null check stops two threads that both passed the first check from
                // each building a store.
                if (defaultPickle == null) {
                    defaultPickle = create(GlobalContext.getAppContext()
                            .getSharedPreferences("pickles", Context.MODE_PRIVATE));
                }
            }
        }
        return defaultPickle;
    }

    private static PickleStore create(final SharedPreferences prefs) {
        JsonConverter converter = new JsonConverter() {
            @Override
            public <T> String toJson(T src) {
                return GsonExtKt.getGson().toJson(src);
            }

            @Override
            public <T> T fromJson(String json, Type type) {
                return GsonExtKt.getGson().fromJson(json, type);
            }
        };
        ValueCipher cipher = new ValueCipher() {
            @Override
            public String encrypt(String key, String raw) {
                // Example: "ab" is stored as "YWI=", with no line break added.
                return Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            }

            @Override
            public String decrypt(String key, String cipher) {
                // Text that is not Base64 makes Base64.decode throw IllegalArgumentException.
                return new String(Base64.decode(cipher, Base64.NO_WRAP), StandardCharsets.UTF_8);
            }
        };
        ValueStore store = new ValueStore() {
            @Override
            public String get(String key) {
                // Null when the key was never stored.
                return prefs.getString(key, null);
            }

            @Override
            public boolean contains(String key) {
                return prefs.contains(key);
            }

            @Override
            public boolean put(String key, String value) {
                // commit writes at once and reports whether the write succeeded, which put passes
                // back as its result.
                return prefs.edit().putString(key, value).commit();
            }

            @Override
            public boolean remove(String key) {
                return prefs.edit().remove(key).commit();
            }
        };
        return new PickleStore(converter, cipher, store);
    }
}
