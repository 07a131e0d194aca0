/*
 * Common base for the beauty panels. It holds the VideoManager, DataModel, room id, live flag and
 * data manager that subclasses read, and builds each panel's config lazily through createConfig.
 * setLiveId and setLivingState supply the values that AdvancedTab puts into its tracking event.
 */
package torviNor.beauty.ui;

import torviNor.widget.IngKeeBaseView;

import com.galleza.soulmatch.BeautyConfig;
import com.galleza.soulmatch.BeautyDataManager;
import com.galleza.soulmatch.DataModel;
import com.quavatro.meelivevideo.VideoManager;

/**
 * [UI]美颜控件各面板的抽象类
 */
public abstract class BaseTab extends IngKeeBaseView {

    protected VideoManager videoManager;
    protected DataModel dataModel;

    // 房间ID
    protected String liveId;

    // 是否是直播状态下
    protected boolean living;

    private BeautyConfig config;

    protected BeautyDataManager layoutParams;

    abstract protected void initView();

    /**
     * 生成控件配置信息
     *
     * @return 控件配置
     */
    abstract protected BeautyConfig createConfig();

    protected BaseTab() {
        super(null);
    }

    /**
     * Creates the config on first use and caches it; a null result is not cached, so createConfig
     * runs again on the next call. The caller chooses T, and a wrong choice fails only where the
     * result is used.
     */
    @SuppressWarnings("unchecked")
    public <T> T getConfig() {
        if (config == null) {
            config = createConfig();
        }
        return (T) config;
    }

    /**
     * 设置房间ID
     *
     * @param liveId
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * 设置是否是直播状态
     *
     * @param living 是否是直播状态
     */
    public void setLivingState(boolean living) {
        this.living = living;
    }

}
