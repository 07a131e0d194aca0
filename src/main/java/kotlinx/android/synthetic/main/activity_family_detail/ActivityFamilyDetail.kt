/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_family_detail,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_family_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlinx.android.synthetic.syntheticView

/**
 * Each property is a getter with no backing field, so every read runs a new findViewById over the
 * activity's window and keeps nothing. A handler that touches the same view many times can hold it
 * in a local instead. Reads made before setContentView find nothing, because the layout has not
 * been inflated yet.
 */
val Activity.familyDetailAppBar: AppBarLayout get() = syntheticView(findViewById(R.id.familyDetailAppBar))
val Activity.familyDetailToolBarLayout: CollapsingToolbarLayout get() = syntheticView(findViewById(R.id.familyDetailToolBarLayout))
val Activity.familyDetailAvatarBlur: SimpleDraweeView get() = syntheticView(findViewById(R.id.familyDetailAvatarBlur))
val Activity.familyDetailTitleBarBg: View get() = syntheticView(findViewById(R.id.familyDetailTitleBarBg))
val Activity.familyDetailGuideline: Guideline get() = syntheticView(findViewById(R.id.familyDetailGuideline))
val Activity.familyDetailTitleLayout: View get() = syntheticView(findViewById(R.id.familyDetailTitleLayout))
/**
 * barBack, barFamilyName and barFamilyId use short, generic id names. R.id holds one integer per
 * name across all layouts, so these getters answer for any Activity whose content has a view with
 * such an id, not only for the one showing this layout.
 */
val Activity.barBack: ImageView get() = syntheticView(findViewById(R.id.barBack))
val Activity.barFamilyName: TextView get() = syntheticView(findViewById(R.id.barFamilyName))
val Activity.barFamilyId: TextView get() = syntheticView(findViewById(R.id.barFamilyId))
val Activity.familyDetailMore: View get() = syntheticView(findViewById(R.id.familyDetailMore))
val Activity.familyDetailDivider: View get() = syntheticView(findViewById(R.id.familyDetailDivider))
/**
 * familyDetailAvatar and familyDetailAvatarBlur are distinct ids with the same declared type.
 * Loading an image through one getter leaves the other view untouched.
 */
val Activity.familyDetailAvatar: SimpleDraweeView get() = syntheticView(findViewById(R.id.familyDetailAvatar))
val Activity.familyDetailDesPreview: TextView get() = syntheticView(findViewById(R.id.familyDetailDesPreview))
val Activity.familyDetailFullDes: View get() = syntheticView(findViewById(R.id.familyDetailFullDes))
val Activity.familyDetailFullDesUnderLine: View get() = syntheticView(findViewById(R.id.familyDetailFullDesUnderLine))
val Activity.familyWeekRankContent: TextView get() = syntheticView(findViewById(R.id.familyWeekRankContent))
val Activity.familyTotalRankContent: TextView get() = syntheticView(findViewById(R.id.familyTotalRankContent))
val Activity.familyDetailCurrentLevel: TextView get() = syntheticView(findViewById(R.id.familyDetailCurrentLevel))
val Activity.familyDetailNextLevel: TextView get() = syntheticView(findViewById(R.id.familyDetailNextLevel))
val Activity.familyDetailLevelProgress: TextView get() = syntheticView(findViewById(R.id.familyDetailLevelProgress))
/**
 * familyDetailLevelProgress is declared as a TextView and familyDetailLevelProgressBar as a
 * ProgressBar. A progress value can only be set through the Bar property without a cast.
 */
val Activity.familyDetailLevelProgressBar: ProgressBar get() = syntheticView(findViewById(R.id.familyDetailLevelProgressBar))
val Activity.familyDetailOwnerArea: View get() = syntheticView(findViewById(R.id.familyDetailOwnerArea))
val Activity.familyOwnerAvatar: FramedAvatarViewOpt get() = syntheticView(findViewById(R.id.familyOwnerAvatar))
val Activity.familyOwnerName: TextView get() = syntheticView(findViewById(R.id.familyOwnerName))
/**
 * familyOwnerGenderAndAge is declared as a plain View, while familyOwnerAge is a TextView. Text
 * can only be set through the Age property without a cast.
 */
val Activity.familyOwnerGenderAndAge: View get() = syntheticView(findViewById(R.id.familyOwnerGenderAndAge))
val Activity.familyOwnerAge: TextView get() = syntheticView(findViewById(R.id.familyOwnerAge))
val Activity.familyDetailMemberArea: View get() = syntheticView(findViewById(R.id.familyDetailMemberArea))
val Activity.familyDetailMemberNum: TextView get() = syntheticView(findViewById(R.id.familyDetailMemberNum))
/**
 * Declared as a LinearLayout, so callers can add or remove child views through it without a cast.
 */
val Activity.familyDetailMemberContent: LinearLayout get() = syntheticView(findViewById(R.id.familyDetailMemberContent))
val Activity.familyDetailCheckIn: View get() = syntheticView(findViewById(R.id.familyDetailCheckIn))
val Activity.familyDetailCheckInIcon: ImageView get() = syntheticView(findViewById(R.id.familyDetailCheckInIcon))
val Activity.familyDetailCheckInText: TextView get() = syntheticView(findViewById(R.id.familyDetailCheckInText))
/**
 * None of these getters depends on another, so they can be read alone and in any order once the
 * layout is set.
 */
val Activity.familyDetailActionBtn: TextView get() = syntheticView(findViewById(R.id.familyDetailActionBtn))
