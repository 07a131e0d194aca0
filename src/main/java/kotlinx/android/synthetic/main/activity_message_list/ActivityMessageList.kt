/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_message_list,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_message_list

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.view.ActivityEntryView
import com.galleza.soulmatch.view.BroadcastChannelView
import com.galleza.soulmatch.view.EmojiconView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import kotlinx.android.synthetic.syntheticView

/**
 * Every getter searches the activity's window again on each read and stores no result, so two
 * reads in one method walk the view tree twice. statusBarSpace has a generic id; because R.id
 * keeps one integer per name across layouts, any Activity with a view of that id returns it here.
 */
val Activity.statusBarSpace: View get() = syntheticView(findViewById(R.id.statusBarSpace))
val Activity.messageListTitleLayout: View get() = syntheticView(findViewById(R.id.messageListTitleLayout))
val Activity.messageListBack: View get() = syntheticView(findViewById(R.id.messageListBack))
val Activity.messageListNormal: View get() = syntheticView(findViewById(R.id.messageListNormal))
val Activity.messageListName: TextView get() = syntheticView(findViewById(R.id.messageListName))
val Activity.messageListOnline: View get() = syntheticView(findViewById(R.id.messageListOnline))
val Activity.messageListIntimacyLayout: View get() = syntheticView(findViewById(R.id.messageListIntimacyLayout))
/**
 * messageListOtherAvatar and messageListMyAvatar share one type but differ by id, so each getter
 * returns its own instance.
 */
val Activity.messageListOtherAvatar: FramedAvatarViewOpt get() = syntheticView(findViewById(R.id.messageListOtherAvatar))
val Activity.messageListHeartBeat: SimpleDraweeView get() = syntheticView(findViewById(R.id.messageListHeartBeat))
/**
 * Declared as a TextSwitcher, so callers can reach setText, which animates to its next child, or
 * setCurrentText, which replaces the shown text without animating, with no cast.
 */
val Activity.messageListIntimacy: TextSwitcher get() = syntheticView(findViewById(R.id.messageListIntimacy))
val Activity.messageListMyAvatar: FramedAvatarViewOpt get() = syntheticView(findViewById(R.id.messageListMyAvatar))
/**
 * message_list_more and gift_tips spell their names with underscores to match their ids exactly as
 * written in R.id, unlike the camelCase names around them.
 */
val Activity.message_list_more: View get() = syntheticView(findViewById(R.id.message_list_more))
val Activity.imUnread: View get() = syntheticView(findViewById(R.id.imUnread))
val Activity.messageListDivider: View get() = syntheticView(findViewById(R.id.messageListDivider))
val Activity.messageContainer: View get() = syntheticView(findViewById(R.id.messageContainer))
val Activity.messageListContent: RecyclerView get() = syntheticView(findViewById(R.id.messageListContent))
val Activity.safeNoticesArea: View get() = syntheticView(findViewById(R.id.safeNoticesArea))
val Activity.safeNotices: TextView get() = syntheticView(findViewById(R.id.safeNotices))
val Activity.btnCloseSafeNotices: View get() = syntheticView(findViewById(R.id.btnCloseSafeNotices))
val Activity.broadcastView: BroadcastChannelView get() = syntheticView(findViewById(R.id.broadcastView))
val Activity.extraViewContainer: View get() = syntheticView(findViewById(R.id.extraViewContainer))
val Activity.activityEntryView: ActivityEntryView get() = syntheticView(findViewById(R.id.activityEntryView))
val Activity.gift_tips: TextView get() = syntheticView(findViewById(R.id.gift_tips))
val Activity.messageEmotionList: RecyclerView get() = syntheticView(findViewById(R.id.messageEmotionList))
val Activity.messageListBottomLayout: FrameLayout get() = syntheticView(findViewById(R.id.messageListBottomLayout))
/**
 * Declared as an EditText, so its editable text and input settings are reachable without a cast.
 */
val Activity.messageListText: EditText get() = syntheticView(findViewById(R.id.messageListText))
val Activity.messageListSubmit: View get() = syntheticView(findViewById(R.id.messageListSubmit))
val Activity.messageListEmoji: View get() = syntheticView(findViewById(R.id.messageListEmoji))
val Activity.messageListVoice: ImageView get() = syntheticView(findViewById(R.id.messageListVoice))
val Activity.messageListAlbum: View get() = syntheticView(findViewById(R.id.messageListAlbum))
val Activity.messageListCamera: View get() = syntheticView(findViewById(R.id.messageListCamera))
val Activity.messageListLink: View get() = syntheticView(findViewById(R.id.messageListLink))
val Activity.messageListGift: View get() = syntheticView(findViewById(R.id.messageListGift))
/**
 * The getter only looks this panel layout up by id; it attaches no listeners and does no setup on
 * it.
 */
val Activity.messageListSoftInputLayout: KPSwitchPanelRelativeLayout get() = syntheticView(findViewById(R.id.messageListSoftInputLayout))
/**
 * messageListEmojiView and messageListEmoji are separate ids, and reading one getter never
 * resolves or changes the other.
 */
val Activity.messageListEmojiView: EmojiconView get() = syntheticView(findViewById(R.id.messageListEmojiView))
