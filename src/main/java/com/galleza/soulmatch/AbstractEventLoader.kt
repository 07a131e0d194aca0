package com.galleza.soulmatch

import org.json.JSONObject

abstract class AbstractEventLoader(
    private val event: String = "",
    private val type: String = ""
) : MessageConsumer {

    /**
     * Null responses are dropped, so handleJson never gets null from here.
     */
    override fun onResponse(resp: JSONObject?) {
        resp?.let {
            handleJson(it)
        }
    }

    /** Despite its name, takes this loader off the long connection again (ConnectionHelper.addLoader). */
    fun register() {
        ConnectionHelper.addLoader(this)
    }

    abstract fun handleJson(resp: JSONObject)

    /**
     * Each instance registers under event and type on construction, before subclass initializers
     * run.
     */
    init {
        ConnectionHelper.addNamedLoader(event, type, this)
    }
}
