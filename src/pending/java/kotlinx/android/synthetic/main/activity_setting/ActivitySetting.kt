/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_setting,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val Activity.setting_clear_cache: View get() = syntheticView(findViewById(R.id.setting_clear_cache))
val Activity.setting_cache_progressbar: ProgressBar get() = syntheticView(findViewById(R.id.setting_cache_progressbar))
val Activity.setting_cache_size: TextView get() = syntheticView(findViewById(R.id.setting_cache_size))
val Activity.setting_mobile_num: TextView get() = syntheticView(findViewById(R.id.setting_mobile_num))
val Activity.setting_network_diagnosis: View get() = syntheticView(findViewById(R.id.setting_network_diagnosis))
val Activity.setting_version: TextView get() = syntheticView(findViewById(R.id.setting_version))
val Activity.setting_logout: View get() = syntheticView(findViewById(R.id.setting_logout))
