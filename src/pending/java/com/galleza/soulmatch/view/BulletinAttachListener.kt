/*
 * On the first attach, reads a cached gift bulletin JSON from the screen view's store, parses it
 * with Gson and hands the result to showBulletin. The listener removes itself from view on that
 * call, so later attaches do nothing. Detaching is ignored.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.JsonUtil
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import com.quavatro.ingkee.mechanism.config.InkeConfig

internal class BulletinAttachListener(
    val view: View,
    private val screenView: PublicScreenView
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        // Removes itself from view, not from v.
        view.removeOnAttachStateChangeListener(this)

        // A fixed JSON bulletin is the default when key_gift_bulletin has no stored value.
        val s = screenView.publicScreenStoreOf
            .getString("key_gift_bulletin", "{\"id\":\"\",\"interval\":3000,\"level\":3,\"text\":{\"content\":\"星河客赠送了甜新幸福摩天轮*1\",\"content_sub\":\"一起来祝福他们吧\uD83C\uDF89\uD83C\uDF89\uD83C\uDF89\",\"highlights\":[{\"actions\":[{\"name\":\"color\",\"param\":{\"textColor\":\"#8536FF\"}}],\"ranges\":[[0,2],[6,7]]},{\"actions\":[{\"name\":\"color\",\"param\":{\"textColor\":\"#FF9252\"}}],\"ranges\":[[8,14]]}]},\"ts\":1587957569}")
        // A parse failure yields null, which is logged only in debug packages; showBulletin still
        // receives that null.
        val bean = try {
            JsonUtil.getGson().fromJson(s, ApiGiftBulletinBean::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(e.toString())
            }
            null

        }
        screenView.showBulletin(bean)
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
