/*
 * Publishes audio through a low-latency audio engine and runs a chorus state machine on top of it.
 * The constructor reads the device output settings, configures the engine, registers this object
 * for connectivity broadcasts and fills the partner mts offsets; initSender wires the engine's
 * event listener; startPublish starts sending and plays any music queued before publishing began.
 * Chorus calls move mChorusEventStep from 0 (none) to 1 (creating) to 2 (joined), using
 * main-looper retries and a 3 s Timer timeout that switches to solo singing; stopChorus resets it
 * to 0. Audio input callbacks track the latest PTS, periodically push a JSON status string to the
 * quality context and, for a non-main singer, read the music timestamp from the partner player.
 * unInitSender stops the chorus, cancels the timers and unregisters the receiver.
 */
package com.quavatro.meelivevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LowLatencyStreamSender extends BroadcastReceiver {

	static boolean isGlobalInit;
	private static Object lock = new Object();

	private LowLatencyAudioEngine llAudioEngine = new LowLatencyAudioEngine(); //音频引擎

	private Context mContext;
	private int mVideoWidth;
	private int mVideoHeight;
	private String mStreamUrl;

	private EGLContext mEglContext;
	/**
	 * Starts at 48000, and the constructor always sets it to 48000 again.
	 */
	private int mAudioSampleRate = 48000;
	private boolean isSenderInited = false;
	/**
	 * -1 means no value yet; latestAudioPTS holds the input pts divided by 100, and the keepalive
	 * value records when the last status JSON was pushed.
	 */
	private long latestVideoPTS = -1,latestAudioPTS = -1,latestSendKeepAlviePTS = -1;
	private long qualityAssurancePTS = -1;

	private String mCurChorusID = "";  //合唱id
	private int mChorusEventStep = 0;  //合唱流程，0 没有合唱流程，1 创建流程， 2 加入合唱流程
	private boolean mIsMusicPlayed = false;
	private boolean mIsMainSinger = false; //是否为主唱
	private boolean mIsChorusJustStop = false;

	private Timer mMusicPlayTimeOutTimer = null; //调用播放音乐接口后，若3s内合唱流程仍未进入加入阶段，自动转唱单人
	private TimerTask mMusicPlayTimeOutTask = null;
	private String mCurJoinMusicPath = null;
	private String mCurJoinCid = null;
	private long mCurMusicTs = -1; //当前的音乐时间戳，如果是主唱从引擎获取，否则从其他人的流获取

	/**
	 * Held weakly, so each use re-checks get() for null, because the player can be collected at
	 * any time.
	 */
	private WeakReference<VideoPlayer> mPartnerPlayer; //伙伴的主播放器

	VideoEvent.EventListener mEventListener;
	private Future<Integer> mCurStreamID;

	private final int AUDIENCE_MSG_TYPE_CHORUS_ID = 1;
	private final int AUDIENCE_MSG_TYPE_CHORUS_END = 2;

	private boolean isPublishing = false;

	private String mCurMusicPath = null;//临时存储下当前音乐路径
	private int mLogCount = 0;

	private int audioEncodeBitRate = 128 * 1024;
	private int audioEncodeLev = 1;

	private Timer mNetStateTimer = null;
	private int mNetStateTotalCheckCount = 0;
	private int mNetStateSendA50Count = 0;
	private int mNetStateReceiveA50Count = 0;
	private String mCurSendChorusId = null;  //定时发送的chorusId
	private Boolean mIsDelayOK = true;
	private int mTcsMode;

	private QualityAssurancePoly mQAContext = new QualityAssurancePoly();
	private double mCurPlr = 0;
	/**
	 * -1 outside a chorus, 0 after createChorus, 1 after the 3 s play timeout falls back to solo
	 * singing.
	 */
	private int mIsSingle = -1; //合唱结束后默认不是合唱了
	private int mSingerRole = 0; //1 主播  2 副播

	private int mPusherRole = 0;  //推流端角色，0 推流主端， 1 推流副端
	private int mChorusMode = 0;
	private int mSendVideoGop = 50;
	private long mLastSendMusicTime = 0; //最近一次发送音乐数据的时间
	private int mCurDelayTime = 0;
	private int mPartnerType = 0;  //对方平台类型，0 -- android  1 -- ios
	/**
	 * Read by index mPartnerType in the status JSON; request() overwrites entries 1 and 2.
	 */
	private int mPartnerMtsOffset[] = new int[3]; //mts偏移时间

	private int mAudioCaptureType = 0; //混音方式
	private boolean mIsNeedMute = true;  //自动转唱时，对方是否需要闭麦

	private ExecutorService mThreadPool = Executors.newCachedThreadPool();

	/**
	 * Integer.parseInt throws NumberFormatException if either AudioManager property is missing or
	 * not numeric, so construction fails in that case.
	 */
	public LowLatencyStreamSender(final Context context) {
		// init system sample rate
		mContext = context;
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		String samplerateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		int samplerate = Integer.parseInt(samplerateStr);

		String buffSizeStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		int buffSize = Integer.parseInt(buffSizeStr);
		SDKToolkit.INKELOGE("ljc","llsender  get sampleRate:" + samplerate +" framesPerBuffer:" + buffSizeStr );

		// A reported buffer size of 0 falls back to 256 frames.
		int afframesPerBuffer = (buffSize == 0) ? 256 :buffSize;
		// Both branches give 48000, so the engine runs at 48000 Hz whatever rate the device
		// reports.
		int aSampleRateLowLatency = (samplerate == 48000) ? samplerate :48000;
		mAudioSampleRate = aSampleRateLowLatency;

		llAudioEngine.setAudioParams(16,2,aSampleRateLowLatency,afframesPerBuffer,AdaptConfigMgr.getInstance().getMixMtsOffset());
		//网络变化监测
		IntentFilter finput = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		// Paired with unregisterReceiver in unInitSender, which is the only place this
		// registration is undone.
		mContext.registerReceiver(this,finput);


		// Defaults per slot; each configured offset replaces them only when it is non-zero.
		mPartnerMtsOffset[0]=-500;
		mPartnerMtsOffset[1]=-470;
		mPartnerMtsOffset[2]=-530;
		int CURMTSOFT =  AdaptConfigMgr.getInstance().getMtsOffsetOfiOS();
		if (CURMTSOFT!= 0)
		{
			mPartnerMtsOffset[1]= CURMTSOFT;
		}

		// A configured Android offset of 480, for example, gives slot 0 the value 479 and slot 2
		// the value 480.
		CURMTSOFT =  AdaptConfigMgr.getInstance().getMtsOffsetOfAndroid();
		if (CURMTSOFT!= 0)
		{
			mPartnerMtsOffset[0]= CURMTSOFT-1;
			mPartnerMtsOffset[2]= CURMTSOFT;
		}
		SDKToolkit.INKELOGE("ljc","mts_offset1:" + mPartnerMtsOffset[1] +" 2:" + mPartnerMtsOffset[2]);
	}

	public boolean isSenderInited() {
		return isSenderInited;
	}
	public void setAudioBitrate(int bitrate,int audioEncodeLev){
		this.audioEncodeBitRate = bitrate;
		this.audioEncodeLev = audioEncodeLev;
	}

	/**
	 * Guarded by isSenderInited, so repeat calls do nothing until unInitSender clears the flag.
	 * Only the source size and the audio capture type are stored here.
	 */
	public void initSender(int srcVideoWidth, int srcVideoHeight, int capFPS, EGLContext eglContext, int targetWidth, int targetHeight, int videoBitRate,int audioCaptureType) {
		if (isSenderInited)
			return;
		isSenderInited = true;
		mAudioCaptureType = audioCaptureType;
		SDKToolkit.INKELOGE("ljc","srcVideoWidth:" +srcVideoWidth + " srcVideoHeight:" + srcVideoHeight +" capFPS:" + capFPS +" eglContext:" + eglContext);

		llAudioEngine.setLLsender(this);
		llAudioEngine.setEventListener(new LowLatencyAudioEngine.AudioEngineEventListener() {
			@Override
			public boolean onEvent(int event) {
				// On engine event 10 the chorus is stopped and the audience end message starts at
				// loopCount 5. It is therefore attempted 5 times, 300 ms apart, finishing at 1200
				// ms, before event 36866 reaches the listener at 1500 ms.
				if(event == 10){
					stopChorus("");

					sendMsgToAudience("end", AUDIENCE_MSG_TYPE_CHORUS_END, 5);  //向观众发送结束合唱指令
					sendEndChorusEvent();
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (null != mEventListener) {
								mEventListener.onVideoEvent(36866);
							}
						}
					}, 1500);
				}
				return false;
			}
		});


		mVideoWidth = srcVideoWidth;
		mVideoHeight = srcVideoHeight;
	}

	/**
	 * Blocking GET on the caller's thread with a 5 s connect timeout. It makes up to 3 attempts
	 * and stops once a 200 status is read.
	 */
	public void request(String surl) {
		HttpURLConnection connection = null;
		URL url = null;
		int resCode = 0;
		BufferedReader reader = null;
		int nRetry = 3;
		while (resCode != 200 && nRetry > 0) {
			try {
				url = new URL(surl);

				connection = (HttpURLConnection)url.openConnection();

				connection.setConnectTimeout(5000);

				resCode = connection.getResponseCode();
				if (resCode == 200) {
					reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

					StringBuilder response = new StringBuilder();
					String line;

					while ((line = reader.readLine()) != null) {
						response.append(line);
					}

					String responseStr = response.toString();
					SDKToolkit.INKELOGE("ljc","http get:" + responseStr);


					JsonParser parser = new JsonParser();
					// A body that is not a JSON object throws here, and the catch below logs it.
					// resCode is already 200 by then, so the loop still ends without retrying.
					JsonObject joResult = (JsonObject)parser.parse(responseStr);
					JsonElement value1 = joResult.get("android1");
					JsonElement value2 = joResult.get("android2");
					// Integer fields "android1" and "android2" overwrite offset slots 1 and 2, and
					// an absent key leaves its slot unchanged.
					if(value1 != null) mPartnerMtsOffset[1] = value1.getAsInt();
					if(value2 !=null) mPartnerMtsOffset[2] = value2.getAsInt();
					SDKToolkit.INKELOGE("ljc","offset mts1:" + mPartnerMtsOffset[1] +" mts2:" + mPartnerMtsOffset[2]);

				} else {
					SDKToolkit.INKELOGE("ljc","http err retCode:" + connection.getResponseCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
				SDKToolkit.INKELOGE("ljc","http exp");
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Failed and successful passes both count, so at most 3 requests are made.
			nRetry--;
		}
	}
	public void inputAudioDataFirstChannel(byte[] data, long pts)
	{
		latestAudioPTS = pts/100;
		// Starting from -1, the first push happens once pts/100 reaches 30,000,000, for example
		// pts 3,000,000,000. Each later push needs pts/100 to grow by more than 30,000,000 over
		// the last pushed value.
		if (latestAudioPTS - latestSendKeepAlviePTS > 30000000)
		{
			latestSendKeepAlviePTS = latestAudioPTS;
			SDKToolkit.INKELOGE("ljc","kpal diff:" +( System.currentTimeMillis() - mLastSendMusicTime) + " mCurDelayTime:" + mCurDelayTime);
			if (null != mEventListener) {
				mEventListener.onVideoEvent(4096);
			}

			// Every value is quoted as a string, and a50 and pull_delay are fixed. mts_offset is
			// the offset slot selected by mPartnerType.
			String strCustomJson = "{\"single\":\""+ mIsSingle + "\",\"pos\":\""+ mSingerRole + "\",\"a50\":\""+ 0 + "\",\"pull_delay\":\"9999\",\"plr\":\""+ mCurPlr + "\",\"mts_offset\":\""+ mPartnerMtsOffset[mPartnerType] +"\"}";


			mQAContext.setCustomJsonString(strCustomJson);
		}

		// A non-main singer takes the music time from the partner's stream, and getMusicTime
		// returns it. Only every 137th reading is logged.
		if (!mIsMainSinger)
		{
			try {
				if (mPartnerPlayer != null && null != mPartnerPlayer.get() && null != mPartnerPlayer.get().ijkMediaPlayer) {
					mCurMusicTs = mPartnerPlayer.get().ijkMediaPlayer.getExtraTS();
					mLogCount++;
					if (mLogCount % 137 == 0){
						SDKToolkit.INKELOGE("ljc","431 mCurMusicTs:" + mCurMusicTs);
					}

				}
			} catch (NullPointerException e){
				SDKToolkit.INKELOGE("ljc","NullPointerException e="+e.toString());
			}


		}

	}


	public void inputAudioDataSecondChannel(byte[] data, long pts1, long pts2)
	{

		// Only records the wall-clock time, which the keepalive log above reports as a difference.
		mLastSendMusicTime = System.currentTimeMillis();

	}

	public void inputVideoData(byte[] data)
	{
		// The video frame is not sent. latestVideoPTS only follows the audio PTS once audio has
		// arrived, that is once latestAudioPTS is above 0.
		if(latestAudioPTS > 0 && latestVideoPTS != latestAudioPTS) {
			latestVideoPTS = latestAudioPTS;
		}         // If no audio input yet, ignore the video.
	}

	public void inputVideoTexture(int textureId)
	{
		if(latestAudioPTS > 0 && latestVideoPTS != latestAudioPTS) {
			latestVideoPTS = latestAudioPTS;
		}
	}

	public void setEventListener(VideoEvent.EventListener listener) {
		SDKToolkit.INKELOGE("ljc","setEventListener");
		mEventListener = listener;
	}

	public void setStreamURL(String streamURL) {
		mStreamUrl =streamURL;
		// The same URL is passed in both URL positions.
		mQAContext.setStreamURL(true,streamURL,streamURL,"",false);
	}

	/**
	 * Guarded by isPublishing, so a second call does nothing until stopPublish. A music path
	 * stored by prepareChorusMusic while idle is played now and then cleared.
	 */
	public void startPublish() {        // Start the audio channel.
		SDKToolkit.INKELOGE("ljc","startPublish");
		if(!isPublishing) {
			llAudioEngine.startSend(1,mAudioCaptureType,65536);
			isPublishing = true;
			if (null != mCurMusicPath){
				prepareChorusMusic(mCurMusicPath);
				mCurMusicPath = null;
			}

			mQAContext.changeLogType(0x100);
			mQAContext.submitInitStreamLog();
			startCheckTimer();
		}
	}

	/**
	 * Cancelling mNetStateTimer drops every task startCheckTimer added. The music play timeout
	 * timer is left running.
	 */
	public void stopPublish() {
		SDKToolkit.INKELOGE("ljc","stopPublish");

		if(isPublishing) {
			isPublishing = false;
			llAudioEngine.stopSend();
			if (null != mNetStateTimer){
				mNetStateTimer.cancel();
				mNetStateTimer = null;
			}
		}
	}

	/**
	 * stopChorus runs first so the pending play-timeout task is cancelled. mContext is then set to
	 * null, so a second call skips unregisterReceiver instead of unregistering twice. Nothing here
	 * registers the receiver again.
	 */
	public void unInitSender() {
		SDKToolkit.INKELOGE("ljc","unInitSender");
		isSenderInited = false;
		stopChorus("");
		if (null != mNetStateTimer){
			try {
				mNetStateTimer.cancel();
			}catch (Exception e) {
				SDKToolkit.INKELOGE("ljc","mNetStateTimer exception");
			}
			mNetStateTimer = null;
			SDKToolkit.INKELOGE("ljc","mNetStateTimer stoped");
		}
		if (null != mMusicPlayTimeOutTimer){
			mMusicPlayTimeOutTimer.cancel();
			mMusicPlayTimeOutTimer = null;
		}

		if (null != mContext){
			mContext.unregisterReceiver(this);
			mContext = null;
		}

	}

	public boolean isSending() {
		return isPublishing;
	}

	//=========================合唱相关功能接口=========================
    private void sendEndChorusEvent(){

    }

	/**
	 * Rejects messages over 127 characters. Starting at loopCount n, it runs 10 − n times, 300 ms
	 * apart on the main looper; for example, n = 9 runs once and schedules nothing.
	 */
	private void sendMsgToAudience(final String msg, final int msgType, final int loopCount){
		if (msg.length() > 127) {
			SDKToolkit.INKELOGE("ljc","cid shoud not more than 127");
			return;
		}
		if (loopCount >= 10){
			return;
		}

		SDKToolkit.INKELOGE("ljc","send to aud:" +  msg + " loopCount:" + loopCount);

		if (loopCount + 1 < 10){
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendMsgToAudience(msg, msgType, loopCount+1);
				}
			}, 300);
		}
	}

    /**
     * Retries every 300 ms with no cap while at step 1. Step 2 (set by a join or by the 3 s
     * timeout in prepareChorusMusic), stopChorus or unInitSender ends the loop.
     */
    private void sendCreateChorusEvent(){
		// Stops once the sender is uninitialized.
		if (!isSenderInited) return;
		SDKToolkit.INKELOGE("ljc","sendCreateChorusEvent");

		//合唱流程未进入加入阶段前，每300ms重试
		if (mChorusEventStep == 1){
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendCreateChorusEvent();
				}
			}, 300);

		}
    }

    /**
     * Counts down to 0 with a 700 ms delay each step, so a call with count 5 runs 6 times over 3.5
     * s.
     */
    private void sendjoinChorusHalfwayEvent(final int count ){

    	SDKToolkit.INKELOGE("ljc","sendjoinChorusHalfwayEvent,count="+count);
		if(count>0){
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendjoinChorusHalfwayEvent(count-1);
				}
			}, 700);
		}
	}

	private void sendJoinChorusEvent(){

    }

	private void sendJoinChorusHalfwaySUCESSEvent(){

		SDKToolkit.INKELOGE("ljc","sendQuitChorusHalfwayEvent");


	}

	/**
	 * Plays the music only while publishing, and mIsMusicPlayed stops a second play until
	 * stopChorus. While not publishing, only the latest path is kept for startPublish.
	 */
	private void prepareChorusMusic(String musicPath){

		if (isPublishing) {
			SDKToolkit.INKELOGE("ljc","prepareChorusMusic right now");

			if (!mIsMusicPlayed){
				mIsMusicPlayed = true;
				llAudioEngine.playMusicRightNow(true);
				llAudioEngine.playMusic(musicPath, 0);

				TimerTask timeOutTimerTask = new TimerTask() {
					@Override
					public void run() {
						//此处延迟触发执行转唱
						synchronized (LowLatencyStreamSender.this) {
							// The identity check makes a run that was replaced or cancelled by
							// stopChorus do nothing. It locks the same monitor as stopChorus, so
							// the check and the cancel cannot interleave.
							if (mMusicPlayTimeOutTask == this && mChorusEventStep != 2){
								mIsSingle = 1;
								mChorusEventStep = 2;
							}
						}
					}
				};

				try{
					// Skipped when a join already reached step 2 first, since there is nothing
					// left to time out.
					if (mChorusEventStep != 2){
						if (mMusicPlayTimeOutTimer == null){
							mMusicPlayTimeOutTimer = new Timer();
						}
						synchronized (this) {
							mMusicPlayTimeOutTask = timeOutTimerTask;
						}
						mMusicPlayTimeOutTimer.schedule(timeOutTimerTask,3000);
					}
				}catch (Exception e){
					SDKToolkit.INKELOGE("ljc","Exception:" + e.toString());
				}

			}

		}else {
			SDKToolkit.INKELOGE("ljc","prepareChorusMusic right later");
			mCurMusicPath = musicPath;
		}

	}
	/**
	 * Accepted only at step 0. Step 1 is set before prepareChorusMusic and sendCreateChorusEvent,
	 * because the timeout is scheduled only when the step is not 2 and the retry loop runs only at
	 * step 1.
	 */
	public void createChorus(String musicPath, final String cid) {
		SDKToolkit.INKELOGE("ljc","createChorus musicPath:" + musicPath);

		if (mChorusEventStep != 0) return;
		mIsSingle = 0;
		mSingerRole = 1;
		mIsMainSinger = true;
		mIsChorusJustStop = false;


		mChorusEventStep = 1; //第一步 新建合唱 流程


		prepareChorusMusic(musicPath); //播放音乐
		mCurChorusID = cid; //记录合唱id


		sendCreateChorusEvent();

		if (null != mEventListener) {
			mEventListener.onVideoEvent(36867);
		}

	}



	public void joinChorus(String musicPath, final String cid,boolean isRetry) {
		SDKToolkit.INKELOGE("ljc","joinChorus musicPath:" + musicPath);



		// stopChorus sets this flag. The first join call after a stop clears it, and if that call
		// is a queued retry it is dropped, which ends a retry loop that started before the stop.
		if (mIsChorusJustStop){  //刚恢复单人 立即再次触发合唱
			mIsChorusJustStop = false;

			if (isRetry){
				return;
			}
		}

		if (mChorusEventStep == 2){
			return;
		}

		mSingerRole = 2;
		mIsChorusJustStop = false;
		mCurJoinMusicPath = musicPath;
		mCurJoinCid = cid;
		mCurChorusID = cid;
		// Before a create has begun, the call retries every 300 ms with the most recently stored
		// path and cid. A newer call's arguments therefore replace the ones a pending retry will
		// use.
		if (mChorusEventStep != 1){//创建流程未开始时，300ms后重试
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					joinChorus(mCurJoinMusicPath, mCurJoinCid, true);
				}
			}, 300);
			return;
		}else {
			sendJoinChorusEvent();
		}

		mChorusEventStep = 2; //加入合唱 流程

		if (null != mEventListener) {
			mEventListener.onVideoEvent(36867);
		}

	}

	/**
	 * Unlike joinChorus it does not wait for step 1, and goes straight to step 2 from step 0.
	 */
	public void joinChorusHalfway(String musicPath, final String cid,boolean isRetry) {
		SDKToolkit.INKELOGE("ljc","joinChorusHalfway,cid="+cid+",isRetry="+isRetry);

		if (mIsChorusJustStop){  //刚恢复单人 立即再次触发合唱
			mIsChorusJustStop = false;

			if (isRetry){
				return;
			}
		}

		if (mChorusEventStep == 2){
			return;
		}

		mSingerRole = 2;
		mIsChorusJustStop = false;
		mCurJoinMusicPath = musicPath;
		mCurJoinCid = cid;
		mCurChorusID = cid;



			sendjoinChorusHalfwayEvent(5);


		mChorusEventStep = 2; //加入合唱 流程

		if (null != mEventListener) {
			mEventListener.onVideoEvent(36867);
		}

	}

	/**
	 * Cancels the timeout under the same lock the timeout task uses. mIsSingle is reset only for a
	 * non-main singer, and the partner player is unmuted only when this side was the main singer.
	 * The chorus step returns to 0 and the just-stopped flag is raised.
	 */
	public void stopChorus(String cid){
		SDKToolkit.INKELOGE("ljc","stopChorus call cid:" + cid + " mChorusEventStep:"+mChorusEventStep);
		synchronized (this) {
			if (mMusicPlayTimeOutTask != null){
				mMusicPlayTimeOutTask.cancel();
				mMusicPlayTimeOutTask = null;
			}
		}

		if (!mIsMainSinger){
			mIsSingle = -1;
		}


		if (mPartnerPlayer!=null && mPartnerPlayer.get() != null){

			if (mIsMainSinger)
				mPartnerPlayer.get().setAudioMute(false); //恢复播放器状态

			SDKToolkit.INKELOGE("ljc","set player as normal");

		}
		mIsMainSinger = false;

		mChorusEventStep = 0;
		mIsChorusJustStop = true;
		if(mIsMusicPlayed) {
			mIsMusicPlayed = false;
			llAudioEngine.stopMusic();
		}
	}

	public int getMusicTime(){

		// A non-main singer gets the partner's stream timestamp, which is -1 when the partner
		// player was set without an ijk player.
		if (mIsMainSinger) {
			return llAudioEngine.getMusicTime();
		}else {
			return (int)mCurMusicTs;
		}
	}


	/**
	 * Every call adds another 1 s repeating task to the timer. stopPublish and unInitSender
	 * cancel them.
	 */
	public void startCheckTimer(){
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Sends only after setCurChorusID. loopCount 9 means one attempt per tick, and
				// nothing is posted to the main looper from the Timer thread.
				if (mCurSendChorusId != null){
					sendMsgToAudience(mCurSendChorusId,AUDIENCE_MSG_TYPE_CHORUS_ID,9);
				}
			}
		};

		if (mNetStateTimer == null){
			mNetStateTimer = new Timer();
		}
		mNetStateTimer.schedule(timerTask,1000,1000);
	}

	public void setPartnerPlayer(VideoPlayer player) {
		SDKToolkit.INKELOGE("ljc","setPartnerPlayer:" + player);
		// Wrapping a null player is allowed; the else branch then resets mCurMusicTs to -1.
		mPartnerPlayer = new WeakReference<>(player);
		if (mPartnerPlayer.get() != null && mPartnerPlayer.get().ijkMediaPlayer != null){
			mPartnerPlayer.get().ijkMediaPlayer.setOnInfo2Listener(new IMediaPlayer.OnInfo2Listener() {
				@Override
				public boolean onInfo(int what, int extra, int extra2, Object handle) {
					return false;
				}
			});
		}else {
			mCurMusicTs = -1;
			SDKToolkit.INKELOGE("ljc","ijkMediaPlayer is null!");
		}
	}

	public void setVoiceGain(int gain) {
		llAudioEngine.setVoiceGain(gain);
	}
	public void setMusicGain(int gain) {
		llAudioEngine.setMusicGain(gain);
	}
	public void setMusicTone(int tone) {
		llAudioEngine.setMusicTone(tone);
	}

	public void setMusicScaleTempo(float spead) {
		llAudioEngine.setMusicScaleTempo(spead);
	}

	public void setAudioEffectParams(String param) {
		llAudioEngine.setAudioEffectParams(param);
	}

	public void setAudioMute(boolean bMute) {

		SDKToolkit.INKELOGE("ljc","setAudioMute,bMute="+bMute);

		llAudioEngine.setAudioMute(bMute);  //转让给 引擎设置静音

	}

	Timer timer;
	long fakeFrameCount = 0;

	/**
	 * The period uses integer division: fps 30 gives 33 ms. fps 0 throws ArithmeticException, and
	 * fps above 1000 gives a period of 0, which Timer.schedule rejects. Each call adds a task to
	 * the same timer.
	 */
	public void startSendEmptyYUV(int width, int height, int fps) {
		SDKToolkit.INKELOGE("ljc","startSendEmptyYUV");
		if (timer == null) {
			timer = new Timer();
		}

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 2, (long) (1000 / fps));
	}

	/**
	 * Cancels every task scheduled by startSendEmptyYUV; the next start creates a new Timer.
	 */
	public void stopSendEmptyYUV() {
		SDKToolkit.INKELOGE("ljc","stopSendEmptyYUV");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		fakeFrameCount = 0;
	}


	public void setCurChorusID(String cid) {
		mCurSendChorusId = cid;
	}

	public void setPusherRole(int role) {
		SDKToolkit.INKELOGE("ljc","setPusherRole:" + role);
		mPusherRole = role;
	}

	/**
	 * Delay above 1000 maps to 100, 201 to 1000 maps to 10, and anything else to 0.
	 */
	public int getNetWorkState(){

		if(mCurDelayTime > 1000){
			return 100;
		}else if(mCurDelayTime > 200){
			return 10;
		}else {
			return 0;
		}
	}

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mIsChorusJustStop = true;
        unInitSender();
        SDKToolkit.INKELOGE("ljc","llsender finalize");
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		SDKToolkit.INKELOGE("ljc","llsender onReceive networkClass:" + NetworkUtil.getNetworkClass(context));
	}
	
	public void enableVoiceEcho(int mode)
    {
    	if (llAudioEngine != null)
    	{
    		llAudioEngine.enableVoiceEchoType(mode);
    	}
    }

	public void setNeedMutePartner(boolean value){
		mIsNeedMute = value;
	}

	static byte[] fakeH264I = new byte[]{
			0x00,0x00,0x00,0x01,0x67,0x64,0x00,0x0a,(byte)0xac,(byte)0xd9,0x5e,(byte)0xff,(byte)0xc0,0x04,(byte)0xc0,0x05,0x04,0x00,0x00,0x03,0x00,0x04,0x00,0x00,0x03,0x00,(byte)0xc8,0x3c,0x48,(byte)0x96,0x58,0x00,0x00,0x00,0x01,0x68,(byte)0xeb,(byte)0xe3,(byte)0xcb,0x22,(byte)0xc0,0x00,0x00,0x01,0x65,(byte)0x88,(byte)0x84,0x00,0x2b,(byte)0xff,(byte)0xfe,(byte)0xd8,(byte)0xe7,
			(byte)0xf3,0x2c,(byte)0xac,0x65,(byte)0xf2,(byte)0xb0,0x2d,
	};

	static byte[] fakeH264P1 = new byte[]{
			0x00,0x00,0x00,0x01,(byte)0x41,(byte)0x9a,0x24,0x6c,0x42,(byte)0xbf,(byte)0xfe,(byte)0xc0
	};


}
