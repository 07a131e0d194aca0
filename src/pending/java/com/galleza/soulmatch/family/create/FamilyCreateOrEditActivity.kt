package com.galleza.soulmatch.family.create

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.FamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.PhotoSelector
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RoomService
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.http.GroupChatInfo
import com.galleza.soulmatch.http.RequestHelper
import com.galleza.soulmatch.onInitializeAccessibilityEvent
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyCreateOrEditActivity : BaseActivity() {

    private data class FamilyCreate(
        var fid: Int,
        var name: String,
        var announcement: String,
        var portrait: String
    ) {
        companion object {
            /**
             * A getter, not a stored field, so each access builds a new instance and changing one
             * never leaks into another.
             */
            val EMPTY: FamilyCreate
                get() = FamilyCreate(0, "", "", "")

            fun copyOf(other: FamilyCreate) =
                FamilyCreate(other.fid, other.name, other.announcement, other.portrait)
        }
    }

    private val viewModel: FamilyViewModel by viewModels()

    private val data by lazy { MutableLiveData<FamilyCreate>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_create_or_edit)
        findViewById<View>(R.id.back).setOnClickListener { view ->
            // Ignore repeated clicks; the job is tied to the clicked view
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                onBackPressed()
            }
            createOwnerLifecycleJob(job, view)
        }
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.portrait).setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                PhotoSelector.select(this@FamilyCreateOrEditActivity, true, 1.0f, 4,
                    object : PhotoSelector.OnPhotoSelectedListener {
                        override fun onPhotoSelected(list: List<PhotoInfo>) {
                            // Only the first selected photo is used, and a null or blank path
                            // leaves the data unchanged.
                            if (list.isNotEmpty() && !list[0].path.isNullOrBlank()) {
                                val path = list[0].path
                                // A fresh copy is posted rather than mutating the current value,
                                // so observers get a new instance and the stored value is never
                                // changed in place. A missing value falls back to an all-blank
                                // record with fid 0.
                                val value = data.value ?: FamilyCreate.EMPTY
                                val create = FamilyCreate.copyOf(value)
                                create.portrait = path
                                // postValue can be called from any thread and delivers on the main
                                // thread; if several posts arrive before delivery, only the last
                                // is seen.
                                data.postValue(create)
                            }
                        }
                    })
            }
            createOwnerLifecycleJob(job, view)
        }

        findViewById<View>(R.id.group_chat).setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                gotoGroupChat()
            }
            createOwnerLifecycleJob(job, view)
        }

        findViewById<View>(R.id.root).setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                onInitializeAccessibilityEvent.hideKeyboard(view)
            }
            createOwnerLifecycleJob(job, view)
        }

        findViewById<View>(R.id.name_input).onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    onInitializeAccessibilityEvent.hideKeyboard(view)
                }
            }
    }

    private fun gotoGroupChat() {
        // Nothing is requested until data holds a value.
        val data = this.data.value ?: return
        // The room check runs only after the group info request calls back, using liveId 0 when
        // the info or its liveId is null.
        RequestHelper.request<FamilyService, GroupChatInfo?>({ fetchFamilyGroupInfo(data.fid) }) { groupChatInfo ->
            RequestHelper.request<RoomService, Any?>({ checkJoinRoom(groupChatInfo?.liveId ?: 0) })
        }
    }
}
