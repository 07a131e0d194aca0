package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.quavatro.ingkee.mechanism.navigation.ActivityLauncher

/**
 * A screen with no view that opens a link through RouterComponent for callers holding no
 * activity (RouterComponent.openLinkFromApp), and closes once the link has its result.
 */
class RouterActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent.getStringExtra(EXTRA_LINK).orEmpty()
        val checkLogin = intent.getBooleanExtra(EXTRA_CHECK_LOGIN, true)
        RouterComponent.openLink(this, link, checkLogin).observeOnce { finish() }
    }

    class Launcher(private val context: Context, private val link: String, private val checkLogin: Boolean) {
        fun launch() {
            val intent = Intent(context, RouterActivity::class.java)
                .putExtra(EXTRA_LINK, link)
                .putExtra(EXTRA_CHECK_LOGIN, checkLogin)
            ActivityLauncher.start(context, intent)
        }
    }

    companion object {
        private const val EXTRA_LINK = "link"
        private const val EXTRA_CHECK_LOGIN = "check_login"
    }
}
