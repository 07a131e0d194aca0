/*
 * Shows a chat-screen strip for quick voice replies. An animated entrance view toggles a
 * horizontal list made of an "add" item followed by the fetched voice clips whose status is 1.
 * show() wires the list and the entrance, starts a fetch, and re-clicks the entrance after 500 ms
 * if the list was open at the last pause. The lifecycle callbacks refetch data, start or stop the
 * entrance animation and persist the open state. Tapping a clip sends it to the user given by
 * setUserId, and opening the list pads the RecyclerView passed to setRelyRecyclerView so its
 * content clears the strip.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.launchRequest

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.VoiceAppointmentApi
import com.galleza.soulmatch.DateVoiceManagerActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.PreferenceHelper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.http.ApiChatUpVoiceQuickReplyParam
import com.galleza.soulmatch.http.ChatUpVoiceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMQuickVoiceView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr), LifecycleObserver {

    companion object {
        private const val KEY_OPEN_QUICK_VOICE = "key_open_quick_voice"
    }

    /**
     * Persists only the open/closed state of the list under KEY_OPEN_QUICK_VOICE, written in
     * onViewPause and read in show().
     */
    private val store = PreferenceHelper("QuickVoiceStore")
    /**
     * Stays null until a response carries a non-null list, and the entrance click does nothing
     * while it is null.
     */
    private var voiceList: List<ChatUpVoiceBean>? = null
    /**
     * Dropped in onDetachedFromWindow so this view keeps no reference to the other list after it
     * leaves the window.
     */
    private var relyRecyclerView: RecyclerView? = null
    /**
     * -1 means no recipient, and VoiceClickListener then sends nothing.
     */
    private var userId = -1
    /**
     * Starts at -1 so the first tap always passes the 3000 ms check, and it is updated only after
     * a successful send, so failed sends do not start the cooldown.
     */
    private var lastSendTime = -1L

    private val adapter = QuickVoiceAdapter()

    private val entranceView: View
    private val voiceRecyclerView: RecyclerView
    private val entranceAnimation: AnimationDrawable
    private val layoutAnimation: LayoutAnimationController

    init {
        View.inflate(context, R.layout.view_im_quick_voice, this)
        entranceView = findViewById(R.id.quickVoiceGuide)
        voiceRecyclerView = findViewById(R.id.rvQuickVoice)
        // This one drawable instance is the background that onViewResume, onViewPause and the
        // entrance click start and stop.
        entranceAnimation =
            context.resources.getDrawable(R.drawable.im_quick_voice_entrance_anim) as AnimationDrawable
        layoutAnimation =
            AnimationUtils.loadLayoutAnimation(context, R.anim.anim_im_quick_voice_layout)
    }

    fun setUserId(userId: Int) {
        this.userId = userId
    }

    fun show() {
        entranceView.setBackgroundDrawable(entranceAnimation)
        voiceRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        voiceRecyclerView.adapter = adapter
        voiceRecyclerView.layoutAnimation = layoutAnimation
        voiceRecyclerView.scheduleLayoutAnimation()

        entranceView.enableAccessibilityClick()
        entranceView.setOnClickListener(EntranceClickListener())

        loadData()

        visibility = View.VISIBLE

        // The delayed click only opens the list if loadData has already filled voiceList by then,
        // because the click handler ignores a null list.
        if (store.getValue(KEY_OPEN_QUICK_VOICE, false)) {
            entranceView.postDelayed({
                entranceView.performClick()
            }, 500L)
        }
    }

    /**
     * Runs only after this view is added as an observer to a lifecycle, and the animation restarts
     * only while the list is closed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        // 返回，执行刷新加载数据
        loadData()

        if (voiceRecyclerView.visibility == GONE) {
            entranceAnimation.start()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause() {
        if (voiceRecyclerView.visibility == GONE) {
            entranceAnimation.stop()
        }
        // remember whether the voice list was open so it can be reopened next time
        store.putValue(KEY_OPEN_QUICK_VOICE, false, voiceRecyclerView.visibility == View.VISIBLE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        relyRecyclerView = null
    }

    fun setRelyRecyclerView(recyclerView: RecyclerView) {
        relyRecyclerView = recyclerView
    }

    private fun loadData() {
        // Only voiceList is replaced, and the adapter gets the new data the next time the list is
        // opened.
        launchRequest(VoiceAppointmentApi::class.java, { getVoiceList() }, { response ->
            response.data?.list?.apply {
                voiceList = this
            }
        })
    }

    inner class QuickVoiceAdapter : RecyclerView.Adapter<QuickVoiceViewHolder>() {
        /**
         * The leading item with chatUpVid -1 stands for "add voice" and is bound with the add icon
         * and AddVoiceClickListener.
         */
        private val voices = mutableListOf(ChatUpVoiceBean(-1L, "", 0, 1, "添加语音"))

        fun setVoices(data: List<ChatUpVoiceBean>) {
            this.voices.clear()
            this.voices.add(ChatUpVoiceBean(-1L, "", 0, 1, "添加语音"))
            // Clips with any other status are dropped, so clips with statuses 1, 0, 1 give three
            // rows: the add item plus two clips.
            this.voices += data.filter { item ->
                item.status == 1
            }

            notifyDataSetChanged()
        }

        /**
         * This also removes the add item, and setVoices puts it back on the next open.
         */
        fun clear() {
            this.voices.clear()
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickVoiceViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_im_quick_voice, parent, false)
            return QuickVoiceViewHolder(view)
        }

        override fun getItemCount() = this.voices.size

        override fun onBindViewHolder(holder: QuickVoiceViewHolder, position: Int) {
            holder.bind(this.voices[position])
        }

    }

    inner class QuickVoiceViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind(voice: ChatUpVoiceBean) {
            rootView.findViewById<TextView>(R.id.tvVoiceMask).text = voice.mark
            // -1 marks the placeholder added by the adapter, and any other id is a real clip.
            if (voice.chatUpVid == -1L) {
                // 是否是添加语音,其他为语音数据
                rootView.findViewById<View>(R.id.icAdd).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.icSound).visibility = View.GONE

                rootView.enableAccessibilityClick()
                // The listener is replaced on every bind because holders are recycled between the
                // add item and clips.
                rootView.setOnClickListener(AddVoiceClickListener(this))
            } else {
                rootView.findViewById<View>(R.id.icAdd).visibility = View.GONE
                rootView.findViewById<View>(R.id.icSound).visibility = View.VISIBLE

                rootView.enableAccessibilityClick()
                rootView.setOnClickListener(VoiceClickListener(this, voice))
            }

        }

    }

    private inner class AddVoiceClickListener(private val holder: QuickVoiceViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                DateVoiceManagerActivity.Builder(context).start(true)
            }.createOwnerLifecycleJob(v)
        }
    }

    private inner class VoiceClickListener(
        private val holder: QuickVoiceViewHolder,
        private val voice: ChatUpVoiceBean
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // For example, a last success at 10000 ms and a tap at 12500 ms gives 2500 < 3000,
                // so a toast is shown and nothing is sent.
                if (System.currentTimeMillis() - lastSendTime < 3000) {
                    ToastHelper.showDelayed("发送过于频繁")
                    return@launch
                }
                if (userId != -1) {
                    launchRequest(
                        VoiceAppointmentApi::class.java,
                        { quickReply(ApiChatUpVoiceQuickReplyParam(userId, voice.chatUpVid)) },
                        onSuccess = {
                            lastSendTime = System.currentTimeMillis()
                        },
                        onFailure = {
                            ToastHelper.showDelayed(it.errorMsg ?: "快捷语音发送失败")
                        }
                    )
                }
            }.createOwnerLifecycleJob(v)
        }
    }

    private inner class EntranceClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The list's visibility is the toggle state, with GONE meaning closed.
                if (voiceRecyclerView.visibility == GONE) {
                    voiceList?.let {
                        entranceAnimation.stop()
                        entranceView.setBackgroundResource(R.drawable.ic_quick_voice_open)

                        voiceRecyclerView.visibility = VISIBLE
                        // The 40 dp bottom padding keeps the other list's last rows above the
                        // opened strip, and it is reset to 0 on close.
                        relyRecyclerView?.setPadding(0, 0, 0, 40.dpToPxInt())

                        voiceRecyclerView.layoutAnimation = layoutAnimation
                        adapter.setVoices(it)
                    }
                } else {
                    // The animated background is restored because opening replaced it with a
                    // static resource.
                    entranceView.setBackgroundDrawable(entranceAnimation)
                    entranceAnimation.start()
                    adapter.clear()

                    voiceRecyclerView.visibility = GONE
                    relyRecyclerView?.setPadding(0, 0, 0, 0)
                }

            }.createOwnerLifecycleJob(v)
        }
    }

}
