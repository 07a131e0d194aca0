/*
 * Looks up the fragment's pending id at call time, wraps it in ApiSelectIdParam, and returns
 * selectPrivilege's result.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiSelectIdParam

internal class SaveClickCoroutineLambda5(private val fragment: UserPrivilegePageFragment) {

  suspend fun invoke(start: ApiService): Any? {
    val param = ApiSelectIdParam(UserPrivilegePageFragment.getPendingId(this.fragment))
    return start.selectPrivilege(param)
  }

}
