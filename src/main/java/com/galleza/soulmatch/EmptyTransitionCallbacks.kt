/*
 * Declares an empty class with no members, constructors or behavior.
 */
package com.galleza.soulmatch

class EmptyTransitionCallbacks
