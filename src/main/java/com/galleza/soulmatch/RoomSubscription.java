package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.TimeUnit;

/**
 * The subscription of one room (by its id) on the user's long connection. start() starts it: it
 * subscribes as soon as the connection is signed in, again after every new login, and keeps an
 * HTTP backup that fetches the room's messages while the subscription is down. stop() ends it with an
 * unsubscribe; the subscription keeps listening until the unsubscribe is answered. Each answer is reported as a SubscribeEvent; a subscribe that fails or times out
 * also as RoomSubscribeFailedEvent, a successful one as RoomSubscribedEvent, the end as RoomUnsubscribedEvent.
 */
public class RoomSubscription implements ConnectionListener {
    /** The command the subscribe request (and the HTTP backup's request) goes out with. */
    public static final UInt16 SUBSCRIBE_CMD = CommandCodes.SUBSCRIBE;

    private final String roomId;
    /** The connection while the room is subscribed. */
    private volatile Connection connection;
    /** The connection listened on, until the unsubscribe is answered. */
    private volatile Connection attached;
    private volatile HttpBackup backup;
    private volatile long sendTime;
    private volatile TimeoutTimer timer;

    public RoomSubscription(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Without a connection (no user signed in yet) nothing is subscribed.
     */
    public void start() {
        Connection conn = ConnectionFacade.getInstance().getLauncher().getConnection();
        if (conn == null) {
            SocketLog.warn("Subscribe", "no connection for room " + roomId);
            return;
        }
        connection = conn;
        attached = conn;
        timer = new TimeoutTimer(LoginConfig.executor(), ConnConfig.getSubscribeTimeoutMillis(), TimeUnit.MILLISECONDS);
        backup = new HttpBackup(conn, this);
        conn.addListener(this);
        conn.addListener(backup);
        if (conn.isConnected()) {
            subscribe();
        }
    }

    public void stop() {
        Connection conn = connection;
        if (conn == null) {
            return;
        }
        connection = null;
        timer.stop();
        sendTime = ConnectionUtils.now();
        conn.send(newRequest(conn, CommandCodes.UNSUBSCRIBE, roomId), Connection.SendCallback.DEFAULT);
        // The backup hears the end before it is taken off.
        conn.notifyUserEvent(new RoomUnsubscribedEvent(roomId));
        conn.removeListener(backup);
    }

    /**
     * A request of this room on the connection: the SubscribeParams of the room as body, with the
     * packet's sequence as message id.
     */
    public ProtocolMessage newRequest(Connection conn, UInt16 cmd, String room) {
        ProtocolMessage request = conn.newPacket(cmd);
        request.body = SubscribeParams.encode(request.seq, SubscribeParams.create(room));
        return request;
    }

    private void subscribe() {
        Connection conn = connection;
        if (conn == null) {
            return;
        }
        sendTime = ConnectionUtils.now();
        conn.send(newRequest(conn, SUBSCRIBE_CMD, roomId), Connection.SendCallback.DEFAULT);
        timer.start(this::onTimeout);
    }

    private void onTimeout() {
        Connection conn = connection;
        if (conn == null) {
            return;
        }
        conn.notifyUserEvent(new TimeoutEvent(2, timer.timeout()));
        conn.notifyUserEvent(new RoomSubscribeFailedEvent(roomId));
    }

    @Override
    public void onUserEvent(Object event) {
        if (event instanceof LoginResultEvent && ((LoginResultEvent) event).success) {
            subscribe();
        }
    }

    @Override
    public void onChannelRead(ProtocolMessage message) {
        boolean subscribed = SUBSCRIBE_CMD.equals(message.cmd);
        if (!subscribed && !CommandCodes.UNSUBSCRIBE.equals(message.cmd)) {
            return;
        }
        SubscribeResponse response;
        try {
            response = SubscribeResponse.parse(message.body);
        } catch (RuntimeException e) {
            SocketLog.error("Subscribe", "bad subscribe answer: " + message, e);
            return;
        }
        if (!roomId.equals(response.liveid)) {
            return;
        }
        Connection conn = attached;
        if (conn == null) {
            return;
        }
        boolean success = ConnectionUtils.isSuccess(message);
        conn.notifyUserEvent(new SubscribeEvent(subscribed ? CommandCodes.SUBSCRIBE : CommandCodes.UNSUBSCRIBE,
                success, message.rescode, ConnectionUtils.now() - sendTime));
        if (!subscribed) {
            attached = null;
            conn.removeListener(this);
        } else if (connection != null) {
            timer.stop();
            conn.notifyUserEvent(success ? new RoomSubscribedEvent(roomId) : new RoomSubscribeFailedEvent(roomId));
        }
    }

    @Override
    public void onShutdown() {
        TimeoutTimer current = timer;
        if (current != null) {
            current.stop();
        }
    }
}
