/*
 * Shows a vertically paged feed of user cards in which the single fully visible card plays its
 * voice clip, along with a static cover or looping video background, and a progress bar. Data
 * arrives through TimelinePresenter callbacks and is appended to timelineList, which backs the
 * adapter. The scroll listener decides which card is current, and currentPosition plus holder then
 * drive every start, pause and stop call on the two players. Lifecycle callbacks, EventBus events
 * and item clicks set shouldResume, which lets playback continue after a drag or a trip away from
 * the screen.
 */
package com.galleza.soulmatch.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.IMMessageListActivity;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.UserPageActivity;
import com.galleza.soulmatch.base.BaseFragment;
import com.galleza.soulmatch.lab.LabActivity;
import com.galleza.soulmatch.player.AudioPlayer;
import com.galleza.soulmatch.player.VideoPlayerUtils;
import com.galleza.soulmatch.timeline.model.LikeRequestResult;
import com.galleza.soulmatch.timeline.model.TimelineDataBean;
import torviNor.widget.SafeLinearLayoutManager;
import com.galleza.soulmatch.GlobalContext;
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.image.ImageLoader2;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackChatClick;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLikeClick;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPictureClick;
import com.quavatro.ingkee.mechanism.track.codegen.TrackRecCardShow;
import com.galleza.soulmatch.UserManager;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class TimelineFragment extends BaseFragment implements
        VideoPlayerUtils.ErrorListener, VideoPlayerUtils.StartListener, AudioPlayer.ErrorListener,
        TimelineAdapter.OnItemClickListener, TimelineContract.View {


    private RecyclerView recyclerView;
    private TextView debugText;
    private View errorView;
    private LinearLayoutManager layoutManager;
    private TimelineAdapter adapter;
    private TimelinePresenter timelinePresenter;
    private SafetySimpleDraweeView loadingView;
    /**
     * Backing data for the adapter, which is handed this list in initViews; each insertion and
     * removal below is followed by the matching adapter notify call so positions stay in step.
     */
    private ArrayList<TimelineDataBean> timelineList = new ArrayList<>();
    /**
     * Set when playback should continue later (by checkResumeNeeded, or by startPlayback while the
     * fragment is not resumed) and cleared at the start of every startPlayback call.
     */
    private boolean shouldResume = false;
    private boolean dragging = false;
    /**
     * Index into timelineList of the card treated as playing; holder is refreshed from it in
     * updateCurrentPosition.
     */
    private int currentPosition = 0;
    /**
     * View holder of the current card; may be null when the RecyclerView has not yet laid out that
     * position, so every use checks for null.
     */
    private TimelineAdapter.TimeLineViewHolder holder;
    private AudioPlayer audioPlayer;
    private VideoPlayerUtils videoPlayer;
    private CountDownTimer progressTimer;
    /**
     * Raised by onAudioError or onVideoError so that startPlayback can abandon the remaining steps
     * when a step fails.
     */
    private boolean playbackError = false;
    /**
     * When true, audio and video play, pause and stop calls return at once without touching the
     * player.
     */
    private boolean audioDisabled = false;
    private boolean videoDisabled = false;
    /**
     * Extra text from TimelineDebugEvent shown in front of the current card's toString in lab
     * mode.
     */
    private String debugMessage = "";
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        // initViews must run before initPlayers, because initPlayers requests the timeline and the
        // load callbacks use the adapter, recyclerView and errorView set up here.
        initViews();
        initPlayers();
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Advances to the next card only if one exists; the smooth scroll ends in the idle state,
     * where the scroll listener performs the actual playback switch.
     */
    public void onEventMainThread(PlayNextEvent event){
        if (currentPosition + 1 < timelineList.size()){
            recyclerView.smoothScrollToPosition(currentPosition + 1);
        }
    }

    public void onEventMainThread(com.galleza.soulmatch.lab.LabModeCloseEvent event){
        debugText.setVisibility(View.GONE);
    }

    public void onEventMainThread(TimelineDebugEvent event){
        if (LabActivity.labModeEnabled){
            debugMessage = event.message;
            updateDebugText(false);
        }
    }

    /**
     * Only reacts when the connection is lost while audio is playing: the pause icon is shown and
     * playback is stopped, not paused, so progress resets and shouldResume is not set.
     */
    public void onEventMainThread(com.galleza.soulmatch.base.network.NetworkChangeEvent event){
        boolean isOk = event.isConnected();
        AppLog.debug("TimelineFragment:网络状态被改变，是否联通：" + isOk);
        if (!isOk && isAudioPlaying()){
            if (holder != null) {
                holder.pauseIcon.setVisibility(View.VISIBLE);
            }
            stopPlayback();
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.home_timeline_net_tips2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("TimelineFragment:fragment onResume");
        // Assumes the host is HomeActivity; tab 0 is taken as this feed's tab, and playback
        // resumes only if shouldResume was set earlier.
        if (((HomeActivity) getActivity()).getCurrentTab() == 0) {
            resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug("TimelineFragment:fragment onPause");
        // Must come before pausePlayback, since after pausing isAudioPlaying would report false
        // and the resume request would be lost.
        checkResumeNeeded();
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees both players and drops the EventBus registration made in onCreateView.
        audioPlayer.release();
        videoPlayer.release();
        EventBus.getDefault().unregister(this);
        VideoManager.stopSDKLog();
    }

    private void initViews() {
        debugText = (TextView) rootView.findViewById(R.id.tv_timeline_test);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_timeline_list);
        errorView = rootView.findViewById(R.id.layout_timeline_error);
        adapter = new TimelineAdapter(getContext());
        layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 设置 RecycleView 滚动行为
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Snapping makes each scroll settle on exactly one full-height card, so the idle handler
        // below can rely on first and last visible positions being equal.
        snapHelper.attachToRecyclerView(recyclerView);
        adapter.setData(timelineList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // ------------------------------------- ↓ ↓ ↓ 检查界面切换到哪个 item ↓ ↓ ↓ -------------------------------------
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 不处于拖动状态
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Equal first and last visible positions mean a single card fills the list;
                    // while the snap is still settling, the state is ignored.
                    if (lastItemPosition == firstItemPosition) {
                        // 中间页面完全可见
                        AppLog.debug("TimelineFragment:界面停止滚动" + timelineList.size());
                        if (lastItemPosition < 0 | lastItemPosition >= timelineList.size()) {
                            // 获取到的位置不正确，不作处理
                            return;
                        }
                        // Same card as before the drag: only resume (effective only if the drag
                        // start set shouldResume), without re-preparing media.
                        if (lastItemPosition == currentPosition) {
                            // 当前页面与滚动前一致
                            AppLog.debug("TimelineFragment:当前显示界面没有改变");
                            resumePlayback();
                            loadMoreIfNeeded();
                            dragging = false;
                            return;
                        }
                        // Order matters: the old card's media stops, then position and holder move
                        // to the new card, then startPlayback(true) prepares the new URLs, and
                        // only then the trim may shift positions down by 20.
                        stopPlayback();
                        updateCurrentPosition(lastItemPosition);
                        startPlayback(true);
                        trimTimelineList();
                        loadMoreIfNeeded();
                        dragging = false;
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 开始拖动，暂停播放
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // A drag that starts while a single card is visible is ignored, so playback is
                    // not paused.
                    if (lastItemPosition == firstItemPosition) {
                        AppLog.debug("TimelineFragment:不正确的拖动状态，不响应");
                        return;
                    }
                    if (!dragging) {
                        dragging = true;
                    }
                    // Records whether audio was playing before pausing, so the idle handler can
                    // resume if the user settles back on the same card.
                    checkResumeNeeded();
                    pausePlayback();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rootView.findViewById(R.id.tv_timeline_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the error layout and asks for the list again; success or failure comes
                // back through onTimelineLoaded or onTimelineLoadFailed.
                timelinePresenter.requestTimeline();
                errorView.setVisibility(View.GONE);
            }
        });
        loadingView = (SafetySimpleDraweeView) rootView.findViewById(R.id.dv_timeline_loading);
        // Loads the animated loading drawable; showLoading toggles its visibility.
        ImageLoader2.loadResource(loadingView, R.drawable.home_loading,true);
    }

    private void loadMoreIfNeeded() {
        // Requests more when the current card is one of the last two, for example size 10 and
        // position 8 gives 8 >= 8; on an empty list the right side is -2, so a request is always
        // made.
        if (currentPosition >= timelineList.size() - 2){
            AppLog.debug("TimelineFragment:加载更多");
            timelinePresenter.requestTimeline();
        }
    }

    private void trimTimelineList() {
        // Keeps the list bounded: with 50 cards and position 25, the first 20 are dropped and
        // position becomes 5.
        if (timelineList.size() >= 50 && currentPosition > 19) {
            AppLog.debug("TimelineFragment:删减列表 0-19");
            for (int i = 0; i < 20; i++) {
                timelineList.remove(0);
            }
            adapter.notifyItemRangeRemoved(0, 20);
            // Also re-fetches holder for the shifted index, since holder lookups are by adapter
            // position.
            updateCurrentPosition(currentPosition - 20);
            // 部分要用到up 上个视图的地方需要刷新
            int notiStart = currentPosition - 1;
            notiStart = notiStart >= 0 ? notiStart : 0;
            adapter.notifyItemRangeChanged(notiStart,3, 1001);
        }
    }

    private void updateDebugText(boolean isNeedReset) {
        // Guards the get below against an empty list.
        if (currentPosition < 0 || timelineList.isEmpty()){
            return;
        }
        if (LabActivity.labModeEnabled){
            if (debugText.getVisibility() != View.VISIBLE){
                debugText.setVisibility(View.VISIBLE);
            }
            if (isNeedReset){
                debugMessage = "";
            }
            final String str = debugMessage + timelineList.get(currentPosition).toString();
            debugText.setText(str);
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Entry point for playing the current card: isNeedReset true prepares fresh media URLs, false
     * resumes what the players already hold. Audio runs first, then the background, and each step
     * can flag playbackError, which ends the call before the wave animation and progress timer
     * start.
     */
    private synchronized void startPlayback(boolean isNeedReset) {
        if (currentPosition < 0 || timelineList.isEmpty()){
            return;
        }
        shouldResume = false;
        // Not in the resumed state, for example another screen in front: remember to play instead,
        // so onResume or resumePlayback picks it up.
        if (!isResumed()) {
            AppLog.debug("TimelineFragment:已经切换到其它页面，不开始播放");
            shouldResume = true;
            return;
        }
        AppLog.debug("TimelineFragment:开始播放：" + isNeedReset);
        // Cleared before the steps because onAudioError and onVideoError set it, including
        // synchronously when a URL is empty.
        playbackError = false;
        playAudio(isNeedReset);
        if (playbackError) {
            return;
        }
        playVideoBackground(isNeedReset);
        if (playbackError) {
            return;
        }
        if (holder != null) {
            holder.pauseIcon.setVisibility(View.GONE);
            holder.voiceWaveView.start();
            startProgressTimer();
        }
    }

    /**
     * Unlike stopPlayback, keeps the progress bar value and player state so startPlayback(false)
     * can continue from where it was.
     */
    public void pausePlayback() {
        AppLog.debug("TimelineFragment:暂停播放");
        pauseAudio();
        pauseVideo();
        if (holder != null) {
            holder.voiceWaveView.stop();
            cancelProgressTimer();
        }
    }

    /**
     * No-op unless some earlier path set shouldResume; resumes without re-preparing media.
     */
    public void resumePlayback() {
        if (shouldResume) {
            startPlayback(false);
        }
    }

    /**
     * Only ever sets the flag; clearing happens in startPlayback.
     */
    public void checkResumeNeeded() {
        if (isAudioPlaying()) {
            AppLog.debug("TimelineFragment:需要续播：是");
            shouldResume = true;
        } else {
            AppLog.debug("TimelineFragment:需要续播：否");
        }
    }

    private boolean isAudioPlaying() {
        if (audioPlayer != null){
            return audioPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Full stop for leaving a card: players stop, the animation and timer end and progress returns
     * to 0.
     */
    private void stopPlayback() {
        AppLog.debug("TimelineFragment:停止播放");
        stopAudio();
        stopVideo();
        if (holder != null) {
            holder.voiceWaveView.stop();
            cancelProgressTimer();
            holder.progressBar.setProgress(0);
        }
    }

    private void playAudio(boolean isNeedReset) {
        // Debug text is refreshed even when audio is disabled; a reset clears the prior debug
        // message.
        updateDebugText(isNeedReset);
        if (audioDisabled){
            return;
        }
        // Prepares a new source on a card change or when the player has nothing prepared;
        // otherwise start() just continues the paused clip.
        if (isNeedReset || !audioPlayer.isPrepared()){
            final String url = timelineList.get(currentPosition).mVoiceUrl;
            if (TextUtils.isEmpty(url)){
                AppLog.debug("TimelineFragment:播放声音的url为空");
                onAudioError();
                return;
            }
            AppLog.debug("TimelineFragment:播放声音url：" + url);
            audioPlayer.prepare(url);
            // mFlagPlayed ensures the card-show tracking event is sent once per card object, even
            // if the card is prepared again later.
            if (!(timelineList.get(currentPosition).mFlagPlayed)){
                timelineList.get(currentPosition).mFlagPlayed = true;
                TrackRecCardShow t = new TrackRecCardShow();
                t.card_id = timelineList.get(currentPosition).mCardId;
                t.send_uid = timelineList.get(currentPosition).mUserInfo.mUid;
                t.view_uid = UserManager.getInstance().getUid();
                Trackers.getInstance().sendTrackData(t);
            }
        }
        audioPlayer.start();
    }

    private void playVideoBackground(boolean isNeedReset) {
        if (videoDisabled){
            return;
        }
        if (holder != null) {
            final int bgType = timelineList.get(currentPosition).mBgType;
            // Background type 1 keeps the cover image shown; type 2 plays a video behind it; any
            // other value leaves the background untouched.
            if (bgType == 1) {
                // 静态背景
                AppLog.debug("TimelineFragment:展示静态背景");
                holder.backgroundView.setCoverVisibility(View.VISIBLE);
            } else if (bgType == 2) {
                // 视频背景
                if (isNeedReset || !videoPlayer.isPrepared()) {
                    // The cover stays visible until onVideoStart hides it, so no blank texture
                    // shows while the video buffers.
                    holder.backgroundView.setCoverVisibility(View.VISIBLE);
                    final String bgUrl = timelineList.get(currentPosition).mBgUrl;
                    AppLog.debug("TimelineFragment:展示视频背景：bgUrl=" + bgUrl);
                    if (TextUtils.isEmpty(bgUrl)) {
                        onVideoError();
                        return;
                    }
                    // 数据准备
                    videoPlayer.prepare(bgUrl, holder.backgroundView.getTextureView());
                    videoPlayer.setOnErrorListener(this);
                    // Re-attached here because stopVideo clears the start listener.
                    videoPlayer.setOnStartListener(this);
                }
                // 显示播放视频
                videoPlayer.start();
            }
        }
    }

    private void pauseVideo() {
        if (videoDisabled){
            return;
        }
        if (videoPlayer != null){
            videoPlayer.pause();
        }
    }

    private void pauseAudio() {
        if (audioDisabled){
            return;
        }
        if (audioPlayer != null){
            audioPlayer.pause();
        }
    }

    public void stopVideo() {
        if (videoDisabled){
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
            // Detaching the start listener stops a late start callback from a stopped video from
            // hiding the cover on the next card.
            videoPlayer.setOnStartListener(null);
        }
    }

    public void stopAudio() {
        if (audioDisabled){
            return;
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    // 播放进度条相关
    private void updateProgress() {
        // Progress is the audio position as a percent of duration, for example 7500 of 30000 ms
        // gives 25; an unknown or zero duration shows 0.
        if (holder != null && audioPlayer != null) {
            int progress = 0;
            if (audioPlayer.getDuration() > 0 && audioPlayer.getCurrentPosition() >= 0) {
                progress = (int) ((float)audioPlayer.getCurrentPosition() / audioPlayer.getDuration() * 100);
            }
            holder.progressBar.setProgress(progress);
        }
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        // A very long countdown used as a 100 ms ticker; if it ever finishes while audio still
        // plays, onFinish restarts it.
        progressTimer = new CountDownTimer(100000000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateProgress();
            }

            @Override
            public void onFinish() {
                if (audioPlayer != null && audioPlayer.isPlaying()){
                    progressTimer.start();
                }
            }
        };
        progressTimer.start();
    }

    private void cancelProgressTimer() {
        // 进度计时器可能尚未启动
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    // 播放器相关
    private void initPlayers() {
        // Both players report errors and the video player reports start to this fragment; the
        // presenter's first request starts the initial load.
        VideoManager.startSDKLog();
        audioPlayer = new AudioPlayer();
        audioPlayer.setOnErrorListener(this);
        videoPlayer = new VideoPlayerUtils();
        videoPlayer.setOnErrorListener(this);
        videoPlayer.setOnStartListener(this);
        timelinePresenter = new TimelinePresenter(this);
        timelinePresenter.requestTimeline();
    }

    @Override
    public String getTitle() {
        return GlobalContext.getString3(R.string.home_tab_timeline);
    }


    @Override
    public void onTimelineLoaded(ArrayList<TimelineDataBean> timelineBeanArrayList) {
        // 如果多次加载成功只继续播放最上层
        final boolean needPlay = (timelineList.size() == 0 && timelineBeanArrayList.size() > 0);
        final int count = timelineBeanArrayList.size();
        final int currentSize = timelineList.size();
        // The old last item is refreshed as well as the new ones inserted, for example currentSize
        // 10 and count 10 inserts 10 to 19 and changes 9.
        final int startPosition = currentSize - 1 < 0 ? 0 : currentSize - 1;
        timelineList.addAll(timelineBeanArrayList);
        adapter.notifyItemRangeInserted(currentSize, count);
        if (currentSize > 0) {
            adapter.notifyItemChanged(startPosition);
        }
        AppLog.debug("TimelineFragment:当前列表总数为：" + timelineList.size());
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
        if (needPlay){
            // The delay gives the RecyclerView time to lay out the new items so
            // findViewHolderForAdapterPosition can return a holder; the check skips the work if
            // the screen has gone away meanwhile.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing() || isDetached()){
                        return;
                    }
                    updateCurrentPosition(0);
                    startPlayback(true);
                }
            }, 500);
        }
    }

    /**
     * Moves the current index and looks up its holder; the lookup returns null for a position that
     * is not laid out.
     */
    private void updateCurrentPosition(int currentPosition){
        AppLog.debug("TimelineFragment:当前展示的item为列表中的：" + (currentPosition + 1) + " of " + timelineList.size());
        this.currentPosition = currentPosition;
        holder = (TimelineAdapter.TimeLineViewHolder) recyclerView.findViewHolderForAdapterPosition(this.currentPosition);
    }

    @Override
    public void onLikeSuccess(LikeRequestResult likeRequestResult) {
        TrackLikeClick t = new TrackLikeClick();
        t.card_id = likeRequestResult.mCardId;
        t.send_uid = likeRequestResult.mAuthorId;
        t.view_uid = UserManager.getInstance().getUid();
        Trackers.getInstance().sendTrackData(t);
        handleLikeResult(likeRequestResult);
    }

    @Override
    public void onTimelineLoadFailed() {
        // 网络加载失败
        AppLog.debug("TimelineFragment:获取列表失败");
        if (timelineList.size() == 0){
            recyclerView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }else{
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.home_timeline_net_error1));
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        final int visibility = isShow ? View.VISIBLE : View.GONE;
        loadingView.setVisibility(visibility);
    }

    /**
     * Marks each card with the liked id as liked: the current card is updated directly through
     * holder, any other match through notifyItemChanged. The mutual-like screen opens only when
     * the liked card is the current one and the relation value is 3.
     */
    private void handleLikeResult(LikeRequestResult likeRequestResult){
        AppLog.debug("TimelineFragment:收到喜欢请求的回调");
        int position = -1;
        for (int i = 0; i < timelineList.size(); i++) {
            if (timelineList.get(i).mCardId == likeRequestResult.mCardId){
                AppLog.debug("TimelineFragment:将喜欢数据更新进列表，position = " + i);
                timelineList.get(i).mFlagIsLike = 1;
                if (i == currentPosition){
                    position = i;
                    if (holder != null){
                        holder.likeIcon.setImageResource(R.mipmap.ic_home_love_pressed);
                        AppLog.debug("TimelineFragment:展示喜欢,position=" + position);
                    }
                }else{
                    adapter.notifyItemChanged(i);
                }
            }
        }
        if (position != -1 && currentPosition == position && likeRequestResult.mUserRelation == 3){
            AppLog.debug("TimelineFragment:触发相互喜欢");
            BothLikeActivity.start(getActivity(), timelineList.get(position));
        }
    }

    @Override
    public void onLikeClick(int position) {
        // Ignores out-of-range positions and cards already marked liked, so repeated taps send no
        // duplicate requests.
        if (position >= 0 && position < timelineList.size()){
            if (timelineList.get(position).mFlagIsLike != 1) {
                AppLog.debug("TimelineFragment:喜欢被点击，position=" + position);
                // 发起喜欢请求
                timelinePresenter.like(timelineList.get(position));
            }
        }
    }

    @Override
    public void onChatClick(int position) {
        TimelineDataBean.TimelineUserInfo userInfo = timelineList.get(position).mUserInfo;
        // 跳转到聊天界面
        Intent intent = new Intent(getContext(), IMMessageListActivity.class);
        intent.putExtra("id", userInfo.mUid);
        intent.putExtra("name", userInfo.mNickName);
        intent.putExtra("avatar", userInfo.mAvatarUrl);
        intent.putExtra("gender", userInfo.mSex);
        startActivity(intent);
        TrackChatClick t = new TrackChatClick();
        t.card_id = timelineList.get(position).mCardId;
        t.send_uid = timelineList.get(position).mUserInfo.mUid;
        t.view_uid = UserManager.getInstance().getUid();
        Trackers.getInstance().sendTrackData(t);
    }

    @Override
    public void onPlayClick(int position) {
        // Taps on a card other than the current one are ignored; on the current card the tap
        // toggles between resuming and pausing.
        if (position == currentPosition){
            if (!isAudioPlaying()){
                startPlayback(false);
            }else{
                if (holder != null) {
                    holder.pauseIcon.setVisibility(View.VISIBLE);
                }
                pausePlayback();
            }
        }
    }

    @Override
    public void onPictureClick(int position) {
        Activity activity = getActivity();
        if (activity != null){
            new UserPageActivity.UserPageLauncher(activity, timelineList.get(position).mUserInfo.mUid).launch();
        }
        TrackPictureClick t = new TrackPictureClick();
        t.card_id = timelineList.get(position).mCardId;
        t.send_uid = timelineList.get(position).mUserInfo.mUid;
        t.view_uid = UserManager.getInstance().getUid();
        Trackers.getInstance().sendTrackData(t);
    }

    /**
     * Besides stopping playback, sets playbackError so an in-progress startPlayback skips the
     * video and animation steps.
     */
    @Override
    public void onAudioError() {
        // 声音播放失败
        ToastHelper.showDelayed(GlobalContext.getString3(R.string.home_timeline_net_tips1));
        AppLog.debug("TimelineFragment:声音播放遇到问题");
        playbackError = true;
        stopPlayback();
    }

    @Override
    public void onVideoStart() {
        if (holder != null) {
            // 视频开始
            holder.backgroundView.setCoverVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shares the toast and stop path with audio errors, so a failed background also stops the
     * voice clip.
     */
    @Override
    public void onVideoError() {
        // 背景视频播放失败
        ToastHelper.showDelayed(GlobalContext.getString3(R.string.home_timeline_net_tips1));
        AppLog.debug("TimelineFragment:背景播放遇到问题");
        playbackError = true;
        stopPlayback();
    }
}
