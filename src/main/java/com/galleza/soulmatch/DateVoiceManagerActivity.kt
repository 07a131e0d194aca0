/*
 * Shows the user's recorded voice clips in a list, and lets them play, remark, delete or record
 * clips through VoiceAppointmentApi requests. refreshData loads the list on start, on
 * pull-to-refresh, on retry, after a successful recording and after a delete. Each row's holder
 * passes its play icon and wave animation to togglePlay. The activity remembers the clip that is
 * playing and that clip's visuals in playingBean, playIcon and playingAnimation. togglePlay, the
 * player's event listener and onPause all read these fields, so only one row ever shows as
 * playing.
 */
package com.galleza.soulmatch

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiChatUpVoiceDeleteParam
import com.galleza.soulmatch.http.ApiChatUpVoiceUpdateParam
import com.galleza.soulmatch.http.ChatUpVoiceBean
import com.quavatro.meelivevideo.VideoEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_date_voice_manager.*

class DateVoiceManagerActivity : BaseActivity() {

    companion object {
        /**
         * Name of the boolean Intent extra. Builder.start writes it and initView reads it to
         * decide whether to open the record dialog on launch.
         */
        val AUTO_OPEN_RECORD = "autoOpenRecord"
    }

    // Created once for the activity and reused for every refresh, so setVoices swaps the rows
    // without replacing the adapter.
    val adapter = VoiceAdapter()

    // Clip that was last started. onPause and the event listener leave it set, so it still names
    // the last-played clip after playback ends.
    private var playingBean: ChatUpVoiceBean? = null
    private var playIcon: ImageView? = null
    private var playingAnimation: AnimationDrawable? = null

    // Created on first use, which is in togglePlay or in onPause's isPlaying check.
    private val player by lazy {
        VoicePlayer().apply {
            setEventListener(object : VideoEvent.EventListener {
                // When the player reports code 19, the tracked icon and animation are put back to
                // their idle state. The callback may come off the main thread, so the view changes
                // are posted with runOnUiThread. playingBean stays set, so the next tap on the
                // same row takes togglePlay's restart branch.
                override fun onVideoEvent(code: Int) {
                    // reset the current item's icon and animation
                    if (code == 19) {
                        runOnUiThread {
                            playIcon?.setImageResource(R.mipmap.ic_voice_signature_play)
                            playingAnimation?.stop()
                            playingAnimation?.selectDrawable(0)
                        }
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_voice_manager)
        // Sets the guideline's height to the status bar height, so the content below it starts
        // under the status bar.
        titleGuideline.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenWindowUtils.getStatusBarHeight(this))
        initView()
        refreshData()
    }

    private fun initView() {
        dateVoiceRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        dateVoiceRecyclerView.adapter = adapter

        // A failed load shows the error view, and its retry button runs the same load again.
        dateVoiceErrorView.setRetryButton("重新加载") {
            refreshData()
        }

        // The list arrives in one request, so only pull-to-refresh is enabled and load-more is
        // off.
        dateVoiceRefreshLayout.setEnableLoadMore(false)
        dateVoiceRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        back.enableAccessibilityClick()
                .setOnClickListener {
            finish()
        }

        btnAddVoice.enableAccessibilityClick()
            .setOnClickListener {
                // The callback gets true when a recording was saved, and only then is the list
                // reloaded.
                RecordDateVoiceDialog(this@DateVoiceManagerActivity) {
                    if (it) refreshData()
                }.show()
            }


        // Posted so the click runs once the button is attached. The auto-open then goes through
        // the same click handler as a manual tap.
        btnAddVoice.post {
            if (intent.getBooleanExtra(AUTO_OPEN_RECORD, false)) {
                btnAddVoice.performClick()
            }
        }
    }

    // Opens an edit box filled with the clip's current remark. On confirm, only a changed remark
    // is sent to the server, and the local bean is updated only after the server reports success.
    internal fun showRemarkDialog(bean: ChatUpVoiceBean) {
        val editTextLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        editTextLayoutParams.setMargins(20.dpToPxInt(), 10.dpToPxInt(), 20.dpToPxInt(), 30.dpToPxInt())

        val editText = EditText(this)

        editText.setBackgroundResource(R.drawable.bg_family_join_edittext)

        editText.setHint(R.string.date_voice_manager_remark_hint)

        editText.textSize = 14f

        // Puts the cursor after the existing remark so typing adds to the end of it.
        editText.setText(bean.mark.toCharArray(), 0, bean.mark.length)
        editText.setSelection(bean.mark.length)
        editText.setPadding(17.dpToPxInt(), 15.dpToPxInt(), 17.dpToPxInt(), 15.dpToPxInt())

        // The layout params with their margins are set in a posted task, so they are applied after
        // the view has been handed to the dialog.
        editText.post {
            editText.layoutParams = editTextLayoutParams
        }

        // The keyboard is opened after a 500 ms delay rather than right away.
        editText.postDelayed({
            KeyboardHelper.showKeyboard(editText)
        }, 500)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable) {
                // Keeps the remark at 50 characters or fewer. For example, pasting text that
                // brings it to 55 deletes characters 50 to 54 and moves the cursor to the new end.
                if (text.length > 50) {
                    text.delete(50, text.length)
                    editText.setSelection(editText.length())
                }
            }
        })

        val dialog = IkAlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle2(getString(R.string.date_voice_manager_remark_title))
                .setView(editText)
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                    editText.clearFocus()
                    KeyboardHelper.hideKeyboard(editText)
                }
                .setPositiveButton(getString(R.string.confirm), false) { _, _ ->
                    if (editText.text.toString() != bean.mark) {
                        // The text is read once, so the request and the success handler both use
                        // the same value.
                        val mark = editText.text.toString()
                        launchRequestForActivity(
                                this@DateVoiceManagerActivity,
                                VoiceAppointmentApi::class.java,
                                {
                                    updateVoice(ApiChatUpVoiceUpdateParam(bean.chatUpVid, mark))
                                },
                                onSuccess = {
                                    editText.clearFocus()
                                    KeyboardHelper.hideKeyboard(editText)
                                    bean.mark = mark
                                    // The bean is updated in place, so redrawing the list shows
                                    // the new remark without reloading it.
                                    adapter.notifyDataSetChanged()
                                    ToastHelper.showDelayed("修改成功")
                                },
                                onFailure = {
                                    ToastHelper.showDelayed("修改失败")
                                },
                                onError = {
                                    ToastHelper.showDelayed("修改失败")
                                }
                        )

                    }

                }.create()
        // This is called on the built dialog, after the builder's setCancelable(true).
        dialog.setCancelable(false)
        dialog.show()
    }

    // Loads the voice list. If data or list comes back null, the views keep their previous state.
    private fun refreshData() {
        launchRequestForActivity(
                this,
                VoiceAppointmentApi::class.java,
                {
                    getVoiceList()
                },
                onSuccess = {
                    dateVoiceErrorView.visibility = View.GONE
                    it.data?.let {
                        it.list?.let { list ->
                            dateVoiceEmptyView.visibility = if (list.isNotEmpty()) View.INVISIBLE else View.VISIBLE
                            dateVoiceRefreshLayout.setEnableRefresh(list.isNotEmpty())
                            dateVoiceListDeleteTips.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                            adapter.setVoices(list)
                        }

                    }
                },
                onFailure = {
                    dateVoiceErrorView.visibility = View.VISIBLE
                },
                onError = {
                    dateVoiceErrorView.visibility = View.VISIBLE
                },
                onComplete = {
                    dateVoiceRefreshLayout.run {
                        // onComplete also runs for loads that were not started by a pull. The
                        // check stops only a refresh that is actually in progress.
                        if (isRefreshing) {
                            finishRefresh()
                        }
                    }
                }
        )
    }

    // inner, so it can reach the activity's members.
    inner class VoiceAdapter : RecyclerView.Adapter<VoiceViewHolder>() {

        private val voices = mutableListOf<ChatUpVoiceBean>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_date_voice, parent, false)
            return VoiceViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: VoiceViewHolder, position: Int) {
            holder.bind(voices[position])
        }

        override fun getItemCount(): Int = voices.size

        /**
         * Copies the list into the adapter's own list, replacing every row, and redraws
         * everything.
         */
        fun setVoices(list: List<ChatUpVoiceBean>) {
            voices.clear()
            voices.addAll(list)
            this.notifyDataSetChanged()
        }
    }

    inner class VoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val markView = itemView.findViewById<TextView>(R.id.dateVoiceMark)
        private val markEditView = itemView.findViewById<View>(R.id.dateVoiceMarkEdit)
        private val playerView = itemView.findViewById<LinearLayout>(R.id.dateVoicePlayerView)
        val playStatusIcon = itemView.findViewById<ImageView>(R.id.playStatus)
        private val durationView = itemView.findViewById<TextView>(R.id.voiceDuration)
        val waveAnimation = itemView.findViewById<ImageView>(R.id.voiceAnimation).drawable as AnimationDrawable
        private val statusView = itemView.findViewById<TextView>(R.id.dateVoiceStatus)
        /**
         * Called on every rebind. The listeners are made again each time, so a recycled holder
         * always acts on the clip it now shows.
         */
        fun bind(voiceBean: ChatUpVoiceBean) {
            markView.text = voiceBean.mark
            // Shows the duration with two apostrophes after it, for example 15 as 15''.
            durationView.text = "${voiceBean.duration}''"
            // A status of 1 hides the status label, and any other value shows it.
            statusView.visibility = if (voiceBean.status == 1) View.INVISIBLE else View.VISIBLE
            // This holder's icon and animation go along so the activity can reset them when
            // another item starts or playback stops.
            playerView.enableAccessibilityClick()
                    .setOnClickListener(PlayStatusClickListener(this, voiceBean))
            markEditView.enableAccessibilityClick()
                    .setOnClickListener(PlayClickListener(this, voiceBean))
            itemView.setOnLongClickListener(PlayLongClickListener(this, voiceBean))
        }

        /**
         * Gives the click listeners outside this class a way to reach the activity.
         */
        val activity: DateVoiceManagerActivity
            get() = this@DateVoiceManagerActivity
    }

    // Asks for confirmation, then sends the delete. On success the whole list is reloaded from the
    // server rather than one row being removed locally.
    internal fun showDeleteDialog(bean: ChatUpVoiceBean) {
        val dialog = IkAlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle2("")
                .setMessage(getString(R.string.date_voice_manager_delete_title))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.confirm), false) { _, _ ->
                    launchRequestForActivity(
                            this@DateVoiceManagerActivity,
                            VoiceAppointmentApi::class.java,
                            {
                                deleteVoice(ApiChatUpVoiceDeleteParam(bean.chatUpVid))
                            },
                            onSuccess = {
                                refreshData()
                            },
                            onFailure = {
                                ToastHelper.showDelayed("删除失败")
                            },
                            onError = {
                                ToastHelper.showDelayed("删除失败")
                            }
                    )
                }.create()
        dialog.show()
    }

    // Handles a tap on a row's player. Tapping the tracked clip stops it, or restarts it from its
    // URL when it is idle. Tapping a different clip stops the current one, resets that row, starts
    // the new clip and then tracks the new row. The first play of the session only records the
    // state and starts.
    internal fun togglePlay(bean: ChatUpVoiceBean, playIcon: ImageView, waveAnimation: AnimationDrawable) {
        if (bean == playingBean) {
            if (player.isPlaying) {
                player.stop()
                // The tracked icon is updated here, not the playIcon argument. The two can differ
                // if the row was recycled, and then the reset still reaches the row that was drawn
                // as playing.
                this.playIcon?.setImageResource(R.mipmap.ic_voice_signature_play)
                playingAnimation?.stop()
                // Returns the animation to its first frame so the idle row shows the starting
                // image.
                playingAnimation?.selectDrawable(0)
            } else {
                player.url = bean.voiceUrl
                player.start(false)
                this.playIcon?.setImageResource(R.mipmap.ic_voice_signature_stop)
                playingAnimation?.start()
            }
        } else {
            // A previous clip gets stopped and reset even when it has already finished.
            if (playingBean != null) {
                player.stop()
                this.playIcon?.setImageResource(R.mipmap.ic_voice_signature_play)
                playingAnimation?.stop()
                playingAnimation?.selectDrawable(0)
                player.url = bean.voiceUrl
                player.start(false)
                playIcon.setImageResource(R.mipmap.ic_voice_signature_stop)
                waveAnimation.start()
                playingBean = bean
                this.playIcon = playIcon
                playingAnimation = waveAnimation
            } else {
                playingBean = bean
                this.playIcon = playIcon
                playingAnimation = waveAnimation
                player.url = bean.voiceUrl
                player.start(false)
                playIcon.setImageResource(R.mipmap.ic_voice_signature_stop)
                waveAnimation.start()

            }
        }
    }

    // Playback stops whenever the activity leaves the foreground, and the row returns to idle.
    // playingBean is kept.
    override fun onPause() {
        super.onPause()
        if (player.isPlaying) {
            player.stop()
            playIcon?.setImageResource(R.mipmap.ic_voice_signature_play)
            playingAnimation?.stop()
            playingAnimation?.selectDrawable(0)
        }
    }

    // Entry point for opening this screen. autoOpenRecord decides whether the record dialog opens
    // as soon as the activity is shown.
    class Builder(private val context: Context) {
        fun start(autoOpenRecord: Boolean = false) {
            val intent = Intent(context, DateVoiceManagerActivity::class.java)
            if (context is Application) {
                //在非 Activity中使用 startActivity时，必须设置FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(AUTO_OPEN_RECORD, autoOpenRecord)
            context.startActivity(intent)
        }
    }
}
