/*
 * Orders chat messages by version_id, then by seq_id on a tie: ascending when order is 0,
 * descending for any other value. A null argument compares equal.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class VersionIdSorter implements Comparator<IChatMessage> {
    private final static String TAG = "MessageSorter";
    private int order = 0; //0 升序, 其他值 降序

    public VersionIdSorter() {
    }

    public VersionIdSorter(int order) {
        this.order = order;
    }

    @Override
    public int compare(IChatMessage o1, IChatMessage o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }

        int r = 0;
        // msgId holds the version_id difference. Versions 10 and 8 give 1 before the direction is
        // applied, so with order 0 version 8 comes first.
        long msgId = o1.getVersion_id() - o2.getVersion_id();
        if (msgId != 0) {
            r = (o1.getVersion_id() - o2.getVersion_id()) > 0 ?1 : -1;
        }

        if (r == 0) { // 版本号相同时按seq排序
            long seq = o1.getSeq_id() - o2.getSeq_id();
            if (seq != 0) {
                r = (o1.getSeq_id() - o2.getSeq_id()) > 0 ? 1 : -1;
            }
            return r * (this.order == 0 ? 1 : -1);
        } else {
            return r * (this.order == 0 ? 1 : -1);
        }
    }
}
