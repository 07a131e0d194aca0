package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 钱包数据类
 */
class WalletDataBean(
    val gold: Int,        // 钻石
    val point: Int        // 积分
) : ProguardKeep
