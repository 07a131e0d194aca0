/*
 * Serializable list of score_info entries; each entry stores a raw portrait string that
 * getPortrait runs through ImageUrlHelper.decode on every read.
 */
package com.quavatro.ingkee.business.user.account.event;

import com.quavatro.ingkee.mechanism.image.ImageUrlHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateTop3Rank implements Serializable {

    public ArrayList<UpdateTop3RankData> score_info;

    public static class UpdateTop3RankData implements Serializable {

        public String portrait;

        public String getPortrait() {
            return ImageUrlHelper.decode(portrait);
        }
    }

}
