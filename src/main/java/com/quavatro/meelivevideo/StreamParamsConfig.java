/*
 * Works out the initial video bitrate and frame size for a live stream from a JSON config
 * response, falling back to 2,048,000 bps at 720x1280. The size is swapped for horizontal
 * orientation. The constructor runs all of this once, and the getters only return the stored
 * results.
 */
package com.quavatro.meelivevideo;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamParamsConfig {

    public enum LIVE_LEVEL {
        STANDARD,
        HIGH,
        ULTRA,
    }

    public enum ORIENTATION {
        PORTRAIT,
        HORIZONTAL
    }

    LIVE_LEVEL mLevel;
    ORIENTATION mOrientation;

    int mInitVideoBitrate;
    int mVideoWidth;
    int mVideoHeight;

    public StreamParamsConfig(LIVE_LEVEL level, String publishWhere, String config, ORIENTATION orientation) {
        SetScreenLive(level, publishWhere, config, orientation);
    }

    /**
     * If config or publishWhere is empty, or parse fails, all three values are overwritten with
     * defaults, which also replaces any fields parse set before it threw. Horizontal orientation
     * then swaps width and height, for parsed and default sizes alike: 720x1280 becomes 1280x720.
     */
    private void SetScreenLive(LIVE_LEVEL level, String publishWhere, String config, ORIENTATION orientation) {
        if (TextUtils.isEmpty(config) || TextUtils.isEmpty(publishWhere) ||
                !parse(level, publishWhere, config)) {
            mInitVideoBitrate = 2048 * 1000;
            mVideoWidth = 720;
            mVideoHeight = 1280;
        }

        if (orientation == ORIENTATION.HORIZONTAL) {
            int tmpW = mVideoWidth;
            mVideoWidth = mVideoHeight;
            mVideoHeight = tmpW;
        }

        mLevel = level;
        mOrientation = orientation;
    }

    /**
     * Needs dm_error to be 0 and takes the first game_video_publish entry whose type matches the
     * level, ignoring case. ULTRA and HIGH are the only levels matched, so STANDARD always returns
     * false and gets the defaults. A publishWhere of pz picks the first config entry, and any
     * other value picks the last. Missing keys throw JSONException, which is caught and returns
     * false.
     */
    private boolean parse(LIVE_LEVEL level, String publishWhere, String json){

        if (TextUtils.isEmpty(json))
            return false;

        try {
            JSONObject root = new JSONObject(json);
            if (root.getInt("dm_error") != 0){
                return false;
            }
            JSONObject config = root.getJSONObject("config");
            if (config == null)
                return false;

            JSONArray videoPublishs = config.getJSONArray("game_video_publish");
            for (int pi = 0; pi < videoPublishs.length(); pi++){
                JSONObject singleVideoPublish = videoPublishs.getJSONObject(pi);
                if (singleVideoPublish == null)
                    continue;
                if (level == LIVE_LEVEL.ULTRA){
                    if (singleVideoPublish.getString("type").compareToIgnoreCase("ultra") != 0){
                        continue;
                    }
                    JSONArray configs = singleVideoPublish.getJSONArray("config");
                    JSONObject vc;
                    if (publishWhere.compareToIgnoreCase("pz") == 0) {
                        vc = configs.getJSONObject(0);
                    }else {
                        vc = configs.getJSONObject(configs.length() - 1);
                    }
                    if (vc == null)
                        continue;

                    // bit_rate is scaled by 1024: 1500 gives 1,536,000.
                    mInitVideoBitrate = vc.getInt("bit_rate") * 1024;
                    mVideoWidth = vc.getInt("width");
                    mVideoHeight = vc.getInt("height");

                    return true;
                }else if (level == LIVE_LEVEL.HIGH){
                    if (singleVideoPublish.getString("type").compareToIgnoreCase("high") != 0){
                        continue;
                    }
                    JSONArray configs = singleVideoPublish.getJSONArray("config");
                    JSONObject vc;
                    if (publishWhere.compareToIgnoreCase("pz") == 0) {
                        vc = configs.getJSONObject(0);
                    }else {
                        vc = configs.getJSONObject(configs.length() - 1);
                    }
                    if (vc == null)
                        continue;

                    mInitVideoBitrate = vc.getInt("bit_rate") * 1024;
                    mVideoWidth = vc.getInt("width");
                    mVideoHeight = vc.getInt("height");

                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getInitVideoBitrate() {
        return mInitVideoBitrate;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public ORIENTATION getOritaion(){
        return mOrientation;
    }

    public LIVE_LEVEL getLevel() {
        return mLevel;
    }
}
