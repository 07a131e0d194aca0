/*
 * Holds a route action's links, its route type and the message id.
 */
package com.galleza.soulmatch.view_holder

import com.galleza.soulmatch.util.ActionParamBean

data class GroupChatRouteActionBean(
        val links: String,
        var type: GroupChatRouteType,
        var msgId: Long
) : ActionParamBean
