/*
 * Shows a horizontal row of user cards and reports taps on them through onUserSelect. setUser
 * inflates one item_luck card per model and puts a 15dp spacer between cards. Each card gets a
 * UserHolder that binds the avatar and name. A tap on a card toggles the card's selector mark and
 * passes the bound user to the callback. Selection exists only as that mark's visibility. The
 * callback fires on every tap that gets past the double-click check, whether the mark is being
 * shown or hidden.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LuckUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Called on the main dispatcher with the tapped card's user after its selector has been
     * toggled; the default does nothing.
     */
    var onUserSelect: (UserModel) -> Unit = {}
    init {
        // Replaces only the top padding with 15dp and keeps the other three paddings as they are.
        setPadding(paddingLeft, dpToPxInt(15), paddingRight, paddingBottom)
        orientation = HORIZONTAL
    }

    /**
     * Appends cards after any existing children and removes nothing, so a second call adds a
     * second set of cards.
     */
    fun setUser(list: List<UserModel>) {
        var first = true
        for (model in list) {
            if (first) {
                first = false
            } else {
                // Added before every card except the first, so three users produce card, spacer,
                // card, spacer, card.
                addView(Space(context), LayoutParams(dpToPxInt(15), 0))
            }
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_luck, this, false).also {
                    addView(it)
                }
            items.add(UserHolder(view).also {
                it.bind(model)
            })
        }
    }

    /**
     * Holds one holder per card in the order the cards were added.
     */
    private val items = arrayListOf<UserHolder>()

    private inner class UserHolder(view: View) {

        private val avatar = view.findViewById<SafetySimpleDraweeView>(R.id.luckAvatar)
        private val name = view.findViewById<TextView>(R.id.luckName)
        private val selector = view.findViewById<ImageView>(R.id.luckSelector)
        private var user: UserModel? = null
        init {
            enableAccessibilityClick(view)
            view.setOnClickListener { v ->
                if (ImageUtil.isDoubleClick(v)) {
                    return@setOnClickListener
                }
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    // isShown is true only when the selector and all its ancestors are visible, so
                    // a hidden parent makes this branch show it.
                    if (selector.isShown) {
                        selector.visibility = View.INVISIBLE
                    } else {
                        selector.visibility = View.VISIBLE
                    }
                    // Before bind runs, user is null, and a tap only toggles the mark.
                    user?.let {
                        onUserSelect(it)
                    }
                }, v)
            }
        }

        fun bind(user: UserModel) {
            this.user = user
            avatar.setImage(user.portrait, user.gender, radius = 6f.dpToPx())
            name.text = user.nick.ellipsizeWith(5)
        }
    }
}
