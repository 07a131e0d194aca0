package com.galleza.soulmatch.viewmodel

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.PostApi
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.UserAccessApi
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.AccessTimeBean
import com.galleza.soulmatch.launchRequest

/**
 * The home screen's state that its tab pages share (one instance per home activity).
 */
class HomeViewModel : BaseViewModel() {

    private val dateUtilInCD = SettableLiveData(false)

    private val friendUnread = SettableLiveData(0)

    /**
     * Unread friend news, shown as the red dot of the message tab's friends button.
     */
    fun getFriendUnread(): LiveData<Int> = friendUnread

    /**
     * True when a voice or message date became available while the date tab was not shown, so the
     * tab can be marked; the date tab clears it when it is shown.
     */
    fun getDateUtilInCD(): LiveData<Boolean> = dateUtilInCD

    fun setDateUtilInCD(inCD: Boolean) {
        dateUtilInCD.postValue(inCD)
    }

    /**
     * How often the user's page was visited since the user last looked at the visitors.
     */
    val watchMeNumLiveData = SettableLiveData<AccessTimeBean>()

    fun loadWatchMeNum() {
        launchRequest(UserAccessApi::class.java, { it.getAccessTimes(UserManager.ins().loginUid) }, { result ->
            result.data?.let { watchMeNumLiveData.postValue(it) }
        })
    }

    private val didDailyTaskLiveData = SettableLiveData(false)

    fun getDidDailyTaskLiveData(): LiveData<Boolean> = didDailyTaskLiveData

    /**
     * Whether the user opened the daily tasks in this session.
     */
    var didDailyTask: Boolean
        get() = didDailyTaskLiveData.value == true
        set(value) {
            didDailyTaskLiveData.value = value
        }

    /**
     * Unread timeline notices (likes and comments) and whether followed users posted since the
     * follow tab was last read; postUnreadChange turns true each time they were loaded.
     */
    var postUnreadNum: Int = 0
        private set
    var postFollow: Boolean = false
        private set
    val postUnreadChange = SettableLiveData(false)

    fun loadPostUnread() {
        launchRequest(PostApi::class.java, { it.noticeUnReadCount() }, { result ->
            result.data?.let { postUnreadNum = it.likeCount + it.commentCount }
            postUnreadChange.postValue(true)
        })
        launchRequest(PostApi::class.java, { it.newFollowPost() }, { result ->
            result.data?.let { postFollow = it.hasUnread() }
            postUnreadChange.postValue(true)
        })
    }
}
