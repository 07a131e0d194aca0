/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout view_timeline_conten_image (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.view_timeline_conten_image.view

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val View.image_back: View get() = syntheticView(findViewById(R.id.image_back))
val View.image_viewpager: ViewPager get() = syntheticView(findViewById(R.id.image_viewpager))
