package com.galleza.soulmatch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import de.greenrobot.event.EventBus;

public class AlipayInstalledCommand extends JsCommand {

    private boolean installed;

    public AlipayInstalledCommand(String childName, WebJsListener easyRecord) {
        super(childName, easyRecord);
    }

    @Override
    public void prepare() {
        installed = isAlipayInstalled();
    }

    @Override
    public void execute() {
        if (installed) {
            EventBus.getDefault().post(new AlipayInstalledEvent(1));
        } else {
            EventBus.getDefault().post(new AlipayInstalledEvent(0));
        }
    }

    private boolean isAlipayInstalled() {
        PackageManager packageManager = GlobalContext.getPackageManager();
        Intent alipayIntent = new Intent(Intent.ACTION_VIEW);
        alipayIntent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(alipayIntent, 64);
        // A non-empty match list means at least one activity handles the scheme; a null or empty
        // list counts as not installed.
        if (resolveInfo != null && resolveInfo.size() > 0) {
            //从网页中可以唤起支付宝客户端
            return true;
        }
        return false;
    }
}
