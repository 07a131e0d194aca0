/*
 * Declares PopupCallbacks, a class with no members or constructor parameters.
 */
package com.galleza.soulmatch

class PopupCallbacks
