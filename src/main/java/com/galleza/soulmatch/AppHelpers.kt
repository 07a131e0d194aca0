/*
 * Converts users between the stored entity and the plugin model, renders image spans over text
 * ranges, runs lambdas on IO or main coroutines, and fakes touch swipes. A swipe sends ACTION_DOWN
 * at once, then hands one shared SwipeRequest to a main-looper Handler. The Handler re-posts the
 * request after each MOVE and ends with an UP and the optional callback. The View and Activity
 * paths differ only in the target they dispatch to and the check that stops them early.
 */
package com.galleza.soulmatch

import kotlin.Pair

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.util.DefaultImageActionBean
import com.quavatro.ingkee.common.plugin.model.UserModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object AppHelpers {
    @JvmStatic
    fun UserModelEntity.toModel(): UserModel {
        val user = UserModel()
        user.id = this.uid
        user.nick = this.nick
        user.portrait = this.portrait
        user.dyFrameUrl = this.dyFrameUrl ?: ""
        user.stFrameUrl = this.stFrameUrl ?: ""
        user.gender = this.gender
        user.hometown = this.hometown ?: ""
        user.birth = this.birth
        user.isVip = if (this.isVip) 1 else 0
        user.description = this.description
        user.timbre = this.timbre
        user.location = this.location ?: ""
        user.official = this.official
        user.authentication = if (this.authentication) 1 else 0
        user.authenticationPhoto = this.authenticationPhoto
        user.medalUrl = this.medalUrl
        return user
    }

    @JvmStatic
    fun UserModel.toEntity(): UserModelEntity {
        val user = UserModelEntity()
        user.uid = this.id
        user.nick = this.nick
        user.portrait = this.portrait
        user.dyFrameUrl = this.dyFrameUrl ?: ""
        user.stFrameUrl = this.stFrameUrl ?: ""
        user.gender = this.gender
        user.hometown = this.hometown ?: ""
        user.birth = this.birth
        user.isVip = this.isVip == 1
        user.description = this.description
        user.timbre = this.timbre
        user.location = this.location ?: ""
        user.official = this.official
        user.authentication = this.authentication == 1
        user.authenticationPhoto = this.authenticationPhoto
        user.medalUrl = this.medalUrl
        return user
    }

    /**
     * An image highlight that places one image span over each matched range of a
     * SpannableStringBuilder.
     */
    class ImageHighlightAction : HighlightAction<DefaultImageActionBean>(DefaultImageActionBean::class.java, 1) {
        override suspend fun onHighlight(
            ssb: SpannableStringBuilder,
            paramBean: DefaultImageActionBean,
            position: List<Pair<Int, Int>>
        ) {
            // loadImageSpan runs inside the loop, so every (start, end) pair gets its own span.
            // The width is in dp and is turned into pixels first. EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge outside the span.
            position.forEach { (start, end) ->
                ssb.setSpan(
                    loadImageSpan(paramBean.url, paramBean.width.dpToPxInt()),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * Returns false for a blank URL or a width below 1, so a width of 0 dp is rejected.
         */
        override fun checkParams(paramBean: DefaultImageActionBean): Boolean {
            return paramBean.isValidParam()
        }

        private fun DefaultImageActionBean.isValidParam(): Boolean {
            if (url.isBlank()) return false
            if (width < 1) return false
            return true
        }
    }

    @JvmStatic
    fun launchIo(action: () -> Unit) {
        // Runs on the shared IO thread pool in GlobalScope, which no lifecycle cancels, so the
        // action runs to the end even after the caller is gone.
        GlobalScope.launch(Dispatchers.IO) {
            action()
        }
    }

    @JvmStatic
    fun launchMain(action: () -> Unit) {
        // MainScope uses Dispatchers.Main, so the action runs on the main thread, and a new scope
        // is made for each call.
        MainScope().launch {
            action()
        }
    }


    /**
     * Injects a synthetic DOWN, a series of MOVE events and then an UP into a View or an Activity,
     * spaced by main-looper delays.
     */
    class SwipeSimulator {

        /**
         * 滑动状态的回调
         */
        fun interface SwipeCallback {
            /**
             * 滑动完成后
             */
            fun onSwipeFinished()
        }

        companion object {

            @JvmField
            var durationMillis = 100

            @JvmField
            var stepCount = 10

            /**
             * One simulated swipe: stepIndex counts the steps taken so far, each step moves by
             * stepX/stepY, and once stepIndex reaches steps the finger lifts at the end point.
             */
            private class SwipeRequest(
                val startX: Float,
                val startY: Float,
                val endX: Float,
                val endY: Float,
                val steps: Long,
                val stepDelayMillis: Int
            ) {
                /**
                 * Mutable, because the same request object travels in every message and records
                 * how far the swipe has gone.
                 */
                var stepIndex = 0
                /**
                 * The per-step offset, guarded so that zero or negative steps give 0 rather than
                 * an infinite or NaN value. For example, startX 0, endX 100 and 10 steps give
                 * stepX 10.
                 */
                val stepX = if (steps > 0) (endX - startX) / steps else 0f
                val stepY = if (steps > 0) (endY - startY) / steps else 0f
            }

            private class ViewHandler(
                peerView: View,
                private val callback: SwipeCallback?
            ) : Handler(Looper.getMainLooper()) {
                /**
                 * Held weakly so that delayed messages still in the queue do not keep a removed
                 * View in memory.
                 */
                private val weakReference = WeakReference(peerView)

                /**
                 * Each message produces exactly one event: a MOVE while stepIndex < steps,
                 * otherwise the final UP.
                 */
                override fun handleMessage(msg: Message) {
                    val view = weakReference.get()
                    // Stops silently: no UP is dispatched and the callback is never called if the
                    // View was collected or detached.
                    if (view == null || !view.isAttachedToWindow) {
                        return
                    }
                    // uptimeMillis is the time base MotionEvent expects for its timestamps.
                    val currentTimeMillis = SystemClock.uptimeMillis()
                    val request = msg.obj as SwipeRequest
                    val stepIndex = request.stepIndex
                    // stepIndex counts up to steps; steps of 0 or less go straight
                    // to UP.
                    if (stepIndex >= request.steps) {
                        val ev = MotionEvent.obtain(
                            currentTimeMillis,
                            currentTimeMillis,
                            MotionEvent.ACTION_UP,
                            request.endX,
                            request.endY,
                            0
                        )
                        // MOVE and UP go through dispatchTouchEvent like the DOWN, so an
                        // OnTouchListener or child view sees the whole gesture.
                        view.dispatchTouchEvent(ev)
                        callback?.onSwipeFinished()
                        return
                    }
                    // Positions start at the start point, because index 0 adds no offset. Going
                    // from 0 to 100 in 10 steps, the MOVE events land at 0, 10, …, 90, and the UP
                    // lands exactly at 100.
                    val stepX = request.startX + request.stepX * stepIndex
                    val stepY = request.startY + request.stepY * stepIndex
                    val ev = MotionEvent.obtain(
                        currentTimeMillis,
                        currentTimeMillis,
                        MotionEvent.ACTION_MOVE,
                        stepX,
                        stepY,
                        0
                    )
                    view.dispatchTouchEvent(ev)
                    // Incremented before re-posting so that the next message handles the next
                    // index, and after `steps` MOVE events the check above sends the UP.
                    request.stepIndex++
                    val message = Message()
                    message.obj = request
                    // stepDelayMillis is the delay in ms between steps. For example, 10 steps at 16 ms
                    // put the UP about 160 ms after the DOWN.
                    sendMessageDelayed(message, request.stepDelayMillis.toLong())
                }
            }

            /**
             * Mirrors ViewHandler but dispatches through the Activity, whose dispatchTouchEvent
             * routes the event via its window to the view hierarchy.
             */
            private class ActivityHandler(peerActivity: Activity, private val callback: SwipeCallback?) :
                Handler(Looper.getMainLooper()) {
                private val activityRef = WeakReference(peerActivity)

                override fun handleMessage(msg: Message) {
                    val activity = activityRef.get()
                    // A finishing Activity ends the gesture at that point, with no UP event and no
                    // callback.
                    if (activity == null || activity.isFinishing) {
                        return
                    }
                    val currentTimeMillis = SystemClock.uptimeMillis()
                    val request = msg.obj as SwipeRequest
                    val stepIndex = request.stepIndex
                    if (stepIndex >= request.steps) {
                        val ev = MotionEvent.obtain(
                            currentTimeMillis,
                            currentTimeMillis,
                            MotionEvent.ACTION_UP,
                            request.endX,
                            request.endY,
                            0
                        )
                        activity.dispatchTouchEvent(ev)
                        callback?.onSwipeFinished()
                        return
                    }
                    val stepX = request.startX + request.stepX * stepIndex
                    val stepY = request.startY + request.stepY * stepIndex
                    val ev = MotionEvent.obtain(
                        currentTimeMillis,
                        currentTimeMillis,
                        MotionEvent.ACTION_MOVE,
                        stepX,
                        stepY,
                        0
                    )
                    activity.dispatchTouchEvent(ev)
                    request.stepIndex++
                    val message = Message()
                    message.obj = request
                    // Re-posts the same request, so the MOVE events go out stepDelayMillis apart
                    // until stepIndex reaches steps.
                    sendMessageDelayed(message, request.stepDelayMillis.toLong())
                }
            }

            /**
             * 模拟滑动行为
             *
             * @param peer 滑动的 View
             * @param startX 起始位置 x
             * @param startY 起始位置 y
             * @param endX   终点位置 x
             * @param endY   终点位置 y
             * @param stepDelayMillis 指定帧率 (ms)
             * @param steps 滑动的步数，总耗时为 (stepDelayMillis *steps)
             * @param callback      滑动完成后的回调
             */
            @JvmStatic
            fun simulateSwipe(
                peer: View, startX: Int, startY: Int, endX: Int, endY: Int,
                steps: Long, stepDelayMillis: Int, callback: SwipeCallback?
            ) {
                // steps is the number of steps and stepDelayMillis the per-step delay in ms,
                // despite the order in the comment above.
                dispatchSwipe(
                    peer,
                    startX.toFloat(),
                    startY.toFloat(),
                    endX.toFloat(),
                    endY.toFloat(),
                    steps,
                    stepDelayMillis,
                    callback
                )
            }

            /**
             * Accepts View or Activity. For any other type it does nothing at all, not even the
             * DOWN.
             */
            private fun dispatchSwipe(
                peer: Any, startX: Float, startY: Float, endX: Float, endY: Float,
                steps: Long, stepDelayMillis: Int, callback: SwipeCallback?
            ) {
                // The DOWN is stamped with the time of the call. Later events take their own times
                // when each message is handled.
                val currentTimeMillis = SystemClock.uptimeMillis()
                if (peer is View) {
                    val viewHandler = ViewHandler(peer, callback)
                    val ev = MotionEvent.obtain(
                        currentTimeMillis,
                        currentTimeMillis,
                        MotionEvent.ACTION_DOWN,
                        startX,
                        startY,
                        0
                    )
                    // The DOWN is dispatched synchronously on the calling thread, before any MOVE
                    // is queued.
                    peer.dispatchTouchEvent(ev)
                    val request = SwipeRequest(
                        startX,
                        startY,
                        endX,
                        endY,
                        steps,
                        stepDelayMillis
                    )
                    // Binds the message to viewHandler with `what` set to 1 and the request as
                    // obj, which handleMessage casts back to SwipeRequest.
                    val message = Message.obtain(viewHandler, 1, request)
                    // Sent without a delay, so the first MOVE, at the start point, follows the
                    // DOWN on the next pass of the main looper.
                    message.sendToTarget()
                } else if (peer is Activity) {
                    val activityHandler = ActivityHandler(peer, callback)
                    val ev = MotionEvent.obtain(
                        currentTimeMillis,
                        currentTimeMillis,
                        MotionEvent.ACTION_DOWN,
                        startX,
                        startY,
                        0
                    )
                    peer.dispatchTouchEvent(ev)
                    val request = SwipeRequest(
                        startX,
                        startY,
                        endX,
                        endY,
                        steps,
                        stepDelayMillis
                    )
                    // Same sequence as the View branch, targeting activityHandler.
                    val message = Message.obtain(activityHandler, 1, request)
                    message.sendToTarget()
                }
            }
        }
    }

}
