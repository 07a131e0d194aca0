package com.galleza.soulmatch;

import java.util.List;

/**
 * The rules of NetQualityManager. Only reports from the last five minutes count.
 * Delay: the mean round trip, graded EXCELLENT up to 100 ms, GOOD up to 300 ms, MODERATE up to
 * 1 s, POOR up to 3 s, else BAD. Stability: the spread of the round trips (standard deviation over
 * mean), graded EXCELLENT up to 0.25, GOOD up to 0.5, MODERATE up to 1, POOR up to 2, else BAD;
 * one report alone leaves it at MODERATE. The quality is the worse of the two grades.
 * Scores run from 100 down towards 0: a time score is 100 up to 50 ms and 100 * 50 / ms above
 * (100 ms gives 50); the stability score is 100 / (1 + spread).
 */
final class NetQualityCalculator {
    static final long WINDOW_MS = 5 * 60 * 1000L;

    private NetQualityCalculator() {
    }

    static NetQualityReport computeRtt(long now, List<? extends MetricReport> reports) {
        double sum = 0;
        double sumSquares = 0;
        int count = 0;
        for (MetricReport report : reports) {
            if (now - report.time > WINDOW_MS) {
                continue;
            }
            sum += report.value;
            sumSquares += report.value * report.value;
            count++;
        }
        if (count == 0) {
            return new NetQualityReport(QualityNames.UNKNOWN);
        }
        double mean = sum / count;
        NetQualityReport result = new NetQualityReport(QualityNames.UNKNOWN);
        result.delayEvaluation = delayLevel(mean);
        result.downlinkEvaluation = timeScore(mean);
        double spread = 0;
        if (count > 1) {
            double variance = Math.max(0, sumSquares / count - mean * mean);
            spread = Math.sqrt(variance) / mean;
            result.stabilityEvaluation = stabilityLevel(spread);
        }
        result.uplinkEvaluation = (int) Math.round(100 / (1 + spread));
        result.netQuality = Math.min(result.delayEvaluation, result.stabilityEvaluation);
        return result;
    }

    /**
     * The time score of the mean wait before the requests went out; -1 without recent samples.
     */
    static int computeScore(long now, List<NetworkSample> samples) {
        double sum = 0;
        int count = 0;
        for (NetworkSample sample : samples) {
            if (now - sample.time > WINDOW_MS) {
                continue;
            }
            sum += sample.waitTime;
            count++;
        }
        if (count == 0) {
            return -1;
        }
        return timeScore(sum / count);
    }

    static int timeScore(double ms) {
        return (int) Math.round(100 * 50 / Math.max(ms, 50));
    }

    private static int delayLevel(double ms) {
        if (ms <= 100) {
            return QualityNames.EXCELLENT;
        } else if (ms <= 300) {
            return QualityNames.GOOD;
        } else if (ms <= 1000) {
            return QualityNames.MODERATE;
        } else if (ms <= 3000) {
            return QualityNames.POOR;
        }
        return QualityNames.BAD;
    }

    private static int stabilityLevel(double spread) {
        if (spread <= 0.25) {
            return QualityNames.EXCELLENT;
        } else if (spread <= 0.5) {
            return QualityNames.GOOD;
        } else if (spread <= 1) {
            return QualityNames.MODERATE;
        } else if (spread <= 2) {
            return QualityNames.POOR;
        }
        return QualityNames.BAD;
    }
}
