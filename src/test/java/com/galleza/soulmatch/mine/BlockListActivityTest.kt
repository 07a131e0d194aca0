/*
 * Checks that the block list shows a blocked user's name. It seeds a user row and a block row
 * through MineServer, opens BlockListActivity, waits until the adapter has items, and then lays
 * out the RecyclerView so its rows exist as child views.
 */
package com.galleza.soulmatch.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.BlockListActivity
import com.galleza.soulmatch.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The blocked users list shows whom the user blocked. */
@RunWith(RobolectricTestRunner::class)
class BlockListActivityTest {
    @get:Rule
    val mine = MineServer()

    @Test
    fun aBlockedUserIsListed() {
        mine.put("users", "7", """{"id": 7, "nick": "Ann"}""")
        // The block key 0:7 pairs the signed-in user 0 (MineServer's user) with the blocked user
        // 7.
        mine.put("blocks", "0:7", "{}")
        val activity = Robolectric.buildActivity(BlockListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.black_list_recyclerview)
        mine.runUntil { list.adapter!!.itemCount > 0 }
        // Robolectric does not lay this list out on its own; without measure and layout,
        // childCount stays 0 and no row can be found.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // single() fails if anything other than exactly one row has a name view.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { it.findViewById<TextView>(R.id.blockListName) }.single()
        assertEquals("Ann", row.text.toString())

    }
}
