/*
 * Block-list load outcomes, posted to observers as their ordinals: SUCCESS 0, FAIL 1.
 */
package com.galleza.soulmatch.viewmodel

enum class BlockNetType {
    SUCCESS, FAIL
}
