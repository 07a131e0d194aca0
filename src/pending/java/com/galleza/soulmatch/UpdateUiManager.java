package com.galleza.soulmatch;

import android.content.Context;

import com.galleza.common.appupdate.entity.UpdateEntity;

/**
 * UI and network hooks used by the update checker. The loading indicator is dismissed on every
 * check outcome.
 */
public interface UpdateUiManager {


    /**
     * @return 网络请求接口
     */
    UpdateHttpService getApi();


    /**
     * 显示版本更新对话框
     *
     * @param updateEntity    版本更新数据实体
     * @param updateUiManager 显示UI层
     */
    void promptUpdate(UpdateEntity updateEntity, UpdateUiManager updateUiManager);

    /**
     * 下载
     *
     * @param url      下载地址
     * @param callback 下载回调
     */
    void downloadApk(String url, DownloadCallback callback) throws Exception;

    /**
     * 下载错误回调
     */
    void onDownloadError(Throwable throwable);

    /**
     * When this returns true, DefaultUpdateChecker passes the whole check response to downloadApk
     * as its url.
     */
    boolean isDownloaded();

    void dismissLoading();

    void showLoading();

    void isLoadingVisible();


    /**
     * @return 返回上下文
     */
    Context getContext();


    /**
     * 加载对话框
     */
    void showDialog(UpdateEntity updateEntity, DialogCallback callback);

    /**
     * 查询数据解析
     *
     * @param json
     * @return UpdateEntity 数据实体类 版本更新信息
     */
    UpdateEntity parseUpdateEntity(String json) throws Exception;


    void dismissDialog();
}
