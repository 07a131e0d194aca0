/*
 * Callbacks for a heap dump being triggered, finishing with its reason, or aborting.
 */
package com.galleza.soulmatch;

import com.kwai.koom.javaoom.monitor.TriggerReason;

public interface HeapDumpListener {

  void onDumpFinished(TriggerReason.DumpReason dumpReason);

  void onDumpTriggered(TriggerReason.DumpReason dumpReason);

  void onDumpAborted();
}
