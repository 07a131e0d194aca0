/*
 * Falls back to HTTP polling for one room while its long connection is down. A connect failure, or
 * a subscribe-failed event for this room, arms a 4-second delay. After it, runBackup posts an
 * encoded subscribe request to the backup URI, decodes the reply frames, dispatches them through
 * MessageCenter and reports a BackupEvent, then reschedules itself every 3 seconds. Channel
 * activation, shutdown, and subscribed or unsubscribed events for the room clear backupEnabled and
 * cancel both pending futures. All polling runs on one shared single-thread scheduler, and
 * checkBackupThread enforces this by thread name.
 */
package com.galleza.soulmatch;

import android.os.SystemClock;
import android.text.TextUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 长连接不可用时，通过 http 备份请求拉取消息
 */
public class HttpBackup implements ConnectionListener {

    /**
     * Shared by every instance. Its thread name "HttpBackup" is what checkBackupThread tests.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "HttpBackup"));

    private final ProtocolMessageDecoder decoder;
    private final MessageBodyDecoder bodyDecoder;
    private final BackupMessageFilter messageFilter;
    private final BackupRequestRecorder responseSink;
    private final PacketEncoder bufferFactory;

    private Future<?> delayedSubscribe;

    /**
     * Cleared by stopBackup on callback threads and read by runBackup on the scheduler thread. A
     * poll already running still finishes, but the next one returns early.
     */
    private volatile boolean backupEnabled = false;
    private volatile Future<?> retryFuture = null;

    private final Connection connection;
    private final RoomSubscription session;

    public HttpBackup(Connection connection, RoomSubscription session) {
        this.connection = connection;
        this.session = session;
        DeliveryTracker deliveryTracker = connection.getDeliveryTracker();
        this.decoder = new ProtocolMessageDecoder();
        this.bodyDecoder = new MessageBodyDecoder(connection);
        this.messageFilter = new BackupMessageFilter(deliveryTracker);
        this.responseSink = new BackupRequestRecorder(deliveryTracker);
        this.bufferFactory = new PacketEncoder();
    }

    @Override
    public void onConnectFailed(Throwable e, long duration) {
        scheduleDelayedSubscribe();
    }

    @Override
    public void onUserEvent(Object evt) {
        // Room-scoped events carrying another roomId are ignored. Events that are not
        // RoomSubscriptionEvent fall through to the type checks below.
        if (evt instanceof RoomSubscriptionEvent
                && !TextUtils.equals(((RoomSubscriptionEvent) evt).roomId, session.getRoomId())) {
            return;
        }

        if (evt instanceof RoomSubscribeFailedEvent) {
            scheduleDelayedSubscribe();
        }else if(evt instanceof RoomSubscribedEvent){
            stopBackup();
        }else if(evt instanceof RoomUnsubscribedEvent){
            stopBackup();
        }
    }

    private void scheduleDelayedSubscribe() {
        // Nothing new is queued while a delayed start or a poll is still pending, so repeated
        // failures do not stack timers.
        if ((delayedSubscribe == null || delayedSubscribe.isDone())
                && (retryFuture == null || retryFuture.isDone())) {
            SocketLog.info("HttpBackup", "delaySubscribe");
            delayedSubscribe = scheduler.schedule(() -> { startBackup(); }, 4L, TimeUnit.SECONDS);
        }
    }

    private void startBackup() {
        backupEnabled = true;
        runBackup();
    }

    @Override
    public void onChannelActive() {
        stopBackup();
    }

    @Override
    public void onShutdown() {
        stopBackup();
    }

    private void stopBackup() {
        SocketLog.info("HttpBackup", "cancel");
        backupEnabled = false;
        cancelFuture(delayedSubscribe);
        cancelFuture(retryFuture);
    }

    private void cancelFuture(Future<?> future) {
        if (future == null || future.isDone()) {
            return;
        }
        future.cancel(true);
    }

    private void runBackup() {
        checkBackupThread();
        // Each early return here skips the finally below. The 3-second loop therefore ends once
        // the connection is shut down or connected, the network is down, the backup was cancelled,
        // or no backup URI is stored; only a new failure callback restarts it.
        if (connection.isShutdown()) {
            SocketLog.debug("HttpBackup", "conn hasShutdown");
            return;
        }
        if (connection.isConnected()) {
            SocketLog.debug("HttpBackup", "channelActive, no need backup");
            return;
        }
        if (!ConnectionUtils.isNetworkConnected()) {
            SocketLog.debug("HttpBackup", "网络未连接，不发送请求");
            return;
        }
        if (!backupEnabled) {
            SocketLog.debug("HttpBackup", "has canceled");
            return;
        }
        String httpSingleUri = BackupUris.getBackupUri();
        if (TextUtils.isEmpty(httpSingleUri)) {
            return;
        }
        SocketLog.debug("HttpBackup", "HttpBackup -> single_backup_uri: " + httpSingleUri);

        long startTime = SystemClock.elapsedRealtime();
        int readSize = 0;
        try {
            byte[] frameByte = fetchBackupBytes();
            // startTime is reset after encoding so that duration covers only the HTTP post.
            startTime = SystemClock.elapsedRealtime();
            byte[] responseData = HttpBackupSender.post(httpSingleUri, frameByte);
            long duration = SystemClock.elapsedRealtime() - startTime;
            if(responseData != null){
                // readSize counts every decoded frame, including frames the filter drops. A null
                // response still reports success with 0.
                readSize = dispatchBackupBytes(responseData);
            }
            connection.notifyUserEvent(new BackupEvent(true, readSize, "", duration));
        } catch (Exception e) {
            connection.notifyUserEvent(new BackupEvent(false, 0, e.getMessage(), SystemClock.elapsedRealtime() - startTime));
            SocketLog.error("HttpBackup", "http 备份失败", e);
        } finally {
            // Runs after success and failure alike, so an exception still leads to another attempt
            // 3 seconds later.
            retryFuture = scheduler.schedule(this::runBackup, 3L, TimeUnit.SECONDS);
        }
    }

    private byte[] fetchBackupBytes() {
        checkBackupThread();
        // 构造备份请求
        ProtocolMessage request = session.newRequest(connection, RoomSubscription.SUBSCRIBE_CMD, session.getRoomId());
        // Recorded through responseSink, which shares the connection's DeliveryTracker with
        // messageFilter.
        responseSink.record(request);
        return bufferFactory.encodePacket(request).array();
    }

    private int dispatchBackupBytes(byte[] byteArray) {
        checkBackupThread();
        SocketLog.debug("HttpBackup", "success: " + byteArray.length);
        int msgCount = 0;
        try {
            // A decoding exception is logged and yields 0, even if some frames were dispatched
            // before it.
            msgCount = decodeFrames(byteArray, v -> {
                MessageCenter.getInstance().dispatch(v, o -> true);
            });
        } catch (Exception e) {
            SocketLog.error("HttpBackup", "解析回执消息失败", e);
        }
        return msgCount;
    }

    private int decodeFrames(byte[] bytes, ValueConsumer<ProtocolMessage> sink) throws Exception {
        checkBackupThread();
        // 解码回复包
        int msgCount = 0;
        ByteBuf byteBuf = Unpooled.wrappedBuffer(bytes);
        try {
            while (true) {
                ProtocolMessage response = decoder.decodeMessage(null, byteBuf);
                if (response == null) break;
                msgCount++;
                bodyDecoder.decompressBody(response);
                if (messageFilter.shouldDrop(response)) continue;
                SocketLog.debug("HttpBackup", "http 备份收到msg: " + response);
                sink.accept(response);
            }
        } finally {
            // Releases the wrapped buffer even when decoding throws.
            ReferenceCountUtil.release(byteBuf);
        }
        return msgCount;
    }

    private void checkBackupThread() {
        // Throws when called off the scheduler thread, so any new caller must go through
        // scheduler.
        if(!Thread.currentThread().getName().equals("HttpBackup")) {
            throw new RuntimeException("impossible-validate-thread-contract");
        }
    }

    @Override
    public void onChannelInActive() {
        // These callbacks only defer to the interface defaults. The backup reacts to the failure,
        // activation, shutdown and room events above.
        ConnectionListener.super.onChannelInActive();
    }

    @Override
    public void onChannelRead(ProtocolMessage message) {
        ConnectionListener.super.onChannelRead(message);
    }

    @Override
    public void onConnectCanceled(ServerAddress address, long duration) {
        ConnectionListener.super.onConnectCanceled(address, duration);
    }

    @Override
    public void onConnectStart() {
        ConnectionListener.super.onConnectStart();
    }

    @Override
    public void onConnectSuccess(ServerAddress address, long duration) {
        ConnectionListener.super.onConnectSuccess(address, duration);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        ConnectionListener.super.onExceptionCaught(cause);
    }
}
