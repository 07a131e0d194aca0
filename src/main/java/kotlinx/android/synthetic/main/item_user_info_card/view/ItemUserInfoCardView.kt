/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout item_user_info_card (views),
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.item_user_info_card.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import kotlinx.android.synthetic.syntheticView

val View.userInfoCard: View get() = syntheticView(findViewById(R.id.userInfoCard))
val View.userAvatar: FramedAvatarViewOpt get() = syntheticView(findViewById(R.id.userAvatar))
val View.userName: TextView get() = syntheticView(findViewById(R.id.userName))
val View.userMedal: MedalView get() = syntheticView(findViewById(R.id.userMedal))
val View.userGenderAndAge: LinearLayout get() = syntheticView(findViewById(R.id.userGenderAndAge))
val View.userGender: ImageView get() = syntheticView(findViewById(R.id.userGender))
val View.userAge: TextView get() = syntheticView(findViewById(R.id.userAge))
val View.infoGroup: View get() = syntheticView(findViewById(R.id.infoGroup))
val View.userJob: TextView get() = syntheticView(findViewById(R.id.userJob))
val View.userHeightAndWeight: TextView get() = syntheticView(findViewById(R.id.userHeightAndWeight))
val View.userLocation: TextView get() = syntheticView(findViewById(R.id.userLocation))
val View.userInfoCardVehicleCover: SimpleDraweeView get() = syntheticView(findViewById(R.id.userInfoCardVehicleCover))
