/*
 * Control starts in start, which parses the JSON on the caller's thread and reports a bad or null
 * config to onError without starting a thread; otherwise one worker thread runs run, which does
 * the steps in a fixed order and ends with one final callback. The steps call record for results
 * and log for progress lines, and both go through post to the main handler. stop only sets the
 * stopped flag and interrupts the worker, and the loops check that flag between steps. The sink,
 * the flag and the summary are the shared state, and the summary is touched only on the worker
 * thread.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the diagnosis a NetworkDiagnoseConfig describes, on its own thread: the CPU frequency when
 * asked, ping_times reachability checks of each ping host ping_interval ms apart, the addresses
 * each trace host resolves to (a route trace needs raw sockets, which an app does not have), and
 * each download and upload with its size and time limits. Every line goes to the sink as it is
 * made, on the main thread; the summary of the measurements goes to onFinished, or to onError
 * when the config cannot be read or a step throws.
 */
public class NetworkDiagnoseTask implements NetworkDiagnoseContract.DiagnoseListener {
    /**
     * Timeout per reachability attempt, so an attempt that gets no answer can take about 2 s
     * before the interval sleep.
     */
    private static final int PING_TIMEOUT_MS = 2000;
    private static final int DEFAULT_UPLOAD_BYTES = 256 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder summary = new StringBuilder();
    /**
     * Volatile because setOutput and stop run on the caller's thread, while the worker and the
     * posted runnables read these fields.
     */
    private volatile NetworkDiagnoseContract.LogSink sink;
    private volatile boolean stopped;
    private Thread worker;

    @Override
    public void setOutput(NetworkDiagnoseContract.LogSink sink) {
        this.sink = sink;
    }

    @Override
    public void start(String config) {
        final NetworkDiagnoseConfig cfg;
        try {
            cfg = new Gson().fromJson(config, NetworkDiagnoseConfig.class);
        } catch (RuntimeException e) {
            post(() -> sink.onError("诊断配置无法解析: " + e.getMessage()));
            return;
        }
        if (cfg == null) {
            post(() -> sink.onError("诊断配置为空"));
            return;
        }
        // A second start while one run is going would replace this reference, and stop would then
        // interrupt only the newer thread.
        worker = new Thread(() -> run(cfg), "network-diagnose");
        worker.start();
    }

    @Override
    public void stop() {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void run(NetworkDiagnoseConfig cfg) {
        try {
            if (cfg.cpu_freq == 1) {
                cpuFrequency();
            }
            if (cfg.ping_list != null) {
                for (String host : cfg.ping_list) {
                    // A ping_times of 0 or less still gives one attempt.
                    ping(host, Math.max(cfg.ping_times, 1), cfg.ping_interval);
                }
            }
            if (cfg.trace_route_list != null) {
                for (String host : cfg.trace_route_list) {
                    resolve(host);
                }
            }
            transfers(cfg.http_download_list, false);
            transfers(cfg.http_upload_list, true);
            // After stop no final callback is posted, so a stopped run ends with no report.
            if (!stopped) {
                final String result = summary.toString();
                post(() -> sink.onFinished(result));
            }
        } catch (Exception e) {
            // Interrupting a sleeping worker lands here as an InterruptedException, and because
            // stopped is already true, nothing is reported.
            if (!stopped) {
                final String result = summary + "\n" + e;
                post(() -> sink.onError(result));
            }
        }
    }

    private void cpuFrequency() {
        // On failure this goes only to log and not to record, so the summary has no CPU line.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            record("cpu0 频率: " + reader.readLine() + " kHz");
        } catch (IOException e) {
            log("cpu0 频率无法读取: " + e.getMessage());
        }
    }

    private void ping(String host, int times, int intervalMs) throws InterruptedException {
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (IOException e) {
            record("ping " + host + ": 无法解析 (" + e.getMessage() + ")");
            return;
        }
        int received = 0;
        long totalMs = 0;
        for (int i = 0; i < times && !stopped; i++) {
            long begin = System.currentTimeMillis();
            boolean reachable;
            try {
                reachable = address.isReachable(PING_TIMEOUT_MS);
            } catch (IOException e) {
                reachable = false;
            }
            long ms = System.currentTimeMillis() - begin;
            if (reachable) {
                received++;
                totalMs += ms;
                log("ping " + host + " (" + address.getHostAddress() + ") seq=" + i + " time=" + ms + "ms");
            } else {
                log("ping " + host + " (" + address.getHostAddress() + ") seq=" + i + " 超时");
            }
            // No sleep follows the last attempt: 3 attempts with ping_interval 500 give 2 sleeps,
            // about 1 s in all.
            if (i + 1 < times && intervalMs > 0) {
                Thread.sleep(intervalMs);
            }
        }
        // The average counts only answered attempts and uses integer division, so 2 answers in 101
        // ms and 100 ms give 100ms.
        record("ping " + host + ": " + received + "/" + times + " 收到"
                + (received > 0 ? ", 平均 " + (totalMs / received) + "ms" : ""));
    }

    private void resolve(String host) {
        long begin = System.currentTimeMillis();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : addresses) {
                sb.append(' ').append(address.getHostAddress());
            }
            record("dns " + host + ":" + sb + " (" + (System.currentTimeMillis() - begin) + "ms)");
        } catch (IOException e) {
            record("dns " + host + ": 无法解析 (" + e.getMessage() + ")");
        }
    }

    private void transfers(List<NetworkDiagnoseConfig.HttpList> list, boolean upload) {
        if (list == null) {
            return;
        }
        for (NetworkDiagnoseConfig.HttpList item : list) {
            if (stopped) {
                return;
            }
            String kind = upload ? "上传 " : "下载 ";
            long begin = System.currentTimeMillis();
            try {
                long bytes = upload ? upload(item) : download(item, begin);
                // Clamped to 1 ms so the rate below never divides by zero. Example: 2,048,000
                // bytes in 1000 ms gives 2048000 * 1000 / 1024 / 1000 = 2000 KB/s.
                long ms = Math.max(System.currentTimeMillis() - begin, 1);
                record(kind + item.url + ": " + bytes + " 字节, " + ms + "ms, " + (bytes * 1000 / 1024 / ms) + " KB/s");
            } catch (IOException e) {
                record(kind + item.url + ": 失败 (" + e.getMessage() + ")");
            }
        }
    }

    /** Reads the body until max_data_size bytes or max_duration ms, whichever comes first (0 = no limit). */
    private long download(NetworkDiagnoseConfig.HttpList item, long begin) throws IOException {
        Request request = new Request.Builder().url(item.url).build();
        try (Response response = HttpSender.client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            InputStream in = response.body().byteStream();
            byte[] buf = new byte[8192];
            long total = 0;
            int n;
            while (!stopped && (n = in.read(buf)) != -1) {
                total += n;
                // The limit is checked after a whole chunk is added, so the count can pass it by
                // less than one buffer: with max_data_size 10000 and full 8192-byte reads, this
                // returns 16384.
                if (item.max_data_size > 0 && total >= item.max_data_size) {
                    break;
                }
                if (item.max_duration > 0 && System.currentTimeMillis() - begin >= item.max_duration) {
                    break;
                }
            }
            return total;
        }
    }

    /** Posts max_data_size bytes (256 KB when unset) and returns how many were sent. */
    private long upload(NetworkDiagnoseConfig.HttpList item) throws IOException {
        int size = item.max_data_size > 0 ? item.max_data_size : DEFAULT_UPLOAD_BYTES;
        // The body is all zero bytes; only its size matters.
        RequestBody body = RequestBody.create(new byte[size], MediaType.get("application/octet-stream"));
        Request request = new Request.Builder().url(item.url).post(body).build();
        try (Response response = HttpSender.client().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // This is the size that was sent, given once the server answers with success, not a
            // count the server confirms.
            return size;
        }
    }

    /** A measurement: shown and kept for the summary. */
    private void record(String line) {
        summary.append(line).append('\n');
        log(line);
    }

    private void log(String line) {
        // Each line gets its own newline, so the sink can append the pieces as they come.
        final String text = line + "\n";
        post(() -> sink.onLog(text));
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            // The sink is read when the runnable runs on the main thread, so a sink that is still
            // null then drops the message, and a sink set after start still gets later lines.
            if (sink != null) {
                runnable.run();
            }
        });
    }
}
