package com.galleza.soulmatch

import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.repository.entity.UserCardEntity

/**
 * 将卡片实体转为 VoiceCardBean。
 */
fun UserCardEntity.toVoiceCardBean(): VoiceCardBean = VoiceCardBean(
    cardId,
    tabId,
    uid,
    voiceUrl,
    backgroundUrl,
    coverUrl,
    captionText,
    backgroundType,
    isLike,
    status,
    position,
    dramaId,
    backgroundId,
    tagTitle,
    tagStartColor,
    tagEndColor,
    isRecommend
)
