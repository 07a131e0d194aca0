/*
 * Builds group chat message rows: a signed view type selects a Config, and its createViewHolder
 * wraps a new FrameLayout in the registered holder class through reflection. bind then fills that
 * holder from a GroupChatBean and a map of callbacks keyed by int. The companion keeps one
 * registry keyed by message type value, with Int.MAX_VALUE mapped to the unsupported holder.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Base view holder of group chat messages, with the registry of view holder classes per view type.
 */
abstract class GroupChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ProguardKeep {
    /**
     * Each subclass fills its item view from data and looks up its click callbacks in actionsMap
     * by int key.
     */
    abstract fun bind(data: GroupChatBean, actionsMap: SparseArray<(GroupChatBean) -> Unit>)

    /**
     * Maps a view type to the view holder class created for it by reflection.
     */
    data class Config(
            val type: Int,
            val holder: Class<out GroupChatViewHolder>) {
        // Finds the public constructor of holder that takes one View and calls it with a new
        // FrameLayout built in parent's context, so every holder starts from the same full-width,
        // height-wrapping container. If holder has no such constructor, getConstructor throws
        // NoSuchMethodException.
        fun createViewHolder(parent: ViewGroup): GroupChatViewHolder {
            return holder.getConstructor(View::class.java).run {
                isAccessible = true
                val view = FrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                newInstance(view)
            }
        }
    }

    companion object {
        // Positive view types are outgoing messages, negative ones incoming.
        private val config: SparseArray<Config> = SparseArray<Config>().apply {
            // Each type is put twice, under value and -value. If a type's value were 0, both puts
            // would use the same key and the second would replace the first.
            put(GroupChatMessageType.TEXT.value, Config(GroupChatMessageType.TEXT.value, GroupChatTextOutVH::class.java))
            put(-GroupChatMessageType.TEXT.value, Config(-GroupChatMessageType.TEXT.value, GroupChatTextInVH::class.java))

            put(GroupChatMessageType.IMAGE.value, Config(GroupChatMessageType.IMAGE.value, GroupChatImgOutVH::class.java))
            put(-GroupChatMessageType.IMAGE.value, Config(-GroupChatMessageType.IMAGE.value, GroupChatImgInVH::class.java))

            // Announcements, red package tips and tips register one holder class under both signed
            // keys, so they look the same in either direction.
            put(GroupChatMessageType.ANNOUNCE.value, Config(GroupChatMessageType.ANNOUNCE.value, GroupChatAnnounceVH::class.java))
            put(-GroupChatMessageType.ANNOUNCE.value, Config(-GroupChatMessageType.ANNOUNCE.value, GroupChatAnnounceVH::class.java))

            put(GroupChatMessageType.GIFT.value, Config(GroupChatMessageType.GIFT.value, GroupChatGiftOutVH::class.java))
            put(-GroupChatMessageType.GIFT.value, Config(-GroupChatMessageType.GIFT.value, GroupChatGiftInVH::class.java))

            put(GroupChatMessageType.RED_PACKAGE.value, Config(GroupChatMessageType.RED_PACKAGE.value, GroupChatRedPackageOutVH::class.java))
            put(-GroupChatMessageType.RED_PACKAGE.value, Config(-GroupChatMessageType.RED_PACKAGE.value, GroupChatRedPackageInVH::class.java))

            put(GroupChatMessageType.RED_PACKAGE_TIP.value, Config(GroupChatMessageType.RED_PACKAGE_TIP.value, GroupChatRedPackageTipsVH::class.java))
            put(-GroupChatMessageType.RED_PACKAGE_TIP.value, Config(-GroupChatMessageType.RED_PACKAGE_TIP.value, GroupChatRedPackageTipsVH::class.java))

            put(GroupChatMessageType.TIPS.value, Config(GroupChatMessageType.TIPS.value, GroupChatTipsVH::class.java))
            put(-GroupChatMessageType.TIPS.value, Config(-GroupChatMessageType.TIPS.value, GroupChatTipsVH::class.java))

            put(GroupChatMessageType.LUCK_GIFT.value, Config(GroupChatMessageType.LUCK_GIFT.value, GroupChatLuckGiftOutVH::class.java))
            put(-GroupChatMessageType.LUCK_GIFT.value, Config(-GroupChatMessageType.LUCK_GIFT.value, GroupChatLuckGiftInVH::class.java))

            put(GroupChatMessageType.EMOTION.value, Config(GroupChatMessageType.EMOTION.value, GroupChatEmotionOutVH::class.java))
            put(-GroupChatMessageType.EMOTION.value, Config(-GroupChatMessageType.EMOTION.value, GroupChatEmotionInVH::class.java))

            put(-GroupChatMessageType.H5_ACTIVITY.value, Config(-GroupChatMessageType.H5_ACTIVITY.value, GroupChatH5ActivityShareInVH::class.java))
            put(GroupChatMessageType.H5_ACTIVITY.value, Config(GroupChatMessageType.H5_ACTIVITY.value, GroupChatH5ActivityShareOutVH::class.java))

            // This key has its own entry for GroupChatUnSupportViewHolder, which a caller can fall
            // back to when a type has no mapping.
            put(Int.MAX_VALUE, Config(Int.MAX_VALUE, GroupChatUnSupportViewHolder::class.java))
        }

        /**
         * Returns the shared SparseArray itself, so a put by any caller changes every later
         * lookup.
         */
        fun getConfig(): SparseArray<Config> {
            return config
        }
    }
}
