/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout footer_cavalier_list (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.footer_cavalier_list.view

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val View.footerText: TextView get() = syntheticView(findViewById(R.id.footerText))
