/*
 * Calls NetQualityCalculator's static computeRtt and computeScore directly with hand-made ping and
 * HTTP samples and a chosen current time. It checks the grade, the evaluations and the score.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** How the network quality is graded from ping and HTTP samples. */
public class NetQualityCalculatorTest {

    @Test
    public void steadyFastPingsAreExcellent() {
        long now = System.currentTimeMillis();
        // Two identical 40 ms pings have no spread, and both evaluations reach the top value 100.
        NetQualityReport report = NetQualityCalculator.computeRtt(now,
                Arrays.asList(new RttSample(40), new RttSample(40)));
        assertEquals("EXCELLENT", report.getNetQualityName());
        assertEquals(100, report.downlinkEvaluation);
        assertEquals(100, report.uplinkEvaluation);
    }

    @Test
    public void aFailedPingMakesTheQualityBad() {
        long now = System.currentTimeMillis();
        NetQualityReport report = NetQualityCalculator.computeRtt(now,
                Arrays.asList(new RttSample(200), new RttSample(10000.0), new RttSample(10000.0)));
        // mean 6733 ms: delay BAD; spread 0.69: stability MODERATE; the worse of the two wins
        assertEquals(QualityNames.BAD, report.netQuality);
        assertEquals(QualityNames.MODERATE, report.stabilityEvaluation);
        assertEquals(1, report.downlinkEvaluation);
        assertEquals(59, report.uplinkEvaluation);
    }

    @Test
    public void reportsOlderThanTheWindowAreLeftOut() {
        RttSample ping = new RttSample(40);
        NetworkSample wait = new NetworkSample(300, 12, 100);
        // The samples above are made before this time, which lies one millisecond more than
        // WINDOW_MS ahead, so the test expects none of them to count.
        long later = System.currentTimeMillis() + NetQualityCalculator.WINDOW_MS + 1;
        NetQualityReport report = NetQualityCalculator.computeRtt(later, Collections.singletonList(ping));
        // With no sample inside the window, the grade is UNKNOWN and both the evaluation and the
        // score are -1.
        assertEquals("UNKNOWN", report.getNetQualityName());
        assertEquals(-1, report.downlinkEvaluation);
        assertEquals(-1, NetQualityCalculator.computeScore(later, Collections.singletonList(wait)));
    }

    @Test
    public void theWaitScoreHalvesWhenTheWaitDoubles() {
        long now = System.currentTimeMillis();
        // The two samples differ only in their last value, 80 and 120, whose mean is 100; the
        // expected score is 50.
        assertEquals(50, NetQualityCalculator.computeScore(now,
                Arrays.asList(new NetworkSample(300, 12, 80), new NetworkSample(300, 12, 120))));
    }
}
