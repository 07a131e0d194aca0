/*
 * Runs a network diagnosis session driven by a JSON config. start parses the config, creates the
 * inspector and routes its results into a DiagnoseOutput, writes device and network details to the
 * sink, then starts pings, CPU frequency reporting and the NIC speed monitor; downloads start once
 * every ping host has finished. A shared counter of pending tasks drops with each finished result,
 * and at zero, or after a 10-second timeout that flushes partial results, traceroute runs over the
 * configured hosts and finish posts the inspector's summary to the sink on the main thread.
 * setOutput must be called before start, and stop detaches observers and releases everything.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.wellara.inkenetinspector.InkeNetInspector;
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem implements NetworkDiagnose.DiagnoseListener {

    //网络检测工具
    private InkeNetInspector inspector;
    /**
     * Collects partial text per task and notifies its observers with each combined result once a
     * task reports it is final.
     */
    private DiagnoseOutput output;

    //回调
    private NetworkDiagnose.LogSink callback;

    //配置
    private NetworkDiagnoseConfig config;
    /**
     * Tasks still owing a final result: one per ping host, one for CPU reporting, one per started
     * download; reaching zero starts traceroute.
     */
    private AtomicInteger pingCounter;
    /**
     * Ping hosts not yet finished; when it reaches zero the configured downloads are started.
     */
    private AtomicInteger httpCounter;

    private Context context;

    //网络链路检测
    private LogObservable onChange;

    /**
     * Created lazily with two threads; it only runs the 10-second timeout, and stop shuts it down.
     */
    private ScheduledExecutorService scheduler;

    @Override
    public void start(String configJson) {
        context = AppEnv.getAppContext();
        config = JsonUtils.fromJson(configJson, NetworkDiagnoseConfig.class);
        boolean initOk = initDiagnose();
        logDeviceInfo();
        // The device log is written even when the inspector could not be created, so the sink has
        // that context before the error; tasks are scheduled only on success.
        if (!initOk) {
            callback.error("InkeNetInspector创建失败");
            return;
        }
        scheduleTimeout();
    }

    /**
     * Returns false if the inspector constructor throws. The collector is created before the
     * listener is registered, so results arriving afterwards find output already set.
     */
    private boolean initDiagnose() {
        InkeNetInspector.setLibraryEnable(true);
        try {
            inspector = new InkeNetInspector();
        } catch (Exception ignore) {
            return false;
        }
        output = new DiagnoseOutput();
        inspector.setListener(new InkeNetInspector.InkeInspectorListener() {
            @Override
            public void onInspectorResult(String s, InkeNetInspector.InkeInspectorType N, boolean b, InkeNetInspector inkeNetInspector, Object o) {
                StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem.this.output.onResult(s, N, b);
            }
        }, new Object());
        return true;
    }

    /**
     * Writes a header of app, user, device and carrier details, then connectivity: local IP (Wi-Fi
     * address plus gateway on Wi-Fi, another lookup on other networks, a loopback placeholder
     * offline) and DNS from the dns1 and dns2 system properties, or zero addresses offline. Each
     * line reaches the sink directly on the calling thread.
     */
    private void logDeviceInfo() {
        appendLog("开始诊断...");
        appendLog("诊断时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        appendLog("应用版本:" + AppUtils.getVersionName(context));
        appendLog("用户ID:" + UserSession.getInstance().getLoginUid());
        appendLog("机器类型:" + android.os.Build.MANUFACTURER + ":" + android.os.Build.BRAND + ":" + android.os.Build.MODEL);
        appendLog("系统版本:" + android.os.Build.VERSION.RELEASE);
        appendLog("机器ID:" + DeviceInfo.deviceId);
        appendLog("运营商:" + DeviceInfo.operator);
        appendLog("ISOCountryCode:" + DeviceInfo.isoCountryCode);
        appendLog("MobileCountryCode:" + DeviceInfo.mobileCountryCode);
        appendLog("MobileNetworkCode:" + DeviceInfo.mobileNetworkCode);
        appendLog("");

        boolean isAvailable = NetworkUtils.isNetworkAvailable();
        if (isAvailable) {
            appendLog("当前是否联网:" + "已联网");
        } else {
            appendLog("当前是否联网:" + "未联网");
        }
        String connectionName = NetworkUtils.getNetworkType(context);
        appendLog("当前联网类型:" + connectionName);

        // Set only while connected on Wi-Fi; the gateway line is skipped whenever this stays null.
        String gw = null;
        if (isAvailable) {
            String address;
            if ("WIFI".equals(connectionName)) {
                address = NetworkUtils.getWifiIpAddress(context);
                gw = NetworkUtils.getGatewayAddress(context);
            } else {
                address = NetworkUtils.getLocalIpAddress();
            }
            appendLog("本地IP:" + address);
        } else {
            appendLog("本地IP:" + "127.0.0.1");
        }
        if (gw != null) {
            appendLog("本地网关:" + gw);
        }

        String dns0;
        String dns1;
        String dnsInfo;
        if (isAvailable) {
            dns0 = NetworkUtils.getSystemProperty("dns1");
            dns1 = NetworkUtils.getSystemProperty("dns2");
            dnsInfo = dns0 + "," + dns1;
        } else {
            dnsInfo = "0.0.0.0,0.0.0.0";
        }
        appendLog("本地DNS:" + dnsInfo);
        appendLog("");
    }

    /**
     * Registers the observer, arms the timeout, then starts tasks while counting them. If the ping
     * list is null or ping_times is not positive and cpu_freq is not 1, tasks stays 0 and
     * traceroute runs at once.
     */
    private void scheduleTimeout() {
        new OutputObserver(output);
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(2);
        }
        // After 10 seconds, if tasks are still pending, logs every partially collected ping, NIC,
        // CPU and download text marked as timed out and runs traceroute; if the counter already
        // reached zero, the completion path has started traceroute and this does nothing.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (pingCounter.get() != 0) {
                    // Detaching observers first keeps late results from lowering the counter to
                    // zero and starting traceroute a second time.
                    output.deleteObservers();

                    if (output != null) {
                        for (Map.Entry<String, String> entry : output.pingResults.entrySet()) {
                            logAsync("Ping域名" + entry.getKey() + "(完成超时)：" + "\n" + entry.getValue());
                        }
                        output.pingResults.clear();

                        if (!StringUtils.isEmpty(output.nicBuffer.toString())) {
                            logAsync("网卡检测(完成超时)：" + output.nicBuffer.toString());
                        }

                        if (!StringUtils.isEmpty(output.cpuBuffer.toString())) {
                            logAsync("CPU检测(完成超时):" + output.cpuBuffer.toString());
                        }

                        for (Map.Entry<String, String> entry : output.httpResults.entrySet()) {
                            logAsync("下载检测" + entry.getKey() + "(完成超时):\n" + entry.getValue());
                        }

                        output.httpResults.clear();
                    }

                    runTraceRoute();
                }
            }
        }, 10L, TimeUnit.SECONDS);

        pingCounter = new AtomicInteger(0);
        StaggeredGridLayoutManager$LayoutParams.startNetSpeed(inspector);

        NetworkDiagnoseConfig config = this.config;
        // Example: three ping hosts and cpu_freq 1 give a pending count of 4; each configured
        // download adds one more when the last ping finishes.
        int tasks = 0;
        if (config.ping_list != null && config.ping_times > 0) {
            // Both counters start at the host count; httpCounter tracks only ping completions,
            // while pingCounter covers every task.
            httpCounter = new AtomicInteger(this.config.ping_list.size());
            pingCounter.addAndGet(this.config.ping_list.size());
            tasks += this.config.ping_list.size();
            // The inspector receives a copy of the configured list.
            ArrayList<String> list = new ArrayList<>(this.config.ping_list);
            StaggeredGridLayoutManager$LayoutParams.startPing(inspector, list, this.config.ping_times, this.config.ping_interval);
        }

        if (config.cpu_freq == 1) {
            pingCounter.getAndIncrement();
            tasks++;
            StaggeredGridLayoutManager$LayoutParams.startCpuFreq(inspector);
        }

        if (tasks == 0) {
            runTraceRoute();
        }
    }

    /**
     * Registers itself on the collector when constructed. Each notification carries one finished
     * task's text: it is logged on the main thread and the pending count is lowered, and the call
     * that brings it to zero starts traceroute.
     */
    class OutputObserver implements Observer {
        private final StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem owner;

        OutputObserver(DiagnoseOutput output) {
            this.owner = StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem.this;
            output.addObserver(this);
        }

        @Override
        public void update(Observable observable, Object arg) {
            owner.logAsync(arg.toString());
            pingCounter.getAndDecrement();
            if (pingCounter.get() == 0) {
                owner.runTraceRoute();
            }
        }
    }

    /**
     * Accumulates in-progress lines per task and publishes a combined text when the inspector
     * flags a result as final. Ping and download lines are keyed by a name cut out of the text,
     * while CPU lines share one buffer. Observers run synchronously on whichever thread delivers
     * the inspector callback.
     */
    class DiagnoseOutput extends Observable {
        //结果搜集
        final Map<String, String> httpResults = new ConcurrentHashMap<>();
        final Map<String, String> pingResults = new ConcurrentHashMap<>();
        final StringBuilder cpuBuffer = new StringBuilder();
        final StringBuilder nicBuffer = new StringBuilder();

        private DiagnoseOutput() {
        }

        /**
         * Only ping, download and CPU results are collected; the other listed types are ignored,
         * and a type not listed throws AssertionError.
         */
        void onResult(String o, InkeNetInspector.InkeInspectorType N, boolean b) {
            switch (N) {
                case Ping:
                    handlePing(o, b);
                    break;
                case MaxValue:
                    break;
                case HttpDownload:
                    handleHttp(o, b);
                    break;
                case HttpUpload:
                    break;
                case CpuFreq:
                    handleCpu(o, b);
                    break;
                case TraceRoute:
                    break;
                case NICSpeed:
                    break;
                default:
                    throw new AssertionError();
            }
        }

        private void handlePing(String s, boolean isFinish) {
            if (isFinish) {
                //如果结束了，取出来，拼凑一下，；然后传递结果
                String domain;
                try {
                    domain = s.substring(s.indexOf("ping ") + 4, s.indexOf("("));
                } catch (Exception e) {
                    domain = s.substring(s.indexOf("ping ") + 4, s.indexOf(" result"));
                }
                String result = (pingResults.get(domain) == null ? "" : pingResults.get(domain)) + s;
                result += "\nPing域名:" + domain + "完成" + "\n\n";
                pingResults.remove(domain);
                // Example: two hosts, no CPU, one download give a count of 2. The first ping
                // result lowers it to 1. The second starts the download first, raising it to 2,
                // and its notification brings it back to 1. The download's result then reaches 0,
                // so traceroute waits for the download.
                httpCounter.getAndDecrement();
                if (httpCounter.get() == 0) {
                    List<NetworkDiagnoseConfig.HttpList> http_download_list = config.http_download_list;
                    if (!CollectionUtils.isNullOrEmpty(http_download_list)) {
                        for (NetworkDiagnoseConfig.HttpList httpList : http_download_list) {
                            pingCounter.getAndIncrement();
                            StaggeredGridLayoutManager$LayoutParams.startHttpDownload(inspector, httpList);
                        }
                    }
                }
                // setChanged is required here; without it notifyObservers delivers nothing.
                setChanged();
                notifyObservers(result);
            } else {
                String domain = s.substring(s.indexOf("from ") + 4, s.indexOf("("));
                if (StringUtils.isEmpty(pingResults.get(domain))) {
                    pingResults.put(domain, s + "\n");
                } else {
                    pingResults.put(domain, pingResults.get(domain) + s + "\n");
                }
            }
        }

        /**
         * Intermediate lines are buffered with newlines. The final line is appended, the whole
         * buffer is published once with an end marker, and then the buffer is cleared for the next
         * run.
         */
        private void handleCpu(String s, boolean isFinish) {
            if (isFinish) {
                //如果结束了，取出来，拼凑一下，；然后传递结果
                cpuBuffer.append(s);
                String cpu = null;
                cpu = cpuBuffer.toString() + "\ncpu检测结束\n\n";
                cpuBuffer.delete(0, cpuBuffer.length());
                setChanged();
                notifyObservers(cpu);
            } else {
                cpuBuffer.append(s).append("\n");
            }
        }

        /**
         * Every download line is keyed by the text between the first "<" and ">", for both partial
         * and final lines; if either bracket is missing, substring throws.
         */
        private void handleHttp(String s, boolean isFinish) {
            String domain = s.substring(s.indexOf("<") + 1, s.indexOf(">"));
            // 如果结束了，取出来，拼凑一下，；然后传递结果
            if (isFinish) {
                String http = (httpResults.get(domain) == null ? "" : httpResults.get(domain)) + s;
                http += "\n下载:" + domain + "完成" + "\n\n";
                httpResults.remove(domain);
                setChanged();
                notifyObservers(http);
            } else {
                if (StringUtils.isEmpty(httpResults.get(domain))) {
                    httpResults.put(domain, s + "\n");
                } else {
                    httpResults.put(domain, httpResults.get(domain) + s + "\n");
                }
            }
        }
    }

    /**
     * Relays traceroute progress text to its observers; emit sets the changed flag so each call is
     * delivered.
     */
    static class LogObservable extends Observable {

        private LogObservable() {
        }

        void emit(String value) {
            setChanged();
            notifyObservers(value);
        }
    }

    /**
     * Subscribes on construction and forwards each emitted traceroute line to the sink through the
     * main thread.
     */
    class LogForwarder implements Observer {

        private final StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem owner;

        LogForwarder(LogObservable observable) {
            this.owner = StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem.this;
            observable.addObserver(this);
        }

        @Override
        public void update(Observable o, Object arg) {
            owner.logAsync(arg.toString());
        }
    }

    class TraceListener implements LDNetTraceRoute.LDNetTraceRouteListener {

        private TraceListener() {
        }

        @Override
        public void OnNetTraceUpdated(String logText) {
            // Null updates are dropped. Lines containing "ms" or "***" get an extra newline before
            // being relayed through the current onChange.
            if (logText != null) {
                String text = logText;
                if (logText.contains("ms") || logText.contains("***")) {
                    text = logText + "\n";
                }
                onChange.emit(text);
            }
        }

        @Override
        public void OnNetTraceFinished() {

        }
    }

    @Override
    public void setOutput(NetworkDiagnose.LogSink callback) {
        this.callback = callback;
    }

    /**
     * Calls the sink directly on the current thread and appends a newline. logAsync instead posts
     * the text unchanged to the main thread and drops it if stop has cleared the callback by then.
     */
    private void appendLog(String content) {
        callback.log(content + "\n");
    }

    private void logAsync(final String message) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.log(message);
                }
            }
        });
    }

    /**
     * Creates a fresh relay and forwarder, then on a pool thread gives the traceroute singleton a
     * new listener and traces each configured host in order, calling finish after the loop. If
     * stop clears the callback mid-loop, the loop returns and finish is skipped.
     */
    private void runTraceRoute() {
        onChange = new LogObservable();
        new LogForwarder(onChange);
        ThreadPools.executorSupplier.get().submit(new Runnable() {
            @Override
            public void run() {
                LDNetTraceRoute traceRoute = LDNetTraceRoute.getInstance();
                traceRoute.initListenter(new StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem.TraceListener());
                traceRoute.isCTrace = true;

                logAsync("Traceroute检测开始:");
                List<String> list = config.trace_route_list;
                if (list != null) {
                    for (String domain : list) {
                        if (callback == null) {
                            return;
                        }
                        logAsync("\n检查路径:" + domain + "\n");
                        traceRoute.startTraceRoute(domain);
                    }
                }
                finish();
            }
        });
    }

    /**
     * Stops the NIC monitor. If a sink is still attached, it takes the inspector's summary from
     * destroy, posts it to the main thread and clears the inspector, so a repeated call does not
     * destroy it again. It then detaches all observers.
     */
    private void finish() {
        if (inspector != null) {
            StaggeredGridLayoutManager$LayoutParams.stopNetSpeed(inspector);
        }

        if (callback != null) {
            if (inspector != null) {
                final String diagnoseResult = inspector.destroy();
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.finish(diagnoseResult);
                        }
                    }
                });
                inspector = null;
            }
        }

        final Observable observable = output;
        if (observable != null) {
            observable.deleteObservers();
        }

        if (onChange != null) {
            onChange.deleteObservers();
        }
    }

    /**
     * Detaches observers so late results start no more work, stops monitoring, destroys the
     * inspector and discards its summary, then clears the callback so already-posted log and
     * finish runnables do nothing. shutdownNow cancels a timeout that has not yet run.
     */
    @Override
    public void stop() {
        Observable observable = output;
        if (observable != null) {
            observable.deleteObservers();
        }

        if (onChange != null) {
            onChange.deleteObservers();
        }

        if (inspector != null) {
            StaggeredGridLayoutManager$LayoutParams.stopNetSpeed(inspector);
        }

        if (inspector != null) {
            inspector.destroy();
            inspector = null;
        }

        if (callback != null) {
            callback = null;
        }

        if (scheduler != null) {
            try {
                scheduler.shutdownNow();
                scheduler = null;
            } catch (Exception ignore) {
            }
        }
    }
}
