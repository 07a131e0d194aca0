/*
 * Holds a string-keyed map of values and converts it to and from a Bundle. restore first copies
 * every entry of args, then overlays the parallel "keys" and "values" lists from the saved state,
 * so a saved value replaces an argument with the same key. The saver returned by getStateSaver
 * writes the current map back as those two lists.
 */
package com.galleza.soulmatch;

import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class scheduleDrawable {
    private static final Class[] supportedTypes = new Class[]{
            Boolean.TYPE, boolean[].class,
            Double.TYPE, double[].class,
            Integer.TYPE, int[].class,
            Long.TYPE, long[].class,
            String.class, String[].class,
            Binder.class, Bundle.class,
            Byte.TYPE, byte[].class,
            Character.TYPE, char[].class,
            CharSequence.class, CharSequence[].class,
            ArrayList.class,
            Float.TYPE, float[].class,
            Parcelable.class, Parcelable[].class,
            Serializable.class,
            Short.TYPE, short[].class,
            SparseArray.class,
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Size.class : Integer.TYPE,
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? SizeF.class : Integer.TYPE
    };

    private final Map<String, Object> entries = new HashMap<>();
    private final com.galleza.soulmatch.StateSaver stateSaver = new com.galleza.soulmatch.StateSaver() {
        @Override
        public Bundle handleMessage() {
            // Keys and values are appended in the same loop, so index i in each list forms one
            // pair, which restore relies on.
            Set<String> keys = scheduleDrawable.this.handleMessage.keySet();
            ArrayList keysList = new ArrayList<>(keys.size());
            ArrayList valuesList = new ArrayList<>(keysList.size());

            for (String key : keys) {
                keysList.add(key);
                valuesList.add(scheduleDrawable.this.handleMessage.get(key));
            }

            Bundle state = new Bundle();
            state.putParcelableArrayList("keys", keysList);
            state.putParcelableArrayList("values", valuesList);
            return state;
        }
    };
    final Map<String, Object> handleMessage;

    public scheduleDrawable() {
        this.handleMessage = new HashMap<>();
    }

    public scheduleDrawable(Map<String, Object> handle) {
        // The given map is copied, so later changes to the caller's map do not reach this object.
        this.handleMessage = new HashMap<>(handle);
    }

    public static scheduleDrawable restore(Bundle savedState, Bundle args) {
        // When both bundles are null, restore returns an empty instance.
        if (savedState == null && args == null) {
            return new scheduleDrawable();
        } else {
            Map<String, Object> initialState = new HashMap<>();
            if (args != null) {
                for (String key : args.keySet()) {
                    initialState.put(key, args.get(key));
                }
            }

            if (savedState == null) {
                return new scheduleDrawable(initialState);
            } else {
                ArrayList keysList = savedState.getParcelableArrayList("keys");
                ArrayList<Parcelable> valuesList = savedState.getParcelableArrayList("values");
                // Missing lists, or lists of different lengths, are rejected with
                // IllegalStateException rather than being partly restored.
                if (keysList != null && valuesList != null && keysList.size() == valuesList.size()) {
                    for (int i = 0; i < keysList.size(); ++i) {
                        initialState.put((String) keysList.get(i), valuesList.get(i));
                    }

                    return new scheduleDrawable(initialState);
                } else {
                    throw new IllegalStateException("Invalid bundle passed as restored state");
                }
            }
        }
    }

    /**
     * Every call returns the same saver, bound to this instance's map.
     */
    public com.galleza.soulmatch.StateSaver getStateSaver() {
        return this.stateSaver;
    }
}
