/*
 * Wraps a native inspector instance for network and device measurements: ping, trace route, HTTP
 * upload and download, NIC speed and CPU frequency. The constructor creates the native instance
 * and keeps its handle. Public methods pass that handle to native calls under the object's lock,
 * and destroy releases it and shuts down the task executor. Results reach the listener through
 * transferUIDisplayInfo, which queues UiDisplayInfoTask on the task executor, while tracking
 * events go to a separate static executor.
 */
package com.wellara.inkenetinspector;

import com.galleza.soulmatch.NicSpeedMonitor;
import com.galleza.soulmatch.PingTask;
import com.galleza.soulmatch.ReflectionKeep;
import com.galleza.soulmatch.TrackingDataTask;
import com.galleza.soulmatch.UiDisplayInfoTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class InkeNetInspector {

  /**
   * Shared by all instances and created in the static block; transferTrackingData queues onto it.
   */
  private static ExecutorService trackingExecutor;

  /**
   * Weak references, so the inspector does not keep the listener or UI object alive; callers must
   * hold their own reference.
   */
  public WeakReference<InkeInspectorListener> listenerRef = null;
  public WeakReference<Object> uiListenerRef = null;

  /**
   * Zero means no native instance, as after destroy; pingHost refuses to queue work while it is
   * zero.
   */
  private long nativeHandle = 0;
  private NicSpeedMonitor nicMonitor = new NicSpeedMonitor();
  private ExecutorService taskExecutor = Executors.newCachedThreadPool();

  static {
    // The three native libraries load before any native method of the class can be called.
    System.loadLibrary("j576d9");
    System.loadLibrary("f42997");
    System.loadLibrary("lb6fdb");
    trackingExecutor = Executors.newCachedThreadPool();
  }

  public static native void setLibraryEnable(boolean enabled);

  public static native String libraryVersion();

  private native long createNativeInstance();

  private native String quitWithResult(long handle);

  private native void releaseNativeInstance(long handle);

  private native InkeInspectorCode ping(long handle, String host, int timeout, int bufferSize);

  private native InkeInspectorCode traceRoute(long handle, String host);

  private native InkeInspectorCode httpUpload(long handle, String url, int uploadSize, int timeout,
      int apiCount);

  private native InkeInspectorCode httpDownload(long handle, String url, int uploadSize,
      int timeout, int apiCount);

  private native InkeInspectorCode startNICSpeedMonitor(long handle);

  private native InkeInspectorCode stopNICSpeedMonitor(long handle);

  private native InkeInspectorCode calculateCpuFreq(long handle);

  private native InkeInspectorCode metricBasicBandwidth(long handle, String url);


  /**
   * pingHosts adds up ordinals, so OK must stay first with ordinal 0; any other value makes the
   * sum non-zero.
   */
  public enum InkeInspectorCode {
    OK,
    Error,
    LibraryDisabled,
    InstanceReferenceInvalid,
    MaxValue,
  }

  public enum InkeInspectorType {
    CpuFreq,
    Ping,
    TraceRoute,
    HttpUpload,
    HttpDownload,
    NICSpeed,
    MetricBandwidth,
    MaxValue,
  }

  public interface InkeInspectorListener {
    void onInspectorInfo(String message, InkeInspectorType type, boolean isFinished,
        InkeNetInspector inspector, Object uiListener);
  }

  /**
   * These static helpers reach private natives and fields by taking the instance as an argument.
   */
  static InkeInspectorCode runCalculateCpuFreq(InkeNetInspector inspector, long handle) {
    return inspector.calculateCpuFreq(handle);
  }

  public static long getNativeHandle(InkeNetInspector inspector) {
    return inspector.nativeHandle;
  }

  public static void postUiDisplayInfo(InkeNetInspector inspector, String message,
      InkeInspectorType type, boolean isFinished) {
    inspector.transferUIDisplayInfo(message, type, isFinished);
  }

  public static InkeInspectorCode runPing(InkeNetInspector inspector, long handle, String host,
      int timeout, int bufferSize) {
    return inspector.ping(handle, host, timeout, bufferSize);
  }

  /**
   * Throws when the native handle is not above 1000000, so any instance that is returned holds a
   * handle above that value.
   */
  public InkeNetInspector() throws Exception {
    nativeHandle = createNativeInstance();
    if (taskExecutor == null || nativeHandle <= 1000000) {
      throw new Exception("create instance failed");
    }
  }

  public InkeInspectorCode setListener(final InkeInspectorListener listener,
      final Object uiListenerRef) {
    synchronized (this) {
      this.listenerRef = new WeakReference<InkeInspectorListener>(listener);
      this.uiListenerRef = new WeakReference<Object>(uiListenerRef);
      return InkeInspectorCode.OK;
    }
  }

  /**
   * Runs on a new thread at foreground priority on each call and returns OK at once; if the native
   * call does not return OK, a finished CpuFreq message "CPU frequency: N/A" is posted to the
   * listener instead.
   */
  public InkeInspectorCode startCpuFreqReport() {
    synchronized (this) {
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
          if (runCalculateCpuFreq(InkeNetInspector.this, getNativeHandle(InkeNetInspector.this))
              != InkeInspectorCode.OK) {
            postUiDisplayInfo(InkeNetInspector.this, "CPU frequency: N/A",
                InkeInspectorType.CpuFreq, true);
          }
        }
      });
      thread.start();
      return InkeInspectorCode.OK;
    }
  }

  /**
   * Returns OK only when every host was queued: each OK adds 0 and each Error adds 1, so with
   * hosts a and b where b fails the sum is 1 and the result is Error. An empty list returns OK.
   * Queuing does not wait for the pings to finish.
   */
  public InkeInspectorCode pingHosts(ArrayList<String> hosts, int timeout,
      int bufferSize) {
    synchronized (this) {
      int inkePingCodeSum = 0;
      for (String host : hosts) {
        inkePingCodeSum += pingHost(host, timeout, bufferSize).ordinal();
      }
      return inkePingCodeSum == 0 ? InkeInspectorCode.OK : InkeInspectorCode.Error;
    }
  }

  public InkeInspectorCode startHttpDownload(String url, int uploadSize,
      int timeout, int apiCount) {
    synchronized (this) {
      return httpDownload(nativeHandle, url, uploadSize, timeout, apiCount);
    }
  }

  public InkeInspectorCode startNicSpeedMonitor() {
    synchronized (this) {
      return startNICSpeedMonitor(nativeHandle);
    }
  }

  public InkeInspectorCode stopNicSpeedMonitor() {
    synchronized (this) {
      return stopNICSpeedMonitor(nativeHandle);
    }
  }

  public String destroy() {
    synchronized (this) {
      // The result is taken before the instance is released, and the handle is zeroed so later
      // pingHost calls return Error.
      String result = quitWithResult(nativeHandle);
      releaseNativeInstance(nativeHandle);
      nativeHandle = 0;
      if (taskExecutor != null) {
        taskExecutor.shutdown();
        try {
          // Waits up to 365 ms for queued tasks, then interrupts whatever is still running.
          if (!taskExecutor.awaitTermination(365, TimeUnit.MILLISECONDS)) {
            taskExecutor.shutdownNow();
          }
        } catch (InterruptedException ex) {
          taskExecutor.shutdownNow();
        }
        // Clearing the field makes pingHost and transferUIDisplayInfo skip work after destroy.
        taskExecutor = null;
      }
      return result;
    }
  }

  /**
   * Returns Error without queuing after destroy; otherwise returns OK as soon as the PingTask is
   * queued.
   */
  private InkeInspectorCode pingHost(final String host, final int timeout, final int bufferSize) {
    if (nativeHandle == 0 || taskExecutor == null) {
      return InkeInspectorCode.Error;
    }
    taskExecutor.execute(new PingTask(this, host, timeout, bufferSize));
    return InkeInspectorCode.OK;
  }

  @ReflectionKeep
  private static void transferTrackingData(final String eventName, final String contents) {
    // Events with a null name or null contents are dropped, as is every event if trackingExecutor
    // is null.
    if (trackingExecutor != null && eventName != null && contents != null) {
      trackingExecutor.execute(new TrackingDataTask(eventName, contents));
    }
  }

  @ReflectionKeep
  private void transferUIDisplayInfo(final String message, final InkeInspectorType type,
      final boolean isFinished) {
    // The field is read once, so the null check and execute use the same reference even if destroy
    // clears the field in between.
    ExecutorService executor = taskExecutor;
    if (executor != null && listenerRef != null) {
      try {
        executor.execute(new UiDisplayInfoTask(this, message, type, isFinished));
      } catch (RejectedExecutionException ex) {
        // The executor is shutting down; the message is dropped.
      }
    }
  }

  @ReflectionKeep
  private int driveNICSpeedMonitor() {
    // Returns -1 when no monitor exists.
    return nicMonitor != null ? nicMonitor.drive() : -1;
  }

  @ReflectionKeep
  private String obtainNICSpeed() {
    if (nicMonitor != null) {
      NicSpeedMonitor.Speed speed = nicMonitor.getSpeed();
      // Four speed values joined by '|', for example 10|20|30|40; "0|0|0|0" is returned when there
      // is no monitor.
      return String.format("%d|%d|%d|%d",
          speed.first, speed.second, speed.third, speed.fourth);
    }
    return "0|0|0|0";

  }

}
