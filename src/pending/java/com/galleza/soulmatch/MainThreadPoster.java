/*
 * A lazily created singleton TaskDispatcher that forwards every call to a delegate, which starts
 * out as a DefaultTaskDispatcher. Two private executors route execute through getInstance's post
 * and runOnMainThread. Static helpers post, delay and remove runnables on a Handler bound to the
 * main looper.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * 运行在主线程Poster<br />
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadPoster extends TaskDispatcher {

  private TaskDispatcher defaultDispatcher = new DefaultTaskDispatcher();
  private TaskDispatcher delegate = defaultDispatcher;

  private MainThreadPoster() {
  }

  private static volatile MainThreadPoster instance;

  public static MainThreadPoster getInstance() {
    // Double-checked locking; the volatile field makes sure other threads see a fully constructed
    // instance.
    if (instance != null) return instance;
    synchronized (MainThreadPoster.class) {
      if (instance == null) {
        instance = new MainThreadPoster();
      }
    }
    return instance;
  }

  @Override
  public void runOnMainThread(Runnable task) {
    delegate.runOnMainThread(task);
  }

  @Override
  public void post(Runnable task) {
    delegate.post(task);
  }

  @Override
  public boolean isMainThread() {
    return delegate.isMainThread();
  }

  private static final Executor postExecutor = new Executor() {
    @Override
    public void execute(Runnable command) {
      getInstance().post(command);
    }
  };

  private static final Executor runOnMainExecutor = new Executor() {
    @Override
    public void execute(Runnable command) {
      getInstance().runOnMainThread(command);
    }
  };

  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private static Object lock = new Object();

  /**
   * @see Handler#post(Runnable)
   */
  public static boolean postToMain(Runnable r) {
    // Returns false when the handler is null or when Handler.post rejects the runnable, for
    // example because the looper is quitting.
    return mainHandler != null && mainHandler.post(r);
  }

  /**
   * @see Handler#postDelayed(Runnable, long)
   */
  public static boolean postDelayed(Runnable r, long delayed) {
    return mainHandler != null && mainHandler.postDelayed(r, delayed);
  }

  /**
   * @see Handler#removeCallbacks(Runnable)
   */
  public static void removeCallback(Runnable r) {
    // With no handler there is nothing to remove, so the call returns quietly.
    if (mainHandler == null) {
      return;
    }
    mainHandler.removeCallbacks(r);
  }
}
