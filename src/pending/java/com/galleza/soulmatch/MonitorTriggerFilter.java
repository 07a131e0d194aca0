/*
 * Decides from a monitor type and a trigger reason whether a trigger goes ahead.
 */
package com.galleza.soulmatch;

import com.kwai.koom.javaoom.monitor.MonitorType;
import com.kwai.koom.javaoom.monitor.TriggerReason;

public interface MonitorTriggerFilter {

    boolean shouldTrigger(MonitorType type, TriggerReason reason);
}
