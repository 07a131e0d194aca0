/*
 * Opens the family detail page for the numeric family_id query parameter, once the family's forbid
 * status has been observed. The result is reported through the flag LiveData.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.tencent.bugly.crashreport.CrashReport

class FamilyDetailRoute : PageRouter() {

    companion object {


    }

    override fun pageName(): String {
        return "familydetail"
    }

    override fun requiresLogin(): Boolean {
        return true
    }

    override fun route(context: Context, inkeUri: Uri, extra: Any?, flag: SettableLiveData<Boolean>) {
        val familyId = inkeUri.getQueryParameter("family_id") ?: ""
        try {
            // The id goes forward only if it is non-blank and all digits. Otherwise the flag is
            // never posted.
            if (familyId.isNotBlank() && TextUtils.isDigitsOnly(familyId)) {
                // toInt throws on digit strings beyond Int range, such as "99999999999". The catch
                // below then shows the toast and posts false. The flag only takes the observed
                // value when it is non-null.
                FamilyDetailActivity.observeFamilyForbid(context, familyId.toInt()).observeOnce {
                    if (it != null) {
                        flag.postValue(it)
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.error(formatLogMessage("FamilyDetailRoute familyId get fail, inkeUri = " + inkeUri))
            CrashReport.postCatchedException(java.lang.Exception("FamilyDetailRoute familyId get fail, inkeUri = " + inkeUri.toString()))
            ToastHelper.showDelayed("未发现群组id，跳转失败")
            flag.postValue(false)
        }
    }
}
