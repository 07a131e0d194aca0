/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout item_gift_wall (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.item_gift_wall.view

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val View.giftItemPic: SimpleDraweeView get() = syntheticView(findViewById(R.id.giftItemPic))
val View.giftItemName: TextView get() = syntheticView(findViewById(R.id.giftItemName))
val View.giftItemGoldNum: TextView get() = syntheticView(findViewById(R.id.giftItemGoldNum))
val View.giftItemBadge: SimpleDraweeView get() = syntheticView(findViewById(R.id.giftItemBadge))
val View.giftItemCombo: View get() = syntheticView(findViewById(R.id.giftItemCombo))
