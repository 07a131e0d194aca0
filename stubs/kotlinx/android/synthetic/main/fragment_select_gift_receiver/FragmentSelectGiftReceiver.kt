/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_select_gift_receiver,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.fragment_select_gift_receiver

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import kotlinx.android.synthetic.syntheticView

val Fragment.groupChatRecyclerview: RecyclerView get() = syntheticView(view?.findViewById(R.id.groupChatRecyclerview))
