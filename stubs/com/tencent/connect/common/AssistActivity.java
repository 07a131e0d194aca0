/*
 * Stand-in for the QQ Connect SDK's hand-off screen (com.tencent.connect.common.AssistActivity; the
 * SDK is not served by any registry). The SDK starts it for a share (Tencent.shareToQQ and
 * shareToQzone), through the app's manifest entry for ACTION, and it relays the share to the QQ
 * client. There is no QQ client here: it answers at once, as its result, that QQ is not
 * installed, which Tencent.onActivityResultData hands to the share's listener.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

public class AssistActivity extends Activity {
    public static final String ACTION = "com.tencent.connect.common.AssistActivity";
    public static final String EXTRA_ERROR_CODE = "key_error_code";
    public static final String EXTRA_ERROR_MSG = "key_error_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent()
                .putExtra(EXTRA_ERROR_CODE, Tencent.ERROR_SDK_UNAVAILABLE)
                .putExtra(EXTRA_ERROR_MSG, "QQ is not installed");
        setResult(RESULT_OK, answer);
        finish();
    }
}
