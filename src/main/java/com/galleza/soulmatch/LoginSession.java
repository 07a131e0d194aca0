/*
 * Drives login on a Connection: sendLogin sends the request and starts a response timer, and a
 * login answer read through onChannelRead stops that timer. A successful answer resets the backoff
 * and passes the parsed gid to the connection; a failed one schedules sendLogin again through the
 * backoff. Each handled answer is published as a LoginResultEvent with its latency since the last
 * send, and onShutdown cancels the backoff and stops the timer.
 */
package com.galleza.soulmatch;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSession implements ConnectionListener {

    private final RetryBackoff backoff = new RetryBackoff(400,1.5f,2000);
    private final TimeoutTimer scheduler = new TimeoutTimer(LoginConfig.executor(), LoginConfig.loginTimeout(), TimeUnit.MILLISECONDS);

    private final Connection connection;

    private volatile boolean loggedIn;
    private volatile long sendTime = ConnectionUtils.now();

    private volatile boolean reloadPending = false;

    private volatile boolean ignoreResponse = false;

    public LoginSession(Connection connection) {
        this.connection = connection;
    }

    public void sendLogin() {
        ignoreResponse = false;
        sendTime = ConnectionUtils.now();
        JSONObject json = LoginConfig.loginParams();
        // The flag is consumed here, so only the next request carries it; a retry after a failure
        // goes without it unless another RELOAD message arrives.
        if (reloadPending) {
            addReloadFlag(json);
            reloadPending = false;
        }
        connection.sendBusMessage(ConnCommands.CMD_LOGIN_REQ, json, new Connection.SendCallback() {
            @Override
            public void onFailure(int code, Throwable thr) {
                SocketLog.debug("Login", "login send failed", thr);
            }

            @Override
            public void onSuccess() {
                SocketLog.debug("Login", "login send success");
            }
        });

        // The timer starts whatever the send outcome, since the send callbacks only log.
        scheduler.start(this::onRetryTimeout);
    }

    private void notifyAudioEvent() {
        TimeoutEvent timeoutEvent = new TimeoutEvent(1, scheduler.timeout());
        connection.notifyUserEvent(timeoutEvent);
    }

    private void addReloadFlag(JSONObject data) {
        // A put with a literal key and a boolean value is not expected to fail, so the checked
        // exception is rethrown unchecked.
        try {
            data.put("is_reload", true);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    @Override
    public void onChannelRead(ProtocolMessage response) {
        // Login answers are matched by command; any other message only has its status checked for
        // RELOAD.
        if (ConnCommands.CMD_LOGIN_REQ.equals(response.cmd)) {
            handleLoginResponse(response);
        } else if (response.rescode.equals(StatusCodes.RELOAD)) {
            reloadPending = true;
        }
    }

    private void handleLoginResponse(ProtocolMessage response) {
        SocketLog.debug("Login", "login response: " + response);
        if (ignoreResponse) {
            ignoreResponse = false;
            return;
        }
        // Stopping the timer before handling keeps onRetryTimeout from firing after the answer has
        // already arrived.
        scheduler.stop();
        if (ConnectionUtils.isSuccess(response)) {
            // A successful login resets the backoff, so a later failure starts again from the
            // first delay; failed answers keep growing it.
            backoff.reset();
            loggedIn = true;
            fetchGid(response);
        } else {
            SocketLog.warn("Login", "login failed, reLogin");
            scheduleRetry();
        }
        // Latency example: a send stamped 1000 and an answer read at 1350 give 350, in
        // ConnectionUtils.now() units; the event's success flag compares rescode with
        // StatusCodes.SUCCESS.
        long now = ConnectionUtils.now();
        long sends = sendTime;
        LoginResultEvent loginResponse = new LoginResultEvent(
                StatusCodes.SUCCESS.equals(response.rescode),
                response.rescode,
                now - sends
        );
        connection.notifyUserEvent(loginResponse);
    }

    private void scheduleRetry() {
        backoff.schedule(LoginConfig.executor(), this::sendLogin);
    }

    private void fetchGid(ProtocolMessage response) {
        ConnectionUtils.parseJson(response.text, this::onGidReceived);
    }

    private void onGidReceived(JSONObject login) {
        // optString and optInt return defaults instead of throwing when the keys are absent.
        String gid = login.optString("gid");
        SocketLog.debug("Login", "login result, gid: " + gid + ", retCode: " + login.optInt("retcode"));
        connection.setGroupId(gid);
    }

    @Override
    public void onChannelInActive() {
        // Only the flag is cleared here; unlike onShutdown, neither the backoff nor the timer is
        // touched.
        loggedIn = false;
    }

    @Override
    public void onShutdown() {
        loggedIn = false;
        backoff.cancel();
        scheduler.stop();
    }

    // Runs when the login response timer fires.
    public void onRetryTimeout() {
        notifyAudioEvent();
    }

    /**
     * The remaining callbacks only forward to the ConnectionListener defaults.
     */
    @Override
    public void onChannelActive() {
        ConnectionListener.super.onChannelActive();
    }

    @Override
    public void onConnectCanceled(ServerAddress target, long duration) {
        ConnectionListener.super.onConnectCanceled(target, duration);
    }

    @Override
    public void onConnectFailed(Throwable e, long duration) {
        ConnectionListener.super.onConnectFailed(e, duration);
    }

    @Override
    public void onConnectStart() {
        ConnectionListener.super.onConnectStart();
    }

    @Override
    public void onConnectSuccess(ServerAddress target, long duration) {
        ConnectionListener.super.onConnectSuccess(target, duration);
    }

    @Override
    public void onExceptionCaught(Throwable e) {
        ConnectionListener.super.onExceptionCaught(e);
    }

    @Override
    public void onUserEvent(Object event) {
        ConnectionListener.super.onUserEvent(event);
    }
}
