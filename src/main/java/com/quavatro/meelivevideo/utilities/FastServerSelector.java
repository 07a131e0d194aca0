/*
 * Holds a lazily created shared selector and handles the results of fast-server lookups. On
 * success, the first IP in the returned list goes to SDKToolkit.updateAddress and then to PingLite
 * for a background ping. Success and failure both remove this instance's key from the static
 * requestQueue. Network changes go to SDKToolkit and then re-probe the last stream URL through
 * NetworkLinkPreference.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;

import com.quavatro.meelivevideo.BuildConfig;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEngine;
import com.network_optimization.NetworkLinkPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FastServerSelector {

	protected String mUrl;

	protected String mUrlKey;

	public static String lastStreamURL = "";

	private static final String TAG = "FastServerSelector";

	public static Pattern addressPattern = Pattern
			.compile("^.*?://.*?(?=/)");

	public static Map<String, String> requestQueue = new HashMap<String, String>();

	private static FastServerSelector instance = null;

	private boolean isInited = false;

	public FastServerSelector() {
	}

	/**
	 * The key is the entry in requestQueue that onSuccess and onFailed remove.
	 */
	protected FastServerSelector(String url, String urlKey) {
		mUrl = url;
		mUrlKey = urlKey;
	}

	public static FastServerSelector getInstance() {
		synchronized (FastServerSelector.class) {
			if (null == instance) {
				SDKToolkit.INKELOGE("ljc", "new FastServerSelector");
				instance = new FastServerSelector();
			}
		}
		return instance;
	}

	public void initFastServer(Context context) {
		synchronized (this) {
			if (!isInited) {
				isInited = true;
			}
		}
	}
	
	public void findServer(String fastestServerUrl, boolean showLog) {
		synchronized (this) {
		}
	}

    @Override
    protected void finalize() throws Throwable {
    }
	public static void networkChanged() {
		SDKToolkit.networkChanged();
		// Wraps lastStreamURL in an array; the loop skips an empty value, but the array still
		// reaches the probe unfiltered.
		FastServerSelector.getInstance().preloadLiveStream(new String[]{FastServerSelector.lastStreamURL});
	}
	public void preloadLiveStream(String streamURL) {
	}

	public void preloadLiveStream(String[] streamURLs) {
		for (String streamURL : streamURLs) {
			if (streamURL != null && !streamURL.isEmpty()) {
				// result is not used
				streamURL.contains("?");
			}
		}
		NetworkLinkPreference.inkeProbeLiveStream(streamURLs);
	}

	public void onSuccess(String keyResult, List<String> ipList) {
		SDKToolkit.INKELOGE("ljc", "fastIP onSuccess");
		// With an empty list no address is updated, but the request is still dequeued below.
		if( ! ipList.isEmpty() ) {
			String fastIP = ipList.get(0);
			SDKToolkit.updateAddress(keyResult, fastIP);
			PingLite.ping(fastIP);
			SDKToolkit.INKELOGE("ljc","fastIP result:" + keyResult + " fastIP:" + fastIP);
		}
		if (requestQueue.containsKey(mUrlKey)) {
			requestQueue.remove(mUrlKey);
		}
	}
	
	public void onStart() {
		SDKToolkit.INKELOGE("ljc", "fastIP onStart");
	}

	public void onFailed(int errCode, String reason) {
		SDKToolkit.INKELOGE("ljc", "fastIP onFailed errCode:" + errCode + " msg:" + reason);
		
		if (requestQueue.containsKey(mUrlKey)) {
			requestQueue.remove(mUrlKey);
		}
		if (BuildConfig.DEBUG) {
			Log.e(TAG, "error:" + String.valueOf(errCode) + " reason:" + reason);
		}
	}
	static {
		// Runs once when the class initializes, so the native libraries load before any static
		// method or constructor here first runs.
		VideoEngine.loadLibraries();
	}
}
