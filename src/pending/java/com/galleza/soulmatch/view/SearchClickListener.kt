/*
 * Handles a click on the search control by launching a main-thread coroutine that reads
 * search_keyword and strips special characters. When text remains, it runs the dialog's search and
 * hides the keyboard. The dialog's pending search runnable is removed from search_layout in every
 * case, and the job is tied to the clicked view's lifecycle.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.KeyboardHelper
import com.galleza.soulmatch.removeSpecialChars
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchClickListener(
    private val dialog: FamilyGroupChatMemberListDialog,
    private val layout: FrameLayout
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Clicks that isDoubleClick reports as repeats are ignored, so no second search is
        // launched.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // 在主线程协程中执行搜索操作
        val job = GlobalScope.launch(Dispatchers.Main) {
            val kw = layout.findViewById<AppCompatEditText>(R.id.search_keyword)
            val searchKeyWord = kw.text.toString().removeSpecialChars()
            // 判断搜索关键词不为空再进行搜索与隐藏软键盘
            if (searchKeyWord.isNotBlank()) {
                dialog.searchFromDialog(searchKeyWord)
                // 隐藏输入法
                KeyboardHelper.hideKeyboard(layout.findViewById<AppCompatEditText>(R.id.search_keyword))
            }
            // 移除弹框定时器
            layout.findViewById<FrameLayout>(R.id.search_layout).removeCallbacks(dialog.getSearchRunnable())
        }
        createOwnerLifecycleJob(job, v)
    }
}
