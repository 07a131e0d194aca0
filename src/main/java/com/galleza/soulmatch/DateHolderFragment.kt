/*
 * Hosts one child fragment in R.id.fragment_container, chosen from the current user's gender and
 * swapped when that gender changes. onViewCreated subscribes to the user repository, and each
 * update reaches onUserChanged, which replaces the child through childFragmentManager. The
 * ToggleActionListener callbacks are passed on to the current child, so they do nothing until the
 * first update has installed one.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.link.fragment.VideoDateFragment
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper

class DateHolderFragment: BaseFragment(), ToggleActionListener{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_date_holder, container, false)
    }

    private var holderFragment: BaseFragment? = null
    /**
     * Gender of the installed child; a null user or gender is treated as 2, so it compares equal
     * to this starting value.
     */
    private var gender: Int = 2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only react to user updates whose gender differs from the previous one
        UserRepository.getInstance().observeUserModelWhen(this, {
            onUserChanged(it)
        }) { last: UserModelEntity, next: UserModelEntity ->
            last.gender != next.gender
        }
    }

    private fun onUserChanged(wrapper: UserModelWrapper?) {
        AppLog.debug(formatLogMessage("${holderFragment != null}, ${wrapper?.user?.gender}"))
        val activity = activity
        // Returns early when the host activity is finishing or destroyed, or this fragment has no
        // view, so no child transaction is started then.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        if (view == null) return
        val gender = wrapper?.user?.gender ?: 2
        // The first update always installs a child; later ones replace it only on a gender change.
        // For example, 1 then null (read as 2) swaps in a fresh VideoDateFragment.
        if (holderFragment == null || this.gender != gender) {
            this.gender = gender
            when(this.gender) {
                0 -> {
                    holderFragment = DateUtilFragment()
                }
                1 -> {
                    holderFragment = VideoDateFragment()
                }
                else -> {
                    holderFragment = VideoDateFragment()
                }
            }
            // replace removes any previous child from the container before adding the new one.
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, holderFragment!!)
            transaction.commit()
        }
    }

    override fun onSecondAction() {
        val fragment = holderFragment
        // Nothing is forwarded before a child exists or when it doesn't implement
        // ToggleActionListener.
        if (fragment != null && fragment is ToggleActionListener) {
            fragment.onSecondAction()
        }
    }

    /**
     * Uses the same forwarding check as onSecondAction.
     */
    override fun onFirstAction() {
        val fragment = holderFragment
        if (fragment != null && fragment is ToggleActionListener) {
            fragment.onFirstAction()
        }
    }

    override fun onToggled(value: Boolean) {
        val fragment = holderFragment
        if (fragment != null && fragment is ToggleActionListener) {
            fragment.onToggled(value)
        }
    }
}
