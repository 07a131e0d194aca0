/*
 * Orders contacts by top_weight, then sort_key, then version_id, then local_update_time. Each key
 * sorts larger-first when order is 1, the default, and is reversed for any other value. A null on
 * either side compares equal.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class ContactSorter implements Comparator<IChatContact> {
    private int order = 1; //1 降序, 其他值 升序

    public ContactSorter() {}

    public ContactSorter(int order) {
        this.order = order;
    }

    @Override
    public int compare(IChatContact o1, IChatContact o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }

        // With top weights 2 and 5, i = 3, so the result is positive and the weight-5 contact
        // sorts first. Sorting uses only the sign, so the magnitudes 3 and 1 carry no meaning.
        int i = o2.getTop_weight() - o1.getTop_weight();
        if (i != 0) {
            return (i > 0 ? 3 : -1) * (this.order == 1? 1 : -1);  // top大优先
        }

        int r = 0;
        long seq = o2.getSort_key() - o1.getSort_key();
        if (seq != 0) {
            r = (o2.getSort_key() - o1.getSort_key()) > 0 ?1 : -1;
        }

        // If the sort_keys are equal, version_id decides. If the version_ids are also equal, r
        // stays zero so local_update_time decides.
        if (r == 0) {

            long version = o2.getVersion_id() - o1.getVersion_id();
            if (version != 0) {
                r = (o2.getVersion_id() - o1.getVersion_id()) > 0 ?1 : -1;
            }
            if (version == 0) {
                r = 0;
            }
        }

        if (r == 0) {
            long local_update_time = o2.getLocal_update_time() - o1.getLocal_update_time();
            if (local_update_time != 0) {
                r = (o2.getLocal_update_time() - o1.getLocal_update_time()) > 0 ?1 : -1;
            }
            return r * (this.order == 1? 1 : -1);
        } else {
            return r * (this.order == 1? 1 : -1);
        }
    }
}
