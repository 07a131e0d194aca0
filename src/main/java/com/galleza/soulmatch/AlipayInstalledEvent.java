package com.galleza.soulmatch;

/**
 * Whether Alipay is installed (position 1) or not (0), for the page that asked; set in the
 * constructor and publicly writable.
 */
public class AlipayInstalledEvent {
    public int position;

    public AlipayInstalledEvent(int position) {
        this.position = position;
    }
}
