package com.galleza.soulmatch.view

import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.GiftApi
import com.galleza.soulmatch.createOwnerLifecycleJob

/**
 * Requests the gift bulletin. BulletinResultHandler receives the response, and the two loggers
 * report failures.
 */
internal class GiftBulletinLoader(val screenView: PublicScreenView) : Runnable {

    override fun run() {
        // The requester catches only exceptions, so every error it passes on is one.
        ApiRequester.request(GiftApi::class.java, { it.getGiftBulletin() },
                          BulletinResultHandler(this), BulletinResultLogger,
                          onError = { BulletinErrorLogger(it as Exception) })
            .createOwnerLifecycleJob(screenView)
    }
}
