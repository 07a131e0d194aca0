/*
 * Declares an empty abstract generic base class with no members.
 */
package com.galleza.soulmatch

abstract class ListBase<E>
