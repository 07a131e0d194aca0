package com.galleza.soulmatch.mine

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserPrivilegeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The privilege page lists what the user owns; a tap marks its dot seen, and save chooses it. */
@RunWith(RobolectricTestRunner::class)
class UserPrivilegeActivityTest {
    @get:Rule
    val mine = MineServer()

    @Test
    fun aFrameIsChosenAndSaved() {
        mine.put("head_frames", "3", """{"id": 3, "name": "Gold", "url": "", "dy_url": ""}""")
        mine.put("owned", "0:1:3", """{"expire_at": -1, "new": 1}""")
        val activity = Robolectric.buildActivity(UserPrivilegeActivity::class.java).setup().get()
        lateinit var list: RecyclerView
        mine.runUntil {
            activity.findViewById<View>(R.id.privilegePager)?.findViewById<RecyclerView>(R.id.rvPrivilegeItem)
                ?.also { list = it }?.adapter?.itemCount == 1
        }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        mine.runUntil { mine.row("owned", "0:1:3")!!.get("new").asInt == 0 }

        val save = (list.parent.parent as View).findViewById<Button>(R.id.btnSave)
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
        mine.runUntil { mine.row("selected", "0") != null }
        assertEquals(3, mine.row("selected", "0")!!.get("1").asInt)
    }
}
