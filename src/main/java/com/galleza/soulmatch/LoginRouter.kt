package com.galleza.soulmatch

import android.content.Context

/**
 * The login screens' way out to the rest of the app when no [LoginCallback] is set, found through
 * [ServiceRegistry].
 */
interface LoginRouter {
    fun openWebPage(context: Context, url: String, title: String)

    fun reportResult(context: Context, type: String, force: Boolean, msg: String)

    fun reportFailure(context: Context, from: String, phone: String)

    fun relogin(context: Context, msg: String)
}
