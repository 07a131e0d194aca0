/*
 * Holds the LinkedME link properties between the moment they arrive and the moment they are
 * reported. extractOpenUrl reads them from an intent, stores them and returns their openUrl.
 * Later, processLinkProperties opens that URL unless it targets the homepage, clears the stored
 * properties and reports the share. share_id values are pushed to observers through
 * shareIdLiveData.
 */
package com.galleza.soulmatch

import android.content.Intent
import com.microquation.linkedme.android.util.LinkProperties

object LinkedMeProcessor {

    /**
     * Pending properties, shared by both entry points. They are null once processed or cleared.
     */
    private var linkProperties: LinkProperties? = null

    val shareIdLiveData = SettableLiveData<String>()

    /**
     * share_id is posted only when it is present. Passing null clears the pending properties
     * without posting anything.
     */
    fun setLinkProperties(properties: LinkProperties?) {
        AppLog.infoDefault("LinkedMEProcessor set linkProperties ${properties?.controlParams}")
        properties?.controlParams?.get("share_id")?.also {
            shareIdLiveData.postValue(it)
        }
        linkProperties = properties
    }

    fun processLinkProperties() {
        // The report body runs under this object's lock.
        synchronized(this) {
            AppLog.infoDefault("LinkedMEProcessor report linkProperties ${linkProperties?.controlParams}")
            linkProperties?.let {
                val controlParams = it.controlParams
                if (controlParams.isNullOrEmpty()) {
                    AppLog.warnWithTag("LinkedMEProcessor process LinkedME but no control params [channel:%s]", it.channel)
                } else {
                    val channel = it.channel
                    val lmLink = it.lmLink
                    val h5Url = it.h5Url
                    val lmNewUser = it.isLMNewUser
                    AppLog.infoWithTag("LinkedMEProcessor LinkedME Channel = %s，control params = %s，link(深度链接) = %s，是否为新安装 = %s，h5_url = %s", channel, controlParams, lmLink, lmNewUser, h5Url)
                    // Missing keys become empty strings, and the share id is posted even when it
                    // is empty.
                    val shareId = controlParams["share_id"] ?: ""
                    val type = controlParams["type"] ?: ""
                    val feature = controlParams["feature"] ?: ""
                    shareIdLiveData.postValue(shareId)

                    // Homepage targets are not opened here.
                    controlParams["openUrl"]?.let { uri ->
                        if (!RouterComponent.extractPname(uri).equals("homepage")) {
                            // 携带跳转地址
                            val activity = FunctionRunnable.AppStateComponent.currentActivity
                            // The current activity is used when there is one; otherwise the link
                            // is opened from the application context.
                            if (activity != null) {
                                RouterComponent.openLink(activity, uri, true)
                            } else {
                                RouterComponent.openLinkFromApp(GlobalContext.getApplication(), uri, true)
                            }
                        }
                    }
                    // Clearing before the report means a repeated call finds nothing pending and
                    // does not report twice.
                    setLinkProperties(null)
                    ShareReporter.reportShare(shareId, lmLink, h5Url, channel, feature, lmNewUser, type)
                        .subscribe(LinkReportSuccessAction, LinkReportFailureAction)
                }
            }
        }
    }

    fun extractOpenUrl(intent: Intent): String? {
        if (!intent.hasExtra("lmLinkProperties")) {
            AppLog.error("LinkedMEProcessor no data")
            return null
        }
        // The intent's class loader must know LinkProperties before the parcelable can be read.
        intent.setExtrasClassLoader(LinkProperties::class.java.classLoader)
        (intent.getParcelableExtra<LinkProperties>("lmLinkProperties"))
            ?.also {
                val controlParams = it.controlParams
                if (controlParams.isNullOrEmpty()) {
                    AppLog.warnWithTag("LinkedMEProcessor process LinkedME but no control params [channel:%s]", it.channel)
                } else {
                    setLinkProperties(it)
                    // The properties are kept for a later processLinkProperties call. The returned
                    // value is null when openUrl is absent.
                    return controlParams["openUrl"]
                }
            }
        return null
    }

}
