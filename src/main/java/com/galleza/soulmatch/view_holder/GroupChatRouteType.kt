/*
 * Lists the kinds of route a group chat action can take.
 */
package com.galleza.soulmatch.view_holder

enum class GroupChatRouteType {
    ROUTE,
    WELCOME,
    RED_PACKAGE_DETAIL
}
