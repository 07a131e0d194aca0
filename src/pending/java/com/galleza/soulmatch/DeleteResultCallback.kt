package com.galleza.soulmatch

import android.arch.lifecycle.Observer
import com.quavatro.ingkee.base.ui.toast.ToastUtils
import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * One shared observer. Null results and successful deletions show nothing; only a failure shows a
 * toast.
 */
@Suppress("NOTHING_TO_INLINE")
object DeleteResultCallback : Observer<BaseModel> {
    override fun onChanged(it: BaseModel?) {
        onDeleteResult(it)
    }

    private inline fun onDeleteResult(result: BaseModel?) {
        result?.let {
            if (!it.isSuccess) {
                ToastUtils.show("删除失败")
            }
        }
    }
}
