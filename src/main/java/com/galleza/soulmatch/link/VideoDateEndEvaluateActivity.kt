/*
 * Runs the screen shown after a video date ends, where the user rates the partner as like or
 * dislike and then picks a preset tag or types one before sending. Starter puts the room id and
 * user id into the intent, readIntent copies them into the view model, and the loaded evaluate
 * info fills the partner's avatar, name and age line and shows the like tags. The like and dislike
 * buttons form an exclusive pair, and the one chosen decides which tag list fills the chip group.
 * Every change to that choice, the checked chip or the typed text re-runs updateConfirmEnabled,
 * and confirm builds the request from the current views.
 */
package com.galleza.soulmatch.link

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.galleza.soulmatch.createChip
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.link.model.ApiVideoAppointmentAddEvaluateParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetEvaluateInfoBean
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.link.viewmodel.VideoDateEndEvaluateViewModel
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.AppHelpers.toEntity
import com.galleza.soulmatch.view.CenterChipGroup
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDateEndEvaluateActivity : BaseActivity() {
    companion object

    /**
     * The extra keys written here must stay the same as the ones readIntent reads back.
     */
    class Starter {
        fun start(context: Context, userId: Int, liveId: String) {
            val intent = Intent(context, VideoDateEndEvaluateActivity::class.java)
            intent.putExtra("live_id", liveId)
            intent.putExtra("user_id", userId)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the room and user ids, which tag list is showing, the like and dislike tag lists and
     * the evaluate requests, scoped to this activity through viewModels.
     */
    private val viewModel by viewModels<VideoDateEndEvaluateViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_end_evaluate)
        bindViews()
        readIntent()

        // The observer is registered before the request, so the loaded info reaches bindUserInfo;
        // with the activity as owner, delivery stops once it is destroyed.
        viewModel.evaluateInfo.observe(this) {
            bindUserInfo(it)
        }
        viewModel.reqEvaluateInfo()
        keyboardChangeLis = KeyboardChangeListener(this)
    }

    private fun readIntent() {
        // A missing room extra leaves liveId null and a missing user extra gives -1; both are
        // passed on unchanged in the evaluate request.
        viewModel.liveId = intent.getStringExtra("live_id")
        viewModel.userId = intent.getIntExtra("user_id", -1)
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    private fun bindViews() {
        findViewById<TextView>(R.id.videoDateEvaluateTitle).text = "约会结束"
        findViewById<TextView>(R.id.videoDateEvaluateSubTitle).text = "请选择你的约会感觉"
        val likeBtn = findViewById<FrameLayout>(R.id.videoDateEvaluateLike)
        likeBtn.enableAccessibilityClick()
        likeBtn.setOnClickListener(LikeClickListener(this))
        val dislikeBtn = findViewById<FrameLayout>(R.id.videoDateEvaluateDislike)
        dislikeBtn.enableAccessibilityClick()
        dislikeBtn.setOnClickListener(DislikeClickListener(this))
        val tagEdit = findViewById<EditText>(R.id.videoDateEvaluateEdit)
        // Each edit re-checks whether confirm may be enabled, so typing into an empty field after
        // choosing like or dislike turns confirm on even with no chip checked.
        tagEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateConfirmEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Checking or unchecking a chip also re-checks the confirm state.
        findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout).setOnCheckedChangeListener { _, _ ->
            updateConfirmEnabled()
        }
        val closeBtn = findViewById<ImageView>(R.id.close)
        closeBtn.enableAccessibilityClick()
        closeBtn.setOnClickListener(BackClickListener(this))

        val confirmBtn = findViewById<TextView>(R.id.videoDateEvaluateConfirm)
        confirmBtn.enableAccessibilityClick()
        confirmBtn.setOnClickListener(OnChangeClickListener(this))

        // Registered after the confirm-state watcher, so on each edit the clamp runs second; its
        // delete changes the text again, which runs both watchers once more.
        tagEdit.addTextChangedListener(EvaluateTextWatcher())
    }

    /**
     * Marks like as chosen and dislike as not, keeping the two exclusive, then shows the like tags
     * and reveals the tag inputs. The double-click guard drops repeated taps, and the UI work runs
     * in a main-thread coroutine passed to createOwnerLifecycleJob with the clicked view.
     */
    class LikeClickListener(private val activity: VideoDateEndEvaluateActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                AppLog.debug(formatLogMessage("VideoDateEvaluate like click"))
                activity.findViewById<FrameLayout>(R.id.videoDateEvaluateLike).isSelected = true
                activity.findViewById<FrameLayout>(R.id.videoDateEvaluateDislike).isSelected = false
                activity.showTagsFor(true)
                activity.showEvaluateInputs()
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * Mirror of LikeClickListener: selects dislike, clears like and swaps in the dislike tags.
     */
    class DislikeClickListener(private val activity: VideoDateEndEvaluateActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                AppLog.debug(formatLogMessage("VideoDateEvaluate dislike click"))
                activity.findViewById<FrameLayout>(R.id.videoDateEvaluateLike).isSelected = false
                activity.findViewById<FrameLayout>(R.id.videoDateEvaluateDislike).isSelected = true
                activity.showTagsFor(false)
                activity.showEvaluateInputs()
            }.createOwnerLifecycleJob(v)
        }
    }

    /** The keyboard went away: the typed tag is done, so the field gives up its focus. */
    class KeyboardChangeListener(private val activity: VideoDateEndEvaluateActivity) : (Boolean) -> Unit {
        override fun invoke(isPopup: Boolean) {
            if (!isPopup) activity.findViewById<EditText>(R.id.videoDateEvaluateEdit).clearFocus()
        }
    }

    /** Keeps a typed tag within the 10 characters that a tag shows. */
    class EvaluateTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (s.length > 10) s.delete(10, s.length)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Sends the evaluation: like or dislike, with the checked tag or else the typed one, for the
     * date's user and room; the screen closes once the server took it.
     */
    class OnChangeClickListener(private val activity: VideoDateEndEvaluateActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                val tagLayout = activity.findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout)
                // checkedChipId is View.NO_ID when no chip is checked, for which findViewById
                // returns null, so tag stays null; the chip's tag holds the full text, not the
                // shortened label.
                val tag = tagLayout.findViewById<Chip>(tagLayout.checkedChipId)?.tag?.toString()
                val typed = activity.findViewById<EditText>(R.id.videoDateEvaluateEdit).text.toString().trim()
                // Example: dislike chosen, chip "boring" checked and " hi " typed gives 0, the
                // ids, "boring" and null; with no chip checked the last part becomes "hi", and an
                // empty or all-space field gives null.
                val param = ApiVideoAppointmentAddEvaluateParam(
                    if (activity.isLikeSelected()) 1 else 0,
                    activity.viewModel.userId,
                    activity.viewModel.liveId,
                    tag,
                    typed.takeIf { tag == null && it.isNotEmpty() }
                )
                // On success the screen closes; on failure the message is shown and the screen
                // stays open so the user can send again.
                activity.viewModel.uploadEvaluate(param, { activity.finish() }, { _, msg -> msg.showDelayed() })
            }.createOwnerLifecycleJob(v)
        }
    }

    class BackClickListener(private val activity: VideoDateEndEvaluateActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                activity.onBackPressed()
            }.createOwnerLifecycleJob(v)
        }
    }

    private fun showTagsFor(like: Boolean) {
        // Skips the rebuild when the same list is already on screen, so tapping like twice keeps
        // the checked chip; when the group is empty, as on the first call from bindUserInfo, it
        // builds whatever showingLike holds.
        if (viewModel.showingLike == like && findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout).childCount > 0) return

        viewModel.showingLike = like
        val tagLayout = findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout)

        if (tagLayout.childCount > 0) {
            // The checked chip is unchecked before the chips are removed, so the group keeps no
            // checked id that points at a removed chip.
            tagLayout.findViewById<Chip>(tagLayout.checkedChipId)?.isChecked = false
            findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout).removeAllViews()
        }

        val tags = if (like) viewModel.likeTags else viewModel.dislikeTags
        tags.forEach {
            val tagBtn = createChip(this)
            // The label is cut to 10 characters, while tag keeps the full text that confirm sends.
            tagBtn.text = it.ellipsizeWith(10)
            tagBtn.tag = it
            findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout).addView(tagBtn)
        }

        // After a rebuild no chip is checked, so confirm is on only if like or dislike is chosen
        // and the field has non-blank text.
        updateConfirmEnabled()
    }

    private fun showEvaluateInputs() {
        findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout).visibility = View.VISIBLE
        findViewById<EditText>(R.id.videoDateEvaluateEdit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.videoDateEvaluateConfirm).visibility = View.VISIBLE
        // The subtitle now asks the user to pick one tag or type one.
        findViewById<TextView>(R.id.videoDateEvaluateSubTitle).text = "请选择一个或者输入标签评价"
    }

    private fun updateConfirmEnabled() {
        val hasSelectLike = hasSelection()
        val hasSelectTag = findViewById<ChipGroup>(R.id.videoDateEvaluateTagLayout).checkedChipId != View.NO_ID
        val hasTypeTag = findViewById<EditText>(R.id.videoDateEvaluateEdit).text.isNotBlank()
        // Example: like chosen, no chip checked and a field of only spaces gives true && (false ||
        // false), so confirm stays disabled.
        val enable = hasSelectLike && (hasSelectTag || hasTypeTag)
        AppLog.debug(formatLogMessage("VideoDateEvaluate confirm enable hasSelectLike: $hasSelectLike, hasSelectTag: $hasSelectTag, hasTypeTag: $hasTypeTag, enable: $enable"))
        findViewById<TextView>(R.id.videoDateEvaluateConfirm).isEnabled = enable
    }

    private fun hasSelection(): Boolean {
        return findViewById<FrameLayout>(R.id.videoDateEvaluateLike).isSelected || findViewById<FrameLayout>(R.id.videoDateEvaluateDislike).isSelected
    }

    private fun isLikeSelected(): Boolean {
        return findViewById<FrameLayout>(R.id.videoDateEvaluateLike).isSelected
    }

    /**
     * Age and location are joined into one literal string, hence the lint suppression.
     */
    @SuppressLint("SetTextI18n")
    private fun bindUserInfo(bean: ApiVideoAppointmentGetEvaluateInfoBean) {
        val userInfo = bean.user
        val userModelEntity = userInfo.toEntity()
        val eval = findViewById<SafetySimpleDraweeView>(R.id.videoDateEvaluateAvatar)
        eval.setImage(avatarUrl = userModelEntity.portrait, gender = userModelEntity.gender, circle = true)
        findViewById<TextView>(R.id.videoDateEvaluateName).text = userModelEntity.nick
        findViewById<TextView>(R.id.videoDateEvaluateInfo).text = "${userModelEntity.age()}岁 ｜ ${userModelEntity.location}"
        // Fills the chip group with the like tags as soon as the data arrives, before any button
        // is pressed.
        showTagsFor(true)
    }
}
