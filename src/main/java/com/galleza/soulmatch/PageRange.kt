/*
 * Holds an integer range as a start location and a length.
 */
package com.galleza.soulmatch

class PageRange(val location: Int, val length: Int)
