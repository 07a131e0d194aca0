/*
 * Lists the kinds of link event that can be told apart, with NOTHING for an empty or ignored one.
 */
package com.galleza.soulmatch.link.presenter

enum class EventType {
    /**
     * 连麦事件
     */
    LINK_MSG,

    /**
     * 字符串消息
     */
    STRING_MSG,

    /**
     * 原始的流消息
     */
    RAW_STREAM_MESSAGE,

    /**
     * 连麦心跳事件
     */
    HTTP_HEARTBEAT,

    /**
     * 空或不处理
     */
    NOTHING
}
