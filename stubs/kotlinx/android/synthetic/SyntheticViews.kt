/*
 * Stand-in support for the Kotlin Android Extensions synthetic properties
 * (kotlinx.android.synthetic.main.*), whose compiler plugin cannot load under Maven.
 */
package kotlinx.android.synthetic

import android.view.View

/**
 * Hands a looked-up view back as the property's type without a null check, as the plugin's
 * properties did (their type was a platform type): a missing view reads as null, so `view?.x`
 * is skipped and `view.x` fails where it is used.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> syntheticView(view: View?): T = view as T
