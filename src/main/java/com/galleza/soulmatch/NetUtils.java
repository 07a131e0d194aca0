/*
 * Static network helpers: insertion into a bounded queue that drops the oldest entry, a check for
 * whether the device has usable connectivity, and two-decimal number formatting with a lazily
 * created formatter.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetUtils {

    public static <T> void addToBoundedQueue(T element, ConcurrentLinkedQueue<T> queue, int capacity) {
        // A null element, a null queue or a capacity of zero or less is ignored without any error.
        if (element == null || queue == null || capacity <= 0) {
            return;
        }
        // When the queue is full, the head is dropped first. With capacity 3 and [a, b, c], adding
        // d leaves [b, c, d].
        if (queue.size() >= capacity) {
            queue.poll();
        }
        queue.add(element);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the method reports the network as available so callers go
        // ahead.
        if (connectivityManager == null) {
            NetLog.error("connectivityManager is null.");
            return true;
        }
        // On API 23 and later, the network counts as connected only when an active network exists
        // and carries the VALIDATED capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean connected = true;
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = network != null ? connectivityManager.getNetworkCapabilities(network) : null;
            if (networkCapabilities != null) {
                if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    connected = false;
                }
            } else {
                connected = false;
            }
            return connected;
        } else {
            // On older releases, a null active NetworkInfo counts as available. Only a network
            // that is present but not connected, or not available, returns false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (!networkInfo.isConnected() || !networkInfo.isAvailable()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Created on the first call and shared by later calls.
     */
    private static DecimalFormat decimalFormat;

    public static String formatDouble(double value) {
        try {
            if (decimalFormat == null) {
                // The pattern gives at least one integer digit and exactly two decimals, using
                // DecimalFormat's default half-even rounding. 3.14159 gives 3.14 and 0.5 gives
                // 0.50.
                decimalFormat = new DecimalFormat("#0.00");
            }
            return decimalFormat.format(value);
        } catch (Exception e) {
            // Any formatting failure falls back to Java's default double text.
            return String.valueOf(value);
        }
    }
}
