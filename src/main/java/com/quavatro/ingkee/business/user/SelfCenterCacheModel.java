/*
 * Serializable holder of per-user counters and balances, all starting at zero; gold_count alone is
 * a double and the others are ints.
 */
package com.quavatro.ingkee.business.user;

import java.io.Serializable;

public class SelfCenterCacheModel implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * 赠送金币数
     */
    public int send_gold = 0;

    /*直播数*/
    public int live_num = 0;

    /*关注数*/
    public int follow_num = 0;

    /*粉丝数*/
    public int fans_num = 0;

    /*金币余额*/
    public double gold_count = 0;

    /*积分余额*/
    public int point_count = 0;
}
