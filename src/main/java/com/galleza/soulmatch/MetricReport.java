package com.galleza.soulmatch;

/**
 * One timed measurement fed to NetQualityManager: value is the round trip in ms, time when it was
 * taken.
 */
public abstract class MetricReport {
    public final String reportType;
    public final double value;
    public final long time;

    protected MetricReport(String reportType, double value) {
        this.reportType = reportType;
        this.value = value;
        this.time = System.currentTimeMillis();
    }

    protected MetricReport(double value) {
        this("tcp", value);
    }
}
