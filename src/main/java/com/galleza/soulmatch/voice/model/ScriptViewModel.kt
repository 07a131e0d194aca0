/*
 * Holds the current script, cached script tabs and a pending background choice, and hands loads to
 * ScriptModel. notifier posts 0 when the tab list changes and a tab id when that tab's scripts are
 * ready. Cached tabs or scripts are notified again instead of reloaded.
 */
package com.galleza.soulmatch.voice.model

import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.voice.http.ScriptModel

class ScriptViewModel: BaseViewModel(){

    val model = ScriptModel(this)
    private var select: Background? = null

    var data = SettableLiveData<Script>()

    val DEFAULT_VOLUME = Pair(1f,0.5f)

    var volume = SettableLiveData<Pair<Float,Float>>(DEFAULT_VOLUME)

    fun script(id:Int = 0){
        model.loadScript(id)
    }

    fun updateScript(script: Script?){
        // Elvis binds tighter than the comparison, so a null script counts as id 0, and script!!
        // is reached only for a non-null script.
        if(script?.id ?: 0 > 0 && script!!.backgrounds.isNotEmpty()) {
            // Move the selected background to the front of the list
            select?.apply {
                if(id > 0){
                    // remove matches by Background's value equality; if no equal entry exists, the
                    // selection is still inserted at index 0.
                    script.backgrounds.remove(this)
                    script.backgrounds.add(0,this)
                    select = null
                }
            }
            data.postValue(script)
        }else if(script != null)
            // For an unusable but non-null script, the current value is posted again so observers
            // still get a callback.
            data.value?.let {
                data.postValue(it)
            }
    }

    fun accompany() = data.value?.accompany ?: ""

    fun background(change:Boolean = false) = data.value?.getBackground(change)

    fun id() = data.value?.id ?: 0

    val notifier = SettableLiveData<Int>()

    val tabs = mutableListOf<Tab>()

    fun scriptsTab(){
        if(tabs.isNotEmpty()){
            notifier.postValue(0)
        }else{
            model.loadTabs()
        }
    }

    fun updateScriptsTab(list: List<Tab> = emptyList()) {
        tabs.clear()
        if(list.isNotEmpty()) {
            tabs.addAll(list)
        }
        notifier.postValue(0)
    }

    fun scriptsBy(tab:Int){
        if(tab <= 0) return
        if(tabs.isEmpty()) return
        val index = tabs.indexOfFirst {
            it.id == tab
        }
        if(index < 0)return
        if(tabs[index].dramas.isNotEmpty()){
            notifier.postValue(tab)
        }else{
            model.loadScriptsByTab(tab)
        }

    }

    fun updateScriptsBy(tab: Int, list: List<ScriptModel.SimpleScript> = emptyList()) {
        if(tab <= 0) return
        if(tabs.isEmpty()) return
        val index = tabs.indexOfFirst {
            it.id == tab
        }
        if(index < 0)return
        // Storing an empty list means the next scriptsBy call for this tab loads again.
        tabs[index].dramas = list
        notifier.postValue(tab)
    }

    fun select(background: Background){
       if(background.id <= 0) return
       select = background
    }



}
