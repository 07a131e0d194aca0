/*
 * Shows one privilege category (portrait frame, vehicle, join effect or medal), picked by a
 * PrivilegeType ordinal in the arguments. It loads the user's owned items from UserPrivilegeApi
 * into a three-column grid and previews the highlighted item over a blurred copy of the user's
 * portrait. A Save button sends the highlighted id back to the server. The fragment, its view
 * holders and its adapter all share selectedId and pendingId: binding or tapping an item writes
 * selectedId, and the Save button is shown only while that differs from pendingId. Only the medal
 * page adds a second tab with a store list and a red dot fed by UserPrivilegeActivity.notices.
 */
package com.galleza.soulmatch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.soulmatch.UserPrivilegeActivity.PrivilegeType
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.http.ApiJoinEffectsUserBean
import com.galleza.soulmatch.http.ApiUserHeadFrameBean
import com.galleza.soulmatch.http.ApiUserMedalBean
import com.galleza.soulmatch.http.ApiSelectIdParam
import com.galleza.soulmatch.http.ApiVehicleUserBean
import com.galleza.soulmatch.http.PrivilegeNewClickParam
import com.galleza.soulmatch.http.PrivilegeNoticeBean
import com.galleza.soulmatch.track.PrivilegeStoreTabClickTrack
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.opensource.iksvgaplayer.IKSVGAImageView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserPrivilegePageFragment : Fragment() {

    /**
     * Maps view ids to views found under this fragment's root. findCachedView fills it lazily, and
     * onDestroyView empties it, so a rebuilt layout never gets views from the old one.
     */
    private var viewCache: HashMap<Int, View>? = null

    private var emptyView: SoulMatchListEmptyView? = null

    private var storeLayout: FrameLayout? = null
    private var storeEmptyView: SoulMatchListEmptyView? = null
    /**
     * Created only on the medal page, so it stays null for the other three types and the store
     * request never touches it there.
     */
    private var storeAdapter: PrivilegeContentAdapter<Any>? = null

    private var errorView: ErrorView? = null
    private var storeErrorView: ErrorView? = null

    /**
     * Holds the ordinal of a PrivilegeType, not its value. Every when branch in this file compares
     * against ordinals, while the new-dot request further down sends value.
     */
    private var privilegeType: Int = UserPrivilegeActivity.PrivilegeType.PORTRAIT_FRAME.ordinal
    /**
     * One adapter serves every category. Each bind picks its path from the runtime class of the
     * item, so the list given to setItems decides how rows look.
     */
    private var adapter = PrivilegeAdapter<Any>()
    /**
     * Id of the item highlighted now; -1 until one is bound as selected or tapped. Save sends this
     * id, and binding any item the server marks as selected overwrites it.
     */
    private var selectedId: Int = -1
    /**
     * Id taken as already saved on the server. It is filled from the first selected item bound
     * while still -1, and replaced after each successful save. The Save button hides whenever a
     * tap matches it.
     */
    private var pendingId: Int = -1
    /**
     * True while the store tab is checked; the tab listener writes it.
     */
    private var storeVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 when the key is missing, so a fragment built without newInstance
        // gets whichever type has ordinal 0.
        arguments?.let { bundle ->
            privilegeType = bundle.getInt("privilegeType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_privilege_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.privilegeEmptyView)
        errorView = view.findViewById(R.id.privilegeErrorView)
        // Retry reloads the owned list of the same type; the store tab has its own retry below.
        errorView?.setRetryButton("重试"){
            refreshPrivilegeData(privilegeType)
        }
        // Preview is set up before the first request so the blurred background and card are in
        // place before items arrive. It returns early if no current user is cached.
        loadPreview()
        updateEmptyText()
        // Must run before refreshPrivilegeData so the adapter is attached when the first result
        // calls setItems.
        initRecyclerView()
        refreshPrivilegeData(privilegeType)
        // Everything in this block exists only in the medal layout path; the other types never
        // look up these views.
        if (privilegeType == PrivilegeType.MEDAL.ordinal) {
            storeLayout = view.findViewById(R.id.flPrivilegeStore)
            storeEmptyView = view.findViewById(R.id.privilegeStoreEmptyView)
            storeErrorView = view.findViewById(R.id.privilegeStoreErrorView)
            storeErrorView?.setRetryButton("重试"){
                refreshPrivilegeStoreData(privilegeType)
            }
            val redDotImageView = view.findViewById<ImageView>(R.id.privilegeTabRedDot)
            // Null if the fragment is not attached to an activity. When the store adapter fires
            // its callback, both lists are reloaded so owned medals and the store stay in step.
            storeAdapter = activity?.let {
                PrivilegeContentAdapter<Any>(it) {
                    refreshPrivilegeData(privilegeType)
                    refreshPrivilegeStoreData(privilegeType)
                }
            }
            // The !! throws if the store RecyclerView is absent from the layout, so this id must
            // exist in the inflated view for the medal page.
            findCachedView<RecyclerView>(R.id.rvPrivilegeStoreItem)!!.layoutManager =
                GridLayoutManager(requireContext(), 3)
            findCachedView<RecyclerView>(R.id.rvPrivilegeStoreItem)!!
                .addItemDecoration(GridSpacingItemDecoration(3, 8, 8))
            findCachedView<RecyclerView>(R.id.rvPrivilegeStoreItem)!!.adapter = storeAdapter
            // Switching tabs only toggles the store overlay; the owned list underneath stays
            // loaded and keeps its selection.
            view.findViewById<RadioGroup>(R.id.rgPrivilegeTab).setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rbTabMy -> {
                        storeLayout?.visibility = View.GONE
                        storeVisible = false
                    }

                    R.id.rbTabStore -> {
                        storeLayout?.visibility = View.VISIBLE
                        storeVisible = true
                        // The notices list lives in UserPrivilegeActivity and is shared by all
                        // pages; only the first notice of the medal-store type is handled per tap.
                        val entity = UserPrivilegeActivity.notices.find {
                            it.type == UserPrivilegeActivity.PrivilegeType.MEDAL_STORE.value
                        }
                        // With no pending store notice, opening the tab changes nothing but
                        // visibility and the tracking event.
                        if (entity != null) {
                            redDotImageView.visibility = View.INVISIBLE
                            // The seen notice's version is stored in preferences before the notice
                            // leaves the shared list. updateRedDot then runs against the list
                            // without it.
                            PreferenceHelper("UserPrivilege").putValue("NoticeVersion", false, entity.version)
                            UserPrivilegeActivity.notices.remove(entity)
                            (activity as UserPrivilegeActivity).updateRedDot(UserPrivilegeActivity.PrivilegeType.MEDAL)
                        }
                        // Sent on every switch to the store tab, whether or not a notice was
                        // pending.
                        PrivilegeStoreTabClickTrack().send()
                    }
                }
            }
            // The dot is only ever made visible here at setup; hiding it happens in the tab
            // listener once the store is opened.
            val hasChanged = UserPrivilegeActivity.notices.any {
                it.type == UserPrivilegeActivity.PrivilegeType.MEDAL_STORE.value
            }
            if (hasChanged) {
                redDotImageView.visibility = View.VISIBLE
            }
            refreshPrivilegeStoreData(privilegeType)
            // A sub type of 2 opens the store tab at once. Setting isChecked fires the listener
            // above, so the red dot is cleared and the click is tracked as if tapped. Any other
            // value, including the default 1 from newInstance, stays on the owned tab.
            arguments?.getInt("privilegeSubType")?.let {
                if (it == 2) {
                   findCachedView<RadioButton>(R.id.rbTabStore)!!.isChecked = true
                }
            }
        }
    }

    /**
     * 清除缓存View
     */
    fun clearViewCache() {
        // Only the lookup cache is cleared; the nullable view fields such as emptyView and
        // errorView keep their references.
        viewCache?.clear()
    }

    /**
     * 查找View
     *
     * @param resId              id值
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes resId: Int): T? {
        // The cache is created on first use, so calling this before onViewCreated still works.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The cast is unchecked: asking for the wrong T returns the view anyway and fails with
        // ClassCastException only where the caller uses it.
        var foundView = viewCache!![resId] as T?
        if (foundView == null) {
            // Returns null without caching when the fragment has no view (before onCreateView or
            // after onDestroyView) or the id is absent, so a later call looks again.
            foundView = view?.findViewById<T>(resId) ?: return null
            viewCache!![resId] = foundView
        }
        return foundView
    }

    /**
     * Clearing after super keeps later lookups from finding views of the destroyed layout;
     * findCachedView then returns null because view is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Sets up the owned-items grid and the Save button; called once from onViewCreated.
     */
    fun initRecyclerView() {
        findCachedView<RecyclerView>(R.id.rvPrivilegeItem)!!.layoutManager =
        GridLayoutManager(requireContext(), 3)
        findCachedView<RecyclerView>(R.id.rvPrivilegeItem)!!
            .addItemDecoration(GridSpacingItemDecoration(3, 8, 8))
        findCachedView<RecyclerView>(R.id.rvPrivilegeItem)!!.adapter = adapter
        // Example: with pendingId 5, tapping item 7 shows Save; tapping item 5 again hides it.
        // selectedId follows the tap either way.
        adapter.setItemClickListener {
            findCachedView<Button>(R.id.btnSave)!!.visibility = if (pendingId != it) View.VISIBLE else View.INVISIBLE
            selectedId = it
        }
        findCachedView<Button>(R.id.btnSave)!!.run {
            enableAccessibilityClick()
            // Saves selectedId for this type. On success it becomes pendingId and the button hides
            // until the selection changes again. Save takes no taps while the request runs. A new
            // portrait frame also refreshes the user model, which shows the frame elsewhere.
            setOnClickListener {
                // 保存当前选中的特权
                findCachedView<Button>(R.id.btnSave)?.isClickable = false
                // onComplete runs after either outcome, so the button takes taps again whether the
                // save worked or failed.
                launchRequestForFragment(
                    service = UserPrivilegeApi::class.java,
                    request = {
                        setUserPrivilege(privilegeType, selectedId)
                    },
                    onSuccess = {
                        pendingId = selectedId
                        findCachedView<Button>(R.id.btnSave)?.visibility = View.INVISIBLE
                        ToastHelper.showDelayed("保存成功")
                        if (privilegeType == PrivilegeType.PORTRAIT_FRAME.ordinal) {
                            UserRepository.getInstance().refresh()
                        }
                    },
                    onFailure = {
                        ToastHelper.showDelayed(it.errorMsg ?: when (privilegeType) {
                            PrivilegeType.PORTRAIT_FRAME.ordinal -> "设置头像框失败"
                            PrivilegeType.CAR.ordinal -> "设置座驾失败"
                            PrivilegeType.ENTER_EFFECTS.ordinal -> "设置进场特效失败"
                            else -> "设置勋章失败"
                        })
                    },
                    onComplete = {
                        findCachedView<Button>(R.id.btnSave)?.isClickable = true
                    }
                )
            }
        }
    }

    private fun loadPreview() {
        // Without a cached current user no preview is set up at all, including the blurred
        // background.
        val entity = UserRepository.getInstance().currentUser() ?: return
        // The user's portrait, blurred with radius 16, fills the background behind every
        // category's preview.
        findCachedView<SimpleDraweeView>(R.id.privilegePreviewBg)!!.setImageRequest(
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(entity.portrait))
                .setPostprocessor(BlurPostProcessor(16, requireContext())).build()
        )
        when (privilegeType) {
            PrivilegeType.PORTRAIT_FRAME.ordinal -> {
                findCachedView<FramedAvatarViewOpt>(R.id.headFramePreview)!!.setAvatar(entity.portrait, entity.gender)
            }
            // Vehicles and join effects share one SVGA view; only its height (150dp against 75dp)
            // and, for effects, centred gravity differ.
            PrivilegeType.CAR.ordinal -> {
                findCachedView<View>(R.id.animatePreviewBg)!!.visibility = View.VISIBLE
                findCachedView<IKSVGAImageView>(R.id.animatePreview)!!.layoutParams.height = 150.dpToPxInt()
            }
            PrivilegeType.ENTER_EFFECTS.ordinal -> {
                findCachedView<View>(R.id.animatePreviewBg)!!.visibility = View.VISIBLE
                findCachedView<IKSVGAImageView>(R.id.animatePreview)!!.layoutParams.height = 75.dpToPxInt()
                findCachedView<IKSVGAImageView>(R.id.animatePreview)!!.layoutParams.let { layoutParams ->
                    val flLayoutParams = layoutParams as FrameLayout.LayoutParams
                    flLayoutParams.gravity = Gravity.CENTER
                }
            }
            // Medals are previewed on a profile card built from the user's own avatar, nickname,
            // signature, age and current medal. bindMedal and selectItemAt later swap in the
            // chosen medal image.
            PrivilegeType.MEDAL.ordinal -> {
                findCachedView<ConstraintLayout>(R.id.medalPreview)!!.visibility = View.VISIBLE
                findCachedView<FramedAvatarViewOpt>(R.id.medalPreviewAvatar)!!.setAvatar(entity.portrait, entity.gender)
                findCachedView<TextView>(R.id.medalPreviewName)!!.text = entity.nick.removeSpecialChars()
                findCachedView<TextView>(R.id.medalPreviewSignature)!!.text = entity.description
                findCachedView<TextView>(R.id.medalPreviewAge)!!.text = entity.age().toString()
                findCachedView<SimpleDraweeView>(R.id.medalPreviewMedal)!!.loadImageFitHeight(entity.medalUrl)
            }
        }
    }

    /**
     * 加载动效试穿，包括：
     * 座驾播放
     * 进场特效

     * @param resId   资源ID
     * @param resUrl  资源链接
     */
    private fun setAnimatePreview(resId: Int, resUrl: String) {
        // The running animation is always stopped first, so choosing id 0 leaves the preview
        // empty.
        findCachedView<IKSVGAImageView>(R.id.animatePreview)!!.stopAnimation(true)
        if (resId == 0) {
            return
        }
        // File and network decoding run on the IO dispatcher in GlobalScope. The work is not
        // cancelled with the fragment, so the callback has to check for a live view itself.
        GlobalScope.launch(Dispatchers.IO) {
            val parser = SVGAParser.shareParser()
            // Only vehicles and join effects have local files; any other type gets null and
            // decodes from resUrl.
            val file = when (privilegeType) {
                PrivilegeType.CAR.ordinal -> PrivilegeResourceManager.loadVehicleFile(resId)
                PrivilegeType.ENTER_EFFECTS.ordinal -> PrivilegeResourceManager.loadJoinEffectFile(resId)
                else -> null
            }
            val callback = object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // After onDestroyView the cache is empty and view is null, so this returns and
                    // the result of a late decode is dropped.
                    findCachedView<IKSVGAImageView>(R.id.animatePreview) ?: return
                    // Join effects get a drawable with the user's avatar and an ellipsized
                    // nickname drawn in. Vehicles play the plain video item.
                    if (privilegeType == PrivilegeType.ENTER_EFFECTS.ordinal) {
                        UserRepository.getInstance().currentUser()?.let { user ->
                            findCachedView<IKSVGAImageView>(R.id.animatePreview)!!
                                .setImageDrawable(
                                    buildNameOverlay(
                                        videoItem, user.portrait,
                                        "${user.nick.ellipsizeWith(8)}进入免费群聊"
                                    )
                                )
                        }
                    } else {
                        findCachedView<IKSVGAImageView>(R.id.animatePreview)!!
                            .setVideoItem(videoItem)
                    }
                    findCachedView<IKSVGAImageView>(R.id.animatePreview)!!.startAnimation()
                }

                override fun onError() {}
            }
            if (file != null) {
                // The file name serves as the parser's cache key, and the final true lets the
                // parser close the stream it was given.
                parser?.decodeFromInputStream(file.inputStream(), file.name, callback, true)
            } else {
                // toHttpUrl throws IllegalArgumentException unless resUrl is an absolute http or
                // https URL.
                parser?.decodeFromURL(resUrl.toHttpUrl().toUrl(), callback)
            }
        }
    }

    /**
     * Builds a drawable from the SVGA video in which two dynamic slots are filled: "avatar" with
     * an image loaded by URL and "content" with a bitmap of the given text. Only the join-effect
     * preview uses it.
     */
    private fun buildNameOverlay(
        videoItem: SVGAVideoEntity,
        avatarUrl: String?,
        content: String
    ): SVGADrawable {
        val bitmapBundle = SVGADynamicEntity()
        // The avatar slot is filled only for a non-blank URL starting with http; otherwise the
        // animation keeps its own image in that slot.
        avatarUrl?.let {
            if (it.isNotBlank() && it.startsWith("http")) bitmapBundle.setDynamicImage(it, "avatar")
        }
        val paint = TextPaint().apply {
            textSize = 24.dpToPxInt().toFloat()
            color = resources.getColor(R.color.inke_color_white)
            style = Paint.Style.FILL
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.LEFT
        }
        // The bitmap is 300px wider than the screen and 48dp high, so text wider than the screen
        // is still drawn rather than cut at the screen edge.
        val bitmap = Bitmap.createBitmap(
            ScreenUtils.getScreenWidth(context) + 300,
            48.dpToPxInt(),
            Bitmap.Config.ARGB_8888
        )
        Canvas(bitmap).let {
            // fontMetrics.top is negative, so this centres the text in a 35dp band. Example: with
            // 35dp = 105px and top = -70px, the baseline is (105 + 70) / 2 = 87.5px.
            val baselineY =
                (35.dpToPxInt() - paint.fontMetrics.top) / 2
            it.drawText(content, 0f, baselineY, paint)
        }
        bitmapBundle.setDynamicImage(bitmap, "content")
        return SVGADrawable(videoItem, bitmapBundle)
    }

    private fun loadHeadFramePreview(bean: ApiUserHeadFrameBean) {
        // Missing URLs become empty strings, so the avatar view always gets two non-null
        // arguments.
        findCachedView<FramedAvatarViewOpt>(R.id.headFramePreview)!!.setFrame(bean.dynamicUrl ?: "", bean.url ?: "")
    }

    private fun loadMedalImage(image: String?) {
        // Only the medal image on the preview card changes; the name, signature and age set in
        // loadPreview stay.
        findCachedView<SimpleDraweeView>(R.id.medalPreviewMedal)!!.loadImageFitHeight(image)
    }

    /**
     * Every branch has the same shape. Success hides the error view, an empty list clears the grid
     * and shows the empty view, and a non-empty list replaces the items. Failure shows the error
     * view only when nothing is listed, so stale items stay visible after a failed reload.
     */
    private fun refreshPrivilegeData(type: Int) {
        when(type) {
            PrivilegeType.PORTRAIT_FRAME.ordinal -> {
                launchRequestForFragment(
                    service = UserPrivilegeApi::class.java,
                    request = {
                        headFrameList()
                    },
                    onSuccess = result@{ result ->
                        errorView?.visibility = View.INVISIBLE
                        // A response without data or list leaves the grid and the empty view as
                        // they were.
                        val list = result.data?.list ?: return@result
                        if (list.isEmpty()) {
                            adapter.setItems(emptyList())
                            showEmptyView()
                        } else {
                            hideEmptyView()
                            adapter.setItems(list)
                        }
                    },
                    onFailure = { if (adapter.itemCount == 0) errorView?.visibility = View.VISIBLE },
                    onError = RefreshPrivilegeErrorHandler(this)
                )
            }

            PrivilegeType.CAR.ordinal -> {
                launchRequestForFragment(
                    service = UserPrivilegeApi::class.java,
                    request = {
                        vehicleList()
                    },
                    onSuccess = result@{ result ->
                        errorView?.visibility = View.INVISIBLE
                        val list = result.data?.list ?: return@result
                        if (list.isEmpty()) {
                            adapter.setItems(emptyList())
                            showEmptyView()
                        } else {
                            hideEmptyView()
                            adapter.setItems(list)
                        }
                    },
                    onFailure = { if (adapter.itemCount == 0) errorView?.visibility = View.VISIBLE },
                    onError = PrivilegeCarRefreshError(this)
                )
            }

            PrivilegeType.ENTER_EFFECTS.ordinal -> {
                launchRequestForFragment(
                    service = UserPrivilegeApi::class.java,
                    request = {
                        joineffectList()
                    },
                    onSuccess = result@{ result ->
                        errorView?.visibility = View.INVISIBLE
                        val list = result.data?.list ?: return@result
                        if (list.isEmpty()) {
                            adapter.setItems(emptyList())
                            showEmptyView()
                        } else {
                            hideEmptyView()
                            adapter.setItems(list)
                        }
                    },
                    onFailure = { if (adapter.itemCount == 0) errorView?.visibility = View.VISIBLE },
                    onError = PrivilegeEnterEffectsRefreshError(this)
                )
            }

            PrivilegeType.MEDAL.ordinal -> {
                launchRequestForFragment(
                    service = UserPrivilegeApi::class.java,
                    request = {
                        medalList()
                    },
                    onSuccess = result@{ result ->
                        errorView?.visibility = View.INVISIBLE
                        // Unlike the other types, a missing medal list shows the empty view, while
                        // the grid keeps whatever it held.
                        val list = result.data?.list ?: run {
                            showEmptyView()
                            return@result
                        }
                        if (list.isEmpty()) {
                            adapter.setItems(emptyList())
                            showEmptyView()
                        } else {
                            hideEmptyView()
                            adapter.setItems(list)
                        }
                    },
                    onFailure = { if (adapter.itemCount == 0) errorView?.visibility = View.VISIBLE },
                    onError = PrivilegeMedalRefreshError(this)
                )
            }
        }
    }

    /**
     * Only the medal type has a store; for any other type this does nothing.
     */
    private fun refreshPrivilegeStoreData(type: Int) {
        if (type == PrivilegeType.MEDAL.ordinal) {
            launchRequestForFragment(
                service = UserPrivilegeApi::class.java,
                request = {
                    medalGoodsList()
                },
                onSuccess = { result ->
                    storeErrorView?.visibility = View.INVISIBLE
                    result.data?.list?.let {
                        // A null data or list shows the store empty view without clearing
                        // storeAdapter, while an empty list clears it first.
                        if (it.isNotEmpty()) {
                            hideStoreEmptyView()
                            storeAdapter?.setItems(it)
                        } else {
                            storeAdapter?.setItems(emptyList())
                            showStoreEmptyView()
                        }
                    } ?: showStoreEmptyView()
                },
                onFailure = { if ((storeAdapter?.itemCount ?: 0) == 0) storeErrorView?.visibility = View.VISIBLE },
                onError = RefreshPrivilegeStoreErrorHandler(this)
            )
        }
    }

    /**
     * Does nothing if called before onViewCreated has set emptyView; types outside the four keep
     * the layout's own text.
     */
    private fun updateEmptyText() {
        val view = emptyView ?: return
        when (privilegeType) {
            PrivilegeType.PORTRAIT_FRAME.ordinal -> {
                view.setTitle(getString(R.string.user_privilege_portrait_frame_empty_tips))
                view.setSubTitle(getString(R.string.user_privilege_portrait_frame_empty_sub_tips))
            }
            PrivilegeType.CAR.ordinal -> {
                view.setTitle(getString(R.string.user_privilege_car_empty_tips))
                view.setSubTitle(getString(R.string.user_privilege_car_empty_sub_tips))
            }
            PrivilegeType.ENTER_EFFECTS.ordinal -> {
                view.setTitle(getString(R.string.user_privilege_enter_effects_empty_tips))
                view.setSubTitle(getString(R.string.user_privilege_enter_effects_empty_sub_tips))
            }
            PrivilegeType.MEDAL.ordinal -> {
                view.setTitle(getString(R.string.user_privilege_medal_empty_tips))
                view.setSubTitle(getString(R.string.user_privilege_medal_empty_sub_tips))
            }
        }
    }

    /**
     * Both return null until onViewCreated has run; the store one stays null on pages other than
     * medal.
     */
    fun getErrorView() = errorView

    fun getStoreErrorView() = storeErrorView

    private fun showEmptyView() {
        emptyView?.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyView?.visibility = View.INVISIBLE
    }

    private fun showStoreEmptyView() {
        storeEmptyView?.visibility = View.VISIBLE
    }

    private fun hideStoreEmptyView() {
        storeEmptyView?.visibility = View.INVISIBLE
    }

    /**
     * One row layout serves all four item types. Each bind resets the expiry text colour and
     * cancels the holder's timer, so a recycled holder never shows another item's red text or
     * countdown. Binding a selected item writes the fragment's selectedId and may set pendingId.
     */
    inner class PrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: SimpleDraweeView = itemView.findViewById(R.id.ivPrivilegeItem)
        private val nameText: TextView = itemView.findViewById(R.id.tvPrivilegeItemName)
        private val expireText: TextView = itemView.findViewById(R.id.tvPrivilegeItemExpireTime)
        private val noLimitText: TextView = itemView.findViewById(R.id.tvPrivilegeItemNoLimitTime)
        private val endText: TextView = itemView.findViewById(R.id.tvPrivilegeItemExpireTimeEnd)
        private val dot: ImageView = itemView.findViewById(R.id.privilegeItemDot)
        private var timer: CountDownTimer? = null
        fun bindHeadFrame(data: ApiUserHeadFrameBean) {
            image.setImageURI(data.url)
            nameText.text = data.name
            // Reset here because bindExpire may turn the text red and the holder can be reused for
            // an item that is not expiring.
            expireText.setTextColor(Color.parseColor("#666666"))
            timer?.cancel()
            itemView.setBackgroundResource(
                if (data.isSelected) {
                    R.drawable.shape_user_privilege_item_enable
                } else {
                    R.drawable.shape_user_privilege_item_disable
                }
            )
            if (data.isSelected) {
                selectedId = data.id
                // pendingId only takes the first selected item seen while still -1. Later binds
                // cannot move it; a successful save does.
                if (pendingId == -1) pendingId = selectedId
                loadHeadFramePreview(data)
            }
            bindExpire(data.expireTime.toLong(), data.needShowDot())
        }

        fun bindVehicle(data: ApiVehicleUserBean) {
            image.setImageURI(data.tabIcon)
            nameText.text = data.name
            expireText.setTextColor(Color.parseColor("#666666"))
            timer?.cancel()
            itemView.setBackgroundResource(
                if (data.isSelected == 1) {
                    R.drawable.shape_user_privilege_item_enable
                } else {
                    R.drawable.shape_user_privilege_item_disable
                }
            )
            if (data.isSelected == 1) {
                selectedId = data.id
                if (pendingId == -1) pendingId = selectedId
                setAnimatePreview(data.id, data.animation)
            }
            bindExpire(data.expireTime, data.needShowDot())
        }

        fun bindEffect(data: ApiJoinEffectsUserBean) {
            image.hierarchy.run {
                // An id of 0 gets a square 62dp centred image; any other effect gets a 104x17dp
                // banner fitted to its centre with 3dp side padding.
                if (data.id != 0) {
                    setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    image.layoutParams.width = 104.dpToPxInt()
                    image.layoutParams.height = 17.dpToPxInt()
                    image.setPadding(3.dpToPxInt(), 0, 3.dpToPxInt(), 0)
                    image.requestLayout()
                } else {
                    setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
                    image.layoutParams.width = 62.dpToPxInt()
                    image.layoutParams.height = 62.dpToPxInt()
                    image.setPadding(0, 0, 0, 0)
                    image.requestLayout()
                }
            }
            image.setImageURI(data.image)
            nameText.text = data.name
            expireText.setTextColor(Color.parseColor("#666666"))
            timer?.cancel()
            itemView.setBackgroundResource(
                if (data.isSelected == 1) {
                    R.drawable.shape_user_privilege_item_enable
                } else {
                    R.drawable.shape_user_privilege_item_disable
                }
            )
            if (data.isSelected == 1) {
                selectedId = data.id
                if (pendingId == -1) pendingId = selectedId
                setAnimatePreview(data.id, data.animation)
            }
            bindExpire(data.expireTime, data.needShowDot())
        }

        fun bindMedal(data: ApiUserMedalBean) {
            image.hierarchy.run {
                // A real medal is a 75x20dp strip loaded to fit its height; id 0 gets a square
                // 62dp image shown whole.
                if (data.id != 0) {
                    setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    image.layoutParams.width = 75.dpToPxInt()
                    image.layoutParams.height = 20.dpToPxInt()
                    image.setPadding(0, 0, 0, 0)
                    image.requestLayout()
                    image.loadImageFitHeight(data.url)
                } else {
                    setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    image.layoutParams.width = 62.dpToPxInt()
                    image.layoutParams.height = 62.dpToPxInt()
                    image.setPadding(0, 0, 0, 0)
                    image.requestLayout()
                    image.setImageURI(data.url)
                }
            }
            nameText.text = data.name
            expireText.setTextColor(Color.parseColor("#666666"))
            timer?.cancel()
            itemView.setBackgroundResource(
                if (data.isSelected) {
                    R.drawable.shape_user_privilege_item_enable
                } else {
                    R.drawable.shape_user_privilege_item_disable
                }
            )
            if (data.isSelected) {
                selectedId = data.id
                if (pendingId == -1) pendingId = selectedId
                loadMedalImage(data.url)
            }
            bindExpire(data.expireTime.toLong(), data.needShowDot())
        }

        /**
         * Expects expire in Unix seconds, with -1 meaning no limit. It shows one of four states:
         * unlimited, expired, a live countdown under 24 hours, or an expiry date. The new dot is
         * set after any of them.
         */
        private fun bindExpire(expire: Long, needShowDot: Boolean) {
            when {
                expire == -1L -> {
                    /**
                     * 无限制
                     */
                    expireText.visibility = View.GONE
                    endText.visibility = View.GONE
                    noLimitText.visibility = View.VISIBLE
                }
                // expire * 1000 turns seconds into milliseconds to compare with currentTimeMillis;
                // an expiry equal to now counts as expired.
                expire != -1L && expire * 1000 <= System.currentTimeMillis() -> {
                    /**
                     * 已过期
                     */
                    expireText.setTextColor(Color.parseColor("#F35548"))
                    expireText.text = "已经到期"
                    expireText.visibility = View.VISIBLE
                    endText.visibility = View.GONE
                    noLimitText.visibility = View.GONE
                }
                // Example: at now = 1_000_000_000_000 ms, expire = 1_000_003_600 s gives
                // 1_000_003_600_000 ms. That is in the future and less than 86_400_000 ms away, so
                // the countdown is shown.
                expire * 1000 > System.currentTimeMillis() && expire * 1000 - 24 * 3600 * 1000L < System.currentTimeMillis() -> {
                    /**
                     * 小于24小时，显示倒计时，结束后刷新列表
                     */
                    noLimitText.visibility = View.GONE
                    endText.text = "后到期"
                    endText.visibility = View.VISIBLE
                    expireText.setTextColor(Color.parseColor("#F35548"))
                    expireText.visibility = View.VISIBLE
                    // Runs one second past the expiry so onFinish fires after the item has
                    // expired. In the example above it is (1_000_003_601 * 1000) - now = 3_601_000
                    // ms, ticking every 500 ms.
                    timer = object : CountDownTimer(
                        (expire + 1) * 1000 - System.currentTimeMillis(),
                        500
                    ) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Stops once the fragment's view is gone or the holder no longer sits
                            // in the list, so a detached row is not updated.
                            if (this@UserPrivilegePageFragment.view == null || adapterPosition == RecyclerView.NO_POSITION) {
                                cancel()
                                return
                            }
                            // Shows whole seconds left; 3_600_500 ms remaining becomes 3600
                            // seconds before formatting.
                            expireText.text = formatDuration((millisUntilFinished / 1000).toInt())
                        }

                        override fun onFinish() {
                            // Reloading the list re-binds the item, which now falls into the
                            // expired branch.
                            if (this@UserPrivilegePageFragment.view != null) refreshPrivilegeData(privilegeType)
                        }
                    }
                    expireText.visibility = View.VISIBLE
                    timer?.start()
                }
                else -> {
                    /**
                     * display date
                     */
                    noLimitText.visibility = View.GONE
                    endText.text = "到期"
                    endText.visibility = View.VISIBLE
                    // Formatted with the device's default time zone, so the shown date can differ
                    // between zones for the same expire.
                    expireText.text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(expire * 1000))
                    expireText.visibility = View.VISIBLE
                }
            }
            dot.visibility = if (needShowDot) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Holds items of any of four server bean types. Selection lives on the beans themselves
     * (isSelected), not in the adapter, and selecting also drives the fragment's preview and click
     * listener.
     */
    inner class PrivilegeAdapter<T>() : RecyclerView.Adapter<PrivilegeViewHolder>() {

        /**
         * Public and mutable; setItems replaces the whole list rather than merging.
         */
        val items = ArrayList<T>()
        val fragment get() = this@UserPrivilegePageFragment
        private var itemClickListener: ((Int) -> Unit)? = null

        /**
         * The click listener captures position at bind time. This holds because each change uses
         * notifyItemChanged or notifyDataSetChanged, which bind again. Items of any other class
         * are left unbound.
         */
        override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {
            val item = items[position]
            when (item) {
                is ApiUserHeadFrameBean -> {
                    holder.bindHeadFrame(item)
                    holder.itemView.enableAccessibilityClick()
                    holder.itemView.setOnClickListener {
                        selectItemAt(position, item, true)
                    }
                }
                is ApiVehicleUserBean -> {
                    holder.bindVehicle(item)
                    holder.itemView.enableAccessibilityClick()
                    holder.itemView.setOnClickListener {
                        selectItemAt(position, item, true)
                    }
                }
                is ApiJoinEffectsUserBean -> {
                    holder.bindEffect(item)
                    holder.itemView.enableAccessibilityClick()
                    holder.itemView.setOnClickListener {
                        selectItemAt(position, item, true)
                    }
                }
                is ApiUserMedalBean -> {
                    holder.bindMedal(item)
                    holder.itemView.enableAccessibilityClick()
                    holder.itemView.setOnClickListener {
                        selectItemAt(position, item, true)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_user_privilege_content,
                parent,
                false
            )
            return PrivilegeViewHolder(view)
        }

        override fun getItemCount() = items.size

        /**
         * Copies the given list into items, so the caller's list can change afterwards.
         * notifyDataSetChanged re-binds every row, which rewrites selectedId from whichever item
         * the server marked as selected.
         */
        fun setItems(list: List<T>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun setItemClickListener(listener: (id: Int) -> Unit) {
            itemClickListener = listener
        }

        /**
         * Selects quietly: triggerClick is false, so the click listener is not told and no dot
         * request is sent. Only frame, vehicle and join-effect items are matched.
         */
        fun selectItemById(id: Int) {
            items.forEachIndexed { index, item ->
                when {
                    item is ApiUserHeadFrameBean && item.id == id -> {
                        selectItemAt(index, this.items[index], false)
                    }
                    item is ApiVehicleUserBean && item.id == id -> {
                        selectItemAt(index, this.items[index], false)
                    }
                    item is ApiJoinEffectsUserBean && item.id == id -> {
                        selectItemAt(index, this.items[index], false)
                    }
                }
            }
        }

        /**
         * Tapping an item that is already selected returns early, so the Save button state and the
         * dot stay as they are. Otherwise it clears the old selection, marks this item, redraws it
         * and updates the preview. Only when triggerClick is true does it notify the fragment and
         * report a shown new dot.
         */
        private fun selectItemAt(position: Int, item: T, triggerClick: Boolean) {
            when (item) {
                is ApiUserHeadFrameBean -> {
                    if (item.isSelected) {
                        return
                    }
                    clearSelection()
                    item.isSelected = true
                    notifyItemChanged(position)
                    loadHeadFramePreview(item)
                    if (triggerClick) {
                        itemClickListener?.invoke(item.id)
                        if (item.needShowDot()) {
                            // The frame's new flag is cleared locally at once, before the server
                            // call, so the dot on this row goes away even if the request fails.
                            item.new = 0
                            markDotRead(
                                item,
                                item.id,
                                PrivilegeType.PORTRAIT_FRAME.value,
                                position
                            )
                        }
                    }
                }
                is ApiVehicleUserBean -> {
                    // Any non-zero value counts as already selected, not only 1.
                    if (item.isSelected != 0) {
                        return
                    }
                    clearSelection()
                    item.isSelected = 1
                    notifyItemChanged(position)
                    setAnimatePreview(item.id, item.animation)
                    if (triggerClick) {
                        itemClickListener?.invoke(item.id)
                        if (item.needShowDot()) {
                            markDotRead(
                                item,
                                item.id,
                                PrivilegeType.CAR.value,
                                position
                            )
                        }
                    }
                }
                is ApiJoinEffectsUserBean -> {
                    if (item.isSelected != 0) {
                        return
                    }
                    clearSelection()
                    item.isSelected = 1
                    notifyItemChanged(position)
                    setAnimatePreview(item.id, item.animation)
                    if (triggerClick) {
                        itemClickListener?.invoke(item.id)
                        if (item.needShowDot()) {
                            markDotRead(
                                item,
                                item.id,
                                PrivilegeType.ENTER_EFFECTS.value,
                                position
                            )
                        }
                    }
                }
                is ApiUserMedalBean -> {
                    if (item.isSelected) {
                        return
                    }
                    clearSelection()
                    item.isSelected = true
                    notifyItemChanged(position)
                    loadMedalImage(item.url)
                    if (triggerClick) {
                        itemClickListener?.invoke(item.id)
                        if (item.needShowDot()) {
                            markDotRead(item, item.id, PrivilegeType.MEDAL.value, position)
                        }
                    }
                }
            }
        }

        /**
         * Unselects and redraws only the first selected item it finds and then returns. This
         * relies on at most one item per list being selected at a time.
         */
        private fun clearSelection() {
            items.forEachIndexed { position, item ->
                if (item is ApiUserHeadFrameBean) {
                    if (item.isSelected) {
                        item.isSelected = false
                        notifyItemChanged(position)
                        return
                    }
                } else if (item is ApiVehicleUserBean) {
                    if (item.isSelected == 1) {
                        item.isSelected = 0
                        notifyItemChanged(position)
                        return
                    }
                } else if (item is ApiJoinEffectsUserBean) {
                    if (item.isSelected == 1) {
                        item.isSelected = 0
                        notifyItemChanged(position)
                        return
                    }
                } else if (item is ApiUserMedalBean) {
                    if (item.isSelected) {
                        item.isSelected = false
                        notifyItemChanged(position)
                        return
                    }
                }
            }
        }

        /**
         * Only success is handled, by PrivilegeDotHandler with the adapter, item and position;
         * this method passes no failure handler.
         */
        private fun markDotRead(item: T, id: Int, type: Int, position: Int) {
            launchRequestForFragment(
                service = UserPrivilegeApi::class.java,
                request = {
                    markPrivilegeNew(id, type)
                },
                onSuccess = PrivilegeDotHandler(this, item as Any, position)
            )
        }

        /**
         * Matches are collected first and removed afterwards, because removing from an ArrayList
         * while iterating it with for-in throws ConcurrentModificationException. removeAll drops
         * every element equal to a match.
         */
        fun removeNotices(
            list: ArrayList<PrivilegeNoticeBean>,
            predicate: (PrivilegeNoticeBean) -> Boolean
        ) {
            val matched = ArrayList<PrivilegeNoticeBean>()
            for (notice in list) {
                if (predicate(notice)) {
                    matched.add(notice)
                }
            }
            list.removeAll(matched)
        }
    }

    companion object {
        /**
         * The ordinal, not value, goes into the arguments, matching how onCreate and the when
         * branches read it. A subType of 2 opens the medal store tab; the default 1 opens the
         * owned tab.
         */
        fun newInstance(privilegeType: PrivilegeType, subType: Int = 1): UserPrivilegePageFragment =
            UserPrivilegePageFragment().apply {
                arguments = Bundle().apply {
                    putInt("privilegeType", privilegeType.ordinal)
                    putInt("privilegeSubType", subType)
                }
            }
    }
}

/**
 * Saves id as the one chosen on the page of typeOrdinal (a PrivilegeType ordinal).
 */
@Suppress("UNCHECKED_CAST")
private suspend fun UserPrivilegeApi.setUserPrivilege(typeOrdinal: Int, id: Int): ApiResult<Any?> {
    val param = ApiSelectIdParam(id)
    // Any ordinal other than frame, vehicle or join effect is sent as a medal selection. The cast
    // is unchecked, so it only works while each select call returns an ApiResult.
    return when (typeOrdinal) {
        PrivilegeType.PORTRAIT_FRAME.ordinal -> headFrameSelect(param)
        PrivilegeType.CAR.ordinal -> vehicleSelect(param)
        PrivilegeType.ENTER_EFFECTS.ordinal -> joineffectSelect(param)
        else -> medalSelect(param)
    } as ApiResult<Any?>
}

/**
 * Tells the server that the new-item dot of privilege id (of privilege type, the server's value) was seen.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun UserPrivilegeApi.markPrivilegeNew(id: Int, type: Int): ApiResult<Any?> =
    privilegeNewClick(PrivilegeNewClickParam(id, type)) as ApiResult<Any?>
