/*
 * Declares an empty internal class and three file-private lambdas that do nothing, matching the
 * parameter lists of the TextWatcher callbacks.
 */
package com.galleza.soulmatch

import android.text.Editable

internal class TextWatcherLambdas

private val BeforeTextChangedLambda: (s: CharSequence, start: Int, count: Int, after: Int) -> Unit =
    { s, start, count, after -> /* no-op */ }

private val OnTextChangedLambda: (s: CharSequence, start: Int, before: Int, count: Int) -> Unit =
    { s, start, before, count -> /* no-op */ }

private val AfterTextChangedLambda: (s: Editable) -> Unit = { s -> /* no-op */ }
