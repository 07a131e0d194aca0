package com.galleza.soulmatch;

import de.greenrobot.event.EventBusException;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates EventBus instances with custom parameters and also allows to install a custom default EventBus
 *
 */
public class EventBusBuilder {

    /**
     * A single cached pool is shared by every bus that keeps the default executor. It creates
     * threads on demand and reuses idle ones.
     */
    private final static ExecutorService DEFAULT_EXECUTOR_SERVICE = Executors.newCachedThreadPool();
    boolean logSubscriberExceptions = true;
    boolean logNoSubscriberMessages = true;
    boolean sendSubscriberExceptionEvent = true;
    boolean sendNoSubscriberEvent = true;
    /**
     * false by default, so subscriber exceptions are logged and sent as events, not rethrown.
     */
    boolean throwSubscriberException;
    boolean eventInheritance = true;

    List<Class<?>> skipMethodVerificationForClasses;
    ExecutorService executorService = DEFAULT_EXECUTOR_SERVICE;

    /**
     * Package-private, so builders can only be made within this package.
     */
    EventBusBuilder() {

    }

    /**
     * Log no subscriber for posted event.
     */
    public EventBusBuilder setLogNoSubscriberMessages(boolean logNoSubscriberMessages) {
        this.logNoSubscriberMessages = logNoSubscriberMessages;
        return this;
    }

    /**
     * Post a no subscriber event for a posted event without subscribers.
     */
    public EventBusBuilder setSendNoSubscriberEvent(boolean sendNoSubscriberEvent) {
        this.sendNoSubscriberEvent = sendNoSubscriberEvent;
        return this;
    }

    /**
     * Pass a customized thread pool to EventBus.
     */
    public EventBusBuilder setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    /**
     * Installs the default EventDispatcher.
     */
    public EventDispatcher installDefaultEventBus() {
        // Locks on the EventDispatcher class, so two threads cannot both pass the null check and
        // install.
        synchronized (EventDispatcher.class) {
            // The default may be set only once. Any later call throws, even when the configuration
            // is the same.
            if (EventDispatcher.defaultInstance != null) {
                throw new EventBusException("Default instance already exists." +
                        " It may be only set once before it's used the first time to ensure consistent behavior.");
            }
            // Built and assigned inside the lock, so the returned instance is the one installed.
            EventDispatcher.defaultInstance = build();
            return EventDispatcher.defaultInstance;
        }
    }

    /**
     * Builds an EventDispatcher based on the current configuration.
     */
    public EventDispatcher build() {
        // Every call makes a new instance. The builder can be reused, and its later changes do not
        // affect buses already built.
        return new EventDispatcher(this);
    }
}
