/*
 * Shows a web page inside a bottom dialog and lets the page's JavaScript drive it.
 * onContentCreated inflates the layout and attaches webViewCallback to both web view clients, so
 * title and navigation events update the header views. It also registers the dialog as the JS
 * listener, and each bridge call is passed to the matching WebJsListenerDefaults function. Back
 * presses step through web history before the dialog closes, and dismissWithoutStateLoss tears the
 * web view down. Header views are looked up from parent on each call, while findCachedView keeps
 * its own cache of views found by id.
 */
package com.galleza.soulmatch.view

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.DialogCallback
import com.galleza.soulmatch.InKeWebChromeClient
import com.galleza.soulmatch.InKeWebViewClient
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.JsShareInfoModel
import com.galleza.soulmatch.LivePreInfoModel
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RightButtonInfo
import com.galleza.soulmatch.RedPocketImageModel
import com.galleza.soulmatch.TopTitleModel
import com.galleza.soulmatch.WxEmpowerModel
import com.galleza.soulmatch.WebDialogDecoration
import com.galleza.soulmatch.WebJsListener
import com.galleza.soulmatch.WebViewCallback
import com.galleza.soulmatch.WebJsListenerDefaults.setShareRedPocketImageInfo
import com.galleza.soulmatch.WebJsListenerDefaults.setShareInfo
import com.galleza.soulmatch.WebJsListenerDefaults.setWXEmpowerModel
import com.galleza.soulmatch.WebJsListenerDefaults.jsLogin
import com.galleza.soulmatch.WebJsListenerDefaults.setTopTitle
import com.galleza.soulmatch.WebJsListenerDefaults.updateLivePreInfo
import com.galleza.soulmatch.WebJsListenerDefaults.followAnchor
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.quavatro.ingkee.common.widget.webkit.InKeWebView
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SoulmatchWebViewDialog(activity: FragmentActivity, private val decoration: WebDialogDecoration, callback: DialogCallback? = null) : BottomBaseDialog(activity, callback), WebJsListener {
    /**
     * Created on the first findCachedView call and emptied in onDestroyView. A stored null counts
     * as missing, so that id is looked up again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The same instance goes to both the web view client and the chrome client, so events from
     * either one update the same header views.
     */
    private val webViewCallback: WebViewCallback = object : WebViewCallback {

        override fun onReceivedTitle(title: String) {
            // Titles are ignored unless isParentInitialized() is true, and they are shown only when the
            // decoration enables chat.
            if (!isParentInitialized()) return
            if (decoration.isEnabledForChat()) {
                parent.findViewById<TextView>(R.id.tvWebTitle)?.apply {
                    text = title
                }
            }
        }

        // Returns early when there is no ivClose. The icon is shown only while the web view exists
        // and can go back; otherwise it is hidden. Because of the isShown checks, visibility is
        // written only when it needs to change.
        override fun onShowCloseBtn() {
            val ivClose = parent.findViewById<ImageView>(R.id.ivClose) ?: return

            val webView = parent.findViewById<WebView>(R.id.webView)

            if (webView != null && webView.canGoBack()) {
                if (!ivClose.isShown) {
                    ivClose.visibility = View.VISIBLE
                }
            } else {
                if (ivClose.isShown) {
                    ivClose.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Each bridge override below passes this dialog as the first argument to the
     * WebJsListenerDefaults function of the same name, which does the work.
     */
    override fun setShareInfo(shareInfo: JsShareInfoModel) {
        setShareInfo(this, shareInfo)
    }

    override fun setShareRedPocketImageInfo(imageInfo: RedPocketImageModel) {
        setShareRedPocketImageInfo(this, imageInfo)
    }

    override fun updateLivePreInfo(at: LivePreInfoModel) {
        updateLivePreInfo(this, at)
    }

    override fun setTopTitle(gameShareList: TopTitleModel) {
        setTopTitle(this, gameShareList)
    }

    override fun setWXEmpowerModel(empowerModel: WxEmpowerModel) {
        setWXEmpowerModel(this, empowerModel)
    }

    override fun jsLogin(loginModel: InkeJsLoginModel) {
        jsLogin(this, loginModel)
    }


    override fun followAnchor() {
        followAnchor(this)
    }

    override fun onContentCreated(parent: FrameLayout) {
        // With a non-null root, View.inflate attaches the layout to parent and returns parent, so
        // the lookups below search the whole dialog container.
        val view: View = View.inflate(context, R.layout.dialog_web_activity_detail, parent)
        view.findViewById<InKeWebView>(R.id.webView).apply {
            webViewClient = InKeWebViewClient(activity, webViewCallback, "")
            webChromeClient = InKeWebChromeClient(activity, webViewCallback)
            setJsListener(this@SoulmatchWebViewDialog)
            isLongClickable = true
            setOnLongClickListener(LongClickListener())
        }

        val root = view.findViewById<ConstraintLayout>(R.id.webDialogRootLayout)
        // The value from getItemKind is used directly as the root layout's height in the
        // FrameLayout params, while the width fills the container.
        val screenHeight = decoration.getItemKind()
        root.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
        val tvTitle = view.findViewById<TextView>(R.id.tvWebTitle)
        // When chat is enabled, the title starts as the decoration's display name; onReceivedTitle
        // later replaces it with the page's title.
        if (!decoration.isEnabledForChat()) {
            tvTitle?.visibility = View.GONE
        } else {
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.text = decoration.getDisplayName()
        }

        val ivBack = view.findViewById<ImageButton>(R.id.ivBack)
        ivBack.enableAccessibilityClick()
        // Unlike the system back path in dismissIfCancelable, this button closes the dialog
        // through jsClosePage without stepping back through history.
        ivBack.setOnClickListener(BackClickListener(this))
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null without caching anything when there is no view yet. Otherwise the first lookup
     * of an id stores its result, so later calls skip findViewById.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after super runs, so views from the destroyed hierarchy are never
        // returned once a new view is created.
        clearViewCache()
    }

    override fun shouldUseTransparentBackground(): Boolean = true

    override fun dismissIfCancelable() {
        // Back first steps through the web history. The dialog closes only when there is no
        // history or isParentInitialized() is false.
        if (isParentInitialized()) {
            parent.findViewById<InKeWebView>(R.id.webView)?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    return
                }
            }
        }
        super.dismissIfCancelable()
    }

    override fun markDismissed() {
        // When isCanceled() is true, this returns before super.markDismissed().
        if (isCanceled()) return
        if (isParentInitialized()) {
            // When isParentInitialized() is true, the decoration's subtitle is loaded as a URL before the
            // dismissal goes on.
            parent.findViewById<InKeWebView>(R.id.webView).loadUrl(decoration.getSubtitle())
        }
        super.markDismissed()
    }

    /**
     * Returns the same subtitle that markDismissed loads into the web view.
     */
    fun animateExit(): String = decoration.getSubtitle()

    /**
     * After the dismissal, the canceled flag is reset. When a parent exists, the web view then
     * loads a blank page, its state and history are cleared, and it is paused. destroy comes last
     * because the web view must not be used after it.
     */
    override fun dismissWithoutStateLoss() {
        super.dismissWithoutStateLoss()
        setCanceled(false)
        if (!isParentInitialized()) return
        parent.findViewById<InKeWebView>(R.id.webView)?.apply {
            loadUrl("about:blank")
            clearAnimation()
            clearChildFocus(this)
            clearDisappearingChildren()
            clearFocus()
            clearFormData()
            clearHistory()
            clearMatches()
            // clearSslPreferences is skipped only on KitKat (API 19).
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                clearSslPreferences()
            }
            clearView()
            onPause()
            destroy()
        }
    }

    override fun setRightButton(gameJSResult: RightButtonInfo) {
        // Exactly one of the two right-hand views is made visible, chosen by buttonImageType. Any
        // other value leaves both unchanged. Example: type 0 hides ivRight, shows tvRight with
        // buttonText and attaches TitleRightClickListener. Both listeners send the same JavaScript
        // call to the page.
        when (gameJSResult.data.buttonImageType) {
            //1 图片按钮
            1 -> {
                parent.findViewById<TextView>(R.id.tvRight)?.apply {
                    visibility = View.INVISIBLE
                }
                parent.findViewById<ImageButton>(R.id.ivRight)?.apply {
                    visibility = View.VISIBLE
                }
                parent.findViewById<ImageButton>(R.id.ivRight)?.let {
                    it.enableAccessibilityClick()
                    it.setOnClickListener(RightClickListener(this))
                }

            }
            //0 文字按钮
            0 -> {
                parent.findViewById<ImageButton>(R.id.ivRight)?.apply {
                    visibility = View.INVISIBLE
                }
                parent.findViewById<TextView>(R.id.tvRight)?.apply {
                    visibility = View.VISIBLE
                }
                parent.findViewById<TextView>(R.id.tvRight)?.apply {
                    text = gameJSResult.data.buttonText
                }
                parent.findViewById<TextView>(R.id.tvRight)?.let {
                    it.enableAccessibilityClick()
                    it.setOnClickListener(TitleRightClickListener(this))
                }
            }
        }
    }

    /**
     * Calls dismiss, not the overridden dismissIfCancelable. It serves both the page's close
     * request and the header back button.
     */
    override fun jsClosePage() {
        dismiss()
    }

    class BackClickListener(private val dialog: SoulmatchWebViewDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The cast needs a non-null view. A click that ImageUtil.isDoubleClick reports as a
            // double click is dropped. Otherwise the close runs on the main dispatcher, and the
            // job is passed to createOwnerLifecycleJob with the clicked view.
            if (ImageUtil.isDoubleClick((v as View))) return
            GlobalScope.launch(Dispatchers.Main) {
                dialog.jsClosePage()
            }.createOwnerLifecycleJob(v)
        }
    }

    class RightClickListener(private val dialog: SoulmatchWebViewDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick((v as View))) return
            GlobalScope.launch(Dispatchers.Main) {
                // The javascript: URL calls the page's sendInkeJsInfo with a JSON string whose
                // action is onTitleRightButtonClick. If no web view is found, nothing is sent.
                dialog.parent.findViewById<InKeWebView>(R.id.webView)?.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')")
            }.createOwnerLifecycleJob(v)
        }
    }

    //标题右侧
    class TitleRightClickListener(private val dialog: SoulmatchWebViewDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Applies the same double-click filter and main-dispatcher launch as the other
            // listeners. It is attached to the text button, tvRight.
            if (ImageUtil.isDoubleClick((v as View))) return
            GlobalScope.launch(Dispatchers.Main) {
                dialog.parent.findViewById<InKeWebView>(R.id.webView)?.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')")
            }.createOwnerLifecycleJob(v)
        }
    }

    class LongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            // Returning true consumes the long press, so the web view's default long-press
            // handling does not run.
            GlobalScope.launch(Dispatchers.Main) {
            }.createOwnerLifecycleJob(v as View)
            return true
        }
    }
}
