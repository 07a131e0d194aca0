/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_user_info_edit_birth,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.fragment_user_info_edit_birth

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserSettingBar
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker
import kotlinx.android.synthetic.syntheticView

val Fragment.titleBar: UserSettingBar get() = syntheticView(view?.findViewById(R.id.titleBar))
val Fragment.birthdayDateWheel: DatePicker get() = syntheticView(view?.findViewById(R.id.birthdayDateWheel))
val Fragment.constellation: TextView get() = syntheticView(view?.findViewById(R.id.constellation))
