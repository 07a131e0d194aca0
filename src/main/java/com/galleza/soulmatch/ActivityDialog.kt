/*
 * Builds a promotional bottom dialog that shows a banner image, with an optional close button, and
 * runs it through DialogQueue by priority. showPopup first learns from the server whether banners
 * belong on the home page or the message tab and caches that in popupType. Only a caller whose
 * page matches then enqueues a request that fetches the banner and builds the dialog when
 * needPop() is true. A login listener resets popupType to -1 after logout, so the next call
 * fetches it again. Tapping the cover opens the jump link, either as an in-app route or a web
 * page, or simply dismisses the dialog.
 */
package com.galleza.soulmatch

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.http.ActivityBean
import com.galleza.soulmatch.http.ApiActivityMainPagePopupBannerBean
import com.galleza.soulmatch.http.ApiUserPopupTypeBean
import com.galleza.soulmatch.track.DiscoveryBannerClickTrack
import com.galleza.soulmatch.track.DiscoveryBannerShowTrack
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ActivityDialog internal constructor(
    fragmentActivity: FragmentActivity,
    private val bean: ActivityBean,
    private val isTabMessage: Boolean
) : BottomBaseDialog(fragmentActivity) {

    companion object {
        val homePageTag = "homepage"
        val messagePageTag = "msgpage"

        //弹窗类型：-1 未获取（登出后重置），1 消息页弹出，0 首页弹出
        var popupType = -1

        private var isInitialized = false

        /**
         * Example: popupType is -1 and isTabMessage is true. If the server answers 1, the message
         * tab queues a request. If the data is null, popupType becomes 0 and the message-tab call
         * queues nothing.
         */
        fun showPopup(priority: Int, isTabMessage: Boolean = false) {
            //只注册一次登录状态监听
            if (!isInitialized) {
                UserManager.getInstance().addListener(loginListener)
                isInitialized = true
            }
            if (popupType == -1) {
                launchRequest(PopupApi::class.java,
                    { it.getPopupType() },
                    {
                        popupType = it.data?.popupType ?: 0
                        if (isTabMessage && popupType == 1 || !isTabMessage && popupType == 0) {
                            requestPopup(priority, isTabMessage)
                        }
                    }, {
                        popupType = 0
                        if (!isTabMessage) {
                            requestPopup(priority, isTabMessage)
                        }
                    }
                )
            } else if (isTabMessage && popupType == 1 || !isTabMessage && popupType == 0) {
                requestPopup(priority, isTabMessage)
            }
        }

        private fun requestPopup(priority: Int, isTabMessage: Boolean) {
            // The factory runs when the queue reaches this entry and builds the dialog on the
            // activity the queue supplies. A banner for which needPop() is false yields null, so
            // no dialog is created.
            DialogQueue.enqueue(
                QueueDialogBean(priority) { activity, scope ->
                    scope.async {
                        ApiRequester.fetch<PopupApi, ApiActivityMainPagePopupBannerBean, ActivityDialog?>(
                            PopupApi::class.java,
                            {
                                it.getBannerPopup()
                            },
                            { bannerBean ->
                                if (bannerBean.needPop()) {
                                    ActivityDialog(activity, bannerBean.banner, isTabMessage)
                                } else {
                                    null
                                }
                            }
                        )
                    }
                }
            )
        }

        private val loginListener = object : LoginStateListener {
            override fun beforeLogout() {
            }

            override fun afterLogin() {
            }

            override fun afterLogout() {
                popupType = -1
            }

            override fun beforeLogin() {

            }
        }

        /**
         * Returns 2000 ms while the placement type is still unknown and 1000 ms once it has been
         * cached.
         */
        fun getDelayMillis(): Long {
            return if (popupType == -1) 2000 else 1000
        }
    }

    override fun getGravity() = 1

    override fun shouldUseTransparentBackground() = true

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_activity, parent)
        DiscoveryBannerShowTrack(isTabMessage).send()
        // When canClose() is false the close button is hidden and its listener removed. Outside
        // touches don't cancel the dialog either, so tapping the cover is the only dismissal this
        // class sets up.
        if (bean.canClose()) {
            parent.findViewById<ImageView>(R.id.close).apply {
                visibility = View.VISIBLE
                enableAccessibilityClick()
                setOnClickListener(CloseClickListener(this@ActivityDialog))
            }
        } else {
            parent.findViewById<ImageView>(R.id.close).apply {
                visibility = View.GONE
                setOnClickListener(null)
            }
        }
        parent.findViewById<SafetySimpleDraweeView>(R.id.activityDialogCover).setImageURI(bean.pic)
        val jumpUrl = bean.jumpUrl

        parent.findViewById<SafetySimpleDraweeView>(R.id.activityDialogCover).apply {
            enableAccessibilityClick()
            // A null or blank jumpUrl gets a listener that only dismisses. Any other value opens
            // the link before dismissing.
            setOnClickListener(
                if (!jumpUrl.isNullOrBlank()) {
                    JumpClickListener(jumpUrl, this@ActivityDialog)
                } else {
                    CoverClickListener(this@ActivityDialog)
                }
            )
        }
    }

    override fun isCanceledOnTouchOutside() = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops findCachedView from returning views of a hierarchy that
        // has already been destroyed.
        clearViewCache()
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    private class CloseClickListener(
        private val dialog: ActivityDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // isDoubleClick drops repeated taps, and the launched job is tied to the view's
            // lifetime.
            if (!ImageUtil.isDoubleClick(view)) {
                GlobalScope.launch(Dispatchers.Main) {
                    dialog.dismiss()
                }.createOwnerLifecycleJob(view)
            }
        }
    }

    /**
     * Behaves the same as the close button: it drops repeated taps and dismisses on the main
     * thread.
     */
    private class CoverClickListener(
        private val dialog: ActivityDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (!ImageUtil.isDoubleClick(view)) {
                GlobalScope.launch(Dispatchers.Main) {
                    dialog.dismiss()
                }.createOwnerLifecycleJob(view)
            }
        }
    }

    private class JumpClickListener(
        private val jumpUrl: String,
        private val dialog: ActivityDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (!ImageUtil.isDoubleClick(view)) {
                GlobalScope.launch(Dispatchers.Main) {
                    val userInfo = UserManager.getInstance()
                    DiscoveryBannerClickTrack(userInfo.loginUid).sendActivityDialogTrack()
                    if (!jumpUrl.startsWith("http://") && !jumpUrl.startsWith("https://")) {
                        RouterComponent.openLink(dialog.requireActivity(), jumpUrl, false)
                    } else {
                        InKeWebActivity.openLink(
                            view.context,
                            WebKitParam(jumpUrl, true)
                        )
                    }
                    // The dialog is dismissed only after the navigation call has returned.
                    dialog.dismiss()
                }.createOwnerLifecycleJob(view)
            }
        }
    }

    override fun createEnterAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun shouldHandleContentClick() = false

    /**
     * Created lazily on the first lookup and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        // The map is created on the first call and kept for later calls.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cached = cache[id]
        // A cached null counts as a miss, so a view id that is not found is searched for again on
        // every call.
        if (cached == null) {
            // Before the view exists this returns null and leaves the cache unchanged.
            val root = view ?: return null
            cached = root.findViewById(id)
            cache[id] = cached
        }
        return cached
    }
}
