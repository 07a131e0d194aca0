/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout view_beauty_setting_face (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.view_beauty_setting_face.view

import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val View.horizontalRecyclerView: RecyclerView get() = syntheticView(findViewById(R.id.horizontalRecyclerView))
val View.whiteSeekBar: SeekBar get() = syntheticView(findViewById(R.id.whiteSeekBar))
val View.smoothSeekBar: SeekBar get() = syntheticView(findViewById(R.id.smoothSeekBar))
val View.eyeEnlargeSeekBar: SeekBar get() = syntheticView(findViewById(R.id.eyeEnlargeSeekBar))
val View.faceThinSeekBar: SeekBar get() = syntheticView(findViewById(R.id.faceThinSeekBar))
