/*
 * Response model listing guest-account uid ranges, with a static check of whether a uid lies in
 * the first range. The debug string also shows only that first range.
 */
package com.quavatro.ingkee.business.user.visitor.entity;

import com.galleza.soulmatch.AppConfig;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.galleza.soulmatch.CollectionUtils;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.List;

/**
 * 游客账号所在的UID区间Entity
 */

public class VisitorIdRangeEntity extends BaseModel {

    public List<RangeEntity> data;

    private static class RangeEntity implements ProguardKeep {
        public String from;
        public String to;

        @Override
        public String toString() {
            return "RangeEntity{" +
                    "from='" + from + '\'' +
                    ", to='" + to + '\'' +
                    '}';
        }
    }

    /**
     * Outside debug builds this returns an empty string.
     */
    public String toString() {
        String str = "";
        if (AppConfig.DEBUG) {
            str = "VisitorIdRangeEntity{" +
                    "data=" + (CollectionUtils.isEmpty(data) ? data : data.get(0)) +
                    '}';
        }
        return str;
    }

    public static boolean isVisitor(int targetId, VisitorIdRangeEntity entity) {
        if (entity == null || CollectionUtils.isEmpty(entity.data)) {
            return false;
        }
        RangeEntity range = entity.data.get(0);
        // Bounds that fail to parse stay 0, so two bad bounds give the empty range and a false
        // result.
        long from = 0, to = 0;
        try {
            from = Long.valueOf(range.from);
            to = Long.valueOf(range.to);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The range is half-open: with from 1000 and to 2000, uid 1999 matches but 2000 does not.
        return targetId >= from && targetId < to;
    }
}
