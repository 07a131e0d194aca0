/*
 * Vertical LinearLayout that splits a user list into LuckUserView rows of up to three users and
 * removes every existing row on each call. Each row receives the onUserSelect held at build time,
 * so reassigning it afterwards does not reach rows already built.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavatro.ingkee.common.plugin.model.UserModel

class LuckUserGroupView : LinearLayout {
    private val userViews = mutableListOf<LuckUserView>()
    var onUserSelect: (UserModel) -> Unit = {}

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    // One row view per group of up to three users
    fun setUserGroup(userList: List<UserModel>) {
        removeAllViews()
        userViews.clear()
        // A step of 3 with partial windows kept turns 7 users into [1,2,3], [4,5,6], [7]. An empty
        // list adds no rows.
        userList.windowed(3, 3, true).forEach {
            val userView = LuckUserView(context).also { us ->
                us.setUser(it)
                userViews.add(us)
                us.onUserSelect = onUserSelect
            }
            addView(userView)
        }
    }
}
