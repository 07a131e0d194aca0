/*
 * Routes integer-coded messages to listeners registered per message code. post wraps the values in
 * an Android Message sent to a Handler on the main looper, so deliver runs on the main thread.
 * There deliver calls each listener registered with keepMessage true directly, and for the others
 * queues a copy of the values and wakes one background worker that drains the queue in FIFO order.
 * The listener map is shared by callers and both threads; the queue has its own monitor; the lock
 * object only pairs the worker's wait with deliver's notify.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

@Deprecated
public class MessageDispatcher {
    /**
     * Receives the messages it was registered for with addListener: on the main thread when
     * registered with keepMessage true, else on the dispatcher's worker thread.
     */
    public interface DispatchListener {
        void handleMessage(int what, int arg1, int arg2, Object obj);
    }

    /** 单例 */
    private static MessageDispatcher instance = null;

    /**
     * 处理器
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper for each Message that post sends; calling getInstance here
            // also creates the dispatcher and starts its worker if that has not happened yet.
            MessageDispatcher.getInstance().deliver(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
    /**
     * 监听器列表
     */
    private final Map<Integer, ArrayList<Registration>> listeners = new Hashtable<Integer, ArrayList<Registration>>();
    /** 事件消息队列 */
    private final LinkedList<Registration> queue = new LinkedList<Registration>();
    /** 线程对象的锁 */
    private final Object lock = new Object();
    /** 线程对象 */
    private final Thread worker;

    /**
     * 创建并启动分发线程。
     */
    private MessageDispatcher() {

        // This worker is the only consumer of queue and the only thread that waits on lock, so one
        // notify per queued entry is enough to wake it.
        worker = new Thread("DistributeThread") {
            public void run() {
                ThreadSetup.onThreadStart();
                while (true) {
                    try {
                        // The check is made under the lock that deliver notifies under, so a
                        // message queued between the check and the wait still wakes the worker.
                        synchronized (lock) {
                            while (queue.isEmpty()) {
                                lock.wait();
                            }
                        }
                        // Only this thread removes entries, so once the wait loop exits the queue
                        // holds at least one entry and removeFirst cannot fail on an empty list.
                        Registration r;
                        synchronized (queue) {
                            r = queue.removeFirst();
                        }
                        // A listener's exception is printed and the loop moves on to the next
                        // entry; only an interrupt during the wait ends the thread.
                        try {
                            r.getTarget().handleMessage(r.getWhat(), r.getArg1(), r.getArg2(),
                                    r.getObj());
                            // Drops the payload reference once the callback returns normally; when
                            // the callback throws, this line is skipped.
                            r.setObj(null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        // 被中断时结束分发线程
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        // Priority 3 is below Thread.NORM_PRIORITY (5), so queued callbacks yield to
        // normal-priority threads such as the main thread.
        worker.setPriority(3);
        synchronized (worker) {
            if (worker.isAlive() == false) {
                worker.start();
            }
        }
    }

    /**
     * 获取实例.
     * 
     * @return MessageDispatcher
     */
    public static MessageDispatcher getInstance() {
        // Locking the class makes concurrent first calls create just one instance, and therefore
        // start just one worker thread.
        synchronized (MessageDispatcher.class) {
            if (instance == null) {
                instance = new MessageDispatcher();
            }
            return instance;
        }
    }

    /**
     * 通过主线程的处理器投递消息.
     * 
     * @param what
     *            参数
     * @param p1
     *            参数
     * @param p2
     *            参数
     * @param o
     *            参数
     */
    public void post(int what, int p1, int p2, Object o) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = p1;
        msg.arg2 = p2;
        msg.obj = o;
        // Returns at once, even on the main thread; listeners see the values later, in the order
        // the main looper handles the messages.
        handler.sendMessage(msg);
    }

    /**
     * 消息投递.
     * 
     * @param what
     *            参数
     * @param p1
     *            参数
     * @param p2
     *            参数
     * @param o
     *            参数
     */
    private void deliver(int what, int p1, int p2, Object o) {
        // A code with no registrations, or whose list was emptied by removeListener, is dropped
        // without any callback.
        ArrayList<Registration> list = listeners.get(what);
        if (list == null || list.isEmpty()) {
            return;

        }
        // Iterates over a copy, so a listener that adds or removes registrations during its
        // callback does not change this loop.
        list = new ArrayList<Registration>(list);
        for (Registration r : list) {
            if (r.getWhat() == what) {
                if (r.isPersistent()) {
                    try {
                        // Direct call on the main thread; a Throwable from one listener is printed
                        // and does not stop delivery to the rest of the list.
                        r.getTarget().handleMessage(what, p1, p2, o);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    // Each queued entry is a fresh Registration carrying this message's arguments,
                    // so the registered entry stays unchanged and two quick posts keep separate
                    // values.
                    Registration r2 = new Registration(r.getWhat(), r.getTarget(), r.isPersistent());
                    r2.arg1 = p1;
                    r2.arg2 = p2;
                    r2.setObj(o);
                    synchronized (queue) {
                        queue.add(r2);
                    }
                    try {
                        synchronized (lock) {
                            // Notifying under lock pairs with the worker's check-then-wait under
                            // the same monitor.
                            lock.notify();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 添加监听；同一消息的同一监听者只注册一次。
     */
    public boolean addListener(int what, DispatchListener listener, boolean keepMessage) {
        // keepMessage becomes the persistent flag: true means a direct callback on the main
        // thread, false means a callback on the worker thread.
        Registration r = new Registration(what, listener, keepMessage);

        ArrayList<Registration> list = listeners.get(what);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Duplicates are found by code and listener identity only, so registering the same
                // listener for code 5 first with true and then with false returns false and keeps
                // the first mode.
                if (r.matches(list.get(i))) {
                    return false;
                }
            }
            list.add(r);
        } else {
            list = new ArrayList<Registration>();
            list.add(r);
            // The first registration for a code creates its list; later ones append, so callbacks
            // run in registration order.
            listeners.put(what, list);
        }

        return true;
    }

    /**
     * Defaults keepMessage to true. 添加监听
     * 
     * @param what
     *            其他
     * @param listener
     *            其他
     * @return 布尔
     */
    public boolean addListener(int what, DispatchListener listener) {
        return addListener(what, listener, true);
    }

    /**
     * 删除监听
     * 
     * @param what
     *            其他
     * @param listener
     *            其他
     */
    public void removeListener(int what, DispatchListener listener) {
        ArrayList<Registration> list = listeners.get(what);
        Registration r;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                r = list.get(i);
                // Listeners are compared by reference; because addListener rejects duplicates, at
                // most one entry can match and the loop returns after removing it.
                if (r.getWhat() == what && r.getTarget() == listener) {
                    // The list stays in the map even when emptied; deliver then treats that code
                    // as having no listeners.
                    list.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * 注册项：关联消息与监听者。.
     */
    class Registration {

        /** 消息 * */

        private int what = 0;
        /** 参数1 * */

        private int arg1 = 0;
        /** 参数2 * */

        private int arg2 = 0;
        /** 监听者 * */

        private DispatchListener target = null;
        /** 是否在主线程直接回调 * */

        private boolean persistent = false;
        /** 附带对象 * */

        private Object obj = null;

        /**
         * 注册 1、什么消息 2、谁监听它 3、是否持久保留.
         * 
         * @param what
         *            消息
         * @param target
         *            其他
         * @param persistent
         *            布尔
         */
        public Registration(int what, DispatchListener target, boolean persistent) {
            this.what = what;
            this.target = target;
            this.persistent = persistent;
        }

        /**
         * 返回消息类型；
         * 
         * @return 消息
         */
        public int getWhat() {
            return what;
        }

        public int getArg1() {
            return arg1;
        }

        public int getArg2() {
            return arg2;
        }

        /**
         * 返回当前事件的目标（监听者）；
         * 
         * @return 结果
         */
        public DispatchListener getTarget() {
            return target;
        }

        /**
         * 返回是否在主线程直接回调（否则交给分发线程）;
         * 
         * @return 布尔
         */
        public boolean isPersistent() {
            return persistent;
        }

        private void setObj(Object obj) {
            this.obj = obj;
        }

        private Object getObj() {
            return obj;
        }

        /**
         * 判断给定注册项是否为同一消息的同一监听者.
         * 
         * @param r
         *            其他
         * @return 布尔
         */
        public boolean matches(Registration r) {
            // Uses == on the listeners, so two distinct listener objects that are equal by equals
            // still count as separate registrations.
            return r.getWhat() == what && r.getTarget() == target;
        }
    }
}
