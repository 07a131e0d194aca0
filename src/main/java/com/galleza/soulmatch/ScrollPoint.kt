/*
 * Holds a point with a value; only x and y can be read.
 */
package com.galleza.soulmatch

class ScrollPoint(private val x: Float, private val y: Float, private val value : Float) {

    fun getY(): Float {
        return y
    }

    fun getX(): Float {
        return x
    }
}
