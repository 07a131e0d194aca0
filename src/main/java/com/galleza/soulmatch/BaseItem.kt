/*
 * Declares BaseItem, an abstract class with no members that is generic over T.
 */
package com.galleza.soulmatch

abstract class BaseItem<T>
