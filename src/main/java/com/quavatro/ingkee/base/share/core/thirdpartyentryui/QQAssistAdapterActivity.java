/*
 * Wraps the QQ SDK's assist activity in two ways: an exception during creation closes the screen
 * instead of propagating, and a restored instance closes itself on resume if it has received
 * neither a new intent nor an activity result.
 */
package com.quavatro.ingkee.base.share.core.thirdpartyentryui;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.AssistActivity;

public class QQAssistAdapterActivity extends AssistActivity {

    private boolean newIntentReceived;
    private boolean activityResulted;
    private boolean restartFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                restartFlag = savedInstanceState.getBoolean("RESTART_FLAG");
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // restartFlag is true only when restored from saved state; the other two flags are set
        // before the SDK handles the matching callback, so by resume they show whether anything
        // arrived.
        if (!newIntentReceived && !activityResulted && restartFlag) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        newIntentReceived = true;
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResulted = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

}
