/*
 * Suspends on ApiService.selectMedal with the fragment's pending id wrapped in ApiSelectIdParam,
 * returning whatever that call yields.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiSelectIdParam

internal class SaveClickCoroutineLambda13(private val fragment: UserPrivilegePageFragment) {

  suspend fun invoke(start: ApiService): Any? {
    val param = ApiSelectIdParam(UserPrivilegePageFragment.getPendingId(this.fragment))
    return start.selectMedal(param)
  }

}
