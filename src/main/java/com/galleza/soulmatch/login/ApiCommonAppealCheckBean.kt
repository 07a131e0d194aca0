package com.galleza.soulmatch.login

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 *    Desc: 检查是否是已申诉过的用户
 *    Bean: ApiCommonAppealCheckBean
 *
 *    <p>
 *    status  (Int)  1：已申诉过的用户
 *    </p>
 *
 *    <p>
 *    hasAppeal  (Boolean)  返回 [status] == 1
 *    </p>
 *
 */
class ApiCommonAppealCheckBean(val status: Int) : ProguardKeep {

    /**
     * Only status 1 means appealed; every other value returns false.
     */
    fun hasAppeal(): Boolean {
        return status == 1
    }

}
