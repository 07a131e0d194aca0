/*
 * Reads the fragment's pending id through getPendingId, wraps it in ApiSelectIdParam, and returns
 * selectHeadFrame's result unchanged.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiSelectIdParam

internal class SaveClickCoroutineLambda1(private val fragment: UserPrivilegePageFragment) {

  suspend fun invoke(start: ApiService): Any? {
    val param = ApiSelectIdParam(UserPrivilegePageFragment.getPendingId(this.fragment))
    return start.selectHeadFrame(param)
  }

}
