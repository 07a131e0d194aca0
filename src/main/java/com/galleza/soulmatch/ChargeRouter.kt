/*
 * Opens the charge flow when a route resolves to this router: from a FragmentActivity host it
 * shows a charge dialog in place, and otherwise it starts the charge activity. In both cases it
 * posts true to the state live data. Its page name is built at runtime from the companion's char
 * table, and it clears the inherited home keys when constructed.
 */
package com.galleza.soulmatch

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.user.charge.UserChargeActivity
import com.galleza.soulmatch.user.charge.UserChargeDialog

class ChargeRouter : PageRouter() {
    init {
        // Replaces the base class's home key list with an empty array, so getHomeKeys returns
        // nothing for this router.
        setHomeKeys(arrayOf())
    }

    override fun route(
        context: Context,
        uri: Uri,
        any: Any?,
        state: SettableLiveData<Boolean>
    ) {
        val dest = context
        // Router and launcher activities are excluded from the dialog path, so from those hosts
        // the full charge activity is started instead.
        if (dest is FragmentActivity && dest !is RouterActivity && dest !is LauncherActivity) {
            UserChargeDialog(dest, "5").show()
            state.postValue(true)
            return
        }
        UserChargeActivity.Builder(context).startChargeActivity("5")
        state.postValue(true)
    }

    override fun pageName() = decodeText(
        ((ViewConfiguration.getPressedStateDuration() shr 16) + 41693).toChar(),
        KeyEvent.normalizeMetaState(0) + 6,
        Color.red(0)
    ).intern()

    override fun requiresLogin() = false

    companion object {
        private val encoded = charArrayOf('\ua2be', '\u5da7', '\u5c98', '\u5f99', '\u5ef2', '\u59e2')
        private val key = 6927835199421742866L

        /**
         * Builds length chars starting at encoded[keyOffset]. Each xor result is cut to an Int and
         * then to a Char, which keeps its low 16 bits. keyOffset plus length must not exceed the
         * table size, or the indexing throws.
         */
        private fun decodeText(value: Char, length: Int, keyOffset: Int): String {
            // each char is xored with the key char and with its index times the key
            val translated = CharArray(length)
            for (i in 0..length - 1) {
                val mask = encoded[keyOffset + i].toLong() xor (i * key) xor value.toLong()
                translated[i] = mask.toInt().toChar()
            }
            return translated.concatToString()
        }
    }
}
