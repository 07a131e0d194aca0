/*
 * Declares an empty internal class with no members or behavior.
 */
package com.galleza.soulmatch

internal class NavArgsSupport
