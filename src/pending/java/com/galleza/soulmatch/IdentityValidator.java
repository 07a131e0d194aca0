/*
 * Listener that answers a server identity challenge. When a read push carries CMD_CHAT_SEND, it
 * parses crypto info from the push JSON and builds a body with the session uid and a signature of
 * that info. It then sends that body as CMD_VALIDATE through the client and logs whether the send
 * succeeded. A CMD_VALIDATE push is only logged as the server's result. Every other listener
 * callback is delegated to ConnectionListenerDefaults.
 */
package com.galleza.soulmatch;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityValidator implements ConnectionListener {

    private final ConnectionClient resumed;

    public IdentityValidator(ConnectionClient resumed) {
        this.resumed = resumed;
    }

    @Override
    public void onChannelRead(ProtocolMessage serverPush) {
        String cmd = serverPush.cmd;
        if (Commands.CMD_CHAT_SEND.equals(cmd)) {
            //服务端身份验证
            AppLog.debugWithTag("Validate", "服务端发起身份验证");
            sendValidation(serverPush);
        } else if (Commands.CMD_VALIDATE.equals(cmd)) {
            AppLog.debugWithTag("Validate", "接收到服务器身份验证结果: " + serverPush);
        }
    }

    /**
     * 发起身份验证回执
     */
    private void sendValidation(ProtocolMessage serverPush) {
        // Failures in parsing, signing or sending are caught and logged here, so a bad challenge
        // does not propagate out of onChannelRead.
        try {
            //从push中解析验证信息
            final CryptoInfo crypto = parseCredentials(serverPush);

            final JSONObject body = buildValidateBody(crypto);

            final ConnectionClient.SendCallback callback = new ConnectionClient.SendCallback() {
                @Override
                public void onSuccess() {
                    AppLog.debugWithTag("Validate", "身份验证回执消息发送成功");
                }

                @Override
                public void onFailure(int code, Throwable e) {
                    // The log keeps both the failure code and the throwable.
                    AppLog.errorWithThrowable(e, "%s: %s", "Validate", "身份验证回执消息发送失败:" + code);
                }
            };

            resumed.send(Commands.CMD_VALIDATE, body, callback);
        } catch (Exception e) {
            AppLog.errorWithThrowable(e, "%s: %s", "Validate", "responseValidate");
        }
    }

    private CryptoInfo parseCredentials(ProtocolMessage serverPush) {
        // The reference carries the parse result out of the lambda; compareAndSet from null keeps
        // only the first value if the callback runs more than once.
        final AtomicReference<CryptoInfo> cryptoRef = new AtomicReference<>(null);
        CommonUtils.withJson(serverPush.text, json ->
                cryptoRef.compareAndSet(null, CryptoInfo.fromJson(json)));

        final CryptoInfo crypto = cryptoRef.get();
        // A null here means the callback never ran or fromJson gave null; the check guards against
        // returning it.
        Checks.checkStateMessage(crypto != null, "解析crypto失败");
        return crypto;
    }

    /**
     * put can throw JSONException, which sendValidation catches.
     */
    private JSONObject buildValidateBody(CryptoInfo crypto) throws JSONException {
        final JSONObject body = new JSONObject();
        // The uid is read from the client's current session each time a reply is built.
        body.put("uid", resumed.getSession().uid);
        body.put("sign", SignUtils.sign(crypto));
        return body;
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        // This and the following callbacks add no behaviour of their own beyond the defaults.
        ConnectionListenerDefaults.onExceptionCaught(this, cause);
    }

    @Override
    public void onUserEvent(Object event) {
        ConnectionListenerDefaults.onUserEvent(this, event);
    }

    @Override
    public void onConnectStart() {
        ConnectionListenerDefaults.onConnectStart(this);
    }

    @Override
    public void onConnectFailed(Throwable cause, long cost) {
        ConnectionListenerDefaults.onConnectFailed(this, cause, cost);
    }

    @Override
    public void onConnectSuccess(ConnectionInfo reason, long cost) {
        ConnectionListenerDefaults.onConnectSuccess(this, reason, cost);
    }

    @Override
    public void onConnectCanceled(ConnectionInfo reason, long cost) {
        ConnectionListenerDefaults.onConnectCanceled(this, reason, cost);
    }

    @Override
    public void onChannelActive() {
        ConnectionListenerDefaults.onChannelActive(this);
    }

    @Override
    public void onChannelInActive() {
        ConnectionListenerDefaults.onChannelInActive(this);
    }

    @Override
    public void onShutdown() {
        ConnectionListenerDefaults.onShutdown(this);
    }
}
