/*
 * Shows one family's profile page: it reads the family id from the launching intent, subscribes to
 * the repository's copy of that family, and redraws the header, rank, level, owner, member preview
 * and bottom actions each time a changed entity arrives. A separate request keeps the chat-forbid
 * flag in `familyForbidStatus`. That flag and `memberRole` decide the text and the entries of the
 * role-based "more" menu. The menu opens the apply list, black list, edit screen or confirm
 * dialogs. After the first resume, each later resume refetches the family and the forbid flag, and
 * the page closes if the fetch fails.
 */
package com.galleza.soulmatch.family.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.BirthdayUtils
import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.FamilyRepository
import com.galleza.soulmatch.R
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.getStatusBarHeight
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity
import com.galleza.soulmatch.family.blacklist.FamilyBlackListActivity
import com.galleza.soulmatch.family.create.FamilyCreateOrEditActivity
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_family_detail.*

class FamilyDetailActivity : BaseActivity() {

    companion object {
        /**
         * Returns live data that starts at false and is handed as the target to the result handler
         * and the error callback of a family-info fetch. A final callback sets it back to false,
         * so observers see false until one of these callbacks changes it.
         */
        fun observeFamilyForbid(context: Context, familyId: Int): LiveData<Boolean> {
            return SettableLiveData(false).apply {
                ApiRequester.request(
                    ChatGroupFamilyService::class.java,
                    {
                        fetchFamilyInfo(familyId)
                    },
                    FamilyDetailResultHandler(
                        context,
                        familyId,
                        this
                    ),
                    FamilyDetailLoadErrorCallback(this),
                    { postValue(false) }
                )
            }
        }
    }

    // Read by other classes in this package but written only here. It keeps the last entity drawn,
    // which the observer compares against to skip redraws and `openEditFamily` reads.
    internal var familyEntity: FamilyModelEntity? = null
        private set
    // Starts false, so a menu or ban dialog opened before the forbid request answers offers the
    // "ban" wording.
    internal var familyForbidStatus: Boolean = false
        private set
    // Copied from the entity's role on each redraw. 1, 2 and 3 pick the owner, deputy and elder
    // menus, and any other value, including the default 0, is treated as a plain member.
    private var memberRole: Int = 0
    // Stays -1 when the intent has no "family_id" extra, and every fetch then uses -1.
    internal var familyId: Int = -1
        private set

    private var initialFamilyId: Int = -1;

    class Builder(private val context: Context) {
        fun start(familyId: Int) {
            val intent = Intent(context, FamilyDetailActivity::class.java)
            intent.putExtra("family_id", familyId)

            // Starting an activity from a non-activity context needs `FLAG_ACTIVITY_NEW_TASK` on
            // Android. `CLEAR_TOP` is added here as well.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    override fun isDarkFont(): Boolean = false

    override fun isStatusBarColorTransparent(): Boolean = true

    override fun onDestroy() {
        // Unregisters the scroll listener that `setupToolbarActions` added, before the views go
        // away.
        familyDetailAppBar.removeOnOffsetChangedListener(onChange)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_detail)
        familyDetailGuideline.setGuidelineBegin(getStatusBarHeight())

        setupToolbarActions()
        // Must run before `observeFamily`, because the observation and the forbid request both use
        // `familyId`.
        readFamilyIdFromIntent()
        observeFamily()
    }

    private fun readFamilyIdFromIntent() {
        familyId = intent.getIntExtra("family_id", -1)
        initialFamilyId = familyId;
    }

    @SuppressLint("SetTextI18n")
    private fun setupToolbarActions() {
        familyDetailAppBar.addOnOffsetChangedListener(onChange)

        barBack.enableAccessibilityClick()
        barBack.setOnClickListener(FinishActivityClickListener(this))

        familyDetailMore.enableAccessibilityClick()
        familyDetailMore.setOnClickListener(DisconnectClickListener(this))

        // `measure(0, 0)` passes unspecified specs, so the title bar reports its natural height
        // before any layout pass. That height becomes the toolbar's minimum, so the collapsing
        // header stops at the title bar instead of scrolling away.
        val familyDetailTitleLayoutHeight =familyDetailTitleLayout.run {
            this.measure(0, 0)
            this.measuredHeight
        }
        familyDetailToolBarLayout.minimumHeight = familyDetailTitleLayoutHeight
    }

    private fun observeFamily() {
        FamilyRepository.getInstance().observeFamily(familyId, this, object : Observer<FamilyModelWrapper?> {
            override fun onChanged(message: FamilyModelWrapper?) {
                if (message != null) {
                    // Equality on the entity means an emission with equal data leaves the screen
                    // and `memberRole` untouched.
                    if (familyEntity == message.family) { // 数据无任何变更
                        return
                    }
                    familyEntity = message.family
                    memberRole = familyEntity?.role ?: 0
                    bindFamilyDetail(message.family)
                }
            }
        })

        // Started together with the observation, so the menu can show the right ban or unban text
        // soon after the page opens.
        loadForbidStatus()
    }

    @SuppressLint("SetTextI18n")
    private fun bindFamilyDetail(family: FamilyModelEntity) {
        barFamilyName.text = family.name
        barFamilyId.text = getString(R.string.family_id_text) + family.familyId()
        // Six blur iterations at radius 6 give the soft backdrop behind the avatar. The same
        // portrait is also shown sharp in the avatar view.
        val iterationCount = 6
        val blurRadius = 6
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(family.portrait))
                .setPostprocessor(
                        BlurPostProcessor(
                                blurRadius,
                                this,
                                iterationCount
                        )
                )
                .build()
        familyDetailAvatarBlur.setImageRequest(imageRequest)

        familyDetailAvatar.setImageURI(family.portrait)

        familyDetailDesPreview.text = family.description

        // A positive rank shows as e.g. "第3名" for rWeek 3. Zero or a negative value shows the
        // no-rank text.
        familyWeekRankContent.text = if (family.rWeek > 0)  "第${family.rWeek}名" else "暂无排名"
        familyTotalRankContent.text = if (family.rTotal > 0) "第${family.rTotal}名" else "暂无排名"

        // fLevel 4 labels the bar "LV 4" to "LV 5". With flTotal 120 and flCurrentLevelMax 200,
        // the text reads "120 / 200" and the bar is filled to 120 of 200.
        familyDetailCurrentLevel.text = "LV ${family.fLevel}"
        familyDetailNextLevel.text = "LV ${family.fLevel + 1}"
        familyDetailLevelProgress.text = "${family.flTotal} / ${family.flCurrentLevelMax}"
        familyDetailLevelProgressBar.max = family.flCurrentLevelMax
        familyDetailLevelProgressBar.progress = family.flTotal

        familyOwnerAvatar.setAvatar(family.oPortrait, family.oGender)
        familyOwnerAvatar.setFrame(family.oDyFrameUrl ?: "", family.oStFrameUrl ?: "")
        familyOwnerName.text = family.oName.ellipsizeWith()
        // A blank birth string, or one under 10 characters, shows age 18 instead of being parsed.
        familyOwnerAge.text = if (family.oBirth.isBlank() || family.oBirth.length < 10) {
            18.toString()
        } else {
            BirthdayUtils.calculateAge(BirthdayUtils.parseBirthday(family.oBirth)).toString()
        }
        // The selected state of the gender-and-age badge is on only when oGender is 1.
        familyOwnerGenderAndAge.isSelected = family.oGender == 1

        familyDetailOwnerArea.enableAccessibilityClick()
        familyDetailOwnerArea.setOnClickListener(OwnerClickListener(this, family))

        // With mCount 12 and mLimit 50, this builds the title, a space and "12/50".
        familyDetailMemberNum.text = getString(R.string.family_detail_member_num_title) + ' ' + family.mCount + '/' + family.mLimit

        familyDetailMemberArea.enableAccessibilityClick()
        familyDetailMemberArea.setOnClickListener(MemberListClickListener(this))

        // 查看全部描述
        familyDetailFullDes.enableAccessibilityClick()
        familyDetailFullDes.setOnClickListener(FamilyDetailActivityOnChange(this, family))

        // 底部按钮
        familyDetailActionBtn.visibility = View.VISIBLE
        // Members get the chat-room label and everyone else gets the join label. The click
        // listener receives the same entity either way.
        familyDetailActionBtn.text = if (family.hasMembership()) {
            getString(R.string.family_detail_action_chat_room)
        } else {
            getString(R.string.family_detail_action_join_in)
        }
        familyDetailActionBtn.enableAccessibilityClick()
        familyDetailActionBtn.setOnClickListener(FamilyEntityClickListener(this, family))

        // 签到
        familyDetailCheckIn.visibility = if (family.hasMembership()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        familyDetailCheckInText.text = if (family.isSignedIn()) {
            getString(R.string.family_detail_already_check_in)
        } else {
            getString(R.string.family_detail_check_in)
        }
        familyDetailCheckInIcon.setImageResource(if (family.isSignedIn()) R.mipmap.ic_family_detail_already_check_in else R.mipmap.ic_family_detail_check_in)
        familyDetailCheckIn.enableAccessibilityClick()
        familyDetailCheckIn.setOnClickListener(FamilyDetailActivityOnServiceConnected(this, family))

        // 非成员，不显示更多
        familyDetailMore.visibility = if (!family.hasMembership()) View.INVISIBLE else View.VISIBLE
        // Runs right after the description text is set. If the text view has no layout yet, the
        // helper returns without changing the full-description link.
        updateDesExpandState()
        initMemberList(family)
    }

    // The first resume follows `onCreate`, which has already started the observation and the
    // forbid request. Only later resumes refetch.
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            refreshData()
        }
    }

    private fun refreshData() { // 刷新数据
        ApiRequester.request(
            ChatGroupFamilyService::class.java,
            {
                fetchFamilyInfo(familyId)
            },
            // The refetched family is stored, so a join approved meanwhile shows.
            FamilyDetailActivityRefreshData2,
            { result ->
                val msg = result.errorMsg
                // A null or blank server message falls back to "群组异常". The page then closes
                // instead of showing stale data.
                ToastHelper.showDelayed(if (msg.isNullOrBlank()) "群组异常" else msg)
                finish()
            }
        )
        // The forbid flag is reloaded on each refresh as well, so the menu wording follows changes
        // made elsewhere.
        loadForbidStatus()
    }

    internal fun loadForbidStatus() {
        ApiRequester.request(
            ChatGroupApi::class.java,
            {
                getForbidStatus(familyId)
            },
            {
                // A missing data object counts as not forbidden.
                familyForbidStatus = it.data?.isFamilyForbid ?: false
            }
        )
    }

    // Maps how far the header has collapsed to the bar's look. With offset -300 and a scroll range
    // of 400, percent is 0.75, so the bar stays white. Beyond 0.8 the title, id, icons and status
    // bar switch to dark and the divider appears.
    private val onChange = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
        val verticalOffset = Math.abs(offset).toFloat()
        val widthPixels = appBarLayout.totalScrollRange
        val percent = verticalOffset / widthPixels

        val statusBar: ImmersionBar
        if (percent > 0.8) {
            // 标题
            barFamilyName.setTextColor(resources.getColor(R.color.black))

            // 标题下更多标识
            barFamilyId.setTextColor(resources.getColor(R.color.black))
            barFamilyId.isSelected = true

            // 更多
            familyDetailMore.isSelected = true

            // 返回
            barBack.setImageResource(R.mipmap.back_black)

            // 分割线
            familyDetailDivider.visibility = View.VISIBLE

            statusBar = ImmersionBar.with(this)
            statusBar.statusBarDarkFont(true)
        } else {
            // 标题
            barFamilyName.setTextColor(resources.getColor(R.color.white))

            // 标题下更多标识
            barFamilyId.setTextColor(resources.getColor(R.color.white))
            barFamilyId.isSelected = false

            // 更多
            familyDetailMore.isSelected = false

            // 返回
            barBack.setImageResource(R.mipmap.back_white)

            // 分割线
            familyDetailDivider.visibility = View.INVISIBLE

            statusBar = ImmersionBar.with(this)
            statusBar.statusBarDarkFont(false)
        }
        // The status-bar font choice made in either branch only takes effect after `init()`.
        statusBar.init()

        // 标题背景
        familyDetailTitleBarBg.alpha = percent
    }

    private fun initMemberList(family: FamilyModelEntity) {
        // Cleared first because each redraw calls this again, and the rows would otherwise pile
        // up.
        familyDetailMemberContent.removeAllViews()
        if (family.hasMembership()) {
            // The invite entry is added only for members, and it always comes before the member
            // rows.
            familyDetailMemberContent.addView(InviteItemProvider(this)())
        }
        // At most four members are previewed. A member with 10 members therefore shows 5 views:
        // the invite entry plus four members.
        family.members.take(4).forEach { memberData ->
            familyDetailMemberContent.addView(createMemberView(memberData))
        }
    }

    private fun createMemberView(memberData: FamilyMemberEntity): View {
        val memberView = ViewGroup.inflate(this, R.layout.item_family_detail_member, null)
        val avatar = memberView.findViewById<FramedAvatarViewOpt>(R.id.memberAvatar)
        val role = memberView.findViewById<TextView>(R.id.memberLabel)
        val name = memberView.findViewById<TextView>(R.id.memberName)

        avatar.setAvatar(memberData.portrait, memberData.gender)
        avatar.setFrame(memberData.dyFrameUrl ?: "", memberData.stFrameUrl ?: "")
        name.text = memberData.nick.ellipsizeWith(5)

        // Roles 1, 2 and 3 get the owner, deputy and elder badges with their own color and
        // background. Any other role hides the badge, so plain members show no label.
        when (memberData.role) {
            1 -> {
                role.text = getString(R.string.family_owner_label)
                role.setTextColor(role.resources.getColor(R.color.family_creator_label_color))
                role.setBackgroundResource(R.drawable.bg_family_label_creator)
                role.visibility = View.VISIBLE
            }
            2 -> {
                role.text = getString(R.string.family_deputy_label)
                role.setTextColor(role.resources.getColor(R.color.family_deputy_label_color))
                role.setBackgroundResource(R.drawable.bg_family_label_deputy)
                role.visibility = View.VISIBLE
            }
            3 -> {
                role.text = getString(R.string.family_elder_label)
                role.setTextColor(role.resources.getColor(R.color.family_elder_label_color))
                role.setBackgroundResource(R.drawable.bg_family_label_elder)
                role.visibility = View.VISIBLE
            }
            else -> {
                role.visibility = View.GONE
            }
        }

        memberView.enableAccessibilityClick()
        memberView.setOnClickListener(MemberClickListener(memberData))
        return memberView
    }

    private fun updateDesExpandState() {
        // Returns while the preview text view has no layout yet.
        val layout = familyDetailDesPreview.layout ?: return
        val lineCount = layout.lineCount
        if (lineCount <= 0) {
            return
        }

        val lastLineIndex = lineCount - 1
        val fullView = familyDetailFullDes
        val underLine = familyDetailFullDesUnderLine
        // A non-zero ellipsis count on the last visible line means the description was cut off.
        // Only then are the "full description" link and its underline shown.
        val elCount = layout.getEllipsisCount(lastLineIndex)
        if (elCount > 0) {
            fullView.visibility = View.VISIBLE
            underLine.visibility = View.VISIBLE
        } else {
            fullView.visibility = View.GONE
            underLine.visibility = View.GONE
        }
    }

    internal fun showNoticeDialog(notice: String) {
        IkAlertDialog.Builder(this)
            .setTitle2(getString(R.string.family_detail_notice_title))
            .setMessage(notice)
            .setPositiveButton(getString(R.string.family_detail_notice_close), null)
            .create()
    }

    private fun showQuitDialog() {
        IkAlertDialog.Builder(this).setTitle2(getString(R.string.family_detail_action_confirm_title))
            .setMessage(getString(R.string.family_detail_action_quit_family_tips))
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton("确认退出", QuitGroupClickListener(this))
            .create()
    }

    private fun showDissolveDialog() {
        IkAlertDialog.Builder(this).setTitle2(getString(R.string.family_detail_action_confirm_title))
            .setMessage(getString(R.string.family_detail_action_dissolution_family_tips))
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton("确认解散", FamilyDetailActivityOnServiceDisconnected(this))
            .create()
    }

    private fun showBanTalkDialog() {
        IkAlertDialog.Builder(this)
                .setMessage(getString(if (!familyForbidStatus) R.string.family_detail_action_ban_member_talk_tips else R.string.family_detail_action_unban_member_talk_tips))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.confirm), ForbidConfirmListener(this))
                .create()
    }

    internal fun showMoreMenu() {
        val textColor = resources.getColor(R.color.soul_match_fort_color_333)
        val familyBanTalkItemStr = getString(if (!familyForbidStatus) R.string.family_detail_action_ban_member_talk else R.string.family_detail_action_unban_member_talk)
        // Each list is a lazy local, so only the one picked by the role `when` below is ever
        // built.
        val menuMember by lazy {
            arrayListOf(
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_quit),
                    textColor
            ))
        }
        // Elder items in order: apply list, ban toggle, black list, quit. Four entries.
        val menuElder by lazy {
            arrayListOf(
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_member_req_join_list),
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    familyBanTalkItemStr,
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_member_block_join_list),
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_quit),
                    textColor
            ))
        }
        // Deputy items add "edit notice" at index 3 and move quit to index 4.
        val menuDeputy by lazy {
            arrayListOf(
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_member_req_join_list),
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    familyBanTalkItemStr,
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_member_block_join_list),
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_edit_family_notice),
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_quit),
                    textColor
            ))
        }
        // Owner items put "edit info" at index 3 and dissolve at index 4. The owner has no quit
        // entry.
        val menuOwner by lazy {
            arrayListOf(
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_member_req_join_list),
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    familyBanTalkItemStr,
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_member_block_join_list),
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_edit_family_info),
                    textColor
            ),
                    IkBottomSheetDialog.MenuItem2(
                    getString(R.string.family_detail_action_dissolution_family),
                    textColor
            ))
        }
        val dialogBuilder = IkBottomSheetDialog.MenuBuilder(this)
        // 1 族长, 2 副族长, 3 长老, 其他为普通成员
        val menu = when (memberRole) {
            1 -> menuOwner
            2 -> menuDeputy
            3 -> menuElder
            else -> menuMember
        }

        dialogBuilder.setMenuItems(menu, object : IkBottomSheetDialog.MenuClickListener {
            override fun onItemClick(dialogInterface: DialogInterface, position: Int) {
                // Positions are resolved against the role, not the item text. A plain member has
                // only the quit item at 0. An elder's index 3 is quit because 3 is outside 1..2. A
                // deputy's index 3 opens the notice editor and index 4 is quit because the role is
                // not 1. The owner's index 3 edits everything and index 4 dissolves.
                when (position) {
                    0 -> {
                        // 申请列表 or 退出家族
                        if (memberRole in 1..3) {
                            openApplyList()
                        } else {
                            showQuitDialog()
                        }
                    }
                    1 -> {
                        // 禁言开关、解除禁言 or 退出家族
                        if (memberRole in 1..3) {
                            showBanTalkDialog()
                        } else {
                            showQuitDialog()
                        }
                    }
                    2 -> {
                        // 黑名单 or 退出家族
                        if (memberRole in 1..3) {
                            openBlackList()
                        } else {
                            showQuitDialog()
                        }
                    }
                    3 -> {
                        // 编辑家族 or 退出家族
                        if (memberRole in 1..2) {
                            openEditFamily(memberRole)
                        } else {
                            showQuitDialog()
                        }
                    }
                    4 -> {
                        // 解散家族 or 退出家族
                        if (memberRole == 1) {
                            showDissolveDialog()
                        } else {
                            showQuitDialog()
                        }
                    }
                }
                // The menu closes after every pick, including when the pick opens another dialog
                // or screen.
                dialogInterface.dismiss()
            }
        })

        dialogBuilder.setNegativeButton(getString(R.string.family_detail_action_cancel), textColor, null)
                .create()
                .show()
    }

    /**
     * 打开申请列表
     */
    private fun openApplyList() {
        FamilyApplyListActivity.Builder(this)
                .start(familyId)
    }

    /**
     * 打开黑名单
     */
    private fun openBlackList() {
        FamilyBlackListActivity.Builder(this).start(familyId)
    }

    /**
     * 编辑家族
     */
    private fun openEditFamily(role: Int) {
        // The elvis `return` inside the argument list means nothing is launched while no entity
        // has been received.
        val entity = familyEntity
        val family = FamilyCreateOrEditActivity.FamilyCreate(
            entity?.familyId() ?: return,
            entity.portrait,
            entity.name,
            entity.description
        )
        // The owner (role 1) may edit every field. Any other caller, which in the menu is only a
        // deputy, may edit only the notice.
        val mode = if (role == 1) FamilyCreateOrEditActivity.EditMode.ALL else FamilyCreateOrEditActivity.EditMode.NOTICE
        FamilyCreateOrEditActivity.Launcher(this, family, mode).start()
    }

    // Refetches the family only to check that it can still be loaded. The success callback is
    // empty, while a failure shows the server message or "群组异常" and closes the page.
    internal fun checkFamilyStatus() {
        launchRequest(
            ChatGroupFamilyService::class.java,
            {
                fetchFamilyInfo(familyId)
            },
            {
            },
            { result ->
                val msg = result.errorMsg
                ToastHelper.showDelayed(if (msg.isNullOrBlank()) "群组异常" else msg)
                finish()
            }
        )
    }
}
