/*
 * A PoolController fixed to DefaultPoolPolicy; the static block reads InitFlags.enabled when the
 * class loads.
 */
package com.galleza.soulmatch;

import android.content.Context;

public class DefaultPoolController<T> extends PoolController<T> {
    static {
        boolean flag = InitFlags.enabled;
    }

    public DefaultPoolController(Context context, Poolable<T> poolable) {
        super(context, poolable, new DefaultPoolPolicy());
    }

}
