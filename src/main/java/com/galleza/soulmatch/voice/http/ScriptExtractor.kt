/*
 * Pulls the Script out of a script HTTP result for the map step in ScriptModel.loadScript.
 */
package com.galleza.soulmatch.voice.http

import com.quavatro.ingkee.network.http.response.HttpResult

import com.galleza.soulmatch.voice.model.Script

import rx.functions.Func1

internal object ScriptExtractor : Func1<HttpResult<ScriptModel.ScriptResponse>, Script> {

    override fun call(t: HttpResult<ScriptModel.ScriptResponse>): Script {
        return extractScript(t)
    }

    private fun extractScript(t: HttpResult<ScriptModel.ScriptResponse>): Script {
        // There is no null or success check here; this relies on ScriptResponseFilter running
        // earlier in the chain.
        return t.data.data
    }
}
