/*
 * ObjectBox entity that holds beauty and gift configuration strings, and counts two entities as
 * equal when uid and both strings match.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2

import io.objectbox.annotation.Entity

@Entity
class AppConfigEntity : BaseEntity2() {
    var beauty: String = "" // 美颜配置
        private set
    var gift: String = "" // 礼物信息配置

    /**
     * Delegates to BaseEntity2 without mixing in beauty or gift.
     */
    override fun hashCode(): Int = super.hashCode()
    override fun equals(other: Any?): Boolean {
        if (other !is AppConfigEntity) return false
        return uid == other.uid
                && beauty == other.beauty
                && gift == other.gift
    }
}
