/*
 * Launched through Builder with an arg_from extra, the screen adds a UserChargeFragment below a
 * status-bar spacer and hands that value on to it.
 */
package com.galleza.soulmatch.user.charge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.getStatusBarHeight
import kotlinx.android.synthetic.main.activity_user_charge.*

class UserChargeActivity : BaseActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_charge)
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())

        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it and a second add would duplicate it; posting runs the add after the current
        // frame.
        if (savedInstanceState == null) window.decorView.post(::alreadyLoadContentView)
    }

    private fun alreadyLoadContentView() {
        val fragment = UserChargeFragment()
        fragment.arguments = Bundle().apply {
            putString("arg_from", from)
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.user_charge_container, fragment, UserChargeFragment::class.java.simpleName)
            .commit()
    }

    // Read from the intent on each access; a missing intent or extra yields an empty string.
    private val from get() = intent?.getStringExtra("arg_from") ?: ""

    class Builder(private val context: Context) {
        /**
         * The empty default matches the value the activity falls back to when the extra is absent.
         */
        fun startChargeActivity(from: String = "") {
            context.startActivity(
                Intent(context, UserChargeActivity::class.java).apply {
                    putExtra("arg_from", from)
                }
            )
        }
    }
}
