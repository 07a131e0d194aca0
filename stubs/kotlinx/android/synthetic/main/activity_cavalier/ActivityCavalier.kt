/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_cavalier,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_cavalier

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.syntheticView

val Activity.statusBarSpace: View get() = syntheticView(findViewById(R.id.statusBarSpace))
val Activity.titleBack: View get() = syntheticView(findViewById(R.id.titleBack))
val Activity.titleName: TextView get() = syntheticView(findViewById(R.id.titleName))
val Activity.cavalierRefreshLayout: SmartRefreshLayout get() = syntheticView(findViewById(R.id.cavalierRefreshLayout))
val Activity.cavalierRecyclerView: RecyclerView get() = syntheticView(findViewById(R.id.cavalierRecyclerView))
val Activity.cavalierEmptyView: View get() = syntheticView(findViewById(R.id.cavalierEmptyView))
