/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout dialog_wheel_picker,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.dialog_wheel_picker

import androidx.fragment.app.Fragment
import com.aigestudio.wheelpicker.WheelPicker
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val Fragment.wheelPicker: WheelPicker get() = syntheticView(view?.findViewById(R.id.wheelPicker))
