/*
 * Collects network timing samples and turns them into a cached RTT report and a cached score
 * through NetQualityCalculator. addReport validates each sample and files it by subtype into its
 * own queue with limit 50; accepted subtypes also go into a combined queue with limit 150.
 * computeRtt reads the combined queue, while computeScore reads only the sized samples. Both
 * compute methods reuse their last result when called again within 500 ms. The queues are
 * concurrent queues and the cache fields are volatile, and the single instance is created eagerly.
 */
package com.galleza.soulmatch;

import android.content.Context;

import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @description 网络质量评估器 - 根据接收到的网络请求耗时数据计算一个网络评分
 */
public class NetQualityManager {
    public static final String TAG = "IkNetQualityEvaluator";

    private static NetQualityManager instance = new NetQualityManager();


    private Context context;
    private boolean enabled = false;
    private volatile long lastRttTime;
    private volatile NetQualityReport cachedResult;
    private volatile long lastScoreTime;
    private volatile int cachedScore;

    private final ConcurrentLinkedQueue<NetworkSample> sizedReports
            = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<RttSample> pullReports
            = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<TcpRttReport> childReports
            = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<MetricReport> reports
            = new ConcurrentLinkedQueue<>();

    private NetQualityManager() {
    }

    /**
     * 所有网络打点的统一入口
     */
    public void addReport(MetricReport report) {
        if (report == null) {
            NetLog.warn("rttReport can not be null.");
            return;
        }
        // Any value below 0.0001, including zero and negatives, is rejected; 0.00005 is dropped
        // and 0.5 is kept.
        if (report.value < 0.0001) {
            NetLog.warn("rtt is close to or below zero ms,"
                    + " just drop it as invalid data.");
            return;
        }
        // A sized sample must also have a positive size, so one with sizeInKB 0 is dropped before
        // anything is stored.
        boolean sized = report instanceof NetworkSample;
        if (sized) {
            NetworkSample sizeReport = (NetworkSample) report;
            if (sizeReport.sizeInKB <= 0) {
                NetLog.warn("sizeInKB is below zero, just drop it as invalid data.");
                return;
            }
        }

        // A report of an unrecognized subtype passes validation, is ignored by storeReport, and is
        // still logged below.
        storeReport(report);

        if (sized) {
            NetworkSample sizeReport = (NetworkSample) report;
            NetLog.debug(String.format(Locale.US, "add %s report, rtt: %.3fms "
                            + " size: %.2fkb, waitTime: %.3fms",
                    report.reportType,
                    report.value,
                    sizeReport.sizeInKB,
                    sizeReport.waitTime));
        } else {
            NetLog.debug(String.format(Locale.US, "add %s report, rtt: %.3fms",
                    report.reportType,
                    report.value));
        }
    }

    public NetQualityReport computeRtt() {
        long now = System.currentTimeMillis();
        // This is a 500 ms throttle: after a compute at 1000 ms, a call at 1200 ms returns
        // cachedResult and a call at 1500 ms recomputes. lastRttTime starts at 0, so the first
        // call computes.
        if (now - lastRttTime < 500) {
            NetLog.debug("use last result.");
            return cachedResult;
        }
        this.cachedResult = NetQualityCalculator.computeRtt(now, this.getRttReports());
        this.lastRttTime = now;
        return cachedResult;
    }

    public int computeScore() {
        long now = System.currentTimeMillis();
        if (now - lastScoreTime < 500) {
            NetLog.debug("use last score.");
            return cachedScore;
        }
        cachedScore = NetQualityCalculator.computeScore(now, getSizedReports());
        lastScoreTime = now;
        return cachedScore;
    }

    public LinkedList<MetricReport> getRttReports() {
        // The calculator gets a snapshot copy, so it iterates a fixed list while other threads
        // keep adding to the queue.
        return new LinkedList<>(reports);
    }

    public LinkedList<NetworkSample> getSizedReports() {
        return new LinkedList<>(sizedReports);
    }

    private void storeReport(MetricReport report) {
        if (report instanceof RttSample) {
            NetUtils.addToBoundedQueue((RttSample) report, pullReports, 50);
        } else if (report instanceof TcpRttReport) {
            NetUtils.addToBoundedQueue((TcpRttReport) report, childReports, 50);
        } else if (report instanceof NetworkSample) {
            NetUtils.addToBoundedQueue((NetworkSample) report, sizedReports, 50);
        } else {
            // This return keeps other subtypes out of the combined queue, so only these three
            // kinds reach computeRtt.
            return;
        }
        NetUtils.addToBoundedQueue(report, reports, 150);

    }

    public static NetQualityManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Context getContext() {
        // Before setContext this only logs and returns null, while setContext itself rejects a
        // null context with IllegalArgumentException.
        if (context == null) {
            NetLog.error("need init first to use this lib.");
        }
        return context;
    }

    public void setContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        this.context = context;
    }

}
