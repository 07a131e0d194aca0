/*
 * Marks a state type and gives it a writable version that StateStore bumps on each change.
 */
package com.galleza.soulmatch

/**
 * 界面状态
 */
interface UiState<out T> {

    var version: Long
}
