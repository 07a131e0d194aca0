/*
 * Shows the video date appointment screen: it inflates the layout, pads the top by the status bar
 * height, makes the content text scrollable and fills it from the view model's appointment
 * LiveData. The confirm button calls the shared view model's markSubmitAppointment and then
 * navigates onward. The back button finishes the hosting activity. Both click handlers ignore a
 * tap when ImageUtil.isDoubleClick reports true.
 */
package com.galleza.soulmatch.link.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.VideoDateNavigation.AppointmentDirections
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import androidx.navigation.fragment.findNavController
import com.galleza.soulmatch.link.viewmodel.VideoDateSettingViewModel
import com.galleza.soulmatch.ScreenWindowUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDateAppointmentFragment : BaseFragment() {
    /**
     * Scoped to the activity, so other fragments in the same activity that ask for this type get
     * the same instance. The factory runs only when the activity's store has none yet.
     */
    private val viewModel: VideoDateSettingViewModel by activityViewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoDateSettingViewModel() as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_date_appointment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Space>(R.id.statusBarSpace).apply {
            // Sizing the spacer to the status bar height keeps the screen content from starting
            // under the status bar.
            layoutParams.height = ScreenWindowUtils.getStatusBarHeight(requireContext())
        }
        requireView().findViewById<TextView>(R.id.videoDateConfirm).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ConfirmClickListener(this@VideoDateAppointmentFragment))
        }
        requireView().findViewById<TextView>(R.id.videoDateContent).apply {
            // Lets long appointment text scroll inside the TextView itself.
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. A null value is
        // skipped and the previous text stays.
        viewModel.reqVideoAppointment().observe(viewLifecycleOwner, Observer { content ->
            content?.also {
                requireView().findViewById<TextView>(R.id.videoDateContent).apply {
                    text = it
                }
            }

        })
        requireView().findViewById<ImageView>(R.id.back).apply {
            enableAccessibilityClick(this)
            setOnClickListener(BackClickListener(this@VideoDateAppointmentFragment))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Nested class with no reference to an enclosing instance; it reaches the fragment only
     * through the reference passed in.
     */
    private class ConfirmClickListener(private val fragment: VideoDateAppointmentFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Called before navigate in the same coroutine, so the submit mark comes before
                // the move to the next screen.
                fragment.viewModel.markSubmitAppointment()
                fragment.findNavController().navigate(AppointmentDirections.FACTORY.afterSubmit())
            }.createOwnerLifecycleJob(view)
        }
    }

    private class BackClickListener(private val hostFragment: VideoDateAppointmentFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Finishing the activity closes the whole flow, not just this fragment.
                hostFragment.requireActivity().finish()
            }.createOwnerLifecycleJob(view)

        }
    }
}
