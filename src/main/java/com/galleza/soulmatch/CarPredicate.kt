/*
 * Tests whether a privilege notice's type equals the CAR privilege type value.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.PrivilegeNoticeBean

internal object CarPredicate : (PrivilegeNoticeBean) -> Boolean {
    override fun invoke(bean: PrivilegeNoticeBean): Boolean = bean.type == UserPrivilegeActivity.PrivilegeType.CAR.value
}
