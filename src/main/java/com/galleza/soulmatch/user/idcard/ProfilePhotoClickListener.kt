package com.galleza.soulmatch.user.idcard

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @描述: 点击监听器
 */
class ProfilePhotoClickListener(private val fragment:UploadFragment):View.OnClickListener{


    override fun onClick(view: View) {
        // Taps flagged by isDoubleClick are ignored, so quick repeats don't stack dialogs.
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            fragment.showPhotoSourceDialog(UploadFragment.IdCardSide.PROFILE_PHOTO_SIDE)
        }.createOwnerLifecycleJob(view)
    }
}
