/*
 * Suspend wrappers that return whatever the privilege API's two list calls return.
 */
package com.galleza.soulmatch

suspend fun loadPrivilegeList(api: PrivilegeApi) =
    api.getPrivilegeList()

suspend fun loadPrivilegeStoreList(api: PrivilegeApi) =
    api.getPrivilegeStoreList()
