package com.galleza.soulmatch

/**
 * Passes the map unchanged to updateProfile and returns its result.
 */
private suspend fun ProfileService.submitProfileInfo(paramMap: Map<String, String>) = updateProfile(paramMap)
