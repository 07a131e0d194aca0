/*
 * Holds one network quality level plus uplink, downlink, stability and delay evaluations, and
 * turns levels into names through QualityNames; toString prints only the level, stability and
 * delay.
 */
package com.galleza.soulmatch;

public class NetQualityReport {
    public int netQuality;
    /**
     * Uplink and downlink start at -1 while stability and delay start at 3; all are public and may
     * be overwritten.
     */
    public int uplinkEvaluation = -1;
    public int downlinkEvaluation = -1;
    public int stabilityEvaluation = 3;
    public int delayEvaluation = 3;

    public NetQualityReport(int i) {
        this.netQuality = i;
    }

    public String getNetQualityName() {
        return QualityNames.getName(this.netQuality);
    }

    @Override
    public String toString() {
        return "NetQualityReport{netQuality=" + QualityNames.getName(this.netQuality) + ", stabilityEvaluation=" + QualityNames.getName(this.stabilityEvaluation) + ", delayEvaluation=" + QualityNames.getName(this.delayEvaluation) + '}';
    }
}
