/*
 * Report payload that serializes the post id as post_id, with fixed "ev_chat" and "post_recommend"
 * constants.
 */
package com.galleza.soulmatch.networkretrofit

import com.google.gson.annotations.SerializedName

/**
 * Desc: 上报发送消息事件的数据类
 *
 */
class PostTeaseClickData(@SerializedName("post_id") val id: String) : BaseData() {
    companion object {
        const val ev = "ev_chat"
        const val src = "post_recommend"
    }

}
