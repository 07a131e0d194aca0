/*
 * Contract that turns an activity result, given its type and Intent, into an onViewCaptured.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.Intent;

public interface onFocusChanged {

    onViewCaptured handleActivityResult(Context context, int type, Intent data);

}
