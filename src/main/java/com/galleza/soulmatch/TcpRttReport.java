/*
 * A MetricReport for TCP round-trip time that starts at 0.0. Its toString shows the value with two
 * decimals, followed by the time.
 */
package com.galleza.soulmatch;

/**
 *  tcpRtt 的上报
 */
public class TcpRttReport extends MetricReport {

    @Override
    public String toString() {
        return "TcpRttReport{" +
                "rtt=" + NetUtils.formatDouble(value) +
                ", time=" + time +
                '}';
    }

    protected TcpRttReport() {
        super(0.0);
    }
}
