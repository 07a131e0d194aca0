package com.galleza.soulmatch;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Captures the arguments of one connect attempt and passes them, in this order, plus the finished
 * future to owner.onOperationComplete.
 */
public final class ConnectFutureListener implements GenericFutureListener {
    public final ParallelConnectStrategy owner;
    public final AtomicBoolean flag;
    public final ServerAddress address;
    public final List firstList;
    public final ChannelFuture channelFuture;
    public final Connection listener;
    public final long time;
    public final AtomicInteger counter;
    public final List secondList;
    public final int count;

    public ConnectFutureListener(ParallelConnectStrategy owner, AtomicBoolean atomicBoolean, ServerAddress address, List list, ChannelFuture channelFuture, Connection listener, long j, AtomicInteger atomicInteger, List list2, int i) {
        this.owner = owner;
        this.flag = atomicBoolean;
        this.address = address;
        this.firstList = list;
        this.channelFuture = channelFuture;
        this.listener = listener;
        this.time = j;
        this.counter = atomicInteger;
        this.secondList = list2;
        this.count = i;
    }

    @Override
    public final void operationComplete(Future future) {
        // Netty calls this once the future completes. The argument order must match the onOperationComplete
        // parameters exactly.
        this.owner.onOperationComplete(this.flag, this.address, this.firstList, this.channelFuture, this.listener, this.time, this.counter, this.secondList, this.count, future);
    }
}
