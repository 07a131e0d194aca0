/*
 * Sends HTTP GET and POST requests over HttpURLConnection and maps the active connection to a
 * coarse label: "wifi", "2G", "3G", "4G", "5G" or "unknown". The async methods start a new thread
 * that calls get or post up to three times, 500 ms apart, passing canRetry as true for every
 * attempt but the last. failure() holds back onFailure while a retry remains or waitSuccess is
 * set, so the callback hears of a failure only on the final attempt of a non-waiting request. When
 * a waiting request fails every attempt, it goes to NetworkSchedule.add with its verb. The public
 * synchronous get and post make one attempt, with both flags false.
 */
package com.jl.common.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jl.common.consent.ToolsConsent;
import com.jl.common.interfaces.NetworkCallback;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * The class is abstract but has only static members, so the language stops it from being
 * instantiated while its helpers stay callable.
 */
@SuppressWarnings({"WeakerAccess", "StringOperationCanBeSimplified", "RedundantSuppression","UnusedReturnValue"})
public abstract class NetworkUtils {
    // Pause in milliseconds after each failed attempt in the async loops, including the last one,
    // so a request that fails completely spends 3 × 500 = 1500 ms sleeping.
    private static final int RETRY_INTERVAL = 500;
    // Total number of attempts, the first included, not the number of extra retries.
    private static final int RETRY_NUM = 3;

    // The checks run in a fixed order: missing services or no active network, then Wi-Fi, then
    // non-mobile types, then the telephony network code, and finally the subtype name for codes
    // the switch does not list.
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return "unknown";
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "unknown";
        }

        // The Wi-Fi check comes before any telephony lookup, so a device with both radios up
        // reports the active transport only.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }

        // Any active network that is neither Wi-Fi nor mobile is reported as "unknown" without
        // consulting TelephonyManager.
        if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if(tm == null) {
            return "unknown";
        }

        // Cases with no return fall through to the next case, so each group of codes shares the
        // single return at its end.
        switch (tm.getNetworkType()) {
            // Code 18 from TelephonyManager is reported as "wifi" even though the active network
            // was classified as mobile.
            case 18: {
                return "wifi";
            }
            case 1:
                // GPRS
            case 2:
                // EDGE
            case 4:
                // CDMA
            case 7:
                // 1xRTT
            case 11:
                // iDen
            case 16:
                // GSM
                return "2G";
            case 3:
                // UMTS
            case 5:
                // EVDO_0
            case 6:
                // EVDO_A
            case 8:
                // HSDPA
            case 9:
                // HSUPA
            case 10:
                // HSPA
            case 12:
                // EVDO_B
            case 14:
                // eHRPD
            case 15:
                // HSPAP
            case 17:
                // TD_SCDMA
                return "3G";
            // LTE and NR have separate labels here.
            case 13:
                // LTE
                return "4G";
            case 20:
                // NR
                return "5G";
            // Code 0 returns at once and skips the subtype-name fallback below, while a code
            // absent from the switch, such as 19, falls out of the switch to that fallback.
            case 0:
                return "unknown";
        }

        // The subtype name is compared without regard to case, so "wcdma" and "WCDMA" both yield
        // "3G".
        String networkTypeName = networkInfo.getSubtypeName();
        if (networkTypeName.equalsIgnoreCase("TD-SCDMA")
                || networkTypeName.equalsIgnoreCase("WCDMA")
                || networkTypeName.equalsIgnoreCase("CDMA2000")) {
            return "3G";
        }
        return "unknown";
    }

    // Same as the four-argument form with waitSuccess false, so a request that fails all three
    // attempts reports to callback.onFailure and is not queued.
    public static void postAsync(final String domain, final String params, final NetworkCallback callback) {
        postAsync(domain, params, callback, false);
    }

    public static void postAsync(final String domain, final String params, final NetworkCallback callback, final boolean waitSuccess) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;

                // Worked example: tryTime goes 3→2, 2→1 and 1→0 before the three calls, so
                // canRetry (tryTime > 0) is true, true, then false, and only the third call may
                // call onFailure.
                int tryTime = RETRY_NUM;
                while (tryTime > 0) {
                    tryTime--;
                    success = post(domain, params, callback, waitSuccess, tryTime > 0);
                    if (!success) {
                        Logger.debug("JL_SDK", "post fail, start sleep and wait next try");
                        try {
                            // An interrupted sleep is only logged, and the loop goes on to the
                            // next attempt as if the full interval had passed.
                            Thread.sleep(RETRY_INTERVAL);
                        } catch (InterruptedException e) {
                            Logger.warning("JL_SDK_ERROR", "post retry sleep exception", e);
                        }
                        continue;
                    }
                    Logger.debug("JL_SDK", "post success and break");
                    break;
                }

                // Only a waiting request that failed every attempt is handed to NetworkSchedule. A
                // failure without waitSuccess has already reached onFailure through failure() on
                // the last attempt.
                if (waitSuccess && !success) {
                    NetworkSchedule.add(domain, params, "POST", callback);
                }
            }
        }).start();
    }

    public static void getAsync(final String domain, final String params, final NetworkCallback callback) {
        getAsync(domain, params, callback, false);
    }

    // Mirrors postAsync, with get as the per-attempt call and "GET" as the verb passed to
    // NetworkSchedule.
    public static void getAsync(final String domain, final String params, final NetworkCallback callback, final boolean waitSuccess) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int tryTime = RETRY_NUM;
                boolean success = false;
                while (tryTime > 0){
                    tryTime--;
                    success = get(domain, params, callback, waitSuccess, tryTime > 0);
                    if (!success) {
                        try {
                            Thread.sleep(RETRY_INTERVAL);
                        } catch (InterruptedException e) {
                            Logger.warning("JL_SDK_ERROR", "get retry sleep exception",e);
                        }
                        continue;
                    }
                    break;
                }
                if (waitSuccess && !success){
                    NetworkSchedule.add(domain, params, "GET", callback);
                }
            }
        }).start();
    }

    // Makes one attempt on the calling thread and blocks it for up to 15 s to connect plus 15 s
    // per read, so it should not be called on a thread that must stay responsive.
    public static boolean get(String domain, String param, final NetworkCallback callback) {
        return get(domain, param, callback, false, false);
    }

    // Returns true only after onSuccess has been called with an HTTP 200 body. Every false return
    // has first gone through failure(), which decides whether onFailure fires.
    static boolean get(String domain, String param, final NetworkCallback callback, final boolean waitSuccess, final boolean canRetry) {
        if (TextUtils.isEmpty(domain)) {
            failure(callback, 20620, "The passed param domain is a empty string", waitSuccess, canRetry);
            return false;
        }

        String requestUrl = domain;
        if (!TextUtils.isEmpty(param)) {
            requestUrl = domain + "?" + param;
        }

        Logger.debug("JL_SDK_TOOLS", "Requested url: %s", requestUrl);

        @SuppressWarnings("SpellCheckingInspection")
        String METHOD_GET = "GET";
        HttpURLConnection connection;
        int connectTimeout = 15000;
        try {
            // One catch covers a malformed URL, a failed openConnection and a rejected method
            // name, and all of them report code 20602.
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(METHOD_GET);
        } catch (Exception e) {
            if (failure(callback, 20602, "Exception happen when create url", waitSuccess, canRetry)) {
                Logger.error("JL_SDK_ERROR", "Exceptions happens when create URL connection, url: %s", domain, e);
            }
            return false;
        }

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(connectTimeout);
        connection.setDoOutput(false);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // Only sends a "Charset" request header naming UTF-8. The response bytes are decoded later
        // with that same charset.
        connection.setRequestProperty("Charset", ToolsConsent.UTF_8.name());

        InputStream is = null;
        byte[] data = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int response;
        boolean isError = false;
        try {
            // getResponseCode sends the request. Any I/O error from it or from reading the body
            // reports code 20612.
            response = connection.getResponseCode();
            // Only 200 counts as success: any other status, 201 or 204 included, reads the error
            // stream and is reported as a failure with that status as the code.
            if (response == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
                isError = true;
            }

            int len;
            // The loop stops at end of stream (-1). If getErrorStream returned null, nothing is
            // read and the failure message is just "ErrorStream: ".
            while (is != null && (len = is.read(data)) > 0) {
                baos.write(data, 0, len);
            }
        } catch (IOException e) {
            if (failure(callback, 20612, "Exception happen when read response from http request", waitSuccess, canRetry)) {
                Logger.error("JL_SDK_ERROR", "Exception happen when read response from http request url: %s", domain, e);
            }

            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.warning("JL_SDK_ERROR",
                            "Exception happen when trying to close %s, this may cause a memory leak url: %s", "GET InputStream", domain, e);
                }
            }

            try {
                // Closing a ByteArrayOutputStream does not discard its buffer, so baos can still
                // be read after this finally block.
                baos.close();
            } catch (IOException e) {
                Logger.warning("JL_SDK_ERROR",
                        "Exception happen when trying to close %s, this may cause a memory leak url: %s", "GET ByteArrayOutputStream", domain, e);
            }

            connection.disconnect();
        }

        // The error body is decoded as UTF-8 and sent to failure() under the server's HTTP status
        // rather than an internal code.
        if (isError) {
            failure(callback, response,
                    "ErrorStream: " + new String(baos.toByteArray(), ToolsConsent.UTF_8),
                    waitSuccess, canRetry);
            return false;
        }

        Logger.verbose("JL_SDK_TOOLS", "Get %s return data %s", domain, baos.toString());
        callback.onSuccess(HttpURLConnection.HTTP_OK,  baos.toByteArray());
        return true;
    }

    // Makes one blocking attempt with both flags false, so any failure reaches callback.onFailure
    // at once.
    public static boolean post(String domain, String param, final NetworkCallback callback) {
        return post(domain, param, callback, false, false);
    }

    // Unlike get, param is written as the UTF-8 request body, not appended to the URL. Each
    // exception type maps to its own failure code.
    static boolean post(String domain, String param, final NetworkCallback callback, final boolean waitSuccess, final boolean canRetry) {
        if (TextUtils.isEmpty(domain)) {
            failure(callback, 20620, "The passed param domain is a empty string", waitSuccess, canRetry);
            return false;
        }
        Logger.info("JL_SDK_TOOLS", "Requested url: %s", domain);

        @SuppressWarnings("SpellCheckingInspection")
        String METHOD_POST = "POST";
        final int connectTimeout = 15000;
        final int readTimeout = 15000;
        final boolean DO_INPUT = true;
        final boolean DO_OUTPUT = true;

        HttpURLConnection connection = null;
        try {
            URL url = new URL(domain);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(METHOD_POST);
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            connection.setDoInput(DO_INPUT);
            connection.setDoOutput(DO_OUTPUT);

            Logger.info("JL_SDK_TOOLS", "Requested param: %s", param);
            // Without a non-empty param, no output stream is opened and the request is sent with
            // an empty body.
            if (!TextUtils.isEmpty(param)) {
                OutputStream os = null;
                try {
                    // If the output stream cannot be opened, the failure is only logged and the
                    // request still goes on without a body.
                    os = new BufferedOutputStream(connection.getOutputStream());
                } catch (IOException e) {
                    Logger.warning("JL_SDK_ERROR",
                            "Http passed param in http is not null, but exception happen when build buffer output stream, this may cause passed request http param does not take effect url:%s", domain, e);
                }

                if (os != null) {
                    //if exists param
                    BufferedWriter writer = null;
                    try {
                        writer = new BufferedWriter(new OutputStreamWriter(os, ToolsConsent.UTF_8));
                        writer.write(param);
                        writer.flush();
                    } catch (IOException e) {
                        Logger.warning("JL_SDK_ERROR", "Exception happen when read http param in streams url: %s", domain, e);
                    }

                    try {
                        if (writer != null) {
                            // Closing the writer also closes the underlying os, so the os.close()
                            // that follows acts on an already-closed stream.
                            writer.close();
                        }
                    } catch (IOException e) {
                        Logger.warning("JL_SDK_ERROR",
                                "Exception happen when trying to close %s, this may cause a memory leak url: %s", "POST BufferWriter", domain, e);
                    }

                    try {
                        os.close();
                    } catch (IOException e) {
                        Logger.warning("JL_SDK_ERROR",
                                "Exception happen when trying to close %s, this may cause a memory leak url: %s", "POST BufferedOutputStream", domain, e);
                    }
                }
            }

            // getOutputStream has already opened the connection when a body was written, and then
            // this call has no effect. Without a body, it is the point where the connection opens.
            connection.connect();

            byte[] data = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Unlike in get, getResponseCode here sits outside the inner try, so an I/O error here
            // reaches the outer IOException catch and reports 20610 rather than 20612.
            int responseCodeOrExceptionType = connection.getResponseCode();

            InputStream is = null;
            boolean isError = false;
            try {
                if (responseCodeOrExceptionType == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                } else {
                    is = connection.getErrorStream();
                    isError = true;
                }

                int len;
                while (is != null && (len = is.read(data)) > 0) {
                    baos.write(data, 0, len);
                }
            } catch (IOException e) {
                if (failure(callback, 20612, "Exception happen when read response from http request", waitSuccess, canRetry)) {
                    Logger.error("JL_SDK_ERROR", "Exception happen when read response from http request url: %s", domain, e);
                }
                // The return inside the inner catch is not an exception, so the outer catches do
                // not run again. The outer finally still disconnects the connection.
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.warning("JL_SDK_ERROR",
                                "Exception happen when trying to close %s, this may cause a memory leak url: %s", "Respond InputStream", domain, e);
                    }
                }

                try {
                    baos.close();
                } catch (IOException e) {
                    Logger.warning("JL_SDK_ERROR",
                            "Exception happen when trying to close %s, this may cause a memory leak url: %s", "Reader ByteArrayOutputStream", domain, e);
                }
            }

            // As in get, a non-200 status is reported with the error-stream text, and onSuccess is
            // never called.
            if (isError) {
                failure(callback, responseCodeOrExceptionType,
                        "ErrorStream: " + new String(baos.toByteArray(), ToolsConsent.UTF_8),
                        waitSuccess, canRetry);
                return false;
            }

            Logger.debug("JL_SDK_TOOLS", "Post %s server pure return data: %s", domain, baos.toString());
            callback.onSuccess(HttpURLConnection.HTTP_OK, baos.toByteArray());
            return true;
        } catch (MalformedURLException e) {
            if (failure(callback, 20602, "Exception happen when create url", waitSuccess, canRetry)) {
                Logger.error("JL_SDK_ERROR", "Exception happen when create url url: %s", domain, e);
            }
            return false;
        } catch (ProtocolException e) {
            if (failure(callback, 20615, "Exception happen when set http request method", waitSuccess, canRetry)) {
                Logger.error("JL_SDK_ERROR", "Exception happen when set http request method url: %s", domain, e);
            }
            return false;
        } catch (IOException e) {
            if (failure(callback, 20610, "Exception happen when calling url.connect()", waitSuccess, canRetry)) {
                Logger.error("JL_SDK_ERROR", "Exception happen when calling url.connect() url: %s", domain, e);
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Returns true only when it has called callback.onFailure. Callers use that result to log at
    // error level only for the failure actually reported, and rely on the warnings below for
    // attempts that are retried or deferred.
    private static boolean failure(final NetworkCallback callback, int code, String des, final boolean waitSuccess, boolean canRetry) {
        // Either flag suppresses the callback: canRetry because a later attempt follows, and
        // waitSuccess because the async caller passes the request on to NetworkSchedule after the
        // last attempt.
        if (canRetry || waitSuccess) {
            if (canRetry){
                Logger.warning("JL_SDK","Request failed but still have chance to retry, failure des: %s", des);
            }

            if (waitSuccess) {
                Logger.warning("JL_SDK","Request failed, but wait success enable, will try request later, failure des: %s", des);
            }

            return false;
        }

        // Reached only when canRetry and waitSuccess are both false, which for the async paths
        // means the last attempt of a non-waiting request.
        callback.onFailure(code, des);
        return true;
    }
}
