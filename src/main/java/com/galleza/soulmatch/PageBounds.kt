/*
 * Rectangle held as doubles; only width and height are readable from outside.
 */
package com.galleza.soulmatch

class PageBounds(private val left: Double, private val top: Double, val width: Double, val height: Double)
