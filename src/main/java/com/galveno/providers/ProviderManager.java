/*
 * Implements the provider hooks of ProviderAction as empty operations and reports the build flavor
 * as the provider name.
 */
package com.galveno.providers;

import android.content.Context;

import com.galveno.jlcore.ProviderAction;

public class ProviderManager extends ProviderAction {

    @Override
    public String getProviderName() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public String getUploadUrl(String publicEvents) {
        // Returns an empty string whatever publicEvents holds.
        return "";
    }


    /**
     * Intentionally does nothing, whatever the value of test.
     */
    @Override
    public void debug(boolean test) {
    }

    /***
     * 初始化feed，你可以在这里初始化配置好feed所需的参数，进行feed初始化
     * @param context 参数context，可用于初始化操作
     */
    @Override
    public void feedInit(Context context) {

    }

    /**
     * 上传active数据
     */
    @Override
    public void feedActive() {

    }

    /**
     * 上传注册事件
     */
    @Override
    public void feedRegister(String provider, String uid, boolean success) {

    }

}
