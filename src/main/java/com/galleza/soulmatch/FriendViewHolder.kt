/*
 * Binds one row of a friend list: the avatar, frame, nickname and ID come straight from the
 * entity, then a one-time observation of the user repository fills in the medal and name colour.
 * The holder serves as its own LifecycleOwner by delegating to liveDataHolder, so the observation
 * is tied to the row. Each bind first clears what the previous bind stored, because RecyclerView
 * reuses holders. A click, unless rejected as a double click, opens the user info screen for the
 * bound target ID.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class FriendViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), LifecycleOwner {
    /**
     * Provides the lifecycle returned by getLifecycle and keeps the LiveData that bind registers
     * under the key "user".
     */
    private val liveDataHolder = LiveDataLifecycleHolder(itemView)
    private val avatarView = itemView.findViewById<FramedAvatarViewOpt>(R.id.friendListAvatar)
    private val medalView = itemView.findViewById<MedalView>(R.id.friendListMedalView)
    private val nameView = itemView.findViewById<TextView>(R.id.friendListNickname)
    private val idView = itemView.findViewById<TextView>(R.id.friendListId)

    override fun getLifecycle(): Lifecycle = liveDataHolder.lifecycle

    @SuppressLint("SetTextI18n")
    open fun bind(bean: UserFriendEntity) {
        // Runs before the new observation is stored, so a recycled row drops the data kept for the
        // user it showed before.
        liveDataHolder.clearAll()
        avatarView.setAvatar(bean.portrait, bean.gender)
        // Null frame URLs are passed on as empty strings.
        avatarView.setFrame(bean.dyFrameUrl ?: "", bean.stFrameUrl ?: "")
        nameView.text = bean.nick.ellipsizeWith(8)
        idView.text = "ID: ${bean.targetId}"
        enableAccessibilityClick(itemView)
        itemView.setOnClickListener(FriendItemClickListener(this, bean))
        // The holder itself is the owner, so the callback follows liveDataHolder's lifecycle; it
        // is routed to onUserChanged below.
        val data: LiveData<UserModelWrapper> = UserRepository.getInstance(bean.targetId).observeUserOnce(this, object : Observer<UserModelWrapper?> {
            override fun onChanged(t: UserModelWrapper?) {
                onUserChanged(t)
            }

            fun onUserChanged(wrapper: UserModelWrapper?) {
                // A null wrapper leaves the medal and name colour as they were.
                if (wrapper != null) {
                    val user: UserModel = with(AppHelpers) { wrapper.user.toModel() }
                    // The flag is true only when medalUrl is exactly the empty string.
                    medalView.setUser(user, bean.medalUrl == "")
                    nameView.setUserNameColor(wrapper.user.isVip)
                }
            }
        })
        // Stored so that the clearAll at the start of the next bind can release it.
        liveDataHolder.putLiveData("user", data)
    }

    /**
     * Captures the holder and the entity from one bind; each bind installs a fresh listener, so a
     * click always targets the entity currently shown.
     */
    private class FriendItemClickListener(private val holder: FriendViewHolder, private val bean: UserFriendEntity) : View.OnClickListener {
        override fun onClick(view: View) {
            // Returns early so that a second tap in quick succession opens no second screen.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // The screen opens on the main thread, and the job is handed to createOwnerLifecycleJob along
            // with the clicked view.
            val job = GlobalScope.launch(Dispatchers.Main) {
                UserInfoActivity.Builder(holder.itemView.context, bean.targetId).start()
            }
            createOwnerLifecycleJob(job, view)
        }
    }
}
