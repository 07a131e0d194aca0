/*
 * Maps a tab-list HTTP result to its tabs for the map step in ScriptModel.loadTabs.
 */
package com.galleza.soulmatch.voice.http

import com.quavatro.ingkee.network.http.response.HttpResult

import com.galleza.soulmatch.voice.model.Tab

import rx.functions.Func1

internal object TabListExtractor : Func1<HttpResult<ScriptModel.ScriptsTabResponse>, List<Tab>> {

    override fun call(t: HttpResult<ScriptModel.ScriptsTabResponse>): List<Tab> {
        return extractTabs(t)
    }

    private fun extractTabs(t: HttpResult<ScriptModel.ScriptsTabResponse>): List<Tab> {
        // A failed or bodiless reply gives an empty list, so updateScriptsTab is still called.
        return if (t.isSuccess && t.data != null)
            t.data.data.tabs
        else emptyList()
    }
}
