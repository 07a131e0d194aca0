/*
 * Gives fragments a shared base with a back-press hook that declines by default, no saved instance
 * state, and removal of one decoded key from the restored bundle before the superclass reads it.
 * It also keeps a private record of the view lifecycle, set after each superclass call even when
 * that call throws.
 */
package com.galleza.soulmatch.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.galleza.soulmatch.CharPermutation

abstract class BaseFragment: Fragment() {

    /**
     * Subclasses override this to return true when they handle the back press; the base never
     * does.
     */
    open fun onBackPressed(): Boolean = false

    // Fragment state is deliberately not saved.
    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // The entry is removed before super sees the bundle, so it is never restored; intern()
        // yields the pooled instance of the decoded key.
        savedInstanceState?.remove(decryptString(charArrayOf()).intern())
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            super.onViewCreated(view, savedInstanceState)
        } finally {
            // Set in finally, so the state advances even if the superclass call throws.
            viewState = 1
        }
    }

    override fun onDestroyView() {
        try {
            super.onDestroyView()
        } finally {
            viewState = 2
        }
    }

    // 0: view not created yet, 1: view created, 2: view destroyed
    private var viewState = 0

    companion object {

        private var key = 0L

        init {
            initKey()
        }

        private fun initKey() {
            key = -2842818850854687086L
        }

        private fun decryptString(encrypted: CharArray): String {
            val result = CharPermutation.Permutation2with1of4(key, encrypted)
            // The first four chars act as the seed for the rest.
            for (i in 4 until result.size) {
                // Each char after the seed is XORed with the seed char at i % 4 and with (i - 4) *
                // key, then truncated back to a 16-bit char.
                result[i] = (result[i].code.toLong() xor result[i % 4].code.toLong() xor ((i - 4) * key)).toInt().toChar()
            }
            return String(result, 4, result.size - 4)
        }
    }

}
