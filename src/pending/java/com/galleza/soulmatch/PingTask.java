package com.galleza.soulmatch;

import com.wellara.inkenetinspector.InkeNetInspector;

/**
 * One queued ping of the inspector (pingHost): the native ping gets the host, timeout and buffer
 * size. When the inspector does not return OK, it posts a "ping <host> result: N/A" line to the UI.
 */
public class PingTask implements Runnable {

    final InkeNetInspector inspector;
    private int timeout = 4;
    private String host = "";
    private int bufferSize = 1000;
    public PingTask(InkeNetInspector inspector, String host, int timeout, int bufferSize) {
        this.inspector = inspector;
        this.host = host;
        this.timeout = timeout;
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        if (InkeNetInspector.runPing(inspector, InkeNetInspector.getNativeHandle(inspector), host, timeout, bufferSize) != InkeNetInspector.InkeInspectorCode.OK) {
            InkeNetInspector.postUiDisplayInfo(inspector, "ping " + host + " result: N/A", InkeNetInspector.InkeInspectorType.Ping, true);
        }
    }
}
