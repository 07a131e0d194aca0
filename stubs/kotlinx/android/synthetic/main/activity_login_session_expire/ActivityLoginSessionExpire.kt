/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_login_session_expire,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_login_session_expire

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val Activity.txt_content: TextView get() = syntheticView(findViewById(R.id.txt_content))
val Activity.btn_confirm: View get() = syntheticView(findViewById(R.id.btn_confirm))
