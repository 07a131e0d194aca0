/*
 * Handles a push that carries a link. Once the app is ready, it opens the link unless the
 * logged-in user sent it, and it reports the message as handled in every case.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.FunctionRunnable.ComponentCenter as AppStatus
import com.galleza.soulmatch.business.push.passthrough.PushModel

class LinkPushHandler : PushHandler("link_new", "link") {
	override fun deliver(model: PushModel): Boolean {
		AppLog.error("收到透传统跳地址的推送消息==%s", model.link)
		if (AppStatus.isReady()) {
			if (model.sender != UserManager.getInstance().loginUid) {
				RouterComponent.openLinkFromApp(GlobalContext.getApplication(), model.link)
			}
		}
		return true
	}
}
