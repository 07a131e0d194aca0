/*
 * Sends the single-script, tab-list and drama-by-tab requests through HttpSender and feeds each
 * result into the ScriptViewModel. Each method builds a param object and asks for an HttpResult of
 * the matching response class. It maps the reply with one of the extractor objects, pushes the
 * value into the view model and subscribes with a DefaultSubscriber labelled with its own error
 * message. The resulting subscription is handed to viewModel.watch.
 */
package com.galleza.soulmatch.voice.http

import com.quavatro.ingkee.mechanism.http.HttpSender

import com.quavatro.ingkee.network.http.response.HttpResult

import com.galleza.soulmatch.voice.model.Background
import com.galleza.soulmatch.voice.model.Script
import com.galleza.soulmatch.voice.model.ScriptViewModel
import com.galleza.soulmatch.voice.model.Tab
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber

class ScriptModel(val viewModel: ScriptViewModel) {

    /**
     * Order matters: the filter drops failed or bodiless responses before ScriptExtractor reads
     * data.data, and the caller's callback runs before the view model is updated.
     */
    fun loadScript(id: Int = 0, callback: ((Script) -> Unit)? = null) {
        val subscription = HttpSender.request(
            ScriptParam().also { it.id = id },
            HttpResult(ScriptResponse::class.java),
            null, 0.toByte())
            .filter(ScriptResponseFilter)
            .map(ScriptExtractor)
            .doOnNext(ScriptCallback(callback))
            .doOnNext(viewModel::updateScript)
            .subscribe(DefaultSubscriber("Recommend script error."))
        viewModel.watch(subscription)
    }

    /**
     * Unlike loadScript, there is no filter step, because TabListExtractor itself turns a failed
     * reply into an empty list.
     */
    fun loadTabs() {
        val subscription = HttpSender.request(
            ScriptsTabParam(),
            HttpResult(ScriptsTabResponse::class.java),
            null, 0.toByte())
            .map(TabListExtractor)
            .map(viewModel::updateScriptsTab)
            .subscribe(DefaultSubscriber("Request script tabs error."))
        viewModel.watch(subscription)
    }

    /**
     * tabId is passed to updateScriptsBy along with the list, so each reply is paired with the tab
     * it was requested for.
     */
    fun loadScriptsByTab(tabId: Int) {
        val subscription = HttpSender.request(
            ScriptsByTabParam().also { it.tab_id = tabId },
            HttpResult(ScriptsByTabResponse::class.java),
            null, 0.toByte())
            .map(DramaListExtractor)
            .map { viewModel.updateScriptsBy(tabId, it) }
            .subscribe(DefaultSubscriber("Request tab{$tabId} scripts error."))
        viewModel.watch(subscription)
    }

    /**
     * ScriptResponse holds the Script directly under data, while both tab responses nest one more
     * data object around their lists.
     */
    class ScriptResponse(
        val data: Script
    ) : BaseModel()

    class ScriptsTabResponseData(
        val tabs: List<Tab> = listOf()
    ) : ProguardKeep

    class ScriptsTabResponse(val data: ScriptsTabResponseData) : BaseModel()

    class SimpleScript(
        val id: Int = 0,
        val caption: String = "",
        val background: Background = Background()
    ) : ProguardKeep

    class ScriptsByTabResponseData(
        val dramas: List<SimpleScript> = listOf()
    ) : ProguardKeep

    class ScriptsByTabResponse(val data: ScriptsByTabResponseData) : BaseModel()
}
