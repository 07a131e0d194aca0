/*
 * Opens UserWatchMeActivity from the mine page, passing the fragment's vip flag, after
 * ImageUtil.isDoubleClick lets the click through.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.http.AccessTimeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WatchMeClickListener(private val fragment: MinePageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Posts AccessTimeBean(0, 0) to watchMeNumLiveData before the screen opens; postValue
            // hands it to observers later on the main thread.
            fragment.homeViewModel.watchMeNumLiveData.postValue(AccessTimeBean(0, 0))
            AppLog.debug(formatLogMessage("userPageWatchMe.onClick, ${UserManager.ins().loginUid} isVip=${fragment.vip}"))
            UserWatchMeActivity.IntentLauncher(v.context, fragment.vip).start()
        }.createOwnerLifecycleJob(v)
    }
}
