/*
 * Orders the pending broadcast queue so that a model whose senderUid equals the current login uid
 * sorts before one that does not, while all other non-null pairs compare equal. A null model sorts
 * before a non-null one, and two models from other users give 0, leaving their order to the heap.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.UserManager

// broadcasts sent by the logged-in user are shown first
object BroadcastModelComparator : Comparator<BroadcastModel?> {

    /**
     * The login uid is read on every comparison, so the order follows whoever is logged in when
     * the queue sifts.
     */
    override fun compare(o1: BroadcastModel?, o2: BroadcastModel?): Int {
        return when {
            o1 != null -> {
                when {
                    o2 != null -> {
                        when {
                            o1.senderUid == UserManager.getInstance().loginUid -> -1
                            o2.senderUid == UserManager.getInstance().loginUid -> 1
                            else -> 0
                        }
                    }
                    else -> 1
                }
            }
            else -> -1
        }
    }
}
