/*
 * A function object that is true only for notices of ENTER_EFFECTS privilege type.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.PrivilegeNoticeBean

internal object EnterEffectsPredicate : (PrivilegeNoticeBean) -> Boolean {
    override fun invoke(bean: PrivilegeNoticeBean): Boolean = bean.type == UserPrivilegeActivity.PrivilegeType.ENTER_EFFECTS.value
}
