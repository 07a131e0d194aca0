/*
 * Holds one process-wide Context. requiredContext throws IllegalStateException until setContext or
 * installContext stores a non-null value, and setContext(null) makes it throw again.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context

class RepositoryContext {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        fun setContext(context: Context?) {
            appContext = context
        }

        val requiredContext: Context
            get() = appContext
                ?: throw IllegalStateException("please init repository context first.")

        @JvmStatic
        fun installContext(ctx: Context) = setContext(ctx)
    }
}
