/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout item_family_entry_mine (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.item_family_entry_mine.view

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val View.avatar: SimpleDraweeView get() = syntheticView(findViewById(R.id.avatar))
val View.name: TextView get() = syntheticView(findViewById(R.id.name))
val View.owner: TextView get() = syntheticView(findViewById(R.id.owner))
val View.value: TextView get() = syntheticView(findViewById(R.id.value))
val View.description: TextView get() = syntheticView(findViewById(R.id.description))
