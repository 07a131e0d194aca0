package com.galleza.soulmatch;

import com.wellara.inkenetinspector.InkeNetInspector;

/**
 * Hands one line of inspector output to the inspector's listener, with the UI object it was given
 * at setListener. Nothing happens once the listener is gone.
 */
public class UiDisplayInfoTask implements Runnable {

    private final InkeNetInspector inspector;
    private final String message;
    private final InkeNetInspector.InkeInspectorType type;
    private final boolean isFinished;

    public UiDisplayInfoTask(InkeNetInspector inspector, String message,
            InkeNetInspector.InkeInspectorType type, boolean isFinished) {
        this.inspector = inspector;
        this.message = message;
        this.type = type;
        this.isFinished = isFinished;
    }

    @Override
    public void run() {
        InkeNetInspector.InkeInspectorListener listener =
                inspector.listenerRef != null ? inspector.listenerRef.get() : null;
        if (listener == null) {
            return;
        }
        Object uiListener = inspector.uiListenerRef != null ? inspector.uiListenerRef.get() : null;
        listener.onInspectorInfo(message, type, isFinished, inspector, uiListener);
    }
}
