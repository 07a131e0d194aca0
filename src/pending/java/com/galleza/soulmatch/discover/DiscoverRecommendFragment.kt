package com.galleza.soulmatch.discover

import android.view.View
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.RelationStore
import com.galleza.soulmatch.Subscription
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.sendTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverRecommendFragment {
    class RecommendViewHolder {
        inner class ItemClickListener(private val itemView: View) : View.OnClickListener {
            override fun onClick(view: View) {
                // Repeated taps inside the fast-click window return here, so no second profile
                // screen or track is started.
                if (ImageUtil.isDoubleClick(view)) return
                // adapterPosition and the other holder fields are read when this coroutine runs,
                // not at the moment of the tap.
                GlobalScope.launch(Dispatchers.Main) {
                    UserInfoActivity.Builder(
                        itemView.context,
                        userId,
                        MiddleGroundParam(
                            "discRec",
                            userId.toString(),
                            adapterPosition,
                            recInfo = recInfo,
                            recExtra = recExtra
                        )
                    ).start()
                    // Tracking and the greeting run on IO only after the profile screen has been
                    // started. Any exception is swallowed, so a failed report never affects the
                    // navigation that already happened.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            sendTrack(
                                DiscoverItemPictureClickTrack(
                                    userId.toString(),
                                    0
                                )
                            )
                            // This shares a try block with sendTrack, so it is skipped if sending
                            // the track throws.
                            Subscription.sayHello(
                                "discRec",
                                userId.toString(),
                                adapterPosition,
                                recInfo = recInfo,
                                recExtra = recExtra
                            )
                        } catch (ignored: Exception) {
                        }
                        // hands back to the main thread; nothing is done with the result
                        GlobalScope.launch(Dispatchers.Main) {}
                    }
                }.createOwnerLifecycleJob(view)
            }

        }

        inner class BeanClickListener(private val bean: UserRecommendBean) : View.OnClickListener {
            override fun onClick(view: View) {
                GlobalScope.launch(Dispatchers.Main) {
                    IMMessageListActivity.ChatLauncher(
                        view.context,
                        bean.id
                    ).start()
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            Subscription.reportMessageOpen(
                                "discRec",
                                userId.toString(),
                                adapterPosition,
                                recInfo = recInfo,
                                recExtra = recExtra
                            )
                        } catch (ignored: Exception) {
                        }
                        // hands back to the main thread; nothing is done with the result
                        GlobalScope.launch(Dispatchers.Main) {}
                    }
                }
            }

        }

        /**
         * This is an inner class so it can report the holder's userId, adapterPosition, recInfo
         * and recExtra alongside the given user.
         */
        inner class UserItemClickAction(private val user: UserRecommendBean) :
            (View, Int) -> Unit {
            override fun invoke(v: View, code: Int) {
                // This is called on the invoking thread, before the background coroutine is
                // launched.
                RelationStore.Provider.refreshFriends().queryRelationAsync(user.id)
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        sendTrack(
                            DiscoverItemChatClickTrack(
                                user.id.toString(),
                                0
                            )
                        )
                        // The chat-click track is sent for every code, but only code 0 also
                        // subscribes.
                        if (code == 0) {
                            Subscription.subscribe(
                                "discRec",
                                userId.toString(),
                                adapterPosition,
                                recInfo = recInfo,
                                recExtra = recExtra
                            )
                        }
                    } catch (ignored: Exception) {
                    }
                    // hands back to the main thread; nothing is done with the result
                    GlobalScope.launch(Dispatchers.Main) {}
                }
            }

        }
    }
}
