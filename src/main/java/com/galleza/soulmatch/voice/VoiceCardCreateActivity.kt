/*
 * Drives a voice-card creation screen: the user gets a script with a background and accompaniment,
 * records a take of 6 to 15 seconds, previews it mixed with the accompaniment, then publishes it.
 * A three-child view flipper holds the steps: child 0 shows the script, child 1 is active while
 * recording, and child 2 plays the preview. The lifecycle callbacks branch on the displayed child
 * to pause or resume the background player, the recorder and the editor. The recorder's end
 * callback stores the take in RecordViewModel and moves on to preview or back to the script.
 * Preview playback and the final compile share one lazily created FastVideoEditor that is driven
 * from a private worker thread, and publish status is reported through recordViewModel.publish.
 */
package com.galleza.soulmatch.voice

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.DownloadNetUtil
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.JsonUtils
import com.galleza.soulmatch.LinkManager
import androidx.core.content.ContextCompat
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.DialogCallback
import com.galleza.soulmatch.RepositoryManager
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.ViewEffects
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.VoiceRecorder
import com.galleza.soulmatch.RecorderListener
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.model.Script
import com.galleza.soulmatch.voice.model.ScriptViewModel
import com.galleza.soulmatch.voice.model.VoiceCard
import com.galleza.soulmatch.voice.track.DownloadAccompanyTrack
import com.galleza.soulmatch.voice.track.RecordClickTrack
import com.galleza.soulmatch.voice.track.ScriptPresentTrack
import com.galleza.soulmatch.voice.track.UploadVoiceTrack
import com.galleza.soulmatch.voice.track.VoiceCreateErrorTrack
import com.galleza.soulmatch.voice.widget.AdjustVolumeDialog
import com.galleza.soulmatch.voice.widget.ListenableViewFlipper
import com.galleza.soulmatch.voice.widget.SelectScriptDialog
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEffect
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.meishe.FastVideoEditor
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quavatro.ingkee.tracker.Trackers
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_voice.*
import java.io.File
import java.util.Locale
import kotlin.Pair
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Every view is reached through the layout's synthetic references, so any code touching views
 * assumes setContentView in onCreate has already run.
 */
class VoiceCardCreateActivity : BaseActivity() {
    /**
     * Holds the current take's path and duration and the publish LiveData; tryDisplayPreview, the
     * back and give-up actions and uploadVoice all read or reset it.
     */
    private val recordViewModel by lazy { createRecordViewModel() }
    /**
     * Created lazily with its data observer attached; the first access in onCreate is the volume
     * observer, so onScriptArrival is wired before script() is requested at the end of onCreate.
     */
    private val scriptViewModel by lazy { createScriptViewModel() }
    private val recorder by lazy { createRecorder() }
    /**
     * Only state 0 from the dialog is acted on, stopping the background player; any other state is
     * ignored.
     */
    private val selectDialog by lazy {
        SelectScriptDialog(this, object : DialogCallback {
            override fun onStateChanged(state: Int) {
                when (state) {
                    0 -> {
                        script_background.stop()
                    }
                }
            }
        })
    }

    /**
     * Stays null until the first preview, when playVoice creates it on the worker thread;
     * compileVoice uploads the raw recording whenever it is still null.
     */
    private var editor: FastVideoEditor? = null

    private fun createRecordViewModel(): RecordViewModel {
        return ViewModelHelper.of(this).get(RecordViewModel::class.java)
    }

    private fun createScriptViewModel(): ScriptViewModel {
        // Observes with the activity as lifecycle owner, so each new Script is handed to
        // onScriptArrival only while the screen is active.
        return ViewModelHelper.of(this).get(ScriptViewModel::class.java).apply {
            data.observe(this@VoiceCardCreateActivity, object : Observer<Script?> {
                override fun onChanged(value: Script?) {
                    onScriptArrival(value)
                }
            })
        }
    }

    private fun createRecorder(): VoiceRecorder {
        val recorder = VoiceRecorder(object : RecorderListener {
            override fun onRecordStart(outputPath: String) {
                AppLog.debug("VoiceCardCreateActivity.onRecordStart():$outputPath")
            }

            override fun onRecordProgress(outputPath: String, duration: Float) {
                // Each progress tick refreshes the timer and the progress ring;
                // updateRecordingDuration also enforces the 15-second cap.
                updateRecordingDuration(duration)
            }

            override fun onRecordEnd(outputPath: String, duration: Float) {
                AppLog.debug("VoiceCardCreateActivity.onRecordStop():$outputPath, $duration")
                // The take is stored before any preview so that tryDisplayPreview can read its
                // path and duration from the view model.
                recordViewModel.addRecord(outputPath, duration)
                // isForeground is set in onResume and cleared in onPause; a take that ends in the
                // background is displayed by the child-1 branch of onResume.
                if (isForeground) {
                    tryDisplayPreview()
                } else {
                    // Preview is shown once the activity is resumed again
                    pendingPreview = true
                }
            }
        })

        // The recorder is opened here only when the permission is already granted; otherwise
        // startRecorder opens it later. If opening throws, the error is reported and a toast
        // shown, but the unopened recorder is still returned.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                recorder.open()
            } catch (t: Exception) {
                CrashReport.postCatchedException(Exception("录制声卡错误", t))
                ToastHelper.showDelayed("录音功能不能正确启动，请退出重试")
            }
        }
        return recorder
    }

    /**
     * For request code 1, only a RECORD_AUDIO result is handled: granted starts recording at once,
     * denied shows a toast. Both paths return without calling super, and any other code or
     * permission set falls through to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                when {
                    permissions.indexOf(Manifest.permission.RECORD_AUDIO) != -1 -> {
                        // indexOf finds the permission's position so the matching entry in
                        // grantResults, which is aligned with permissions, is checked.
                        val i = permissions.indexOf(Manifest.permission.RECORD_AUDIO)
                        when (grantResults[i]) {
                            PackageManager.PERMISSION_GRANTED -> {
                                startRecorder()
                            }
                            else -> {
                                ToastHelper.showDelayed(getString(R.string.please_open_voice_require_permission))
                            }
                        }

                        return
                    }

                    else -> {
                    }
                }

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null rather than savedInstanceState, so the base class is given no saved state to
        // restore.
        super.onCreate(null)
        // The SDK log and the editor context are set up before any FastVideoEditor exists and are
        // torn down at the end of onDestroy.
        VideoManager.startSDKLog()
        FastVideoEditor.initContext(this, null)
        setContentView(R.layout.activity_voice)
        // Must run before the back button is configured, since that block reads canCancel.
        readCanCancelExtra()
        voice_back.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // The status bar is transparent here, so the back button's top margin is raised to at
            // least the status bar height; a larger margin from the layout is kept.
            params.topMargin = Math.max(ScreenWindowUtils.getStatusBarHeight(this@VoiceCardCreateActivity), params.topMargin)
            if (canCancel) {
                visibility = View.VISIBLE
                ViewEffects.addPressEffect(this)
                setOnClickListener { confirmGiveUp() }
            } else {
                // INVISIBLE keeps the button's space in the layout while leaving it without a
                // click listener.
                visibility = View.INVISIBLE
            }
        }
        prepareAvatarWithSVGA()
        voice_navigator.addOnChildChangeListener(object : ListenableViewFlipper.OnChildChangeListener {
            // Child 2 hides the scenario text and shows the animated avatar; children 0 and 1 do
            // the opposite and stop the animation.
            override fun onChildChanged(childIndex: Int) {
                when (childIndex) {
                    2 -> {
                        voice_scenario.visibility = View.GONE
                        voice_avatar.apply {
                            visibility = View.VISIBLE
                            startAvatarAnimation()
                        }
                    }
                    else -> {
                        voice_scenario.visibility = View.VISIBLE
                        voice_avatar.apply {
                            visibility = View.GONE
                            stopAvatarAnimation()
                        }
                    }
                }
                // Any child other than 2 resets the volume pair to the default; the volume
                // observer below then pushes it to the editor if one exists.
                when (childIndex) {
                    2 -> {
                    }
                    else -> {
                        scriptViewModel.volume.value = scriptViewModel.DEFAULT_VOLUME
                    }
                }
            }
        })

        ViewEffects.addPressEffect(voice_record_btn)
        voice_record_btn.setOnClickListener { startRecorder() }

        ViewEffects.addPressEffect(voice_select_btn)
        voice_select_btn.setOnClickListener { selectDialog.show() }

        ViewEffects.addPressEffect(voice_random_btn)
        // Only requests a new script; the result arrives asynchronously through the data observer
        // and onScriptArrival.
        voice_random_btn.setOnClickListener { scriptViewModel.script() }

        voice_recording_btn.apply {
            // The same 6 and 15 second bounds are used by tryDisplayPreview for the minimum and by
            // updateRecordingDuration for the cap.
            setupProgressbarInTime(6.0f, 15.0f)
            ViewEffects.addPressEffect(this)
            // Stopping ends the take; the result arrives through onRecordEnd, which decides
            // between preview and returning to the script.
            setOnClickListener { recorder.stopRecording() }
        }

        ViewEffects.addPressEffect(voice_back_record)
        voice_back_record.setOnClickListener { onBackRecordClick() }

        ViewEffects.addPressEffect(voice_change_background)
        // Replays the current script's background with the default preload, so the accompaniment
        // is included.
        voice_change_background.setOnClickListener { playWithScript(scriptViewModel.data.value) }

        val dialog = AdjustVolumeDialog(this)
        // The pair is (voice volume, background volume), the order used by playVoice and
        // resetEditorVolume.
        scriptViewModel.volume.observe(this, object : Observer<Pair<Float, Float>?> {
            override fun onChanged(value: Pair<Float, Float>?) {
                value?.let {
                    resetEditorVolume(it.first, it.second)
                }
            }
        })

        ViewEffects.addPressEffect(voice_change_volume)
        voice_change_volume.setOnClickListener { dialog.show() }

        ViewEffects.addPressEffect(voice_publish)
        voice_publish.setOnClickListener { uploadVoice() }
        // Requests the first script; background playback starts once it arrives in
        // onScriptArrival.
        scriptViewModel.script()
    }

    /**
     * Runs on the worker thread through playVoiceAsync. A blank record path does nothing, and with
     * no stored volume both tracks play at 1. The editor is created once and reused, but the audio
     * timeline is rebuilt on every call with the record as its only clip.
     */
    private fun playVoice(record: String, accompany: String) {
        AppLog.debug("VoiceCardCreateActivity.playVoice, record=$record, accompany=$accompany")
        if (record.isBlank()) {
            return
        }
        val volume = scriptViewModel.volume.value ?: Pair(1f, 1f)

        if (editor == null) {
            editor = FastVideoEditor(this)
        }
        val videoCover = FileUtils.getCacheFile(this, "fake_video_cover.png", false).absolutePath
        editor?.createAudioTimeline(voice_surface, videoCover, arrayOf(record))
        editor?.setAudioVolume(volume.first)

        // A failure to add the accompaniment is reported but does not stop playback, so the
        // preview then plays the voice alone.
        try {
            editor?.addBGM(accompany, 0)
            editor?.setBGVolume(volume.second)
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("合入BGM错误", e))
        }
        editor?.setPlayBackListener(object : FastVideoEditor.PlayBackListener {
            override fun onPlayBackFinished() {
                AppLog.debug("VoiceCardCreateActivity.onPlayBackFinished()")
                // Restarting at position 0 when playback finishes makes the preview loop until it
                // is stopped.
                editor?.playAudio(0L)
            }

            override fun onPlayBackProcess(progress: Long) {
                // Only progress values of zero or below are logged; every positive tick returns at
                // once.
                if (progress > 0) {
                    return
                }
                AppLog.debug("VoiceCardCreateActivity.onPlayBackProcess():${progress / 1_000_000f}")
            }
        })
        editor?.playAudio()
    }

    /**
     * Read by the recorder's end callback to decide whether the preview can be shown now or must
     * wait for onResume.
     */
    private var isForeground = false
    private var pendingPreview = false
    /**
     * Resumes whatever the displayed step needs, mirroring the branches in onPause.
     */
    override fun onResume() {
        super.onResume()
        isForeground = true
        when (voice_navigator.displayedChild) {
            0 -> {
                // Back on the script step, the background restarts with the accompaniment
                // preloaded.
                scriptViewModel.data.value?.let { playWithScript(it) }
            }
            1 -> {
                // A take that ended while paused is previewed now; the flag is cleared whether or
                // not it was set.
                if (pendingPreview) {
                    tryDisplayPreview()
                }
                pendingPreview = false
            }
            2 -> {
                // On the preview step the background plays without accompaniment (preload false
                // passes an empty track), and the editor resumes the voice-and-accompaniment mix.
                scriptViewModel.data.value?.let { playWithScript(it, preload = false) }
                editor?.playAudio()
            }
        }
    }

    /**
     * A recording in progress is not kept across a pause: it is stopped and the recorder state
     * reset while isForeground is already false, so a take reported afterward is deferred through
     * pendingPreview.
     */
    override fun onPause() {
        super.onPause()
        isForeground = false
        when (voice_navigator.displayedChild) {
            0 -> {
                script_background.stop()
            }
            1 -> {
                recorder.stopRecording()
                recorder.resetState()
            }
            2 -> {
                script_background.stop()
                editor?.stop()
            }
        }
    }

    /**
     * Defaults to true and is overwritten in onCreate from the "can_cancel" extra that Builder
     * writes.
     */
    private var canCancel = true
    private fun readCanCancelExtra() {
        canCancel = intent.getBooleanExtra("can_cancel", true)
    }

    /**
     * Leaves the preview without publishing: playback stops, the take is discarded, the flipper
     * returns to child 0 and the background restarts from the beginning.
     */
    private fun onBackRecordClick() {
        RepositoryManager.refreshCards()
        stopVoice()
        recordViewModel.resetUserData()
        voice_navigator.displayedChild = 0
        playWithScript(scriptViewModel.data.value, true)
    }

    override fun onBackPressed() {
        // performClick returns a non-null Boolean, so super runs only when the view reference is
        // null. With canCancel true this opens the give-up dialog instead of finishing; with
        // canCancel false the button has no listener, so back does nothing.
        voice_back?.performClick() ?: super.onBackPressed()
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    class Builder @JvmOverloads constructor(
            private val context: Context,
            private val canCancel: Boolean = true
    ) {
        fun start() {
            val intent = Intent(context, VoiceCardCreateActivity::class.java)
            intent.putExtra("can_cancel", canCancel)
            context.startActivity(intent)
        }
    }

    /**
     * The avatar stays hidden until child 2 is shown. Its details track the current user's model
     * for as long as the activity lives, and the wave animation is decoded from assets
     * asynchronously.
     */
    private fun prepareAvatarWithSVGA() {
        voice_avatar.visibility = View.GONE
        UserRepository.getInstance(UserManager.ins().uid()).observeUserModel(
                this,
                object : Observer<UserModelWrapper?> {
                    override fun onChanged(value: UserModelWrapper?) {
                        value?.user?.let { user ->
                            voice_avatar.apply {
                                setAvatar(user.portrait, user.gender)
                                setInfo(user.nick, user.birth, user.gender)
                                setLocation(user.location)
                            }
                        }
                    }
                })

        SVGAParser.shareParser().decodeFromAssets("home/home_avatar_wave.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                AppLog.debug("VoiceCardCreateActivity.prepareAvatarWithSVGA() parse avatar_wave.svga done!")
                voice_avatar.setWaveSvga(videoItem)
                // If the avatar started animating before decoding finished, the animation is
                // restarted so that it now includes the wave; otherwise the wave is simply stored
                // for the next start.
                if (voice_avatar.isAvatarPlaying()) {
                    voice_avatar.startAvatarAnimation()
                }
            }

            override fun onError() {
                AppLog.debug("VoiceCardCreateActivity.prepareAvatarWithSVGA() parse avatar_wave.svga error!")
            }
        })
    }

    /**
     * Does nothing while a link check fails or a one-to-one video link is active. Otherwise the
     * background restarts without accompaniment, the timer resets to 0, the recorder opens if
     * permission was missing at creation, recording starts and the flipper moves from child 0 to
     * child 1.
     */
    private fun startRecorder() {
        if (!LinkManager.linkCheck()) {
            return
        }
        if (VideoLinkOne2OneActivity.isLinking()) {
            return
        }
        // An incoming invite clicks the stop button, ending the take through the normal
        // onRecordEnd path.
        LinkManager.setReceiveInviteCallBack {
            voice_recording_btn.performClick()
        }
        val value = scriptViewModel.data.value
        playWithScript(value, restart = true, preload = false)
        updateRecordingDuration(0f)
        // Each take gets a unique name such as voice_1700.wav; compileVoice relies on the ".wav"
        // suffix to derive its output names.
        val path = FileUtils.getCacheFile(
                this,
                "voice_${System.currentTimeMillis()}.wav"
        ).absolutePath

        if (!recorder.isOpened()) {
            recorder.open()
        }
        recorder.startRecording(path)
        voice_navigator.showNext()
        // A missing background is reported as id 0.
        Trackers.getInstance().sendTrackData(RecordClickTrack(0, scriptViewModel.id().toString(), (scriptViewModel.background()?.id ?: 0).toString()))
    }

    /**
     * A null script is ignored. Otherwise the scenario text and background are shown, the shared
     * download state is cleared on the main thread, and the accompaniment is downloaded into a
     * cache directory named after the script id.
     */
    private fun onScriptArrival(script: Script?) {
        AppLog.debug("VoiceCardCreateActivity.onScriptArrival():script=${JsonUtils.toJson(script)}")
        script?.let {
            voice_scenario.text = it.scenario
            playWithScript(it)

            AndroidSchedulers
                    .mainThread()
                    .createWorker()
                    .schedule { DownloadNetUtil.stateLiveData.value = null }
            // compileVoice builds the same directory from scriptViewModel.id(), so the compile
            // step reads from this download location.
            val accompanyDir = FileUtils.getCacheFile(this, it.id.toString(), false)
            DownloadNetUtil.download(accompanyDir.absolutePath, url = it.accompany)
                    .observeOn(Schedulers.io())
                    .doOnNext { localPath ->
                        if (localPath.isNotBlank()) {
                            it.local = localPath
                        }
                    }
                    .subscribe(DefaultSubscriber("Download accompany error.${it.accompany}"))
            // Reports the script together with the id of its first background.
            Trackers.getInstance().sendTrackData(ScriptPresentTrack(0, it.id.toString(), it.backgrounds.get(0).id.toString()))
        }
    }

    /**
     * restart stops the player first. A null script or a script with no background changes nothing
     * further. With preload the accompaniment is the local file if downloaded, otherwise the URL;
     * without preload it is an empty string.
     */
    private fun playWithScript(script: Script?, restart: Boolean = false, preload: Boolean = true) {
        AppLog.debug("VoiceCardCreateActivity.playWithScript():restart=$restart, script=${JsonUtils.toJson(script)}")
        if (restart) {
            script_background.stop()
        }
        script?.let {
            val background = it.getBackground()
            if (background != null) {
                val accompany = when {
                    preload ->
                        it.local ?: it.accompany
                    else -> ""
                }
                // Type 1 passes the background url as the last argument with an empty first one;
                // type 2 passes url first and cover last. Any other type leaves the player
                // untouched.
                when (background.type) {
                    1 -> {
                        script_background.setContent("", accompany, background.url)
                    }
                    2 -> {
                        script_background.setContent(background.url, accompany, background.cover)
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside; cancel just closes it. Give-up discards
     * the take the same way onBackRecordClick does, without the card refresh.
     */
    private fun confirmGiveUp() {
        IkAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle2("是否放弃当前作品?")
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .setPositiveButton(resources.getString(R.string.give_up), DialogInterface.OnClickListener { dialog, _ ->
                    stopVoice()
                    recordViewModel.resetUserData()
                    voice_navigator.displayedChild = 0
                    DialogHelper.dismiss(dialog as Dialog)
                    playWithScript(scriptViewModel.data.value, true)
                })
                .create()
                .show()
    }

    /**
     * The shown value is capped at 15.0, so 16.2 seconds displays "15.0" and 7.04 displays "7.0".
     * Reaching 15 seconds stops the recorder, which then reports the end through onRecordEnd.
     */
    private fun updateRecordingDuration(duration: Float) {
        voice_recording_duration_max.text = "15.0"
        voice_recording_duration.text = String.format(Locale.getDefault(), "%.1f", Math.min(duration, 15.0f))
        voice_recording_btn.setProgressInTime(duration)
        if (duration >= 15.0f) {
            recorder.stopRecording()
        }
    }

    /**
     * Requires a current script. A take passes only if the recorder reported at least 6.0 and the
     * duration measured from the file is at least 6000; failing either check shows a toast,
     * discards the take and steps back from child 1 to child 0.
     */
    private fun tryDisplayPreview() {
        AppLog.debug("VoiceCardCreateActivity.tryDisplayPreview():${recordViewModel.duration()}. ${recordViewModel.path()}")

        val value = scriptViewModel.data.value ?: return
        when {
            recordViewModel.duration() >= 6.0f -> {
                val path = recordViewModel.path()
                // toInt truncates the measured duration before it is compared against 6000.
                val real = VideoEffect.getVideoDuration(path).toInt()
                AppLog.debug("VoiceCardCreateActivity.tryDisplayPreview():real = $real")
                when {
                    real >= 6000f -> {
                        // The mix plays on the worker thread while the flipper moves on to child
                        // 2.
                        playVoiceAsync(path, value.local ?: value.accompany)
                        voice_navigator.showNext()
                    }
                    else -> {
                        ToastHelper.showDelayed("录音不能低于6.0秒哦")
                        recordViewModel.resetUserData()
                        voice_navigator.showPrevious()
                    }
                }
            }
            else -> {
                ToastHelper.showDelayed("录音不能低于6.0秒哦")
                recordViewModel.resetUserData()
                voice_navigator.showPrevious()
            }
        }
        // The flipper has already moved, so this is false on child 2 (background silent while the
        // editor plays the mix) and true after a step back to child 0 (accompaniment restored).
        playWithScript(value, true, voice_navigator.displayedChild < 2)
    }

    /**
     * Returns null until the first preview has created the editor.
     */
    fun getEditor(): FastVideoEditor? {
        return editor
    }

    /**
     * Schedulers.from with an executor that posts to workerHandler runs playVoice on the single
     * worker thread, so editor creation and timeline rebuilds happen there in order; errors go to
     * DefaultSubscriber.
     */
    private fun playVoiceAsync(record: String, accompany: String) {
        AppLog.debug("VoiceCardCreateActivity.playVoiceAsync, record=$record, accompany=$accompany")
        Observable.just(Pair(record, accompany))
                .observeOn(Schedulers.from {
                    workerHandler.post(it)
                })
                .doOnNext {
                    playVoice(it.first, it.second)
                }
                .subscribe(DefaultSubscriber("VoiceCardCreateActivity.playVoiceAsync() error.$record, $accompany"))
    }

    /**
     * Only onDestroy passes release = true; other callers just stop playback so the editor can be
     * reused, and the field is left set either way.
     */
    private fun stopVoice(release: Boolean = false) {
        AppLog.debug("VoiceCardCreateActivity.stopVoice")
        editor?.stop()
        if (release) {
            editor?.release()
        }
    }

    /**
     * Does nothing before an editor exists; the stored volume is applied by the next playVoice
     * instead.
     */
    private fun resetEditorVolume(audio: Float, bg: Float) {
        AppLog.debug("VoiceCardCreateActivity.resetEditorVolume():$audio, $bg")
        if (editor != null) {
            editor?.setAudioVolume(audio)
            editor?.setBGVolume(bg)
        }
    }

    private fun compileVoice(card: VoiceCard): Observable<String> {
        AppLog.debug("VoiceCardCreateActivity.compileVoiceWithAccompany")
        // With an editor, the take is compiled with the downloaded accompaniment into the recording
        // path with ".wav" replaced, e.g. voice_1700.wav becomes voice_1700.mp3, which is uploaded,
        // and the ".mp4" sibling is deleted; a failed compile ends in an error. With no editor the
        // raw recording path is uploaded.
        val output = card.voice
        if (editor != null) {
            val mp4Output = output.replace(".wav", ".mp4")
            val mp3Output = output.replace(".wav", ".mp3")
            val accompanyDir = FileUtils.getCacheFile(this, scriptViewModel.id().toString(), false)
            // Removing before observing keeps a single registration across repeated publishes; the
            // observer is removed again when the download completes.
            DownloadNetUtil.stateLiveData.removeObserver(downloadObserver)
            DownloadNetUtil.stateLiveData.observe(this, downloadObserver)
            // Clears the shared state on the main thread so a result from an earlier download is
            // not reported for this one.
            AndroidSchedulers.mainThread().createWorker().schedule { DownloadNetUtil.stateLiveData.value = null }
            // Each downloaded accompaniment path is compiled in turn; the emitted mp3 path
            // completes the inner observable and a compile failure surfaces as an error for
            // uploadVoice.
            return DownloadNetUtil.download(accompanyDir.absolutePath, url = card.accompany)
                    .doOnCompleted {
                        AppLog.debug("VoiceCardCreateActivity.downloadAccompany.doOnCompleted()")
                        DownloadNetUtil.stateLiveData.removeObserver(downloadObserver)
                    }
                    .concatMap { accompany ->
                        Observable.create<String> { subscriber ->
                            editor?.setCompileProgressListener(object : FastVideoEditor.CompileListener {
                                override fun onCompileProgress(progress: Int) {
                                }

                                override fun onCompileFinished() {
                                    subscriber.onNext(mp3Output)
                                    subscriber.onCompleted()
                                }

                                override fun onCompileFailed() {
                                    subscriber.onError(Exception("Compile voice failed.$mp3Output"))
                                }
                            })
                            editor?.complieAudioTimeline(accompany, mp3Output)
                        }
                    }
                    .doOnNext { File(mp4Output).delete() }
        } else {
            return Observable.just(output)
        }
    }

    /**
     * Posts the card as START at once, then compiles and uploads it. Any error in the chain posts
     * the card as FAILED. A successful response replaces card.voice with the uploaded URL before
     * posting and creating the card; an unsuccessful one shows a toast and posts FAILED; a null
     * response is ignored.
     */
    private fun uploadVoice() {
        AppLog.debug("VoiceCardCreateActivity.uploadVoiceWithAccompany")

        AndroidSchedulers.mainThread().createWorker().schedule { DownloadNetUtil.stateLiveData.value = null }
        // PROCESS is reached statically, so resetting its arguments affects every reader of that
        // status, not just this card.
        RecordViewModel.Status.PROCESS.apply {
            arg1 = 0
            arg2 = 0
        }
        // The card carries the script id, the background id or 0, the accompaniment, the local
        // recording path, its duration and START.
        val card = VoiceCard(
                scriptViewModel.id(),
                scriptViewModel.background()?.id ?: 0,
                scriptViewModel.accompany(),
                recordViewModel.path(),
                recordViewModel.duration(),
                RecordViewModel.Status.START)
        recordViewModel.publish.postValue(card)

        compileVoice(card)
                .concatMap { output ->
                    Observable.fromCallable { UploadType.VOICE.uploadSync(output) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                }
                .doOnError {
                    AppLog.debug("VoiceCardCreateActivity.onError():${it.message}")
                    card.status = RecordViewModel.Status.FAILED
                    recordViewModel.publish.postValue(card)
                }
                .doOnNext {
                    AppLog.debug("VoiceCardCreateActivity.done!")
                    if (it != null) {
                        if (it.isSuccess) {
                            Trackers.getInstance().sendTrackData(UploadVoiceTrack(0, scriptViewModel.id().toString(),
                                    (scriptViewModel.background()?.id ?: 0).toString(), it.urlOrEmpty))
                            card.voice = it.urlOrEmpty
                            recordViewModel.publish.postValue(card)
                            recordViewModel.create(card)
                        } else {
                            ToastHelper.showDelayed("网络不稳定，请重试")
                            card.status = RecordViewModel.Status.FAILED
                            recordViewModel.publish.postValue(card)
                        }
                    }
                }
                .subscribe(DefaultSubscriber("Publish voice card error."))
                .apply { recordViewModel.watch(this) }
    }

    /**
     * Teardown runs in order: the dialog is dismissed if added, the editor is stopped and
     * released, the background player, recorder and avatar are released, and the worker queue is
     * cleared before its thread quits. The editor context and SDK log are closed last, after the
     * editor itself is gone.
     */
    override fun onDestroy() {
        AppLog.debug("VoiceCardCreateActivity.onDestroy")
        super.onDestroy()
        if (selectDialog.isAdded) {
            selectDialog.dismissAllowingStateLoss()
        }
        stopVoice(true)
        script_background.stop()
        recorder.resetState()
        voice_avatar.releaseAvatar()
        workerHandler.removeCallbacksAndMessages(null)
        workerThread.quitSafely()
        FastVideoEditor.closeContext()
        VideoManager.stopSDKLog()
    }

    /**
     * Started on first use, which is when workerHandler is first created.
     */
    private val workerThread: HandlerThread by lazy {
        HandlerThread("VoiceCardCreateActivity").apply { start() }
    }
    private val workerHandler by lazy { Handler(workerThread.looper) }

    /**
     * A null state is ignored. Success sends a download track; failure sends an error track whose
     * message is prefixed with "[DOWNLOAD]". Any other state sends nothing.
     */
    private fun onDownloadResult(state: DownloadNetUtil.DownloadState?) {
        state?.let {
            if (it.isSuccess) {
                AppLog.debug("VoiceCardCreateActivity.download ${state.url} success")
                Trackers.getInstance().sendTrackData(DownloadAccompanyTrack(0, scriptViewModel.id().toString(), (scriptViewModel.background()?.id ?: 0).toString()))
            } else if (it.isFailed) {
                AppLog.debug("VoiceCardCreateActivity.download ${state.url} error.${state.error}")
                Trackers.getInstance().sendTrackData(VoiceCreateErrorTrack(0, scriptViewModel.id().toString(), (scriptViewModel.background()?.id ?: 0).toString(),
                        "[DOWNLOAD]${state.error}"))
            }
        }
    }

    /**
     * Lazy, so the same instance is passed to both removeObserver and observe in compileVoice.
     */
    private val downloadObserver: Observer<DownloadNetUtil.DownloadState?> by lazy {
        object : Observer<DownloadNetUtil.DownloadState?> {
            override fun onChanged(value: DownloadNetUtil.DownloadState?) {
                onDownloadResult(value)
            }
        }
    }

    companion object
}
