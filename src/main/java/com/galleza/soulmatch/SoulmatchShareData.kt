package com.galleza.soulmatch

/**
 *
 *分享json数据类
 *
 * @property header 头部
 * @property title 标题
 * @property content 内容
 * @property icon 图标
 * @property url url
 */
data class SoulmatchShareData(
    val header: String,
    val title: String,
    val content: String,
    val icon: String,
    val url: String
)
