/*
 * Interface through which an implementation hands out a single Int.
 */
package com.galleza.soulmatch

interface ValueProvider {

    fun getValue2(): Int
}
