package com.galleza.soulmatch

/**
 * One write on the message store. BoxTaskExecutor runs the tasks one after another, each on the
 * database the previous one returned.
 */
abstract class BoxTask {
    abstract suspend fun execute(state: MessageDatabase): MessageDatabase
}
