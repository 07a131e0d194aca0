/*
 * Routes JSON push messages from a subscribed protocol into one shared Observable held by a single
 * static instance. subscribe hands ConnectionUtils.K0 a callback that runs each message through a
 * predicate; accepted messages are published to observers, rejected ones are passed with a tag to
 * MediaButtonReceiver$MediaButtonConnectionCallback.handleMessage.
 */
package com.galleza.soulmatch;

import java.util.Observable;

import org.json.JSONObject;

/**
 * Push 消息的中心
 */
public class PushMessageCenter {

    /**
     * Default filter used by subscribeDefault; it accepts every message.
     */
    final Predicate<JSONObject> messageFilter = jsonObject -> true;

    // 单例
    private static final PushMessageCenter INSTANCE = new PushMessageCenter();

    private PushMessageCenter() {
    }

    public static PushMessageCenter getInstance() {
        return INSTANCE;
    }

    private final ThreadSafeObservable observable = new ThreadSafeObservable();

    /**
     * 注册Protocol的观察者
     *
     * @param predicate 过滤器。
     */
    public final void subscribe(FlowLiveDataConversions$asFlow$1$1 protocol, Predicate<JSONObject> predicate) {
        ConnectionUtils.K0(protocol.XI$XI$XI, object -> this.dispatch(predicate, object));
    }

    private void dispatch(Predicate<JSONObject> predicate, JSONObject object) {
        if (predicate.test(object)) {
            publish(object);
        } else {
            MediaButtonReceiver$MediaButtonConnectionCallback.handleMessage("PushMsgCenter", "发现gid不一致的消息");
        }
    }

    public final void subscribeDefault(FlowLiveDataConversions$asFlow$1$1 protocol) {
        subscribe(protocol, this.messageFilter);
    }

    protected void publish(JSONObject jsonObject) {
        // notifyObservers only notifies when the changed flag is set, so setChanged must come
        // first.
        observable.setChanged();
        observable.notifyObservers(jsonObject);
    }

    static class ThreadSafeObservable extends Observable {
        /**
         * Overriding widens setChanged from protected to public so publish can call it on this
         * instance.
         */
        @Override
        public void setChanged() {
            synchronized (this) {
                super.setChanged();
            }
        }
    }
}
