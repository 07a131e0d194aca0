/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_link_one2one,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.fragment_link_one2one

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.link.view.LinkGiftBubbleView
import com.galleza.soulmatch.link.view.TalkingWaveView
import com.galleza.soulmatch.view.IMGiftWallView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.syntheticView

/**
 * Each getter first reads the fragment's view. That view is null before onCreateView returns and
 * after onDestroyView, so in those windows syntheticView gets null instead of a found view.
 * Nothing is cached, so every read searches again, and only within the fragment's own views, not
 * the hosting activity's.
 */
val Fragment.linkOne2OneBg: SimpleDraweeView get() = syntheticView(view?.findViewById(R.id.linkOne2OneBg))
val Fragment.toFloating: View get() = syntheticView(view?.findViewById(R.id.toFloating))
val Fragment.linkOne2OneTime: TextView get() = syntheticView(view?.findViewById(R.id.linkOne2OneTime))
val Fragment.linkOne2OneTips: TextView get() = syntheticView(view?.findViewById(R.id.linkOne2OneTips))
val Fragment.tvLinkTimeTips: TextView get() = syntheticView(view?.findViewById(R.id.tvLinkTimeTips))
val Fragment.linkOne2OneNetStabilityTips: TextView get() = syntheticView(view?.findViewById(R.id.linkOne2OneNetStabilityTips))
val Fragment.tvLinkBarrage: TextView get() = syntheticView(view?.findViewById(R.id.tvLinkBarrage))
/**
 * SafetySimpleDraweeView comes from a different package than the SimpleDraweeView of
 * linkOne2OneBg. The two avatar getters therefore return a different type from the background
 * getter.
 */
val Fragment.linkOne2OneTaAvatar: SafetySimpleDraweeView get() = syntheticView(view?.findViewById(R.id.linkOne2OneTaAvatar))
val Fragment.linkOne2OneTaName: TextView get() = syntheticView(view?.findViewById(R.id.linkOne2OneTaName))
/**
 * The Ta and My talking-wave getters differ only in id and return the same TalkingWaveView type.
 */
val Fragment.linkOne2OneTaTalkingWave: TalkingWaveView get() = syntheticView(view?.findViewById(R.id.linkOne2OneTaTalkingWave))
val Fragment.linkOne2OneMyAvatar: SafetySimpleDraweeView get() = syntheticView(view?.findViewById(R.id.linkOne2OneMyAvatar))
val Fragment.linkOne2OneMyName: TextView get() = syntheticView(view?.findViewById(R.id.linkOne2OneMyName))
val Fragment.linkOne2OneMyTalkingWave: TalkingWaveView get() = syntheticView(view?.findViewById(R.id.linkOne2OneMyTalkingWave))
val Fragment.linkGiftBubble: LinkGiftBubbleView get() = syntheticView(view?.findViewById(R.id.linkGiftBubble))
/**
 * linkGold is declared as a plain View, while linkGoldNum is the TextView. A number can only be
 * set through linkGoldNum without a cast.
 */
val Fragment.linkGold: View get() = syntheticView(view?.findViewById(R.id.linkGold))
val Fragment.linkGoldNum: TextView get() = syntheticView(view?.findViewById(R.id.linkGoldNum))
val Fragment.ivGiftWallEntry: ImageView get() = syntheticView(view?.findViewById(R.id.ivGiftWallEntry))
val Fragment.linkOne2OneMute: View get() = syntheticView(view?.findViewById(R.id.linkOne2OneMute))
val Fragment.linkOne2OneSpeakerSwitch: View get() = syntheticView(view?.findViewById(R.id.linkOne2OneSpeakerSwitch))
val Fragment.linkOne2OneHangUp: View get() = syntheticView(view?.findViewById(R.id.linkOne2OneHangUp))
/**
 * linkGiftWallView and ivGiftWallEntry are separate lookups, so reading one neither resolves nor
 * shows the other.
 */
val Fragment.linkGiftWallView: IMGiftWallView get() = syntheticView(view?.findViewById(R.id.linkGiftWallView))
