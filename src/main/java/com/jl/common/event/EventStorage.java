package com.jl.common.event;

import android.content.Context;

import com.jl.common.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the events and exceptions not sent yet in one file of the app's files directory, so they
 * survive until the next flush.
 */
final class EventStorage {

    private static final String FILE_NAME = "jl_events.dat";

    private EventStorage() {
    }

    /**
     * Adds the collection to what is stored. Gives false when the file can't be written (what was
     * stored before stays); an empty collection writes nothing.
     */
    static synchronized boolean saveEventToDisk(Context context, EventCollection collection) {
        if (context == null) return false;
        if (collection.isEmpty()) return true;
        EventCollection stored = read(context);
        stored.add(collection);
        File file = new File(context.getFilesDir(), FILE_NAME);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(stored);
            return true;
        } catch (Exception e) {
            Logger.error("JL_SDK_EXCEPTION", "Save events to disk exception", e);
            return false;
        }
    }

    /**
     * What is stored (an empty collection when nothing is), and the file is removed.
     */
    static synchronized EventCollection readAndClearStore(Context context) {
        if (context == null) return new EventCollection();
        EventCollection stored = read(context);
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists() && !file.delete()) {
            Logger.error("JL_SDK_ERROR", "Stored events file can not be deleted");
        }
        return stored;
    }

    private static EventCollection read(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) return new EventCollection();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object object = in.readObject();
            if (object instanceof EventCollection) return (EventCollection) object;
        } catch (Exception e) {
            Logger.error("JL_SDK_EXCEPTION", "Read events from disk exception", e);
        }
        return new EventCollection();
    }
}
