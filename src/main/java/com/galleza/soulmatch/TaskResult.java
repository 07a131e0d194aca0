/*
 * Holds a task's error, completion flag and result for callers to read.
 */
package com.galleza.soulmatch;

public class TaskResult {
    public Throwable error;
    protected boolean done;
    private Object result;

    public boolean isDone() {
        return done;
    }

    public Object getResult() {
        return result;
    }
}
