/*
 * Single-method callback that receives a ZoomController through onNodeReady.
 */
package com.galleza.soulmatch;

public interface ZoomControllerCallback {
    void onNodeReady(ZoomController ZoomController);
}
