/*
 * Shows a bottom sheet with a video call row and a voice call row, labels each row from the peer's
 * settings in the item list, and reports the user's choice through actionCallback: 1 for video, 0
 * for audio. onContentInflated inflates the layout, wires both rows and their tab areas, then
 * rewrites the row texts. A tab tap forwards to its row through performClick, so every choice
 * reaches the row listeners, which dismiss the sheet before calling back. findCachedView keeps
 * view lookups in viewCache, and onDestroyView clears that cache.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.http.ApiLinkFinancialItemBean
import com.galleza.soulmatch.view.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageLinkAction(
        activity: FragmentActivity,
        private val items: List<ApiLinkFinancialItemBean>,
        private val showCost: Boolean,
        val actionCallback: (type: Int) -> Unit
) : BottomSheetDialog(activity) {

    /**
     * Map from view id to looked-up view, created on first lookup. It can hold null for ids the
     * view lacks, and those ids are searched again on the next lookup because a null hit counts as
     * a miss.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var videoView: TextView
    private lateinit var audioView: TextView

    @SuppressLint("SetTextI18n")
    override fun onContentInflated(content: FrameLayout) {
        View.inflate(requireContext(), R.layout.layout_message_link_action, content)
        videoView = content.findViewById(R.id.action_item_video)
        videoView.enableAccessibilityClick()
        videoView.setOnClickListener(VideoClickListener())
        val videoTab = content.findViewById<View>(R.id.action_item_video_tab)
        videoTab.enableAccessibilityClick()
        videoTab.setOnClickListener(VideoTabClickListener())
        audioView = content.findViewById(R.id.action_item_audio)
        audioView.enableAccessibilityClick()
        audioView.setOnClickListener(AudioClickListener())
        val audioTab = content.findViewById<View>(R.id.action_item_audio_tab)
        audioTab.enableAccessibilityClick()
        audioTab.setOnClickListener(AudioTabClickListener())
        // Items of type 1 set the video row and items of type 0 set the audio row, and other types
        // are ignored. If two items share a type, the later one's label wins, and a row with no
        // matching item keeps its layout text.
        for (item in items) {
            when (item.type) {
                // Branches are tried in order. A disabled peer beats everything, then the
                // white-package config hides all pricing, then the deductor case shows the peer's
                // earnings before the cost cases are reached. An enable value other than 0 or 1
                // leaves the text unchanged.
                1 -> when {
                    item.enable == 0 -> //对方拒绝接听
                        videoView.text = item.name + "（对方已关闭接听）"
                    item.enable == 1 && WhitePackageConfig.isEnabled() ->
                        videoView.text = item.name
                    item.enable == 1 && item.isPeerDeductor() -> //对方扣点选项
                        videoView.text = if (item.earn > 0) {
                            if (item.times <= 0) {
                                item.name + '（' + item.earn + "积分收益/分钟）"
                            } else {
                                item.name + "（免费一分钟）"
                            }
                        } else {
                            item.name + "（无收益）"
                        }
                    item.enable == 1 && item.cost > 0 -> //对方开启接听，且不是扣点
                        videoView.text = if (showCost) {
                            if (item.times <= 0) {
                                item.name + "（" + item.cost + "金币/分钟）"
                            } else {
                                item.name + "（免费一分钟）"
                            }
                        } else {
                            item.name
                        }
                    item.enable == 1 && item.cost <= 0 -> //对方开启接听，免费使用
                        videoView.text = if (showCost) {
                            item.name + "（免费）"
                        } else {
                            item.name
                        }
                    else -> {
                    }
                }
                // Same rules as the video branch, applied to audioView.
                0 -> when {
                    item.enable == 0 -> //对方拒绝接听
                        audioView.text = item.name + "（对方已关闭接听）"
                    item.enable == 1 && WhitePackageConfig.isEnabled() ->
                        audioView.text = item.name
                    item.enable == 1 && item.isPeerDeductor() -> //对方扣点选项
                        audioView.text = if (item.earn > 0) {
                            if (item.times <= 0) {
                                item.name + '（' + item.earn + "积分收益/分钟）"
                            } else {
                                item.name + "（免费一分钟）"
                            }
                        } else {
                            item.name + "（无收益）"
                        }
                    item.enable == 1 && item.cost > 0 -> //对方开启接听，且不是扣点
                        audioView.text = if (showCost) {
                            if (item.times <= 0) {
                                item.name + "（" + item.cost + "金币/分钟）"
                            } else {
                                item.name + "（免费一分钟）"
                            }
                        } else {
                            item.name
                        }
                    item.enable == 1 && item.cost <= 0 -> //对方开启接听，免费使用
                        audioView.text = if (showCost) {
                            item.name + "（免费）"
                        } else {
                            item.name
                        }
                    else -> {
                    }
                }
            }
        }
        // Recolors the cancel view handed to the block.
        withCancelView {
            it.setTextColor(resources.getColor(R.color.inke_color_100))
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(rId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null is treated as a miss and searched again. If the fragment has no view yet,
        // the method returns null and caches nothing.
        var v: View? = viewCache?.get(rId)
        if (v == null) {
            v = (view ?: return null).findViewById(rId)
            viewCache?.put(rId, v)
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views once the view is destroyed keeps later lookups from returning
        // views of the old hierarchy.
        clearViewCache()
    }

    inner class VideoClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Taps that ImageUtil.isDoubleClick flags are dropped, so one choice does not fire the
            // callback twice.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            // dismiss runs before the callback, so the caller acts while the sheet is already
            // closing. The job is then passed to createOwnerLifecycleJob with the tapped view.
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
                actionCallback.invoke(1)
            }.createOwnerLifecycleJob(v)
        }
    }

    inner class AudioClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
                // 0 tells the caller audio was chosen, matching item type 0 used for the audio
                // label.
                actionCallback.invoke(0)
            }.createOwnerLifecycleJob(v)
        }
    }

    inner class VideoTabClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Forwarding through performClick sends the tab tap through VideoClickListener, so
                // its own double-click check and its dismiss-then-callback order both apply.
                videoView.performClick()
            }.createOwnerLifecycleJob(v)
        }
    }

    inner class AudioTabClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Routes the audio tab through AudioClickListener in the same way, so both audio
                // entry points report 0.
                audioView.performClick()
            }.createOwnerLifecycleJob(v)
        }
    }

}
