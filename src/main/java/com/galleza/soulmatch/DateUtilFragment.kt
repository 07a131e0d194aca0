/*
 * Builds a screen with two matching sections, voice and message. Each section has a grid of
 * selectable users, a grid of extended users with unlock conditions, a rotating notice, and an
 * action button that is swapped for a countdown while that section cools down. onViewCreated wires
 * the views, subscribes to DateUtilViewModel LiveData and then starts the loads. Each list result
 * lands in its adapter and ends a running pull-to-refresh. Appointment state starts or cancels the
 * two CountDownTimers, which ask for fresh state when they finish. Selection lives in the view
 * model's select lists: user holders read them to show their selector, and adapters read them to
 * pick the action button background.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.http.DateType
import com.galleza.soulmatch.http.ExtendUserBean
import com.galleza.soulmatch.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.track.DateUtilTabShow
import com.galleza.soulmatch.track.VideoDateBeginClick
import com.galleza.soulmatch.track.VideoDatePauseClick
import com.galleza.soulmatch.view.CarouseTextSwitcher
import com.galleza.soulmatch.view.EnableScrollView
import com.galleza.soulmatch.viewmodel.DateUtilViewModel
import com.galleza.soulmatch.viewmodel.HomeViewModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DateUtilFragment : BaseFragment(), ToggleActionListener {

    /**
     * Scoped to this fragment and built by DateUtilViewModelFactory; UserInfoObserver reaches it
     * through its fragment reference to set isBoy and toggle the date.
     */
    internal val dateViewModel by viewModels<DateUtilViewModel> { DateUtilViewModelFactory() }
    /**
     * Shared with the host activity; this fragment only writes its setDateUtilInCD flag.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()

    /**
     * The adapters are fields, so they and their user lists live as long as the fragment, not its
     * view; each one is attached to a freshly found RecyclerView in setupViews.
     */
    private val voiceAdapter = UserAdapter(DateType.VOICE)
    private val voiceExtraAdapter = ExtendUserAdapter(DateType.VOICE)
    private val messageAdapter = UserAdapter(DateType.MESSAGE)
    private val messageExtraAdapter = ExtendUserAdapter(DateType.MESSAGE)

    /**
     * Set by UserAdapter.setUsers from the real list, before empty lists are padded with
     * placeholders.
     */
    internal var messageListEmpty = false
    internal var voiceListEmpty = false
    /**
     * At most one timer per section is referenced at a time; the appointment observer cancels the
     * old one before creating a new one, and onDestroyView cancels both.
     */
    private var voiceCountDownTimer: CountDownTimer? = null
    private var messageCountDownTimer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_date_util, container, false)

    /**
     * Order matters: views and adapters are wired first, observers subscribe next, and reloadData
     * then starts the requests whose results those observers route into the adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.setupViews()
        this.observeViewModel()
        this.reloadData()
    }

    private fun setupViews() {
        val smartRefreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.dateUtilSmartRefreshLayout)
        // A pull reruns the full reloadData. With load-more switched off below, pull-to-refresh is
        // the only gesture the layout offers.
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            this.reloadData()
        })
        smartRefreshLayout.setEnableLoadMore(false)

        // Bound to viewLifecycleOwner, so UserInfoObserver only runs while requireView() can
        // succeed.
        UserRepository.getInstance().observeUserModel(this.viewLifecycleOwner, UserInfoObserver(this))

        val voiceDateUserGroup: RecyclerView = requireView().findViewById(R.id.voiceDateUserGroup)
        // All four grids use five columns. This matches the five placeholders each adapter adds
        // for an empty list, so an empty section shows exactly one full row.
        voiceDateUserGroup.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        voiceDateUserGroup.addItemDecoration(GridSpacingItemDecoration(1, 8, 0))
        voiceDateUserGroup.adapter = voiceAdapter
        val voiceDateExtraUserGroup: RecyclerView = requireView().findViewById(R.id.voiceDateExtraUserGroup)
        voiceDateExtraUserGroup.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        voiceDateExtraUserGroup.addItemDecoration(GridSpacingItemDecoration(1, 8, 0))
        voiceDateExtraUserGroup.adapter = voiceExtraAdapter


        val messageDateUserGroup: RecyclerView = requireView().findViewById(R.id.messageDateUserGroup)
        messageDateUserGroup.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        messageDateUserGroup.addItemDecoration(GridSpacingItemDecoration(1, 8, 0))
        messageDateUserGroup.adapter = messageAdapter
        val messageDateExtraUserGroup: RecyclerView = requireView().findViewById(R.id.messageDateExtraUserGroup)
        messageDateExtraUserGroup.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        messageDateExtraUserGroup.addItemDecoration(GridSpacingItemDecoration(1, 8, 0))
        messageDateExtraUserGroup.adapter = messageExtraAdapter

        val voiceDateMore: TextView = requireView().findViewById(R.id.voiceDateVoiceManager)
        // Every clickable view gets enableAccessibilityClick before its listener, and each
        // listener receives the fragment itself.
        enableAccessibilityClick(voiceDateMore)
        voiceDateMore.setOnClickListener(VoiceManagerClickListener(this))

        val messageDateAction: Button = requireView().findViewById(R.id.messageDateActionBtn)
        enableAccessibilityClick(messageDateAction)
        messageDateAction.setOnClickListener(SendDateMessageClickListener(this))
        val voiceDateAction: Button = requireView().findViewById(R.id.voiceDateActionBtn)
        enableAccessibilityClick(voiceDateAction)
        voiceDateAction.setOnClickListener(VoiceDateClickListener(this))

        val messageDateNotice: CarouseTextSwitcher = requireView().findViewById(R.id.messageDateNotice)
        // The factory builds each TextView the switcher rotates through; both notices use the same
        // colour and 12sp size.
        messageDateNotice.setFactory {
            val textView = TextView(this.activity)
            textView.setTextColor(this.resources.getColor(R.color.soul_match_fort_color_666))
            textView.textSize = 12f
            textView
        }
        val voiceDateNotice: CarouseTextSwitcher = requireView().findViewById(R.id.voiceDateNotice)
        voiceDateNotice.setFactory {
            val textView = TextView(this.activity)
            textView.setTextColor(this.resources.getColor(R.color.soul_match_fort_color_666))
            textView.textSize = 12f
            textView
        }
        val videoDateEntranceView: TextView = requireView().findViewById(R.id.videoDateEntrance)
        enableAccessibilityClick(videoDateEntranceView)
        videoDateEntranceView.setOnClickListener(VideoDateIntroClickListener(this))
    }

    private fun observeViewModel() {
        // The pair's first value is the video date status, read by the prepare button's click; the
        // second is the text shown on that button.
        this.dateViewModel.videoDateState.observe(this.viewLifecycleOwner, Observer {
            it?.let { pair ->
                val stateText = pair.second
                val button = requireView().findViewById<Button>(R.id.videoDatePrepare)
                button.text = stateText
            }
        })
        this.dateViewModel.appointmentState.observe(this.viewLifecycleOwner, Observer {
            it?:return@Observer
            // Voice is available: show the action button, hide the cold area and stop any
            // countdown. The home flag is raised only while this fragment is not resumed, and
            // onToggled(true) lowers it again.
            if(it.audioDateAvailable()) {
                val button: Button = requireView().findViewById(R.id.voiceDateActionBtn)
                button.visibility = View.VISIBLE
                val coldLayout: LinearLayout = requireView().findViewById(R.id.voiceDateColdArea)
                coldLayout.visibility = View.GONE
                voiceCountDownTimer?.cancel()

                if(!isResumed) {
                    homeViewModel.setDateUtilInCD(true)
                }

            } else {
                val button: Button = requireView().findViewById(R.id.voiceDateActionBtn)
                button.visibility = View.GONE
                val coldLayout: LinearLayout = requireView().findViewById(R.id.voiceDateColdArea)
                coldLayout.visibility = View.VISIBLE
                voiceCountDownTimer?.cancel()
                // Multiplying by 1000L makes the duration a Long; for example, 90 seconds left
                // becomes 90000 ms, ticking every 500 ms so the label never lags a full second.
                voiceCountDownTimer = object : CountDownTimer(it.audioDateLeftSeconds * 1000L, 500) {
                    override fun onFinish() {
                        // Fetching fresh state runs this observer again once it arrives, which
                        // replaces or clears this timer.
                        this@DateUtilFragment.dateViewModel.refreshAppointmentState()
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        val millionSecond = millisUntilFinished
                        val timeText = DateFormats.formatDuration(millionSecond)
                        // The timer view may already be gone once the fragment's view is destroyed
                        if (timeText.length == 5) {
                            this@DateUtilFragment.view?.findViewById<TextView>(R.id.voiceDateColdTime)?.text = "00:$timeText"
                        } else {
                            this@DateUtilFragment.view?.findViewById<TextView>(R.id.voiceDateColdTime)?.text = timeText
                        }
                    }
                }
                voiceCountDownTimer?.start()
            }

            // Same show, hide and flag logic as the voice branch, using the message views and
            // timer.
            if(it.messageDateAvailable()) {
                val button: Button = requireView().findViewById(R.id.messageDateActionBtn)
                button.visibility = View.VISIBLE
                val coldLayout: LinearLayout = requireView().findViewById(R.id.messageDateColdArea)
                coldLayout.visibility = View.GONE
                messageCountDownTimer?.cancel()
                if(!isResumed) {
                    homeViewModel.setDateUtilInCD(true)
                }
            } else {
                val button: Button = requireView().findViewById(R.id.messageDateActionBtn)
                button.visibility = View.GONE
                val coldLayout: LinearLayout = requireView().findViewById(R.id.messageDateColdArea)
                coldLayout.visibility = View.VISIBLE
                messageCountDownTimer?.cancel()
                // Like the voice timer, except that finishing also reloads the message user list,
                // passing false, besides refreshing appointment state.
                messageCountDownTimer = object : CountDownTimer(it.messageDateLeftSeconds * 1000L, 500) {
                    override fun onFinish() {
                        this@DateUtilFragment.dateViewModel.refreshAppointmentState()
                        this@DateUtilFragment.dateViewModel.loadMessageDateUsers(false)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        val millionSecond = millisUntilFinished
                        val timeText = DateFormats.formatDuration(millionSecond)
                        if (timeText.length == 5) {
                            this@DateUtilFragment.view?.findViewById<TextView>(R.id.messageDateColdTime)?.text = "00:$timeText"
                        } else {
                            this@DateUtilFragment.view?.findViewById<TextView>(R.id.messageDateColdTime)?.text = timeText
                        }
                    }
                }
                messageCountDownTimer?.start()
            }
        })
        // Carousel data only arrives when reloadData requested it, which it skips while
        // WhitePackageConfig is enabled.
        this.dateViewModel.voiceDateCarouselInfo.observe(this.viewLifecycleOwner, Observer {
            it ?: return@Observer
            val textSwitcher: CarouseTextSwitcher = requireView().findViewById(R.id.voiceDateNotice)
            textSwitcher.setTextData(it)
        })
        this.dateViewModel.messageDateCarouselInfo.observe(this.viewLifecycleOwner, Observer {
            it ?: return@Observer
            val textSwitcher: CarouseTextSwitcher = requireView().findViewById(R.id.messageDateNotice)
            textSwitcher.setTextData(it)
        })
        // The four list observers share one pattern: fill the adapter, then try to end the
        // refresh. Whichever list arrives first ends the spinner, and later ones find it already
        // stopped.
        this.dateViewModel.voiceDateUsersLiveData.observe(this.viewLifecycleOwner, Observer {
            it ?: return@Observer
            this@DateUtilFragment.voiceAdapter.setUsers(it)
            this@DateUtilFragment.finishRefreshIfNeeded()
        })
        this.dateViewModel.voiceDataExUsersLiveData.observe(this.viewLifecycleOwner, Observer {
            it ?: return@Observer
            this@DateUtilFragment.voiceExtraAdapter.setExtendUsers(it)
            this@DateUtilFragment.finishRefreshIfNeeded()
        })
        this.dateViewModel.messageDateUsersLiveData.observe(this.viewLifecycleOwner, Observer {
            it ?: return@Observer
            this@DateUtilFragment.messageAdapter.setUsers(it)
            this@DateUtilFragment.finishRefreshIfNeeded()
        })
        this.dateViewModel.messageDataExUsersLiveData.observe(this.viewLifecycleOwner, Observer {
            it ?: return@Observer
            this@DateUtilFragment.messageExtraAdapter.setExtendUsers(it)
            this@DateUtilFragment.finishRefreshIfNeeded()
        })
    }

    /**
     * Four requests always go out (date status, both user lists, appointment state); the two
     * carousel requests are skipped when WhitePackageConfig.isEnabled() is true, leaving the
     * notices with whatever text they had.
     */
    private fun reloadData() {
        this.dateViewModel.getDateStatus()
        this.dateViewModel.loadVoiceDateUsers()
        this.dateViewModel.loadMessageDateUsers()
        this.dateViewModel.refreshAppointmentState()
        if(!WhitePackageConfig.isEnabled()) {
            this.dateViewModel.loadVoiceDateCarouselInfo()
            this.dateViewModel.loadMessageDateCarouselInfo()
        }
    }

    /**
     * The isRefreshing check makes repeated calls harmless, since up to four list results can each
     * call this per reload.
     */
    private fun finishRefreshIfNeeded() {
        val layout = requireView().findViewById<SmartRefreshLayout>(R.id.dateUtilSmartRefreshLayout)
        if(layout.isRefreshing) {
            layout.finishRefresh()
        }
    }

    /**
     * False when there is no current user; otherwise true only if gender is 0 and authentication
     * is set.
     */
    internal fun isCurrentUserVerified() : Boolean {
        val currentUser: UserModelEntity? = UserRepository.getInstance().currentUser()
        return (currentUser != null && currentUser.gender == 0 && currentUser.authentication)
    }

    /**
     * Scrolls back to the top and starts autoRefresh, which fires the OnRefreshListener and so
     * reloadData. It uses view? so it does nothing when no view exists.
     */
    override fun onFirstAction() {
        super<ToggleActionListener>.onFirstAction()
        view?.findViewById<EnableScrollView>(R.id.dateUtilScrollView)?.smoothScrollTo(0, 0)
        view?.findViewById<SmartRefreshLayout>(R.id.dateUtilSmartRefreshLayout)?.autoRefresh()
    }

    /**
     * Hiding the tab does nothing extra; showing it sends the tab-show event and clears the home
     * flag that the appointment observer may have raised.
     */
    override fun onToggled(shown: Boolean) {
        super<ToggleActionListener>.onToggled(shown)
        if (shown) {
            // 埋点
            DateUtilTabShow().send()
            homeViewModel.setDateUtilInCD(false)
        }
    }

    /**
     * Stops both notice rotations and both timers, so no tick keeps running for a view that is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<CarouseTextSwitcher>(R.id.voiceDateNotice)?.stopRotation()
        view?.findViewById<CarouseTextSwitcher>(R.id.messageDateNotice)?.stopRotation()
        voiceCountDownTimer?.cancel()
        messageCountDownTimer?.cancel()
    }

    /**
     * Shows the current user's avatar, and for a girl (gender 0) the video date controls.
     */
    class UserInfoObserver(val fragment: DateUtilFragment) : Observer<UserModelWrapper?> {

        /**
         * Runs on each change of the observed user model, which rebinds the avatar and, for gender
         * 0, reinstalls the click listeners.
         */
        override fun onChanged(data: UserModelWrapper?) {
            bindUserInfo(data)
        }

        private fun bindUserInfo(wrapper: UserModelWrapper?) {
            "videoDate userInfo back".formatLogMessage().logd()
            // A null wrapper leaves the views untouched and never sets isBoy.
            if (wrapper == null) {
                return
            }
            val gender = wrapper.user.gender
            val portrait = wrapper.user.portrait
            // Observed with the view's lifecycle, so the view exists here.
            val avatar = fragment.requireView().findViewById<SafetySimpleDraweeView>(R.id.videoDateAvatar)

            // The avatar is set for every gender; only the controls below depend on it.
            avatar.setImage(portrait, gender, true)

            // Only gender 0 shows the setting and prepare controls; any other value just
            // sets isBoy to true.
            if (gender == 0) {
                fragment.dateViewModel.isBoy = false
                val setting = fragment.requireView().findViewById<TextView>(R.id.videoDateSetting)
                setting.visibility = View.VISIBLE
                // setOnClickListener replaces any earlier listener, so repeated user updates leave
                // one listener per view.
                setting.setOnClickListener(VideoDateLaunchClickListener(this))

                val prepare = fragment.requireView().findViewById<Button>(R.id.videoDatePrepare)
                prepare.visibility = View.VISIBLE
                prepare.setOnClickListener {
                    // ignore repeated clicks
                    if (ImageUtil.isDoubleClick(it)) {
                        return@setOnClickListener
                    }
                    // On the main thread it reads the status, sends a begin event for UN_START or
                    // a pause event for DATING (any other status or a missing value sends
                    // nothing), and then asks the view model to toggle the date with an error
                    // handler for the clicked view.
                    GlobalScope.launch(Dispatchers.Main) {
                        val data = fragment.dateViewModel.videoDateState.value?.first
                        when (data) {
                            VideoDateMainPageViewModel.VideoDateStatus.UN_START -> {
                                VideoDateBeginClick().send()
                            }
                            VideoDateMainPageViewModel.VideoDateStatus.DATING -> {
                                VideoDatePauseClick().send()
                            }
                            else -> {
                            }
                        }
                        fragment.dateViewModel.toggleDate(VideoDateErrorHandler(it))
                    }.createOwnerLifecycleJob(it)
                }
            } else {
                // For any gender other than 0 the setting and prepare views are left at whatever
                // visibility the layout gives them.
                fragment.dateViewModel.isBoy = true
            }
        }

    }

    /**
     * Open so LockViewHolder can reuse the text binding. It shows a condition sentence with its
     * highlight part styled.
     */
    open inner class UnlockConditionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val conditionText: TextView = itemView.findViewById(R.id.tvUnlockCondition)

        /**
         * Trace: text "Send 3 gifts to unlock", highlight "3 gifts". The split gives "Send " and "
         * to unlock". The result is "Send " at 9dp grey over 0..5, "3 gifts" at 12dp in the type
         * colour over 5..12, and " to unlock" at 9dp grey over 12..22. A blank or absent highlight
         * shows the plain text.
         */
        open fun bindUnlockCondition(text: String, highLight: String, type: DateType) {
            if (highLight.isNotBlank() && text.contains(highLight)) {
                conditionText.setTextIsSelectable(true)
                val stringFormat = SpannableStringBuilder()
                // limit = 2 splits only at the first occurrence, so any later copies of the
                // highlight stay inside the second piece and are not coloured.
                val temp = text.split(highLight, limit = 2)
                // Because text contains highlight here, split always returns exactly two pieces,
                // so both guarded blocks run.
                if(temp.isNotEmpty()) {
                    stringFormat.append(temp[0], AbsoluteSizeSpan(9, true), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringFormat.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, temp[0].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringFormat.append(highLight, AbsoluteSizeSpan(12, true), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Only the highlight colour depends on the date type; the surrounding text
                    // uses the same grey for both types.
                    stringFormat.setSpan(ForegroundColorSpan(Color.parseColor(if (type == DateType.VOICE) "#FFDB8CFD" else "#FFFF61AF")), temp[0].length, temp[0].length+highLight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if(temp.size >= 2) {
                    stringFormat.append(temp[1], AbsoluteSizeSpan(9, true), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringFormat.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), temp[0].length+highLight.length, temp[0].length+highLight.length+temp[1].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                conditionText.text = stringFormat
            } else {
                conditionText.text = text
            }
        }

    }

    /**
     * Binds the same text as its parent, then hides the lock icon; the adapter uses it for beans
     * with status 2.
     */
    inner class LockViewHolder(itemView: View): UnlockConditionViewHolder(itemView) {
        private val lockIcon: View = itemView.findViewById(R.id.iconLock)
        override fun bindUnlockCondition(text: String, highLight: String, type: DateType) {
            super.bindUnlockCondition(text, highLight, type)
            lockIcon.visibility = View.GONE
        }
    }

    /**
     * Chooses one of three holders per bean. Unlocked beans show a user; locked beans show their
     * condition, with status 2 getting LockViewHolder.
     */
    inner class ExtendUserAdapter(private val dateType: DateType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val typeUser = 1
        private val typeUnlockCondition = 2
        private val typeLock = 3
        private val users = ArrayList<ExtendUserBean>()
        /**
         * An empty list becomes five references to one blank bean with status 1 and empty text and
         * highlight, filling one five-column row.
         */
        fun setExtendUsers(data: List<ExtendUserBean>) {
            this.users.clear()
            this.users.addAll(data)
            if (users.isEmpty()) {
                val temp = UserModel()
                val extraUserBean = ExtendUserBean("", "", 1, temp)
                for (i in 1..5) {
                    users.add(extraUserBean)
                }
            }
            this.notifyDataSetChanged()
        }
        /**
         * Unlock-condition and lock rows inflate the same lock layout; they differ only in the
         * holder class, and so in whether the lock icon stays visible.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                typeUnlockCondition -> {
                    val layout = when (dateType) {
                        DateType.VOICE -> {
                            R.layout.item_voice_date_util_lock
                        }
                        DateType.MESSAGE -> {
                            R.layout.item_message_date_util_lock
                        }
                    }
                    val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                    UnlockConditionViewHolder(view)
                }
                typeLock -> {
                    val layout = when (dateType) {
                        DateType.VOICE -> {
                            R.layout.item_voice_date_util_lock
                        }
                        DateType.MESSAGE -> {
                            R.layout.item_message_date_util_lock
                        }
                    }
                    val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                    LockViewHolder(view)
                }
                else -> {
                    val layout = when (dateType) {
                        DateType.VOICE -> {
                            R.layout.item_voice_date_util
                        }
                        DateType.MESSAGE -> {
                            R.layout.item_message_date_util
                        }
                    }
                    val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                    UserViewHolder(view)
                }
            }
        }

        override fun getItemCount(): Int = users.size

        override fun getItemViewType(position: Int): Int {
            // Unlocked beans take the user type whatever their status; status is checked only for
            // locked beans.
            return if(users[position].isUnlock()) {
                typeUser
            } else {
                if(users[position].status == 2) {
                    typeLock
                } else {
                    typeUnlockCondition
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(position < users.size) {
                when(holder) {
                    is UserViewHolder -> {
                        holder.bindUser(users[position].user, dateType)
                    }

                    is LockViewHolder -> {
                        holder.bindUnlockCondition(users[position].text, users[position].highlight, dateType)
                    }

                    is UnlockConditionViewHolder -> {
                        holder.bindUnlockCondition(users[position].text, users[position].highlight, dateType)
                    }
                }
                // Binding the last row also restyles this section's action button. It gets the
                // enabled drawable when the view model's select list for the type is non-empty,
                // and the disabled message drawable otherwise for both types. Both adapters of a
                // section write the same button.
                if(position == itemCount - 1) {
                    when(dateType) {
                        DateType.VOICE -> {
                            val buyBlueBack = if(this@DateUtilFragment.dateViewModel.voiceDateSelectUserList.isNotEmpty()) {
                                R.drawable.shape_button_voice_date_util
                            } else {
                                R.drawable.shape_button_message_date_util_disable
                            }
                            requireView().findViewById<Button>(R.id.voiceDateActionBtn).setBackgroundResource(buyBlueBack)
                        }
                        DateType.MESSAGE -> {
                            val buyBlueBack = if(this@DateUtilFragment.dateViewModel.messageDateSelectUserList.isNotEmpty()) {
                                R.drawable.shape_button_message_date_util
                            } else {
                                R.drawable.shape_button_message_date_util_disable
                            }
                            requireView().findViewById<Button>(R.id.messageDateActionBtn).setBackgroundResource(buyBlueBack)
                        }
                    }
                }
            }
        }

    }

    /**
     * Plain user grid for one date type; every row uses UserViewHolder.
     */
    inner class UserAdapter(private val dateType: DateType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val users = ArrayList<UserModel>()
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because createUserViewHolder is the only holder source for this
            // adapter.
            this.bindUserViewHolder(holder as UserViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return this.createUserViewHolder(parent, viewType)
        }

        /**
         * The emptiness flag records the real data before padding. An empty list is then filled
         * with five references to one blank UserModel, whose empty portrait makes bindUser show
         * the default avatar.
         */
        fun setUsers(data: List<UserModel>) {
            this.users.clear()
            this.users.addAll(data)
            when (dateType) {
                DateType.VOICE -> voiceListEmpty = users.isEmpty()
                DateType.MESSAGE -> messageListEmpty = users.isEmpty()
            }
            if (users.isEmpty()) {
                val temp = UserModel()
                for (i in 1..5) {
                    users.add(temp)
                }
            }
            this.notifyDataSetChanged()
        }

        /**
         * viewType is ignored; the layout depends only on dateType.
         */
        fun createUserViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
            val layout = when (dateType) {
                DateType.VOICE -> {
                    R.layout.item_voice_date_util
                }
                DateType.MESSAGE -> {
                    R.layout.item_message_date_util
                }
            }
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return UserViewHolder(view)
        }

        override fun getItemCount(): Int {
            return users.size
        }

        fun bindUserViewHolder(holder: UserViewHolder, position: Int) {
            if(position < users.size) {
                val user = users[position]
                holder.bindUser(user, dateType)
                // Same last-row button restyling as ExtendUserAdapter, so whichever section
                // adapter binds its last row most recently sets the background.
                if(position == itemCount - 1) {
                    when(dateType) {
                        DateType.VOICE -> {
                            val buyBlueBack = if(this@DateUtilFragment.dateViewModel.voiceDateSelectUserList.isNotEmpty()) {
                                R.drawable.shape_button_voice_date_util
                            } else {
                                R.drawable.shape_button_message_date_util_disable
                            }
                            requireView().findViewById<Button>(R.id.voiceDateActionBtn).setBackgroundResource(buyBlueBack)
                        }
                        DateType.MESSAGE -> {
                            val buyBlueBack = if(this@DateUtilFragment.dateViewModel.messageDateSelectUserList.isNotEmpty()) {
                                R.drawable.shape_button_message_date_util
                            } else {
                                R.drawable.shape_button_message_date_util_disable
                            }
                            requireView().findViewById<Button>(R.id.messageDateActionBtn).setBackgroundResource(buyBlueBack)
                        }
                    }
                }
            }
        }

    }

    /**
     * Binds one user cell: the avatar, the selector mark from the view model's select lists, and a
     * click listener on the whole cell.
     */
    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: SafetySimpleDraweeView = itemView.findViewById(R.id.userAvatar)
        private val selectorView: View = itemView.findViewById(R.id.userSelector)

        /** The fragment this holder's list belongs to. */
        val fragment: DateUtilFragment
            get() = this@DateUtilFragment

        fun getSelectorView(): View = selectorView

        fun bindUser(user: UserModel, type: DateType) {
            // A blank portrait falls back to a per-type default image instead of loading one.
            if(user.portrait.isNotBlank()) {
                this.avatarView.setImage(user.portrait, user.gender, true)
            } else {
                when(type) {
                    DateType.VOICE -> {
                        avatarView.setImageResource(R.mipmap.voice_date_util_user_default_avatar)
                    }
                    DateType.MESSAGE -> {
                        avatarView.setImageResource(R.mipmap.message_date_util_user_default_avatar)
                    }
                }
            }
            // The selector is shown when the type's select list contains this user, by the list's
            // contains check. INVISIBLE keeps the selector's space, so cells keep their size.
            when(type) {
                DateType.VOICE -> {
                    selectorView.visibility = if(dateViewModel.voiceDateSelectUserList.contains(user)) View.VISIBLE else View.INVISIBLE
                }
                DateType.MESSAGE -> {
                    selectorView.visibility = if(dateViewModel.messageDateSelectUserList.contains(user)) View.VISIBLE else View.INVISIBLE
                }
            }
            val selectorClick = itemView
            enableAccessibilityClick(selectorClick)
            // A new listener is set on each bind so it carries the user currently shown, since
            // holders are recycled across positions.
            selectorClick.setOnClickListener(DateSelectionClickListener(this, user, type))
        }

    }
}
