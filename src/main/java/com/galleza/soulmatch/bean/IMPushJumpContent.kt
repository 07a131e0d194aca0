/*
 * Push-style jump card payload: title, body text, avatar and jump text, each with its own
 * highlight list, plus the url opened on click.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class IMPushJumpContent (
    //标题
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    //push内容
    val content: String = "",

    @SerializedName("jump_url")
    //点击跳转的url
    val jumpUrl:String = "",

    @SerializedName("pic")
    //头像
    val pic:String = "",

    @SerializedName("jump_text")
    //跳转文案
    val jumpText:String = "",

    @SerializedName("title_highlights")
    //标题高亮
    val titleHighlights:List<HighlightBean> = emptyList(),
    @SerializedName("content_highlights")
    //内容高亮
    val contentHighlights:List<HighlightBean> = emptyList(),
    @SerializedName("jump_text_highlights")
    //跳转文案高亮
    val jumpTextHighlights:List<HighlightBean> = emptyList(),
) : ProguardKeep
