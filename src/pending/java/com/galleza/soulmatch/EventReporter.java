package com.galleza.soulmatch;

import android.content.Context;

public final class EventReporter {

  // Note: this instance is a Singleton
  private static EventReporter instance = null;

  private final Object lock = new Object();
  private Context appContext;

  /**
   * Private constructor intentionally left blank
   */
  private EventReporter() {
  }

  public static EventReporter getInstance() {
    // The check without the lock is repeated inside createInstance under the class lock, so only
    // one instance is ever assigned.
    if (instance == null) {
      createInstance();
    }
    return instance;
  }

  /**
   * Lazy initialization of the singleton under the class lock.
   */
  private static void createInstance() {
    synchronized (EventReporter.class) {
      if (instance == null) {
        instance = new EventReporter();
      }
    }
  }

  /**
   * Stores the context on the first call and initializes the tracking helpers with it.
   *
   * @param context Android context
   */
  public void init(Context context) {
    // Only the first context is kept. Later calls return here without running the helpers again.
    synchronized (lock) {
      if (appContext != null) {
        return;
      }
      appContext = context;
    }
    // Only the thread that stored the context gets here, so the helpers are set up once, outside
    // the lock.
    EventTracker.getInstance().init(appContext);
    AppContextInitializer.init(appContext);
  }

  /**
   * Report an event
   *
   * @param category The event category
   * @param context Android context, not used
   * @param eventName The event name
   * @param remarks Any remarks for the event
   */
  public void report(String category,
      @SuppressWarnings("UnusedParameters") Context context, String eventName, String remarks) {
    EventTracker.getInstance().track(category, eventName, remarks);
  }
}
