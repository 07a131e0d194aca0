/*
 * Shows a bottom dialog with two seek bars, one for voice and one for music, that edit a volume
 * pair held in ScriptViewModel. onContentCreated inflates the layout and wires both bars. Any
 * progress change on either bar, whether made by the user or by code, calls animateEnter, which
 * reads both bars and posts them together as fractions. onStart copies the stored pair, or
 * DEFAULT_VOLUME when none is set, back onto the bars. onContentCreated must therefore run before
 * onStart, or the lateinit bars throw.
 */
package com.galleza.soulmatch.voice.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.voice.model.ScriptViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("ValidFragment")
class AdjustVolumeDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    /**
     * Looked up through the host activity on first use, not when the dialog is constructed.
     */
    private val script: ScriptViewModel by lazy {
        ViewModelHelper.of(activity).get(ScriptViewModel::class.java)
    }

    private lateinit var voiceSeekBar: SeekBar
    private lateinit var musicSeekBar: SeekBar

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_adjust_volume, parent)
        parent.findViewById<View>(R.id.volume_adjust_panel).apply {
            enableAccessibilityClick(this)
            // A click that passes the double-click check only launches a main-thread log job,
            // which is handed to createOwnerLifecycleJob together with the clicked view.
            setOnClickListener {
                // Ignore clicks rejected by the click guard
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) { AppLog.debug("VoiceCardCreateActivity.onPanelClick()") }, it)
            }
        }

        voiceSeekBar = parent.findViewById(R.id.seekbar_volume_voice) as SeekBar
        voiceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                AppLog.debug("VoiceCardCreateActivity.onVoiceVolumeStart():" + seekBar?.progress)
            }

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                AppLog.debug("VoiceCardCreateActivity.onVoiceVolumeChange():" + progress )
                // fromUser is not checked, so this runs for progress set in code as well as for
                // drags, and each call posts both bars' values.
                animateEnter()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                AppLog.debug("VoiceCardCreateActivity.onVoiceVolumeStop():" + seekBar?.progress)
            }
        })

        musicSeekBar = parent.findViewById(R.id.seekbar_volume_music) as SeekBar
        musicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                AppLog.debug("VoiceCardCreateActivity.onMusicVolumeStart():" + seekBar?.progress)
            }

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                AppLog.debug("VoiceCardCreateActivity.onMusicVolumeChange():" + progress )
                // Same path as the voice bar: any change posts the current voice and music
                // fractions together.
                animateEnter()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                AppLog.debug("VoiceCardCreateActivity.onMusicVolumeStop():" + seekBar?.progress)
            }
        })
    }

    /**
     * Posts both bars together as a pair, each mapped from progress to a fraction (progress 75
     * gives 0.75f). Does nothing until the content views exist.
     */
    fun animateEnter() {
        AppLog.debug("AdjustVolumeDialog.postVolume():${isParentInitialized()}")
        if (!isParentInitialized()) {
            return
        }

        // Progress is treated as a 0 to 100 scale, so a voice bar at 40 and a music bar at 100
        // post Pair(0.4f, 1.0f).
        val voice = voiceSeekBar.progress.toFloat() / 100f
        val music = musicSeekBar.progress.toFloat() / 100f
        // postValue delivers on the main thread later, so when posts come quickly, observers may
        // see only the last pair.
        script.volume.postValue(Pair(voice, music))
    }

    override fun onStart() {
        super.onStart()
        // Each fraction is scaled back to 0 to 100 and truncated by toInt, so a stored 0.75f sets
        // progress 75.
        val volume: Pair<Float, Float> = script.volume.value ?: script.DEFAULT_VOLUME
        // Setting progress here fires onProgressChanged, which posts the pair again through
        // animateEnter.
        voiceSeekBar.progress = (volume.first * 100f).toInt()
        musicSeekBar.progress = (volume.second * 100f).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
