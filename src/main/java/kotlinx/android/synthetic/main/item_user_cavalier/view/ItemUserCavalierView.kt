/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout item_user_cavalier (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.item_user_cavalier.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.syntheticView

val View.cavalierCrown: ImageView get() = syntheticView(findViewById(R.id.cavalierCrown))
val View.rankCrown: ImageView get() = syntheticView(findViewById(R.id.rankCrown))
val View.cavalierRank: TextView get() = syntheticView(findViewById(R.id.cavalierRank))
val View.cavalierRing: View get() = syntheticView(findViewById(R.id.cavalierRing))
val View.cavalierAvatar: SafetySimpleDraweeView get() = syntheticView(findViewById(R.id.cavalierAvatar))
val View.cavalierNick: TextView get() = syntheticView(findViewById(R.id.cavalierNick))
val View.cavalierValue: TextView get() = syntheticView(findViewById(R.id.cavalierValue))
