package com.galleza.soulmatch

import com.galleza.soulmatch.util.DefaultReplaceActionBean

// 根据 action 名称创建对应的处理器，未知 action 返回 null
val actionResolver: (String) -> ActionHandler<*>? = { actionName ->
    val replaceHandler: ActionHandler<DefaultReplaceActionBean> = ReplaceActionHandler()
    when (actionName) {
        "router" -> RouterActionHandler()
        "img" -> ImageActionHandler()
        "color" -> ColorActionHandler()
        "replace" -> replaceHandler
        else -> null
    }
}
