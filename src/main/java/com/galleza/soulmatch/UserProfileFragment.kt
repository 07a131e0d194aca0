/*
 * Shows a user's profile in three parts: a grid of profile tags built from the user's raw JSON, a
 * group card, and an achievements row with levels, cavalier count and gift count. All data comes
 * from the activity-scoped UserInfoViewModel through LiveData observed with viewLifecycleOwner, so
 * updates stop when the view is destroyed. onViewCreated wires the three parts in turn, and each
 * redraws on every emission. For another user's profile, readyState collects signals from the
 * achievement observers so the achievement title can be hidden once every achievement area is
 * gone. Click targets start main-thread coroutines handed to createOwnerLifecycleJob together with
 * the clicked view.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.user.cavalier.CavalierActivity
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.quavatro.ingkee.base.ui.view.heartpraise.StrokeTextView
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class UserProfileFragment : BaseFragment() {
    /**
     * The factory always throws, so this fragment works only when the host activity has already
     * created UserInfoViewModel; otherwise the first access in onViewCreated throws
     * IllegalStateException.
     */
    val viewModel by activityViewModels<UserInfoViewModel>(factoryProducer = {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    })

    /**
     * The shown code only ever posts true here, from the cavalier, showLevelInfo and showGiftInfo
     * observers; it is observed only for another user's profile, to recompute the achievement
     * title's visibility.
     */
    val readyState = MutableLiveData<Boolean>()

    /**
     * Order matters: the adapter gives position 0 the two-column layout, so height_and_weight must
     * stay first. The items are shared with the adapter and their values are overwritten in place
     * on every userInfo emission.
     */
    private val profileItems = listOf(
        ProfileKV("height_and_weight", "身高 体重"),
        ProfileKV("marital", "情感状态"),
        ProfileKV("job", "职业"),
        ProfileKV("income", "年收入"),
        ProfileKV("appointment", "接受约会"),
        ProfileKV("premarital_cohabitation", "婚前同居"),
        ProfileKV("living", "居住状况"),
        ProfileKV("house", "是否购房"),
        ProfileKV("car", "是否购车")
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_user_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUserProfile(view)
        initUserFamilyInfo(view)
        initAchievements(view)
    }

    private fun initUserProfile(view: View) {
        // Turns a trailing "以上" / "以下" into a leading ">" / "<"
        fun formatRange(str: String): String =
            if (str.contains("以上")) {
                ">" + str.replace("以上", "")
            } else if (str.contains("以下")) {
                "<" + str.replace("以下", "")
            } else {
                // Strings with neither marker are returned unchanged, e.g. "175" stays "175".
                str
            }

        val rvUserProfile = view.findViewById<RecyclerView>(R.id.userProfileFlow)
        val adapter = ProfileAdapter()
        rvUserProfile.adapter = adapter
        // Three columns, filled row by row, so the nine items form three rows.
        rvUserProfile.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        rvUserProfile.addItemDecoration(GridSpacingItemDecoration(3, 6, 10))
        viewModel.userInfo.observe(viewLifecycleOwner) { entity: UserModelEntity ->
            if (entity.rawString.isNotBlank()) {
                // A blank rawString skips the whole update, so the grid keeps its previous
                // content, or stays empty before the first non-blank emission.
                val json = JSONObject(entity.rawString)
                profileItems.forEach { item ->
                    when (item.key) {
                        "height_and_weight" -> {
                            // Builds "height weight" with exactly one space, which
                            // HeightWeightViewHolder splits on. Example: height "175" and weight
                            // "60以下" give "175 <60"; a missing height (optString yields "") gives
                            // "— <60". Weight falls back to "—" only when its key is absent.
                            item.value = buildString {
                                val height = json.optString("height")
                                val weight = json.optString("weight", "—")
                                formatRange(height).let {
                                    if (it.isNotBlank()) {
                                        append("$it ")
                                    } else {
                                        append("— ")
                                    }
                                }
                                formatRange(weight).let {
                                    append(it)
                                }
                            }
                        }
                        // Keep only the text inside the full-width parentheses, if any
                        "car" -> {
                            // Takes the text from after the first "（" up to the last "）", so
                            // "A（B）" becomes "B"; a value without both marks is shown as is, and a
                            // missing key shows "—".
                            json.optString(item.key, "—").let {
                                if (it.contains("（") && it.contains("）")) {
                                    item.value = it.substring(it.indexOf("（") + 1, it.lastIndexOf("）"))
                                } else {
                                    item.value = it
                                }
                            }
                        }
                        else -> item.value = json.optString(item.key, "—")
                    }
                }
                // Passes the same list objects the adapter already holds, so the copy step inside
                // submit mainly triggers a full redraw.
                adapter.submit(profileItems)
            }
        }
    }

    private fun initUserFamilyInfo(view: View) {
        val tvFamilyTitle = view.findViewById<TextView>(R.id.userProfileFamilyTitle)
        val tvFamilyName = view.findViewById<TextView>(R.id.userProfileFamilyName)
        val tvFamilyMemberNum = view.findViewById<TextView>(R.id.userInfoFamilyMemberNum)
        val familyImage = view.findViewById<SafetySimpleDraweeView>(R.id.userProfileFamilyImage)
        val ivFamilyBlur = view.findViewById<SimpleDraweeView>(R.id.userProfileImageBlur)
        val familyArea = view.findViewById<ConstraintLayout>(R.id.userProfileFamilyArea)
        // Requests the app configuration first. When whitePackage is true, the group title and
        // card are hidden and the family LiveData is never observed. The empty onError leaves both
        // views at their layout defaults.
        launchRequestForFragment(AppConfigService::class.java, { appHide() }, { result ->
            if (result.data?.whitePackage == true) {
                tvFamilyTitle.visibility = View.GONE
                familyArea.visibility = View.GONE
            } else {
                // Each emission is handled on its own: null hides the title and card, and a
                // non-null model fills and shows them.
                viewModel.family.observe(viewLifecycleOwner) { fid: FamilyDetailModel? ->
                    if (fid == null) {
                        tvFamilyTitle.visibility = View.GONE
                        familyArea.visibility = View.GONE
                    } else {
                        tvFamilyName.text = fid.name
                        tvFamilyMemberNum.text = "${fid.membersCount}个群成员"
                        familyImage.setImageURI(fid.portrait)
                        ivFamilyBlur.setImageURI(fid.portrait)
                        // The wording depends on whether another user's profile ("TA的群组") or the
                        // viewer's own ("我的群组") is shown.
                        tvFamilyTitle.text = if (viewModel.isWatchOther) "TA的群组" else "我的群组"
                        tvFamilyTitle.visibility = View.VISIBLE
                        familyArea.visibility = View.VISIBLE
                        familyArea.enableAccessibilityClick()
                        // The listener is replaced on every emission, so a tap always uses the
                        // latest fid.
                        familyArea.setOnClickListener {
                            // Repeated taps that isDoubleClick reports are ignored. The same guard
                            // is used on every click target below.
                            if (!ImageUtil.isDoubleClick(it)) {
                                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                                    // The loading dialog is dismissed once observeFamilyForbid
                                    // delivers its first non-null value; the inner it there is
                                    // that value, not the clicked view.
                                    val dialog = LoadingDialog.Builder(view.context).build()
                                    FamilyDetailActivity.observeFamilyForbid(it.context, fid.fid)
                                        .observeOnce {
                                            it?.let {
                                                dialog.dismiss()
                                            }
                                        }
                                }, it)
                            }
                        }
                    }
                }
            }
        }, onError = { })
    }

    private fun initAchievements(view: View) {
        val achievementTitle = view.findViewById<TextView>(R.id.userProfileAchievementTitle)
        val tvRichLevel = view.findViewById<StrokeTextView>(R.id.userProfileRichLevel)
        val tvCharmLabelView = view.findViewById<StrokeTextView>(R.id.userProfileCharmLevel)
        val cavalierNum = view.findViewById<StrokeTextView>(R.id.userProfileCavalierNum)
        val giftNum = view.findViewById<StrokeTextView>(R.id.userProfileGiftNum)
        val userProfileLevelArea = view.findViewById<LinearLayout>(R.id.userProfileLevelArea)
        val userProfileRichLevelArea = view.findViewById<FrameLayout>(R.id.userProfileRichLevelArea)
        val userProfileCharmLevelArea = view.findViewById<FrameLayout>(R.id.userProfileCharmLevelArea)
        val userProfileCavalierArea = view.findViewById<FrameLayout>(R.id.userProfileCavalierArea)
        val userProfileGiftArea = view.findViewById<FrameLayout>(R.id.userProfileGiftArea)
        val spaceGift = view.findViewById<Space>(R.id.spaceGift)

        // All four stroked counters use the same 0.5F border width.
        tvRichLevel.setBorderSize(0.5F)
        tvCharmLabelView.setBorderSize(0.5F)
        cavalierNum.setBorderSize(0.5F)
        giftNum.setBorderSize(0.5F)

        // Null levels are ignored. Otherwise the text reads "Lv.<level> <title>", e.g. level 12
        // gives "Lv.12" followed by the title.
        viewModel.level.observe(viewLifecycleOwner) {
            it?.run {
                tvRichLevel.text = "Lv.${richLevel} $richLevelTitle"
                tvCharmLabelView.text = "Lv.${charmLevel} $charmLevelTitle"
                // Level click-through to the web pages is wired only on the viewer's own profile;
                // on another user's profile these areas get no listener here.
                if (!viewModel.isWatchOther) {
                    userProfileRichLevelArea.enableAccessibilityClick()
                    userProfileRichLevelArea.setOnClickListener {
                        if (!ImageUtil.isDoubleClick(it)) {
                            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                                InKeWebActivity.openLink(it.context, WebKitParam(GlobalContext.getString3(R.string.url_user_rich_level), true))
                            }, it)
                        }
                    }
                    userProfileCharmLevelArea.enableAccessibilityClick()
                    userProfileCharmLevelArea.setOnClickListener {
                        if (!ImageUtil.isDoubleClick(it)) {
                            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                                InKeWebActivity.openLink(it.context, WebKitParam(GlobalContext.getString3(R.string.url_user_charm_level), true))
                            }, it)
                        }
                    }
                }
            }
        }

        // A null list is ignored. Otherwise the count is the list size, and the click opens the
        // cavalier screen for viewModel.userId.
        viewModel.cavalier.observe(viewLifecycleOwner) { list: List<UserCavalierEntity>? ->
            list?.let {
                cavalierNum.text = "${list.size}"
                userProfileCavalierArea.enableAccessibilityClick()
                userProfileCavalierArea.setOnClickListener {
                    if (!ImageUtil.isDoubleClick(it)) {
                        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                            CavalierActivity.Launcher(it.context, viewModel.userId).start()
                        }, it)
                    }
                }
                // Only on another user's profile with an empty list is the cavalier area hidden;
                // spaceGift is always set to the opposite visibility of the cavalier area.
                if (viewModel.isWatchOther && list.isEmpty()) {
                    userProfileCavalierArea.visibility = View.GONE
                    spaceGift.visibility = View.VISIBLE
                } else {
                    userProfileCavalierArea.visibility = View.VISIBLE
                    spaceGift.visibility = View.GONE
                }
                readyState.postValue(true)
            }
        }

        viewModel.giftNum.observe(viewLifecycleOwner) {
            giftNum.text = "$it"
            userProfileGiftArea.enableAccessibilityClick()
            userProfileGiftArea.setOnClickListener {
                if (!ImageUtil.isDoubleClick(it)) {
                    createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                        // middleGroundParam is passed only when the host context is a
                        // UserInfoActivity; otherwise the builder receives null.
                        UserGiftWallActivity.Builder(requireContext(), viewModel.userId, (this@UserProfileFragment.requireContext() as? UserInfoActivity)?.middleGroundParam).start()
                    }, it)
                }
            }
        }

        // Calls to postValue made before the main thread runs are merged into one delivery, so the
        // check below sees the visibilities already set by the observers that posted.
        if (viewModel.isWatchOther) { // 其它人，判断逻辑
            readyState.observe(viewLifecycleOwner) {
                if (it != null && it) {
                    // The title is hidden only when all three areas are GONE. The cavalier area's
                    // visibility is set only by the cavalier observer above.
                    if (userProfileLevelArea.visibility == View.GONE && userProfileCavalierArea.visibility == View.GONE && userProfileGiftArea.visibility == View.GONE) {
                        achievementTitle.visibility = View.GONE
                    } else {
                        achievementTitle.visibility = View.VISIBLE
                    }
                }
            }
            viewModel.showLevelInfo.observe(viewLifecycleOwner) {
                if (it != null) {
                    // The level area is shown only when the flag is true and PureVersion is
                    // disabled.
                    userProfileLevelArea.visibility = if (it && !PureVersion.getEnabled()) View.VISIBLE else View.GONE
                    readyState.postValue(true)
                }
            }
            viewModel.showGiftInfo.observe(viewLifecycleOwner) {
                if (it != null) {
                    // A null flag is ignored and leaves the gift area as it was.
                    userProfileGiftArea.visibility = if (it) View.VISIBLE else View.GONE
                    readyState.postValue(true)
                }
            }
        } else { // 自己，直接显示
            // On the viewer's own profile nothing waits on readyState: the title, cavalier and
            // gift areas are always shown, and the level area depends only on PureVersion.
            achievementTitle.visibility = View.VISIBLE
            userProfileLevelArea.visibility = if (PureVersion.getEnabled()) View.GONE else View.VISIBLE
            userProfileCavalierArea.visibility = View.VISIBLE
            userProfileGiftArea.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps its own list, which submit refills; the two view types are chosen purely by position.
     */
    private inner class ProfileAdapter : RecyclerView.Adapter<ProfileViewHolder>() {
        private val profileData = mutableListOf<ProfileKV>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
            if (viewType == 0) {
                return HeightWeightViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_profle_height_and_weight_tag, parent, false))
            }
            return ProfileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_profle_tag, parent, false))
        }

        override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
            holder.bind(profileData[position])
        }

        override fun getItemCount() = profileData.size

        override fun getItemViewType(position: Int): Int {
            // Position 0 gets type 0, the height-and-weight layout; every other position gets type
            // 1.
            return if (position == 0) 0 else 1
        }

        fun submit(data: List<ProfileKV>) {
            profileData.clear()
            profileData.addAll(data)
            // Redraws every row, because submit replaces the whole list.
            notifyDataSetChanged()
        }
    }

    private open class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val nameView = itemView.findViewById<TextView>(R.id.userProfileItemName)
        protected val valueView = itemView.findViewById<TextView>(R.id.userProfileItemValue)
        /**
         * Shows the item's label and its current value in the two text views.
         */
        open fun bind(property: ProfileKV) {
            nameView.text = property.name
            valueView.text = property.value
        }
    }

    private class HeightWeightViewHolder(itemView: View) : ProfileViewHolder(itemView) {
        private val nameView2 = itemView.findViewById<TextView>(R.id.userProfileItemName2)
        private val valueView2 = itemView.findViewById<TextView>(R.id.userProfileItemValue2)
        /**
         * Both the name and the value are expected to hold exactly one space, giving two parts
         * each. The label "身高 体重" and the value built for height_and_weight both follow this, e.g.
         * "175 <60" puts "175" and "<60" in separate columns.
         */
        override fun bind(property: ProfileKV) {
            property.name.split(" ").let {
                nameView.text = it[0]
                nameView2.text = it[1]
            }
            property.value.split(" ").let {
                valueView.text = it[0]
                valueView2.text = it[1]
            }
        }
    }

    /**
     * The value is mutable so the userInfo observer can overwrite it in place; it starts as "—".
     */
    private data class ProfileKV(val key: String, val name: String, var value: String = "—")
}
