/*
 * Shows the verification-in-progress page, which is stage 3 in UserVerifyActivity. Both the title
 * bar's left button and the back key just finish the hosting activity, and its onStop then reports
 * the result.
 */
package com.galleza.soulmatch.user.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.view.TimelineTitleBar

class UserVerifyOngoingFragment : BaseFragment() {

    lateinit var viewModel: UserVerifyModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_verify_ongoing, container, false)
    }

    /**
     * Returning true tells UserVerifyActivity.onBackPressed that the press was handled, so its own
     * super call is skipped.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // The view model is fetched through the hosting activity, as UserVerifyActivity does.
            // If activity is null, the lateinit field stays unset and reading it would throw.
            this@UserVerifyOngoingFragment.viewModel = ViewModelHelper.of(this).get(UserVerifyModel::class.java)
        }
        requireView().run {
            val titleBar: TimelineTitleBar = findViewById(R.id.titleBar)
            titleBar.setLeftClick {
                activity?.finish()
            }
        }
    }
}
