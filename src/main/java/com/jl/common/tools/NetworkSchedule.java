/*
 * Keeps a retry list of network requests and a background thread that replays them every five
 * seconds. add() queues a request unless one with the same method and domain is already queued,
 * and starts the thread if none is running. Each pass sleeps, sends every queued entry through
 * NetworkUtils, and removes those that succeed or use a method other than GET or POST. If entries
 * remain, the pass hands off to a fresh thread; otherwise it clears queryThread, so the next add
 * starts one. Thread replacement and add() share the class lock.
 */
package com.jl.common.tools;

import com.jl.common.interfaces.NetworkCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple network schedule class
 *
 */
class NetworkSchedule {

    /**
     * Delay in milliseconds before each retry pass, passed to Thread.sleep.
     */
    private static final int QUERY_INTERVAL = 5000;

    /**
     * The copy-on-write list lets add() append while a pass is iterating, without a
     * ConcurrentModificationException.
     */
    private static volatile List<Net> nets = new CopyOnWriteArrayList<Net>();
    private static Thread queryThread;


    private static final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            if (nets.size() <= 0) {
                return;
            }

            try {
                // An interrupt only cuts the wait short. The exception is logged and the pass
                // still runs.
                Thread.sleep(QUERY_INTERVAL);
            } catch (InterruptedException e) {
                Logger.warning(Logger.ERR_TAG, "Network schedule query exception", e);
            }

            int length = nets.size();
            Logger.info(Logger.GLOBAL_TAG, "Start query storage nets in list, before request start size: %d", length);
            // The size is reread on each iteration, and i-- after each removal keeps the index on
            // the element that moved into the freed slot. For example, removing index 0 of three
            // entries makes i -1, then 0, which is the former second entry.
            for (int i = 0; i < nets.size(); i++) {
                final Net net = nets.get(i);
                boolean requestSuccess = false;

                if ("POST".equals(net.method)) {
                    requestSuccess = NetworkUtils.post(net.domain, net.params, net.callback, true, false);

                } else if ("GET".equals(net.method)) {
                    requestSuccess = NetworkUtils.get(net.domain, net.params, net.callback, true, false);

                } else {
                    Logger.error(Logger.ERR_TAG, "Unsupport query request type: %s for url: %s", net.method, net.domain);
                    // Entries with an unknown method can never be sent, so they are dropped rather
                    // than retried.
                    nets.remove(net);
                    i--;
                }

                // Only a true result removes the entry; a false one keeps it for the next pass.
                if (requestSuccess) {
                    nets.remove(net);
                    i--;
                }
            }
            Logger.info(Logger.GLOBAL_TAG, "After loop storage nets in list, size: %d ", nets.size());

            synchronized (NetworkSchedule.class) {
                // retry the remaining requests on a new thread
                if(nets.size() > 0 && queryThread != null && queryThread.isAlive()) {
                    queryThread = new Thread(queryRunnable);
                    queryThread.start();
                } else {
                    queryThread = null;
                }
            }
        }
    };

    /**
     * Add request to query list
     *
     * @param domain URL
     * @param params Content
     * @param method Request method
     * @param callback Callback
     */
    static synchronized void add(String domain, String params, String method, NetworkCallback callback) {
        // Duplicate check: Net.equals compares only method and domain, so a second request to the
        // same URL with different params or callback is not queued.
        final Net net = new Net(domain, params, method, callback);
        boolean foundNoEqualDomain = true;
        for (final Net tempNet : nets) {
            if (net.equals(tempNet)) {
                foundNoEqualDomain = false;
                break;
            }
        }

        if (foundNoEqualDomain) {
            nets.add(new Net(domain, params, method, callback));
        }

        // Starts the worker only when no thread is recorded or the recorded one was never started.
        // A live thread is left alone, and its pass picks up the new entry.
        if(queryThread == null) {
            queryThread = new Thread(queryRunnable);
            queryThread.start();
        } else if(queryThread.getState() == Thread.State.NEW) {
            queryThread.start();
        } else if (!queryThread.isAlive()) {
            // unlikely to happen, but play safe
            Logger.error(Logger.ERR_TAG, "This should not happen, query thread died but was not set to null");
        }
    }

    static class Net {

        String method;
        String domain;
        String params;
        NetworkCallback callback;

        Net(String domain, String params, String method, NetworkCallback callback) {
            this.method = method;
            this.domain = domain;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Net) {
                Net net = (Net) o;
                // params and callback are ignored in equality.
                return method.equals(net.method) && domain.equals(net.domain);
            }
            return false;
        }
    }
}
