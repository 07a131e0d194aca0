/*
 * Panel for tuning each beauty item of one level by hand. setGear loads the stored LevelConfig for
 * a level into advancedConfig, rebuilds the item list for that level and highlights the item named
 * by selectedKey. Dragging primaryBar writes the progress into advancedConfig.values under
 * selectedKey and pushes it, scaled to 0–1, to the VideoManager. Releasing the bar sends a
 * tracking event and saves the config back for non-zero stored levels. setProgressView and
 * setAdvancedTabListener must run before setGear, because applySelection uses both bars and the
 * listener.
 */
package torviNor.beauty.ui;

import android.text.TextUtils;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import com.galleza.soulmatch.AdvancedConfig;
import com.galleza.soulmatch.BeautyConfig;
import com.galleza.soulmatch.BeautyDataManager;
import com.galleza.soulmatch.BeautyItem;
import com.galleza.soulmatch.BeautyItemAdapter;
import com.galleza.soulmatch.LevelConfig;
import com.galleza.soulmatch.Tracker;
import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [UI]美颜参数调节控件
 */
public class AdvancedTab extends BaseTab implements BeautyItemAdapter.ValueProvider, SeekBar.OnSeekBarChangeListener {

    // 当前选中的参数在参数列表中的位置
    private int selectedIndex;

    // 当前美颜等级
    private int gear;

    /**
     * Adapter holding the item list for the current gear; it is also told the live progress and
     * the selected position.
     */
    private BeautyItemAdapter chooser;

    /**
     * Level config returned by getIcon; values maps item names to progress and selectedKey names
     * the item being adjusted. Most methods dereference it, so setGear must have loaded a non-null
     * config first.
     */
    private LevelConfig advancedConfig;


    /**
     * Set by applySelection; reportChange sends nothing until it is true.
     */
    private boolean initialized;

    // 选中项变化的监听
    private AdvancedTabListener tabListener;

    /**
     * The only bar this tab listens to; secondaryBar gets no listener and is only set to the
     * selected item's default value.
     */
    private SeekBar primaryBar;

    private SeekBar secondaryBar;

    @Override
    protected void initView() {

    }

    /**
     * getIcon must run first so that advancedConfig matches this gear before applySelection reads
     * its selectedKey and values.
     */
    public void setGear(int gear) {
        this.gear = gear;
        getIcon(gear);
        chooser.setItems(buildItemsForLevel(gear));
        applySelection();
    }

    public void setProgressView(SeekBar seekBar1, SeekBar seekBar2) {
        this.primaryBar = seekBar1;
        primaryBar.setOnSeekBarChangeListener(this);
        this.secondaryBar = seekBar2;
    }


    /**
     * fromUser is not checked, so a setProgress call from applySelection also stores the value and
     * applies it to the engine.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (chooser != null) {
            chooser.setCurrentProgress(progress);
        }
        //记录数据
        if (!TextUtils.isEmpty(getAdvancedConfig().selectedKey)) {
            getAdvancedConfig().values.put(getAdvancedConfig().selectedKey, progress);
        }
        //底层设置
        setVideoParams(videoManager, getAdvancedConfig().selectedKey, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reports first, then saves. The save uses the stored setting level rather than gear, and a
     * stored level of 0 is never saved, so edits made at level 0 stay only in memory.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        reportChange(getAdvancedConfig().selectedKey);
        //保存当前等级的配置
        if (layoutParams != null) {
            int level = layoutParams.getSetting().level;
            if (level != 0) {
                applyLevel(level);
            }
        }
    }

    /**
     * Builds the list for the level stored in the setting, not for this tab's gear.
     */
    public static List<BeautyItem> buildItems(BeautyDataManager layoutParams) {
        return buildItemsForLevel(layoutParams.getSetting().level);
    }

    /**
     * Stored progress wins over the default. For example, at gear 2 with no stored "瘦脸" entry this
     * returns 40.
     */
    @Override
    public int lookupInt(String key, int defaultValue) {
        Integer value = getAdvancedConfig().values.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * With a named selectedKey other than "预设", the matching item is selected, the listener gets
     * true and both bars are updated. Otherwise the "预设" item is selected without touching the
     * bars or the listener. If no item matches, the selection stays as it was. initialized becomes
     * true even when chooser is null.
     */
    private void applySelection() {
        if (chooser != null) {
            int itemCount = chooser.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                BeautyItem childView = chooser.getItem(i);
                //预设文字展示
                if (!TextUtils.isEmpty(getAdvancedConfig().selectedKey) && !"预设".equals(getAdvancedConfig().selectedKey)) {
                    if (childView.name.equals(getAdvancedConfig().selectedKey)) {
                        chooser.setSelectedPosition(i);
                        selectedIndex = i;
                        tabListener.onItemSelected(true);
                        //更新滑动条显示
                        primaryBar.setProgress(lookupInt(childView.name, childView.defaultValue));
                        secondaryBar.setProgress(childView.defaultValue);
                    }
                } else {
                    if ("预设".equals(childView.name)) {
                        chooser.setSelectedPosition(i);
                        selectedIndex = i;
                    }

                }
            }

        }
        initialized = true;
    }

    /**
     * Returning null leaves BaseTab's cached config empty, so getConfig below yields null and runs
     * this again on every call.
     */
    @Override
    public BeautyConfig createConfig() {
        return null;
    }

    /**
     * After the base reset, the current advancedConfig is saved under the stored level, skipping
     * level 0 as onStopTrackingTouch does.
     */
    @Override
    public void onReset() {
        super.onReset();
        if (layoutParams != null) {

            int level = layoutParams.getSetting().level;
            if (level != 0) {
                applyLevel(level);
            }
        }
    }

    /**
     * Narrows BaseTab's generic result to AdvancedConfig through its unchecked cast.
     */
    @Override
    public AdvancedConfig getConfig() {
        return super.getConfig();
    }

    private LevelConfig getAdvancedConfig() {
        return advancedConfig;
    }

    /**
     * Loads the LevelConfig for level, caches it in advancedConfig and returns it; the result is
     * null when layoutParams is null.
     */
    private BeautyConfig getIcon(int level) {
        LevelConfig config;
        if (layoutParams == null) {
            config = null;
        } else {
            config = layoutParams.getLevelConfig(level);
        }
        advancedConfig = config;
        return config;
    }

    /**
     * Persists advancedConfig under the given level; does nothing without layoutParams.
     */
    protected void applyLevel(int level) {
        if(layoutParams != null){
            layoutParams.saveLevelConfig(getAdvancedConfig(), level);
        }

    }

    /**
     * 根据美颜强度给视频引擎设置美颜数值
     * @param videoManager
     * @param key
     * @param value
     */
    public static void setVideoParams(VideoManager videoManager, String key, int value){
        // Progress 0–100 is divided by 100, so 35 becomes 0.35f. "磨皮" and "美白" go to
        // setParamBeauty and the nine shape items go to setParamFaceReshape with the index in each
        // case. A null manager or key, "预设", or any unlisted key changes nothing.
        if (videoManager != null && key != null) {
            float progress = value / 100.0f;
            switch (key) {
                case "磨皮":
                    videoManager.setParamBeauty(1, progress);
                    break;
                case "美白":
                    videoManager.setParamBeauty(2, progress);
                    break;
                //美型项
                case "瘦脸":
                    videoManager.setParamFaceReshape(0, progress);
                    break;
                case "小脸":
                    videoManager.setParamFaceReshape(5, progress);
                    break;
                case "窄脸":
                    videoManager.setParamFaceReshape(7, progress);
                    break;
                case "瘦下颌":
                    videoManager.setParamFaceReshape(9, progress);
                    break;
                case "瘦颧骨":
                    videoManager.setParamFaceReshape(8, progress);
                    break;
                case "大眼":
                    videoManager.setParamFaceReshape(1, progress);
                    break;
                case "瘦鼻":
                    videoManager.setParamFaceReshape(3, progress);
                    break;
                case "嘴形":
                    videoManager.setParamFaceReshape(4, progress);
                    break;
                case "下巴":
                    videoManager.setParamFaceReshape(6, progress);
                    break;
            }
        }
    }


    /**
     * Sends only when paused and initialized are both true. The payload is
     * {"newbeauty":{"select":key,"para":[{"name":...,"value":...},...]}}, with one entry for each
     * of the 12 items of the current gear, "预设" included. A JSONException is printed and the
     * partly built object is still sent. A null Tracker sends nothing, but dataModel itself must
     * be non-null.
     */
    private void reportChange(String select) {
        if (paused && initialized) {
            TrackBeautyClick trackBeautyClick = new TrackBeautyClick();
            trackBeautyClick.live_id = liveId;
            trackBeautyClick.type = "newbeauty";
            trackBeautyClick.living = living ? "living" : "pre";
            JSONObject jsonObject = new JSONObject();// 新建JSONObject
            try {
                JSONObject simpleDatum = new JSONObject();
                simpleDatum.put("select", select);
                JSONArray jaMsg = new JSONArray();
                // Values come from lookupInt, so an item never adjusted reports its level default,
                // for example 50 for "嘴形".
                List<BeautyItem> configs = buildItemsForLevel(gear);
                for (BeautyItem config : configs) {
                    int progress = lookupInt(config.name, config.defaultValue);
                    JSONObject obj = new JSONObject();
                    obj.put("name", config.name);
                    obj.put("value", progress);
                    jaMsg.put(obj);
                }

                simpleDatum.put("para", jaMsg);
                jsonObject.put("newbeauty", simpleDatum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            trackBeautyClick.para = json;
            Tracker modelManager = dataModel.getTracker();
            if (modelManager != null) {
                modelManager.track(trackBeautyClick);
            }
        }

    }

    /**
     * Returns 12 items in a fixed order, with "预设" first at value 0. Levels 0 to 4 give rising
     * defaults, while "嘴形" and "下巴" stay at 50 on every level. Only levels 0 to 4 fill the map,
     * and each createItem call below unboxes a map value, so any other level throws
     * NullPointerException.
     */
    public static List<BeautyItem> buildItemsForLevel(int level) {
        List<BeautyItem> result = new ArrayList<>();

        Map<String, Integer> levelItemMap = new HashMap<>();
        switch (level) {
            case 0:
                levelItemMap.put("美白", 0);
                levelItemMap.put("磨皮", 0);
                levelItemMap.put("瘦脸", 0);
                levelItemMap.put("大眼", 0);
                levelItemMap.put("小脸", 0);
                levelItemMap.put("窄脸", 0);
                levelItemMap.put("瘦鼻", 0);
                levelItemMap.put("嘴形", 50);
                levelItemMap.put("下巴", 50);
                levelItemMap.put("瘦颧骨", 0);
                levelItemMap.put("瘦下颌", 0);
                break;
            case 1:
                levelItemMap.put("美白", 10);
                levelItemMap.put("磨皮", 30);
                levelItemMap.put("瘦脸", 15);
                levelItemMap.put("大眼", 30);
                levelItemMap.put("小脸", 0);
                levelItemMap.put("窄脸", 0);
                levelItemMap.put("瘦鼻", 0);
                levelItemMap.put("嘴形", 50);
                levelItemMap.put("下巴", 50);
                levelItemMap.put("瘦颧骨", 0);
                levelItemMap.put("瘦下颌", 0);
                break;
            case 2:
                levelItemMap.put("美白", 20);
                levelItemMap.put("磨皮", 50);
                levelItemMap.put("瘦脸", 40);
                levelItemMap.put("大眼", 40);
                levelItemMap.put("小脸", 0);
                levelItemMap.put("窄脸", 0);
                levelItemMap.put("瘦鼻", 10);
                levelItemMap.put("嘴形", 50);
                levelItemMap.put("下巴", 50);
                levelItemMap.put("瘦颧骨", 0);
                levelItemMap.put("瘦下颌", 0);
                break;
            case 3:
                levelItemMap.put("美白", 40);
                levelItemMap.put("磨皮", 60);
                levelItemMap.put("瘦脸", 50);
                levelItemMap.put("大眼", 50);
                levelItemMap.put("小脸", 15);
                levelItemMap.put("窄脸", 0);
                levelItemMap.put("瘦鼻", 20);
                levelItemMap.put("嘴形", 50);
                levelItemMap.put("下巴", 50);
                levelItemMap.put("瘦颧骨", 10);
                levelItemMap.put("瘦下颌", 0);
                break;
            case 4:
                levelItemMap.put("美白", 80);
                levelItemMap.put("磨皮", 70);
                levelItemMap.put("瘦脸", 70);
                levelItemMap.put("大眼", 60);
                levelItemMap.put("小脸", 30);
                levelItemMap.put("窄脸", 0);
                levelItemMap.put("瘦鼻", 30);
                levelItemMap.put("嘴形", 50);
                levelItemMap.put("下巴", 50);
                levelItemMap.put("瘦颧骨", 20);
                levelItemMap.put("瘦下颌", 0);
                break;
        }


        // "预设" sits at position 0, which is where applySelection's fallback finds it.
        result.add(createItem("预设", R.drawable.beauty_custom_reset, 0, 0));
        result.add(createItem("美白", R.drawable.beauty_custom_white, levelItemMap.get("美白"), 0));
        result.add(createItem("磨皮", R.drawable.beauty_custom_skin_grinding, levelItemMap.get("磨皮"), 0));
        result.add(createItem("瘦脸", R.drawable.beauty_custom_face_lift, levelItemMap.get("瘦脸"), 0));
        result.add(createItem("小脸", R.drawable.beauty_custom_little_face, levelItemMap.get("小脸"), 0));
        result.add(createItem("窄脸", R.drawable.beauty_custom_narrow_face, levelItemMap.get("窄脸"), 0));
        result.add(createItem("大眼", R.drawable.beauty_custom_eye, levelItemMap.get("大眼"), 0));
        result.add(createItem("瘦鼻", R.drawable.beauty_custom_nose, levelItemMap.get("瘦鼻"), 0));
        result.add(createItem("嘴形", R.drawable.beauty_custom_lips, levelItemMap.get("嘴形"), 50));
        result.add(createItem("下巴", R.drawable.beauty_custom_chin, levelItemMap.get("下巴"), 50));
        result.add(createItem("瘦颧骨", R.drawable.beauty_custom_cheek, levelItemMap.get("瘦颧骨"), 0));
        result.add(createItem("瘦下颌", R.drawable.beauty_custom_jaw, levelItemMap.get("瘦下颌"), 0));
        return result;

    }

    /**
     * The icon resource is stored in lastUsed and the last argument in usageCount; only "嘴形" and
     * "下巴" pass 50 there, the rest pass 0.
     */
    private static BeautyItem createItem(String name, int iconResource, int defaultValue, int devOnly) {
        BeautyItem item = new BeautyItem();
        //美颜名称
        item.name = name;
        //图标
        item.lastUsed = iconResource;
        //预设项的默认值
        item.defaultValue = defaultValue;
        item.usageCount = devOnly;
        return item;
    }


    /**
     * applySelection calls onItemSelected with true when a named item matches selectedKey.
     */
    public interface AdvancedTabListener {
        public void onItemSelected(boolean b);
    }

    public void setAdvancedTabListener(AdvancedTabListener tabListener) {
        this.tabListener = tabListener;
    }
}
