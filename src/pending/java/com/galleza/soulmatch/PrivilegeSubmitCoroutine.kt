/*
 * Packs privilege id and type into a click parameter for clickPrivilegeNew, returning its result.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.PrivilegeNewClickParam

suspend fun PrivilegeService.submitPrivilege(
    privilegeId: Int,
    privilegeType: Int
) = clickPrivilegeNew(
    PrivilegeNewClickParam(
        privilegeId,
        privilegeType
    )
)
