/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout item_family_select_gift_receiver (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.item_family_select_gift_receiver.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import kotlinx.android.synthetic.syntheticView

val View.groupChatAvatar: FramedAvatarViewOpt get() = syntheticView(findViewById(R.id.groupChatAvatar))
val View.groupChatName: TextView get() = syntheticView(findViewById(R.id.groupChatName))
val View.groupChatMedal: MedalView get() = syntheticView(findViewById(R.id.groupChatMedal))
val View.groupChatAge: TextView get() = syntheticView(findViewById(R.id.groupChatAge))
val View.groupChatGenderAndAge: LinearLayout get() = syntheticView(findViewById(R.id.groupChatGenderAndAge))
val View.groupChatGender: ImageView get() = syntheticView(findViewById(R.id.groupChatGender))
val View.memberLabel: TextView get() = syntheticView(findViewById(R.id.memberLabel))
val View.ivSelect: ImageView get() = syntheticView(findViewById(R.id.ivSelect))
