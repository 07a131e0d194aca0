/*
 * Maps each blacklist state to the lowercase string kept in value.
 */
package com.galleza.soulmatch.http

/**
 * 拉黑状态
 */
enum class BlackStat(val value: String) {
    /**
     * 正常, 未拉黑
     */
    NORMAL("normal"),
    BLACKLIST("blacklist"),
    DEFRIEND("defriend"),
    /**
     * 互相拉黑
     */
    MUTUAL("mutual")
}
