/*
 * Passes the fragment's pending id, wrapped in ApiSelectIdParam, to ApiService.selectJoinEffect
 * and returns that suspend call's result.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiSelectIdParam

internal class SaveClickCoroutineLambda9(private val fragment: UserPrivilegePageFragment) {

  suspend fun invoke(start: ApiService): Any? {
    val param = ApiSelectIdParam(UserPrivilegePageFragment.getPendingId(this.fragment))
    return start.selectJoinEffect(param)
  }

}
