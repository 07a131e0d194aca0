/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_liked_list,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_liked_list

import android.app.Activity
import android.view.View
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val Activity.statusBarSpace: View get() = syntheticView(findViewById(R.id.statusBarSpace))
