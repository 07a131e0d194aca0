/*
 * Holds a list of pending event and exception records that can be shared between threads. Its
 * methods lock on the instance and then add records, report the size, or turn the list into a JSON
 * array in insertion order.
 */
package com.jl.common.event;

import androidx.annotation.RestrictTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class EventCollection implements Serializable {

    /**
     * A fixed serialVersionUID lets saved instances be read back by Java serialization; changing
     * it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 20190926021L;

    /**
     * Package-visible so EventQueue can iterate it directly when splitting records by type.
     */
    final List<FiledTools> eventsList = new ArrayList<>();

    void add(FiledTools filed) {
        synchronized (this) {
            eventsList.add(filed);
        }
    }

    void add(List<FiledTools> filedList) {
        synchronized (this) {
            // An empty list adds nothing.
            if (!filedList.isEmpty()) {
                eventsList.addAll(filedList);
            }
        }
    }

    void add(EventCollection collection) {
        synchronized (this) {
            // Locks only this collection; the source collection is read without taking its lock.
            if (!collection.eventsList.isEmpty()) {
                eventsList.addAll(collection.eventsList);
            }
        }
    }

    int size() {
        synchronized (this) {
            return eventsList.size();
        }
    }

    boolean isEmpty() {
        synchronized (this) {
            return eventsList.size() == 0;
        }
    }

    JSONArray toJsonArray() {
        synchronized (this) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < eventsList.size(); i++) {
                // Each record contributes the JSONObject built by its own toJsonObject.
                array.put(eventsList.get(i).toJsonObject());
            }
            return array;
        }
    }
}
