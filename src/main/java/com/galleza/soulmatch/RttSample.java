package com.galleza.soulmatch;

/**
 * The round trip of one ping, in ms.
 */
public class RttSample extends MetricReport {

    public RttSample(double rtt) {
        super("ping", rtt);
    }
}
