/*
 * Predicate over privilege notices, true when the notice type equals the PORTRAIT_FRAME value.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.PrivilegeNoticeBean

internal object PortraitFramePredicate : (PrivilegeNoticeBean) -> Boolean {
    override fun invoke(bean: PrivilegeNoticeBean): Boolean =
        bean.type == UserPrivilegeActivity.PrivilegeType.PORTRAIT_FRAME.value
}
