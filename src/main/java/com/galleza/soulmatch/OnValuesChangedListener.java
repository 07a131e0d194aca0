/*
 * Callback that receives a changed value together with a start and an end float.
 */
package com.galleza.soulmatch;

public interface OnValuesChangedListener {
    void onValuesChanged(float values, float start, float end);
}
