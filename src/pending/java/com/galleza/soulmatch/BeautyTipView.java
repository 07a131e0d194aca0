/*
 * Reads an HttpURLConnection's response body as text in the given charset, reporting progress to
 * an optional listener that can stop the read.
 */
package com.galleza.soulmatch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class  BeautyTipView {

    private static final Boolean debugLog = getScrollPivotX.DEBUG;

    public static String readResponseBody(HttpURLConnection connection, unregisterOnSharedPreferenceChangeListener listener, String charset) {
        StringBuilder builder = null;
        if (connection != null) {
            long readBytes = 0L;

            try {
                long contentLength = (long)connection.getContentLength();
                // The listener is first called with a count of 0 and true. If it returns false,
                // nothing is read and the method returns null. getContentLength gives -1 when the
                // length is unknown.
                if (listener == null || listener.onProgress(contentLength, 0L, true)) {
                    builder = new StringBuilder();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));

                    String line;
                    while((line = reader.readLine()) != null) {
                        // Each line is stored with '\n' as its ending. readBytes adds
                        // TimedLruCache.byteLength for the line's text only, without its
                        // terminator. A false return from the listener stops the read early, and a
                        // final call with true follows either way.
                        builder.append(line).append('\n');
                        readBytes += TimedLruCache.byteLength(line, charset);
                        if (listener != null && !listener.onProgress(contentLength, readBytes, false)) {
                            break;
                        }
                    }

                    if (listener != null) {
                        listener.onProgress(contentLength, readBytes, true);
                    }
                }
            } catch (Exception e) {
                TimedLruCache.handleMessage("StringDownloadHandler",e.getMessage(), debugLog);
            }
        }
        // If an exception occurs, it is logged and any text appended before it is still returned,
        // trimmed. A null connection returns null.
        return builder == null ? null : builder.toString().trim();
    }
}
