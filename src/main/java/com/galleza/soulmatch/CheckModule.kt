package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri

/**
 * One check that RouterComponent runs before a route (registered by name: "host", "phone_bind",
 * "Login", "info_complete"). A check posts false on [nextFlag] to let the next check run, or true
 * to stop the link there (it has then started whatever screen the user needs first).
 */
abstract class CheckModule {
    abstract fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, uri: Uri?)
}
