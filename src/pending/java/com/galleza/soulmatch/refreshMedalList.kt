/*
 * Suspend extension on PrivilegeApi returning getMedalList's result unchanged under a refresh
 * name.
 */
package com.galleza.soulmatch

suspend fun PrivilegeApi.refreshMedalList() = getMedalList()
