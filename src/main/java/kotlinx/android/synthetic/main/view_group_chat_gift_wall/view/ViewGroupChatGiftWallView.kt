/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout view_group_chat_gift_wall (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.view_group_chat_gift_wall.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dinuscxj.progressbar.CircleProgressBar
import com.galleza.soulmatch.R
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.SoulMatchListEmptyImageView
import com.galleza.soulmatch.view.recyclerview.gridpager.indicator.CirclePageIndicator
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.syntheticView

/**
 * These getters extend View, so each one searches only the receiver and its descendants. Called on
 * the gift wall's root, they are not confused by the same ids elsewhere in the window. Every read
 * repeats the search, since there is no backing field.
 */
val View.giftWallTopView: GiftWallTopView get() = syntheticView(findViewById(R.id.giftWallTopView))
val View.giftWallTab: SmartTabLayout get() = syntheticView(findViewById(R.id.giftWallTab))
val View.giftWallTabOriginal: TextView get() = syntheticView(findViewById(R.id.giftWallTabOriginal))
val View.giftWallTabPackage: TextView get() = syntheticView(findViewById(R.id.giftWallTabPackage))
/**
 * The getter only returns the pager. It sets no adapter and does not join it to giftWallTab.
 */
val View.giftWallViewPager: SafeViewPager get() = syntheticView(findViewById(R.id.giftWallViewPager))
val View.giftWallPackageArea: View get() = syntheticView(findViewById(R.id.giftWallPackageArea))
val View.giftWallPackageGiftList: RecyclerView get() = syntheticView(findViewById(R.id.giftWallPackageGiftList))
/**
 * giftWallPackageGiftIndicator and giftWallPackageGiftList are found independently, and the
 * getters make no link between the indicator and the list.
 */
val View.giftWallPackageGiftIndicator: CirclePageIndicator get() = syntheticView(findViewById(R.id.giftWallPackageGiftIndicator))
val View.giftWallBagEmptyView: SoulMatchListEmptyImageView get() = syntheticView(findViewById(R.id.giftWallBagEmptyView))
val View.giftWallDesc: SafetySimpleDraweeView get() = syntheticView(findViewById(R.id.giftWallDesc))
val View.giftWallGoldNum: TextView get() = syntheticView(findViewById(R.id.giftWallGoldNum))
val View.giftWallCharge: View get() = syntheticView(findViewById(R.id.giftWallCharge))
val View.giftWallNumLayout: View get() = syntheticView(findViewById(R.id.giftWallNumLayout))
/**
 * giftWallNum is the TextView for the count, and giftSendNumArrow is a separate ImageView lookup.
 * Changing one does not touch the other.
 */
val View.giftWallNum: TextView get() = syntheticView(findViewById(R.id.giftWallNum))
val View.giftSendNumArrow: ImageView get() = syntheticView(findViewById(R.id.giftSendNumArrow))
val View.giftWallSendLayout: View get() = syntheticView(findViewById(R.id.giftWallSendLayout))
val View.giftWallSend: View get() = syntheticView(findViewById(R.id.giftWallSend))
val View.giftWallCombo: View get() = syntheticView(findViewById(R.id.giftWallCombo))
val View.giftComboPic: SafetySimpleDraweeView get() = syntheticView(findViewById(R.id.giftComboPic))
val View.giftComboNum: TextView get() = syntheticView(findViewById(R.id.giftComboNum))
/**
 * This CircleProgressBar is the com.dinuscxj.progressbar class, unlike the voice screen's widget
 * of the same simple name. Code that uses both must alias one of the imports.
 */
val View.giftComboProgress: CircleProgressBar get() = syntheticView(findViewById(R.id.giftComboProgress))
