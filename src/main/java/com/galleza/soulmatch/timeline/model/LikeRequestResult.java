package com.galleza.soulmatch.timeline.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Body of a like response; each field is filled from the JSON key named in its annotation.
 */
public class LikeRequestResult implements ProguardKeep {

    @SerializedName("user_relation")
    public int mUserRelation;
    @SerializedName("card_id")
    public int mCardId;
    @SerializedName("author_uid")
    public int mAuthorId;
    @SerializedName("message")
    public String message;

    /** user_relation by ordinal: none, I like the author, the author likes me, mutual, blocked. */
    public enum Relation { NONE, LIKE, LIKED, MUTUAL, BLACK }
}
