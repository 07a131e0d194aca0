package com.galleza.soulmatch.message

import com.galleza.soulmatch.Present

/**
 * Suspend lambda that returns the system award result untyped.
 */
internal val awaitSysAward: suspend (Present) -> Any? = { present ->
    present.getSysAward()
}
