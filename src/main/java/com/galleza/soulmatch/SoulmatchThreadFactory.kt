/*
 * Creates threads that run the given task under one fixed name.
 */
package com.galleza.soulmatch

import java.util.concurrent.ThreadFactory

internal object SoulmatchThreadFactory : ThreadFactory {
    override fun newThread(r: Runnable?): Thread {
        return Thread(r, "soulmatch-im-thread")
    }

}
