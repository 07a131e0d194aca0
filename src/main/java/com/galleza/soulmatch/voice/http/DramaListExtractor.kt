/*
 * Maps a scripts-by-tab HTTP result to its drama list for the map step in
 * ScriptModel.loadScriptsByTab.
 */
package com.galleza.soulmatch.voice.http

import com.quavatro.ingkee.network.http.response.HttpResult


import rx.functions.Func1

internal object DramaListExtractor : Func1<HttpResult<ScriptModel.ScriptsByTabResponse>, List<ScriptModel.SimpleScript>> {

    override fun call(response: HttpResult<ScriptModel.ScriptsByTabResponse>): List<ScriptModel.SimpleScript> {
        return extractDramas(response)
    }

    private fun extractDramas(response: HttpResult<ScriptModel.ScriptsByTabResponse>): List<ScriptModel.SimpleScript> {
        // A failed or bodiless result yields an empty list instead of an error, so the view model
        // still gets a list.
        return if (response.isSuccess && response.data != null)
            response.data.data.dramas
        else listOf()
    }
}
