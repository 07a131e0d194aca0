/*
 * Orders MessageBlock objects by min_msg_id alone: ascending when order is 0, descending for any
 * other value. max_msg_id is never read.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class MessageBlockSorter implements Comparator<MessageBlock> {
    private final static String TAG = "MessageSorter";
    private int order = 0; //0 升序, 其他值 降序

    public MessageBlockSorter() {
    }

    public MessageBlockSorter(int order) {
        this.order = order;
    }

    @Override
    public int compare(MessageBlock o1, MessageBlock o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }

        int r = 0;
        long minMsg = o1.min_msg_id - o2.min_msg_id;
        if (minMsg != 0) {
            // Only the sign is kept: min ids 5 and 9 give -1, which becomes 1 when order is
            // nonzero.
            r = (o1.min_msg_id - o2.min_msg_id) > 0 ?1 : -1;
        }

        return r * (this.order == 0 ? 1 : -1);
    }
}
