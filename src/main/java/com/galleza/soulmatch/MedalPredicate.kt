/*
 * Singleton function returning true when a privilege notice's type matches the MEDAL value.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.PrivilegeNoticeBean

internal object MedalPredicate : (PrivilegeNoticeBean) -> Boolean {
    override fun invoke(bean: PrivilegeNoticeBean): Boolean = bean.type == UserPrivilegeActivity.PrivilegeType.MEDAL.value
}
