/*
 * Supplies a BaseLiveImpl whose overrides all have empty bodies, so calls through it return
 * without doing anything. These cover SDK setup, beauty and face-reshape parameters, volume,
 * publishing, room login, playback and join-live requests. No fields are declared, so an instance
 * keeps no state between calls.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;

public class AVLiveImpl extends BaseLiveImpl {

	/**
	 * Package-private, so only code in com.quavatro.meelivevideo.zego can construct an instance.
	 */
	AVLiveImpl() {
		
	}

	@Override
	public void initSDK(Context context, int channelId) {
		
	}

	@Override
	public void release() {
		
	}

	@Override
	public void setNeParamFaceReshape(int type, float val) {
		
	}

	@Override
	public void setNeParamBeauty(int type, float val) {
		
	}

	@Override
	public void setVolume(String streamID, int volume) {
		
	}

	@Override
	public void startPublish(String title) {
		
	}

	@Override
	public void stopPublish() {
		
	}

	@Override
	public void loginToLongTimeRoom(String roomName, String streamId, int roomRole) {
		
	}

	@Override
	public void loginRoom(String roomName, String streamId, int roomRole) {
		
	}

	@Override
	public void doRealLogin(String streamId, String streamId2, int roomRole) {
		
	}

	@Override
	public void startPlay(String streamId) {
		
	}

	@Override
	public void stopPlay(String streamId) {
		
	}

	@Override
	public void requestJoinLive() {
		
	}

	@Override
	public void cancelJoinLive(int channelId, String userId, String streamId, String extras) {
		
	}

	@Override
	public void acceptJoinLive(int channelId, String userId, String streamId, String extras) {
		
	}

	@Override
	public void stopLinkPlay() {
		
	}

}
