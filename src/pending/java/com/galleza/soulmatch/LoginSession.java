package com.galleza.soulmatch;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the login request on a socket connection, retries after a failed response and reports each
 * result as a user event.
 */
public class LoginSession implements ChannelListener {

    private final RetryBackoff backoff = new RetryBackoff(400,1.5f,2000);
    private final TimeoutTimer scheduler = new TimeoutTimer(LoginConfig.executor(), LoginConfig.loginTimeout(), TimeUnit.MILLISECONDS);

    private final SocketConnection connection;

    private volatile boolean loggedIn;
    private volatile long sendTime = MultiDexApplication.handleMessage();

    private volatile boolean reloadPending = false;

    private volatile boolean ignoreResponse = false;

    public LoginSession(SocketConnection connection) {
        this.connection = connection;
    }

    public void sendLogin() {
        ignoreResponse = false;
        sendTime = MultiDexApplication.handleMessage();
        JSONObject json = LoginConfig.handleMessage();
        // A pending reload is sent with exactly one login and then cleared.
        if (reloadPending) {
            addReloadFlag(json);
            reloadPending = false;
        }
        connection.handleMessage(LifecycleService.handleMessage, json, new SocketConnection.SendCallback() {
            @Override
            public void onFailure(int code, Throwable thr) {
                SocketLog.debug("Login", "login send failed", thr);
            }

            @Override
            public void onSuccess() {
                SocketLog.debug("Login", "login send success");
            }
        });

        // When this timer fires, it only posts a timeout event and does not resend.
        scheduler.start(this::onRetryTimeout);
    }

    private void notifyAudioEvent() {
        AudioAttributesCompat timeoutEvent = new AudioAttributesCompat(1, scheduler.timeout());
        connection.notifyUserEvent(timeoutEvent);
    }

    private void addReloadFlag(JSONObject data) {
        try {
            data.put("is_reload", true);
        } catch (JSONException e) {
            // The key is a constant, so put cannot fail here.
            throw new RuntimeException("impossible", e);
        }
    }

    @Override
    public void onChannelRead(ProtocolMessage response) {
        if (LifecycleService.handleMessage.equals(response.cmd)) {
            handleLoginResponse(response);
        } else if (response.onServiceDisconnected.equals(StatusCodes.RELOAD)) {
            reloadPending = true;
        }
    }

    private void handleLoginResponse(ProtocolMessage response) {
        SocketLog.debug("Login", "login response: " + response);
        if (ignoreResponse) {
            ignoreResponse = false;
            return;
        }
        // Any answered login resets the backoff, so a later failure starts again from the first
        // delay.
        backoff.reset();
        scheduler.handleMessage();
        if (MultiDexApplication.isSuccess(response)) {
            loggedIn = true;
            fetchGid(response);
        } else {
            SocketLog.warn("Login", "login failed, reLogin");
            // Resends on the executor after the backoff delay.
            scheduleRetry();
        }
        // sendTime is overwritten by each send, so latency is measured from the latest one. For
        // example, a send at 1000, a resend at 1600 and a reply at 1700 report 100.
        long now = MultiDexApplication.handleMessage();
        long sends = sendTime;
        // The success flag compares the status to SUCCESS separately from the isSuccess check
        // above.
        LoginResultEvent loginResponse = new LoginResultEvent(
                StatusCodes.SUCCESS.equals(response.onServiceDisconnected),
                response.onServiceDisconnected,
                now - sends
        );
        connection.notifyUserEvent(loginResponse);
    }

    private void scheduleRetry() {
        backoff.schedule(LoginConfig.executor(), this::sendLogin);
    }

    private void fetchGid(ProtocolMessage response) {
        MultiDexApplication.parseJson(response.text, this::onGidReceived);
    }

    private void onGidReceived(JSONObject login) {
        // optString and optInt return "" and 0 when the key is absent.
        String gid = login.optString("gid");
        SocketLog.debug("Login", "login result, gid: " + gid + ", retCode: " + login.optInt("retcode"));
        connection.setGroupId(gid);
    }

    @Override
    public void onChannelInActive() {
        // Only clears the flag. Logging in again is not triggered here.
        loggedIn = false;
    }

    @Override
    public void onShutdown() {
        // Shutdown also cancels any pending retry.
        loggedIn = false;
        backoff.cancel();
        scheduler.handleMessage();
    }

    // Runs when the login response timer fires.
    public void onRetryTimeout() {
        notifyAudioEvent();
    }

    /**
     * The remaining callbacks only forward to ChannelListenerDefaults.
     */
    @Override
    public void onChannelActive() {
        ChannelListenerDefaults.onChannelActive(this);
    }

    @Override
    public void onConnectCanceled(ConnectTarget target, long duration) {
        ChannelListenerDefaults.onConnectCanceled(this, target, duration);
    }

    @Override
    public void onConnectFailed(Throwable e, long duration) {
        ChannelListenerDefaults.onConnectFailed(this, e, duration);
    }

    @Override
    public void onConnectStart() {
        ChannelListenerDefaults.onConnectStart(this);
    }

    @Override
    public void onConnectSuccess(ConnectTarget target, long duration) {
        ChannelListenerDefaults.onConnectSuccess(this, target, duration);
    }

    @Override
    public void onExceptionCaught(Throwable e) {
        ChannelListenerDefaults.onExceptionCaught(this, e);
    }

    @Override
    public void onUserEvent(Object event) {
        ChannelListenerDefaults.onUserEvent(this, event);
    }
}
