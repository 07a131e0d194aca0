/*
 * Fetches the like count for the logged-in user through ProfileParams.getLikeNum.
 */
package com.galleza.soulmatch

suspend fun ProfileParams.loadLikeNum() = getLikeNum(UserManager.ins().loginUid)
