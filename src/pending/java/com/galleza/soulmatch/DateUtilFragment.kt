package com.galleza.soulmatch

import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galleza.soulmatch.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.track.VideoDateBeginClick
import com.galleza.soulmatch.track.VideoDatePauseClick
import com.galleza.soulmatch.viewmodel.DateUtilViewModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DateUtilFragment : Fragment() {

    private val viewModel: DateUtilViewModel by viewModels { DateUtilViewModelFactory() }

    /**
     * Looked up from the parent fragment on every access, so this fragment must be hosted as a
     * child fragment; a null parent throws.
     */
    private val homeViewModel: VideoDateMainPageViewModel
        get() = get(parentFragment!!)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        with(homeViewModel) {
            // Registered with this fragment as owner during onAttach, before the view exists.
            userInfo.observe(this@DateUtilFragment, object : isStateful<UserModelWrapper?> {

                override fun handleMessage(data: UserModelWrapper?) {
                    bindUserInfo(data)
                }

                private fun bindUserInfo(wrapper: UserModelWrapper?) {
                    "videoDate userInfo back".formatLogMessage().log()
                    // A null wrapper leaves the views untouched and never calls setBoy.
                    if (wrapper == null) {
                        return
                    }
                    val gender = wrapper.user.gender
                    val portrait = wrapper.user.portrait
                    // The callback must not arrive before the view is created; view!! throws
                    // otherwise.
                    val avatar = view!!.findViewById<SafetySimpleDraweeView>(R.id.videoDateAvatar)

                    avatar.setImage(portrait, gender, true)

                    // Only gender 0 shows the setting and prepare controls; any other value just
                    // calls setBoy(true).
                    if (gender == 0) {
                        homeViewModel.setBoy(false)
                        val setting = view!!.findViewById<TextView>(R.id.videoDateSetting)
                        setting.show()
                        setting.setOnClickListener { }

                        val prepare = view!!.findViewById<Button>(R.id.videoDatePrepare)
                        prepare.show()
                        prepare.setOnClickListener {
                            // ignore repeated clicks
                            if (ImageUtil.isDoubleClick(it)) {
                                return@setOnClickListener
                            }
                            // The state is read before toggleDate, so the tracked event reflects
                            // the state at click time, not the toggled one.
                            GlobalScope.launch(Dispatchers.Main) {
                                val data = homeViewModel.videoDateState.value?.first
                                // A null or other state sends no tracking event but still toggles.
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
                                homeViewModel.toggleDate(ToggleDateCallback(it))
                            }.createOwnerLifecycleJob(it)
                        }
                    } else {
                        homeViewModel.setBoy(true)
                    }
                }

            })
        }
    }
}
