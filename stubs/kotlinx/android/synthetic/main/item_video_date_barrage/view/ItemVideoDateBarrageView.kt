/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout item_video_date_barrage (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.item_video_date_barrage.view

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val View.barrageView: TextView get() = syntheticView(findViewById(R.id.barrageView))
