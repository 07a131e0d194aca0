/*
 * Suspend extension on PrivilegeApi returning getVehicleUserList's result unchanged under a
 * refresh name.
 */
package com.galleza.soulmatch

suspend fun PrivilegeApi.refreshVehicleUserList() = getVehicleUserList()
