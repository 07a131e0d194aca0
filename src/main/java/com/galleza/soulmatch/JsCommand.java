package com.galleza.soulmatch;

/**
 * One action a page sent through InKeJavaScript. prepare() runs off the main thread (parse the
 * message there); execute() runs on the main thread and reports to the listener.
 */
public abstract class JsCommand {
    /**
     * The message as the page sent it (JSON).
     */
    protected final String params;
    /**
     * The host the action is reported to; null when none is set.
     */
    protected final WebJsListener listener;

    public JsCommand(String params, WebJsListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void prepare() {
    }

    public abstract void execute();
}
