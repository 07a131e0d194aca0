/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_user_info_edit_text,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.fragment_user_info_edit_text

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserSettingBar
import kotlinx.android.synthetic.syntheticView

val Fragment.titleBar: UserSettingBar get() = syntheticView(view?.findViewById(R.id.titleBar))
val Fragment.textEditText: EditText get() = syntheticView(view?.findViewById(R.id.textEditText))
val Fragment.textDelete: View get() = syntheticView(view?.findViewById(R.id.textDelete))
val Fragment.textCount: TextView get() = syntheticView(view?.findViewById(R.id.textCount))
