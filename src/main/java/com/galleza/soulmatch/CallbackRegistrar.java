/*
 * Declares one setter through which a ViewStateHolder callback is supplied.
 */
package com.galleza.soulmatch;

public interface CallbackRegistrar {
    void setCallback(ViewStateHolder callback);
}
