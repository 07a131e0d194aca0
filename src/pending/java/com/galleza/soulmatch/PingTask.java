package com.galleza.soulmatch;

import com.wellara.inkenetinspector.InkeNetInspector;

/**
 * This pings host count times with the given timeout. When the inspector does not return OK, it
 * posts a "ping <host> result: N/A" line to the UI.
 */
public class GridLayoutManager$LayoutParams implements Runnable {

    final InkeNetInspector inspector;
    private int count = 4;
    private String host = "";
    private int timeoutMs = 1000;
    public GridLayoutManager$LayoutParams(InkeNetInspector inspector, String host, int count, int timeoutMs) {
        this.inspector = inspector;
        this.host = host;
        this.count = count;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        if (InkeNetInspector.pingFor(inspector, InkeNetInspector.getNativeHandle(inspector), host, count, timeoutMs) != InkeNetInspector.InkeInspectorCode.OK) {
            InkeNetInspector.postUiDisplayInfo(inspector, "ping " + host + " result: N/A", InkeNetInspector.InkeInspectorType.Ping, true);
        }
    }
}
