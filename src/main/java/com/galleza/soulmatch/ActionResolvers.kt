package com.galleza.soulmatch

import com.galleza.soulmatch.util.DefaultReplaceActionBean

// 根据 action 名称创建对应的处理器，未知 action 返回 null
val actionResolver: (String) -> HighlightAction<*>? = { actionName ->
    val replaceHandler: HighlightAction<DefaultReplaceActionBean> = DefaultReplaceHandler()
    when (actionName) {
        "router" -> GroupChatRouteAction()
        "img" -> AppHelpers.ImageHighlightAction()
        "color" -> DefaultColorActionHandler()
        "replace" -> replaceHandler
        else -> null
    }
}
