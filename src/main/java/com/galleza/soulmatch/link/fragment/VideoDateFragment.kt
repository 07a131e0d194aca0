/*
 * Drives a paged list from VideoDateMainPageViewModel. The fragment keeps the rows in its own
 * items list, which only the data observer fills; the scroll listener is what asks for more. The
 * observer is attached before loadFirst(1) is called, and isBoy is set before both. Each result is
 * a pair of a flag and a user list, and the flag decides whether the users are appended or replace
 * the rows.
 */
package com.galleza.soulmatch.link.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToggleActionListener
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.link.VideoDateDetailActivity
import com.galleza.soulmatch.link.model.VideoAppointmentInfoBean
import com.galleza.soulmatch.link.view.VideoDateFilterDialog
import com.galleza.soulmatch.link.viewmodel.VideoDateMainPageViewModel

/**
 * The video-date page that DateHolderFragment shows when the user's gender isn't 0: the appointments
 * that VideoDateMainPageViewModel loads, a tap opens one in VideoDateDetailActivity, the list pages on
 * at its end, and the host's first action opens VideoDateFilterDialog.
 */
class VideoDateFragment : BaseFragment(), ToggleActionListener {

    /**
     * Fragment-scoped, so the same view model outlives a recreated view and is the one the filter
     * dialog is handed.
     */
    private val viewModel by viewModels<VideoDateMainPageViewModel>()
    private val items = mutableListOf<VideoAppointmentInfoBean>()
    private val adapter = AppointmentAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_date, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list: RecyclerView = view.findViewById(R.id.videoDateList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on any scroll while the bottom is reached; a null hasMore counts as no
                // more pages.
                if (!recyclerView.canScrollVertically(1) && viewModel.hasMore.value == true) viewModel.loadMore()
            }
        })
        viewModel.isBoy = true
        viewModel.data.observe(viewLifecycleOwner) { (more, users) ->
            // loadMore posts true and appends; a first page replaces the list.
            if (!more) items.clear()
            // A null list adds nothing, so a first page of null leaves the list empty.
            items.addAll(users ?: mutableListOf())
            adapter.notifyDataSetChanged()
        }
        viewModel.loadFirst(1)
    }

    override fun onFirstAction() {
        VideoDateFilterDialog(requireActivity(), viewModel).show()
    }

    private inner class AppointmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_date, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // position is below getItemCount, which reads this same list, so it is in range when
            // the row is bound.
            val bean = items[position]
            holder.itemView.findViewById<TextView>(R.id.videoDateNick).text = bean.user.nick
            // The listener holds the bean of this bind; binding the row to another position
            // replaces it.
            holder.itemView.setOnClickListener { VideoDateDetailActivity.start(it.context, bean) }
        }

        override fun getItemCount() = items.size
    }
}
