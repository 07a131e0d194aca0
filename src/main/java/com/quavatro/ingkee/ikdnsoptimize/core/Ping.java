package com.quavatro.ingkee.ikdnsoptimize.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One ICMP echo through the system's ping command.
 */
final class Ping {
    private static final Pattern TIME = Pattern.compile("time[=<]([\\d.]+) ?ms");

    private Ping() {
    }

    /**
     * The round trip to ip in whole milliseconds, rounded up so that an answer under 1 ms still
     * counts, or -1 when no answer came within a second or ping could not run.
     */
    static int ping(String ip) {
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-W", "1", ip).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    Matcher matcher = TIME.matcher(line);
                    if (matcher.find()) {
                        return Math.max(1, (int) Math.ceil(Double.parseDouble(matcher.group(1))));
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            // no answer
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return -1;
    }
}
