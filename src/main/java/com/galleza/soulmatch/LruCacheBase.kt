/*
 * Declares an empty abstract class with no members.
 */
package com.galleza.soulmatch

abstract class LruCacheBase
