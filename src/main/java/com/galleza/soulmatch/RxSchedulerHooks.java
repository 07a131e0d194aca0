/*
 * Sends RxJava's io and computation schedulers onto the shared IO and computation executors by
 * registering a schedulers hook. RxJavaPlugins accepts only one such hook, so install must run
 * once, before those schedulers are first used.
 */
package com.galleza.soulmatch;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

public class RxSchedulerHooks {

  public static void install() {
    RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
      @Override public Scheduler getIOScheduler() {
        return Schedulers.from(SharedExecutors.IO_POOL.get());
      }

      @Override public Scheduler getComputationScheduler() {
        return Schedulers.from(SharedExecutors.COMPUTATION_POOL.get());
      }
    });
  }
}
