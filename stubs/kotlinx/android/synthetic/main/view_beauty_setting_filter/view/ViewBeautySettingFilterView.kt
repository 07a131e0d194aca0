/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout view_beauty_setting_filter (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.view_beauty_setting_filter.view

import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val View.horizontalRecyclerView: RecyclerView get() = syntheticView(findViewById(R.id.horizontalRecyclerView))
val View.levelSeekBar: SeekBar get() = syntheticView(findViewById(R.id.levelSeekBar))
val View.seeBarGroup: View get() = syntheticView(findViewById(R.id.seeBarGroup))
