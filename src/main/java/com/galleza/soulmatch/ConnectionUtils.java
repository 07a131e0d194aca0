/*
 * Static helpers for the connection layer: argument and state checks, JSON message dispatch,
 * 16-bit sequence numbers, monotonic time, random strings, MD5 hex, Netty channel teardown, cached
 * per-user ids, a network check and quiet closing. The sequence counter and the per-user id cache
 * are the only shared state, and both are read and written under the ConnectionUtils.class lock.
 */
package com.galleza.soulmatch;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionUtils {
    /**
     * Within this class only nextSequence changes it, and only under the class lock.
     */
    static int sequence;
    private static final Random random = new Random();
    /**
     * Entries are never removed here, so a user's id stays fixed for the life of the process;
     * LongSparseArray is not thread-safe, hence the lock in uniqueId.
     */
    private static final LongSparseArray<String> uniqueIds = new LongSparseArray<>();

    private ConnectionUtils() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }

    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }

    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }

    }

    public static <T> void forEach(Iterable<? extends T> objects, ValueConsumer<T> consumer) {
        Iterator<? extends T> iterator = objects.iterator();

        while(iterator.hasNext()) {
            T object = iterator.next();
            consumer.accept(object);
        }

    }

    /**
     * Null or empty input is ignored. When ConnConfig.isDebug() is true,
     * input must start with "[" or "{" and parse errors are rethrown; otherwise they are only
     * logged.
     */
    public static void parseJson(String json, ValueConsumer<JSONObject> consumer) {
        if (!TextUtils.isEmpty(json)) {
            if (ConnConfig.isDebug()) {
                checkState(json.startsWith("[") || json.startsWith("{"));
            }

            try {
                // Each element must be an object: getJSONObject throws JSONException on a
                // non-object, after earlier elements were already delivered.
                if (json.startsWith("[")) {
                    JSONArray array = new JSONArray(json);
                    dispatchArray(consumer, array);
                } else {
                    JSONObject message = new JSONObject(json);
                    // An object holding a bus_buf array is unwrapped: a bus_buf of two objects
                    // yields two accept calls, and the outer object is never passed on.
                    JSONArray array = message.optJSONArray("bus_buf");
                    if (array != null) {
                        dispatchArray(consumer, array);
                    } else {
                        consumer.accept(message);
                    }
                }
            } catch (JSONException e) {
                SocketLog.error("MsgCenter", "parseJson", e);
                if (ConnConfig.isDebug()) {
                    throw new RuntimeException("impossible", e);
                }
            }

        }
    }

    private static void dispatchArray(ValueConsumer<JSONObject> consumer, JSONArray array) throws JSONException {
        int length = array.length();

        for(int i = 0; i < length; ++i) {
            JSONObject message = array.getJSONObject(i);
            consumer.accept(message);
        }

    }

    public static UInt16 nextSequence() {
        synchronized(ConnectionUtils.class) {
            // The first call returns 1, and on int overflow the counter restarts at 0. Modulo
            // 65535 keeps results in 0..65534, so counter 65535 gives 0 and 65536 gives 1.
            if (++sequence < 0) {
                sequence = 0;
            }

            return UInt16.of(sequence % 65535);
        }
    }

    public static long now() {
        // Milliseconds since boot, including sleep, so intervals are unaffected by wall-clock
        // changes.
        return SystemClock.elapsedRealtime();
    }

    public static String randomString(int len) {
        StringBuilder builder = new StringBuilder(len);

        for(int i = 0; i < len; ++i) {
            builder.append("abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(26)));
        }

        return builder.toString();
    }

    public static String md5Hex(String str) {
        // getBytes() uses the platform default charset, unlike toBytes; the result is 32 lowercase
        // hex characters.
        return HexEncoder.toHex(md5Digest().digest(str.getBytes()));
    }

    private static MessageDigest md5Digest() {
        try {
            // A new MessageDigest per call, so no digest state is shared between threads.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void cancelQuietly(Future<?> future) {
        // cancel(true) may interrupt a running task; null or finished futures are left alone.
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }

    }

    public static void closeChannel(ChannelFuture future, String tag) {
        Channel channel = future.channel();
        if (channel != null) {
            // ConnectionPipelineHandler handlers are removed first, so they are gone from the pipeline
            // before disconnect and close fire.
            removeHandlers(channel.pipeline());

            try {
                // Disconnect is requested before close; both listeners only log, and a synchronous
                // exception is logged without being rethrown.
                channel.disconnect().addListener((given) -> logDisconnect(tag, given));
                channel.close().addListener((f) ->
                        SocketLog.debug(tag, "close future finish:" + f));
            } catch (Exception e) {
                e.printStackTrace();
                SocketLog.error(tag, "closeChannel", e);
            }

        }
    }

    static void logDisconnect(String tag, io.netty.util.concurrent.Future future) throws Exception {
        SocketLog.debug(tag, "disconnect future finish: " + future);
    }

    public static void removeHandlers(ChannelPipeline pipeline) {
        if (pipeline != null) {
            List<String> names = pipeline.names();
            Iterator<String> iterator = names.iterator();

            while(iterator.hasNext()) {
                String name = iterator.next();
                ChannelHandler handler = pipeline.get(name);
                // Handlers are matched by type, not name, so every ConnectionPipelineHandler is
                // removed whatever name it was registered under.
                if (handler instanceof ConnectionPipelineHandler) {
                    pipeline.remove(name);
                }
            }
        }

    }

    public static int randomInt(int min, int max) {
        // Returns a value in [min, max): for (2, 5) the result is 2, 3 or 4.
        checkArgument(min >= 0);
        checkArgument(max > 0);
        checkArgument(max > min);
        int len = max - min;
        return min + (new Random()).nextInt(len);
    }

    public static byte[] toBytes(String content) {
        // toBytes and fromBytes share ProtocolMessage.CHARSET, so a round trip gives back the same
        // text.
        return content.getBytes(ProtocolMessage.CHARSET);
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, ProtocolMessage.CHARSET);
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length <= 0;
    }

    public static boolean isSuccess(ProtocolMessage msg) {
        return msg.rescode.equals(StatusCodes.SUCCESS);
    }

    public static String uniqueId(long userId) {
        synchronized(ConnectionUtils.class) {
            String id = uniqueIds.get(userId);
            if (id != null) {
                return id;
            } else {
                // Built once per user from wall-clock ms, elapsed ms, the user id and a random
                // int, e.g. for user 42 a string containing '@42$'; later calls return the cached
                // string.
                id = System.currentTimeMillis() + "#" + SystemClock.elapsedRealtime() + "@" + userId + "$" + (new Random()).nextInt();
                uniqueIds.put(userId, id);
                return id;
            }
        }
    }

    public static boolean isNetworkConnected() {
        try {
            // 'connectivity' is the Context.CONNECTIVITY_SERVICE name; any exception, such as a
            // missing permission or a null context, yields false.
            ConnectivityManager manager = (ConnectivityManager)ConnectionFacade.getContext().getSystemService("connectivity");
            if (manager == null) {
                return false;
            } else {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Only IOException is swallowed; runtime exceptions from close still propagate.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }

    }
}
