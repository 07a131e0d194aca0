/*
 * Relays URI-scheme links into the app: onCreate starts the app's own launch activity with the
 * incoming intent's flags, and onResume tells LinkedME to act immediately when those flags show
 * the task was brought to the front, then finishes this screen. onNewIntent stores any later
 * intent so onResume reads its flags.
 */
package com.galleza.soulmatch.linkedme;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.microquation.linkedme.android.LinkedME;

/**
 * uri scheme跳转处理的中转界面
 */
public class UriSchemeProcessActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 打开应用的启动界面，沿用当前 Intent 的 flags
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        assert intent != null;
        intent.setFlags(getIntent().getFlags());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int flag = getIntent().getFlags();
        // 应用已在后台，被带到前台
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LinkedME.getInstance().setImmediate(true);
        }
        finish();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        setIntent(intent);
    }

}
