/*
 * A FrameLayout that inflates its layout when constructed. Once init() is called, it sets up a
 * rotating text switcher, attaches a click handler and requests data through ApiRequester with
 * ChatGroupFamilyService. When the request returns non-null data, its count fills the text view
 * and its texts feed the switcher. A click that ImageUtil.isDoubleClick does not flag starts
 * FamilyEntryActivity from a coroutine on the main dispatcher.
 */
package com.galleza.soulmatch.family.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.InitializableView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.FamilyEntryActivity
import com.galleza.soulmatch.view.CarouseTextSwitcher
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyEntranceView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attr, defStyleAttr), InitializableView {

    private val avatar: SafetySimpleDraweeView
    private val officialView: TextView
    private val contentSwitcher: CarouseTextSwitcher

    /**
     * Inflates into this view itself, so the three findViewById lookups resolve against the
     * inflated children.
     */
    init {
        View.inflate(context, R.layout.view_family_entrance, this)
        avatar = findViewById(R.id.chatListAvatar)
        officialView = findViewById(R.id.chatListOfficialView)
        contentSwitcher = findViewById(R.id.chatListContent)
    }

    /**
     * The factory is installed before loadData so that the switcher can build its grey 12sp
     * TextViews by the time the texts arrive.
     */
    override fun init() {
        contentSwitcher.setFactory(object: ViewSwitcher.ViewFactory {
            override fun makeView(): View {
                val view = TextView(context)
                view.setTextColor(Color.parseColor("#706F7B"))
                view.textSize = 12F
                return view
            }
        })
        enableAccessibilityClick(this)
        setOnClickListener(ClickListener())
        loadData()
    }

    private fun loadData() {
        ApiRequester.request(
            ChatGroupFamilyService::class.java,
            {
                applySearchFilter()
            }, {
                // A null payload leaves the count and the carousel as they were.
                val bean = it.getData()
                if (bean != null) {
                    officialView.text = bean.count
                    contentSwitcher.setTextData(bean.texts)
                }
            })
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // ignore repeated clicks
            if (ImageUtil.isDoubleClick(v)) {
                return
            }

            // The activity start runs in a coroutine on the main dispatcher instead of directly
            // inside onClick.
            val job = GlobalScope.launch(Dispatchers.Main) {
                FamilyEntryActivity.Builder(context).start()
            }
            // The launched job is handed to createOwnerLifecycleJob together with the clicked view.
            createOwnerLifecycleJob(job, v)
        }
    }

}
