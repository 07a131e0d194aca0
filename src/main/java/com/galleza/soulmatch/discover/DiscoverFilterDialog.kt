/*
 * A full-height panel that lets the user choose a gender filter or look up a user by a numeric
 * uid. onContentCreated inflates the layout and attaches the listeners. Each click listener first
 * drops double clicks, then runs its work in a main-thread coroutine bound to the clicked view
 * through createOwnerLifecycleJob. A gender tap sets both check boxes, reports 0 or 1 through
 * genderCallback, then calls dismissIfCancelable. A search goes from the button to
 * SearchClickListener to searchUser, whose observed result either shows an error text or opens
 * UserInfoActivity.
 */
package com.galleza.soulmatch.discover

import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import androidx.lifecycle.Observer
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.KeyboardHelper
import com.galleza.soulmatch.searchUserByUid
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.TimelineTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * gender is the starting selection: 0 checks female, 1 checks male, and any other value leaves
 * both boxes as the layout set them. genderCallback may be null, in which case taps only change
 * the boxes.
 */
class DiscoverFilterDialog(act: FragmentActivity, private val gender: Int, private val genderCallback: ((Int) -> Unit)?) : BottomBaseDialog(act), TextWatcher,
    TextView.OnEditorActionListener {
    /**
     * These lookups are lazy, so each view is found on first use; that use must come after
     * onContentCreated has inflated the layout.
     */
    private val titleBar by lazy { parent.findViewById<TimelineTitleBar>(R.id.titleBar) }
    private val femaleCheckBox by lazy { parent.findViewById<CheckBox>(R.id.checkFemale) }
    private val maleCheckBox by lazy { parent.findViewById<CheckBox>(R.id.checkMale) }
    private val searchUid by lazy { parent.findViewById<EditText>(R.id.searchUid) }
    private val searchButton by lazy { parent.findViewById<TextView>(R.id.searchButton) }
    private val searchError by lazy { parent.findViewById<TextView>(R.id.searchError) }
    /**
     * Set when a lookup starts and cleared when its observer fires; while it is true, searchUser
     * returns at once, so repeated searches cannot overlap.
     */
    private var searchInProgress = false

    /**
     * Tapping the background outside the inputs hides the soft keyboard opened for the uid field.
     */
    inner class ParentClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                KeyboardHelper.hideKeyboard(searchUid)
            }, v)
        }
    }

    /**
     * Female and male listeners differ only in the value they pass: 0 here, 1 in
     * MaleClickListener.
     */
    inner class FemaleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                setGenderSelection(0)
                genderCallback?.invoke(0)
                dismissIfCancelable()
            }, v)
        }
    }

    inner class MaleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                setGenderSelection(1)
                genderCallback?.invoke(1)
                dismissIfCancelable()
            }, v)
        }
    }

    inner class SearchClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                val text = searchUid.text.toString()
                // TextUtils.isDigitsOnly returns true for an empty string, so the blank check is
                // needed. Input such as "12a" is ignored without any error message.
                if (text.isNotBlank() && TextUtils.isDigitsOnly(text)) {
                    KeyboardHelper.hideKeyboard(searchUid)
                    searchUser(text)
                }
            }, v)
        }
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            // Zero dim plus clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
            window.setDimAmount(0.0f)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes.also { attr ->
                attr.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                attr.height = WindowManager.LayoutParams.MATCH_PARENT
                // Shorter screen side as width, longer side as height
                val screenWidth = ScreenUtils.getScreenWidth(window.context)
                val screenHeight = DisplayUtil.getScreenHeight(window.context)
                // Width takes the shorter screen side and height the longer, whatever the
                // orientation. For example, 1080 x 2340 gives 1080 wide and 2340 high, and 2340 x
                // 1080 gives the same. The height set here replaces the MATCH_PARENT value above.
                attr.width = if (screenWidth < screenHeight) screenWidth else screenHeight
                attr.height = if (screenWidth < screenHeight) screenHeight else screenWidth
                // Assigning the edited attributes back to the window is what applies them.
                window.attributes = attr
            }
        }
    }

    fun isDraggable(): Boolean {
        return false
    }

    override fun createEnterAnimation(): Animation? {
        return AnimationUtils.loadAnimation(requireHostActivity(), R.anim.slide_right_in)
    }

    override fun createExitAnimation(): Animation? {
        return AnimationUtils.loadAnimation(requireHostActivity(), R.anim.slide_right_out)
    }

    /**
     * Every action is reported as handled. Only IME_ACTION_SEARCH searches, and it does so through
     * performClick, so it takes the same double-click and input checks as a button tap.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        AppLog.debug("SearchUserDialog.OnEditorAction():$actionId, $event")
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchButton.performClick()
        }
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        // The button is only faded at 0.5 alpha while the field is empty; it stays clickable.
        searchButton.alpha = if (text.isEmpty()) 0.5f else 1.0f
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onContentCreated(container: FrameLayout) {
        View.inflate(container.context, R.layout.dialog_discover_filter, container)
            .findViewById<Space>(R.id.statusBarSpace).layoutParams = ConstraintLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(requireContext()))
        titleBar.setLeftClick { dismissIfCancelable() }
        container.enableAccessibilityClick()
        container.setOnClickListener(ParentClickListener())
        // The initial selection is applied before the click listeners are attached, so it does not
        // trigger genderCallback.
        setGenderSelection(gender)
        femaleCheckBox.enableAccessibilityClick()
        femaleCheckBox.setOnClickListener(FemaleClickListener())
        maleCheckBox.enableAccessibilityClick()
        maleCheckBox.setOnClickListener(MaleClickListener())
        searchUid.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        searchUid.setOnEditorActionListener(this)
        searchUid.addTextChangedListener(this)
        searchButton.alpha = 0.5f
        searchButton.enableAccessibilityClick()
        searchButton.setOnClickListener(SearchClickListener())
    }

    private fun setGenderSelection(gender: Int) {
        when (gender) {
            0 -> {
                femaleCheckBox.isChecked = true
                maleCheckBox.isChecked = false
            }
            1 -> {
                femaleCheckBox.isChecked = false
                maleCheckBox.isChecked = true
            }
        }
    }

    private fun searchUser(text: String) {
        // The guards are repeated here so that every caller gets the same rules as
        // SearchClickListener.
        if (searchInProgress || text.isNullOrBlank() || !TextUtils.isDigitsOnly(text))  return
        searchInProgress = true
        // Observing with viewLifecycleOwner ties delivery of the result to the dialog's view
        // lifecycle.
        searchUserByUid(text).observe(viewLifecycleOwner, Observer<SimpleUser?> { user ->
            searchInProgress = false
            AppLog.debug(formatLogMessage("searchUserResult():$user"))
            // A null result shows the not-found text. A found user clears the text and opens that
            // user's profile by id.
            if (user == null) {
                showSearchError("搜索用户不存在")
            } else {
                showSearchError("")
                UserInfoActivity.Builder(requireHostActivity(), user.id).start()
            }
        })
    }

    private fun showSearchError(message: String?) {
        searchError.text = message
        // The view is made visible even for an empty message, so after a successful search it
        // stays visible with blank text.
        searchError.visibility = View.VISIBLE
    }
}
