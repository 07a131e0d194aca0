package com.galleza.soulmatch;

/**
 * One HTTP call: its whole time in ms, the size of the answer in KB and the time it waited before
 * the request went out, in ms.
 */
public class NetworkSample extends MetricReport {
    public final double sizeInKB;
    public final double waitTime;
    public int respCode;

    public NetworkSample(double rtt, double sizeInKB, double waitTime) {
        super("http", rtt);
        this.sizeInKB = sizeInKB;
        this.waitTime = waitTime;
    }
}
