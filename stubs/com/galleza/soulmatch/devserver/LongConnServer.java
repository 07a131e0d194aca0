/*
 * Stand-in for the app's long-connection server (the "ua" host that the connection config names),
 * on this machine only. It speaks the client's frame format (Connection, PacketEncoder,
 * ProtocolMessageDecoder): mark u8, version u16, basic u8, cmd u16, seq u16, uid u32, session u32,
 * rescode u16, body length u16 and body, then (mark 1) header length u32 and the JSON header.
 * Bodies travel as they are: the client's handshake (RSA with the app's key) is not in its build.
 *
 * What it does, by command:
 * - login (16386): the body {"uid":u,"bus_buf":{...}} signs the connection in as u; the answer has
 *   the same command and sequence, rescode 0 and {"retcode":0} (rescode 1 without a uid);
 * - heartbeat (16389): answered with the same command and sequence;
 * - room subscription (19460 / 19461 with the binary SubscribeParams body): the connection joins
 *   or leaves the room named by its liveid, answered with a SubscribeResponse body;
 * - the live-id push (16416, header {"liveid":...}): the connection joins that room;
 * - any other bus message {"uid":u,"bus_buf":X} (room join / leave in JSON included): X is relayed
 *   as it is, with command 20484 (chat receive), to the user X.touid when it names one, else to the
 *   other members of room X.liveid (a join adds the sender first, a leave takes it out after).
 * A handler set with on(cmd, ...) answers that command instead (another part's own protocol).
 * Every bus message is kept in received() for the routes and tests.
 *
 * Started by DevServer (MessageRoutes) on the port of -Dsoulmatch.conn.port (default any free
 * port); the app learns host:port from the connection config (/api/link/time_getconfig), so no
 * address is fixed in the app. Routes of other parts reach it with LongConnServer.of(devServer),
 * and send with push(uid, message) or pushRoom(liveid, message, exceptUid).
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LongConnServer {
    public static final int LOGIN = 16386;
    public static final int HEARTBEAT = 16389;
    public static final int LIVE_ID = 16416;
    public static final int ROOM_JOIN = 19460;
    public static final int ROOM_LEAVE = 19461;
    public static final int CHAT_RECEIVE = 20484;

    /** Answers one packet of a command set with on(); the session can be written to. */
    public interface PacketHandler {
        void handle(Session from, Packet packet) throws IOException;
    }

    /** One frame. text is the body read as UTF-8. */
    public static final class Packet {
        public int cmd;
        public int seq;
        public long uid;
        public long session;
        public int rescode;
        public byte[] body = new byte[0];
        public String header = "";

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object, or null when it is none. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(text());
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** One client connection; uid is 0 until it signs in. */
    public final class Session {
        private final Socket socket;
        private final OutputStream out;
        public volatile long uid;
        private volatile long appSession;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public synchronized void send(int cmd, int seq, int rescode, byte[] body) throws IOException {
            byte[] header = "{}".getBytes(StandardCharsets.UTF_8);
            ByteBuffer b = ByteBuffer.allocate(24 + body.length + header.length);
            b.put((byte) 1).putShort((short) 3).put((byte) 0).putShort((short) cmd).putShort((short) seq)
                    .putInt((int) uid).putInt((int) appSession).putShort((short) rescode)
                    .putShort((short) body.length).put(body).putInt(header.length).put(header);
            out.write(b.array());
            out.flush();
        }

        public void send(int cmd, int seq, JsonObject message) throws IOException {
            send(cmd, seq, 0, message.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<DevServer, LongConnServer> BY_SERVER = new ConcurrentHashMap<>();

    private final ServerSocket server;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<Session>> rooms = new ConcurrentHashMap<>();
    private final Map<Integer, PacketHandler> handlers = new ConcurrentHashMap<>();
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private int nextSeq = 1;

    private LongConnServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "LongConnServer-" + server.getLocalPort());
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server for devServer (once) on the port that -Dsoulmatch.conn.port names, else any. */
    static LongConnServer startFor(DevServer devServer) throws IOException {
        LongConnServer s = new LongConnServer(Integer.getInteger("soulmatch.conn.port", 0));
        BY_SERVER.put(devServer, s);
        return s;
    }

    /** The long-connection server that runs beside devServer. */
    public static LongConnServer of(DevServer devServer) {
        return BY_SERVER.get(devServer);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Session s : sessions) {
            s.socket.close();
        }
    }

    /** Lets handler answer packets of cmd instead of the default handling. */
    public void on(int cmd, PacketHandler handler) {
        handlers.put(cmd, handler);
    }

    /** Every bus message relayed so far ({"uid":sender,"bus_buf":...}), oldest first. */
    public List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    public boolean isOnline(long uid) {
        for (Session s : sessions) {
            if (s.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** Sends message to every signed-in connection of uid; the count of connections reached. */
    public int push(long uid, JsonObject message) {
        int n = 0;
        for (Session s : sessions) {
            if (s.uid == uid && uid > 0) {
                n += write(s, message);
            }
        }
        return n;
    }

    /** Sends message to the members of room liveid but exceptUid; the count reached. */
    public int pushRoom(String liveid, JsonObject message, long exceptUid) {
        int n = 0;
        for (Session s : rooms.getOrDefault(liveid, Set.of())) {
            if (s.uid != exceptUid) {
                n += write(s, message);
            }
        }
        return n;
    }

    private int write(Session s, JsonObject message) {
        try {
            s.send(CHAT_RECEIVE, seq(), message);
            return 1;
        } catch (IOException e) {
            drop(s);
            return 0;
        }
    }

    private synchronized int seq() {
        nextSeq = (nextSeq + 1) & 0xffff;
        return nextSeq;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread t = new Thread(() -> serve(session), "LongConnSession");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Session session) {
        try (DataInputStream in = new DataInputStream(session.socket.getInputStream())) {
            while (true) {
                handle(session, read(in));
            }
        } catch (IOException e) {
            drop(session);
        }
    }

    private void drop(Session session) {
        sessions.remove(session);
        for (Set<Session> members : rooms.values()) {
            members.remove(session);
        }
        try {
            session.socket.close();
        } catch (IOException ignored) {
        }
    }

    private static Packet read(DataInputStream in) throws IOException {
        Packet p = new Packet();
        int mark = in.readUnsignedByte();
        in.readUnsignedShort(); // version
        in.readUnsignedByte(); // basic
        p.cmd = in.readUnsignedShort();
        p.seq = in.readUnsignedShort();
        p.uid = in.readInt() & 0xffffffffL;
        p.session = in.readInt() & 0xffffffffL;
        p.rescode = in.readUnsignedShort();
        p.body = new byte[in.readUnsignedShort()];
        in.readFully(p.body);
        if (mark == 1) {
            byte[] header = new byte[in.readInt()];
            in.readFully(header);
            p.header = new String(header, StandardCharsets.UTF_8);
        }
        return p;
    }

    private void handle(Session session, Packet p) throws IOException {
        session.appSession = p.session;
        PacketHandler handler = handlers.get(p.cmd);
        if (handler != null) {
            handler.handle(session, p);
            return;
        }
        JsonObject json = p.json();
        if (p.cmd == LOGIN) {
            long uid = json != null && json.has("uid") ? json.get("uid").getAsLong() : 0;
            session.uid = uid;
            JsonObject answer = new JsonObject();
            answer.addProperty("retcode", uid > 0 ? 0 : 1);
            session.send(LOGIN, p.seq, uid > 0 ? 0 : 1, answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (p.cmd == HEARTBEAT) {
            session.send(HEARTBEAT, p.seq, 0, new byte[0]);
        } else if (p.cmd == LIVE_ID) {
            JsonElement header = JsonParser.parseString(p.header.isEmpty() ? "{}" : p.header);
            String liveid = header.isJsonObject() && header.getAsJsonObject().has("liveid")
                    ? header.getAsJsonObject().get("liveid").getAsString() : "";
            if (!liveid.isEmpty()) {
                rooms.computeIfAbsent(liveid, k -> ConcurrentHashMap.newKeySet()).add(session);
            }
        } else if ((p.cmd == ROOM_JOIN || p.cmd == ROOM_LEAVE) && json == null) {
            subscription(session, p);
        } else if (json != null && json.has("bus_buf") && json.get("bus_buf").isJsonObject()) {
            relay(session, p.cmd, json);
        }
    }

    /** The binary room subscription: [msgid][domain][group][topic][liveid], each string u16-prefixed. */
    private void subscription(Session session, Packet p) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(p.body);
        in.getShort();
        String[] fields = new String[4];
        for (int i = 0; i < 4; i++) {
            byte[] bytes = new byte[in.getShort() & 0xffff];
            in.get(bytes);
            fields[i] = new String(bytes, StandardCharsets.UTF_8);
        }
        Set<Session> members = rooms.computeIfAbsent(fields[3], k -> ConcurrentHashMap.newKeySet());
        if (p.cmd == ROOM_JOIN) {
            members.add(session);
        } else {
            members.remove(session);
        }
        ByteBuffer answer = ByteBuffer.allocate(p.body.length);
        answer.putShort((short) 0).put(p.body, 2, p.body.length - 2);
        session.send(p.cmd, p.seq, 0, answer.array());
    }

    private void relay(Session session, int cmd, JsonObject message) {
        received.add(message);
        JsonObject bus = message.getAsJsonObject("bus_buf");
        long touid = bus.has("touid") ? bus.get("touid").getAsLong() : 0;
        String liveid = bus.has("liveid") ? bus.get("liveid").getAsString() : "";
        if (touid > 0) {
            push(touid, bus);
            return;
        }
        if (liveid.isEmpty()) {
            return;
        }
        Set<Session> members = rooms.computeIfAbsent(liveid, k -> ConcurrentHashMap.newKeySet());
        if (cmd == ROOM_JOIN) {
            members.add(session);
        }
        pushRoom(liveid, bus, session.uid);
        if (cmd == ROOM_LEAVE) {
            members.remove(session);
        }
    }
}
