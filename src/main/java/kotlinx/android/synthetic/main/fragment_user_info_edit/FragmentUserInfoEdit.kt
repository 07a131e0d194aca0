/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_user_info_edit,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.fragment_user_info_edit

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserSettingBar
import kotlinx.android.synthetic.syntheticView

val Fragment.titleGuideline: Guideline get() = syntheticView(view?.findViewById(R.id.titleGuideline))
val Fragment.titleBar: UserSettingBar get() = syntheticView(view?.findViewById(R.id.titleBar))
val Fragment.userInfoRecyclerView: RecyclerView get() = syntheticView(view?.findViewById(R.id.userInfoRecyclerView))
