/*
 * Builds a label that shows a gender icon in place of its first four characters, then a space and
 * the given text. Gender 0 picks the girl icon, 1 the boy icon and any other value the unknown
 * icon.
 */
package com.galleza.soulmatch

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

class GenderLabel {

    companion object {
        @JvmStatic
        fun buildGenderText(context: Context, genger: Int, content: String): SpannableStringBuilder {
            val style = SpannableStringBuilder()
            // The ImageSpan covers these four characters, so the icon is drawn in their place.
            style.append("icon")
            when(genger) {
                //female
                0 -> {
                    // The alignment argument 2 is DynamicDrawableSpan.ALIGN_CENTER, which centres
                    // the icon vertically against the surrounding text.
                    style.setSpan(ImageSpan(context, R.drawable.icon_gender_girl, 2), 0, style.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                1 -> {
                    style.setSpan(ImageSpan(context, R.drawable.icon_gender_boy, 2), 0, style.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                else -> {
                    style.setSpan(ImageSpan(context, R.drawable.icon_gender_unknown, 2), 0, style.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // For gender 1 and content "Teacher" the result is the boy icon, a space, then
            // "Teacher"; the icon span stays on the first four characters only.
            return style.append(" ").append(content)
        }
    }


}
