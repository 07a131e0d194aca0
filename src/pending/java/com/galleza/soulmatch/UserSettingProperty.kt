package com.galleza.soulmatch

/**
 * Requests the user setting property through the given service.
 */
 suspend fun ToolbarHelper.Service.getUserSetting() = requestUserSetting()
