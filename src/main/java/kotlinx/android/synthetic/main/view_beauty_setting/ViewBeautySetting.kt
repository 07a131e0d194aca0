/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout view_beauty_setting,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.view_beauty_setting

import android.view.View
import com.galleza.soulmatch.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.quavatro.ingkee.common.widget.InkeLoadingView
import kotlinx.android.synthetic.syntheticView
import torviNor.widget.WrapViewPager

val View.viewPagerTabs: SmartTabLayout get() = syntheticView(findViewById(R.id.viewPagerTabs))
val View.viewPager: WrapViewPager get() = syntheticView(findViewById(R.id.viewPager))
val View.loadingView: InkeLoadingView get() = syntheticView(findViewById(R.id.loadingView))
