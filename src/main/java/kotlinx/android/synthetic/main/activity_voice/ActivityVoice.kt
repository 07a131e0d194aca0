/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_voice,
 * whose compiler plugin cannot load under Maven. Each property finds its view by id in the
 * project's layout, as the plugin's did: a view that is not there reads as null.
 */
package kotlinx.android.synthetic.main.activity_voice

import android.app.Activity
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.custom.HomeBigAvatarView
import com.galleza.soulmatch.voice.widget.CircleProgressBar
import com.galleza.soulmatch.voice.widget.ListenableViewFlipper
import com.galleza.soulmatch.voice.widget.ScriptBackgroundView
import kotlinx.android.synthetic.syntheticView

/**
 * Property names follow this layout's snake_case ids. Each getter repeats findViewById on the
 * activity's window at every read, and it finds nothing before setContentView has inflated the
 * layout.
 */
val Activity.voice_back: View get() = syntheticView(findViewById(R.id.voice_back))
val Activity.voice_navigator: ListenableViewFlipper get() = syntheticView(findViewById(R.id.voice_navigator))
val Activity.voice_scenario: TextView get() = syntheticView(findViewById(R.id.voice_scenario))
val Activity.voice_avatar: HomeBigAvatarView get() = syntheticView(findViewById(R.id.voice_avatar))
val Activity.voice_record_btn: View get() = syntheticView(findViewById(R.id.voice_record_btn))
val Activity.voice_select_btn: View get() = syntheticView(findViewById(R.id.voice_select_btn))
val Activity.voice_random_btn: View get() = syntheticView(findViewById(R.id.voice_random_btn))
/**
 * This CircleProgressBar is the project's voice widget, not the library class of the same simple
 * name used by the gift wall. A file that needs both must alias one of the imports.
 */
val Activity.voice_recording_btn: CircleProgressBar get() = syntheticView(findViewById(R.id.voice_recording_btn))
val Activity.voice_back_record: View get() = syntheticView(findViewById(R.id.voice_back_record))
val Activity.voice_change_background: View get() = syntheticView(findViewById(R.id.voice_change_background))
val Activity.voice_change_volume: View get() = syntheticView(findViewById(R.id.voice_change_volume))
val Activity.voice_publish: View get() = syntheticView(findViewById(R.id.voice_publish))
val Activity.script_background: ScriptBackgroundView get() = syntheticView(findViewById(R.id.script_background))
/**
 * The getter returns only the SurfaceView. Its Surface is reached through the view's holder, which
 * the getter neither prepares nor waits for.
 */
val Activity.voice_surface: SurfaceView get() = syntheticView(findViewById(R.id.voice_surface))
val Activity.voice_recording_duration: TextView get() = syntheticView(findViewById(R.id.voice_recording_duration))
/**
 * voice_recording_duration_max and voice_recording_duration are distinct ids, so the two TextViews
 * are set independently.
 */
val Activity.voice_recording_duration_max: TextView get() = syntheticView(findViewById(R.id.voice_recording_duration_max))
