/*
 * Netty inbound handler that bridges channel events to one Connection. Lifecycle events, user
 * events and exceptions are first passed down the pipeline by the superclass call and only then
 * reported to the Connection. Reads go the other way: readMessage reports to the Connection before
 * forwarding the message.
 */
package com.galleza.soulmatch;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * Reports each channel event to the Connection. For lifecycle events the pipeline is
 * notified first.
 */
class ConnectionChannelHandler extends SimpleChannelInboundHandler<Object> {
    final Connection resumedListener;

    ConnectionChannelHandler(Connection resumedListener) {
        this.resumedListener = resumedListener;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast assumes every inbound object is a ProtocolMessage; any other type throws
        // ClassCastException here.
        readMessage(ctx, (ProtocolMessage) msg);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        resumedListener.notifyChannelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        resumedListener.notifyChannelInactive();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        resumedListener.dispatchUserEvent(evt);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The superclass call forwards the exception to the next handler, so later handlers still
        // see it.
        super.exceptionCaught(ctx, cause);
        resumedListener.notifyExceptionCaught(cause);
    }

    protected void readMessage(ChannelHandlerContext ctx, ProtocolMessage msg) {
        resumedListener.notifyChannelRead(msg);
        ctx.fireChannelRead(msg);
    }

}
