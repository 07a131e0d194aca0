/*
 * Handles taps on the user-info follow button. On the main thread it picks an unfollow or follow
 * call from the button's selected state. When the view model holds a param, it also fires a
 * matching behavior report on IO. It then observes the call's result with a cancelable loading
 * dialog, tied to the fragment's view lifecycle. The launched job is bound to the tapped view's
 * lifecycle.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.LinearLayout
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FollowClickListener(val fragment: UserInfoFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps that isDoubleClick flags are dropped, so a double tap cannot send two follow
        // requests.
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            val loading = LoadingDialog.Builder(fragment.requireActivity())
                .setCancelable(true)
                .build()
            // A selected follow button means the user is already followed.
            val followListener = if (fragment.requireView().findViewById<LinearLayout>(R.id.userInfoFollow).isSelected) {
                UserRepository.Relation.unfollow(fragment.viewModel.userId)
            } else {
                UserRepository.Relation.follow(fragment.viewModel.userId)
            }

            // The selected state is read again here before observing starts, so the report matches
            // the branch chosen above. With a null param nothing is reported.
            fragment.viewModel.param?.let { param ->
                if (fragment.requireView().findViewById<LinearLayout>(R.id.userInfoFollow).isSelected) {
                    GlobalScope.launch(Dispatchers.IO) { reportUnsubscribeBehavior(param) }
                } else {
                    GlobalScope.launch(Dispatchers.IO) { reportSubscribeBehavior(param) }
                }
            }

            followListener.observe(
                fragment.viewLifecycleOwner,
                ResultObserver<Boolean>(loading, this@FollowClickListener)
            )
        }.createOwnerLifecycleJob(view)
    }
}
