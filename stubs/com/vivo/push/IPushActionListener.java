/*
 * Stand-in for vivo push SDK's com.vivo.push.IPushActionListener; the SDK is served by no registry.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
