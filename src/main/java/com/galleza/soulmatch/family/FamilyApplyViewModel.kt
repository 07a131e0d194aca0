/*
 * Sends an audit auto-pass request with the given state for the family in familyId, so familyId
 * must be set before auditAutoPass is called. A successful reply's state is posted to auditState
 * for observers. A failure is logged and shown as a delayed message, using the server's error text
 * or a fixed fallback when that text is empty.
 */
package com.galleza.soulmatch.family

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.family.http.ApiChatGroupAuditParams
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.showDelayed

class FamilyApplyViewModel : BaseViewModel() {
    var familyId: Int = 0
    val auditState = MutableLiveData<Int>()
    fun auditAutoPass(state:Int) {
        launchRequest(ChatGroupFamilyService::class.java, {
            autoPassAudit(ApiChatGroupAuditParams(familyId,state))
        }, {
            // A reply with null data leaves auditState unchanged.
            it.data?.apply {
                auditState.postValue(this.state)
            }
        }, {
            AppLog.debug("apiFamilyAuditAutoPass, code = ${it.errorMsg}")
            if(!TextUtils.isEmpty(it.errorMsg)){
                it.errorMsg.showDelayed()
            } else {
                "操作失败".showDelayed()
            }
        })
    }
}
