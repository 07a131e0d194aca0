/*
 * Keeps one process-wide instance that holds an AudioPlayer per path in a synchronized,
 * insertion-ordered map. start creates a player for a new path or restarts an idle one; pause and
 * resume act on one path or on every player; release removes players. Loops over the whole map
 * lock the map itself, because iterating a synchronized map is not guarded by its single-call
 * locking.
 */
package com.quavatro.meelivevideo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FMAudioPlayer {
    private Map<String, AudioPlayer> mPlayers = new LinkedHashMap<>();
    private static volatile FMAudioPlayer mInstance;

    private FMAudioPlayer() {
        // Wraps the map so single calls like get, put and remove are synchronized on the wrapper.
        mPlayers = Collections.synchronizedMap(mPlayers);
    }

    public static FMAudioPlayer getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully built
        // instance.
        if (mInstance == null) {
            synchronized (FMAudioPlayer.class) {
                if (mInstance == null) {
                    mInstance = new FMAudioPlayer();
                }
            }
        }
        return mInstance;
    }

    public void start(String path) {
        start(path, false);
    }

    public void start(String path, boolean isLoop) {
        // The loop flag is only applied when the player is first created; later calls with another
        // isLoop do not change it.
        if (!mPlayers.containsKey(path)) {
            AudioPlayer audioPlayer = new AudioPlayer();
            mPlayers.put(path, audioPlayer);
            audioPlayer.setLoop(isLoop);
            audioPlayer.startPalyer(path);
        } else {
            AudioPlayer audioPlayer = mPlayers.get(path);
            // An existing player that is paused or stopped is started again from position 0
            // through startPalyer, not resumed.
            if (!audioPlayer.isPlayer()) {
                audioPlayer.startPalyer(path);
            }
        }
    }

    public void onResume(String path) {
        if (mPlayers.containsKey(path)) {
            AudioPlayer audioPlayer = mPlayers.get(path);
            audioPlayer.resume();
        }
    }

    public void onResume() {
        if (mPlayers != null && mPlayers.size() > 0) {
            // The lock is the synchronized map itself, so the nested onResume calls re-enter it
            // without blocking.
            synchronized (mPlayers) {
                Set<Entry<String, AudioPlayer>> set = mPlayers.entrySet();
                for (Entry<String, AudioPlayer> audioPlayer : set) {
                    onResume(audioPlayer.getKey());
                }
            }
        }
    }

    public void onPause() {
        if (mPlayers != null && mPlayers.size() > 0) {
            synchronized (mPlayers) {
                Set<Entry<String, AudioPlayer>> set = mPlayers.entrySet();
                for (Entry<String, AudioPlayer> audioPlayer : set) {
                    onPause(audioPlayer.getKey());
                }
            }
        }
    }

    public void onPause(String path) {
        if (mPlayers.containsKey(path)) {
            AudioPlayer audioPlayer = mPlayers.get(path);
            audioPlayer.pause();
        }
    }

    public void stop(String path) {
        if (mPlayers.containsKey(path)) {
            AudioPlayer audioPlayer = mPlayers.get(path);
            audioPlayer.stop();
        }
    }

    public void release(String path) {
        if (mPlayers.containsKey(path)) {
            AudioPlayer audioPlayer = mPlayers.get(path);
            // Removed from the map before release so the path no longer reaches a released player.
            mPlayers.remove(path);
            audioPlayer.release();
        }
    }

    public void release() {
        if (mPlayers != null && mPlayers.size() > 0) {
            synchronized (mPlayers) {
                Set<Entry<String, AudioPlayer>> set = mPlayers.entrySet();
                for (Entry<String, AudioPlayer> audioPlayer : set) {
                    audioPlayer.getValue().release();
                }
                // Cleared only after every player has been released.
                mPlayers.clear();
            }

        }
    }
}
