/*
 * Runs the connection handshake and holds the session cipher it produces. handshake builds a
 * request carrying a fresh session id, sends it and starts a timeout timer. A reply whose cmd
 * equals the client id stops the timer; if valid, its body is decoded with that session id to get
 * the key for a SessionCipher, otherwise another attempt is scheduled through the backoff policy.
 * RSA-key-expired, server-reboot and rc4-expired messages also schedule a new handshake, the first
 * after storing the pushed key. encrypt and decrypt return bytes unchanged until a cipher exists.
 * Other lifecycle callbacks go to ChannelDelegate.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.crypto.RsaKey;
import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.util.concurrent.TimeUnit;

public class HandshakeObserver implements ConnectionObserver {

  private final RetryBackoff retryPolicy =
      new RetryBackoff(400, 1.5f, 2000);
  private final TimeoutTimer handshakeTimer =
      new TimeoutTimer(
          ConnContext.getExecutor(),
          ConnContext.getHandshakeTimeout(),
          TimeUnit.MILLISECONDS);
  private final ConnClient connection;
  private final UInt16 clientId;
  /**
   * volatile so that encrypt and decrypt on other threads see the cipher once setupCipher installs
   * it; each reads it once into a local, so a single call uses a single cipher.
   */
  private volatile SessionCipher cipher;
  private volatile long handshakeStartTime = ConnUtils.nowMillis();
  /**
   * Session id of the most recent request built; replies and pushed keys are decoded with it.
   */
  private volatile String sessionId = "";

  public HandshakeObserver(ConnClient connection, UInt16 clientId) {
    this.connection = connection;
    this.clientId = clientId;
  }

  @Override
  public void onChannelActive() {
    ChannelDelegate.channelActive(this);
  }

  @Override
  public void onChannelRead(ProtocolMessage o) {
    // The cmd check comes first, so a handshake reply is never handled as one of the type-based
    // messages, even if its type matches one.
    if (o.cmd.equals(clientId)) {
      handleHandshakeResponse(o);
    } else if (o.type.equals(MessageType.RSA_KEY_EXPIRED)) {
      handleRsaKeyExpired(o);
    } else if (o.type.equals(MessageType.SERVER_REBOOT)) {
      reHandshake("server reboot");
    } else if (o.type.equals(MessageType.RC4_EXPIRED)) {
      reHandshake("rc4 expired");
    }
  }

  @Override
  public void onChannelInActive() {
    ChannelDelegate.channelInactive(this);
  }

  private void handleHandshakeResponse(ProtocolMessage o) {
    AppLog.infoWithTag("Handshake", "handshake response: " + o);
    // Any response, valid or not, stops the timer here, so a reply that arrives in time never also
    // produces a TimeoutEvent.
    retryPolicy.reset();
    handshakeTimer.stop();

    if (ConnUtils.isValid(o)) {
      setupCipher(o);
    } else {
      AppLog.warnWithTag("Handshake", "handshake failed, retry: " + o.type);
      reHandshake("handshake failed");
    }
    // The event is sent for both outcomes with the elapsed time since the request was sent; a
    // request at 1000 ms and a reply at 1250 ms give 250.
    connection.notifyUserEvent(
        new HandshakeEvent(
            ConnUtils.isValid(o),
            o.type,
            ConnUtils.nowMillis() - handshakeStartTime));
  }

  private void setupCipher(ProtocolMessage o) {
    HandshakeReply reply =
        HandshakeReply.parse(ConnUtils.toUtf8(BodyCrypto.crypt(o.body, sessionId)));
    cipher = new SessionCipher(reply.key);
  }

  private void handleRsaKeyExpired(ProtocolMessage o) {
    String newKeyJson = ConnUtils.toUtf8(BodyCrypto.crypt(o.body, sessionId));
    AppLog.warnWithTag("Handshake", "rsa key 过期, new key: " + newKeyJson);
    RsaKey newKey = RsaKey.fromJson(newKeyJson);
    // The new key is stored before the retry is scheduled, so it is in place when the next
    // handshake runs.
    ConnContext.getKeyStore().setKey(newKey);
    reHandshake("rsa key expired");
  }

  private void reHandshake(String reason) {
    AppLog.infoWithTag("Handshake", "reHandshake for reason: " + reason);
    // Retries run on the shared connection executor, after a delay set by the backoff policy.
    retryPolicy.schedule(ConnContext.getExecutor(), this::handshake);
  }

  @Override
  public void onConnectStart() {
    ChannelDelegate.connectStart(this);
  }

  public void handshake() {
    // Reset on every attempt, so a retried handshake measures from its own send and not from the
    // first one.
    handshakeStartTime = ConnUtils.nowMillis();
    AppLog.infoWithTag("Handshake", "handshake");
    ProtocolMessage request = buildHandshakeRequest();
    connection.send(
        request,
        new ConnClient.SendCallback() {
          @Override
          public void onFailure(int errorCode, Throwable ex) {
            AppLog.infoWithTag("Handshake", "send handshake request fail, code:" + errorCode, ex);
          }

          @Override
          public void onSuccess() {
            AppLog.infoWithTag("Handshake", "send handshake request success");
          }
        });

    // The timer starts once send is called, even if the send later fails; only a response or a
    // shutdown stops it.
    handshakeTimer.start(() -> onTimeout());
  }

  private void onTimeout() {
    connection.notifyUserEvent(
        new TimeoutEvent(
            0, handshakeTimer.getElapsedMillis()));
  }

  @Override
  public void onConnectSuccess(ConnectInfo close, long connectionDurationMillis) {
    ChannelDelegate.connectSuccess(this, close, connectionDurationMillis);
  }

  @Override
  public void onConnectFailed(Throwable failReason, long connectionDurationMillis) {
    ChannelDelegate.connectFailed(this, failReason, connectionDurationMillis);
  }

  @Override
  public void onConnectCanceled(ConnectInfo close, long connectionDurationMillis) {
    ChannelDelegate.connectCanceled(this, close, connectionDurationMillis);
  }

  @Override
  public void onUserEvent(Object evt) {
    ChannelDelegate.userEvent(this, evt);
  }

  @Override
  public void onShutdown() {
    // Stopping the timer keeps a late TimeoutEvent from firing after shutdown.
    handshakeTimer.stop();
    retryPolicy.reset();
  }

  @Override
  public void onExceptionCaught(Throwable c) {
    ChannelDelegate.exceptionCaught(this, c);
  }

  private ProtocolMessage buildHandshakeRequest() {
    final ProtocolMessage request = connection.newPacket(clientId);
    HandshakeRequest pa = new HandshakeRequest(connection.getSession());
    // Recorded before the request is sent, so the reply and any pushed key can be decoded with the
    // same id.
    sessionId = pa.sessionId;
    // A temporary buffer that the finally block releases even if writing fails; the copied body
    // array outlives it.
    final ByteBuf dup = Unpooled.buffer();
    try {
      pa.writeTo(dup);
      byte[] body = new byte[dup.readableBytes()];
      dup.readBytes(body);
      request.body = body;
      request.bodyLength = UInt16.of(body.length);
    } finally {
      dup.clear();
      ReferenceCountUtil.release(dup);
    }
    return request;
  }

  public byte[] encrypt(byte[] raw) {
    SessionCipher cipher4Enc = cipher;
    return cipher4Enc != null ? cipher4Enc.encrypt(raw) : raw;
  }

  public byte[] decrypt(byte[] raw) {
    SessionCipher cipher4Dec = cipher;
    return cipher4Dec != null ? cipher4Dec.transform(raw) : raw;
  }
}
