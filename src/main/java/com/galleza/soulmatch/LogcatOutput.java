/*
 * Sends log records to Android's Log class. log merges any throwable's stack trace into the
 * message. logChunked then splits long text into several calls, and logByLevel picks the Log
 * method that matches the priority. A record with neither a message nor a throwable writes
 * nothing.
 */
package com.galleza.soulmatch;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogcatOutput implements LogOutput {

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        // An empty message counts as none, so an empty message with a null throwable is dropped
        // entirely.
        if (msg != null && msg.length() == 0) {
            msg = null;
        }
        if (msg == null) {
            if (tr == null) {
                return;
            }
            msg = stackTraceOf(tr);
        } else {
            // When both a message and a throwable are given, the stack trace follows the message
            // on a new line in the same record.
            if (tr != null) {
                msg += "\n" + stackTraceOf(tr);
            }
        }

        logChunked(priority, tag, msg);
    }

    private String stackTraceOf(Throwable throwable) {
        // printStackTrace writes the whole trace, causes included, into an in-memory buffer that
        // is returned as text.
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    // Writes the message in pieces of at most 4000 characters.
    public void logChunked(int level, String tag, String msg) {
        // A 9000-character message gives chunkCount 2. It is written as pieces 0–4000 and
        // 4000–8000, then the last 1000. An exact multiple such as 8000 ends with an empty piece.
        int stepSize = 4000;
        int length = msg.length();
        // The count of full 4000-character pieces; a message shorter than 4000 gives 0 and goes
        // out in one call.
        int chunkCount = length / stepSize;
        if (chunkCount > 0) {
            int startIndex = 0;
            int endIndex = startIndex + stepSize;
            for (int i = 0; i < chunkCount; i++) {
                String subStr = msg.substring(startIndex, endIndex);
                logByLevel(level, tag, subStr);
                startIndex = endIndex;
                endIndex += stepSize;
            }
            String subStr = msg.substring(startIndex, msg.length());
            logByLevel(level, tag, subStr);
        } else {
            logByLevel(level, tag, msg);
        }
    }

    private void logByLevel(int level, String tag, String msg) {
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.ASSERT:
                Log.wtf(tag, msg);
                break;
            // Any priority other than the six Log constants, for example 0, is written as verbose.
            default:
                Log.v(tag, msg);
                break;
        }
    }

}
