/*
 * Orders chat messages by msgid, and by seq_id when the msgids match: ascending when order is 0,
 * descending otherwise. A null argument compares equal to anything.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class MessageSorter implements Comparator<IChatMessage> {
    private final static String TAG = "MessageSorter";
    private int order = 0; //0 升序, 其他值 降序

    public MessageSorter() {
    }

    public MessageSorter(int order) {
        this.order = order;
    }

    @Override
    public int compare(IChatMessage o1, IChatMessage o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }

        int r = 0;
        long msgId = o1.getMsgid() - o2.getMsgid();
        if (msgId != 0) {
            r = (o1.getMsgid() - o2.getMsgid()) > 0 ?1 : -1;
        }

        if (r == 0) { // msgid相同时按seq排序
            long seq = o1.getSeq_id() - o2.getSeq_id();
            if (seq != 0) {
                r = (o1.getSeq_id() - o2.getSeq_id()) > 0 ? 1 : -1;
            }
            // The direction applies to both keys: equal msgids with seq 2 and 6 give -1 ascending
            // and 1 descending.
            return r * (this.order == 0 ? 1 : -1);
        } else {
            return r * (this.order == 0 ? 1 : -1);
        }
    }
}
