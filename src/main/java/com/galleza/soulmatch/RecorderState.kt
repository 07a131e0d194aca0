/*
 * Tracks an audio recorder's lifecycle as immutable state objects. Each call asks
 * RecordAudioManager to act and returns the next state, so callers must keep the returned value.
 * create() starts in ClosedState. From there, open leads to OpenedState, start to RecordingState
 * and stop to StoppedState, and close from any of those three leads to IdleState. A call the
 * current state does not allow falls through to the base method, which logs and throws
 * IllegalStateException.
 */
package com.galleza.soulmatch

import com.quavatro.meelivevideo.RecordAudioManager

sealed class RecorderState(val manager: RecordAudioManager) {

    companion object {
        fun create(manager: RecordAudioManager) = ClosedState(manager)
    }

    /**
     * The base versions reject every call; each state overrides only the transitions it permits.
     */
    open fun open(): RecorderState {
        AppLog.debug("RecorderState.open():$this")
        throw IllegalStateException("Illegal call open().${this}")
    }

    open fun start(path: String): RecorderState {
        AppLog.debug("RecorderState.start()::$this, $path")
        throw IllegalStateException("Illegal call start()..${this}")
    }

    open fun stop(): RecorderState {
        AppLog.debug("RecorderState.stop():$this")
        throw IllegalStateException("Illegal call stop()..${this}")
    }

    open fun close(): RecorderState {
        AppLog.debug("RecorderState.close():$this")
        throw IllegalStateException("Illegal call close()..${this}")
    }

    /**
     * Behaves the same as ClosedState; it is the state reached after an opened recorder is closed.
     */
    class IdleState(manager: RecordAudioManager) : RecorderState(manager) {
        override fun open(): RecorderState {
            manager.openAudioRecorder()
            return OpenedState(manager)
        }

        override fun stop(): RecorderState {
            return this
        }

        override fun close(): RecorderState {
            return this
        }
    }

    class ClosedState(manager: RecordAudioManager) : RecorderState(manager) {
        override fun open(): RecorderState {
            manager.openAudioRecorder()
            return OpenedState(manager)
        }

        override fun stop(): RecorderState {
            return this
        }

        override fun close(): RecorderState {
            return this
        }
    }

    class OpenedState(manager: RecordAudioManager) : RecorderState(manager) {
        override fun start(path: String): RecorderState {
            manager.startAudioRecorder(path, 20)
            return RecordingState(manager)
        }

        override fun close(): RecorderState {
            manager.closeAudioRecorder()
            return IdleState(manager)
        }
    }

    class RecordingState(manager: RecordAudioManager) : RecorderState(manager) {
        override fun stop(): RecorderState {
            manager.stopAudioRecorder()
            return StoppedState(manager)
        }

        /**
         * Starting while already recording is ignored, so the path passed here is dropped and the
         * running recording continues.
         */
        override fun start(path: String): RecorderState {
            return this
        }

        override fun close(): RecorderState {
            // The StoppedState returned by stop() is discarded; the call only stops the manager
            // before it is closed.
            stop()
            manager.closeAudioRecorder()
            return IdleState(manager)
        }
    }

    class StoppedState(manager: RecordAudioManager) : RecorderState(manager) {
        override fun start(path: String): RecorderState {
            manager.startAudioRecorder(path, 20)
            return RecordingState(manager)
        }

        override fun close(): RecorderState {
            manager.closeAudioRecorder()
            return IdleState(manager)
        }

        override fun stop(): RecorderState {
            return this
        }
    }
}
