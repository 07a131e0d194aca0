/*
 * Runs a shell ping to an address on a shared thread pool and passes the integer part of the
 * average round-trip time to SDKToolkit.completePing. Each call returns at once; nothing is
 * reported if the process can't start or the output has no parseable summary.
 */
package com.quavatro.meelivevideo.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingLite {
    static int MaxThreadLimit = 9;

    /**
     * With a fixed pool, at most nine pings run at once and later calls wait in the queue.
     */
    static ExecutorService cachedThreadPool = Executors.newFixedThreadPool(MaxThreadLimit, new ThreadFactory() {
        AtomicInteger atomic = new AtomicInteger();

        public Thread newThread(Runnable r) {
            return new Thread(r, "PingLite" + atomic.getAndIncrement());
        }
    });

    public static void ping(String addr) {
        final String ip = addr;
        cachedThreadPool.execute(new Runnable() {
            public void run() {
                // address passed as a single argument so it cannot add options
                String[] pingCmd = {"ping", "-c", "4", "-t", "128", ip};
                try {
                    Process process = Runtime.getRuntime().exec(pingCmd);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    long startTime = System.currentTimeMillis();
                    String buffer;
                    String strRetult = "";
                    while ((buffer = reader.readLine()) != null) {
                        strRetult += buffer;
                        // The six-second limit is checked only after a line arrives, so a blocking
                        // readLine can run past it.
                        if ((System.currentTimeMillis() - startTime) > 6000) break;
                    }
                    reader.close();
                    process.destroy();
                    if (strRetult.contains("min/avg/max")) {
                        // For "min/avg/max/mdev = 10.1/23.456/40.0/5.0 ms", \D+ skips "/mdev = ",
                        // the min is passed over, and group 1 captures "23". An average with no
                        // decimal point doesn't match.
                        Matcher matcher =
                                Pattern.compile("(?<=min/avg/max)(?:\\D+)(?:[\\d.]+)/([\\d]+)\\.(?:\\d*)/(?:[\\d.]+)/", Pattern.CASE_INSENSITIVE).matcher(strRetult);
                        if (matcher.find() && matcher.groupCount() == 1) {
                            SDKToolkit.completePing(ip, matcher.group(1));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
