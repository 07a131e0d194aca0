/*
 * Plays a one-shot enter-group animation built from up to two SVGA layers: an effect that shows
 * the user's portrait and a line of text, and a vehicle. playEnterGroup loads the resource files
 * through PrivilegeResourceManager inside a coroutine, starts each layer whose file was found, and
 * then arms at most one PlayCallback. Only the armed layer's end reports onEnterGroupFinished to
 * the presenter. Each PlayCallback hides its own SVGA view when that layer ends. The view also
 * serves as its own lifecycle owner for the coroutine scope.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.formatLogMessage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.EnterGroupPresenter
import com.galleza.soulmatch.PrivilegeResourceManager
import com.galleza.soulmatch.EnterGroupView
import com.galleza.soulmatch.LifeOwnerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.present.EffectBean
import com.galleza.soulmatch.present.EnterGroupBean
import com.galleza.soulmatch.present.VehicleBean
import com.galleza.soulmatch.getLifecycleScope
import com.opensource.iksvgaplayer.IKSVGAImageView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAVideoEntity

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.launch

/**
 * Hosts the two SVGA views inflated from view_enter_group and drives them for the presenter held
 * in pEnterGroup, which may be null; every completion report is skipped while it is null.
 */
class GroupChatEnterGroupView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attributeSet, defStyleAttr), LifeOwnerView, EnterGroupView {
    /**
     * getLifecycle sets this registry to STARTED on every read, and nothing here ever moves it to
     * another state.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    var pEnterGroup: EnterGroupPresenter? = null

    /**
     * findViewById is wrapped in lazy because property initializers run before init; the first
     * access, in init, comes after View.inflate, so the view is found. The callback starts
     * disarmed.
     */
    private val effectCallbackLazy = lazy { PlayCallback(findViewById(R.id.enterGroupSVGA), false) { pEnterGroup?.onEnterGroupFinished() } }
    private val effectCallback by effectCallbackLazy

    private val vehicleCallbackLazy = lazy { PlayCallback(findViewById(R.id.enterGroupVehicleSVGA), false) { pEnterGroup?.onEnterGroupFinished() } }
    private val vehicleCallback by vehicleCallbackLazy

    init {
        View.inflate(context, R.layout.view_enter_group, this)
        findViewById<IKSVGAImageView>(R.id.enterGroupSVGA).apply {
            // A single loop means onFinished marks the end of one pass of the animation.
            loops = 1
            setCallback(effectCallback)
        }
        findViewById<IKSVGAImageView>(R.id.enterGroupVehicleSVGA).apply {
            loops = 1
            setCallback(vehicleCallback)
        }
    }

    override fun isPlaying(): Boolean {
        // With no inflated children there is nothing to play; otherwise the view is playing if
        // either layer is animating.
        if (childCount <= 0) return false
        return findViewById<IKSVGAImageView>(R.id.enterGroupSVGA).isAnimating || findViewById<IKSVGAImageView>(R.id.enterGroupVehicleSVGA).isAnimating
    }

    override fun playEnterGroup(portrait: String, bean: EnterGroupBean) {
        // Both callbacks are disarmed first, so a layer still ending from an earlier call cannot
        // report finish in the middle of this one.
        effectCallback.setPlayNext(false)
        vehicleCallback.setPlayNext(false)
        // When both are available, example: effect found and vehicle missing gives ef=true,
        // vf=false, so the effect is armed. When both are found the vehicle is armed and the
        // effect ends silently. When neither is found, finish is reported at once.
        if (bean.isEffectAvailable() && bean.isVehicleAvailable()) {
            getLifecycleScope(this).launch {
                val effectFile = PrivilegeResourceManager.loadJoinEffectFile(bean.effect.id)
                val ef = if (effectFile != null){
                    playEffect(portrait, bean.effect, effectFile)
                    true
                } else {
                    false
                }
                val vehicleFile = PrivilegeResourceManager.loadVehicleFile(bean.vehicle.id)
                val vf = if (vehicleFile != null) {
                    playVehicle(portrait, bean.vehicle, vehicleFile)
                    true
                } else {
                    false
                }
                AppLog.debug(formatLogMessage("$ef, $vf"))
                if (!ef && !vf) {
                    pEnterGroup?.onEnterGroupFinished()
                } else if (!vf) {
                    effectCallback.setPlayNext(true)
                } else {
                    vehicleCallback.setPlayNext(true)
                }
            }
        } else if (bean.isEffectAvailable()) {
            getLifecycleScope(this).launch {
                val effectFile = PrivilegeResourceManager.loadJoinEffectFile(bean.effect.id)
                val ef = if (effectFile != null){
                    playEffect(portrait, bean.effect, effectFile)
                    true
                } else {
                    false
                }
                AppLog.debug(formatLogMessage("$ef"))
                // If the effect file is missing, the effect cannot end, so finish is reported here
                // instead.
                if (ef) effectCallback.setPlayNext(true) else pEnterGroup?.onEnterGroupFinished()
            }
        } else if (bean.isVehicleAvailable()) {
            getLifecycleScope(this).launch {
                val vehicleFile = PrivilegeResourceManager.loadVehicleFile(bean.vehicle.id)
                val vf = if (vehicleFile != null) {
                    playVehicle(portrait, bean.vehicle, vehicleFile)
                    true
                } else {
                    false
                }
                AppLog.debug(formatLogMessage("$vf"))
                if (vf) vehicleCallback.setPlayNext(true) else pEnterGroup?.onEnterGroupFinished()
            }
        }
    }

    private fun playEffect(portraitUrl: String?, effectBean: EffectBean, file: File) {
        AppLog.debug(formatLogMessage("$portraitUrl, ${effectBean.id}, $file"))
        val entity = SVGADynamicEntity()
        // Only a non-blank URL starting with "http" replaces the "avatar" slot; otherwise the
        // animation keeps its own image.
        if (!portraitUrl.isNullOrBlank() && portraitUrl.startsWith("http")) {
            entity.setDynamicImage(portraitUrl, "avatar")
        }
        val textPaint = TextPaint()
        textPaint.textSize = 24.dpToPxInt().toFloat()
        textPaint.color = context.resources.getColor(R.color.inke_color_white)
        textPaint.style = Paint.Style.FILL
        textPaint.flags = Paint.ANTI_ALIAS_FLAG
        textPaint.textAlign = Paint.Align.LEFT

        // The effect text is drawn into a bitmap that fills the "content" slot of the animation
        val bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(context) + 300, 75.dpToPxInt(), Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            val fontHeight = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
            // Example: ascent -20, descent 5, bottom 6 gives fontHeight 25 and baseLine 25-6-5=14.
            // With 48dp equal to 48 px, startY = 14 + (48-25)/2 = 25.5.
            val baseLine = fontHeight - textPaint.fontMetrics.bottom - textPaint.fontMetrics.descent
            val startX = 0f
            val startY = baseLine + (48.dpToPxInt() - fontHeight) / 2
            canvas.drawText(effectBean.text, startX, startY, textPaint)
        }
        entity.setDynamicImage(bitmap, "content")

        // The second lambda calls effectCallback.onFinished directly. It hides the view and, if
        // the callback is armed, reports finish just as a normal end would.
        findViewById<IKSVGAImageView>(R.id.enterGroupSVGA)
            .decodeFromInputStream(FileInputStream(file), file.name, { videoItem: SVGAVideoEntity ->
                findViewById<IKSVGAImageView>(R.id.enterGroupSVGA).apply {
                    setVideoItem(videoItem, entity)
                    visibility = View.VISIBLE
                    startAnimation()
                }
            }, {
                effectCallback.onFinished()
            })
    }


    private fun playVehicle(portraitUrl: String?, vehicleBean: VehicleBean, file: File) {
        AppLog.debug(formatLogMessage("$portraitUrl, ${vehicleBean.id}, $file"))
        findViewById<IKSVGAImageView>(R.id.enterGroupVehicleSVGA)
            .decodeFromInputStream(FileInputStream(file), file.name, { videoItem: SVGAVideoEntity ->
                findViewById<IKSVGAImageView>(R.id.enterGroupVehicleSVGA).apply {
                    // The vehicle is played without a dynamic entity, so no portrait or text is
                    // inserted.
                    setVideoItem(videoItem)
                    visibility = View.VISIBLE
                    startAnimation()
                }
            }, {
                vehicleCallback.onFinished()
            })
    }

    override fun getLifecycle(): Lifecycle {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        return lifecycleRegistry
    }

    override fun getLifeOwner(): GroupChatEnterGroupView = this

    /**
     * One instance is bound to each SVGA view. The playNext flag decides whether the end of that
     * view's animation is forwarded to nextCallback.
     */
    class PlayCallback(private val svgaView: SVGAImageView, private var playNext: Boolean, private val nextCallback: () -> Unit) :
        SVGACallback {

        fun setPlayNext(next: Boolean) {
            playNext = next
        }

        /**
         * The view is hidden on every end, armed or not. nextCallback runs only when playNext is
         * true at that moment.
         */
        override fun onFinished() {
            AppLog.debug(formatLogMessage("$playNext, $svgaView, $nextCallback"))
            try {
                svgaView.visibility = View.GONE
                if (playNext) {
                    nextCallback()
                }
            } catch (e: Exception) {
                // exceptions from hiding the view or from the callback are ignored
            }
        }

        /**
         * Start, progress and stop events are not used; only onFinished drives the sequence.
         */
        override fun onStart() {}

        override fun onProgress(step: Int, progress: Double) {}

        override fun onStop() {}
    }
}
