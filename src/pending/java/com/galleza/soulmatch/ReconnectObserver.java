/*
 * Reconnects the connection whenever it is found down. From each connect start, a task on the
 * shared executor checks once a second. A new connect start replaces that task and shutdown
 * cancels it, both under the object's lock. The same check runs when the channel goes inactive,
 * and a TimeoutEvent user event forces a reconnect whose reason carries the event code. Other
 * callbacks go to ChannelDelegate.
 */
package com.galleza.soulmatch;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ReconnectObserver implements ConnectionObserver {

  private final ConnClient connection;
  /**
   * Guarded by this, so at most one periodic check is scheduled at a time.
   */
  private ScheduledFuture<?> routineTask;

  public ReconnectObserver(ConnClient connection) {
    this.connection = connection;
  }

  @Override public void onConnectStart() {
    synchronized (this) {
      // Cancelling first stops repeated connect starts from stacking periodic checks.
      ConnUtils.cancelFuture(routineTask);
      routineTask =
          ConnContext.getExecutor().scheduleAtFixedRate(
              () -> runRoutineCheck(), 1, 1, TimeUnit.SECONDS);
    }
  }

  @Override public void onShutdown() {
    synchronized (this) {
      ConnUtils.cancelFuture(routineTask);
    }
  }

  @Override public void onChannelActive() {
    ChannelDelegate.channelActive(this);
  }

  @Override public void onChannelInActive() {
    checkConnection("channelInActive");
  }

  @Override public void onChannelRead(ProtocolPacket message) {
    ChannelDelegate.channelRead(this, message);
  }

  private void runRoutineCheck() {
    checkConnection("routine check");
  }

  private void checkConnection(String checkType) {
    // A reconnect needs both isConnected and isServiceConnected to be false; either one being true
    // skips it.
    if (!connection.isConnected()) {
      if (!connection.isServiceConnected()) {
        connection.reconnect(checkType + ", " + connection);
      }
    }
  }

  @Override public void onConnectSuccess(ConnectInfo close, long connectionDurationMillis) {
    ChannelDelegate.connectSuccess(this, close, connectionDurationMillis);
  }

  @Override public void onConnectFailed(Throwable failReason, long connectionDurationMillis) {
    ChannelDelegate.connectFailed(this, failReason, connectionDurationMillis);
  }

  @Override
  public void onConnectCanceled(ConnectInfo close, long connectionDurationMillis) {
    ChannelDelegate.connectCanceled(this, close, connectionDurationMillis);
  }

  @Override public void onExceptionCaught(Throwable c) {
    ChannelDelegate.exceptionCaught(this, c);
  }

  @Override public void onUserEvent(Object evt) {
    // Other user events stop here and are not passed to ChannelDelegate, unlike the other
    // callbacks.
    if (evt instanceof TimeoutEvent) {
      TimeoutEvent e = (TimeoutEvent) evt;
      // The code goes into the reason, so a handshake timeout with code 0 reconnects with
      // "timeout-0".
      connection.reconnect("timeout-" + e.code);
    }
  }
}
