/*
 * One voice-feed card as parsed by Gson: the card's media URLs and caption, its like state, the
 * author profile in TimelineUserInfo and the ranking scores in Rank. toString prints a multi-line
 * debug dump of these fields, reporting only whether the background and cover URLs are empty, not
 * their values.
 */
package com.galleza.soulmatch.timeline.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TimelineDataBean implements ProguardKeep {

    /**
     * Dereferences mUserInfo and mRank directly; their field initializers give it objects to read
     * when the response leaves out "user" or "rank". The labels after mPos name the remaining Rank
     * fields in declaration order.
     */
    @Override
    public String toString() {
        return "\n" +
                "cardId=" + mCardId + "\n" +
                "mBgType=" + mBgType + "\n" +
                "mBgUrlIsEmpty=" + TextUtils.isEmpty(mBgUrl) + "\n" +
                "mCoverUrlIsEmpty=" + TextUtils.isEmpty(mCoverUrl) + "\n" +
                "mFlagIsLike=" + mFlagIsLike + "\n" +

                "mUid=" + mUserInfo.mUid + "\n" +
                "mSex=" + mUserInfo.mSex + "\n" +
                "mBirth=" + mUserInfo.mBirth + "\n" +
                "mCv=" + mCv + "\n" +
                "\n" +
                "mPos=" + mRank.mPos + "\n" +
                "用户类型=" + mRank.mUserType + "\n" +
                "新老用户=" + mRank.mUserLevel + "\n" +
                "在线得分=" + mRank.mOlScore + "\n" +
                "欢迎度=" + mRank.mPopScore + "\n" +
                "总分=" + mRank.mAllScore;
    }

    public class TimelineUserInfo implements ProguardKeep {
        @SerializedName("id")
        public int mUid;
        @SerializedName("gender")
        public int mSex;
        @SerializedName("birth")
        public String mBirth;
        @SerializedName("portrait")
        public String mAvatarUrl;
        @SerializedName("nick")
        public String mNickName;
    }

    public class Rank implements ProguardKeep {
        @SerializedName("pos")
        public int mPos;
        @SerializedName("user_type")
        public int mUserType;
        @SerializedName("user_level")
        public int mUserLevel;
        @SerializedName("online_score")
        public int mOlScore;
        @SerializedName("popular_score")
        public int mPopScore;
        @SerializedName("all_score")
        public int mAllScore;
    }

    @SerializedName("id")
    public int mCardId;
    @SerializedName("background_url")
    public String mBgUrl;
    @SerializedName("background_type")
    public int mBgType;
    @SerializedName("cover_url")
    public String mCoverUrl;
    @SerializedName("caption_text")
    public String mStrCaption;
    /**
     * Kept as the raw int sent by the server; no mapping to a boolean is done here.
     */
    @SerializedName("like_status")
    public int mFlagIsLike;

    @SerializedName("voice_url")
    public String mVoiceUrl;
    /**
     * Has no SerializedName, so Gson can fill it only from a key literally named mFlagPlayed;
     * otherwise it stays false until code sets it.
     */
    public boolean mFlagPlayed = false;

    @SerializedName("user")
    public TimelineUserInfo mUserInfo = new TimelineUserInfo();

    @SerializedName("rank")
    public Rank mRank = new Rank();

    @SerializedName("cv")
    public String mCv;
}
