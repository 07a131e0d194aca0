/*
 * Holds one process-wide entry point for connections. SessionBuilder collects a status value, a
 * connection factory, an atom-config supplier and a logger, and its build() hands them to
 * initWith. initWith stores the Application, gives the factory to the launcher, and publishes a
 * ConnConfig.Settings whose hosts come from nextHost and whose timeouts come from
 * ConnectionTimeouts. applyConfig later rewrites the stored hosts, backup URIs and timeouts that
 * those reads return. Room subscriptions live in a concurrent map keyed by roomId; connect starts
 * them and disconnect stops them. The static getContext exposes the stored Application, so build
 * or init has to run before anything that needs it, ConnectionTimeouts included.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.content.Context;

import com.wellara.conn.core.rsa.InKeRsaManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 对外提供的连接调用入口
 */
public class ConnectionFacade {

    private static final ConnectionFacade instance = new ConnectionFacade();

    private AtomicInteger connectionCounter = new AtomicInteger(0);
    /**
     * Live subscriptions keyed by roomId. connect and disconnect rely on putIfAbsent and remove
     * being atomic here, so one room never holds two subscriptions.
     */
    private Map<String, RoomSubscription> connections = new ConcurrentHashMap<>();
    private ConnectionLauncher launcher;
    private Application application;

    private ConnectionFacade() {
    }

    public static ConnectionFacade getInstance() {
        return instance;
    }

    public SessionBuilder newSessionBuilder() {
        return new SessionBuilder(this);
    }

    public class SessionBuilder {
        private UInt32 status;
        /**
         * Factory handed to both the launcher and ConnConfig.Settings. lifecycleAware is read each
         * time create runs: true picks ParallelConnectStrategy, otherwise SimpleConnectStrategy.
         * Listeners are attached in a fixed order: the stat logger, then the delivered-message
         * recorder, then the builder's own listeners in the order addListener received them. The
         * listeners field is read at create time, so listeners added after build still reach
         * connections created later.
         */
        private ConnectionFactory factory = new ConnectionFactory() {
            @Override
            public Connection create(UInt64 channel) {
                Connection connection = new UserConnection(channel);
                connection.setConnectStrategy(lifecycleAware ? new ParallelConnectStrategy() : new SimpleConnectStrategy());
                connection.addListener(new ConnectionStatLogger("Connection"));
                connection.addListener(DeliveredMessageRecorder.getInstance().newListener(connection));
                if (listeners != null) {
                    for (ConnectionListener listener : listeners) {
                        connection.addListener(listener);
                    }
                }
                return connection;
            }
        };
        /**
         * The default supplier's get() throws IllegalStateException. A real supplier must be set
         * through setSupplier before ConnConfig asks it for a value.
         */
        private ValueSupplier<JSONObject> supplier =  new ValueSupplier<JSONObject>() {
            @Override
            public JSONObject get() {
                return defaultConfig();
            }

            public JSONObject defaultConfig() {
                throw new IllegalStateException("配置原子参数~，需要自行实现");
            }
        };
        private SocketLogger receiver = SocketLogger.DEFAULT;
        private boolean lifecycleAware = false;
        private boolean started = false;
        private List<ConnectionListener> listeners = null;
        private ConnectionFacade owner;

        public SessionBuilder(ConnectionFacade owner) {
            this.owner = owner;
        }

        public SessionBuilder addListener(ConnectionListener listener) {
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }
            listeners.add(listener);
            return this;
        }

        public UInt32 getStatus() {
            return status;
        }

        public SessionBuilder setStatus(UInt32 apkSession) {
            this.status = apkSession;
            return this;
        }

        public SocketLogger getReceiver() {
            return receiver;
        }

        public SessionBuilder setReceiver(SocketLogger receiver) {
            this.receiver = receiver;
            return this;
        }

        public ValueSupplier<JSONObject> getSupplier() {
            return supplier;
        }

        public SessionBuilder setSupplier(ValueSupplier<JSONObject> supplier) {
            this.supplier = supplier;
            return this;
        }

        public ConnectionFactory getFactory() {
            return factory;
        }

        /**
         * Settings are taken once, here. Later setSupplier or setReceiver calls do not reach the
         * published config; only values the factory reads live (listeners, lifecycleAware) still
         * take effect.
         */
        public void build(Application application) {
            owner.initWith(application, this);
        }
    }

    private void initWith(Application application, SessionBuilder builder){
        // This must come before the timeout loads below. ConnectionTimeSetting gets its
        // SharedPreferences from getContext() when ConnectionTimeouts is first loaded.
        this.application = application;
        getLauncher().setFactory(builder.getFactory());
        UInt32 apkSession = builder.getStatus();
        if (apkSession == null) throw new IllegalStateException("apkSession is null~");
        ConnConfig.Settings config = new ConnConfig.Settings(apkSession);
        config.factory = builder.getFactory();
        config.rsaManager = new InKeRsaManager(application);
        // The connect, handshake, login and subscribe settings are stored in seconds and
        // multiplied by 1000 here, while the heartbeat stays in seconds. With the stored defaults
        // of 10, connectTimeoutMillis becomes 10000 and heartbeatIntervalSeconds becomes 10.
        config.connectTimeoutMillis = ConnectionTimeouts.connectTimeout.load() * 1000;
        config.heartbeatIntervalSeconds = ConnectionTimeouts.heartbeatTimeout.load();
        config.handshakeTimeoutMillis = ConnectionTimeouts.handshakeTimeout.load() * 1000;
        config.loginTimeoutMillis = ConnectionTimeouts.loginTimeout.load() * 1000;
        config.subscribeTimeoutMillis = ConnectionTimeouts.subscribeTimeout.load() * 1000;
        config.readTimeoutSeconds = 120;
        // Host choice is deferred to nextHost, so hosts that applyConfig saves later are seen
        // without building again.
        config.hostSupplier = this::nextHost;
        config.atomSupplier = builder.getSupplier();
        config.logger = builder.getReceiver();
        ConnConfig.init(config);
    }

    /**
     * Returns null when no hosts are stored. The counter is incremented before the modulo, so with
     * three hosts the first call returns index 1, then 2, then 0.
     */
    private ServerAddress nextHost() {
        List<ServerAddress> targets = ServerAddressStore.getHosts();
        if (targets == null || targets.size() < 1) return null;
        int idx = connectionCounter.incrementAndGet() % targets.size();
        return targets.get(idx);
    }

    /**
     * Takes the settings the connection starter (ConnStarter) builds from the fetched
     * connection config; connections made from then on read them.
     */
    public void init(Context context, ConnConfig.Settings config) {
        // The Application is filled only when build has not already stored one. ConnConfig.init
        // then replaces whatever settings initWith published.
        if (application == null) {
            application = (Application) context.getApplicationContext();
        }
        ConnConfig.init(config);
    }

    public void applyConfig(ConnectionConfig config){
        if (config == null) return;
        ServerAddressStore.saveHosts(config.servers);

        // 更新 http 备份 uri 信息
        String[] backups = config.backupUris;
        BackupUris.setBackupUris(backups);

        // 更新连接超时参数
        ConnectionTimeouts.applyTimeouts(config.maxRetries, config.connectTimeout,
                config.handshakeTimeout, config.loginTimeout,
                config.subscribeTimeout, config.reconnectDelay, config.httpReadTimeout);

    }

    public ConnectionLauncher getLauncher() {
        if (launcher == null) {
            launcher = new ConnectionLauncher();
        }
        return launcher;
    }

    public void register(String url, String requestId, MessageConsumer callback){
        MessageCenter.getInstance().register(url, requestId, callback);
    }

    public void unregister(MessageConsumer callback){
        MessageCenter.getInstance().unregister(callback);
    }

    /**
     * applyConfig passes these ints to ConnectionTimeouts.applyTimeouts by position: maxRetries
     * goes to the heartbeat parameter and reconnectDelay to the HTTP-connect parameter. A field
     * left at 0 keeps the stored setting, because applyTimeouts skips values of 0 or less.
     */
    public static class ConnectionConfig {
        public String[] backupUris;
        /** The heartbeat interval (RefreshExecutor fills it from heartbeat_interval). */
        public int maxRetries;
        public int connectTimeout;
        public int handshakeTimeout;
        public int loginTimeout;
        public int subscribeTimeout;
        /** The HTTP backup's connect timeout (RefreshExecutor fills it from backup_connect_timeout). */
        public int reconnectDelay;
        public int httpReadTimeout;
        public List<ServerAddress> servers;
    }

    public static Context getContext(){
        return getInstance().application;
    }

    public boolean connect(String roomId) {
        // The plain get avoids allocating for a room already known. putIfAbsent still settles
        // races: when two callers connect the same room at once, only the caller whose instance
        // entered the map starts it, and the other gets false.
        RoomSubscription exists = connections.get(roomId);
        if (exists != null) {
            return false;
        }
        RoomSubscription created = new RoomSubscription(roomId);
        if (connections.putIfAbsent(roomId, created) != null) {
            return false;
        }
        created.start();
        return true;
    }

    public boolean disconnect(String roomId) {
        // The connection is removed from the map before stop() is called on it. An unknown room
        // returns false.
        RoomSubscription removed = connections.remove(roomId);
        if (removed == null) {
            return false;
        }
        removed.stop();
        return true;
    }

    /**
     * Returns the live map, not a copy. Entries changed through it skip the start and stop calls
     * made by connect and disconnect.
     */
    public Map<String, RoomSubscription> getConnections() {
        return connections;
    }

    public void syncHistory(String location) {
        Connection conn = getLauncher().getConnection();
        // Sends only when isConnected() holds, the same check the HTTP backup treats as channel
        // active.
        if (conn == null || !conn.isConnected()) return;
        conn.sendLiveId(location, new Connection.SendCallback() {
            @Override
            public void onSuccess() {
                SocketLog.info("InKeConnFacade", "syncHistoryMsg send success");
            }

            @Override
            public void onFailure(int status, Throwable cause) {
                SocketLog.error("InKeConnFacade", "syncHistoryMsg send failed", cause);
            }
        });
    }
}
