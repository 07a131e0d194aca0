/*
 * Suspend extension on PrivilegeApi returning getHeadFrameList's result unchanged under a refresh
 * name.
 */
package com.galleza.soulmatch

suspend fun PrivilegeApi.refreshHeadFrameList() = getHeadFrameList()
