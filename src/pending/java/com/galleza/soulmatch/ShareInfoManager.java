/*
 * Lazily created singleton that holds four ShareInfoBean slots: home and personal, each with a Wx
 * and a Qzone variant. The constructor fills them in a fixed order. It first applies hardcoded
 * defaults, then loads values stored under four keys, then starts a server request. When that
 * request succeeds, it replaces all four beans and writes them back under the same keys. Getters
 * return whatever the fields hold at call time, so early callers see defaults or stored values
 * until the response is handled.
 */
package com.galleza.soulmatch;

import com.galleza.soulmatch.bean.ShareInfoBean;
import com.galleza.soulmatch.bean.ShareInfoResult;

import rx.functions.Action1;

public class ShareInfoManager {

    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * observe a partly built instance.
     */
    private static volatile ShareInfoManager instance;

    private ShareInfoBean homeWxInfo = new ShareInfoBean();
    private ShareInfoBean personalWxInfo = new ShareInfoBean();
    private ShareInfoBean personalQzoneInfo = new ShareInfoBean();
    private ShareInfoBean homeQzoneInfo = new ShareInfoBean();
    private ShareInfoModelImpl model = new ShareInfoModelImpl();


    /**
     * Loading runs after the defaults, so whatever getData writes into the beans overrides the
     * hardcoded values.
     */
    private ShareInfoManager() {

        initDefaults();
        loadFromPreferences();


        fetchFromServer();

    }

    public static ShareInfoManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each constructing a manager.
            synchronized (SingletonLock.class) {
                if (instance == null) {
                    instance = new ShareInfoManager();

                }
            }
        }
        return instance;
    }

    /**
     * 从本地获取保存的数据
     */
    private void loadFromPreferences() {
        LogUtil.debug("ShareInfoManager:从sp中尝试获取内容");
        // These keys must match the ones used in saveToLocal, or persisted server data would never
        // be read back.
        homeWxInfo.getData("KEY_HOME_WX");
        homeQzoneInfo.getData("KEY_HOME_QZONE");
        personalWxInfo.getData("KEY_PERSONAL_WX");
        personalQzoneInfo.getData("KEY_PERSONAL_QZONE");

        logCurrentData();
    }

    /**
     * 代码中写死的内容
     */
    private void initDefaults() {
        LogUtil.debug("ShareInfoManager:从代码写死的内容中初始化");
        this.homeWxInfo.mTitle = "我完全被ta的声音圈住了，不信~你听！";
        this.homeWxInfo.mSlogan = "用声音圈住你的心";
        this.homeWxInfo.mUrl = "https://h5.share.example/shareCard/index.html#/share?";

        this.homeQzoneInfo.mTitle = "好声音那么多，我在悦音发现了TA，快来看看是不是你中意的那一款~";
        this.homeQzoneInfo.mSlogan = "用声音圈住你的心";
        this.homeQzoneInfo.mUrl = "https://h5.share.example/shareCard/index.html#/share?";

        this.personalWxInfo.mTitle = "给你我的专属声音卡片，记得，来悦音找我";
        this.personalWxInfo.mSlogan = "用声音圈住你的心";
        this.personalWxInfo.mUrl = "https://h5.share.example/shareCard/index.html#/share?";

        this.personalQzoneInfo.mTitle = "这是我在悦音录制的声音卡片，用声音了解最真实的我";
        this.personalQzoneInfo.mSlogan = "用声音圈住你的心";
        this.personalQzoneInfo.mUrl = "https://h5.share.example/shareCard/index.html#/share?";
    }

    /**
     * 将当前内存中的数据保存到本地
     */
    private void saveToLocal() {
        LogUtil.debug("ShareInfoManager:保存当前内存的数据到本地");
        homeWxInfo.save("KEY_HOME_WX");
        homeQzoneInfo.save("KEY_HOME_QZONE");
        personalWxInfo.save("KEY_PERSONAL_WX");
        personalQzoneInfo.save("KEY_PERSONAL_QZONE");
    }

    /**
     * 从后台重新获取分享数据
     */
    private void fetchFromServer() {
        LogUtil.debug("ShareInfoManager:从后台获取分享内容");
        model.getShareInfo().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The raw Action1 receives an Object, which is cast to ApiResult before handling.
                handleResponse((ApiResult) o);
            }

            public void handleResponse(ApiResult<ShareInfoResult> response) {
                LogUtil.debug(
                        "ShareInfoManager:errorCode = [" + response.getErrorCode() + "], errorMsg = [" + response.errorMsg + "]");
                // A false success flag or a null payload both count as failure, and on failure all
                // four fields keep their earlier values.
                if (!response.success || response.getData() == null) {
                    handleFailure();
                } else {
                    handleSuccess(response);
                }
            }

            private void handleFailure() {
                LogUtil.debug("ShareInfoManager:请求失败");
            }

            private void handleSuccess(ApiResult<ShareInfoResult> response) {
                if (response != null && response.getData() != null) {
                    LogUtil.debug("ShareInfoManager:请求成功");
                    ShareInfoResult shareInfoResult = response.getData();
                    // These assignments replace the bean references rather than updating the old
                    // objects. A bean returned earlier by a getter therefore keeps the old
                    // content.
                    homeWxInfo = shareInfoResult.mData.mHomeData.mWxInfo;
                    homeQzoneInfo = shareInfoResult.mData.mHomeData.mSpaceInfo;
                    personalWxInfo = shareInfoResult.mData.mPersonalData.mWxInfo;
                    personalQzoneInfo = shareInfoResult.mData.mPersonalData.mSpaceInfo;

                    LogUtil.debug("ShareInfoManager:更新网络获取的数据到内存");
                    logCurrentData();

                    // Persisting after the update lets the next construction's loadFromPreferences
                    // start from the latest server values.
                    saveToLocal();
                }

            }
        });

    }

    public void logCurrentData() {
        LogUtil.debug("ShareInfoManager:当前内存数据为：");
        LogUtil.debug("ShareInfoManager:mHomeWxInfo=" + homeWxInfo.toJson());
        LogUtil.debug("ShareInfoManager:mHomeQzoneInfo=" + homeQzoneInfo.toJson());
        LogUtil.debug("ShareInfoManager:mPersonalWxInfo=" + personalWxInfo.toJson());
        LogUtil.debug("ShareInfoManager:mPersonalQzoneInfo=" + personalQzoneInfo.toJson());
    }

    /**
     * Returns the current reference held in the field, so calls made before and after a successful
     * fetch can return different objects.
     */
    public ShareInfoBean getHomeWxInfo() {
        return homeWxInfo;
    }

    public ShareInfoBean getPersonalWxInfo() {
        return personalWxInfo;
    }

    public ShareInfoBean getPersonalQzoneInfo() {
        return personalQzoneInfo;
    }

    public ShareInfoBean getHomeQzoneInfo() {
        return homeQzoneInfo;
    }
}
