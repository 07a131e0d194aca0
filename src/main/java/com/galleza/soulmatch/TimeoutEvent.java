/*
 * Immutable pair of a code and a cost, printed as TimeoutEvent{code=…, cost=…}.
 */
package com.galleza.soulmatch;


public class TimeoutEvent {
    public final int code;
    public final long cost;
    public TimeoutEvent(int code,long cost){
        this.code=code;
        this.cost=cost;
    }

    @Override
    public String toString() {
        return "TimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                '}';
    }
}
