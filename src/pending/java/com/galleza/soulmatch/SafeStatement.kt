/*
 * Holds a once-per-day statement notice as process-wide state. showIfNeeded fetches the enable
 * flag and the text lines unless the notice was marked shown on the current day. isEnabledNow says
 * whether to show the notice, and noticeText joins its lines. markShown stores the current time in
 * preferences, so shouldShow returns false until isSameDay reports a different day.
 */
package com.galleza.soulmatch

class SafeStatement {
    companion object {

        private val prefs = PrefsHelper("SafeStatement")
        private const val lastShowTimeKey = "lastShowTime"

        private var showState = 0
        private var noticeLines: List<String> = emptyList()

        fun showIfNeeded() {
            if (shouldShow()) {
                jumpState.launchRequest(AppStatementRepository::class.java, {
                    this.appStatement()
                }) {
                    // A response without data leaves the previous flag and lines in place.
                    val data = it.data
                    if (data != null) {
                        showState = data.enable
                        noticeLines = data.list
                    }
                }
            }
        }

        /**
         * Until a fetch succeeds, showState is 0, so this returns false.
         */
        fun isEnabledNow() = showState == 1 && shouldShow()

        fun noticeText(): String {
            val builder = StringBuilder()
            noticeLines.forEach {
                // Each line gets two leading spaces, and the lines are joined with no other
                // separator.
                builder.append("  ").append(it)
            }
            return builder.toString()
        }

        private fun shouldShow(): Boolean {
            val lastShow = prefs.getValue(lastShowTimeKey, 0L).toLong()
            return !isSameDay(lastShow, System.currentTimeMillis())
        }

        fun markShown() {
            prefs.putValue(lastShowTimeKey, false, System.currentTimeMillis())
        }
    }
}
