package com.galleza.soulmatch;

import android.database.Cursor;

/**
 * Closing cursors that may be null or already closed.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Like closeCursor, and a failure while closing is ignored.
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            closeCursor(cursor);
        } catch (RuntimeException ignored) {
        }
    }
}
