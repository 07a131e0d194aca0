/*
 * Wraps an optional caller callback as an RxJava action; with a null callback every call is a
 * no-op.
 */
package com.galleza.soulmatch.voice.http

import com.galleza.soulmatch.voice.model.Script

import rx.functions.Action1

internal class ScriptCallback(private val function: ((Script) -> Unit)?) : Action1<Script> {

    override fun call(t: Script) {
        invokeCallback(t)
    }

    private fun invokeCallback(t: Script) {
        function?.invoke(t)
    }
}
