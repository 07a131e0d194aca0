package com.galleza.soulmatch.view

import com.galleza.soulmatch.ApiCaller
import com.galleza.soulmatch.PublicScreenApi
import com.galleza.soulmatch.createOwnerLifecycleJob

/**
 * Requests the gift bulletin. BulletinResultHandler receives the response, and the two loggers
 * report failures.
 */
internal class GiftBulletinLoader(val screenView: PublicScreenView) : Runnable {

    override fun run() {
        ApiCaller.request(PublicScreenApi::class.java, { it.getGiftBulletin() },
                          BulletinResultHandler(this), BulletinResultLogger,
                          onError = BulletinErrorLogger)
            .createOwnerLifecycleJob(screenView)
    }
}
