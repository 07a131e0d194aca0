/*
 * Binds timeline beans into RecyclerView rows with an avatar view, a caption, a cover background
 * and like and message buttons, forwarding taps to a TimelineListener with the row's position. The
 * constructor starts parsing one avatar SVGA that all rows share; rows bound before it is ready
 * are queued in pendingHolders and given the video when parsing completes. A partial rebind with
 * payload 1001 re-attaches only the click listeners, which refreshes the positions they carry
 * without redrawing the row.
 */
package com.galleza.soulmatch.timeline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.custom.HomeAvatarView;
import com.galleza.soulmatch.custom.HomeTextView;
import com.galleza.soulmatch.custom.TimeLineBackgroundView;
import com.galleza.soulmatch.timeline.model.TimelineDataBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimeLineViewHolder> {
    private List<TimelineDataBean> dataList = new ArrayList<>();

    /**
     * Null until the avatar SVGA finishes parsing, and it stays null if the parse fails.
     */
    private SVGAVideoEntity svgaVideo = null;

    /**
     * Holders bound before svgaVideo was ready; a holder bound more than once in that time appears
     * more than once and simply receives the same video again.
     */
    private List<TimelineAdapter.TimeLineViewHolder> pendingHolders = new ArrayList<>();

    private TimelineListener listener;
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull TimelineAdapter.TimeLineViewHolder holder, int position) {
        TimelineDataBean bean = dataList.get(position);

        // A recycled row may have shown its play button, so every full bind hides it.
        if(holder.playButton.getVisibility() != View.GONE) {
            holder.playButton.setVisibility(View.GONE);
        }

        // Avatar
        if(svgaVideo != null) {
            // 如果加载完毕，直接赋值
            holder.avatarView.setAvatarSvga(svgaVideo);
        } else {
            // Queued holders get the video in loadAvatarSvga's onComplete instead of here.
            pendingHolders.add(holder);
        }

        holder.avatarView.setAvatar(bean.mUserInfo.mAvatarUrl);
        // Sex value 1 is passed as male; every other value, including unknown ones, shows the
        // female icon.
        holder.avatarView.setInfo(bean.mUserInfo.mBirth, bean.mUserInfo.mSex == 1);

        // TextView
        holder.textView.setText(bean.mStrCaption);

        // BackgroundView
        String coverUrl = "";
        // Type 1 takes the background URL and type 2 the cover URL; any other type sets an empty
        // URL, and the cover is made visible whichever URL was picked.
        if(bean.mBgType == 1) {
            coverUrl = bean.mBgUrl;
        } else if(bean.mBgType == 2) {
            coverUrl = bean.mCoverUrl;
        }

        holder.backgroundView.setImageURI(coverUrl);
        holder.backgroundView.setCoverVisibility(View.VISIBLE);


        // loveButton
        holder.loveButton.setImageResource(bean.mFlagIsLike == 1 ? R.mipmap.ic_home_love_pressed : R.mipmap.ic_home_love_normal);
        // MessageButton不用设置

        // progressBar
        holder.progressBar.setProgress(0); // 绑定时重置进度

        // Each listener captures this position value, so it reports the index the row had at its
        // last full bind or 1001 rebind.
        bindClickListeners(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(!payloads.isEmpty()) {
            for(Object obj : payloads) {
                // Each payload is unboxed as an int, so a non-Integer payload throws
                // ClassCastException and a null one NullPointerException; values other than 1001
                // do nothing.
                switch ((int) obj) {
                    case 1001:
                        bindClickListeners(holder, position);

                        break;
                }
            }
        } else {
            // With no payloads the base implementation falls back to the full two-argument bind
            // above.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_timeline_item, parent, false);

        TimeLineViewHolder holder = new TimeLineViewHolder(view);
        return holder;
    }


    public TimelineAdapter(Context context) {
        this.context = context;

        // Parsing starts here, before any data is set, so rows bound before it completes are
        // queued in pendingHolders.
        loadAvatarSvga();
    }

    public void setData(List<TimelineDataBean> datas) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes show
        // through, and a null list makes getItemCount throw.
        dataList = datas;
        notifyDataSetChanged();
    }

    private void loadAvatarSvga() {
        SVGAParser parser = new SVGAParser(context);
        parser.parse("home/home_avatar.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                svgaVideo = svgaVideoItem;

                // A holder whose startSvga was called before the video arrived has isSvgaPlaying
                // already true, so it is started again now that it has a video item.
                for(TimelineAdapter.TimeLineViewHolder holder : pendingHolders) {
                    holder.avatarView.setAvatarSvga(svgaVideo);
                    if(holder.avatarView.isSvgaPlaying()) {
                        holder.avatarView.startSvga();
                    }
                }

                // Once svgaVideo is set, later binds take the direct branch and never add to this
                // list.
                pendingHolders.clear();
            }

            @Override
            public void onError() {
                // TODO Failed

            }
        });
    }

    public void setListener(TimelineListener listener) {
        this.listener = listener;
    }

    private void bindClickListeners(TimeLineViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Only the message button drops taps rejected by ImageUtil.isDoubleClick; row,
                // like and avatar taps reach the listener directly.
                if (ImageUtil.isDoubleClick(view)) return;

                if(listener != null) {
                    listener.onMessageClick(position);
                }
            }
        });

        holder.loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(listener != null) {
                    listener.onLoveClick(position);
                }
            }
        });

        holder.avatarView.setOnAvatarClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(listener != null) {
                    listener.onAvatarClick(position);
                }
            }
        });
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class TimeLineViewHolder extends RecyclerView.ViewHolder {
        public HomeAvatarView avatarView;
        public HomeTextView textView;

        public ImageView msgButton;
        public ImageView loveButton;
        public ProgressBar progressBar;

        public TimeLineBackgroundView backgroundView;
        public ImageView playButton;

        public TimeLineViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.view_timeline_item_head_avatar);
            textView = itemView.findViewById(R.id.tv_timeline_item_text);

            msgButton = itemView.findViewById(R.id.btn_timeline_item_msg);
            loveButton = itemView.findViewById(R.id.btn_timeline_item_love);
            progressBar = itemView.findViewById(R.id.pb_timeline_item_bar);

            backgroundView = itemView.findViewById(R.id.dv_timeline_item_bg);
            playButton = itemView.findViewById(R.id.iv_timeline_item_play);
        }
    }

    public interface TimelineListener {
        void onItemClick(int position);
        void onMessageClick(int position);
        void onLoveClick(int position);
        void onAvatarClick(int position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
