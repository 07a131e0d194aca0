/*
 * Wraps an IconSource given to its restricted constructor, keeping it in a final field.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

public final class ParceledListSliceAdapterApi21 {
    private final IconSource iconBitmap;

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
    public ParceledListSliceAdapterApi21(IconSource iconCompat) {
        this.iconBitmap = iconCompat;
    }
}
