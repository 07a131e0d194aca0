/*
 * Turns connection lifecycle callbacks and user events from the connection library into track
 * records sent under the "quality" category through Trackers. onUserEvent dispatches on the
 * event's runtime type to a private builder for each stage, while onConnectSuccess,
 * onConnectFailed and onChannelInActive build their records directly. Each record carries stat as
 * "0" or "1", host and port, and conn_state from the device's active network. Two values persist
 * between calls: a static hash of the last reported connect-failure cause, and the last exception
 * seen, which the next break record reports.
 */
package com.wellara.conn.adapter.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galleza.soulmatch.CommandCodes;
import com.galleza.soulmatch.Connection;
import com.galleza.soulmatch.ConnectionListener;
import com.galleza.soulmatch.ConnectionFacade;
import com.galleza.soulmatch.HandshakeResultEvent;
import com.galleza.soulmatch.ServerAddress;
import com.galleza.soulmatch.ProtocolMessage;
import com.galleza.soulmatch.LoginResultEvent;
import com.galleza.soulmatch.MessageBodyDecoder;
import com.galleza.soulmatch.MessageDecryptHandler;
import com.galleza.soulmatch.OptionalValue;
import com.galleza.soulmatch.SubscribeEvent;
import com.galleza.soulmatch.TimeoutEvent;
import com.wellara.conn.adapter.track.entity.TrackLinkCaConnBreak;
import com.wellara.conn.adapter.track.entity.TrackLinkCaConnect;
import com.wellara.conn.adapter.track.entity.TrackLinkCaHandshake;
import com.wellara.conn.adapter.track.entity.TrackLinkCaLogin;
import com.wellara.conn.adapter.track.entity.TrackLinkCaParseFail;
import com.wellara.conn.adapter.track.entity.TrackLinkCaSubscribe;
import com.wellara.conn.adapter.track.entity.TrackLinkCaUnsubscribe;
import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.uint.UInt16;
import com.quavatro.ingkee.tracker.Trackers;

/**
 * Reports connection-stage results (connect, handshake, login, subscribe, parse failure, break) as
 * "quality" track records; the remaining callbacks are passed on to the ConnectionListener defaults.
 */
public class TrackCa implements ConnectionListener {

    /**
     * Hash of the last connect-failure cause that was reported. It is static, so all instances
     * share it, and volatile so other threads see the latest write; it starts at 0.
     */
    private static volatile int lastCauseId;

    /**
     * Set by onExceptionCaught and read by onChannelInActive. It is null until an exception
     * arrives, and getCause turns null into "unknown". Nothing clears it, so a later break with no
     * new exception reports the same cause again.
     */
    private volatile Throwable lastCause;

    /**
     * Compares causes by String hash code and stores the new hash whenever it returns true. For
     * causes A, A, B, A the results are true, false, true, true, so only a change of cause is
     * reported.
     */
    static boolean shouldTrackConnectFailed(String cause) {
        int hashCode = cause.hashCode();

        if (hashCode == lastCauseId)
            return false;

        lastCauseId = hashCode;
        return true;
    }

    /**
     * Returns "1" when the system reports an active network that is connected, and "0" otherwise,
     * including when there is no active network at all.
     */
    private static String getConnStat() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ConnectionFacade.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo model = connectivityManager.getActiveNetworkInfo();
        return (model != null && model.isConnected()) ? "1" : "0";
    }

    /**
     * Falls back to an address with an empty host and port 0 when the launcher has no connection,
     * so callers can read host and port without a null check.
     */
    private static ServerAddress getConnectedAddress() {
        return OptionalValue
                .ofNullable(ConnectionFacade.getInstance().getLauncher().getConnection())
                .map(Connection::getEndpoint)
                .orElse(new ServerAddress("", 0));
    }

    /**
     * Used in the stat field on success; FAILURE is used for every failed or timed-out stage.
     */
    public static final String SUCCESS = "0";

    public static final String FAILURE = "1";

    /**
     * Joins the class name and message with a dash, so an IOException with message "reset" becomes
     * "java.io.IOException-reset". A null message prints as "null".
     */
    public static String getCause(Throwable cause) {
        if (cause == null)
            return "unknown";
        return cause.getClass().getName() + '-' + cause.getMessage();
    }

    /**
     * Lowercase hex with a 0x prefix and no padding: unsigned value 255 becomes "0xff", and 0
     * becomes "0x0".
     */
    public static String getCause(UInt16 resCode) {
        return "0x" + Integer.toHexString(resCode.unsignedValue());
    }

    public static String str(long value) {
        return String.valueOf(value);
    }

    public static String str(int value) {
        return String.valueOf(value);
    }

    /**
     * The first matching type wins, and events of any other type are ignored. Decrypt failures and
     * decode failures both produce the same parse-fail record.
     */
    @Override
    public void onUserEvent(Object action) {

        if (action instanceof HandshakeResultEvent) {

            HandshakeResultEvent result = (HandshakeResultEvent) action;
            trackHandshake(result);
        } else if (action instanceof LoginResultEvent) {

            LoginResultEvent result = (LoginResultEvent) action;
            trackUaLogin(result);
        } else if (action instanceof MessageDecryptHandler.DecryptFailure) {

            MessageDecryptHandler.DecryptFailure failure =
                    (MessageDecryptHandler.DecryptFailure) action;
            trackMsgParseFail(failure.message, failure.cause);
        } else if (action instanceof MessageBodyDecoder.DecodeFailure) {

            MessageBodyDecoder.DecodeFailure failure =
                    (MessageBodyDecoder.DecodeFailure) action;
            trackMsgParseFail(failure.message, failure.cause);
        } else if (action instanceof TimeoutEvent) {

            TimeoutEvent status = (TimeoutEvent) action;
            // Codes 0, 1 and 2 select the handshake, login and subscribe timeout records; any
            // other code is dropped.
            switch (status.code) {

                case 0:
                    trackHandshakeTimeout();
                    break;

                case 1:
                    trackUaLoginTimeout();
                    break;

                case 2:
                    trackSubscribeTimeout();
                    break;
            }
        } else if (action instanceof SubscribeEvent) {

            SubscribeEvent event = (SubscribeEvent) action;
            trackSubscribe(event);
        }
    }

    /**
     * Reports a failure with cause "timeout" and a fixed cost of "10000" instead of a measured
     * one.
     */
    private void trackSubscribeTimeout() {
        ServerAddress hostAddress = getConnectedAddress();

        TrackLinkCaSubscribe subscribe = new TrackLinkCaSubscribe();
        subscribe.stat = TrackCa.FAILURE;
        subscribe.host = hostAddress.host;
        subscribe.port = str(hostAddress.port);
        subscribe.cost = "10000";
        subscribe.cause = "timeout";
        subscribe.conn_state = getConnStat();

        Trackers.getInstance().sendTrackData(subscribe, "link_ca_subscribe", "quality", false);
    }

    private void trackSubscribe(SubscribeEvent event) {
        ServerAddress hostAddress = getConnectedAddress();

        // Only CommandCodes.SUBSCRIBE counts as subscribe. Every other command is reported as
        // link_ca_unsubscribe with the same fields.
        if (event.command == CommandCodes.SUBSCRIBE) {
            TrackLinkCaSubscribe subscribe = new TrackLinkCaSubscribe();
            subscribe.stat = event.success ? TrackCa.SUCCESS : TrackCa.FAILURE;
            subscribe.host = hostAddress.host;
            subscribe.port = str(hostAddress.port);
            subscribe.cost = str(event.cost);
            subscribe.cause = getCause(event.resCode);
            subscribe.conn_state = getConnStat();

            Trackers.getInstance().sendTrackData(subscribe, "link_ca_subscribe", "quality", false);

        } else {
            TrackLinkCaUnsubscribe subscribe = new TrackLinkCaUnsubscribe();
            subscribe.stat = event.success ? TrackCa.SUCCESS : TrackCa.FAILURE;
            subscribe.host = hostAddress.host;
            subscribe.port = str(hostAddress.port);
            subscribe.cost = str(event.cost);
            subscribe.cause = getCause(event.resCode);
            subscribe.conn_state = getConnStat();

            Trackers.getInstance().sendTrackData(subscribe, "link_ca_unsubscribe", "quality", false);
        }
    }

    /**
     * The response code goes through getCause, so the cause field is hex text even on success.
     */
    private void trackHandshake(HandshakeResultEvent result) {
        TrackLinkCaHandshake handshake = new TrackLinkCaHandshake();
        handshake.stat = result.success ? SUCCESS : FAILURE;

        ServerAddress hostAddress = getConnectedAddress();
        handshake.host = hostAddress.host;
        handshake.port = str(hostAddress.port);

        handshake.cost = str(result.cost);
        handshake.cause = getCause(result.resCode);
        handshake.conn_state = getConnStat();

        Trackers.getInstance().sendTrackData(handshake, "link_ca_handshake", "quality", false);
    }

    /**
     * Timeout counterpart of trackHandshake: it is always a failure, with cost "10000" and cause
     * "timeout".
     */
    private void trackHandshakeTimeout() {
        TrackLinkCaHandshake handshake = new TrackLinkCaHandshake();
        handshake.stat = TrackCa.FAILURE;

        ServerAddress hostAddress = getConnectedAddress();
        handshake.host = hostAddress.host;
        handshake.port = str(hostAddress.port);

        handshake.cost = "10000";
        handshake.cause = "timeout";
        handshake.conn_state = getConnStat();

        Trackers.getInstance().sendTrackData(handshake, "link_ca_handshake", "quality", false);
    }

    /**
     * Same layout as the handshake record, but sent as link_ca_login.
     */
    private void trackUaLogin(LoginResultEvent result) {
        TrackLinkCaLogin login = new TrackLinkCaLogin();
        login.stat = result.success ? SUCCESS : FAILURE;

        ServerAddress hostAddress = getConnectedAddress();
        login.host = hostAddress.host;
        login.port = str(hostAddress.port);

        login.cost = str(result.cost);
        login.cause = getCause(result.resCode);
        login.conn_state = getConnStat();

        Trackers.getInstance().sendTrackData(login, "link_ca_login", "quality", false);
    }

    private void trackUaLoginTimeout() {
        TrackLinkCaLogin login = new TrackLinkCaLogin();
        login.stat = TrackCa.FAILURE;

        ServerAddress hostAddress = getConnectedAddress();
        login.host = hostAddress.host;
        login.port = str(hostAddress.port);

        login.cost = "10000";
        login.cause = "timeout";
        login.conn_state = getConnStat();

        Trackers.getInstance().sendTrackData(login, "link_ca_login", "quality", false);
    }

    /**
     * Copies the header fields of the failed message as unsigned decimal strings. The message must
     * be non-null, because each of its fields is dereferenced.
     */
    private void trackMsgParseFail(ProtocolMessage message, Throwable cause) {
        TrackLinkCaParseFail mpFail = new TrackLinkCaParseFail();
        //from
        ServerAddress hostAddress = getConnectedAddress();
        mpFail.host = hostAddress.host;
        mpFail.port = str(hostAddress.port);
        //report
        mpFail.cmd = str(message.cmd.unsignedValue());
        mpFail.seq = str(message.seq.unsignedValue());
        mpFail.version = str(message.version.unsignedValue());
        mpFail.rescode = str(message.rescode.unsignedValue());
        mpFail.body_len = str(message.bodyLength.unsignedValue());
        //common
        mpFail.cause = getCause(cause);
        mpFail.conn_state = getConnStat();

        Trackers.getInstance().sendTrackData(mpFail, "link_ca_parse_fail", "quality", false);
    }

    /**
     * Takes the host from the address passed in rather than from the launcher, and leaves the
     * cause empty.
     */
    @Override
    public void onConnectSuccess(ServerAddress hostAddress, long cost) {

        TrackLinkCaConnect connect = new TrackLinkCaConnect();
        connect.stat = SUCCESS;
        connect.host = hostAddress.host;
        connect.port = str(hostAddress.port);
        connect.cost = str(cost);
        connect.cause = "";
        connect.conn_state = getConnStat();

        Trackers.getInstance().sendTrackData(connect, "link_ca_connect", "quality", false);
    }

    @Override
    public void onConnectFailed(Throwable cause, long cost) {

        // Failures from an invalid address or from no network are never reported.
        if (cause instanceof InkeConnException.InvalidConnAddressException) {
            return;
        }

        if (cause instanceof InkeConnException.NoNetWorkException) {
            return;
        }

        // Host and port stay empty because no connection was made.
        TrackLinkCaConnect connect = new TrackLinkCaConnect();
        connect.stat = FAILURE;
        connect.host = "";
        connect.port = "";
        connect.cost = str(cost);
        connect.cause = getCause(cause);
        connect.conn_state = getConnStat();

        //只有原因改变时才跟踪
        if (!shouldTrackConnectFailed(connect.cause))
            return;

        // The record is built before the check because its cause string is the key that decides
        // whether it is sent.
        Trackers.getInstance().sendTrackData(connect, "link_ca_connect", "quality", false);
    }

    /**
     * Only stores the exception; the report goes out when the channel becomes inactive.
     */
    @Override
    public void onExceptionCaught(Throwable cause) {
        this.lastCause = cause;
    }

    /**
     * conn is fixed to "ca", and the cause comes from the last caught exception.
     */
    @Override
    public void onChannelInActive() {
        ServerAddress hostAddress = getConnectedAddress();

        TrackLinkCaConnBreak exception = new TrackLinkCaConnBreak();
        exception.host = hostAddress.host;
        exception.port = str(hostAddress.port);
        exception.conn = "ca";
        exception.cause = getCause(lastCause);
        exception.conn_state = getConnStat();

        Trackers.getInstance().sendTrackData(exception, "link_ca_conn_break", "quality", false);
    }

    /**
     * This and the callbacks below only call the interface defaults and report nothing.
     */
    @Override
    public void onChannelActive() {
        ConnectionListener.super.onChannelActive();
    }

    @Override
    public void onChannelRead(ProtocolMessage message) {
        ConnectionListener.super.onChannelRead(message);
    }

    @Override
    public void onConnectCanceled(ServerAddress hostAddress, long cost) {
        ConnectionListener.super.onConnectCanceled(hostAddress, cost);
    }

    @Override
    public void onConnectStart() {
        ConnectionListener.super.onConnectStart();
    }

    @Override
    public void onShutdown() {
        ConnectionListener.super.onShutdown();
    }

}
