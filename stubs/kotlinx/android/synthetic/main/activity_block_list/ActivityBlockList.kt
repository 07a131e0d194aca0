/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_block_list,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_block_list

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.syntheticView

val Activity.statusBarSpace: View get() = syntheticView(findViewById(R.id.statusBarSpace))
val Activity.black_list_smartrefreshlayout: SmartRefreshLayout get() = syntheticView(findViewById(R.id.black_list_smartrefreshlayout))
val Activity.black_list_recyclerview: RecyclerView get() = syntheticView(findViewById(R.id.black_list_recyclerview))
val Activity.black_list_empty_view: View get() = syntheticView(findViewById(R.id.black_list_empty_view))
