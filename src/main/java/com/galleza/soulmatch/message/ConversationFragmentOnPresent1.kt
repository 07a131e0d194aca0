/*
 * Suspend lambda that fetches the system award from a SysAwardApi.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.SysAwardApi

internal val awaitSysAward: suspend (SysAwardApi) -> Any? = { present ->
    present.getSysAward()
}
