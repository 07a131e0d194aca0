/*
 * Base class for bottom-anchored dialog fragments. onCreateView inflates a shared frame and hands
 * its content FrameLayout to the subclass through onContentCreated, and onStart then slides the
 * frame in. Every way of closing ends in dismiss: the back key, a touch outside, a tap on the
 * content or a direct call. dismiss plays the exit animation and only then removes the fragment,
 * and the optional DialogCallback gets onStateChanged(0) after the enter step and
 * onStateChanged(1) after the exit step. The canceled flag becomes true once the enter step has
 * run, so later onStart calls skip it, while exiting blocks a second exit until onCreateDialog
 * builds a new dialog.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.galleza.soulmatch.DialogCallback
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.QueueDialog
import com.galleza.soulmatch.enableAccessibilityClick
import com.gyf.immersionbar.ImmersionBar
import com.tencent.bugly.crashreport.CrashReport

abstract class BottomBaseDialog @JvmOverloads constructor(
    private val act: FragmentActivity,
    val callback: DialogCallback? = null
) : DialogFragment(), QueueDialog {

    /**
     * Content frame found in onCreateView; reading it before then throws, which is why
     * isParentInitialized exists.
     */
    lateinit var parent: FrameLayout

    /**
     * Set by markDismissed once the enter step finishes, or by setCanceled; while it is true,
     * animateEnter skips the slide-in unless shouldForceEnterAnimation returns true.
     */
    private var canceled = false

    /**
     * True from the first effective dismiss until onCreateDialog runs again, so the exit animation
     * and the finish listener fire once per shown dialog.
     */
    private var exiting = false

    /**
     * Invoked by dismiss through getDismissListener each time an exit starts, whether or not an
     * animation plays.
     */
    private var dismissLis: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar is either transparent or tinted with the base background, and the
        // navigation bar setting follows isNonModal.
        ImmersionBar.with(this).apply {
            if (shouldUseTransparentBackground()) {
                transparentBar()
            } else {
                navigationBarColor(R.color.base_background)
            }
            navigationBarEnable(isNonModal())
            keyboardEnable(true)
            init()
        }
    }

    protected open fun isNonModal(): Boolean = true

    /**
     * Returns the activity passed to the constructor, which is available even while the fragment
     * is not attached.
     */
    fun requireHostActivity(): FragmentActivity = act

    fun setCanceled(canceled: Boolean) {
        this.canceled = canceled
    }

    fun isCanceled(): Boolean {
        return canceled
    }

    override fun setOnFinishListener(listener: () -> Unit) {
        this.dismissLis = listener
    }

    open fun getDismissListener(): () -> Unit = dismissLis

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, because onCreateDialog reads theme when it builds the
        // Dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.IkBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A freshly built dialog starts with no exit running, so an instance that is shown again
        // can be dismissed again.
        exiting = false
        return object : Dialog(act, theme) {
            /**
             * Framework cancels, such as a touch outside, go through dismiss so that they animate
             * out instead of closing at once.
             */
            override fun cancel() {
                this@BottomBaseDialog.dismiss()
            }
        }.apply {
            configureWindow(this)
            setCancelable(isDismissable())
            setCanceledOnTouchOutside(isCanceledOnTouchOutside())
            // Back is consumed on both down and up but dismisses only on down, so one press gives
            // one dismiss attempt; menu is swallowed and every other key passes through.
            setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent): Boolean {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            dismissIfCancelable()
                        }
                        return true
                    }
                    return i == KeyEvent.KEYCODE_MENU
                }
            })
            // The window type is overwritten only when an overlay is requested and isNonModal
            // returns false.
            if (shouldUseOverlayWindow()) {
                if (!isNonModal()) {
                    window?.attributes?.type = 1999
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_bottom_base,
            container,
            false
        ).also { view ->
            parent = view.findViewById(R.id.content_layout)
            // Returning false from shouldHandleContentClick leaves the frame without a click
            // handler, so tapping the content does not close the dialog.
            if (shouldHandleContentClick()) {
                parent.enableAccessibilityClick()
                parent.setOnClickListener(ContentClickListener(this))
            }
            // The subclass fills the frame here, after parent is set and the click handler is
            // attached.
            onContentCreated(parent)
        }
    }

    abstract fun onContentCreated(layout: FrameLayout)

    /** The dialog's content as it is made: set before onContentCreated, unlike the fragment's view. */
    fun view(): View = parent

    protected open fun shouldHandleContentClick(): Boolean = true

    open fun shouldForceEnterAnimation() = false

    open fun shouldUseOverlayWindow(): Boolean = true

    protected open fun shouldUseTransparentBackground() = false

    /**
     * With canceled false or the entry forced, the animation runs, then after a 100 ms post it
     * reports state 0 and calls markDismissed. Otherwise, or when createEnterAnimation returns
     * null, it reports and marks at once.
     */
    private fun animateEnter() {
        parent.clearAnimation()
        val animation = if (shouldForceEnterAnimation() || !canceled) {
            createEnterAnimation()?.also { animation ->
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) = Unit
                    override fun onAnimationEnd(animation: Animation?) {
                        parent.postDelayed({
                            try {
                                callback?.onStateChanged(0)
                            } finally {
                                // finally keeps markDismissed running even when the callback
                                // throws, so a failing callback still stops a repeated entry.
                                markDismissed()
                            }
                        }, 100)
                    }

                    override fun onAnimationStart(animation: Animation?) = Unit
                })
            }
        } else null

        if (animation == null) {
            try {
                callback?.onStateChanged(0)
            } finally {
                markDismissed()
            }
        } else {
            // An unattached frame hands the start to AttachStateListener, which begins the
            // animation once the frame joins a window.
            if (parent.isAttachedToWindow) {
                parent.startAnimation(animation)
            } else {
                parent.addOnAttachStateChangeListener(AttachStateListener(parent, this, animation))
            }
        }
    }

    /**
     * Lets subclasses check for the frame before touching the lateinit parent.
     */
    protected fun isParentInitialized() = ::parent.isInitialized

    override fun onStart() {
        try {
            super.onStart()
            // Skipped while the host activity is going away; any exception here goes to the crash
            // reporter instead of leaving the lifecycle call.
            if (act.isFinishing || act.isDestroyed) return
            animateEnter()
        } catch (e: Exception) {
            CrashReport.postCatchedException(
                Exception(
                    "BottomBaseDialog onStart Exception: ",
                    e
                )
            )
        }
    }

    /**
     * Strips the decor padding and sizes the window to wrap its height and take the screen width
     * capped at ScreenUtils.getMaxWidth. For example, a screen of 1440 with a cap of 1080 gives
     * 1080, while a screen of 720 keeps 720.
     */
    open fun configureWindow(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            val params = attributes
            params.gravity = getGravity()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            val width = ScreenUtils.getScreenWidth(context)
            val maxWidth = ScreenUtils.getMaxWidth(context)
            params.width = if (width >= maxWidth) maxWidth else width
            try {
                // A failure to apply the attributes is ignored, which leaves the window's earlier
                // attributes in place.
                attributes = params
            } catch (e: Exception) {}
        }
    }

    open fun getGravity(): Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    open fun isDismissable(): Boolean = true

    /**
     * Defaults to the same answer as isDismissable, so a non-dismissable dialog also ignores
     * touches outside.
     */
    open fun isCanceledOnTouchOutside(): Boolean = isDismissable()

    fun isDialogShowing(): Boolean {
        // False before onCreateDialog has built a dialog.
        return dialog?.isShowing ?: false
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun show() {
        // Does nothing when the fragment is already added, the dialog is showing or the activity
        // is finishing or destroyed. A leftover fragment tagged with this class name is removed
        // first, and any exception leaves the dialog unshown.
        if (isAdded) return
        if (!isDialogShowing() && !act.isFinishing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!act.isDestroyed) {
                    try {
                        act.supportFragmentManager.findFragmentByTag(javaClass.name)
                            ?.also { fragment ->
                                act.supportFragmentManager.beginTransaction()
                                    .remove(fragment).commitAllowingStateLoss()
                            }
                        show(act.supportFragmentManager, javaClass.name)
                    } catch (e: Exception) {}
                }
            } else {
                try {
                    act.supportFragmentManager.findFragmentByTag(javaClass.name)
                        ?.also { fragment ->
                            act.supportFragmentManager.beginTransaction()
                                .remove(fragment).commitAllowingStateLoss()
                        }
                    show(act.supportFragmentManager, javaClass.name)
                } catch (e: Exception) {}
            }
        }
    }

    /**
     * A new animation is loaded on each call, so the listener that animateEnter sets belongs to
     * this run; returning null skips the slide-in and reports state 0 straight away.
     */
    open fun createEnterAnimation(): Animation? {
        return AnimationUtils.loadAnimation(act, R.anim.bottom_to_current)
    }

    /**
     * Called once the enter step completes; as a result the next onStart skips the enter
     * animation.
     */
    open fun markDismissed() {
        this.canceled = true
    }

    open fun dismissWithoutStateLoss() {
        super.dismissAllowingStateLoss()
    }

    /**
     * Once the slide-out ends, or at once if createExitAnimation returns null, it reports state 1
     * and removes the fragment with state loss allowed; finally keeps the removal even if the
     * callback throws.
     */
    private fun animateExit() {
        parent.clearAnimation()
        createExitAnimation()?.also { animation ->
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) = Unit
                override fun onAnimationEnd(animation: Animation?) {
                    try {
                        callback?.onStateChanged(1)
                    } finally {
                        dismissWithoutStateLoss()
                    }
                }
                override fun onAnimationStart(animation: Animation?) = Unit
            })
        }.let { animation ->
            if (animation == null) {
                try {
                    callback?.onStateChanged(1)
                } finally {
                    dismissWithoutStateLoss()
                }
            } else {
                parent.startAnimation(animation)
            }
        }
    }

    open fun createExitAnimation(): Animation? {
        return AnimationUtils.loadAnimation(act, R.anim.current_to_bottom)
    }

    /**
     * Used by the back key, so a non-dismissable dialog stays open.
     */
    open fun dismissIfCancelable() {
        if (isDismissable()) {
            dismiss()
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun dismiss() {
        val dialogNotShowing = !isDialogShowing()
        // Repeated calls, e.g. click plus back, run the exit only once while showing.
        if (dialogNotShowing || exiting) return
        exiting = true

        (context as ContextWrapper).baseContext.let { contextWrapper ->
            if (contextWrapper is Activity) {
                // The exit animation, and with it the removal that follows, runs only while the
                // base context is an activity that is neither finishing nor destroyed; any other
                // base context always animates.
                if (!contextWrapper.isFinishing) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!contextWrapper.isDestroyed) {
                            animateExit()
                        }
                    } else {
                        animateExit()
                    }
                }
            } else {
                animateExit()
            }
        }
        // The finish listener fires as the exit starts, before the animation ends.
        getDismissListener().invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Subclasses that keep looked-up views drop them here.
     */
    open fun clearViewCache() {}

    /**
     * Looks the id up in the fragment's view on every call and gives null before that view exists.
     */
    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onSaveInstanceState(outState: Bundle) {}
}
