package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.track.PostChatClickTrack
import com.galleza.soulmatch.track.PublicChatTeaseTrack
import com.galleza.soulmatch.track.UserPageTeaseTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The action run after a tease (see [tease]): one per screen the tease button is on, the group
 * chat member list, a timeline post and a user page.
 */
class TeaseClickHandler private constructor(private val click: (View, Int) -> Unit) : ((View, Int) -> Unit) {

    constructor(userId: Int) : this({ _, _ -> publicChatTease(userId) })

    constructor(post: TimelinePost, param: MiddleGroundParam?) : this({ _, code -> postTease(post, param, code) })

    internal constructor(fragment: UserInfoFragment) : this({ _, code -> userPageTease(fragment, code) })

    override fun invoke(v: View, p2: Int) {
        click(v, p2)
    }

    private companion object {

        fun publicChatTease(userId: Int) {
            AppLog.debug(formatLogMessage("tease click"))
            // Asks for a fresh relation, so a row observing this user can switch its button.
            UserRepository.getInstance().queryRelationAsync(userId)
            val scope = GlobalScope
            // Tracking runs on IO. A failed send is dropped so it never reaches the coroutine's
            // exception handler.
            scope.launch(Dispatchers.IO) {
                try {
                    PublicChatTeaseTrack(userId.toString()).send()
                } catch (e: Exception) {}
                // Hops back to the main thread once the tracking call is done; nothing runs there
                scope.launch(Dispatchers.Main) {}
            }
        }

        fun postTease(post: TimelinePost, param: MiddleGroundParam?, code: Int) {
            // The relation query starts before tracking and is not awaited here.
            UserRepository.getInstance().queryRelationAsync(post.post.uid)
            AppLog.debug(formatLogMessage("tease click:${post.post.uid}"))
            GlobalScope.launch(Dispatchers.IO) {
                // If the tracking send throws, sayHello is skipped for that click, because both share
                // this one catch.
                try {
                    PostChatClickTrack("dynaDetails").apply {
                        bind(post)
                        this.tap = 2
                    }.send()
                    // Only code 0 counts as a greeting: it reports sayHello here and marks the post
                    // greeted below. Other codes are only tracked.
                    if (code == 0) {
                        param?.let { param ->
                            val peerJson = PeerJsonBuilder.buildPeerJson(post.post.uid)
                            BehaviorReporter.sayHello(param.sceneId, param.itemId, param.position, peerJson, param.token, param.expr)
                        }
                    }
                } catch (e: Exception) {
                    // tracking and reporting failures are ignored
                }
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
            if (code == 0)
                // This runs on the caller's thread right after the IO launch, without waiting for
                // tracking or reporting to finish.
                post.greed = 1
        }

        fun userPageTease(fragment: UserInfoFragment, code: Int) {
            AppLog.debug(formatLogMessage("tease click"))
            UserRepository.getInstance().queryRelationAsync(fragment.viewModel.userId)
            val scope = GlobalScope
            // The track and report run off the main thread. Exceptions are swallowed, so a failed
            // track send also skips sayHello.
            scope.launch(Dispatchers.IO) {
                try {
                    UserPageTeaseTrack(fragment.viewModel.userId.toString()).send()
                    // Only code 0 sends sayHello. The tease track is sent for every code.
                    if (code == 0) {
                        fragment.viewModel.param?.let {
                            BehaviorReporter.sayHello(
                                it.sceneId,
                                it.itemId,
                                it.position,
                                it.behaviorValue,
                                it.token,
                                it.expr
                            )
                        }
                    }
                } catch (exp: Exception) {
                }
                // Switch back to the main thread; nothing is left to do there.
                scope.launch(Dispatchers.Main) {
                }
            }
        }
    }
}
