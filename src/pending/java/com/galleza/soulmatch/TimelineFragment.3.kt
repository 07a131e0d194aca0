package com.galleza.soulmatch

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.track.PostBasic
import com.galleza.soulmatch.track.PostPresentTrack
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.viewmodel.TimelineViewModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TimelineFragment {

	//  factory for this fragment's own view model
	private val viewModelFactory: () -> ModelSupplier.ModelFactory = {
		object : ModelSupplier.ModelFactory {
			@Suppress("UNCHECKED_CAST")
			override fun <T : BaseModel> create(modelClass: Class<T>): T {
				// modelClass is ignored; whatever type is requested receives a TimelineViewModel.
				return TimelineViewModel() as T
			}
		}
	}

	//  the parent view model is never created here
	private val parentViewModelFactory: () -> ModelSupplier.ModelFactory = {
		object : ModelSupplier.ModelFactory {
			override fun <T : BaseModel> create(modelClass: Class<T>): T {
				throw IllegalStateException("parentViewModel does not init")
			}
		}
	}

	inner class TimelineRefreshListener(private val group: ViewGroup, private val refreshLayout: SmartRefreshLayout, private val errorView: ErrorView, private val recyclerView: RecyclerView, private val position: Int) : OnRefreshListener {

		override fun onRefresh(layout: RefreshLayout) {
			MomentTracker.instance.touchScene("momentsRec", true)
			viewModel.loadRecommendData {
				// The refresh indicator stops only when loadRecommendData invokes this callback.
				refreshLayout.finishRefresh()
			}
		}
	}

	
	//  tab item
	private val tabProvider = SmartTabLayout.TabProvider { container, position, _ ->
		TimelineTabItem(container.context).also {
			// position must be a valid index into tabTitles.
			it.setText(tabTitles[position])
		}
	}
	
	//  reports the presented items on IO; failures are ignored
	private fun CoroutineScope.presentTrack(scene: String, list: List<PresentItem>) {
		launch(Dispatchers.IO) {
			// Any exception from building, reporting or sending yields null instead of Unit, so
			// one bad item drops the whole batch.
			val result = try {
				val track = PostPresentTrack(scene)
				for (item in list) {
					track.list.add(PostBasic(item.listId, item.postId.toString()))
					
					// Only the "dynaRecommend" scene also reports each item to MomentTracker, one
					// call per item, before the batch is sent.
					if (scene == "dynaRecommend"){
						val peerJson = buildPeerJson(item.postId)
						MomentTracker.instance.reportComment("momentsRec", item.listId, item.position, peerJson, item.token, item.expr)
					}
					
				}
				track.send()
				Unit
			} catch (e: Exception) {
				null
			}

			//  nothing is done with the result on the main thread
			this@presentTrack.launch(Dispatchers.Main) {
				result
			}
		}
	}
}
