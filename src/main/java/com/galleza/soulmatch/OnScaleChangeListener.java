package com.galleza.soulmatch;

/**
 * 图片缩放监听
 * Picture scaling monitoring
 */
public interface OnScaleChangeListener {
    /**
     * @param scaleFactor 缩放比例
     * @param focusX      缩放点的x值
     * @param focusY      缩放点的y值
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
