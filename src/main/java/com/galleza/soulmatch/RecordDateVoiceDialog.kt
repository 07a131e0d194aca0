/*
 * Shows a bottom dialog where the user records a short voice clip, plays it back, records it again
 * or uploads it, and then registers the uploaded clip through VoiceAppointmentApi.
 * VoiceRecordHelper, built in initVoiceRecord, reports to RecordCallback. When a recording
 * finishes, the callback swaps the record area for the edit area, stores the file path in
 * lastRecordPath and attaches the play, retry and finish listeners. Playback uses a lazily built
 * VoicePlayer, and both its event listener and togglePlayback keep the play button's icon in step.
 * Tip texts are fetched into notesLiveData and drawn by CopyWritingNotesObserver, while
 * onDestroyView releases the recorder, stops playback, deletes the last recording and clears the
 * view cache.
 */
package com.galleza.soulmatch

import androidx.core.content.ContextCompat
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.http.ApiChatUpVoiceAddParam
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.EnableScrollView
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import com.quavatro.meelivevideo.VideoEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtMost

/**
 * needRefresh is called with true only from the onSuccess of addVoice, after the clip has been
 * uploaded and registered, and just before the dialog dismisses itself.
 */
class RecordDateVoiceDialog(
    fragmentActivity: FragmentActivity,
    val needRefresh: (Boolean) -> Unit
) : BottomBaseDialog(fragmentActivity) {

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_add_date_voice, parent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVoiceRecord(view)
        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // tips posted later never reach the old view held by CopyWritingNotesObserver.
        notesLiveData.observe(viewLifecycleOwner, CopyWritingNotesObserver(view))
        val tvGetVoiceDateNotice = view.findViewById<TextView>(R.id.tvGetVoiceDateNotice)
        // Tapping the notice's compound drawable fetches the tips again;
        // getAudioAppointmentCopyWriting drops the tap if a fetch is still running.
        CompoundDrawableClickHelper(tvGetVoiceDateNotice) { _, _ -> getAudioAppointmentCopyWriting() }
        getAudioAppointmentCopyWriting()
        // findCachedView needs getView() to be non-null, which holds here because onViewCreated
        // runs after the content view exists.
        val closeBtn = findCachedView(R.id.btnClose) as ImageView
        enableAccessibilityClick(closeBtn)
        closeBtn.setOnClickListener(DismissClickListener())
    }

    private fun initVoiceRecord(view: View) {
        val uid = UserManager.ins().getLoginUid()
        val outerLayout = view.findViewById<FrameLayout>(R.id.voiceDateRecordArea)
        val inner = view.findViewById<ImageView>(R.id.voiceDateRecordBtn)
        // Passes hasRecordPermission as a function reference, so the helper checks, and if needed
        // requests, the permission at the moment it needs it rather than once at setup.
        pVoiceRecord =
            VoiceRecordHelper(uid, RecordCallback(), outerLayout, inner, this::hasRecordPermission)
    }

    // region player controls
    private fun togglePlayback(path: String) {
        // A tap while playing stops playback and shows the play icon. Otherwise playback starts
        // and the pause icon is shown, so each tap flips between the two states.
        when {
            player.isPlaying() -> {
                player.stop()
                getView()?.findViewById<ImageView>(R.id.voiceDateRecordPlayBtn)
                    ?.setImageResource(R.mipmap.ic_date_voice_record_play)
            }

            else -> {
                when {
                    // When the same file is already loaded it is started again without resetting
                    // the URL. A different path is loaded with setUrl first.
                    player.getUrl() == path -> {
                        if (!player.isPlaying()) {
                            player.start(false)
                        }
                    }

                    else -> {
                        if (player.isPlaying())
                            player.pause()
                        player.setUrl(path)
                        player.start(false)
                    }
                }
                getView()?.findViewById<ImageView>(R.id.voiceDateRecordPlayBtn)
                    ?.setImageResource(R.mipmap.ic_date_voice_record_pause)
            }
        }
    }
    // endregion

    // region permission
    private fun hasRecordPermission(request: Boolean): Boolean {
        // A dialog that is no longer attached to an activity reports no permission and requests
        // nothing.
        val activity = activity ?: return false
        val check = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        when {
            !check -> {
                when {
                    // The permission is only requested when the caller passes true. The method
                    // still returns false in that case, so the caller has to check again after the
                    // user answers.
                    request -> PermissionHelper.requestPermissions(
                        activity, arrayOf(
                            Manifest.permission.RECORD_AUDIO
                        ), 1
                    )
                }
                return false
            }
        }
        return true
    }
    // endregion 

    // region upload date voice
    private fun uploadDateVoice(path: String, duration: Float) {
        val activity = requireActivity()
        val loading = UploadProgressDialog(activity)
        loading.show()
        // The progress value is scaled to a whole percentage. For example, 0.456 becomes 45.6 and
        // rounds to 46, and an overshoot of 1.02 becomes 102, which is capped at 100.
        val progressLis: (Long, Long, Float, Long) -> Unit = { _, _, progress, _ ->
            loading.setPercentage((progress * 100).roundToInt().coerceAtMost(100))
        }
        // The upload runs on the IO dispatcher. A null result counts as a failure because of the
        // == true comparison.
        GlobalScope.launch(Dispatchers.IO) {
            val result = UploadType.VOICE.uploadSync(path, progressLis)
            // success is false both for a null result and for one whose isSuccess is false, so
            // both cases take the retry toast branch.
            val success = result?.isSuccess == true
            AppLog.infoDefault(formatLogMessage("sendDateVoice path: $path, success: $success"))
            when {
                success -> {
                    result?.urlOrEmpty?.let { url ->
                        launchRequestForFragment(
                            VoiceAppointmentApi::class.java,
                            request = {
                                addVoice(
                                    ApiChatUpVoiceAddParam(
                                        voiceUrl = url,
                                        duration = duration.roundToInt(),
                                        mark = "搭讪语音"
                                    )
                                )
                            },
                            onSuccess = {
                                needRefresh(true)
                                ToastHelper.showDelayed("上传成功，请耐心等待审核")
                                dismiss()
                            },
                            onFailure = { result ->
                                ToastHelper.showDelayed(
                                    result.errorMsg.takeIf {
                                        // A null or blank server message falls back to the generic
                                        // retry text.
                                        it?.isNotBlank() == true
                                    } ?: "网络原因，请稍后重试"
                                )
                            },
                            onComplete = {
                                DialogHelper.dismiss(loading)
                            }
                        )
                    }
                }

                else -> {
                    // Only the failed-upload path dismisses the progress dialog here. On the
                    // success path it is dismissed in onComplete of the addVoice request.
                    ToastHelper.showDelayed("网络不稳定，请重试")
                    // The progress dialog is a view, so dismissing it is moved onto the main
                    // dispatcher rather than done from the IO coroutine.
                    lifecycleScope.launch(Dispatchers.Main) {
                        DialogHelper.dismiss(loading)
                    }
                }
            }
        }
    }
    // endregion

    // region data api
    val notesLiveData = SettableLiveData<List<String>>()
    /**
     * Set while a tips request is in flight and cleared in onComplete, so overlapping calls from
     * onViewCreated and from drawable taps send only one request.
     */
    private var copyWritingRequested = false
    fun getAudioAppointmentCopyWriting() {
        when {
            copyWritingRequested -> return
            else -> copyWritingRequested = true
        }
        launchRequestForFragment(
            VoiceAppointmentApi::class.java,
            request = { getCopywriting() },
            onSuccess = {
                it.data?.run {
                    // postValue can be called from any thread, and the observer only redraws the
                    // notes when at least two tips arrive.
                    notesLiveData.postValue(tips)
                }
            },
            onComplete = {
                copyWritingRequested = false
            }
        )
    }
    // endregion

    // region lifecycle
    private lateinit var pVoiceRecord: VoiceRecordHelper
    /**
     * An empty string means nothing has been recorded yet. onDestroyView deletes the file only
     * when the path is not blank.
     */
    private var lastRecordPath = ""
    override fun onDestroyView() {
        super.onDestroyView()
        // pVoiceRecord is a lateinit assigned in initVoiceRecord during onViewCreated, so this
        // release relies on that having run first.
        pVoiceRecord.release()
        if (player.isPlaying()) {
            player.stop()
        }
        when {
            lastRecordPath.isNotBlank() -> FileUtils.deleteFile(lastRecordPath)
        }
        clearViewCache()
    }
    // endregion

    // region audio player
    private val player: VoicePlayer by lazy {
        // The player and its listener are created on first use, whether that is a play tap, a stop
        // in a click listener or the check in onDestroyView.
        VoicePlayer().apply {
            setEventListener(object : VideoEvent.EventListener {
                override fun onVideoEvent(event: Int) {
                    // event 19 puts the play icon back
                    if (event == 19) {
                        getView()?.findViewById<ImageView>(R.id.voiceDateRecordPlayBtn)
                            ?.setImageResource(R.mipmap.ic_date_voice_record_play)
                    }
                }
            })
        }
    }
    // endregion

    // region view cache
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Clearing the map drops views that belong to the destroyed layout, so a later view gets fresh
     * lookups instead of stale references.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    fun isDraggable(): Boolean {
        return false
    }

    override fun findCachedView(resId: Int): View? {
        // The map is created on the first lookup and reused after that.
        val store = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var item = store[resId]
        // A cached null counts as a miss, so an id that was not found is looked up again on the
        // next call.
        if (item == null) {
            val root = getView() ?: return null
            item = root.findViewById(resId)
            store[resId] = item
        }
        return item
    }

    fun isFullScreen(): Boolean {
        return false
    }
    // endregion

    // region click event
    private inner class DismissClickListener : View.OnClickListener {
        override fun onClick(button: View) {
            when {
                // Rapid repeated taps are ignored, so dismiss and the other actions do not run
                // twice for one gesture.
                ImageUtil.isDoubleClick(button) -> return
                else -> createOwnerLifecycleJob(
                    job = GlobalScope.launch(Dispatchers.Main) {
                        dismiss()
                    },
                    view = button
                )
            }

        }
    }

    private inner class PlayClickListener : View.OnClickListener {
        override fun onClick(button: View) {
            when {
                ImageUtil.isDoubleClick(button) -> return
                else -> createOwnerLifecycleJob(
                    job = GlobalScope.launch(Dispatchers.Main) {
                        // Plays the file saved by onRecordFinish. A new recording replaces this
                        // path.
                        togglePlayback(path = lastRecordPath)
                    },
                    view = button
                )
            }

        }
    }

    private inner class RetryClickListener : View.OnClickListener {
        override fun onClick(button: View) {
            when {
                ImageUtil.isDoubleClick(button) -> return
                else ->
                    createOwnerLifecycleJob(
                        job = GlobalScope.launch(Dispatchers.Main) {
                            when {
                                player.isPlaying() -> {
                                    player.stop()
                                }
                            }
                            // Stops playback and deletes the file first, then hides the edit area
                            // and shows the record area again, so the user starts a fresh
                            // recording.
                            FileUtils.deleteFile(lastRecordPath)
                            getView()?.findViewById<ConstraintLayout>(R.id.voiceDateRecordEditArea)
                                ?.visibility = View.INVISIBLE
                            getView()?.findViewById<FrameLayout>(R.id.voiceDateRecordArea)
                                ?.visibility = View.VISIBLE
                        },
                        view = button
                    )
            }
        }
    }

    /**
     * Holds the path and duration of the recording this listener was attached for. onRecordFinish
     * attaches a new listener after each recording.
     */
    private inner class FinishRecordClickListener(
        private val path: String,
        private val recordTime: Float
    ) : View.OnClickListener {
        override fun onClick(button: View) {
            when {
                ImageUtil.isDoubleClick(button) -> return
                else -> createOwnerLifecycleJob(
                    job = GlobalScope.launch(Dispatchers.Main) {
                        // Playback is stopped and the icon reset before the upload starts, so the
                        // clip is not still playing while the progress dialog is shown.
                        when {
                            player.isPlaying() -> {
                                player.stop()
                                getView()?.findViewById<ImageView>(R.id.voiceDateRecordPlayBtn)
                                    ?.setImageResource(R.mipmap.ic_date_voice_record_play)
                            }
                        }
                        uploadDateVoice(path, recordTime)
                    },
                    view = button
                )
            }
        }
    }

    @Suppress("ClassName")
    private inner class RecordCallback : VoiceRecordHelper.RecordStateListener {
        override fun onRecordStart() {
            // Scrolling is turned off for the length of a recording and turned back on in both
            // onRecordFinish and onRecordCancel.
            AppLog.debug(formatLogMessage("onStartRecord()"))
            (findCachedView(R.id.dateUtilScrollView) as EnableScrollView?)?.setScrollAble(false)
        }

        override fun onRecordFinish(path: String, duration: Float) {
            AppLog.debug(formatLogMessage("onFinishRecord(): $duration, $path"))
            (findCachedView(R.id.dateUtilScrollView) as EnableScrollView?)?.setScrollAble(true)
            getView()?.findViewById<FrameLayout>(R.id.voiceDateRecordArea)?.visibility =
                View.INVISIBLE
            getView()?.findViewById<ConstraintLayout>(R.id.voiceDateRecordEditArea)?.visibility =
                View.VISIBLE
            // This path is used for playback, by retry for deletion, and by onDestroyView for
            // cleanup.
            lastRecordPath = path
            getView()
                ?.findViewById<ImageView>(R.id.voiceDateRecordPlayBtn)
                ?.apply {
                    enableAccessibilityClick(this)
                    setOnClickListener(PlayClickListener())
                }
            getView()
                ?.findViewById<ImageView>(R.id.voiceDateRecordRetryBtn)
                ?.apply {
                    enableAccessibilityClick(this)
                    setOnClickListener(RetryClickListener())
                }
            getView()
                ?.findViewById<ImageView>(R.id.voiceDateRecordFinishBtn)
                ?.apply {
                    enableAccessibilityClick(this)
                    // Each finished recording attaches new play, retry and finish listeners, so
                    // the buttons always act on the newest recording and its duration.
                    setOnClickListener(
                        FinishRecordClickListener(path, duration)
                    )
                }
            // The recorder is released after every finish and every cancel.
            pVoiceRecord.release()
        }

        override fun onRecordCancel() {
            AppLog.debug(formatLogMessage("onCancelRecord()"))
            (findCachedView(R.id.dateUtilScrollView) as EnableScrollView?)?.setScrollAble(true)
            pVoiceRecord.release()
            LinkManager.isIdle()
        }

    }
    // endregion

    private class CopyWritingNotesObserver(
        private val view: View
    ) : Observer<List<String>?> {
        override fun onChanged(entries: List<String>?) {
            showCopyWritingNotes(entries)
        }

        fun showCopyWritingNotes(entries: List<String>?) {
            when {
                // A null list or a list with fewer than two entries leaves the current note texts
                // unchanged, and entries after the second are ignored.
                entries != null && entries.size >= 2 -> run {
                    view.findViewById<TextView>(R.id.tvVoiceDateNoteOne).text = entries[0]
                    view.findViewById<TextView>(R.id.tvVoiceDateNoteTwo).text = entries[1]
                }
            }
        }
    }
}
