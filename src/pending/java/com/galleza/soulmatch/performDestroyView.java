/*
 * Pairs a check against an offset window with building an a_2 event.
 */
package com.galleza.soulmatch;

public interface performDestroyView {
    boolean isWithinWindow(long lowerOffset, long upperOffset);

    com.huawei.hianalytics.f.b.a_2 buildEvent();
}
