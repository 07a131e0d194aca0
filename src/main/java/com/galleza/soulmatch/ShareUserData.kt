/*
 * Share payload in which every field defaults to empty or zero.
 */
package com.galleza.soulmatch

data class ShareUserData(val title: String = "", val content: String = "",
                          val icon: String = "", val url: String = "", val uid: Int = 0)
