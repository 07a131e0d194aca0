/*
 * Request body for activation reports; it adds nothing to the shared device and id fields.
 */
package com.galveno.jldata.server;

import android.content.Context;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActiveRequest extends BaseRequest {

    public ActiveRequest(Context context) {
        super(context);
    }

}
