/*
 * Shows a delayed "delete failed" toast only when a delete result arrives and reports failure;
 * null or successful results show nothing.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import com.quavatro.ingkee.common.plugin.model.BaseModel

@Suppress("NOTHING_TO_INLINE")
object DeleteResultCallback : Observer<BaseModel> {
    override fun onChanged(it: BaseModel?) {
        onDeleteResult(it)
    }

    private inline fun onDeleteResult(result: BaseModel?) {
        result?.let {
            if (!it.isSuccess) {
                ToastHelper.showDelayed("删除失败")
            }
        }
    }
}
