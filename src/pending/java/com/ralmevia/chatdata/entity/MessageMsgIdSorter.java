/*
 * Orders chat messages by msgid only: ascending when order is 0, descending for any other value. A
 * null on either side compares equal.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class MessageMsgIdSorter implements Comparator<IChatMessage> {
    private final static String TAG = "MessageSorter";
    private int order = 0; //0 升序, 其他值 降序

    public MessageMsgIdSorter() {}

    public MessageMsgIdSorter(int order) {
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
            // Ids 7 and 3 give 1 with order 0 and -1 otherwise.
            r = (o1.getMsgid() - o2.getMsgid()) > 0 ?1 : -1;
        }

        return r * (this.order == 0 ? 1 : -1);
    }
}
