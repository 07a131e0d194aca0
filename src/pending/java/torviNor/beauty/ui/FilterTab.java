/*
 * Drives a filter-strength tab: seek bar changes are stored per filter name in the StickerConfig
 * from layoutParams and sent to videoManager as a 0–1 value. Showing the tab with an empty adapter
 * asks the beauty service, on a pool thread, to load the filter list. While the service is
 * unavailable, the request is retried every 3 seconds on the main thread. Hiding the tab saves the
 * config, drops pending retries and clears the isLoading flag shared with the loader. Ending a
 * drag may report a tracking event and always saves the config.
 */
package torviNor.beauty.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import com.galleza.soulmatch.BeautyService;
import com.galleza.soulmatch.FilterAdapter;
import com.galleza.soulmatch.FilterListCallback;
import com.galleza.soulmatch.StickerConfig;
import com.galleza.soulmatch.TabConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterTab extends BaseTab implements SeekBar.OnSeekBarChangeListener, FilterAdapter.ValueLookup {
    private FilterAdapter mAdapter;
    private boolean isLoading;
    /**
     * Bound to the main looper, so retries posted from the pool thread run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int lookupInt(String key, int defVal) {
        // Returns the progress stored for the key, or defVal when the key is absent.
        Integer i = getConfig().values.get(key);
        if (i != null) {
            return i;
        }
        return defVal;
    }

    private void loadPresets() {
        // Only one load runs at a time. The flag is cleared by retryLoad or when the tab is hidden,
        // so once a load has been handed to the service, later calls return here until then.
        if (isLoading) {
            return;
        }
        isLoading = true;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BeautyService ap = serviceProvider.getService();
                if (ap != null) {
                    // The callback is empty, so any list that is loaded is not handled here.
                    ap.loadFilterList(0, new FilterListCallback() {});
                } else {
                    // 延迟再试
                    mainHandler.postDelayed(() -> retryLoad(), 3000);
                }
            }

            // Clears the flag before calling loadPresets, otherwise that call would return at
            // once. It reloads only while the tab is not released and is showing.
            private void retryLoad() {
                isLoading = false;
                if (!isReleased() && isShowing()) {
                    loadPresets();
                }
            }
        });
    }

    @Override
    public void onTabShow() {
        super.onTabShow();
        if (mAdapter != null) {
            // Nothing loads while mAdapter is null; a reload happens only when the adapter has no
            // items.
            if (mAdapter.getItemCount() < 1) {
                loadPresets();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabHide() {
        super.onTabHide();
        // initView writes the config back to layoutParams; removing callbacks cancels a queued
        // retry.
        initView();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        isLoading = false;
    }

    private void applyBeauty(int progress) {
        // Parameter 0 receives progress scaled to a fraction, so progress 75 becomes 0.75.
        videoManager.setParamBeauty(0, progress / 100f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mAdapter != null) {
            mAdapter.setProgress(progress);
        }
        // The value is saved only under a non-empty current name, but the beauty parameter is
        // applied either way.
        if (!TextUtils.isEmpty(getConfig().name)) {
            getConfig().values.put(getConfig().name, progress);
        }
        applyBeauty(progress);
    }

    private void trackFilter(String name, int value) {
        TrackBeautyClick beautyClick = new TrackBeautyClick();
        beautyClick.live_id = liveId;
        beautyClick.type = "filter";
        beautyClick.living = living ? "living" : "pre";
        // Produces {"filter":{"name":...,"value":...}}; a JSONException is only printed.
        JSONObject para = new JSONObject();
        try {
            JSONObject filter = new JSONObject();
            filter.put("name", name);
            filter.put("value", value);
            para.put("filter", filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        beautyClick.para = para.toString();
        BeautyService ap = serviceProvider.getService();
        if (ap != null) {
            ap.trackClick(beautyClick);
        }
    }

    private boolean reportEnabled;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        StickerConfig group = getConfig();
        // Reports only when both flags are on and the config exists with a non-empty name.
        if (trackingEnabled
                && reportEnabled
                && group != null
                && !TextUtils.isEmpty(group.name)) {
            trackFilter(group.name, seekBar.getProgress());
        }

        initView();
    }

    @Override
    public StickerConfig getConfig() {
        return (StickerConfig) super.getConfig();
    }

    @Override
    public TabConfig readConfig() {
        // Returns null until layoutParams is set.
        if (layoutParams == null) {
            return null;
        }
        return layoutParams.getFilterConfig();
    }

    @Override
    protected void initView() {
        StickerConfig group = getConfig();
        layoutParams.saveFilterConfig(group);
    }
}
