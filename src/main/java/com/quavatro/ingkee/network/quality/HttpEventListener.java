/*
 * Times each OkHttp call phase by phase and turns the gaps into millisecond strings on a per-call
 * log model. Each callback stamps its own field and may derive a cost from an earlier stamp, so
 * the values depend on OkHttp's event order (callStart, then optional DNS and connect, then
 * request and response). The two terminal callbacks compute overall costs and map failures to
 * numeric codes. They also may feed a NetworkSample to the shared NetQualityManager and copy its
 * latest evaluation into the model before queuing it with NetworkLogManager.
 */
package com.quavatro.ingkee.network.quality;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galleza.soulmatch.NetQualityReport;
import com.galleza.soulmatch.NetQualityManager;
import com.galleza.soulmatch.NetworkSample;
import com.quavatro.ingkee.network.quality.track.NetworkLogManager;
import com.quavatro.ingkee.network.quality.track.NetworkLogModel;
import com.quavatro.ingkee.network.quality.utils.XidUtils;
import com.quavatro.ingkee.tracker.TrackerConfig;
import com.quavatro.ingkee.tracker.Trackers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One listener per OkHttp call, recording phase timestamps from System.nanoTime() and filling one
 * NetworkLogModel. The model is handed to NetworkLogManager only at callEnd or callFailed, and the
 * same sample is fed to NetQualityManager.
 */
public class HttpEventListener extends EventListener {
    public static final String TAG = "NetworkQuality";
    private final long callId;
    private Uri uri;

    /**
     * Raw System.nanoTime() stamps, meaningful only as differences; each stays 0 until its event
     * fires, so a phase OkHttp skips (a reused connection has no DNS or connect) contributes 0 to
     * the sums in callEnd and callFailed.
     */
    private long callStartTime;
    private long dnsStartTime;
    private long dnsEndTime;
    /**
     * Set only in connectStart, so it is true exactly when this call opened a new connection
     * rather than taking one from the pool.
     */
    private boolean connUnReused;
    private long connectStartTime;
    private long connectEndTime;
    private long secureConnectstartTime;
    private long secureConnectEndTime;
    private long connectionAcquiredTime;
    private long connectionReleasedTime;
    private long requestHeadersStartTime;
    private long requestHeadersEndTime;
    private long requestBodyStartTime;
    private long requestBodyEndTime;
    private long responseHeadersStartTime;
    private long responseHeadersEndTime;
    private long responseBodyStartTime;
    private long responseBodyEndTime;
    private long callEndTime;
    private long callFailedTime;
    private long connectFailedTime;
    /**
     * Taken when the factory creates the listener, before callStart, and logged as-is rather than
     * as a difference.
     */
    private long fetchStartTime;

    private NetworkLogModel networkLogModel;

    private static final String COUNT_3 = "%.3f";

    /**
     * Divisor converting nanoseconds to milliseconds, e.g. 2,500,000 ns becomes 2.5 ms.
     */
    private static final double UNIT_1000000 = 1000000d;

    // Error codes written to respCode for failed calls
    private static final int REQ_CANCEL_EXCEPTION = 1001;
    private static final int SOCKET_EXCEPTION = 1002;
    private static final int SOCKET_TIMEOUT_EXCEPTION = 1003;
    private static final int UNKNOWN_HOST_EXCEPTION = 1004;
    private static final int PROTOCOL_EXCEPTION = 1005;
    private static final int PORT_UNREACHABLE_EXCEPTION = 1006;
    private static final int NOROUTE_TO_HOST_EXCEPTION = 1007;
    private static final int MALFORMED_URL_EXCEPTION = 1008;
    private static final int HTTP_RETRY_EXCEPTION = 1009;
    private static final int CONNECT_EXCEPTION = 1010;
    private static final int BIND_EXCEPTION = 1011;
    private static final int INVALID_RESPONSE_EXCEPTION = 1012;
    private static final int PERMISSION_DENIED_EXCEPTION = 1013;


    /**
     * Shared by all calls; the AtomicLong gives each concurrently created listener a distinct id,
     * starting at 1.
     */
    public static final Factory FACTORY = new Factory() {
        final AtomicLong nextCallId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextCallId.getAndIncrement();
            return new HttpEventListener(callId, call.request().url(), System.nanoTime());
        }
    };

    /**
     * Parses the URL once into a Uri, which later supplies the path and the xid query parameter
     * for exid.
     */
    public HttpEventListener(long callId, HttpUrl url, long fetchStartTime) {
        this.callId = callId;
        this.fetchStartTime = fetchStartTime;
        this.networkLogModel = new NetworkLogModel();

        uri = Uri.parse(url.toString());
        initRequest();
    }

    private void initRequest() {
        networkLogModel.fetchStart = String.valueOf(fetchStartTime);
        networkLogModel.reqHost = uri.getHost();
        networkLogModel.reqPath = uri.getPath();
        networkLogModel.reqScheme = uri.getScheme();
    }

    /**
     * Only the terminal events print, and only when a tracker config exists and is debuggable;
     * every other event name does nothing here.
     */
    private void recordEventLog(String eventName) {
        if (eventName.equalsIgnoreCase("callEnd") || eventName.equalsIgnoreCase("callFailed")) {
            TrackerConfig config = Trackers.getInstance().getTrackerConfig();
            if (config != null && config.isDebuggable()) {
                Log.i(TAG, "Network info: " + networkLogModel.toString());
            }
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        callStartTime = System.nanoTime();
        networkLogModel.reqMethod = call.request().method();

        recordEventLog("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        dnsStartTime = System.nanoTime();
        // Queue time from callStart to the first network step. dnsStart writes it unconditionally,
        // while connectStart and requestHeadersStart fill it only if it is still empty, so the
        // earliest of the three that actually ran wins.
        networkLogModel.task = safeConvertCost(dnsStartTime - callStartTime);
        recordEventLog("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        dnsEndTime = System.nanoTime();
        networkLogModel.dns = safeConvertCost(dnsEndTime - dnsStartTime);
        recordEventLog("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStartTime = System.nanoTime();
        // Without DNS (for example when DNS was skipped) the first step can be connectStart, so
        // the queue time is measured to here instead.
        if (TextUtils.isEmpty(networkLogModel.task)) {
            networkLogModel.task = safeConvertCost(connectStartTime - callStartTime);
        }
        connUnReused = true;
        networkLogModel.conReused = "0";
        recordEventLog("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        secureConnectstartTime = System.nanoTime();
        recordEventLog("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        secureConnectEndTime = System.nanoTime();
        networkLogModel.secureConnect = safeConvertCost(secureConnectEndTime - secureConnectstartTime);
        recordEventLog("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        connectEndTime = System.nanoTime();
        networkLogModel.connect = safeConvertCost(connectEndTime - connectStartTime);
        recordEventLog("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Records the failure code now, because a failed route may still be followed by
        // callFailed, which maps the final exception again and overwrites it.
        getExceptionCode(ioe);
        connectFailedTime = System.nanoTime();
        // OkHttp may retry another route after this, in which case connectEnd overwrites this
        // connect cost with the successful attempt.
        networkLogModel.connect = safeConvertCost(connectFailedTime - connectStartTime);
        recordEventLog("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        connectionAcquiredTime = System.nanoTime();
        try {
            // Any failure here, such as a null or unconnected socket or a non-InetSocketAddress,
            // is caught and leaves ip unchanged so the rest of the callback still runs.
            networkLogModel.ip = ((InetSocketAddress) connection.socket().getRemoteSocketAddress()).getAddress().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkLogModel.netProtocolName = connection.protocol().toString();
        Handshake handshake = connection.handshake();
        // A plain HTTP connection has no handshake, so the TLS version stays unset.
        if (handshake != null) {
            networkLogModel.tlsProtocolVersion = handshake.tlsVersion().javaName();
        }

        recordEventLog("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        connectionReleasedTime = System.nanoTime();
        recordEventLog("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        requestHeadersStartTime = System.nanoTime();
        // For a new connection, block is the gap between connectEnd and the first header write; a
        // pooled connection has no connectEndTime to measure from, so block is left alone.
        if (connUnReused) {
            networkLogModel.block = safeConvertCost(requestHeadersStartTime - connectEndTime);
        }
        if (TextUtils.isEmpty(networkLogModel.task)) {
            networkLogModel.task = safeConvertCost(requestHeadersStartTime - callStartTime);
        }
        // Stored as the raw nanoTime value, unlike the wall-clock millisecond times set in
        // responseHeadersEnd.
        networkLogModel.reqStart = String.valueOf(requestHeadersStartTime);
        recordEventLog("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        requestHeadersEndTime = System.nanoTime();
        recordEventLog("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        requestBodyStartTime = System.nanoTime();
        recordEventLog("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        requestBodyEndTime = System.nanoTime();
        // Measured from the start of the headers, so the request cost covers headers plus body;
        // for a request without a body this is never called and reqCost stays unset.
        networkLogModel.reqCost = safeConvertCost(requestBodyEndTime - requestHeadersStartTime);
        networkLogModel.totalBytesSent = String.valueOf(byteCount);
        recordEventLog("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        responseHeadersStartTime = System.nanoTime();
        recordEventLog("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        responseHeadersEndTime = System.nanoTime();
        // These two come from OkHttp as wall-clock milliseconds, not nanoTime, and are logged
        // without conversion.
        long reqStartTime = response.sentRequestAtMillis();
        long respStartTime = response.receivedResponseAtMillis();
        networkLogModel.reqTime = String.valueOf(reqStartTime);
        networkLogModel.respTime = String.valueOf(respStartTime);
        networkLogModel.respCode = String.valueOf(response.code());
        Headers headers = response.headers();
        if (headers != null) {
            // Headers.get returns null when Content-Length is absent, which later makes the
            // Long.parseLong in callEnd throw and skips the quality sample.
            networkLogModel.respSize = headers.get("Content-Length");
        } else {
            networkLogModel.respSize = "";
        }
        // Building exid depends on tracker state and the URL; any failure is caught so the
        // response timing already recorded is kept.
        try {
            String uid = "";
            TrackerConfig config = Trackers.getInstance().getTrackerConfig();
            if (config != null) {
                uid = config.getUid();
            }
            String xid = uri.getQueryParameter("xid");
            networkLogModel.exid =
                    XidUtils.genXid(uri.getPath(), uid, xid, String.valueOf(reqStartTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordEventLog("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        responseBodyStartTime = System.nanoTime();
        recordEventLog("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        responseBodyEndTime = System.nanoTime();
        // Both costs end at the last body byte: resCost starts at responseHeadersStart, while req
        // spans from the first request header write.
        networkLogModel.resCost = safeConvertCost(responseBodyEndTime - responseHeadersStartTime);
        networkLogModel.req = safeConvertCost(responseBodyEndTime - requestHeadersStartTime);
        networkLogModel.totalBytesReceived = String.valueOf(byteCount);

        recordEventLog("responseBodyEnd");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        callEndTime = System.nanoTime();
        // Picks the start of the span this call spent on the network: from dnsStart when DNS ran,
        // from connectStart for a new connection without DNS, and from the header write for a
        // pooled connection. Example: dnsStart at 10 ms and callEnd at 130 ms gives cost 120.0.
        if (connUnReused) {
            if (!TextUtils.isEmpty(networkLogModel.dns)) {
                networkLogModel.cost = String.valueOf((callEndTime - dnsStartTime) / UNIT_1000000);
            } else {
                networkLogModel.cost = String.valueOf((callEndTime - connectStartTime) / UNIT_1000000);
            }
        } else {
            networkLogModel.cost = String.valueOf((callEndTime - requestHeadersStartTime) / UNIT_1000000);
        }
        // ucost mirrors cost, while total always runs from callStart.
        networkLogModel.ucost = networkLogModel.cost;
        networkLogModel.total = String.valueOf((callEndTime - callStartTime) / UNIT_1000000);

        try {
            // A null or non-numeric respCode makes parseInt throw, and the empty catch then skips
            // the sample without affecting the rest of callEnd.
            int respCode = Integer.parseInt(networkLogModel.respCode);
            // Only 4xx responses are excluded from quality sampling; successes, redirects and 5xx
            // all count.
            if (respCode < 400 || 500 <= respCode) {
                double respSize;
                double waitTimeCost;
                double totalTimeCost;
                // Bytes to KB, e.g. Content-Length 2048 gives 2.0.
                respSize = Long.parseLong(networkLogModel.respSize) / 1024.0;
                totalTimeCost = (responseHeadersEndTime - requestHeadersStartTime) / UNIT_1000000;
                // Time before the request started, minus DNS and connect durations. Example:
                // callStart 0, DNS 2 to 12 ms, connect 12 to 42 ms, headers at 45 ms gives 45 - 10
                // - 30 = 5 ms.
                waitTimeCost = (requestHeadersStartTime - callStartTime - (dnsEndTime - dnsStartTime) -
                        (connectEndTime - connectStartTime)) / UNIT_1000000;
                NetworkSample sample = new NetworkSample(totalTimeCost, respSize, waitTimeCost);
                sample.respCode = respCode;
                NetQualityManager
                        .getInstance()
                        .addReport(sample);
            }
        } catch (Exception e) {
        }

        // Runs whether or not a sample was added above, so every logged call carries the manager's
        // current evaluation, which includes earlier calls' samples.
        NetQualityReport retValue = NetQualityManager
                .getInstance()
                .computeRtt();
        networkLogModel.netStatus = retValue.getNetQualityName();
        networkLogModel.delayScore = String.valueOf(retValue.downlinkEvaluation);
        networkLogModel.stabilityScore = String.valueOf(retValue.uplinkEvaluation);
        networkLogModel.waitScore = String.valueOf(NetQualityManager.getInstance().computeScore());
        recordEventLog("callEnd");

        // Calls whose path equals "/log/upload" are not queued, so requests to that path produce
        // no entries of their own.
        if (!TextUtils.equals(networkLogModel.reqPath, "/log/upload")) {
            NetworkLogManager.getInstance().addNetworkLogModel(networkLogModel);
        }
    }

    @Override
    public void callFailed(Call call, IOException e) {
        super.callFailed(call, e);
        // Overwrites any code set by connectFailed with the code of the exception that ended the
        // call.
        getExceptionCode(e);
        callFailedTime = System.nanoTime();
        if (connUnReused) {
            if (!TextUtils.isEmpty(networkLogModel.dns)) {
                networkLogModel.cost = String.valueOf((callFailedTime - dnsStartTime) / UNIT_1000000);
            } else {
                networkLogModel.cost = String.valueOf((callFailedTime - connectStartTime) / UNIT_1000000);
            }
        } else {
            networkLogModel.cost = String.valueOf((callFailedTime - requestHeadersStartTime) / UNIT_1000000);
        }
        networkLogModel.ucost = networkLogModel.cost;
        networkLogModel.total = String.valueOf((callFailedTime - callStartTime) / UNIT_1000000);

        try {
            int retCode = Integer.parseInt(networkLogModel.respCode);

            // Timeouts and unknown hosts are reported as samples with a fixed 10000 ms cost
            if (retCode == 1003 || retCode == 1004) {
                double respSize;
                double waitTimeCost;
                double totalTimeCost;
                // A failed call usually has no response headers, so an empty size counts as 0 KB
                // instead of making parseLong throw.
                respSize = TextUtils.isEmpty(networkLogModel.respSize) ? 0
                        : Long.parseLong(networkLogModel.respSize) / 1024.0;
                // Same formula as in callEnd; phases that never ran leave their stamps at 0 and
                // drop out of the subtraction.
                waitTimeCost = (requestHeadersStartTime - callStartTime - (dnsEndTime - dnsStartTime)
                        - (connectEndTime - connectStartTime)) / UNIT_1000000;
                totalTimeCost = 10000;
                NetworkSample sample = new NetworkSample(totalTimeCost, respSize, waitTimeCost);
                sample.respCode = retCode;
                NetQualityManager
                        .getInstance()
                        .addReport(sample);
            }
        } catch (Exception e1) {
        }

        NetQualityReport retValue = NetQualityManager
                .getInstance()
                .computeRtt();
        networkLogModel.netStatus = retValue.getNetQualityName();
        networkLogModel.delayScore = String.valueOf(retValue.downlinkEvaluation);
        networkLogModel.stabilityScore = String.valueOf(retValue.uplinkEvaluation);
        networkLogModel.waitScore = String.valueOf(NetQualityManager.getInstance().computeScore());
        recordEventLog("callFailed");

        if (!TextUtils.equals(networkLogModel.reqPath, "/log/upload")) {
            NetworkLogManager.getInstance().addNetworkLogModel(networkLogModel);
        }
    }

    /**
     * Formats nanoseconds as milliseconds with three decimals, e.g. 1,234,567 becomes "1.235"; the
     * fixed locale keeps the format independent of the device default, and any formatting error
     * yields "0".
     */
    private String safeConvertCost(long cost) {
        String ret = "0";
        try {
            ret = String.format(Locale.CHINA, COUNT_3, cost / UNIT_1000000);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Stores a code in respCode rather than returning it; if no branch matches, respCode keeps
     * whatever it already held.
     */
    private void getExceptionCode(IOException ioe) {
        // ConnectException, NoRouteToHostException, PortUnreachableException and BindException all
        // extend SocketException, so they must be tested before the SocketException branch or they
        // would all map to 1002.
        if (ioe instanceof ConnectException) {
            networkLogModel.respCode = String.valueOf(CONNECT_EXCEPTION);

        } else if (ioe instanceof SocketTimeoutException) {
            networkLogModel.respCode = String.valueOf(SOCKET_TIMEOUT_EXCEPTION);
        } else if (ioe instanceof java.net.UnknownHostException) {
            networkLogModel.respCode = String.valueOf(UNKNOWN_HOST_EXCEPTION);

        } else if (ioe instanceof java.net.ProtocolException) {
            networkLogModel.respCode = String.valueOf(PROTOCOL_EXCEPTION);
        } else if (ioe instanceof java.net.PortUnreachableException) {
            networkLogModel.respCode = String.valueOf(PORT_UNREACHABLE_EXCEPTION);
        } else if (ioe instanceof java.net.NoRouteToHostException) {
            networkLogModel.respCode = String.valueOf(NOROUTE_TO_HOST_EXCEPTION);
        } else if (ioe instanceof java.net.MalformedURLException) {
            networkLogModel.respCode = String.valueOf(MALFORMED_URL_EXCEPTION);
        } else if (ioe instanceof java.net.HttpRetryException) {
            networkLogModel.respCode = String.valueOf(HTTP_RETRY_EXCEPTION);
        } else if (ioe instanceof java.net.BindException) {
            networkLogModel.respCode = String.valueOf(BIND_EXCEPTION);
        } else if (ioe instanceof SocketException) {
            networkLogModel.respCode = String.valueOf(SOCKET_EXCEPTION);
        } else if (ioe != null) {
            String errorMessage = ioe.getMessage();
            if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Canceled")) {
                networkLogModel.respCode = String.valueOf(REQ_CANCEL_EXCEPTION);
            } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Invalid Response")) {
                networkLogModel.respCode = String.valueOf(INVALID_RESPONSE_EXCEPTION);
            } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Permission Denied Response")) {
                networkLogModel.respCode = String.valueOf(PERMISSION_DENIED_EXCEPTION);
            }
        }
    }
}
