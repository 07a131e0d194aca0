/*
 * Runs tasks on RxJava's io or computation scheduler, with a fresh worker for each call. Each
 * method returns that worker as a Subscription the caller can unsubscribe to cancel. One-shot
 * tasks unsubscribe their own worker when they finish, while periodic tasks keep it until the
 * caller does.
 */
package com.quavatro.ingkee.base.utils.rx;

import com.galleza.soulmatch.RunnableActions;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public enum RxExecutors implements Executor {
    Io {
        @Override
        Scheduler.Worker createWorker() {
            return Schedulers.io().createWorker();
        }
    },
    Computation {
        @Override
        Scheduler.Worker createWorker() {
            return Schedulers.computation().createWorker();
        }
    };

    abstract Scheduler.Worker createWorker();

    public Subscription submit(Action0 task) {
        Scheduler.Worker worker = this.createWorker();
        worker.schedule(releasing(task, worker));
        return worker;
    }

    /**
     * Wraps the task so its worker is unsubscribed in a finally block, freeing it whether the task
     * returns or throws.
     */
    private static Action0 releasing(final Action0 task, final Scheduler.Worker worker) {
        return new Action0() {
            @Override
            public void call() {
                try {
                    task.call();
                } finally {
                    worker.unsubscribe();
                }
            }
        };
    }

    public Subscription submit(Runnable task) {
        return this.submit(RunnableActions.toAction(task));
    }

    public Subscription delay(Action0 task, int delay, TimeUnit timeUnit) {
        Scheduler.Worker worker = this.createWorker();
        worker.schedule(releasing(task, worker), delay, timeUnit);
        return worker;
    }

    public Subscription delay(Runnable task, int delay, TimeUnit timeUnit) {
        return this.delay(RunnableActions.toAction(task), delay, timeUnit);
    }

    public Subscription schedulePeriodically(Action0 task, int initialDelay, int period, TimeUnit timeUnit) {
        Scheduler.Worker worker = this.createWorker();
        // This task is not wrapped by releasing, so the worker keeps repeating it until the
        // returned Subscription is unsubscribed.
        worker.schedulePeriodically(task, initialDelay, period, timeUnit);
        return worker;
    }

    public Subscription schedulePeriodically(Runnable task, int initialDelay, int period, TimeUnit timeUnit) {
        return this.schedulePeriodically(RunnableActions.toAction(task), initialDelay, period, timeUnit);
    }

    @Override
    public void execute(Runnable command) {
        this.submit(RunnableActions.toAction(command));
    }
}
