package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

@RestrictTo
public class MainThreadPoster extends TaskDispatcher {

  private TaskDispatcher defaultDispatcher = new DefaultTaskDispatcher();
  private TaskDispatcher delegate = defaultDispatcher;

  private MainThreadPoster() {
  }

  private static volatile MainThreadPoster instance;

  /**
   * Double-checked locking; volatile ensures other threads see a fully constructed instance.
   */
  public static MainThreadPoster getInstance() {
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

  /**
   * Both executors look up the singleton per command, so they follow the current delegate.
   */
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

}
