/*
 * Manages one client connection over Netty and the events around it. connect builds a Bootstrap on
 * a single-thread event loop shared by every instance and passes it to the ConnectStrategy, which
 * owns the channel; initPipeline gives each new channel the encoder, decoder, timeouts and a state
 * handler built from this instance. The notify methods fan connection and channel events out to
 * the listeners registered in the constructor or later, and a failed connect asks the
 * ReconnectPolicy to try again. Outgoing data goes through newPacket, optionally wrapBusBuf, then
 * send, which reports the outcome on a SendCallback. Once shutdown is called the flag stays set,
 * connect and reconnect return early, the channel, exception and user-event notifications stop,
 * and the listener list is cleared.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.uint.UInt16;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connection {
    public interface SendCallback {
        /**
         * For sends that no one waits on: a failure is only logged.
         */
        SendCallback DEFAULT = new SendCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                SocketLog.warn("Connection", "send failed, code: " + code + ", cause: " + throwable);
            }
        };

        void onSuccess();

        /**
         * Failure codes set by send: -1 when there is no channel, -3 when the channel is not
         * writable, -2 when the write future fails or writeAndFlush throws. onSuccess runs once
         * the write future succeeds.
         */
        void onFailure(int code, Throwable throwable);
    }

    /**
     * Static, so every Connection shares one NIO thread for connecting, reading and writing.
     */
    private static final EventLoopGroup eventLoopGroup = new NioEventLoopGroup(1);

    private final UInt64 session;
    private final DeliveryTracker deliveryTracker = new DeliveryTracker(2 * 1000);

    /**
     * Address of the most recent successful connect, written only by notifyConnectSuccess; null
     * until the first success.
     */
    private volatile ServerAddress endpoint;

    private final UInt16 clientVersion;

    protected final LoginSession dispatcher = new LoginSession(this);

    /**
     * Empty means no group: wrapBusBuf then adds no gid and matchesGroup accepts every packet.
     * notifyChannelInactive resets it to empty, so a new channel starts without a group until
     * setGroupId is called again.
     */
    private volatile String groupId = "";

    /**
     * Read and written only while holding this instance's monitor; once set to true nothing in
     * this class resets it.
     */
    private boolean shutdown = false;

    /**
     * Owns the live channel; isConnected, isChannelConnecting and send all ask it, so after
     * setConnectStrategy they read the new strategy's state, not the old one's.
     */
    private volatile ConnectStrategy channelHolder = new SimpleConnectStrategy();

    private volatile ReconnectPolicy reconnectPolicy;

    /**
     * Copy-on-write, so adding or removing a listener from another thread needs no extra lock.
     */
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Registers the built-in listeners in a fixed order, then attaches a default backoff reconnect
     * policy that setReconnectPolicy can replace later.
     */
    protected Connection(UInt64 session, UInt16 clientVersion) {
        this.session = session;
        this.clientVersion = clientVersion;
        addListener(dispatcher);
        addListener(new ConnectionMonitor(this));
        // Forwards inbound packets to the message center, which drops those of another group (see
        // matchesGroup); every other event gets the default handling.
        addListener(new ConnectionListener() {
            @Override
            public void onConnectStart() {
                ConnectionListener.super.onConnectStart();
            }

            @Override
            public void onConnectSuccess(ServerAddress serverAddress, long connectCost) {
                ConnectionListener.super.onConnectSuccess(serverAddress, connectCost);
            }

            @Override
            public void onConnectCanceled(ServerAddress serverAddress, long connectCost) {
                ConnectionListener.super.onConnectCanceled(serverAddress, connectCost);
            }

            @Override
            public void onConnectFailed(Throwable throwable, long connectCost) {
                ConnectionListener.super.onConnectFailed(throwable, connectCost);
            }

            @Override
            public void onChannelActive() {
                ConnectionListener.super.onChannelActive();
            }

            @Override
            public void onChannelInActive() {
                ConnectionListener.super.onChannelInActive();
            }

            @Override
            public void onChannelRead(ProtocolMessage message) {
                MessageCenter.getInstance().dispatch(message, Connection.this::matchesGroup);
            }

            @Override
            public void onUserEvent(Object event) {
                ConnectionListener.super.onUserEvent(event);
            }

            @Override
            public void onExceptionCaught(Throwable throwable) {
                ConnectionListener.super.onExceptionCaught(throwable);
            }

            @Override
            public void onShutdown() {
                ConnectionListener.super.onShutdown();
            }
        });
        addListener(new ConnectionObserver(this));
        setReconnectPolicy(new BackoffReconnectPolicy(400, 1.5F, 2000));
    }

    public UInt64 getSession() {
        return session;
    }

    public DeliveryTracker getDeliveryTracker() {
        return deliveryTracker;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * optString yields "" when gid is absent, so packets without a group always pass. Example:
     * packet "g1" with current "" gives true, "g1" with "g1" gives true, "g1" with "g2" gives
     * false.
     */
    public boolean matchesGroup(JSONObject busBuf) {
        String packetGroupId = busBuf.optString("gid");
        String curGroupId = getGroupId();
        return TextUtils.isEmpty(packetGroupId)
                || TextUtils.isEmpty(curGroupId)
                || TextUtils.equals(packetGroupId, curGroupId);
    }

    public void setConnectStrategy(ConnectStrategy channelHolder) {
        this.channelHolder = channelHolder;
    }

    /**
     * Stores the policy, then lets it bind to this connection through attach; reconnect always
     * delegates to whichever policy was set last.
     */
    public void setReconnectPolicy(ReconnectPolicy reconnectPolicy) {
        this.reconnectPolicy = reconnectPolicy;
        reconnectPolicy.attach(this);
    }

    /**
     * The configured address from ConnConfig, as opposed to getEndpoint, which is the address of
     * the last successful connect.
     */
    public ServerAddress getServerAddress() {
        return ConnConfig.getServerAddress();
    }

    public ServerAddress getEndpoint() {
        return endpoint;
    }

    /**
     * Replaces the header JSON that newPacket filled with long-uid by one holding only liveid;
     * PacketEncoder writes that header only when the packet's mark has a header section.
     */
    public void sendLiveId(String liveId, SendCallback callback) {
        ProtocolMessage message = newPacket(ConnCommands.CMD_PUSH);

        JSONObject busBuf = new JSONObject();
        // org.json's put with a string key and a string value does not throw in practice, so the
        // checked exception is rethrown unchecked.
        try {
            busBuf.put("liveid", liveId);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }

        message.headerInJson = busBuf.toString();
        send(message, callback);
    }


    /**
     * True as soon as the strategy holds a channel; the channel's active state is not checked
     * here.
     */
    public boolean isConnected() {
        return channelHolder.getChannel() != null;
    }

    public boolean isShutdown() {
        synchronized (this) {
            return shutdown;
        }
    }

    /**
     * The flag is set and the strategy cancelled under the lock, then listeners are notified
     * outside it so their callbacks don't run while holding this monitor.
     */
    public void shutdown() {
        synchronized (this) {
            shutdown = true;
            channelHolder.cancel();
        }
        notifyShutdown();
    }

    /**
     * Does nothing after shutdown or while a connect is in progress, so this method never starts a
     * retry on top of a pending connect; otherwise it cancels the current strategy before handing
     * the retry to the policy.
     */
    public final void reconnect(String reason) {
        if (isShutdown() || isChannelConnecting()) {
            return;
        }
        AppLog.debugWithTag("Connection", "reconnect, reason: " + reason);
        channelHolder.cancel();
        reconnectPolicy.reconnect(reason);
    }

    public boolean isChannelConnecting() {
        return channelHolder.isConnecting();
    }

    /**
     * Returns early, with a log line, after shutdown or when a channel already exists or is being
     * connected.
     */
    public void connect(String reason) {
        if (isShutdown()) {
            AppLog.warnWithTag("Connection", "has shutdown, should not connect");
            return;
        }

        if (isConnected() || isChannelConnecting()) {
            AppLog.warnWithTag("Connection", this.getClass().getSimpleName() + " channel Active or isConnecting, no need to build new connection");
            return;
        }

        AppLog.infoWithTag("Connection", "connect, reason: " + reason);
        // A fresh Bootstrap per attempt, bound to the shared group; keep-alive and no-delay are on
        // and the connect timeout comes from ConnConfig.
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, ConnConfig.getConnectTimeoutMillis());
        bootstrap.channel(NioSocketChannel.class);
        // Runs for each new channel; the cast holds because the channel class is NioSocketChannel.
        bootstrap.handler(new ChannelInitializer() {
            @Override
            public void initChannel(Channel channel) throws Exception {
                configure((SocketChannel) channel);
            }

            protected void configure(SocketChannel channel) {
                ChannelPipeline pipeline = channel.pipeline();
                initPipeline(pipeline);
            }
        });
        // Hands the bootstrap and this connection to the strategy, which performs the connect and
        // holds the resulting channel that getChannel returns.
        channelHolder.connect(bootstrap, this);
    }

    /**
     * Subclass hook, empty here; handlers added here sit after PacketEncoder, so outbound messages
     * pass through them before PacketEncoder turns them into bytes.
     */
    protected void addEncoders(ChannelPipeline pipeline) {

    }

    /**
     * Subclass hook, empty here; handlers added here sit between the message decoder and the state
     * handler, so they see what the decoder emits.
     */
    protected void addDecoders(ChannelPipeline pipeline) {

    }

    /**
     * Order matters because Netty runs inbound handlers head to tail and outbound ones tail to
     * head: writes pass subclass encoders, then PacketEncoder, then the write timeout; reads pass
     * the decoder, subclass decoders, the state handler, then the read timeout. Being final, the
     * order can only be extended through the two hooks.
     */
    protected final void initPipeline(ChannelPipeline pipeline) {
        pipeline.addLast("inke-write-timeout", new WriteTimeoutHandler(5, TimeUnit.SECONDS));

        pipeline.addLast("inke-Encoder", new PacketEncoder());
        addEncoders(pipeline);

        pipeline.addLast("inke-Decoder", new ProtocolMessageDecoder());
        addDecoders(pipeline);

        pipeline.addLast("inke-watch-conn-state", createConnStateHandler());
        pipeline.addLast("inke-read-timeout", new ReadTimeoutHandler(ConnConfig.getReadTimeoutSeconds(), TimeUnit.SECONDS));
    }

    public void addListener(ConnectionListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Every listener gets onShutdown, then the list is cleared, so each registered listener
     * receives it at most once.
     */
    protected void notifyShutdown() {
        synchronized (this) {
            ConnectionUtils.checkState(shutdown);
        }

        ConnectionUtils.forEach(listeners, ConnectionListener::onShutdown);
        listeners.clear();
    }

    public void notifyConnectStart() {
        ConnectionUtils.forEach(listeners, ConnectionListener::onConnectStart);
    }

    /**
     * endpoint is set before listeners run, so they already see it through getEndpoint.
     */
    public void notifyConnectSuccess(final ServerAddress serverAddress, final long cost) {
        endpoint = serverAddress;
        ConnectionUtils.forEach(listeners, listener -> listener.onConnectSuccess(serverAddress, cost));
    }

    public void notifyConnectCanceled(final ServerAddress serverAddress, final long cost) {
        ConnectionUtils.forEach(listeners, listener -> listener.onConnectCanceled(serverAddress, cost));
    }

    /**
     * Listeners hear of the failure first, then a retry is requested; reconnect ignores it after
     * shutdown or while another connect is underway.
     */
    public void notifyConnectFailed(final Throwable throwable, final long cost) {
        ConnectionUtils.forEach(listeners, listener -> listener.onConnectFailed(throwable, cost));
        reconnect("connect failed");
    }

    protected void notifyChannelActive(ChannelHandlerContext ctx) {
        if (isShutdown()) {
            return;
        }

        ConnectionUtils.forEach(listeners, this::invokeChannelActive);
    }

    private void invokeChannelActive(ConnectionListener listener) {
        runSafely(listener::onChannelActive);
    }

    /**
     * Clears the group so the next channel starts with no group filter, then tells listeners.
     */
    protected void notifyChannelInactive() {
        if (isShutdown()) {
            return;
        }

        synchronized (this) {
            setGroupId("");
        }

        ConnectionUtils.forEach(listeners, this::invokeChannelInactive);
    }

    private void invokeChannelInactive(ConnectionListener listener) {
        runSafely(listener::onChannelInActive);
    }

    protected void notifyExceptionCaught(Throwable cause) {
        if (isShutdown()) {
            return;
        }

        ConnectionUtils.forEach(listeners, listener -> invokeExceptionCaught(cause, listener));
    }

    /**
     * Calls the listener directly rather than through runSafely, because runSafely itself reports
     * into notifyExceptionCaught and wrapping here would feed a failing handler back into itself.
     */
    static void invokeExceptionCaught(Throwable cause, ConnectionListener listener) {
        listener.onExceptionCaught(cause);
    }

    public void notifyUserEvent(Object event) {
        dispatchUserEvent(event);
    }

    /**
     * Protected so subclasses can change how user events are delivered; the public notifyUserEvent
     * always goes through it.
     */
    protected void dispatchUserEvent(Object event) {
        if (isShutdown()) {
            return;
        }

        ConnectionUtils.forEach(listeners, listener -> scheduleUserEvent(event, listener));
    }

    static void invokeUserEvent(ConnectionListener listener, Object event) {
        listener.onUserEvent(event);
    }

    private void scheduleUserEvent(Object event, ConnectionListener listener) {
        runSafely(() -> invokeUserEvent(listener, event));
    }

    protected void notifyChannelRead(ProtocolMessage message) {
        if (isShutdown()) {
            return;
        }

        ConnectionUtils.forEach(listeners, listener -> invokeChannelRead(message, listener));
    }

    private void invokeChannelRead(ProtocolMessage packet, ConnectionListener handler) {
        runSafely(() -> handler.onChannelRead(packet));
    }

    /**
     * Catches Exception but not Error; the failure is logged and turned into an exception event,
     * so the calling notify loop goes on to the next listener.
     */
    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            AppLog.errorWithThrowable(e, "%s: %s", "Connection", "exception caught");
            notifyExceptionCaught(e);
        }
    }

    private ChannelInboundHandlerAdapter createConnStateHandler() {
        return new ConnectionChannelHandler(this);
    }

    /**
     * Fills every field with a default: seq from ConnectionUtils.nextSequence, uid 0, success
     * rescode, empty body, default mark, the app id in the session field, and header JSON holding
     * long-uid set to this connection's session value. Callers overwrite body, text or header as
     * needed; leaving body empty lets PacketEncoder build the bytes from text.
     */
    public ProtocolMessage newPacket(UInt16 cmd) {
        ProtocolMessage message = new ProtocolMessage();
        message.basic = ProtocolBasic.STATE_DISCONNECTED;
        message.version = clientVersion;
        message.cmd = cmd;
        message.session = ConnConfig.getAppId();
        message.seq = ConnectionUtils.nextSequence();
        message.uid = UInt32.fromLong(0L);
        message.rescode = StatusCodes.SUCCESS;
        message.body = ProtocolMessage.EMPTY_BYTES;
        message.mark = ProtocolMark.DEFAULT;

        JSONObject busBuf = new JSONObject();
        try {
            busBuf.put("long-uid", session.value);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }

        message.headerInJson = busBuf.toString();
        return message;
    }

    /**
     * The wrapped JSON goes into text; since newPacket leaves body empty, PacketEncoder encodes
     * this text as the body.
     */
    public void sendBusMessage(UInt16 cmd, JSONObject busBuf, SendCallback callback) {
        String bodyText = wrapBusBuf(busBuf);
        ProtocolMessage packet = newPacket(cmd);
        packet.text = bodyText;
        send(packet, callback);
    }

    /**
     * Calls the callback once per path: -1 without a channel, -3 when Netty reports the channel
     * not writable, -2 when the write future fails or writeAndFlush throws. The future's listener
     * runs on the channel's event loop.
     */
    public void send(final ProtocolMessage packet, final SendCallback callback) {
        Channel channel = this.channelHolder.getChannel();

        if (channel == null) {
            callback.onFailure(-1, new InkeConnException("connect is not alive"));
            return;
        }

        if (!channel.isWritable()) {
            callback.onFailure(-3, new InkeConnException("connection is not isWritable"));
            return;
        }

        try {
            channel.writeAndFlush(packet).addListener(future -> {
                if (future.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(-2, future.cause());
                }
            });
        } catch (Exception e) {
            callback.onFailure(-2, e);
        }
    }

    /**
     * Adds gid and clientId to the caller's own busBuf, changing that object, only when a group is
     * set. Example: groupId "g1" and busBuf {"a":1} give
     * {"uid":<session>,"bus_buf":{"a":1,"gid":"g1","clientId":...}}; with no group busBuf passes
     * unchanged, and a null busBuf leaves bus_buf out because org.json's put removes a key given
     * null.
     */
    public String wrapBusBuf(JSONObject busBuf) {
        try {
            if (busBuf != null && !TextUtils.isEmpty(groupId)) {
                busBuf.put("gid", groupId);
                busBuf.put("clientId", ConnectionUtils.uniqueId(session.value));
            }

            JSONObject heading = new JSONObject();
            heading.put("uid", session.value);
            heading.put("bus_buf", busBuf);
            return heading.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * Same envelope as wrapBusBuf, but the array gets no gid or clientId even when a group is set.
     */
    public String wrapBusArray(JSONArray arr) {
        try {
            JSONObject heading = new JSONObject();
            heading.put("uid", session.value);
            heading.put("bus_buf", arr);
            return heading.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }
}
