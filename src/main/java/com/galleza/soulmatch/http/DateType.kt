/*
 * Two kinds, each carrying its integer code: VOICE 0, MESSAGE 1.
 */
package com.galleza.soulmatch.http

/**
 * 带拍的类型
 */
enum class DateType(val value: Int){
    /**
     * 语音带拍
     */
    VOICE(0),
    MESSAGE(1);
}
