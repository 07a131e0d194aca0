/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_family_entry,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_family_entry

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.syntheticView

val Activity.titleGuideline: View get() = syntheticView(findViewById(R.id.titleGuideline))
val Activity.back: View get() = syntheticView(findViewById(R.id.back))
val Activity.search: View get() = syntheticView(findViewById(R.id.search))
val Activity.familyHeader: FrameLayout get() = syntheticView(findViewById(R.id.familyHeader))
val Activity.tabLayout: SmartTabLayout get() = syntheticView(findViewById(R.id.tabLayout))
val Activity.viewPager: ViewPager get() = syntheticView(findViewById(R.id.viewPager))
