package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import com.quavatro.tenon.login.ui.PhoneLoginActivity

/**
 * Opens the phone screen for a flow that another screen starts: from names the flow (such as
 * "ACCOUNT_SAFE", binding a number from the account settings), phone the number it shows.
 */
interface RouteService {
    fun open(context: Context, from: String, phone: String)
}

/**
 * The app's RouteService, registered with ServiceCenter by RouterComponent: PhoneLoginActivity with
 * the flow and number as its extras.
 */
object PhoneRouteService : RouteService {
    override fun open(context: Context, from: String, phone: String) {
        context.startActivity(Intent(context, PhoneLoginActivity::class.java)
            .putExtra("FROM_PHONE_LOGIN", from)
            .putExtra("SET_PHONE_NUMBER", phone))
    }
}
