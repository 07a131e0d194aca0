/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_date_voice_manager,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_date_voice_manager

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.view.ErrorView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.syntheticView

val Activity.titleGuideline: View get() = syntheticView(findViewById(R.id.titleGuideline))
val Activity.back: View get() = syntheticView(findViewById(R.id.back))
val Activity.btnAddVoice: View get() = syntheticView(findViewById(R.id.btnAddVoice))
val Activity.dateVoiceRefreshLayout: SmartRefreshLayout get() = syntheticView(findViewById(R.id.dateVoiceRefreshLayout))
val Activity.dateVoiceRecyclerView: RecyclerView get() = syntheticView(findViewById(R.id.dateVoiceRecyclerView))
val Activity.dateVoiceErrorView: ErrorView get() = syntheticView(findViewById(R.id.dateVoiceErrorView))
val Activity.dateVoiceEmptyView: View get() = syntheticView(findViewById(R.id.dateVoiceEmptyView))
val Activity.dateVoiceListDeleteTips: View get() = syntheticView(findViewById(R.id.dateVoiceListDeleteTips))
