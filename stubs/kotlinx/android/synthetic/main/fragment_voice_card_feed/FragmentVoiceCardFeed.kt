/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_voice_card_feed,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.fragment_voice_card_feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.syntheticView

val Fragment.voiceCardFeedTabLayout: SmartTabLayout get() = syntheticView(view?.findViewById(R.id.voiceCardFeedTabLayout))
val Fragment.voiceCardFeedViewPager: ViewPager get() = syntheticView(view?.findViewById(R.id.voiceCardFeedViewPager))
val Fragment.voiceCardFeedNotify: View get() = syntheticView(view?.findViewById(R.id.voiceCardFeedNotify))
val Fragment.voiceCardFeedNotifyNum: TextView get() = syntheticView(view?.findViewById(R.id.voiceCardFeedNotifyNum))
val Fragment.voiceCardFeedFilter: View get() = syntheticView(view?.findViewById(R.id.voiceCardFeedFilter))
val Fragment.voiceCardFeedLoadingView: ImageView get() = syntheticView(view?.findViewById(R.id.voiceCardFeedLoadingView))
val Fragment.voiceCardError: View get() = syntheticView(view?.findViewById(R.id.voiceCardError))
