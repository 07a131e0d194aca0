package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 点赞用户参数
 */
class CardRelationLikeParam(val author_uid: Int, val card_id: Int, val card_like_num: Int = 1) : ProguardKeep
