/*
 * Creates VideoFilterGlTexture2dDemo filters for the Zego SDK and keeps every setting it is given,
 * so a filter created later starts with the same state. Each setter stores its values and also
 * forwards them to the filter if one is live. create replays all stored values onto the new
 * filter, and destroy clears the reference so later setters only store. Only the most recently
 * created filter is tracked.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;
import com.zego.zegoliveroom.ZegoLiveRoom;

public class VideoFilterFactoryDemo extends ZegoVideoFilterFactory{
	/**
	 * The filter from the last create call, or null before any create and after destroy.
	 */
	private VideoFilterGlTexture2dDemo mFilter = null;

	private boolean isAudioMute = false;
	private boolean isSendPic = false;
	private String picPath = null;
	private String picPathHL = null;

	private boolean mEnBeauty = false;

	private boolean isFourVideo = false;
	/**
	 * Beauty and face values start at 0 and reach a filter only through create or the setters
	 * below.
	 */
	private float mSkin = 0;
	private float mSmooth = 0;
	private float mWhiten = 0;

	private float mLargeEye = 0;
	private float mShrinkFace= 0;
	private float mShrinkJaw = 0;
	private float mThinNose= 0;
	private float mMouth = 0;
	private float mLittleFace = 0;
	private float mChin= 0;
	private float mNarrowFace = 0;

	private String mFilterPath= null;
	private String mStickerPath= null;
	private boolean mStickerFlag= false;

	private ZegoLiveRoom stroreZegoRoom;


	/**
	 * The room is attached before the other settings are applied. When picture sending is on,
	 * preview mirroring is turned off on the stored room, and this happens only here, not in
	 * setSendPicture.
	 */
	@Override
	public ZegoVideoFilter create() {
		mFilter = new VideoFilterGlTexture2dDemo();
		if(stroreZegoRoom != null){
			mFilter.setZegoLiveRoom(stroreZegoRoom);
		}
		mFilter.setIsPublishAudioMute(isAudioMute);
		if(isSendPic){
			mFilter.setSendPic(isSendPic, picPath, picPathHL);
			if(stroreZegoRoom != null){
				stroreZegoRoom.enablePreviewMirror(false);
			}
		}
		mFilter.enableBeauty(mEnBeauty);
		mFilter.setFourVideo(isFourVideo);
		mFilter.setBeautyParams(mSkin, mSmooth, mWhiten);
		mFilter.setFaceParams(mLargeEye, mShrinkFace, mShrinkJaw, mThinNose, mMouth,mLittleFace, mChin, mNarrowFace);
		// The stored path is passed as is, so without an earlier loadFilter call this receives
		// null.
		mFilter.loadFilter(mFilterPath);
		mFilter.setFaceSticker(mStickerPath, mStickerFlag);
		return mFilter;
	}

	@Override
	public void destroy(ZegoVideoFilter filter)
	{
		// Clears the tracked filter whatever argument is passed. If an older filter is destroyed
		// after a newer one was created, the newer one also stops receiving updates.
		mFilter = null;
	}

	public void setAudioMute(boolean isMute){
		isAudioMute = isMute;
		if(mFilter != null){
			mFilter.setIsPublishAudioMute(isMute);
		}
	}
	
	public void setParamBeauty(int type, float val){
		SDKToolkit.INKELOGE("ljc", "do zego setParamBeauty mFilter= "+mFilter);
		if(mFilter != null){
			SDKToolkit.INKELOGE("ljc", "do zego set Param Beauty");
		}
	}
	
	public void setParamFaceReshape(int type, float val){
		SDKToolkit.INKELOGE("ljc", "do zego setParamFaceReshape mFilter= "+mFilter);
		if(mFilter != null){
			SDKToolkit.INKELOGE("ljc", "do zego set Param setParamFaceReshape");
		}
	}

	public void setSendPicture(boolean flag, String path, String pathHl){
		isSendPic = flag;
		picPath = path;
		picPathHL = pathHl;
		if(mFilter != null){
			mFilter.setSendPic(flag, path, pathHl);
		}
	}

	public void enableBeauty(boolean flag){
		mEnBeauty = flag;
		if(mFilter != null){
			mFilter.enableBeauty(flag);
		}
	}

	public void setBeautyParams(float skin, float smooth, float whiten){
		mSkin = skin;
		mSmooth = smooth;
		mWhiten = whiten;
		if(mFilter != null){
			mFilter.setBeautyParams(skin, smooth, whiten);
		}
	}

	public void setFaceSticker(String path, boolean flag){
		mStickerPath = path;
		mStickerFlag = flag;
		if(mFilter != null){
			mFilter.setFaceSticker(path, flag);
		}
	}

	public void setFaceParams(float largeEye, float shrinkFace, float shrinkJaw, float thinNose, float mouth, float littleFace, float chin, float narrowFace){
		mLargeEye = largeEye;
		mShrinkFace = shrinkFace;
		mShrinkJaw =shrinkJaw;
		mThinNose = thinNose;
		mMouth = mouth;
		mLittleFace = littleFace;
		mChin = chin;
		mNarrowFace = narrowFace;
		if(mFilter != null){
			mFilter.setFaceParams(largeEye, shrinkFace, shrinkJaw, thinNose, mouth, littleFace, chin, narrowFace);
		}
	}

	public void loadFilter(String param){
		mFilterPath = param;
		SDKToolkit.INKELOGE("ljc", "do zego Demo loadFilter mFilter= "+param);
		if(mFilter != null){
			mFilter.loadFilter(param);
		}
	}

	public void setFourVideo(boolean flag){
		isFourVideo = flag;
		if(mFilter != null){
			mFilter.setFourVideo(flag);
		}
	}

	/**
	 * Stores the room for later filters as well, since create uses it both to attach the room and
	 * to turn off preview mirroring.
	 */
	public void setZegoLiveRoom(ZegoLiveRoom zegoLiveRoom){
		stroreZegoRoom = zegoLiveRoom;
		if(mFilter != null){
			mFilter.setZegoLiveRoom(zegoLiveRoom);
		}
	}
}
