/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_discover_list,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.fragment_discover_list

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.view.ErrorView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.syntheticView

val Fragment.discoverRefreshLayout: SmartRefreshLayout get() = syntheticView(view?.findViewById(R.id.discoverRefreshLayout))
val Fragment.discoverRecyclerView: RecyclerView get() = syntheticView(view?.findViewById(R.id.discoverRecyclerView))
val Fragment.discoverLoadingView: View get() = syntheticView(view?.findViewById(R.id.discoverLoadingView))
val Fragment.discoverError: ErrorView get() = syntheticView(view?.findViewById(R.id.discoverError))
