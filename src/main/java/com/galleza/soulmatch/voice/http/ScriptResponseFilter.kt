/*
 * Lets through only successful script replies that have a body, so ScriptExtractor can read
 * data.data without a null check.
 */
package com.galleza.soulmatch.voice.http

import com.quavatro.ingkee.network.http.response.HttpResult


import rx.functions.Func1

internal object ScriptResponseFilter : Func1<HttpResult<ScriptModel.ScriptResponse>, Boolean> {

    override fun call(t: HttpResult<ScriptModel.ScriptResponse>): Boolean = hasScript(t)

    private fun hasScript(t: HttpResult<ScriptModel.ScriptResponse>): Boolean {
        return t.isSuccess && t.data != null
    }
}
