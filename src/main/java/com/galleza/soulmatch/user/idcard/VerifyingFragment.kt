/*
 * Shows the in-review page of the ID-card flow, whose only button closes the hosting activity. The
 * button's listener drops double clicks, posts the finish to the main thread, and skips it when
 * the activity is already finishing or destroyed.
 */
package com.galleza.soulmatch.user.idcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VerifyingFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_idcard_verifying, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView cannot throw here, because onViewCreated runs only after onCreateView has
        // returned the view.
        requireView().findViewById<View>(R.id.btn).apply {
            enableAccessibilityClick(this)

            setOnClickListener(ButtonClickListener(this@VerifyingFragment))
        }
    }

    internal class ButtonClickListener(val fragment: VerifyingFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // activity is null once the fragment is detached, and then the click does nothing.
                fragment.activity?.let { activity ->
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.finish()
                    }
                }
            }.createOwnerLifecycleJob(v)
        }
    }
}
