/*
 * Drives a beauty-settings panel that maps a level selector and four sliders (white skin, soft
 * skin, big eye, face slim) onto the video manager and onto a shared OldBeautyConfig. Picking a
 * level fills the sliders from the per-level tables. Slider changes then push scaled values to the
 * manager and record the raw 0–100 progress in the config. Whenever a level pick or slider drag
 * finishes, initView saves the config back through the holder. Level and slider events are also
 * reported as tracking records.
 */
package torviNor.beauty.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import com.galleza.soulmatch.BeautyConfig;
import com.galleza.soulmatch.BeautyConfigHolder;
import com.galleza.soulmatch.BeautyTracker;
import com.galleza.soulmatch.OldBeautyConfig;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldBeautyTab extends BaseTab
    implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
  /**
   * Set once applyInitialConfig has run; while selectLevel runs from a radio change it is cleared,
   * and reportBeautyTrack only sends when it is set.
   */
  private boolean initialized;
  /**
   * When true, the next pause() restores values from the stored config instead of re-sending the
   * current slider values, then clears itself.
   */
  private boolean firstResume;
  /**
   * Gates the big-eye and face-slim sliders: their restored progress, the face-slim container's
   * visibility, re-sending on pause and the reshape call in setFaceReshapeParams.
   */
  private boolean advancedMode;
  private RadioButton offRadio;
  private RadioButton level0Radio;
  private RadioButton level1Radio;
  private RadioButton level2Radio;
  private RadioButton level3Radio;
  private ViewGroup levelContainer;
  private ViewGroup faceSlimContainer;
  private SeekBar whiteSkinSeekBar;
  private SeekBar softSkinSeekBar;
  private SeekBar bigEyeSeekBar;
  private SeekBar faceSlimSeekBar;
  /**
   * Default slider values per level, indexed by config.level 0..3; level 2 gives white 74 and soft
   * 60.
   */
  public static final int[] whiteSkinLevels = { 10, 46, 74, 86 };
  public static final int[] softSkinLevels = { 40, 50, 60, 66 };
  /**
   * Sent only as the whiteness argument of setBeautyParams on the sending path, never shown on a
   * slider.
   */
  public static final int[] fixedSkinLevels = { 20, 52, 64, 100 };
  public static final int[] extraLevels = { 16, 16, 23, 40 };

  /**
   * Indexed by level like the static tables.
   */
  int[] bigEyeLevels;
  int[] shrinkFaceLevels;

  /**
   * Fills each stored value that is -1 or below from the table for the current level, or 0 when
   * the level is off. For example, with level 2 and white unset, white becomes 74.
   */
  private void applyInitialConfig() {
    OldBeautyConfig outAtts = getConfig();
    if (outAtts.level <= -2) {//小于-1视为未设置档位, 默认使用第2档
      outAtts.level = 2;
    }
    SDKToolkit.INKELOGE("mrk", "zhangsan  set initData ******* config.level==" + outAtts.level);
    //档位按钮都已初始化时, 按配置恢复选中状态和各项数值
    if (offRadio != null
        && level0Radio != null
        && level1Radio != null
        && level2Radio != null
        && level3Radio != null) {
      int level = outAtts.level;
      int white = outAtts.white;
      if (white <= -1) {
        white = level > -1 ? whiteSkinLevels[level] : 0;
      }

      int skin = outAtts.skin;
      if (skin <= -1) {
        skin = level > -1 ? softSkinLevels[level] : 0;
      }

      int eye = outAtts.eye;
      if (eye <= -1) {
        eye = level > -1 ? bigEyeLevels[level] : 0;
      }

      int shrinkFace = outAtts.shrinkFace;
      if (shrinkFace <= -1) {
        shrinkFace = level > -1 ? shrinkFaceLevels[level] : 0;
      }
      // Updates the config and moves the radio buttons and sliders; moving a slider calls
      // onProgressChanged, which pushes the value to the video manager.
      applyBeautyValues(level, white, skin, eye, shrinkFace);
    }
    // Set even when the buttons were not bound, so tracking is enabled after the first restore
    // attempt.
    initialized = true;
  }

  /**
   * First clears beauty params 2 and 1 under mode 1, then switches to mode 0. It then either
   * restores the stored config (first call) or re-sends the white and soft slider values.
   */
  @Override public void pause() {
    super.pause();
    if (videoManager != null) {
      getConfig();
      videoManager.setBeautyMode(1);
      videoManager.setParamBeauty(2, 0.0f);
      videoManager.setParamBeauty(1, 0.0f);
    }
    if (videoManager != null) {
      videoManager.setBeautyMode(0);
    }
    if (firstResume) {
      applyInitialConfig();
      firstResume = false;
      SDKToolkit.INKELOGE("mrk", "zhangsan  -------mFirstResume--------");
    } else {
      SDKToolkit.INKELOGE("mrk",
          "zhangsan  ----------- mWhiteSkinSeekBar==" + whiteSkinSeekBar.getProgress());
      SDKToolkit.INKELOGE("mrk",
          "zhangsan  ----------- mSoftSkinSeekBar==" + softSkinSeekBar.getProgress());
      setWhiteSkin(whiteSkinSeekBar.getProgress());
      setSoftSkin(softSkinSeekBar.getProgress());
      if (advancedMode) {
        applyFaceReshape();
      }
    }
  }

  /**
   * initView here persists the current config through the holder rather than rebuilding views.
   */
  @Override public void onReset() {
    super.onReset();
    initView();
  }

  /**
   * Writes all four values into the config first, so the slider callbacks triggered below
   * overwrite them with the same numbers.
   */
  private void applyBeautyValues(int level, int white, int skin, int bigEye, int shrinkFace) {
    OldBeautyConfig config = getConfig();
    config.white = white;
    config.skin = skin;
    config.eye = bigEye;
    config.shrinkFace = shrinkFace;
    SDKToolkit.INKELOGE("mrk", "zhangsan  set changeCheckState ******* white==" + white);
    SDKToolkit.INKELOGE("mrk", "zhangsan  set changeCheckState ******* skin==" + skin);
    SDKToolkit.INKELOGE("mrk", "zhangsan  set changeCheckState ******* bigEye==" + bigEye);
    SDKToolkit.INKELOGE("mrk",
        "zhangsan  set changeCheckState ******* shrinkFace==" + shrinkFace);
    switch (level) {
      case 0:
        level0Radio.setChecked(true);
        whiteSkinSeekBar.setProgress(white);
        softSkinSeekBar.setProgress(skin);
        break;
      case 1:
        level1Radio.setChecked(true);
        whiteSkinSeekBar.setProgress(white);
        softSkinSeekBar.setProgress(skin);
        break;
      case 2:
        level2Radio.setChecked(true);
        whiteSkinSeekBar.setProgress(white);
        softSkinSeekBar.setProgress(skin);
        break;
      case 3:
        level3Radio.setChecked(true);
        whiteSkinSeekBar.setProgress(white);
        softSkinSeekBar.setProgress(skin);
        break;
      // Any level outside 0..3, including -1, checks the off button and leaves the sliders
      // untouched.
      default:
        offRadio.setChecked(true);
        break;
    }
    if (advancedMode) {
      bigEyeSeekBar.setProgress(bigEye);
      faceSlimSeekBar.setProgress(shrinkFace);
    }
  }

  /**
   * Maps the checked button id to a level from -1 (off) to 3, then reports a "level_choose" event.
   */
  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Keeps the previous flag so it is restored only if it was true; it stays false if the tab had
    // not been initialized yet.
    boolean save = initialized;
    initialized = false;
    SDKToolkit.INKELOGE("mrk", "zhangsan  onCheckedChanged!!!! checkedId==" + checkedId);
    if (checkedId == offRadio.getId()) {
      selectLevel(-1);
    } else if (checkedId == level0Radio.getId()) {
      selectLevel(0);
    } else if (checkedId == level1Radio.getId()) {
      selectLevel(1);
    } else if (checkedId == level2Radio.getId()) {
      selectLevel(2);
    } else if (checkedId == level3Radio.getId()) {
      selectLevel(3);
    }
    if (save) {
      initialized = true;
    }
    reportBeautyTrack("level_choose");
  }

  /**
   * Stores the new level, then either loads that level's table values into the sliders and config,
   * or zeroes everything for off. It finally persists the config via initView. Nothing past the
   * level write happens when no video manager is present.
   */
  private
  void selectLevel(int level) {
    OldBeautyConfig config = getConfig();
    int oldLevel = config.level;
    config.level = level;
    if (videoManager == null) {
      return;
    }
    if (level > -1) {
      levelContainer.setVisibility(View.VISIBLE);
      if (advancedMode) faceSlimContainer.setVisibility(View.VISIBLE);
      //如果变化了档次，重设seek的值为对应档次
      if (oldLevel != level) {
        whiteSkinSeekBar.setProgress(whiteSkinLevels[level]);
        softSkinSeekBar.setProgress(softSkinLevels[level]);
        bigEyeSeekBar.setProgress(bigEyeLevels[level]);
        faceSlimSeekBar.setProgress(shrinkFaceLevels[level]);
        OldBeautyConfig config1 = getConfig();
        config1.white = whiteSkinLevels[level];
        config1.skin = softSkinLevels[level];
        config1.eye = bigEyeLevels[level];
        config1.shrinkFace = shrinkFaceLevels[level];
      }
    } else {
      whiteSkinSeekBar.setProgress(0);
      softSkinSeekBar.setProgress(0);
      bigEyeSeekBar.setProgress(0);
      faceSlimSeekBar.setProgress(0);
      levelContainer.setVisibility(View.GONE);
      faceSlimContainer.setVisibility(View.GONE);
      videoManager.setParamFaceReshape(1, 0.0f);
      videoManager.setParamFaceReshape(0, 0.0f);
      OldBeautyConfig config1 = getConfig();
      config1.white = 0;
      config1.skin = 0;
      config1.eye = 0;
      config1.shrinkFace = 0;
    }
    // Saves the updated config through the holder.
    initView();
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {

  }

  /**
   * Fires for programmatic setProgress calls as well as user drags, so restoring or changing a
   * level also pushes values to the manager.
   */
  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (seekBar == whiteSkinSeekBar) {
      setWhiteSkin(progress);
    } else if (seekBar == softSkinSeekBar) {
      setSoftSkin(progress);
    } else if (seekBar == bigEyeSeekBar) {
      applyFaceReshape();
    } else if (seekBar == faceSlimSeekBar) {
      applyFaceReshape();
    }
  }

  /**
   * Builds a JSON payload with the 1-based level (off gives 0, level 2 gives 3) plus the current
   * progress of all four sliders. It is handed to the tracker only when paused and initialized are
   * both set.
   */
  private
  void reportBeautyTrack(String select) {
    if (paused && initialized) {
      TrackBeautyClick beautyClickTrack = new TrackBeautyClick();
      beautyClickTrack.live_id = liveId;
      beautyClickTrack.type = "beauty";
      beautyClickTrack.living = living ? "living" : "pre";
      JSONObject dataJSON = new JSONObject();
      try {
        JSONObject dataItemJSON = new JSONObject();
        dataItemJSON.put("level", getConfig().level + 1);
        dataItemJSON.put("select", select);
        JSONArray paraJSON = new JSONArray();
        JSONObject paraItemJSON = new JSONObject();
        paraItemJSON.put("name", "白皙");
        paraItemJSON.put("value", whiteSkinSeekBar.getProgress());
        paraJSON.put(paraItemJSON);
        paraItemJSON = new JSONObject();
        paraItemJSON.put("name", "磨皮");
        paraItemJSON.put("value", softSkinSeekBar.getProgress());
        paraJSON.put(paraItemJSON);
        paraItemJSON = new JSONObject();
        paraItemJSON.put("name", "大眼");
        paraItemJSON.put("value", bigEyeSeekBar.getProgress());
        paraJSON.put(paraItemJSON);
        paraItemJSON = new JSONObject();
        paraItemJSON.put("name", "瘦脸");
        paraItemJSON.put("value", faceSlimSeekBar.getProgress());
        paraJSON.put(paraItemJSON);
        dataItemJSON.put("para", paraJSON);
        dataJSON.put("beauty", dataItemJSON);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Even if a put fails, whatever was built so far is still sent.
      beautyClickTrack.para = dataJSON.toString();
      BeautyTracker trackManager = trackerProvider.getTracker();
      if (trackManager != null) {
        trackManager.track(beautyClickTrack);
      }
    }
  }

  /**
   * Reports which slider was released, then persists the config.
   */
  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    if (seekBar == whiteSkinSeekBar) {
      reportBeautyTrack("白皙");
    } else if (seekBar == softSkinSeekBar) {
      reportBeautyTrack("磨皮");
    } else if (seekBar == bigEyeSeekBar) {
      reportBeautyTrack("大眼");
    } else if (seekBar == faceSlimSeekBar) {
      reportBeautyTrack("瘦脸");
    }
    initView();
  }

  /**
   * Pushes white-skin progress to the manager and records it in the config. With a level set and
   * the sending flag on, the other three arguments come from the level tables: for level 1,
   * progress 50 gives setBeautyParam(50, 52, 50, 16). Without the flag, param 2 receives progress
   * / 100, so 74 gives 0.74.
   */
  private
  void setWhiteSkin(int progress) {
    OldBeautyConfig config = getConfig();
    if (videoManager == null) {
      return;
    }
    boolean zegoSending = videoManager.isZegoSending();
    if (config.level > -1) {
      if (zegoSending) {
        int level = config.level;
        setBeautyParams(softSkinLevels[level], fixedSkinLevels[level], progress,
            extraLevels[level]);
      } else {
        videoManager.setParamBeauty(2, progress * 1.0f / 100);
      }
      config.white = progress;
      videoManager.enableBeauty(true);
    } else {
      if (zegoSending) {
        config.white = progress;
        setBeautyParams(0, 0, progress, 0);
      } else {
        config.white = 0;
        videoManager.setParamBeauty(2, 0.0f);
      }
    }
  }

  /**
   * Mirrors setWhiteSkin for soft skin: the slider supplies the smooth argument and white comes
   * from whiteSkinLevels rather than the white slider. Without the sending flag, param 1 receives
   * progress / 100.
   */
  private
  void setSoftSkin(int progress) {
    OldBeautyConfig config = getConfig();
    if (videoManager == null) {
      return;
    }
    boolean zegoSending = videoManager.isZegoSending();
    if (config.level > -1) {
      if (zegoSending) {
        int level = config.level;
        setBeautyParams(progress, fixedSkinLevels[level], whiteSkinLevels[level],
            extraLevels[level]);
      } else {
        videoManager.setParamBeauty(1, progress * 1.0f / 100);
      }
      config.skin = progress;
      videoManager.enableBeauty(true);
    } else {
      if (zegoSending) {
        config.skin = progress;
        setBeautyParams(progress, 0, 0, 0);
      } else {
        config.skin = 0;
        videoManager.setParamBeauty(1, 0.0f);
      }
    }
  }

  /**
   * Reads both reshape sliders, scales them to 0..1 and sends them by one of two routes depending
   * on the sending flag. It then stores the raw progress in the config.
   */
  private
  void applyFaceReshape() {
    if (videoManager == null) {
      return;
    }
    boolean zegoSending = videoManager.isZegoSending();
    // On this path the values reach the manager only in advanced mode, through
    // setFaceReshapeParams.
    if (zegoSending) {
      setFaceReshapeParams(bigEyeSeekBar.getProgress() * 1.0f / 100,
          faceSlimSeekBar.getProgress() * 1.0f / 100);
    } else {
      SDKToolkit.INKELOGE("mrk",
          "zhangsan  ***** mSTBigEyeSeekBar.getProgress()==" + bigEyeSeekBar.getProgress());
      SDKToolkit.INKELOGE("mrk", "zhangsan  ***** mSTSkrinFaceSeekBar.getProgress()==" + faceSlimSeekBar.getProgress());
      // Param 1 carries the big-eye value and param 0 the face-slim value, the same indices
      // selectLevel zeroes for off.
      videoManager.setParamFaceReshape(1, bigEyeSeekBar.getProgress() * 1.0f / 100);
      videoManager.setParamFaceReshape(0, faceSlimSeekBar.getProgress() * 1.0f / 100);
    }
    OldBeautyConfig config1 = getConfig();
    config1.eye = bigEyeSeekBar.getProgress();
    config1.shrinkFace = faceSlimSeekBar.getProgress();
  }

  private
  void setBeautyParams(int smooth, int whiteness, int fairness, int redness) {
    videoManager.setBeautyParam(smooth, whiteness, fairness, redness);
  }

  /**
   * The third argument is always 0.
   */
  private
  void setFaceReshapeParams(float eye, float faceSlim) {
    if (advancedMode) videoManager.setSTBeauty(eye, faceSlim, 0.0f);
  }

  /**
   * Assumes the base class holds an OldBeautyConfig; any other type fails the cast.
   */
  @Override public OldBeautyConfig getConfig() {
    return (OldBeautyConfig) super.getConfig();
  }

  /**
   * Returns null when no holder is attached.
   */
  @Override public BeautyConfig loadConfig() {
    BeautyConfigHolder holder = layoutParams;
    if (holder == null) {
      return null;
    }
    return holder.getCurrentConfig();
  }

  /**
   * Persists the current config through the holder; with no holder it does nothing.
   */
  @Override protected void initView() {
    OldBeautyConfig config = getConfig();
    BeautyConfigHolder holder = layoutParams;
    if (holder != null) {
      holder.saveConfig(config);
    }
  }
}
