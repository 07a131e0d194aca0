/*
 * Generic holder that exposes a single camera Config of type C.
 */
package com.galleza.soulmatch;

import androidx.camera.core.impl.Config;

public interface ConfigHolder<C extends Config> {

    C getConfig();
}
