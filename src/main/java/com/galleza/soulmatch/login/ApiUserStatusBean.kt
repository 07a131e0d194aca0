package com.galleza.soulmatch.login

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 *    Desc: 用户封禁状态和原因的Bean
 *    Bean: ApiUserStatusBean
 *
 *    <p>
 *    status  (Int)  1：已封禁
 *    reason  (String) 原因
 *    </p>
 *
 *
 *    <p>
 *    isBan  (Boolean)  返回 [status] == 1
 *    </p>
 *
 */
class ApiUserStatusBean(val status: Int, val reason: String) : ProguardKeep {

    /**
     * Only status 1 means banned; reason is kept either way and isBan ignores it.
     */
    fun isBan(): Boolean {
        return status == 1
    }

}
