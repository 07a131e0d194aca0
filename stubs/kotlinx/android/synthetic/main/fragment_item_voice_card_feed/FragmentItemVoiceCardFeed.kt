/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_item_voice_card_feed,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.fragment_item_voice_card_feed

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val Fragment.voiceCardFeedItemRecyclerView: RecyclerView get() = syntheticView(view?.findViewById(R.id.voiceCardFeedItemRecyclerView))
val Fragment.voiceCardError: View get() = syntheticView(view?.findViewById(R.id.voiceCardError))
val Fragment.voiceCardFeedLoadingView: ImageView get() = syntheticView(view?.findViewById(R.id.voiceCardFeedLoadingView))
val Fragment.voiceCardFeedInterceptView: View get() = syntheticView(view?.findViewById(R.id.voiceCardFeedInterceptView))
