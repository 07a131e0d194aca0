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
}
